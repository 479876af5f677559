/** Stand-in for Google Play services' ApiException (not rebuilt here): a failed API call. */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    public ApiException(String message) {
        super(message);
    }
}
