/** Stand-in for Google Play services' OnCompleteListener (not rebuilt here): told when a Task ends. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
