/** Small working replacement for xUtils' entry point x (only what the project calls). */
package org.xutils;

import android.app.Application;
import android.util.Log;

import javax.net.ssl.HostnameVerifier;

/** Holds the app-wide settings and hands out the HTTP manager. */
public final class x {
    private static final String TAG = "xUtils";
    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static final class Ext {
        private static Application app;
        private static HostnameVerifier hostnameVerifier;

        private Ext() {
        }

        public static void init(Application application) {
            app = application;
            Log.i(TAG, "init " + (application == null ? "null" : application.getPackageName()));
        }

        /** Used for every HTTPS connection made by http(). */
        public static void setDefaultHostnameVerifier(HostnameVerifier verifier) {
            hostnameVerifier = verifier;
            Log.i(TAG, "setDefaultHostnameVerifier " + verifier);
        }

        static HostnameVerifier getDefaultHostnameVerifier() {
            return hostnameVerifier;
        }
    }
}
