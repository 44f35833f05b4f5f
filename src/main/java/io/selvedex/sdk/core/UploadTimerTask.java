/*
 * Timer task that, on each tick of its FlushScheduler's timer, logs the interval in seconds and
 * calls update(null) on each observer registered with that scheduler.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;

import java.util.ArrayList;
import java.util.TimerTask;

public final class UploadTimerTask extends TimerTask {

    public final FlushScheduler scheduler;

    public UploadTimerTask(final FlushScheduler scheduler) {
        super();
        this.scheduler = scheduler;
    }

    @Override
    public final void run() {
        AbxLog.d("Trying to upload events after " + (scheduler.intervalMillis / 1000) + " seconds.", true);
        ArrayList observers = scheduler.observers;
        // The size is read once, so an observer added during a tick is first notified on the next
        // one.
        int size = observers.size();
        for (int i = 0; i < size; i++) {
            ((IObserver) observers.get(i)).update(null);
        }
    }
}
