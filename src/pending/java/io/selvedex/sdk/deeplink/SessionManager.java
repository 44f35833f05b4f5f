/*
 * Starts sessions and keeps the session ids, times and end-sent flag in the DataRegistry under
 * StorageKey keys. These fields are shared with SessionAutoEventTimerTask, which ends sessions.
 * startSession returns early while a session is running. Otherwise it records a new session id and
 * time, resets the per-session in-app message frequency cap, fetches in-app messages, requests a
 * DFN id if none is stored, and starts the TV attribution beacon. It then builds the start_session
 * event, updates the open ids, notifies the observers and marks the session started.
 */
package io.selvedex.sdk.deeplink;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.config.ApiClient;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.core.DeeplinkHandler;
import io.selvedex.sdk.core.ServiceContainer;
import io.selvedex.sdk.device.DeviceRealtimeDataProvider;
import io.selvedex.sdk.inappmessage.InAppMessageRepository;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.network.ResponseHandler;
import io.selvedex.sdk.payload.ApiRequestBuilder;
import io.selvedex.sdk.payload.CommonModel;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.provider.CommonModelProvider;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.callback.DfnIdCallback;
import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.state.SessionState;
import io.selvedex.sdk.storage.UserPropertyManager;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public final class SessionManager {

    public final DataRegistry preferences;
    public final DeferredDeeplinkContext sessionRepository;
    public final ApiClient dataStore;
    public final DeeplinkHandler eventQueue;
    public final UserPropertyManager eventSender;
    public final SessionState sessionState;

    /**
     * Untyped list; startSession and the timer task cast each element to IObserver, so anything
     * else added here fails at notification time.
     */
    public final ArrayList observers;
    /**
     * True once an end event has been sent for the current session. The timer task checks it to
     * avoid sending a second end.
     */
    public boolean isEndSessionSentLast;
    public SessionAutoEventTimerTask autoEventTimerTask;
    public Timer sessionTimer;
    public String lastCreatedSessionId;
    public String lastEndSessionId;
    public long lastSessionCreatedTime;
    public long lastSessionEndTime;

    public SessionManager(DataRegistry preferences,
                          DeferredDeeplinkContext sessionRepository,
                          RepositoryImpl dataStore,
                          DeeplinkHandler eventQueue,
                          UserPropertyManager eventSender,
                          SessionState sessionState) {
        this.preferences = preferences;
        this.sessionRepository = sessionRepository;
        this.dataStore = dataStore;
        this.eventQueue = eventQueue;
        this.eventSender = eventSender;
        this.sessionState = sessionState;
        this.observers = new ArrayList();
        // Restores the persisted session state, defaulting to null, 0 and false on a first run.
        this.lastCreatedSessionId = preferences.getString(StorageKey.STRING_LAST_CREATED_SESSION_ID, null);
        this.lastEndSessionId = preferences.getString(StorageKey.STRING_LAST_END_SESSION_ID, null);
        this.lastSessionCreatedTime = preferences.getLong(StorageKey.LONG_LAST_SESSION_CREATED_TIME, 0L);
        this.lastSessionEndTime = preferences.getLong(StorageKey.LONG_LAST_SESSION_END_TIME, 0L);
        this.isEndSessionSentLast = preferences.getBoolean(StorageKey.BOOLEAN_IS_END_SESSION_SENT_LAST, false);
    }

    public final EventRecord startSession(Map eventProperties, String openType) {
        String dfnId;
        EventRecord sessionEvent;
        InAppMessageRepository inAppMessageDAO;

        // While a session is running, this returns null and changes nothing, so callers must
        // accept a null result.
        if (this.sessionState.isSessionStarted.get()) {
            return null;
        }

        // The new session id and creation time are stored before any network or database work.
        this.lastCreatedSessionId = CommonUtils.randomUUIDWithCurrentTime();
        this.preferences.put(new PersistentParam(StorageKey.STRING_LAST_CREATED_SESSION_ID,
                this.lastCreatedSessionId, 5, SessionManager.class.getName(), true));
        this.lastSessionCreatedTime = System.currentTimeMillis();
        this.preferences.put(new PersistentParam(StorageKey.LONG_LAST_SESSION_CREATED_TIME,
                this.lastSessionCreatedTime, 5, SessionManager.class.getName(), true));

        // In-app message
        if ((inAppMessageDAO = ((RepositoryImpl)this.dataStore).inAppMessageDao) == null) {
            AbxLog.w("inAppMessageDAO is null", false);
        } else {
            try {
                // Reset the per-session frequency cap
                SQLiteDatabase writableDatabase = inAppMessageDAO.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("CurrentFrequencyCapPerSession", Integer.valueOf(0));
                // A null where clause sets the cap to 0 on every row of CurrentFrequency. A
                // database exception is logged and does not stop the session start.
                if (writableDatabase.update("CurrentFrequency", values, null, null) == -1) {
                    AbxLog.d("resetFrequencyCapPerSessionQuery: resetFrequencyCapPerSession Fail!", true);
                } else {
                    AbxLog.d("resetFrequencyCapPerSessionQuery: resetFrequencyCapPerSession SUCCESS", true);
                }
            } catch (Exception e) {
                AbxLog.w(e, true);
            }
        }
        // Runs on every started session. The fetch result is handed to
        // InAppMessageFetchCompletion, which passes it to the registered fetch listeners.
        AdBrixRm.fetchInAppMessage(new InAppMessageFetchCompletion());

        dfnId = this.preferences.getString(StorageKey.STRING_DFN_ID, null);

        // With no stored DFN id, a request is built from the current app and device info and sent
        // through a ResponseHandler using DfnIdCallback.
        if (CommonUtils.isNullOrEmpty(dfnId)) {
            // Request a DFN id from the server
            RepositoryImpl repository = (RepositoryImpl)this.dataStore;
            DataRegistry dataRegistry;
            ResponseHandler responseHandler = new ResponseHandler(new DfnIdCallback(repository),
                    dataRegistry = repository.dataRegistry);
            Context context = repository.context;
            DeviceRealtimeDataProvider deviceRealtimeDataProvider = repository.deviceRealtimeDataProvider;
            CommonModel commonModel = new CommonModelProvider(dataRegistry, context, deviceRealtimeDataProvider)
                    .getCommonModel();
            ApiRequestBuilder requestModel = new ApiRequestBuilder(commonModel.appInfo, commonModel.deviceInfo,
                    CommonUtils.getCurrentUTCInDBFormat());
            responseHandler.execute(((ServiceContainer)repository.serviceContainer).getApiConnectionFactory()
                    .create(requestModel), false);
        }
        ((RepositoryImpl)this.dataStore).startTvAttributionBeacon(dfnId);

        String st = "abx:open_type";

        // A null map is replaced with a new one. A caller's map is modified in place by the added
        // abx:open_type entry.
        if (eventProperties == null) {
            eventProperties = new HashMap<String, Object>();
        }

        ((Map)eventProperties).put(st, openType);
        sessionEvent = new EventRecord("abx",
                "start_session",
                CommonUtils.parseValueWithDataType((Map)eventProperties, CommonUtils.FixType.PREFIX),
                this.lastSessionEndTime == 0L ? 0L : (System.currentTimeMillis() - this.lastSessionEndTime),
                0L);

        // Only "first_open" and "deeplink_open" update the last open id. A null openType throws
        // NullPointerException here.
        if (openType.equals("first_open")) {
            this.preferences.put(new PersistentParam(StorageKey.STRING_LAST_FIRSTOPEN_ID,
                    sessionEvent.uuid, 5, SessionManager.class.getName(), true));
            this.preferences.put(new PersistentParam(StorageKey.STRING_LAST_OPEN_ID,
                    sessionEvent.uuid, 5, SessionManager.class.getName(), true));
        } else if (openType.equals("deeplink_open")) {
            this.preferences.put(new PersistentParam(StorageKey.STRING_LAST_DEEPLINK_ID,
                    sessionEvent.uuid, 5, SessionManager.class.getName(), true));
            this.preferences.put(new PersistentParam(StorageKey.STRING_LAST_OPEN_ID,
                    sessionEvent.uuid, 5, SessionManager.class.getName(), true));
        }
        // The session order number restarts at 0 for each new session.
        preferences.put(new PersistentParam(StorageKey.LONG_SESSION_ORDER_NO,
                0L, 5, SessionManager.class.getName(), true));

        for (Object o : observers) {
            IObserver observer = (IObserver) o;
            observer.update(sessionEvent);
        }

        // The started flag and the cleared end-sent flag are set after the observers run. The
        // end-sent flag is persisted so the timer task will send the end for this session.
        this.sessionState.isSessionStarted.set(true);
        this.isEndSessionSentLast = false;
        this.preferences.put(new PersistentParam(StorageKey.BOOLEAN_IS_END_SESSION_SENT_LAST,
                this.isEndSessionSentLast, 5, SessionManager.class.getName(), true));

        return sessionEvent;
    }
}
