/** Stand-in for Google Play services' Task (not rebuilt here): a result that is complete at once. */
package com.google.android.gms.tasks;

import android.util.Log;

/**
 * Holds either a result or the exception it failed with, from the moment it is made. Listeners
 * are called right away on the calling thread.
 */
public final class Task<T> {
    private static final String TAG = "Task";

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task that succeeded with the given result. */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    /** A task that failed with the given exception. */
    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    /** The result; a failed task throws a RuntimeException carrying its exception. */
    public T getResult() {
        if (exception != null) {
            Log.w(TAG, "getResult() on a failed task: " + exception);
            throw new RuntimeException("Task failed", exception);
        }
        return result;
    }

    /** The result; a failed task throws its exception as is when it is of the given type. */
    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            Log.w(TAG, "getResult(" + exceptionType.getSimpleName() + ") on a failed task: "
                    + exception);
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    /** Whether the task ended with a result. */
    public boolean isSuccessful() {
        return exception == null;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        Log.d(TAG, "complete (" + (exception == null ? "success" : "failure") + "), calling listener");
        listener.onComplete(this);
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (exception == null) {
            Log.d(TAG, "success, calling listener with " + result);
            listener.onSuccess(result);
        } else {
            Log.d(TAG, "failed, success listener not called: " + exception);
        }
        return this;
    }
}
