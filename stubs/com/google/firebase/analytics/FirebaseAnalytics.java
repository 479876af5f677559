/** Stand-in for Firebase's FirebaseAnalytics (not rebuilt here): logEvent logs the event name and each parameter. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            Log.i(TAG, "getInstance package=" + context.getPackageName());
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Nothing is sent to Firebase; unlike the real client, which queues the event for upload, this
     * only writes Logcat lines.
     */
    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name);
        if (params != null) {
            for (String key : params.keySet()) {
                Log.i(TAG, "  " + key + " = " + params.get(key));
            }
        }
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
