/** Stand-in for the Facebook SDK's FacebookSdk (not rebuilt here): initialisation only logs and keeps the context. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        Log.i(TAG, "sdkInitialize package=" + context.getPackageName());
    }
}
