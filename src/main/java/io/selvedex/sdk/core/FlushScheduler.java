/*
 * Runs a repeating java.util.Timer that fires an UploadTimerTask every intervalMillis, and that
 * task notifies the observers in this scheduler's list. start creates a timer only when none is
 * held. stop cancels the task and the timer, recovering them from the weak references if the
 * strong fields were cleared. The interval is read once when the task is scheduled, so set it
 * before start.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class FlushScheduler {

    public int intervalMillis = 60 * 1000;//60 second default
    public int batchSize = 30;

    public final ArrayList observers = new ArrayList();
    public Timer timer;
    public TimerTask timerTask;

    /**
     * start treats a missing or cleared weak reference as no running timer. stop uses these
     * references to find objects whose strong fields are null.
     */
    public WeakReference timerRef;
    public WeakReference timerTaskRef;

    public final void start() {
        if (timerRef == null || timerRef.get() == null) {
            timer = new Timer();
            timerRef = new WeakReference(timer);
            synchronized (timer) {
                timerTask = new UploadTimerTask(this);
                timerTaskRef = new WeakReference(timerTask);
                if (timer != null) {
                    try {
                        // The first run comes one full interval after start, not right away. If
                        // scheduling throws, stop cancels the task and the timer and clears both
                        // references.
                        timer.schedule(timerTask, intervalMillis, intervalMillis);
                    } catch (Exception e) {
                        AbxLog.w(e, true);
                        stop();
                    }
                }
            }
        }
    }

    public final void stop() {
        AbxLog.w("eventBusTimer is cancelled", true);
        try {
            if (timerTask == null && timerTaskRef != null) {
                timerTask = (TimerTask) timerTaskRef.get();
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
                timerTaskRef = null;
            }
            if (timer == null && timerRef != null) {
                timer = (Timer) timerRef.get();
            }
            if (timer == null) {
                return;
            }
            synchronized (timer) {
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    timerRef = null;
                }
            }
        } catch (Exception e) {
            AbxLog.w(e, true);
        }
    }
}
