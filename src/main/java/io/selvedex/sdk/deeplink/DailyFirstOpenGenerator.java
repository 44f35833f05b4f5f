/*
 * Holds the state for the daily first-open check: storage, settings, event sender, observers, the
 * last processed date and the sent flag, plus a timer and its task. DailyFirstOpenTask reads and
 * writes these fields on each run, so values such as sentFlag persist across runs. cancelTimers
 * stops the scheduling. The timer and the task may each be held strongly or only through a weak
 * reference, and cancelTimers resolves whichever one is present.
 */
package io.selvedex.sdk.deeplink;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.state.ActionSender;
import io.selvedex.sdk.state.SessionState;
import io.selvedex.sdk.callback.DataRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/******************************************************************************************************
 * DailyFirstOpen 생성
 ******************************************************************************************************/

public final class DailyFirstOpenGenerator
{
    public final DataRegistry storage;
    public final ActionSender eventSender;
    public final ArrayList<IObserver> observers;
    public final SessionState settings;

    public WeakReference timerTaskRef;
    public TimerTask timerTask;
    public WeakReference timerRef;
    public Timer timer;

    /**
     * Date in yyyyMMdd form that the task last processed; null until the first run loads it.
     */
    public String prevDate = null;
    /**
     * Null until the task first loads it from storage, after which it mirrors the stored string
     * flag as true or false.
     */
    public Boolean sentFlag;

    public DailyFirstOpenGenerator(DataRegistry storage, SessionState settings, ActionSender eventSender)
    {
        super();
        this.storage = storage;
        this.settings = settings;
        this.eventSender = eventSender;
        this.observers = new ArrayList<>();
    }

    /******************************************************************************************************
     * Timer 종료
     ******************************************************************************************************/

    public final void cancelTimers()
    {
        AbxLog.w("DailyFirstOpenTimer is cancelled", true);
        try
        {

            // Falls back to the weak reference when the strong field is empty, so a task held only
            // weakly is still cancelled if it has not been collected.
            if (timerTask == null && timerTaskRef != null)
            {
                timerTask = (TimerTask) timerTaskRef.get();
            }
            if (timerTask != null)
            {
                timerTask.cancel();
                timerTask = null;
                timerTaskRef = null;
            }

            // Same fallback for the timer: a timer held only through timerRef is still reached and
            // cancelled.
            if (timer == null && timerRef != null)
            {
                timer = (Timer) timerRef.get();
            }
            if (timer != null)
            {
                synchronized (timer)
                {
                    if (timer != null)
                    {
                        timer.cancel();
                        // After cancel stops the timer, purge drops the cancelled tasks from its
                        // queue.
                        timer.purge();
                        timer = null;
                        timerRef = null;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A failure while cancelling is logged rather than thrown, so callers need no error
            // handling.
            AbxLog.w(e, true);
        }
    }
}
