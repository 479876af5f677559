/** Stand-in for Google Play services' GoogleSignInResult (not rebuilt here): a sign-in outcome. */
package com.google.android.gms.auth.api.signin;

/** Successful exactly when it carries an account. */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "GoogleSignInResult{account=" + account + "}";
    }
}
