/*
 * Tests Google Play purchases as type 2 through SDKManager. It covers launching a billing flow,
 * delivering a paid purchase to the plug-in's onPurchasesUpdated, the JSON Lua gets, and consuming
 * the purchase. It also covers an unknown type, billing closed by destroying the activity, and the
 * deprecated pay when no type 2 pay plug-in is loaded.
 */
package com.alsalin.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsalin.SDK.SDKManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.st.tank.Game;
import com.st.tank.TankActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @Test
    public void paidPurchaseReachesLuaAndIsConsumed() throws Exception {
        Game.start();
        // Product index 2 appears as the dia_60 product in the logged billing flow, and account-1
        // goes with it.
        SDKManager.purchase(2, "2", "3300", "KRW", "account-1", 11);
        assertTrue(Game.logged("BillingClient", "launchBillingFlow sku=dia_60 account=account-1"));
        // The store answers unpaid: nothing reaches Lua yet.
        assertTrue(Game.lua(11).isEmpty());

        // Paid by test code alone: Play delivers the purchase to the plug-in.
        Purchase paid = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"kr.co.alsalin.bsg\",\"productId\":\"dia_60\","
                + "\"purchaseTime\":1700000000000,\"purchaseToken\":\"token-1\",\"obfuscatedAccountId\":\"account-1\"}", "signature");
        // Calls the plug-in's listener directly with an OK result and the one purchase, as Play
        // would after payment.
        Game.plugin(GoogleHelper.class).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(paid));
        JSONObject jo = Game.luaJson(11);
        // onPay 0 marks success. The JSON also copies the purchase's order id, product id and
        // token, the account id as payload, and product index 2 from the request.
        assertEquals(0, jo.getInt("onPay"));
        assertEquals("GPA.1", jo.getString("orderId"));
        assertEquals("dia_60", jo.getString("productId"));
        assertEquals(2, jo.getInt("productIndex"));
        assertEquals("token-1", jo.getString("token"));
        assertEquals("account-1", jo.getString("payload"));

        // Consuming uses the token of the purchase delivered above.
        SDKManager.doConsumeGoods();
        assertTrue(Game.logged("BillingClient", "consumeAsync token=token-1 -> "));
    }

    @Test
    public void unknownTypeAndRefusedPay() throws Exception {
        ActivityController<TankActivity> game = Game.start();
        SDKManager.purchase(9, "1", "1100", "KRW", "", 12);
        // Type 9 has no pay plug-in, so Lua gets onPay 3 at once.
        assertEquals("{\"onPay\":3}", Game.lua(12).get(0));

        // Billing is closed with the activity: the pay is refused and Lua's callback released.
        game.pause().stop().destroy();
        // After destroy the billing client is closed, so callback 13 is released with nothing sent
        // to Lua.
        SDKManager.purchase(2, "1", "1100", "KRW", "", 13);
        assertTrue(Game.released(13));
        assertTrue(Game.lua(13).isEmpty());

        // The deprecated pay answers the same when no type-2 pay plug-in is loaded.
        Field payIns = SDKManager.class.getDeclaredField("payIns");
        // payIns is a private static list in SDKManager, and setAccessible lets the test empty it.
        payIns.setAccessible(true);
        ((List<?>) payIns.get(null)).clear();
        // With that list empty, the deprecated pay also answers onPay 3.
        SDKManager.pay(1, "order-1", "KRW", 14);
        assertEquals("{\"onPay\":3}", Game.lua(14).get(0));
    }
}
