/*
 * Ends a session when its timer fires, using the shared state of the SessionManager that scheduled
 * it. A late firing only resets that state. An on-time firing records the current session id as
 * ended, passes the end event to every observer, and marks the end as sent, persisting both
 * values.
 */
package io.selvedex.sdk.deeplink;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.payload.EventRecord;

import java.util.Iterator;
import java.util.TimerTask;

public final class SessionAutoEventTimerTask extends TimerTask {

    public final SessionManager sessionManager;
    public final long eventTime;
    public final EventRecord sessionEvent;

    public SessionAutoEventTimerTask(SessionManager sessionManager, long eventTime, EventRecord sessionEvent) {
        this.sessionManager = sessionManager;
        this.eventTime = eventTime;
        this.sessionEvent = sessionEvent;
    }

    @Override
    public final void run() {
        // More than 61 seconds late counts as delayed. For example, eventTime 0 and now 62,000 ms
        // takes this branch: no observer sees the end event, the session is marked not started,
        // and the end-sent flag is cleared.
        if ((System.currentTimeMillis() - this.eventTime) > 61 * 1000) {
            AbxLog.w("SessionAutoEventTimer is delayed", true);
            this.sessionManager.isEndSessionSentLast = false;
            this.sessionManager.sessionTimer = null;
            this.sessionManager.sessionState.isSessionStarted.set(false);
            return;
        }

        AbxLog.w("SessionAutoEventTimer is completed", true);
        this.sessionManager.sessionTimer = null;
        SessionManager sessionManager = this.sessionManager;

        // When an end was already sent for this session, the task stops here after clearing the
        // timer, and isSessionStarted is left as it is.
        if (sessionManager.isEndSessionSentLast) {
            return;
        }

        // The ended id is the last created session id, persisted so it outlives the process.
        sessionManager.lastEndSessionId = sessionManager.lastCreatedSessionId;
        sessionManager.preferences.put(new PersistentParam(StorageKey.STRING_LAST_END_SESSION_ID,
                sessionManager.lastEndSessionId, 5, SessionManager.class.getName(), true));

        Iterator<IObserver> iterator = sessionManager.observers.iterator();

        while(iterator.hasNext()) {
            IObserver observer = (IObserver)iterator.next();
            observer.update(this.sessionEvent);
        }

        // Clearing the started flag lets the next startSession run. The persisted end-sent flag is
        // what the SessionManager constructor reads back after a restart.
        this.sessionManager.sessionState.isSessionStarted.set(false);
        this.sessionManager.isEndSessionSentLast = true;
        this.sessionManager.preferences.put(new PersistentParam(StorageKey.BOOLEAN_IS_END_SESSION_SENT_LAST,
                sessionManager.isEndSessionSentLast, 5, SessionManager.class.getName(), true));
    }
}
