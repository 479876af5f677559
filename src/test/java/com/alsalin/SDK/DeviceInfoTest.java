package com.alsalin.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.st.tank.DeviceHelper;
import com.st.tank.Game;
import com.st.tank.RuntimePermissions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RuntimePermissions.class)
public class DeviceInfoTest {
    @Test
    public void realValuesOfThisDevice() throws Exception {
        Game.start();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("kr.co.alsalin.bsg", SDKManager.getPackageName());
        assertEquals(48, SDKManager.getSystemVersioncode());
        assertEquals(Build.VERSION.SDK_INT, SDKManager.getSDKVersion());
        assertEquals(Build.MANUFACTURER + "_" + Build.MODEL, SDKManager.getDeviceType());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", SDKManager.getDeviceId());
        assertEquals("356938035643809", DeviceHelper.getDeviceId());
        JSONObject info = new JSONObject(SDKManager.getDeviceInfo());
        assertEquals("356938035643809", info.getString("imei"));
        assertEquals(info.getString("rand_uuid"), new JSONObject(SDKManager.getDeviceInfo()).getString("rand_uuid"));
        assertEquals(SDKManager.getAdId(), info.getString("adid"));
        assertFalse(info.getString("adid").isEmpty());

        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.totalMem = 4000000000L;
        mem.availMem = 1500000000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        assertEquals(2500000000L, new JSONObject(SDKManager.getMemInfo()).getLong("used"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(SDKManager.isWifiNetwork());
        assertTrue(DeviceHelper.isWifiNetwork());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        assertTrue(SDKManager.isAppInstalled("facebook"));
        assertFalse(SDKManager.isAppInstalled("twitter"));

        SDKManager.asyncGetAdId(31);
        long deadline = System.currentTimeMillis() + 5000;
        while (Game.lua(31).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(SDKManager.getAdId(), Game.luaJson(31).getString("adid"));

        assertEquals(1, SDKManager.getSubPackage());
        assertEquals(0, SDKManager.getChannelId());
        assertEquals("", SDKManager.getSid());
        assertEquals(-1, SDKManager.getAge());
        assertTrue(SDKManager.hasValidateLogin());

        JSONObject build = new JSONObject(DeviceHelper.buildInfo());
        assertEquals(Build.MANUFACTURER, build.getString("manufacturer"));
        assertEquals(Build.MODEL, build.getString("model"));
        assertEquals(Build.BOARD, build.getString("board"));
    }

    @Test
    public void noPhoneIdWithoutPermission() throws Exception {
        Game.start();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("", new JSONObject(SDKManager.getDeviceInfo()).getString("imei"));
        assertNotEquals("", DeviceHelper.getDeviceUUID());
    }
}
