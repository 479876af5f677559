/** Stand-in for cocos2d-x's Cocos2dxVideoView (the engine is not rebuilt here; it plays nothing). */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

/** An empty surface standing for the video view with the given index. */
public class Cocos2dxVideoView extends SurfaceView {
    private static final String TAG = "Cocos2dxVideoView";

    private final int index;

    public Cocos2dxVideoView(Context context, int index) {
        super(context);
        this.index = index;
        Log.i(TAG, "created index=" + index);
    }

    public void fixSize() {
        Log.i(TAG, "fixSize index=" + index);
    }
}
