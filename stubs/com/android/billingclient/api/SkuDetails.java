/** Stand-in for Google Play Billing's SkuDetails (not rebuilt here; it answers unpaid). */
package com.android.billingclient.api;

/** Details of one product, known here only by its id. */
public final class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + "}";
    }
}
