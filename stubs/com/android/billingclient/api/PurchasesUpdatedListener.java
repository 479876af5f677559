/** Stand-in for Google Play Billing's PurchasesUpdatedListener (not rebuilt here; it answers unpaid). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases may be null. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
