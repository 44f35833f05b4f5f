/*
 * A single-thread executor runs every change to the event queue, the session state and the unsent
 * store, and timer tasks hand their work back to it. initialize must run first. It checks the keys
 * and retires the previous instance's timer and executor. It then wires the registry, the in-app
 * repository and the push table into the shared holders, and publishes the instance before it
 * starts the config, ad id and referrer reads. After that, onResume and onPause drive sessions,
 * while logEvent, submit and deeplink feed the queue that flushNow drains.
 */
package io.selvedex.sdk.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.config.ApiEndpoints;
import io.selvedex.sdk.core.LogTag;
import io.selvedex.sdk.core.ObserverHubHolder;
import io.selvedex.sdk.data.SdkVersion;
import io.selvedex.sdk.deeplink.DeferredDeeplinkCallback;
import io.selvedex.sdk.deeplink.InAppMessageFetchCompletion;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.factory.DefaultComponentsFactory;
import io.selvedex.sdk.inappmessage.InAppMessageManager;
import io.selvedex.sdk.inappmessage.InAppMessageManagerHolder;
import io.selvedex.sdk.inappmessage.InAppMessageRepository;
import io.selvedex.sdk.domain.model.IDataModel;
import io.selvedex.sdk.json.ActionInfo;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.network.ApiCallback;
import io.selvedex.sdk.network.HttpApiConnection;
import io.selvedex.sdk.network.ResponseHandler;
import io.selvedex.sdk.payload.BulkEventRequest;
import io.selvedex.sdk.payload.CommonModel;
import io.selvedex.sdk.payload.DataModel;
import io.selvedex.sdk.payload.DeeplinkData;
import io.selvedex.sdk.payload.EventModel;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.push.ActionNames;
import io.selvedex.sdk.push.SdkMarker;
import io.selvedex.sdk.push.PushEventHolder;
import io.selvedex.sdk.push.PushEventTable;
import io.selvedex.sdk.storage.PrefsStore;
import io.selvedex.sdk.utils.CommonUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's engine behind AdBrixRm: keeps the keys and state in the DataRegistry, turns each
 * event into an EventModel, queues it, and uploads the queue in bulk (on an interval, at 30
 * events and when the app leaves the front); a failed upload is kept and sent with the next one.
 * Sessions start and end with the activities; the first open asks the collector for a deferred
 * deep link. Nothing is uploaded before the install referrer has been read. It is also the
 * controller the in-app message code logs through (submit), and it fetches the SDK config and
 * the in-app campaigns, matching each app event against the campaigns' triggers.
 */
public final class RepositoryImpl implements io.selvedex.sdk.config.ApiClient, SdkMarker {
    /**
     * Queue size at which logging and referrer completion flush at once instead of waiting for the
     * timer.
     */
    private static final int FLUSH_SIZE = 30;
    /**
     * Grace period after onPause: a resume within 10 s cancels the pending end_session and keeps
     * the session.
     */
    private static final long SESSION_TIMEOUT_MILLIS = 10 * 1000L;

    /**
     * Replaced by each successful initialize; getInstance returns null until then.
     */
    private static volatile RepositoryImpl instance;

    public final Context context;
    public final DataRegistry dataRegistry;
    /**
     * One worker thread, so tasks run in the order they were submitted and never overlap.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * A plain list, touched only from executor tasks.
     */
    public final List<EventModel> queue = new ArrayList<>();
    /**
     * A daemon timer, so its thread does not keep the process alive. It runs the periodic upload
     * and the delayed session end.
     */
    private final Timer timer = new Timer("selvedex-upload", true);
    /**
     * Guarded by synchronized(timer) in setUploadInterval.
     */
    private TimerTask uploadTask;
    private TimerTask sessionEndTask;
    public boolean sessionActive;
    /**
     * False until the referrer attempt ends in any way: read, unavailable, disconnected or failed.
     * flushNow keeps events queued while it is false.
     */
    public boolean referrerCompleted;
    public InAppMessageRepository inAppMessageDao;
    public final DefaultComponentsFactory components = new DefaultComponentsFactory();
    /** What the push display (PushNotificationTask and its builders) reads its settings through. */
    public PushEventHolder pushManager;

    private RepositoryImpl(Context context, DataRegistry dataRegistry) {
        this.context = context;
        this.dataRegistry = dataRegistry;
    }

    public static RepositoryImpl getInstance() {
        return instance;
    }

