package com.naver.kaleido;

import java.util.concurrent.CountDownLatch;

@SuppressWarnings({ "nls" })
class SyncAgentRealtimeAndroid extends SyncAgentRealtime
  implements ApplicationStateChangeListener, NetworkStateChangeListener
{
  protected final Object lock = new Object();

  protected boolean isForeground = true;

  protected BackgroundConnectionCloseScheduler closeScheduler = new BackgroundConnectionCloseScheduler(this);

  private volatile CountDownLatch netStateLatch = new CountDownLatch(1);

  public SyncAgentRealtimeAndroid(BasicHandler<OnSync> handler,
                                  boolean syncOnceOnConnect) {
    super(handler, syncOnceOnConnect);
    // The latch starts at count 1, so it is opened here and waitForNetworkAvailable returns at
    // once until the network is first reported lost.
    unblockLatch();
  }

  public SyncAgentRealtimeAndroid() {
    this(null, true);
  }

  public SyncAgentRealtimeAndroid(boolean syncOnceOnConnect) {
    this(null, syncOnceOnConnect);
  }

  @Override
  public void onForeground() {
    synchronized (lock) {
      isForeground = true;
      if (!isOnline()) {
        log.info("||| Application comes up to the foreground but client is not online");
        return;
      }

      pushService.setKeepConnect(true);
      sync(null);

      if (closeScheduler.isRunning())
        closeScheduler.stop();
    }
  }

  void disconnect() {
    pushService.setKeepConnect(false);
  }

  @Override
  public void onBackground() {
    synchronized (lock) {
      isForeground = false;
      if (!isOnline()) {
        log.info("Application goes into the background but client is not online");
        return;
      }

      // Schedule only once; repeated background events keep the first pending close.
      if (!closeScheduler.isRunning())
        closeScheduler.schedule();
    }
  }

  @Override
  public void onNetworkStateChanged(NetworkState state) {
    // Index 3 skips getStackTrace, this method and the direct caller, and logs the caller's
    // caller.
    log.info("Called onNetworkStateChanged by {}", Thread.currentThread().getStackTrace()[3].toString());
    synchronized (lock) {
      if (!isOnline()) {
        log.info("||| Got network state change notification but session is not active");
        return;
      }

      if ((state == null) || (!state.available())) {
        handleNetworkUnavailable();
      } else {
        handleNetworkAvailable();
      }
    }

  }

  protected void handleNetworkAvailable() {
    // A returning network always reopens the latch. In the background it does not reconnect;
    // onForeground resumes sync.
    unblockLatch();
    if (!isForeground)
      return;

    pushService.setKeepConnect(true);
    sync(null);
  }

  protected void handleNetworkUnavailable() {
    // Connections are closed right away below, so a pending background close is no longer needed.
    if (closeScheduler.isRunning()) {
      log.info("||| Stop ConnectionCloseTask");
      closeScheduler.stop();
    }

    pushService.setKeepConnect(false);
    blockLatch();
    closeConnections();
  }

  synchronized void blockLatch() {
    // A fresh latch at count 1 makes later waits block until handleNetworkAvailable counts it
    // down. A latch that is still closed is kept, so the threads already waiting on it are
    // released when it opens.
    if (netStateLatch.getCount() == 0)
      netStateLatch = new CountDownLatch(1);
  }

  synchronized void unblockLatch() {
    netStateLatch.countDown();
  }

  // Returns false when interrupted, with the thread's interrupt flag set again.
  boolean waitForNetworkAvailable() {
    try {
      netStateLatch.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
      return false;
    }
    return true;
  }
  
}
