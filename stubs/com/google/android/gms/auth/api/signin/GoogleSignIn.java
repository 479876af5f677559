/** Stand-in for Google Play services' GoogleSignIn (not rebuilt here): sign-in entry points. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Keeps the last signed-in account for the process: set by a successful
 * getSignedInAccountFromIntent, cleared by GoogleSignInClient.signOut().
 */
public final class GoogleSignIn {
    private static final String TAG = "GoogleSignIn";

    private static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        Log.d(TAG, "getClient(" + options + ")");
        return new GoogleSignInClient(context, options);
    }

    /** The account the sign-in screen's result carries; fails with ApiException if none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : StandInSignInActivity.accountFrom(data);
        if (account == null) {
            String reason = data == null ? "no sign-in result" : "sign-in result carries no account";
            Log.w(TAG, "getSignedInAccountFromIntent: " + reason);
            return Task.forException(new ApiException(reason));
        }
        Log.d(TAG, "getSignedInAccountFromIntent: signed in " + account);
        setLastSignedInAccount(account);
        return Task.forResult(account);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Log.d(TAG, "getLastSignedInAccount: " + lastSignedInAccount);
        return lastSignedInAccount;
    }

    static void setLastSignedInAccount(GoogleSignInAccount account) {
        lastSignedInAccount = account;
    }
}