    /**
     * Both keys must be non-empty and exactly 22 characters long; otherwise nothing starts and
     * null is returned.
     */
    public static synchronized RepositoryImpl initialize(Context context, String appKey, String secretKey) {
        AbxLog.d("Trying to initialize Selvedex Remastered SDK", true);
        if (CommonUtils.isNullOrEmpty(appKey) || appKey.length() != 22) {
            AbxLog.e("AppKey가 길이 22의 문자열이 아닙니다.", true);
            return null;
        }
        if (CommonUtils.isNullOrEmpty(secretKey) || secretKey.length() != 22) {
            AbxLog.e("SecretKey가 길이 22의 문자열이 아닙니다.", true);
            return null;
        }
        // A re-initialize stops the old instance's periodic uploads and shuts down its executor.
        // The new instance starts with an empty queue.
        if (instance != null) {
            instance.timer.cancel();
            instance.executor.shutdown();
        }
        DataRegistry registry = new DataRegistry(new PrefsStore(context), new LogTag());
        registry.put(new PersistentParam(StorageKey.STRING_APPKEY, appKey, 5, "Initializing", false));
        registry.put(new PersistentParam(StorageKey.STRING_SECRETKEY, secretKey, 5, "Initializing", false));
        RepositoryImpl repository = new RepositoryImpl(context, registry);
        // The list is cleared first, so repeated initialization leaves a single deferred deep link
        // observer. That observer forwards the link to the app's listener when one is registered.
        ObserverHubHolder.observerHub.observers.clear();
        ObserverHubHolder.observerHub.observers.add((IObserver<DeeplinkData>) data -> {
            AdBrixRm.DeferredDeeplinkListener listener = AdBrixRm.getDeferredDeeplinkListener();
            if (listener != null) {
                listener.onReceiveDeferredDeeplink(data.deeplink);
            }
        });
        repository.inAppMessageDao = new InAppMessageRepository(context, registry);
        repository.components.dataStore = registry;
        repository.components.inAppMessageRepository = repository.inAppMessageDao;
        repository.components.sdkMarker = repository;
        // The in-app message manager reaches the data store, the repository and this instance as
        // SdkMarker through these shared components.
        InAppMessageManagerHolder.instance.container = repository.components;
        // one push table per process, built from the application context
        synchronized (PushEventTable.class) {
            if (PushEventTable.instance == null) {
                PushEventTable.instance = new PushEventTable(context.getApplicationContext());
            }
        }
        repository.pushManager = new PushEventHolder(repository, PushEventTable.instance);
        // Published before any background task is queued, so getInstance returns it as soon as
        // that work begins.
        instance = repository;
        // Config, then the ad id, run in order on the executor. The referrer read is asynchronous
        // and reports back through onReferrerCompleted.
        repository.executor.execute(repository::fetchSdkConfig);
        repository.executor.execute(repository::collectAdId);
        repository.fetchInstallReferrer();
        // Starts periodic flushes at the NORMAL interval, the first one after a single interval.
        repository.setUploadInterval(AdBrixRm.SelveDexEventUploadTimeInterval.NORMAL.getMillis());
        return repository;
    }

