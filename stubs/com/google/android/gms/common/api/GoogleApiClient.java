/** Stand-in for Google Play services' GoogleApiClient (not rebuilt here): connects at once. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() succeeds when an account is signed in (see GoogleSignIn.getLastSignedInAccount) and
 * calls onConnected; otherwise it reports SIGN_IN_REQUIRED to the connection-failed listeners.
 * Every callback runs at once on the calling thread.
 */
public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";

    /** Sign-in mode for connect(int); connect behaves the same in every mode. */
    public static final int SIGN_IN_MODE_OPTIONAL = 2;

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connected;
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
        this.failedListeners = new ArrayList<>(builder.failedListeners);
    }

    /** The context the client was built with. */
    public Context getContext() {
        return context;
    }

    public void connect() {
        Log.d(TAG, "connect()");
        doConnect();
    }

    public void connect(int signInMode) {
        Log.d(TAG, "connect(signInMode=" + signInMode + ")");
        doConnect();
    }

    private void doConnect() {
        if (connected) {
            Log.d(TAG, "already connected");
            return;
        }
        connecting = true;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            connecting = false;
            ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
            Log.d(TAG, "no signed-in account, connection failed: " + result);
            for (OnConnectionFailedListener listener : failedListeners) {
                listener.onConnectionFailed(result);
            }
            return;
        }
        connecting = false;
        connected = true;
        Log.d(TAG, "connected as " + account.getId());
        for (ConnectionCallbacks callbacks : connectionCallbacks) {
            callbacks.onConnected(null);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Always false once connect returns, and false inside its callbacks too, since both branches
     * clear it before calling out; in Play services it stays true until the attempt ends.
     */
    public boolean isConnecting() {
        return connecting;
    }

    public void disconnect() {
        Log.d(TAG, "disconnect()");
        connected = false;
        connecting = false;
    }

    /** Success while connected, SIGN_IN_REQUIRED otherwise. */
    public ConnectionResult getConnectionResult(Api api) {
        ConnectionResult result = new ConnectionResult(
                connected ? ConnectionResult.SUCCESS : ConnectionResult.SIGN_IN_REQUIRED);
        Log.d(TAG, "getConnectionResult(" + api + "): " + result);
        return result;
    }

    /** Told when the client connects or its connection is suspended. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when a connection attempt fails. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Collects the client's context, APIs, scopes and listeners. */
    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only logs: no API or scope is recorded and connect never looks at them, whereas the real
         * Builder keeps the APIs and scopes it is given.
         */
        public Builder addApi(Api api) {
            Log.d(TAG, "addApi(" + api + ")");
            return this;
        }

        public Builder addApi(Api api, Object options) {
            Log.d(TAG, "addApi(" + api + ", " + options + ")");
            return this;
        }

        public Builder addScope(Scope scope) {
            Log.d(TAG, "addScope(" + scope + ")");
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * Builds even when no API was added, whereas the real build() rejects a builder without
         * one.
         */
        public GoogleApiClient build() {
            Log.d(TAG, "build()");
            return new GoogleApiClient(this);
        }
    }
}
