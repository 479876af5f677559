/** Stand-in for the Play Games samples' BaseGameUtils (not rebuilt here): starts sign-in. */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils {
    private static final String TAG = "BaseGameUtils";

    private BaseGameUtils() {
    }

    /**
     * Resolves a failed connection by starting the stand-in sign-in screen for result with the
     * given request code; always returns true.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        Log.d(TAG, "resolveConnectionFailure(" + result + ", requestCode=" + requestCode
                + ", fallback=" + fallbackErrorMessage + "): starting sign-in");
        activity.startActivityForResult(
                GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .getSignInIntent(),
                requestCode);
        return true;
    }
}
