package com.alsalin.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * No-op defaults for IPayFunc, so a pay plug-in overrides only what its SDK supports.
 */
public abstract class AbstractPayFuncImpl implements IPayFunc {
    // @formatter:off
    @Override
    public void initItems(String[] itemIds, String[] itemNames){}

    @Override
    public int sdkType(){ return 0; }

    @Override
    public void startService(){}

    /**
     * Reports no SDK type as supported.
     */
    @Override
    public boolean supportSDKType(int sdktype){ return false; }

    @Override
    public void pay(int index, String itemId, String orderId, String payInfo){}

    @Override
    public void doConsumeGoods(){}

    @Override
    public void doAutoRebuyGoods(){}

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
