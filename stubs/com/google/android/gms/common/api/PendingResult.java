/** Stand-in for Google Play services' PendingResult (not rebuilt here): a result ready at once. */
package com.google.android.gms.common.api;

import android.util.Log;

/** The callback is called right away on the calling thread. */
public class PendingResult<R> {
    private static final String TAG = "PendingResult";

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        Log.d(TAG, "setResultCallback: calling back with " + result);
        callback.onResult(result);
    }
}
