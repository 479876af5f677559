/*
 * Manual sync agent that reacts to Android signals. Foreground and background switches are only
 * logged, while a network change is logged and closes connections when the new state is not
 * available.
 */
package com.naver.kaleido;

class SyncAgentManualAndroid extends SyncAgentManual implements ApplicationStateChangeListener, NetworkStateChangeListener {

    private NetworkState networkState;

    public SyncAgentManualAndroid() {
    }

    @Override
    public void onForeground() {
        log.info("Application comes up to the foreground");
    }

    @Override
    public void onBackground() {
        log.info("Application goes into the background");
    }

    private void handleNetworkStateChange(NetworkState networkState) {
        String name = networkState == null ? null : networkState.name();
        if (this.networkState == null) {
            log.info("Network state has set to {}", name);
        } else {
            log.info("Network state has changed from {} to {}", this.networkState.name(), name);
        }
    }

    // Network state change listener
    @Override
    public void onNetworkStateChanged(NetworkState networkState) {
        // Logged before the field is overwritten, so the message shows the previous state.
        handleNetworkStateChange(networkState);

        this.networkState = networkState;
        // A null state is recorded but never closes connections.
        if (networkState != null && !networkState.available()) {
            closeConnections();
        }
    }
}
