/** Stand-in for Google Play services' ConnectionResult (not rebuilt here): how a connection went. */
package com.google.android.gms.common;

public class ConnectionResult {
    /** The connection succeeded. */
    public static final int SUCCESS = 0;
    /** No account is signed in. */
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
