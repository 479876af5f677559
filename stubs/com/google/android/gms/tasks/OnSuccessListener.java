/** Stand-in for Google Play services' OnSuccessListener (not rebuilt here): told a Task's result. */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
