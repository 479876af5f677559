/*
 * Checks that NetHelper reports the network type to the Lua callback registered through
 * registerHandler, both when the listener starts and on each connectivity broadcast. Network
 * states are set through the ConnectivityManager shadow; the values that reached Lua are read from
 * the bridge's log through Game. Handler 0 turns the reports off.
 */
package com.st.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {
    @Test
    public void networkTypesReachLua() {
        Game.start();
        // Clears earlier logs so the Cocos2dxActivity count below holds only this test's entries.
        ShadowLog.clear();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 21 is the Lua callback id that receives the type names.
        NetHelper.registerHandler(21);
        setNetwork(cm, ConnectivityManager.TYPE_WIFI);
        // Starting the listener reports the current network, WIFI, once.
        NetHelper.startNetListener();
        // Connectivity broadcasts reach the receiver TankActivity registered.
        setNetwork(cm, ConnectivityManager.TYPE_MOBILE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Game.idle();
        // Ethernet has no name of its own and is reported as UNKNOWN.
        setNetwork(cm, ConnectivityManager.TYPE_ETHERNET);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Game.idle();
        // No active network is reported as NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Game.idle();
        assertEquals(Arrays.asList("WIFI", "MOBILE", "UNKNOWN", "NONE"), Game.lua(21));
        // Each answer went to Lua through the game's GL thread.
        assertEquals(4, ShadowLog.getLogsForTag("Cocos2dxActivity").size());

        // Handler 0 stops notifications.
        NetHelper.registerHandler(0);
        NetHelper.startNetListener();
        // The trailing space keeps "id=0" from matching a longer id such as id=07.
        assertFalse(Game.logged("Cocos2dxLuaJavaBridge", "id=0 "));
        assertFalse(NetHelper.isBackground());
    }

    private static void setNetwork(ConnectivityManager cm, int type) {
        // A connected, available network of the given type with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
