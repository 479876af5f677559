package com.st.tank;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.alsalin.SDK.SDKManager;
import com.alsalin.sdkbase.POINTER;
import com.alsalin.sdkbase.SDKType;
import com.alsalin.updatesdk.UpdateHelper;
import com.common.tools.HQToolHelper;

import kr.co.alsalin.bsg.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * The game screen. It initialises the helpers the Lua side calls, loads the SDK plug-ins and
 * forwards the activity lifecycle to them. SDK results go back to Lua on the GL thread.
 */
public class TankActivity extends Cocos2dxActivity {
    private NetHelper netHelper = new NetHelper();

    private SDKManager.ISDKEventListener sdkEventListener = new SDKManager.ISDKEventImpl() {
        @Override
        public void onLogin(int callbackId, JSONObject callbackMsg) {
            callLua(callbackId, callbackMsg);
        }

        @Override
        public void onLogout(int callbackId, JSONObject callbackMsg) {
            callLua(callbackId, callbackMsg);
        }

        /**
         * Neither carries a Lua callback id, so there is nothing to hand on.
         */
        @Override
        public void onSDKSwitchAccount() {
        }

        @Override
        public void onSDKExit() {
        }

        @Override
        public void onPay(int callbackId, JSONObject callbackMsg) {
            callLua(callbackId, callbackMsg);
        }

        @Override
        public void onShare(int callbackId, JSONObject callbackMsg) {
            callLua(callbackId, callbackMsg);
        }

        @Override
        public void onUnlockAchievement(int callbackId, JSONObject callbackMsg) {
            callLua(callbackId, callbackMsg);
        }

        @Override
        public void onSubmitScore(int callbackId, JSONObject callbackMsg) {
            callLua(callbackId, callbackMsg);
        }

        @Override
        public void onGetAdId(int callbackId, JSONObject callbackMsg) {
            callLua(callbackId, callbackMsg);
        }

        @Override
        public void onDestroyPayLuaCallBack(final int callbackId) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
                }
            });
        }
    };

    /**
     * Each Lua callback is called once and then released.
     */
    private void callLua(final int callbackId, final JSONObject callbackMsg) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, callbackMsg.toString());
                Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceHelper.init(this);
        NetHelper.init(this);
        DecompressHelper.init(this);
        HQToolHelper.init(this);

        int[] sdkInfo = new int[13];
        sdkInfo[POINTER.item_ids] = R.array.item_ids;
        sdkInfo[POINTER.item_names] = R.array.item_names;
        sdkInfo[POINTER.achievement_ids] = R.array.achievement_ids;
        sdkInfo[POINTER.leaderboard_ids] = R.array.leaderboard_ids;
        sdkInfo[POINTER.account_sdks] = R.array.account_sdks;
        sdkInfo[POINTER.pay_sdks] = R.array.pay_sdks;
        sdkInfo[POINTER.account_pay_sdks] = R.array.account_pay_sdks;
        sdkInfo[POINTER.forum_sdks] = R.array.forum_sdks;
        sdkInfo[POINTER.record_sdks] = R.array.record_sdks;
        sdkInfo[POINTER.push_sdks] = R.array.push_sdks;
        sdkInfo[POINTER.crash_report_sdks] = R.array.crash_report_sdks;
        sdkInfo[POINTER.service_sdk] = R.array.service_sdk;
        sdkInfo[POINTER.notification] = R.drawable.ic_notification;
        SDKManager.init(this, getIntent(), sdkEventListener, sdkInfo, TankActivity.class, SDKType.GOOGLE_PLUS, savedInstanceState);
        // After SDKManager, whose package name it reads.
        UpdateHelper.init(this);

        registerReceiver(netHelper, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.onResume();
    }

    @Override
    protected void onPause() {
        SDKManager.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SDKManager.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netHelper);
        SDKManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKManager.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SDKManager.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
