/*
 * Robolectric tests of SDKManager's static calls that need no login: copying text to the
 * clipboard, opening a store page, the deprecated event toast, and calls that must do nothing for
 * a type no plug-in serves. Each test starts the game with Game.start() and reads the activity
 * shadow's started intents, the clipboard, the latest toast or the log.
 */
package com.alsalin.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.st.tank.Game;
import com.st.tank.TankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    @Test
    public void copyStoreAndDeprecatedTrackEvent() {
        // The started activity is needed to reach its clipboard service and its shadow, where
        // started intents are queued.
        TankActivity game = Game.start().get();
        assertTrue(SDKManager.copy("coupon-123"));
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("coupon-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Asking whether the store can be opened does not open it.
        assertTrue(SDKManager.isSupportGotoAppStore(2));
        assertNull(shadowOf(game).getNextStartedActivity());
        // Type 2 with an empty URL opens the store details page checked below. Type 1 opens the
        // given URL instead. In the second test, type 1 with an empty URL opens nothing.
        SDKManager.gotoAppStore(2, "");
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=kr.co.alsalin.bsg", store.getDataString());
        SDKManager.gotoAppStore(1, "https://example.com/update");
        assertEquals("https://example.com/update", shadowOf(game).getNextStartedActivity().getDataString());

        SDKManager.trackEvent("battle_start");
        // The deprecated call reports its event name in a toast, matched here by its exact text.
        assertEquals("Deprecated recordEvent interface, event = battle_start", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callsWithoutAPlugInForTheTypeDoNothing() {
        TankActivity game = Game.start().get();
        SDKManager.comment(1);
        SDKManager.showNotice(1, "notice-1", "center");
        SDKManager.exitSDK(6);
        SDKManager.uploadPlayerData("{\"level\":3}");
        SDKManager.setServiceIconVisible(true);
        SDKManager.openService();
        SDKManager.setServiceIconState(1);
        SDKManager.gotoAppStore(1, "");
        assertFalse(SDKManager.hasExitUI(2));
        // No call above may start an activity, including type 1 with an empty URL.
        assertNull(shadowOf(game).getNextStartedActivity());

        // clearCache takes no type, and its success shows in the log line checked next.
        SDKManager.clearCache();
        assertTrue(Game.logged("SDKManager", "clearCache: Success"));
    }
}
