/**
 * Stand-in for the Facebook SDK's LoginButton (not rebuilt here): a plain button that logs the read
 * permissions it is given and hands its callback to LoginManager.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    private static final String TAG = "LoginButton";

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
        Log.i(TAG, "setReadPermissions " + permissions);
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<LoginResult> callback) {
        Log.i(TAG, "registerCallback");
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
