package com.alsalin.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * No-op defaults for IRecordEventFunc, so a record plug-in overrides only what its SDK supports.
 */
public abstract class AbstractRecordEventFuncImpl implements IRecordEventFunc {
    // @formatter:off
    @Override
    public void initItems(String[] itemIds, String[] itemNames){}

    /**
     * The record calls return 0, as SDKManager does.
     */
    @Override
    public int recordEvent(String key, String value){ return 0; }

    @Override
    public int recordEvent2(String key, String value1, String value2){ return 0; }

    @Override
    public int recordPurchase(double price, String currency, String productId, String productName){ return 0; }

    @Override
    public int recordPurchase2(double price, String currency, String productId, String productName, String extra){ return 0; }

    @Override
    public String sdkName(){ return null; }

    @Override
    public int sdkType(){ return 0; }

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