    /** Reads the install referrer from the store's service; the queue waits until it is done. */
    public void fetchInstallReferrer() {
        // A referrer kept from an earlier run marks the step done at once, so later launches do
        // not wait for the store service.
        String stored = dataRegistry.getString(StorageKey.STRING_REFERRER, null);
        if (!CommonUtils.isNullOrEmpty(stored)) {
            referrerCompleted = true;
            return;
        }
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        try {
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            ReferrerDetails details = client.getInstallReferrer();
                            dataRegistry.put(new PersistentParam(StorageKey.STRING_REFERRER,
                                    details.getInstallReferrer(), 5, RepositoryImpl.class.getName(), true));
                        } catch (Exception e) {
                            AbxLog.w(e, true);
                        }
                    } else {
                        AbxLog.d("install referrer not available: " + responseCode, true);
                    }
                    // The connection ends after one result, and completion is reported whether or
                    // not a referrer was read, so its absence does not hold uploads back.
                    client.endConnection();
                    onReferrerCompleted();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // A disconnect before any result also counts as completion.
                    onReferrerCompleted();
                }
            });
        } catch (Exception e) {
            AbxLog.w(e, true);
            // If connecting throws, uploads are released at once.
            onReferrerCompleted();
        }
    }

    void onReferrerCompleted() {
        // Runs on the executor so the flag and the queue change in order with logEvent. It flushes
        // only a full batch: for example, 12 events that waited for the referrer stay queued until
        // the next interval flush or onPause.
        executor.execute(() -> {
            referrerCompleted = true;
            dataRegistry.put(new PersistentParam(StorageKey.BOOLEAN_IS_INSTALL_REFERRER_COMPLETED, true, 5,
                    RepositoryImpl.class.getName(), true));
            if (queue.size() >= FLUSH_SIZE) {
                flushNow();
            }
        });
    }

    /** The advertising id (GAID) when Play services answer, kept for the common block. */
    void collectAdId() {
        // Catches Throwable, so any failure, error or exception, only leaves the id unset.
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null && info.getId() != null) {
                dataRegistry.put(new PersistentParam(StorageKey.STRING_GAID, info.getId(), 5,
                        RepositoryImpl.class.getName(), true));
            }
        } catch (Throwable e) {
            AbxLog.d("advertising id not available: " + e, true);
        }
    }

    public void setUploadInterval(final long millis) {
        // Locking on timer keeps concurrent calls from losing a task. The old task is cancelled
        // before the new one is scheduled, so only one periodic upload is active. Example: 60000
        // ms flushes first after 60 s and then every 60 s.
        synchronized (timer) {
            if (uploadTask != null) {
                uploadTask.cancel();
            }
            uploadTask = new TimerTask() {
                @Override
                public void run() {
                    flush();
                }
            };
            timer.schedule(uploadTask, millis, millis);
        }
    }

    public void logEvent(String group, String eventName, JSONObject attrs) {
        // Values are typed and prefixed once, and both the upload and the trigger matching use
        // them, so campaigns match on the uploaded properties.
        Map properties = CommonUtils.parseValueWithDataType(CommonUtils.getMapFromJSONObject(attrs), CommonUtils.FixType.PREFIX);
        logEvent(new EventRecord(group, eventName, properties, 0L, 0L));
        // Triggers are keyed as group:eventName; for example, group "custom" and event "buy" give
        // "custom:buy".
        final String eventKey = group + ":" + eventName;
        final JSONObject parsed = new JSONObject(properties);
        executor.execute(() -> showInAppMessageFor(eventKey, parsed));
    }

    /** Shows the in-app campaign whose trigger matches the event, when one can show now. */
    void showInAppMessageFor(String eventKey, JSONObject attrs) {
        InAppMessageManager manager = InAppMessageManagerHolder.instance;
        if (manager.canShowInAppMessage()) {
            DfnInAppMessage message = null;
            // Matching runs only when messages are active and an activity is held. Otherwise, or
            // when the lookup throws, show is still called with a null message.
            if (manager.isInAppMessageActive() && manager.getActivity() != null) {
                try {
                    message = inAppMessageDao.getMatchingInAppMessage(eventKey, attrs);
                } catch (Exception e) {
                    AbxLog.w(e, true);
                }
            }
            manager.show(message, null, false);
        }
    }

    /** The controller's entry for the in-app message code: 10 (LOG_EVENT) logs the EventRecord. */
    @Override
    public void submit(int customerAction, Object... customerArgs) {
        // Any other action, or 10 without an EventRecord as its first argument, is only logged
        // under the action's name.
        if (customerAction == 10 && customerArgs.length > 0 && customerArgs[0] instanceof EventRecord) {
            logEvent((EventRecord) customerArgs[0]);
        } else {
            AbxLog.w("not handled: " + ActionNames.actionNameOrDefault(customerAction), true);
        }
    }

    public String getUserId() {
        return dataRegistry.getString(StorageKey.STRING_USER_ID, null);
    }

    /** Reads the SDK config the collector publishes for the app key (in-app messages on or off). */
    void fetchSdkConfig() {
        // The app key fills the endpoint template.
        String url = String.format(ApiEndpoints.sdkConfigUrl, dataRegistry.getString(StorageKey.STRING_APPKEY, null));
        try {
            HttpURLConnection connection = (HttpURLConnection) new java.net.URL(url).openConnection();
            // With 3 s timeouts, this task delays the ad id read queued behind it on the same
            // executor by only a few seconds.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            if (connection.getResponseCode() != 200) {
                AbxLog.d("sdk config not available: " + connection.getResponseCode(), true);
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                // A missing field stores 0.
                dataRegistry.put(new PersistentParam(StorageKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE,
                        config.optLong("in_app_message_active", 0L), 5, RepositoryImpl.class.getName(), true));
            }
        } catch (Exception e) {
            AbxLog.w("sdk config not read: " + e, true);
        }
    }

    /**
     * Asks the campaign server for the in-app messages (sending the checksum of the ones kept, so
     * it can answer "unchanged"); InAppMessageConnectCallback stores them. Runs on the caller's
     * thread.
     */
    public void fetchInAppMessage(boolean isAppUpdated, Completion completion) {
        final ActionInfo common = commonJson();
        // After an app update no checksum is sent, so the stored campaigns cannot be reported as
        // unchanged.
        final String checksum = isAppUpdated ? null : dataRegistry.getString(StorageKey.STRING_IN_APP_MESSAGE_CHECKSUM, null);
        final String userId = getUserId();
        DataModel request = new DataModel() {
            @Override
            public String getUrlString() {
                return ApiEndpoints.iamCampaignUrl;
            }

            @Override
            public JSONObject getJson() {
                ActionInfo json = new ActionInfo();
                json.put("common", common);
                json.put("checksum", checksum);
                json.put("user_id", userId);
                return json;
            }
        };
        // Sent once without retry; the callback gets this repository and the caller's completion.
        new ResponseHandler(new InAppMessageConnectCallback(this, completion), inAppMessageDao)
                .handleResponseWithoutRetry(new HttpApiConnection(dataRegistry).setParams(request));
    }

    public void logEvent(final EventRecord event) {
        // Model building and queuing run on the executor, so the previous-id chain follows the
        // order in which events were logged.
        executor.execute(() -> {
            EventModel model = buildEventModel(event);
            queue.add(model);
            if (queue.size() >= FLUSH_SIZE) {
                flushNow();
            }
        });
    }

    public EventModel buildEventModel(EventRecord event) {
        // Reads the previous event id, then stores this event's uuid in its place, so each model
        // points to the one before it. Example: events A then B, where A gets the older id and B
        // gets A's uuid.
        String prevId = dataRegistry.getString(StorageKey.STRING_PREV_ID, null);
        dataRegistry.put(new PersistentParam(StorageKey.STRING_PREV_ID, event.uuid, 5, RepositoryImpl.class.getName(), true));
        return new EventModel(
                dataRegistry.getString(StorageKey.STRING_LAST_FIRSTOPEN_ID, null),
                dataRegistry.getString(StorageKey.STRING_LAST_DEEPLINK_ID, null),
                dataRegistry.getString(StorageKey.STRING_LAST_OPEN_ID, null),
                prevId,
                event.timestamp,
                event.origin,
                event.eventName,
                event.properties,
                event.startTime,
                event.endTime,
                event.uuid,
                dataRegistry.getString(StorageKey.STRING_SESSION_ID, null),
                null,
                null,
                null,
                null);
    }

    /** Uploads everything queued (and what earlier uploads failed to deliver). */
    public void flush() {
        executor.execute(this::flushNow);
    }

    void flushNow() {
        // Nothing leaves before the referrer step ends, and the queue stays as it is.
        if (!referrerCompleted) {
            AbxLog.d("install referrer not completed; events stay queued", true);
            return;
        }
        // Earlier failed batches come first, then the current queue, so resent events go before
        // new ones.
        JSONArray events = loadUnsent();
        for (EventModel model : queue) {
            try {
                events.put(model.getJson());
            } catch (JSONException e) {
                AbxLog.e(e, true);
            }
        }
        // The queue is cleared in every case, including for events whose JSON could not be built.
        queue.clear();
        if (events.length() == 0) {
            return;
        }
        // The store is emptied before sending, so the batch is held only in sending until
        // onFailure writes it back.
        saveUnsent(new JSONArray());
        final JSONArray sending = events;
        ActionInfo common = commonJson();
        BulkEventRequest request = new BulkEventRequest(common, sending, dataRegistry.getString(StorageKey.STRING_APPKEY, null));
        new ResponseHandler(new ApiCallback<Object>() {
            @Override
            public void onSuccess(String responseBody, int responseCode, Object tag) {
                AbxLog.d("bulk upload done: " + sending.length() + " events", true);
            }

            @Override
            public void onFailure(int responseCode, Object tag) {
                // 413 (too large) would only fail again, so it is dropped.
                if (responseCode != 413) {
                    // A failed batch is appended to what is stored now, then cut to the newest
                    // 1000 by dropping from the front. Example: 980 kept plus 50 failed makes
                    // 1030, so the oldest 30 go.
                    JSONArray kept = loadUnsent();
                    for (int i = 0; i < sending.length(); i++) {
                        kept.put(sending.opt(i));
                    }
                    while (kept.length() > 1000) {
                        kept.remove(0);
                    }
                    saveUnsent(kept);
                }
            }
        }, null).handleResponse(new HttpApiConnection(dataRegistry).setParams(request), true);
    }

    JSONArray loadUnsent() {
        String stored = dataRegistry.getString(StorageKey.STRING_UNSENT_EVENTPACKAGES, null);
        // A missing or unreadable stored value yields an empty array, so an unreadable value is
        // replaced at the next save.
        if (CommonUtils.isNullOrEmpty(stored)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(stored);
        } catch (JSONException e) {
            AbxLog.w(e, true);
            return new JSONArray();
        }
    }

    void saveUnsent(JSONArray events) {
        dataRegistry.put(new PersistentParam(StorageKey.STRING_UNSENT_EVENTPACKAGES, events.toString(), 5,
                RepositoryImpl.class.getName(), true));
    }

    public ActionInfo commonJson() {
        String packageName = context.getPackageName();
        String appVersion = null;
        // A failed package lookup leaves the app version null rather than stopping the request.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            appVersion = info.versionName;
        } catch (Exception e) {
            AbxLog.w(e, true);
        }
        final ActionInfo device = new ActionInfo();
        device.put("gaid", dataRegistry.getString(StorageKey.STRING_GAID, null));
        device.put("referrer", dataRegistry.getString(StorageKey.STRING_REFERRER, null));
        device.put("os", "Android " + Build.VERSION.RELEASE);
        device.put("model", Build.MODEL);
        device.put("language", CommonUtils.getLanguage(context));
        // The device block is passed to CommonModel as a lambda that returns the map built above.
        IDataModel deviceInfo = () -> device;
        CommonModel common = new CommonModel(CommonUtils.getCurrentUTCInDBFormat(), deviceInfo, null, packageName,
                dataRegistry.getString(StorageKey.STRING_APPKEY, null), "v6", SdkVersion.SDK_VERSION, null, appVersion, null);
        try {
            // If the JSON cannot be built, an empty common block is used.
            return (ActionInfo) common.getJson();
        } catch (JSONException e) {
            return new ActionInfo();
        }
    }

    /** Starts a session (first_open the first time, then start_session). */
    public void onResume(Activity activity) {
        executor.execute(() -> {
            // A resume within the grace period cancels the pending end_session, and an active
            // session is kept, so moving between activities does not start a new one.
            if (sessionEndTask != null) {
                sessionEndTask.cancel();
                sessionEndTask = null;
            }
            if (sessionActive) {
                return;
            }
            sessionActive = true;
            String sessionId = CommonUtils.randomUUIDWithCurrentTime(System.currentTimeMillis());
            dataRegistry.put(new PersistentParam(StorageKey.STRING_SESSION_ID, sessionId, 5, RepositoryImpl.class.getName(), true));
            // first_open is chosen only while no first-open id has ever been stored. Its uuid
            // becomes both the first-open and the last-open id before the model is built, so the
            // model carries its own id.
            boolean firstOpen = dataRegistry.getString(StorageKey.STRING_LAST_FIRSTOPEN_ID, null) == null;
            EventRecord open = new EventRecord("abx", firstOpen ? "first_open" : "start_session", new HashMap(), 0L, 0L);
            if (firstOpen) {
                dataRegistry.put(new PersistentParam(StorageKey.STRING_LAST_FIRSTOPEN_ID, open.uuid, 5, RepositoryImpl.class.getName(), true));
                dataRegistry.put(new PersistentParam(StorageKey.STRING_LAST_OPEN_ID, open.uuid, 5, RepositoryImpl.class.getName(), true));
            }
            EventModel model = buildEventModel(open);
            queue.add(model);
            if (firstOpen) {
                // Only the first open asks for the deferred deep link.
                requestDeferredDeeplink(model);
            }
            // a new session: the in-app messages' per-session counts start again
            try {
                android.content.ContentValues values = new android.content.ContentValues();
                values.put("CurrentFrequencyCapPerSession", 0);
                // Every row's session count is zeroed; a database failure is logged, and the
                // session goes on.
                inAppMessageDao.dbHelper.getWritableDatabase().update("CurrentFrequency", values, null, null);
            } catch (Exception e) {
                AbxLog.w(e, true);
            }
            // Campaigns are fetched again for each new session, with the stored checksum.
            fetchInAppMessage(false, new InAppMessageFetchCompletion());
        });
        // The activity handling below runs on the calling thread, not on the executor.
        if (activity != null) {
            InAppMessageManager manager = InAppMessageManagerHolder.instance;
            if (manager.activityRef != null) {
                manager.activityRef.clear();
            }
            // Held weakly, so the manager does not keep a finished activity alive.
            manager.activityRef = new WeakReference<>(activity);
            // a message that waited for an activity is shown once, on the first one resumed
            DfnInAppMessage pending = manager.pendingMessageRef == null ? null : (DfnInAppMessage) manager.pendingMessageRef.get();
            if (pending != null) {
                manager.show(pending, null, true);
                manager.pendingMessageRef.clear();
                manager.pendingMessageRef = null;
            }
            // Each resume checks the activity's intent for a deep link, and deeplink replaces that
            // intent's data with the cleaned URI.
            deeplink(activity.getIntent());
        }
    }

    /** Ends the session a few seconds after the app left the front, and uploads. */
    public void onPause() {
        InAppMessageManager manager = InAppMessageManagerHolder.instance;
        // The manager's close event is cached and its activity dropped right away, on the calling
        // thread.
        manager.cacheOnCloseEvent(10);
        if (manager.activityRef != null) {
            manager.activityRef.clear();
        }
        executor.execute(() -> {
            if (!sessionActive) {
                return;
            }
            // The time is taken when this task runs, and end_session records the span until the
            // timeout fires. Example: paused at 1000 ms and fired at 11000 ms gives 10000.
            final long pausedAt = System.currentTimeMillis();
            sessionEndTask = new TimerTask() {
                @Override
                public void run() {
                    executor.execute(() -> {
                        sessionActive = false;
                        queue.add(buildEventModel(new EventRecord("abx", "end_session", new HashMap(), 0L,
                                System.currentTimeMillis() - pausedAt)));
                        // The ended session is uploaded right away.
                        flushNow();
                    });
                }
            };
            timer.schedule(sessionEndTask, SESSION_TIMEOUT_MILLIS);
            // Pausing also flushes at once, before the grace period ends.
            flushNow();
        });
    }

    /** Posts the first_open event to the collector, which answers the deferred deep link. */
    void requestDeferredDeeplink(EventModel firstOpen) {
        // The request carries only the first_open event and the common block, and
        // DeferredDeeplinkCallback handles the answer.
        final ActionInfo common = commonJson();
        final JSONArray evts = new JSONArray();
        try {
            evts.put(firstOpen.getJson());
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
        final String url = String.format(ApiEndpoints.deferredDeeplinkUrl, dataRegistry.getString(StorageKey.STRING_APPKEY, null));
        DataModel request = new DataModel() {
            @Override
            public String getUrlString() {
                return url;
            }

            @Override
            public JSONObject getJson() {
                ActionInfo json = new ActionInfo();
                json.put("common", common);
                json.put("evts", evts);
                return json;
            }
        };
        new ResponseHandler(new DeferredDeeplinkCallback(), null)
                .handleResponseWithoutRetry(new HttpApiConnection(dataRegistry).setParams(request));
    }

    /** A deep link that opened the app, as deeplink_open; the SDK's own parameters are taken out. */
    public void deeplink(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        String tid = uri.getQueryParameter("abx_tid");
        Uri.Builder clean = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (name.equals("abx_tid") || name.equals("abx_tracker_id")) {
                continue;
            }
            for (String value : uri.getQueryParameters(name)) {
                clean.appendQueryParameter(name, value);
            }
        }
        HashMap<String, Object> props = new HashMap<>();
        props.put("abx:deeplink_payload", clean.build().toString());
        if (tid != null) {
            props.put("abx:deeplink_adkey", tid);
        }
        final EventRecord event = new EventRecord("abx", "deeplink_open",
                CommonUtils.parseValueWithDataType(props, CommonUtils.FixType.PREFIX), 0L, 0L);
        // The event's uuid becomes both the last-deeplink and the last-open id before it is
        // queued, so models built later refer to it.
        dataRegistry.put(new PersistentParam(StorageKey.STRING_LAST_DEEPLINK_ID, event.uuid, 5, RepositoryImpl.class.getName(), true));
        dataRegistry.put(new PersistentParam(StorageKey.STRING_LAST_OPEN_ID, event.uuid, 5, RepositoryImpl.class.getName(), true));
        // The intent keeps the cleaned URI, so the app never sees the SDK's parameters.
        intent.setData(clean.build());
        logEvent(event);
    }

    public void logout() {
        // Queued like any other event; nothing stored is cleared here.
        logEvent(new EventRecord("abx", "logout", new HashMap(), 0L, 0L));
    }
}
