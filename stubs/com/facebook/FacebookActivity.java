/**
 * Stand-in for the Facebook SDK's FacebookActivity (not rebuilt here): the screen that login and
 * share open for a result. It only logs what it was asked to show; whoever finishes it (the user,
 * or a test) sets the result with the extras below, which CallbackManager.onActivityResult reads.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class FacebookActivity extends Activity {
    private static final String TAG = "FacebookActivity";

    /** Request code of the login screen (LoginManager.logInWithReadPermissions). */
    public static final int REQUEST_CODE_LOGIN = 64206;
    /** Request code of the share screen (ShareDialog.show). */
    public static final int REQUEST_CODE_SHARE = 64207;

    /** Request extra: ACTION_LOGIN or ACTION_SHARE. */
    public static final String EXTRA_ACTION = "com.facebook.extra.ACTION";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_SHARE = "share";
    /** Request extra (login): the requested read permissions, a String ArrayList. */
    public static final String EXTRA_PERMISSIONS = "com.facebook.extra.PERMISSIONS";
    /** Request extra (share): the photos' bitmaps, a Parcelable ArrayList. */
    public static final String EXTRA_PHOTOS = "com.facebook.extra.PHOTOS";

    /** Result extra (login): the user's id. */
    public static final String EXTRA_USER_ID = "com.facebook.extra.USER_ID";
    /** Result extra (login): the access token string. */
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.extra.ACCESS_TOKEN";
    /** Result extra (login): the user's name, answered later by GraphRequest.newMeRequest. */
    public static final String EXTRA_USER_NAME = "com.facebook.extra.USER_NAME";
    /** Result extra (login and share): an error message; when present the callback gets onError. */
    public static final String EXTRA_ERROR = "com.facebook.extra.ERROR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.i(TAG, "onCreate action=" + intent.getStringExtra(EXTRA_ACTION)
                + " extras=" + intent.getExtras());
    }
}
