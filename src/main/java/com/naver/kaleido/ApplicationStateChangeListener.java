package com.naver.kaleido;

// Application state change listener
interface ApplicationStateChangeListener {
    /**
     * Called on the lifecycle-callback thread, only when visibility flips.
     */
    void onForeground();
    void onBackground();
}
