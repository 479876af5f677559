/*
 * Android entry point for the library. The constructor stores the Application, installs one
 * lifecycle handler for activity and component callbacks, and hands it, with a network state
 * manager, to AndroidSyncAgents. It also supplies the config stream, SQLite storage and websocket
 * used on Android.
 */
package com.naver.kaleido;

import android.app.Application;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class AndroidContextImpl extends JavaContextImpl {

    private static Context context;
    private static ActivityLifeCycleHandler handler;

    public AndroidContextImpl(Application context) {
        super(context.getClass());
        if (context == null) {
            throw new IllegalArgumentException("Application can't be null");
        }

        Config.setPlatformId("kaleido-android");
        // Stored in a static field, so every instance sees the most recently passed Application.
        this.context = context;

        handler = new ActivityLifeCycleHandler();
        context.registerActivityLifecycleCallbacks(handler);
        context.registerComponentCallbacks(handler);

        AndroidSyncAgents.init(AndroidContextImpl.class, new NetworkStateManager(this.context), handler);
    }

    @Override
    protected InputStream getConfig() {
        // The system property takes priority over the environment variable; with neither set, null
        // is returned and no config stream is read.
        String kaleidoConf = System.getProperty("kaleido_conf");
        if (kaleidoConf == null) {
            kaleidoConf = System.getenv().get("kaleido_conf");
        }
        if (kaleidoConf == null) {
            return null;
        }

        InputStream is = null;
        try {
            URL url = new URL(kaleidoConf);
            is = url.openStream();
        } catch (IOException ex) {
            // A value that is not a URL, such as a bare file name, lands here
            // (MalformedURLException is an IOException) and is opened from the app's assets
            // instead.
            try {
                is = context.getAssets().open(kaleidoConf);
            } catch (IOException e) {
                log.error("Could not open '{}'.", kaleidoConf);
            }
        }
        if (is == null) {
            log.error("[KALEIDO] Could not loaded '{}' resource.", kaleidoConf);
            throw new IllegalArgumentException("Could not loaded a resource: " + kaleidoConf);
        }

        return is;
    }

    @Override
    protected StorageManager getStorageManager(String databaseName) {
        return new SQLiteStorageManagerAndroid(context, databaseName);
    }

    @Override
    protected WebSocket createWebSocket(PrivAuthentication auth) {
        return new WebSocketAndroid(auth);
    }
}
