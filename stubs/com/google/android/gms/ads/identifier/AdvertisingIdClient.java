/** Stand-in for Google Play services' AdvertisingIdClient (not rebuilt here): a per-install id. */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * The advertising id is a random UUID made on first request and kept in the context's
 * SharedPreferences, so it stays the same for the install.
 */
public class AdvertisingIdClient {
    private static final String TAG = "AdvertisingIdClient";
    private static final String PREFS = "gms_advertising_id";
    private static final String KEY_ID = "advertising_id";

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
            Log.d(TAG, "getAdvertisingIdInfo: made new id " + id);
        } else {
            Log.d(TAG, "getAdvertisingIdInfo: kept id " + id);
        }
        return new Info(id);
    }

    /** The advertising id info. */
    public static final class Info {
        private final String id;

        private Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
