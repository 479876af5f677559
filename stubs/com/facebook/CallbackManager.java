/**
 * Stand-in for the Facebook SDK's CallbackManager (not rebuilt here): routes activity results to
 * the login and share callbacks registered for their request codes.
 */
package com.facebook;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallbackManager {
    private static final String TAG = "CallbackManager";

    /** How LoginManager and ShareDialog turn a result into their callback. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, List<ResultHandler>> handlers = new HashMap<>();

    private CallbackManager() {
    }

    /**
     * Every handler registered for a code is kept, and onActivityResult calls them all. The SDK's
     * manager keeps one callback per request code, so a later registration replaces the earlier
     * one there.
     */
    public void registerHandler(int requestCode, ResultHandler handler) {
        List<ResultHandler> list = handlers.get(requestCode);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(requestCode, list);
        }
        list.add(handler);
        Log.i(TAG, "registerHandler requestCode=" + requestCode);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        List<ResultHandler> list = handlers.get(requestCode);
        if (list == null) {
            Log.i(TAG, "onActivityResult requestCode=" + requestCode + " not handled");
            return false;
        }
        Log.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode
                + " extras=" + (data == null ? null : data.getExtras()));
        for (ResultHandler handler : new ArrayList<>(list)) {
            handler.onActivityResult(resultCode, data);
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            Log.i(TAG, "create");
            return new CallbackManager();
        }
    }
}
