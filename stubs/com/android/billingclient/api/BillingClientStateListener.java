/** Stand-in for Google Play Billing's BillingClientStateListener (not rebuilt here; it answers unpaid). */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
