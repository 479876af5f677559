/** Stand-in for Google Play Billing's ConsumeResponseListener (not rebuilt here; it answers unpaid). */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
