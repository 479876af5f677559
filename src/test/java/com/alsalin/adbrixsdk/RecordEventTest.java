/*
 * Checks that SDKManager's record calls for type 7 reach Firebase Analytics as select_content
 * events, with the key as content_type and the value as item_name. It also checks that named game
 * events reach the ADBRIXHELPER log, with the role id from a role_login event and a level cohort.
 * Checks read the log through Game.logged.
 */
package com.alsalin.adbrixsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsalin.SDK.SDKManager;
import com.st.tank.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RecordEventTest {
    @Test
    public void eventsAreLoggedToFirebaseWithKeyAndValue() {
        Game.start();
        // recordEvent returns 0. The key stage_clear becomes content_type and the value 3-2
        // becomes item_name.
        assertEquals(0, SDKManager.recordEvent(7, "stage_clear", "3-2"));
        assertTrue(Game.logged("FirebaseAnalytics", "logEvent select_content"));
        assertTrue(Game.logged("FirebaseAnalytics", "content_type = stage_clear"));
        assertTrue(Game.logged("FirebaseAnalytics", "item_name = 3-2"));

        SDKManager.recordEvent2(7, "gacha", "box", "10");
        // For recordEvent2 the second string, not the third, becomes item_name: here box rather
        // than 10.
        assertTrue(Game.logged("FirebaseAnalytics", "item_name = box"));
        assertEquals(0, SDKManager.recordPurchase(7, 3300, "order-1", "KRW", "dia_60"));
        assertEquals(0, SDKManager.recordPurchase2(7, 3300, "order-1", "KRW", "dia_60", "{\"itemName\":\"60 Diamonds\"}"));

        // No record plug-in serves another type.
        ShadowLog.clear();
        assertEquals(0, SDKManager.recordEvent(8, "stage_clear", "3-3"));
        assertFalse(Game.logged("FirebaseAnalytics", "logEvent"));
    }

    @Test
    public void namedEventsAreLoggedWithTheRoleAndTheLevelCohort() {
        Game.start();
        // role_login stores role-9, which the later retention record reports as uid.
        SDKManager.dispatchGameEvent("role_login", "{\"roleId\":\"role-9\"}");
        SDKManager.recordFirstTimeEvent("tutorial");
        SDKManager.recordRetention("day_2");
        SDKManager.recordPurchase("first_pay");
        assertTrue(Game.logged("ADBRIXHELPER", "recordFirstTimeExperiences event = tutorial"));
        assertTrue(Game.logged("ADBRIXHELPER", "recordRetention event = day_2, uid = role-9"));
        assertTrue(Game.logged("ADBRIXHELPER", "recordPurchase event = first_pay"));
        assertTrue(Game.logged("FirebaseAnalytics", "content_type = RETENTIONS"));

        // A role level of 12 falls in the 11 to 15 cohort, logged as level_11_15.
        SDKManager.dispatchGameEvent("role_level_up", "{\"roleLevel\":\"12\"}");
        assertTrue(Game.logged("ADBRIXHELPER", "cohort level range = level_11_15"));
    }
}
