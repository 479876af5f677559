/** Stand-in for Google Play services' ResultCallback (not rebuilt here): told a PendingResult. */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
