/** Stand-in for cocos2d-x's Cocos2dxVideoHelper (the engine is not rebuilt here; it plays nothing). */
package org.cocos2dx.lib;

import android.util.Log;

/** Logs video requests; no video is played here. */
public class Cocos2dxVideoHelper {
    private static final String TAG = "Cocos2dxVideoHelper";

    public static void stopVideo(int index) {
        Log.i(TAG, "stopVideo index=" + index);
    }
}
