/*
 * Calls every SDK wrapper receives from the game: an event listener, the host activity's
 * lifecycle, result and configuration callbacks, a jump to the app store, and game events named by
 * IGameEvent strings.
 */
package com.alsalin.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * handle activity lifecycle and configuration change
 */
public interface ICommonFunc {
    void setOnEventListener(IEventListener listener);
    void onWindowFocusChanged(boolean hasFocus);

    
    /**
     * ///////////////////////////////////////////////////////////////////////////
     * Activity Lifecycle Methods
     * ///////////////////////////////////////////////////////////////////////////
     */
    void onStart();
    void onResume();
    void onRestart();
    void onPause();
    void onStop();
    void onDestroy();
    void onSaveInstanceState(Bundle outState);
    void onRestoreInstanceState(Bundle savedInstanceState);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
    void onConfigurationChanged(Configuration newConf);
    
    void gotoAppStore();

    /**
     * Implementations act only on the request codes they used themselves, as CafeHelper does with
     * its own code.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void dispatchGameEvent(String gameEventId, String eventArg);
}
