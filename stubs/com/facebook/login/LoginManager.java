/**
 * Stand-in for the Facebook SDK's LoginManager (not rebuilt here): opens the stand-in login screen
 * (FacebookActivity) for a result and turns that result into the registered callback's
 * onSuccess, onCancel or onError.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final String TAG = "LoginManager";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager,
            final FacebookCallback<LoginResult> callback) {
        Log.i(TAG, "registerCallback");
        callbackManager.registerHandler(FacebookActivity.REQUEST_CODE_LOGIN,
                new CallbackManager.ResultHandler() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        deliver(resultCode, data, callback);
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i(TAG, "logInWithReadPermissions permissions=" + permissions);
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_LOGIN);
        intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS,
                new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, FacebookActivity.REQUEST_CODE_LOGIN);
    }

    public void logOut() {
        Log.i(TAG, "logOut");
        // This only empties the token table that GraphRequest answers from. The SDK's logOut also
        // clears the current access token and profile, which this stub does not keep.
        AccessToken.forgetAll();
    }

    private static void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
        if (error != null) {
            Log.i(TAG, "login error: " + error);
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i(TAG, "login cancelled");
            callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK) {
            Log.i(TAG, "login unexpected resultCode=" + resultCode);
            callback.onError(new FacebookException("unexpected login result code " + resultCode));
        } else {
            String userId = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
            String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN);
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
                Log.i(TAG, "login result without user id or token");
                callback.onError(new FacebookException("login result has no user id or token"));
                return;
            }
            String name = data.getStringExtra(FacebookActivity.EXTRA_USER_NAME);
            Log.i(TAG, "login success userId=" + userId);
            // Only the callback receives the token here. The SDK also makes it the current access
            // token, which this stub has no place for.
            callback.onSuccess(new LoginResult(new AccessToken(token, userId, name)));
        }
    }
}
