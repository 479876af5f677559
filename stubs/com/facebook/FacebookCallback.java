/** Stand-in for the Facebook SDK's FacebookCallback (not rebuilt here): receives the outcome of a login or share screen. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
