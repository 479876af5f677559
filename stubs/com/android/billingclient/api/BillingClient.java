/** Stand-in for Google Play Billing's BillingClient (not rebuilt here; it answers unpaid). */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects at once, knows no paid purchases, and ends every billing flow as cancelled by the
 * user. Every callback runs at once on the calling thread.
 */
public class BillingClient {
    private static final String TAG = "BillingClient";

    /** Response codes used by the callers. */
    public static final class BillingResponseCode {
        /**
         * Only four of the library's response codes are defined here, though their values match
         * the library's. SERVICE_DISCONNECTED and the other codes are missing.
         */
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    /** Product types for SKU queries. */
    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    /** Product types for purchase queries. */
    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            Log.i(TAG, "enablePendingPurchases");
            return this;
        }

        /**
         * This builds without any checks, unlike the library's build, which throws when no
         * purchases listener was set or enablePendingPurchases was never called.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;
    private boolean closed;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
        Log.i(TAG, "built for " + (context == null ? "no context" : context.getPackageName()));
    }

    public boolean isReady() {
        return ready;
    }

    /** Reports OK and is ready from then on, unless endConnection was called before. */
    public void startConnection(BillingClientStateListener stateListener) {
        BillingResult result;
        if (closed) {
            result = BillingResult.newBuilder()
                    .setResponseCode(BillingResponseCode.DEVELOPER_ERROR)
                    .setDebugMessage("client was closed by endConnection; build a new one")
                    .build();
        } else {
            ready = true;
            result = BillingResult.newBuilder()
                    .setResponseCode(BillingResponseCode.OK)
                    .setDebugMessage("connected (stand-in, no Google Play)")
                    .build();
        }
        Log.i(TAG, "startConnection -> " + result);
        stateListener.onBillingSetupFinished(result);
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
        ready = false;
        closed = true;
    }

    /** Answers OK with one SkuDetails for each id asked for. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        // There is no isReady check here or in the other calls, unlike the library, which answers
        // SERVICE_DISCONNECTED when not connected. This one answers even before startConnection or
        // after endConnection.
        List<SkuDetails> details = new ArrayList<>();
        if (params.getSkusList() != null) {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku));
            }
        }
        BillingResult result = BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.OK)
                .setDebugMessage(details.size() + " sku(s) of type " + params.getSkuType())
                .build();
        Log.i(TAG, "querySkuDetailsAsync skus=" + params.getSkusList() + " type=" + params.getSkuType() + " -> " + result);
        responseListener.onSkuDetailsResponse(result, details);
    }

    /** Ends without payment: tells the purchases listener USER_CANCELED with no purchases. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails skuDetails = params.getSkuDetails();
        String sku = skuDetails == null ? null : skuDetails.getSku();
        BillingResult result = BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.USER_CANCELED)
                .setDebugMessage("no payment here (stand-in); sku=" + sku)
                .build();
        Log.i(TAG, "launchBillingFlow sku=" + sku + " account=" + params.getObfuscatedAccountId() + " -> " + result);
        if (listener != null) {
            listener.onPurchasesUpdated(result, null);
        }
        // This returns USER_CANCELED to the caller as well, where the library returns OK once its
        // purchase screen has opened.
        return result;
    }

    /** Answers OK with an empty list: nothing was ever bought here. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        BillingResult result = BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.OK)
                .setDebugMessage("no purchases of type " + params.getProductType())
                .build();
        Log.i(TAG, "queryPurchasesAsync type=" + params.getProductType() + " -> " + result);
        responseListener.onQueryPurchasesResponse(result, new ArrayList<Purchase>());
    }

    /** Answers OK with the token it was given. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        BillingResult result = BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.OK)
                .setDebugMessage("consumed " + token)
                .build();
        Log.i(TAG, "consumeAsync token=" + token + " -> " + result);
        responseListener.onConsumeResponse(result, token);
    }
}
