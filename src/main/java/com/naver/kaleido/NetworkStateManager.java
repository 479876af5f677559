/*
 * Watches Android connectivity broadcasts and forwards the current network state to registered
 * listeners. A single HandlerThread, started when the class loads and shared by all instances,
 * receives the broadcasts. register and unreigster post their list changes to that same thread, so
 * the listener list is only touched there.
 */
package com.naver.kaleido;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

class NetworkStateManager {

    static Handler backgroundHandler = createBackgroundHandler();

    /* for logging */
    private final String tag = getClass().getSimpleName();

    private ConnectivityManager manager;

    private List<NetworkStateChangeListener> listeners = new LinkedList<NetworkStateChangeListener>();
    private Context context;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's extras are ignored; the state is re-read from ConnectivityManager, so
            // each broadcast reports the state at delivery time.
            NetworkState currentState = getCurrentNetworkState();
            informNetworkState(currentState);
            Log.d(tag, String.format("%d NetworkStateChangeListener has received currentState : %s", listeners.size(), currentState.name()));
        }
    };

    public NetworkStateManager(Context context) {
        this.context = context;
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                null, backgroundHandler);
    }

    private static Handler createBackgroundHandler() {
        HandlerThread handlerThread = new HandlerThread("KaleidoNetworkHandlerThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        return new Handler(looper);
    }

    NetworkState getCurrentNetworkState() {
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Connected Wi-Fi maps to WIFI and connected mobile to DATA. No active network, a
        // disconnected one, or any other type, such as Ethernet, gives NO_CONNECTION.
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkState.WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NetworkState.DATA;
            }
        }
        return NetworkState.NO_CONNECTION;
    }

    public void register(final NetworkStateChangeListener listener) {
        // Posted rather than added directly, so the change is ordered with broadcast handling on
        // the handler thread; the listener is in place for every broadcast handled after this
        // post.
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                listeners.add(listener);
            }
        });
    }

    public void unreigster(final NetworkStateChangeListener listener) {
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                listeners.remove(listener);
            }
        });
    }

    void informNetworkState(final NetworkState currentState) {
        for (final NetworkStateChangeListener listener : listeners) {
            listener.onNetworkStateChanged(currentState);
        }
    }
}
