package com.alsalin.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * No-op defaults for ICommonFunc, shared by the pay, forum and record bases.
 */
public abstract class AbstractCommonFuncImpl implements ICommonFunc {
    // @formatter:off
    @Override
    public void setOnEventListener(IEventListener listener){}

    @Override
    public void onWindowFocusChanged(boolean hasFocus){}

    @Override
    public void onStart(){}

    @Override
    public void onResume(){}

    @Override
    public void onRestart(){}

    @Override
    public void onPause(){}

    @Override
    public void onStop(){}

    @Override
    public void onDestroy(){}

    @Override
    public void onSaveInstanceState(Bundle outState){}

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){}

    @Override
    public void onNewIntent(Intent intent){}

    @Override
    public void onConfigurationChanged(Configuration newConf){}

    @Override
    public void gotoAppStore(){}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){}

    @Override
    public void dispatchGameEvent(String gameEventId, String eventArg){}
    // @formatter:on
}
