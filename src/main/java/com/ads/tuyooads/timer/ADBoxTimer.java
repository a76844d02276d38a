package com.ads.tuyooads.timer;

import com.ads.tuyooads.listener.ADBoxTimerListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A one-shot timeout (init, load, bid, show). It fires on its own thread, since the threads that
 * start it may be blocked waiting for the answers it guards. The timeout status turns true only
 * after onTimeOut has run, so the timeout's own report still counts as the first answer.
 *
 * @param <T> what the timer guards; only a label for the caller
 */
public class ADBoxTimer<T> {
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "adbox-timer");
        // A daemon thread does not keep the process alive. All timers share this one thread, so
        // their callbacks run one at a time.
        thread.setDaemon(true);
        return thread;
    });

    private ScheduledFuture<?> future;
    /**
     * Volatile because getTimeoutStatus reads it without the lock.
     */
    private volatile boolean timeout;

    public synchronized void createAdTimer(long millis, final ADBoxTimerListener listener) {
        // Cancelling first leaves at most one pending timeout per timer, so a restart replaces the
        // old one.
        cancelAdTimer();
        timeout = false;
        future = scheduler.schedule(() -> {
            try {
                listener.onTimeOut();
            } finally {
                timeout = true;
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    public synchronized void cancelAdTimer() {
        if (future != null) {
            // Passing false means a timeout already running is not interrupted, and its finally
            // still sets the status.
            future.cancel(false);
        }
    }

    public boolean getTimeoutStatus() {
        return timeout;
    }
}
