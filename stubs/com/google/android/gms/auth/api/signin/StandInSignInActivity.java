/** Stand-in sign-in screen for Google Play services' sign-in (not rebuilt here). */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The screen GoogleSignInClient.getSignInIntent() opens. Run on its own it signs no one in: it
 * finishes at once as cancelled. A successful result is made with resultIntent(account) and read
 * back by GoogleSignIn.getSignedInAccountFromIntent.
 */
public class StandInSignInActivity extends Activity {
    private static final String TAG = "StandInSignInActivity";
    private static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.ACCOUNT_ID";
    private static final String EXTRA_DISPLAY_NAME =
            "com.google.android.gms.auth.api.signin.ACCOUNT_DISPLAY_NAME";
    private static final String EXTRA_ID_TOKEN =
            "com.google.android.gms.auth.api.signin.ACCOUNT_ID_TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "opened; no account to sign in, finishing as cancelled");
        setResult(RESULT_CANCELED);
        finish();
    }

    /** The result Intent of a sign-in of the given account (id, display name, id token). */
    public static Intent resultIntent(GoogleSignInAccount account) {
        Log.d(TAG, "resultIntent for " + account);
        Intent data = new Intent();
        data.putExtra(EXTRA_ID, account.getId());
        data.putExtra(EXTRA_DISPLAY_NAME, account.getDisplayName());
        data.putExtra(EXTRA_ID_TOKEN, account.getIdToken());
        return data;
    }

    /** The account a result Intent carries, or null when it carries none. */
    static GoogleSignInAccount accountFrom(Intent data) {
        String id = data.getStringExtra(EXTRA_ID);
        if (id == null) {
            return null;
        }
        return new GoogleSignInAccount(id, data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_ID_TOKEN));
    }
}
