/**
 * Stand-in for the Facebook SDK's AccessToken (not rebuilt here): a user id and token from a login
 * result. Tokens made here are remembered with the user's name, so GraphRequest.newMeRequest can
 * answer for them, until LoginManager.logOut forgets them.
 */
package com.facebook;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class AccessToken {
    private static final String TAG = "AccessToken";

    /** token string → {user id, user name (may be null)} */
    private static final Map<String, String[]> KNOWN = new HashMap<>();

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        synchronized (KNOWN) {
            KNOWN.put(token, new String[] {userId, userName});
        }
        Log.i(TAG, "new token for userId=" + userId + " name=" + userName);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /** Forgets every token made so far (log out). */
    public static void forgetAll() {
        synchronized (KNOWN) {
            KNOWN.clear();
        }
        Log.i(TAG, "forgetAll");
    }

    /** Returns {user id, user name} of a known token, or null. */
    static String[] lookUp(String token) {
        synchronized (KNOWN) {
            return KNOWN.get(token);
        }
    }
}
