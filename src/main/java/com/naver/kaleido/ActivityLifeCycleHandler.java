/*
 * Tracks whether the application has any visible activity and tells registered listeners when that
 * changes. Activity start/stop and resume/pause callbacks adjust two counters, and each then calls
 * notifyIfStateChanged. That method compares the visibility derived from the counters with the
 * last reported value and sends onForeground or onBackground to every listener. Create, destroy,
 * memory and configuration callbacks only log.
 */
package com.naver.kaleido;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Application activity life cycle listeners
class ActivityLifeCycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    static final Logger log = LoggerFactory.getLogger(ActivityLifeCycleHandler.class);

    /**
     * Starts true, so the first activity start after launch raises no onForeground; only a drop to
     * zero visible activities and a later return fire events.
     */
    private boolean isVisible = true;
    /**
     * Counts activities between start/stop and resume/pause; decrements are clamped at zero so a
     * stop without a matching start cannot push them negative.
     */
    private int started = 0, resumed = 0;
    private List<ApplicationStateChangeListener> listeners = new ArrayList<ApplicationStateChangeListener>();

    public void register(ApplicationStateChangeListener listener) {
        listeners.add(listener);
        log.info("ActivityLifeCycleHandler has visitor");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        logAppStatus("onActivityCreated()");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started ++;
        logAppStatus("onActivityStarted()");
        notifyIfStateChanged();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed ++;
        logAppStatus("onActivityResumed()");
        notifyIfStateChanged();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed --;
        if (resumed < 0) {
            resumed = 0;
        }
        logAppStatus("onActivityPaused()");
        notifyIfStateChanged();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started --;
        if (started < 0) {
            started = 0;
        }
        logAppStatus("onActivityStopped()");
        notifyIfStateChanged();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logAppStatus("onActivityDestroyed()");
        // The handler stays registered with the application: later activities still report to it.
    }

    @Override
    public void onTrimMemory(int level) {
        logAppStatus("onTrimMemory()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logAppStatus("onConfigurationChanged()");
    }

    @Override
    public void onLowMemory() {
        logAppStatus("onLowMemory()");
    }

    private void notifyIfStateChanged() {
        // Example: activity A is shown (started 1), then B starts (2) and A stops (1); visible
        // stays true and nothing fires. Once B stops too, started is 0 and, with resumed already
        // 0, listeners get onBackground.
        boolean visible = started > 0 || resumed > 0;
        if (visible == isVisible) {
            return;
        }

        isVisible = visible;

        if (!visible) {
            for (ApplicationStateChangeListener listener : listeners) {
                listener.onBackground();
            }
        } else {
            for (ApplicationStateChangeListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    private void logAppStatus(String message) {
        log.info(message);
    }
}
