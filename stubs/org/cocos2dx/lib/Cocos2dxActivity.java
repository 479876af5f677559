/** Stand-in for cocos2d-x's Cocos2dxActivity (the engine is not rebuilt here; there is no GL view). */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

/** The game's activity; a plain FrameLayout stands where the GL view would be. */
public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: plain FrameLayout stands for the GL view");
        setContentView(new FrameLayout(this));
    }

    /** There is no GL thread here, so the task runs on the UI thread. */
    public void runOnGLThread(Runnable task) {
        Log.i(TAG, "runOnGLThread: posting to the UI thread");
        runOnUiThread(task);
    }
}
