/*
 * Tracks connectivity and reports it to a Lua callback in the Cocos2d-x runtime. onReceive, which
 * runs when a broadcast reaches this receiver, and startNetListener both read the active network
 * and pass it to updateNetworkInfo. That method stores the network and posts a type string to Lua.
 * init stores the context that isBackground and startNetListener use. For notifications that
 * context must also be a Cocos2dxActivity, because it is cast in order to post onto the GL thread.
 */
package com.st.tank;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class NetHelper extends BroadcastReceiver {
    private static Context activity;
    private static NetworkInfo activeInfo;
    private static int luaNetListener = 0;

    static public void init(Context activity) {
        NetHelper.activity = activity;
    }

    static public boolean isBackground() {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        // Looks only at the most recent task. It returns true when that task's top activity
        // belongs to another package, and false when the list is empty.
        return !runningTasks.isEmpty() && !runningTasks.get(0).topActivity.getPackageName().equals(activity.getPackageName());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connect.getActiveNetworkInfo();

        updateNetworkInfo(info);
    }

    /**
     * Always caches the info, even when nobody is notified. Lua is called on the GL thread, only
     * after init and once a nonzero handler is registered. It receives "WIFI", "MOBILE",
     * "UNKNOWN", or "NONE" when there is no active network.
     */
    public static void updateNetworkInfo(final NetworkInfo ni) {
        activeInfo = ni;

        if (activity != null && luaNetListener != 0) {
            ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // ni is the value captured when the update was posted, so the string describes
                    // that network, not whatever activeInfo holds when the Runnable runs.
                    if (ni != null) {
                        int type = ni.getType();
                        if (ConnectivityManager.TYPE_WIFI == type) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaNetListener, "WIFI");
                        } else if (ConnectivityManager.TYPE_MOBILE == type) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaNetListener, "MOBILE");
                        } else {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaNetListener, "UNKNOWN");
                        }

                    } else {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaNetListener, "NONE");
                    }
                }
            });
        }
    }

    /**
     * A posted Runnable reads this field only when it runs, so an update already queued goes to
     * whichever handler is current at that moment.
     */
    public static void registerHandler(int handler) {
        luaNetListener = handler;
    }

    /**
     * Sends the current state once, so Lua learns it without waiting for a change. It must be
     * called after init and registerHandler, or nothing reaches Lua.
     */
    public static void startNetListener() {
        ConnectivityManager connect = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connect.getActiveNetworkInfo();

        updateNetworkInfo(info);
    }
}
