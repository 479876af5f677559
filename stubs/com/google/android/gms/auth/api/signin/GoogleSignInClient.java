/** Stand-in for Google Play services' GoogleSignInClient (not rebuilt here): opens sign-in. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private static final String TAG = "GoogleSignInClient";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** An Intent for the stand-in sign-in screen, StandInSignInActivity. */
    public Intent getSignInIntent() {
        Log.d(TAG, "getSignInIntent (" + options + ")");
        return new Intent(context, StandInSignInActivity.class);
    }

    /** Forgets the last signed-in account. */
    public Task<Void> signOut() {
        Log.d(TAG, "signOut");
        GoogleSignIn.setLastSignedInAccount(null);
        return Task.forResult(null);
    }
}
