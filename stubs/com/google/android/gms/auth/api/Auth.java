/** Stand-in for Google Play services' Auth (not rebuilt here): the sign-in API of GoogleApiClient. */
package com.google.android.gms.auth.api;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public final class Auth {
    private static final String TAG = "Auth";

    public static final Api GOOGLE_SIGN_IN_API = new Api("Auth.GOOGLE_SIGN_IN_API");

    public static final SignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    /** Sign-in through a GoogleApiClient. */
    public static final class SignInApi {
        private SignInApi() {
        }

        /** Answers from the last signed-in account; fails when there is none. */
        public PendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(client.getContext());
            Log.d(TAG, "silentSignIn: " + (account == null ? "no signed-in account" : account));
            return new PendingResult<>(new GoogleSignInResult(account));
        }
    }
}
