/** Stand-in for Google Play Billing's Purchase (not rebuilt here; it answers unpaid). */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A purchase read from its JSON. Google Play never makes one here; test code can build a paid one
 * with new Purchase(json, signature).
 */
public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    /** From "productIds" (a JSON array) or else "productId"; empty when neither is there. */
    public List<String> getSkus() {
        List<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                skus.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            skus.add(json.optString("productId"));
        }
        return Collections.unmodifiableList(skus);
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    /** From "purchaseToken", or else "token". */
    public String getPurchaseToken() {
        return json.optString("purchaseToken", json.optString("token"));
    }

    /** Null when the JSON has no obfuscatedAccountId. */
    public AccountIdentifiers getAccountIdentifiers() {
        if (!json.has("obfuscatedAccountId")) {
            return null;
        }
        return new AccountIdentifiers(json.optString("obfuscatedAccountId"));
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase{" + originalJson + "}";
    }
}
