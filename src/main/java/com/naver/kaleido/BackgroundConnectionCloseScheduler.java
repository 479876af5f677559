/*
 * One scheduled future holds the pending close. isRunning reports whether it is set, schedule
 * replaces it, and stop cancels and clears it.
 */
package com.naver.kaleido;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Disconnects the realtime sync agent once the application has stayed
 *  in the background for 10 seconds. A pending close can be canceled with stop().
 */
class BackgroundConnectionCloseScheduler {

    static final Logger log = LoggerFactory.getLogger(BackgroundConnectionCloseScheduler.class);

    private static final int CLOSE_DELAY = 10*1000; // 10 seconds
    private Future future;
    /**
     * A dedicated single thread per scheduler instance runs the delayed close.
     */
    private ScheduledExecutorService closingConnectionScheduler = Executors.newSingleThreadScheduledExecutor();
    private SyncAgentRealtimeAndroid syncAgent;

    public BackgroundConnectionCloseScheduler(SyncAgentRealtimeAndroid syncAgent) {
        this.syncAgent = syncAgent;
    }

    public boolean isRunning() {
        return future != null;
    }

    public void schedule() {
        future = closingConnectionScheduler.schedule(new Runnable() {

            @Override
            public void run() {
                // cancel(true) interrupts a task that has just started; checking and clearing the
                // interrupt flag here skips the disconnect in that case.
                if (Thread.interrupted()) {
                    log.info("Connection close scheduler was once reserved but canceled");
                    return;
                }
                log.info("Connection closed. because application goes into the background");
                syncAgent.disconnect();
                future = null;
            }
        }, CLOSE_DELAY, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        // Copied to a local so the null check and cancel act on the same object even if the close
        // task clears the field in between.
        Future future = this.future;
        if (future != null) {
            future.cancel(true);
            this.future = null;
        }
    }
}
