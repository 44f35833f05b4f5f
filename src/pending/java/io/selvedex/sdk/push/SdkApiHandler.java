/*
 * Implements the SDK's public API for the active state by routing each call to the repository,
 * session manager, deeplink handler, daily-open generator, in-app message manager or local
 * databases reached through the shared ServiceContainer. Events published by the session, deeplink
 * and daily-open managers come back through update() and are logged like caller events. onPause
 * and onResume drive the session lifecycle: onPause arms a 60-second end_session timer, and
 * onResume either cancels it or picks the open event that starts a new session, migrating V1 data
 * on the way. Login, logout and paged logging build event models themselves and advance
 * STRING_PREV_ID after handing them to a buffer.
 */
package io.selvedex.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.push.notification.AbxPushReceiver;

import io.selvedex.sdk.callback.AttributionDataCallbackAdapter;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.callback.InAppMessageOpener;
import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.callback.SetCiProfileCallbackAdapter;
import io.selvedex.sdk.callback.SetSubscriptionStatusCallbackAdapter;
import io.selvedex.sdk.callback.SubscriptionStatusCallbackAdapter;
import io.selvedex.sdk.callback.UdpSender;
import io.selvedex.sdk.common.SelvedexUtils;
import io.selvedex.sdk.common.Base64Encoder;
import io.selvedex.sdk.common.CursorUtils;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.config.ApiClient;
import io.selvedex.sdk.core.ComponentsFactory;
import io.selvedex.sdk.core.FlushObserver;
import io.selvedex.sdk.core.FlushScheduler;
import io.selvedex.sdk.core.InstallReferrerHandler;
import io.selvedex.sdk.core.ListHolder;
import io.selvedex.sdk.core.LogResultCompletion;
import io.selvedex.sdk.core.ObserverList;
import io.selvedex.sdk.core.ServiceContainer;
import io.selvedex.sdk.core.UnsentEventStore;
import io.selvedex.sdk.core.UserPropertyStore;
import io.selvedex.sdk.deeplink.DailyFirstOpenGenerator;
import io.selvedex.sdk.deeplink.DailyFirstOpenTask;
import io.selvedex.sdk.deeplink.DeeplinkHandler;
import io.selvedex.sdk.deeplink.FirstOpenHandler;
import io.selvedex.sdk.deeplink.FirstOpenTask;
import io.selvedex.sdk.deeplink.SessionAutoEventTimerTask;
import io.selvedex.sdk.deeplink.SessionManager;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.AttributionModel;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.SelfServeInAppMessage;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.domain.model.SubscriptionStatusModel;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.inappmessage.InAppMessageManager;
import io.selvedex.sdk.inappmessage.InAppMessageManagerHolder;
import io.selvedex.sdk.inappmessage.InAppMessageRepository;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.migration.V1Database;
import io.selvedex.sdk.migration.V1Migrator;
import io.selvedex.sdk.network.HttpRequest;
import io.selvedex.sdk.network.ResponseHandler;
import io.selvedex.sdk.payload.CustomPropertyRequest;
import io.selvedex.sdk.payload.EventModel;
import io.selvedex.sdk.payload.EventPackage;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.payload.FlagStatusRequest;
import io.selvedex.sdk.payload.KeyValue;
import io.selvedex.sdk.payload.PendingQueue;
import io.selvedex.sdk.payload.PropertyModel;
import io.selvedex.sdk.storage.UserPropertyManager;
import io.selvedex.sdk.tasks.CompletionTask;
import io.selvedex.sdk.tasks.DeleteTask;
import io.selvedex.sdk.tasks.RestartTask;
import io.selvedex.sdk.utils.CommonUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no mutable state of its own. All six fields are set once in the constructor, and every
 * method reaches shared state through them, mostly by casting manager to RepositoryImpl and core
 * to ServiceContainer, so both casts must hold for any call to work.
 */
public final class SdkApiHandler implements SelveDexApi, IObserver {

    /**
     * Cast to RepositoryImpl by most methods. Event logging, user-property storage, action history
     * and in-app message storage are all reached through it.
     */
    public final ApiClient manager;
    /**
     * Cast to ServiceContainer to read the data registry and context. The constructor also takes
     * the session, deeplink and daily-open managers from it.
     */
    public final ComponentsFactory core;
    /**
     * Owns the session timer, timer task and session timestamps, which onPause and onResume read
     * and write directly.
     */
    public final SessionManager sessionManager;
    /**
     * Application context taken from the container, used only for the network checks in the
     * constructor and onPause.
     */
    public final Context context;
    /**
     * Daily-open generator whose timer onResume creates and schedules when no live timer exists.
     */
    public final DailyFirstOpenGenerator periodicTimerManager;
    /**
     * Handler that deeplink() and deeplinkWithIntent() forward activities and intents to.
     */
    public final DeeplinkHandler deepLinkManager;

    /**
     * Registers with the session, deeplink and daily-open managers so their events reach update().
     * A pending flush starts at once if the network is up.
     */
    public SdkApiHandler(ComponentsFactory factory, ApiClient apiClient) {
        this.core = factory;
        this.manager = apiClient;
        // The factory must be a ServiceContainer, otherwise this cast throws ClassCastException
        // before any registration happens.
        ServiceContainer container = (ServiceContainer) factory;

        sessionManager = container.sessionManager;
        // session.observers is the same list onResume walks to deliver a catch-up end_session, so
        // that event reaches this handler through update() and is logged.
        sessionManager.observers.add(this);

        deepLinkManager = container.deeplinkHandler;
        deepLinkManager.observers.add(this);

        periodicTimerManager = container.dailyFirstOpenGenerator;
        periodicTimerManager.observers.add(this);

        this.context = container.context;
        if (SelvedexUtils.isNetworkConnected(context)) {
            // run() is called directly, so the task executes on the calling thread before the
            // constructor returns.
            new CompletionTask(apiClient).run();
        }
    }

    @Override
    public final void initialize(Context context, String appKey, String secretKey, InitializeCallback callback) {
        // Initialization is refused in this state. The call is only logged, and the callback gets
        // result code 1 with the same message.
        AbxLog.w("현재상태 : Active 에서는 initialize 명령을 수행할 수 없습니다. 호출은 무시됩니다.",true);
        callback.notifyResult(1,"현재상태 : Active 에서는 initialize 명령을 수행할 수 없습니다. 호출은 무시됩니다.");
    }

    @Override
    public final Boolean saveUserPropertyWithoutEvent(PendingQueue pendingQueue) {
        RepositoryImpl repository = (RepositoryImpl) manager;
        // The return value is exactly what saveUserProperties reports. The AtomicBoolean only
        // carries it to the return, and no event is logged on this path.
        AtomicBoolean isSaved = new AtomicBoolean(false);
        isSaved.getAndSet(repository.userPropertyStore.saveUserProperties(pendingQueue)); // 글로벌 유저 프로퍼티 데이터 업데이트.
        return isSaved.get();
    }

    /**
     * Ends the foreground stretch without ending the session at once. The end time is stored and
     * end_session is only scheduled, so a resume within 60 s keeps the session alive.
     */
    @Override
    public final void onPause() {
        // Any end_session timer left from an earlier pause is cancelled first, so at most one
        // end_session timer is pending per session.
        SessionManager session = sessionManager;
        AbxLog.w("SessionAutoEventTimer is cancelled", true);
        CommonUtils.cancelTimerTask(session.sessionTimerTask);
        session.sessionTimerTask = null;
        CommonUtils.cancelTimer(session.sessionTimer);
        session.sessionTimer = null;
        // One timestamp feeds the stored end time, the event UUID, the DB-format timestamp and the
        // timer task, so all four agree on when the pause happened.
        long currentTimeMillis = System.currentTimeMillis();
        session.lastSessionEndTime = currentTimeMillis;
        // The end time is persisted so a session left open across a process kill can still be
        // closed with a correct duration on the next onResume.
        session.dataRegistry.put(new PersistentParam(StorageKey.LONG_LAST_SESSION_END_TIME, Long.valueOf(currentTimeMillis),
                5, SessionManager.class.getName(), true));
        String nativeUUID = CommonUtils.randomUUIDWithCurrentTime(currentTimeMillis);
        String timestamp = CommonUtils.getCurrentUTCInDBFormat(currentTimeMillis);
        // Session duration in ms is the pause time minus the session creation time.
        EventRecord endSessionEvent = new EventRecord(session.lastSessionEndTime - session.lastSessionCreatedTime, nativeUUID, "end_session", timestamp);
        // 일정 시간 안에 다시 onResume 되지 않으면 end_session 을 보낸다.
        Timer timer = new Timer();
        // onResume treats a non-null sessionTimer as a short pause and cancels it, so this
        // assignment is what lets a quick resume continue the session.
        session.sessionTimer = timer;
        synchronized (timer) {
            // The task gets the pause time and the prebuilt end_session record. The event
            // therefore carries the duration measured at pause even though it is sent 60000 ms
            // later.
            SessionAutoEventTimerTask task = new SessionAutoEventTimerTask(session, currentTimeMillis, endSessionEvent);
            session.sessionTimerTask = task;
            session.sessionTimer.schedule(task, 60000L);
        }
        // A flush is tried on every pause when the network is up, so buffered events are pushed as
        // the app leaves the foreground.
        if (SelvedexUtils.isNetworkConnected(context)) {
            new CompletionTask(manager).run();
        }
    }

    /**
     * Delegates straight to the event sender's flush and hands the completion to the sender as is.
     */
    @Override
    public final void flushAllEvents(Completion completion) {
        // 버퍼 비우기
        ((RepositoryImpl) manager).eventSender.flush(completion);
    }

    /**
     * Every path calls completion exactly once, and always with a Success, never an Error.
     */
    @Override
    public final void getUserId(Completion completion) {
        // Reads the current property set from the container's UserPropertyProvider, the same
        // source login() compares the new id against.
        PropertyModel userProperty = ((UserPropertyProvider) ((ServiceContainer) ((RepositoryImpl) manager).factory).userPropertyProvider).getCurrentUserProperty();

        // An empty or missing property set and a set without either id key both yield "".
        if (CommonUtils.isNullOrEmpty(userProperty.properties)) {
            AbxLog.d("userProperty is empty or null", false);
            completion.handle(Success.of(""));
            return;
        }

        if (userProperty.properties.containsKey("abx:user_id") ||
                userProperty.properties.containsKey("user_id")) {
            String userId = null;

            // Values are stored with a 7-character "string:" prefix, which substring(7) removes,
            // e.g. "string:alice" gives "alice". "abx:user_id" takes priority over "user_id".
            String userIdWithPrefix = (String) userProperty.properties.get("abx:user_id");
            if (!CommonUtils.isNullOrEmpty(userIdWithPrefix)) {
                // "string:" 접두어를 제거한다.
                userId = userIdWithPrefix.substring(7);
            } else {
                String userId2WithPrefix = (String) userProperty.properties.get("user_id");
                // When abx:user_id is empty, user_id is tried. If that is empty too, its own value
                // is passed on unchanged rather than replaced with "".
                if (CommonUtils.isNullOrEmpty(userId2WithPrefix)) {
                    AbxLog.d("user_id is null or empty", false);
                    completion.handle(Success.of(userId2WithPrefix));
                    return;
                }
                userId = userId2WithPrefix.substring(7);
            }
            completion.handle(Success.of(userId));
        } else {
            AbxLog.d("userProperty doesn't has user_id", false);
            completion.handle(Success.of(""));
            return;
        }
    }

    @Override
    public final void fetchInstallReferrer() {
        ServiceContainer container = (ServiceContainer) core;
        InstallReferrerHandler referrerHandler = new InstallReferrerHandler(container.context, core);
        // The stored referrer is read from the container's data registry. Once one is stored,
        // later calls do nothing beyond building the handler.
        String referrer = container.dataRegistry.getString(StorageKey.STRING_REFERRER, null);
        // Fetches only when no referrer is stored yet, marking the report as not completed before
        // the fetch starts.
        if (CommonUtils.isNullOrEmpty(referrer)) {
            referrerHandler.reportReferrerCompleted(false);
            referrerHandler.fetchReferrer(new InstallReferrerListener(this));
        }
    }

    /**
     * Each object published by the observed managers is cast to EventRecord, so any other payload
     * type throws ClassCastException here.
     */
    @Override
    public final void update(Object data) {
        logEvent((EventRecord) data);
    }

    @Override
    public final void saveUserProperty(PendingQueue pendingQueue) {
        // user_property_changed is logged only when the store reports that the save succeeded.
        if (saveUserPropertyWithoutEvent(pendingQueue)) {
            // Built the same way login and logout build their records: origin "abx", null params
            // and both numeric fields 0.
            EventRecord event = new EventRecord("abx", "user_property_changed", null, 0L, 0L);
            ((RepositoryImpl) manager).logEvent(event);
        }
    }

    @Override
    public final void deleteAllInAppMessageDBContents() {
        InAppMessageRepository dao = ((RepositoryImpl) manager).inAppMessageDao;
        // A null DAO is logged and the call returns, so nothing is deleted and nothing throws.
        if (dao == null) {
            AbxLog.w("inAppMessageDAO is null", false);
            return;
        }
        dao.deleteAllInAppMessage();
    }

    @Override
    public final void clearUserProperty() {
        // Both the in-memory map and the property manager's storage are cleared, followed by a new
        // snapshot id, the same three steps login and logout use.
        UserPropertyStore store = ((RepositoryImpl) manager).userPropertyStore;
        store.properties.clear();
        ((UserPropertyManager) store.propertyManager).clear();
        // A fresh snapshot id marks properties set after the clear as a new snapshot.
        store.dataRegistry.put(new PersistentParam(StorageKey.STRING_USER_SNAPSHOT_ID, UUID.randomUUID().toString(), 5,
                UserPropertyStore.class.getName(), true));
    }

    /**
     * update() ends here too, so events from the session, deeplink and daily-open managers share
     * one repository path with caller events.
     */
    @Override
    public final void logEvent(EventRecord event) {
        ((RepositoryImpl) manager).logEvent(event);
    }

    /**
     * Logs one event per JSONObject in attrsList, numbering them as pages, after first trying to
     * show an in-app message for the event. The entries are modified in place by adding abx:page,
     * and a filtered name does nothing at all.
     */
    @Override
    public final void logSameEventWithPaging(String eventName, String origin, List attrsList) {
        RepositoryImpl repository = (RepositoryImpl) manager;
        //필터링 대상 이벤트가 아닌 경우에만
        if (!repository.eventNameFilter.isEventNameFiltered(eventName, origin)) {
            // The colon-joined key is used only for the in-app lookup. The skip check below builds
            // the same origin:name string by hand.
            String eventKey = RepositoryImpl.makeStringWithColon(origin, eventName);

            // IAM 실행 시도
            InAppMessageManager inAppMessageManager = InAppMessageManagerHolder.INSTANCE;

            // When canShowInAppMessage is false no lookup or show happens, and logging below still
            // proceeds.
            if (inAppMessageManager.canShowInAppMessage()) {
                DfnInAppMessage dfnMessage = null;

                if (inAppMessageManager.isInAppMessageActive()) {
                    if (CommonUtils.isNull(inAppMessageManager.getActivity())) {
                        AbxLog.d("getInAppMessageByEventNameWithParamList activity is null", true);
                    } else if (!CommonUtils.isNull(inAppMessageManager.factory)) {
                        InAppMessageRepository dao = ((ServiceContainer) inAppMessageManager.factory).inAppMessageDao;
                        // The first attribute set that yields a message wins. Exceptions for one
                        // set are logged and the next set is tried.
                        for (JSONObject attrs : (List<JSONObject>) attrsList) {
                            try {
                                dfnMessage = dao.getInAppMessageByEventName2(eventKey, attrs);
                            } catch (Exception e) {
                                AbxLog.w(e, true);
                            }
                            if (CommonUtils.notNull(dfnMessage)) {
                                break;
                            }
                        }
                    } else {
                        AbxLog.d("factory is null", true);
                    }
                }
                // show is called even when no message was found or the manager is inactive, with
                // a null message in that case.
                inAppMessageManager.show(dfnMessage, null, false);
            }

            // true면 로깅 하지않고 중지 , false 면 로깅한다.
            if (!repository.skipEventFilter.isSkipEventKey(origin + ":" + eventName)) {
                // One clock reading gives the UUID and timestamp shared by every page of this
                // call.
                long currentTime = System.currentTimeMillis();
                String nativeUUID = CommonUtils.randomUUIDWithCurrentTime(currentTime);
                String timestamp = CommonUtils.getCurrentUTCInDBFormat(currentTime);
                String prevId = repository.dataRegistry.getString(StorageKey.STRING_PREV_ID, null);
                // Both counters are bumped once per call, not once per page, so every page of this
                // call shares the same order numbers, nativeUUID, prevId and timestamp.
                long sessionOrderNo = repository.dataRegistry.incrementCounter(StorageKey.LONG_SESSION_ORDER_NO);
                long eventOrderNo = repository.dataRegistry.incrementCounter(StorageKey.LONG_EVENT_ORDER_NO);

                ArrayList<EventModel> eventModels = new ArrayList<>();
                // Starts at 1 and advances only after a page is added, so a three-entry list gets
                // pages 1, 2 and 3.
                int page = 1;

                for (JSONObject attrs : (List<JSONObject>) attrsList) {
                    try {
                        JSONObject pageData = new JSONObject();
                        // Pages are numbered from 1 in attrsList order. The number goes through
                        // the same type-prefix conversion as other attributes and is stored as
                        // that string.
                        pageData.put("abx:page", page);

                        JSONObject fixedPage = CommonUtils.parseValueWithDataType(pageData,
                                CommonUtils.FixType.PREFIX);

                        attrs.put("abx:page", fixedPage.getString("abx:page"));

                    } catch (JSONException e) {
                        // A JSONException leaves that page without abx:page, but it is still built
                        // and logged.
                        AbxLog.e(e, true);
                    }

                    // The attribute map is taken from the JSONObject after abx:page was added, so
                    // the page number travels as an ordinary event attribute.
                    EventRecord event = new EventRecord(nativeUUID, prevId, origin, eventName, CommonUtils.getMapFromJSONObject(attrs), sessionOrderNo, eventOrderNo, timestamp);

                    EventModel eventModel = repository.buildEventModel(event);
                    // A null model stops the whole call, so pages built before it are never sent
                    // and STRING_PREV_ID is not advanced.
                    if (eventModel == null) {
                        AbxLog.e("repositoryImpl::logEvent error!! eventModel is null", true);
                        return;
                    }
                    eventModels.add(eventModel);
                    page = page + 1;
                }
                FlushObserver eventSender = repository.eventSender;

                LinkedList<EventModel> items = new LinkedList<>();

                // threshold 단위로 나누어 버퍼에 넣고 전송한다.
                int count = eventSender.scheduler.threshold;
                // threshold is used as a divisor, so it must be positive. Example with threshold
                // 100 and 250 models: fullChunkCount 2, lastEventCount 50, loopCount 3, so passes
                // 0 and 1 take indexes 0 to 99 and 100 to 199, and pass 2 takes 200 to 249.
                final int fullChunkCount = eventModels.size() / count;
                final int loopCount = fullChunkCount + 1;
                final int lastEventCount = eventModels.size() % count;
                for (int i = 0; i < loopCount; i++) {
                    // A fresh list on each pass, so each sendBuffered call gets its own chunk.
                    items = new LinkedList<>();
                    if (i == fullChunkCount) {
                        for (int j = 0; j < lastEventCount; j++) {
                            EventModel item = eventModels.get((i * count) + j);
                            items.add(item);
                            // Each model is passed to notifyListener before its chunk is sent, the
                            // same order login and logout use for their single model.
                            eventSender.notifyListener(item);
                        }
                        // Chunks are sent with a null completion, so no per-chunk result reaches
                        // the caller.
                        eventSender.sendBuffered(items, null);
                    } else {
                        for (int j = 0; j < count; j++) {
                            EventModel item = eventModels.get(i * count + j);
                            items.add(item);
                            eventSender.notifyListener(item);
                        }
                        eventSender.sendBuffered(items, null);
                    }
                }
                // STRING_PREV_ID is advanced only after all chunks are handed to the sender, so
                // the next event links to this batch.
                repository.dataRegistry.put(new PersistentParam(StorageKey.STRING_PREV_ID, nativeUUID, 5,
                        RepositoryImpl.class.getName(), true));
                return;
            }
        }
    }

    /**
     * Logs abx:login with an is_user_id_changed flag, stores the new id as abx:user_id, and then
     * refetches or opens in-app messages depending on whether the id changed. The completion gets
     * an Error on the early failures and is otherwise handed to the buffered send.
     */
    @Override
    public final void login(String userId, Completion completion) {
        RepositoryImpl repository = (RepositoryImpl) manager;
        EventRecord event = new EventRecord("abx", "login", null, 0L, 0L);
        // A filtered login changes nothing: properties are untouched, no event is built and
        // completion receives an Error.
        boolean isFiltered = repository.eventNameFilter.isEventNameFiltered(event.name, event.origin);

        if (isFiltered) {
            if (CommonUtils.notNull(completion)) {
                completion.handle(io.selvedex.sdk.domain.model.Error.of("event is blocked"));
            }
            return;
        } else {
            HashMap<String, Object> params = new HashMap<>();

            //유저 id가 변경되는지 여부를 체크. 현재 프로퍼티 값을 가져와서 변경된 값과 비교한다.
            boolean isMatched;
            // The comparison uses the set stored before any change. isMatched is also false when
            // no id is stored at all, so a first login counts as a change.
            PropertyModel user = ((UserPropertyProvider) ((ServiceContainer) repository.factory).userPropertyProvider).getCurrentUserProperty();
            if (!CommonUtils.isNullOrEmpty(user.properties) &&
                    (user.properties.containsKey("abx:user_id") ||
                            user.properties.containsKey("user_id"))) {
                String newValue = "string:" + userId;
                // The stored user id carries the "string:" type prefix, so the input is prefixed
                // before comparing. "abx:user_id" is checked first, then "user_id".
                if (newValue.equals((String) user.properties.get("abx:user_id"))) {
                    AbxLog.i("userId is matched. input: ".concat(newValue), true);
                    isMatched = true;
                } else {
                    // Reached when abx:user_id is absent or differs. oldValue may be null, and a
                    // null never equals the non-null newValue, so that case is a mismatch.
                    String oldValue = (String) user.properties.get("user_id");
                    if (!newValue.equals(oldValue)) {
                        AbxLog.i("userId is not matched. userId: " + oldValue, true);
                        isMatched = false;
                    } else {
                        AbxLog.i("userId is matched. input: ".concat(newValue), true);
                        isMatched = true;
                    }
                }
            } else {
                isMatched = false;
            }

            // Properties are wiped and a new snapshot id issued only when a different user id
            // replaces an existing one. A first login keeps the anonymous properties.
            if (!CommonUtils.isNullOrEmpty(repository.getUserId()) && !isMatched) {
                UserPropertyStore store = repository.userPropertyStore;
                store.properties.clear();
                ((UserPropertyManager) store.propertyManager).clear();
                store.dataRegistry.put(new PersistentParam(StorageKey.STRING_USER_SNAPSHOT_ID, UUID.randomUUID().toString(),
                        5, UserPropertyStore.class.getName(), true));
            }

            // Converted with the PREFIX fix type, the same type applied to the user properties
            // below.
            Boolean isUserIdChanged = !isMatched;
            CommonUtils.FixType fixType = CommonUtils.FixType.PREFIX;
            params.put("abx:is_user_id_changed",
                    CommonUtils.getParseValueWithDataType(isUserIdChanged, fixType));
            event.params = params;

            // UserProperties is used only to build a JSON object holding abx:user_id, and its
            // propertiesJson is read directly.
            AdBrixRm.UserProperties usr = new AdBrixRm.UserProperties();
            usr.setAttrs("abx:user_id", userId);
            JSONObject properties = usr.propertiesJson;

            PendingQueue pendingQueue = new PendingQueue();
            // Read after the possible clear above rather than reusing user from the comparison.
            final PropertyModel currentProperties = ((UserPropertyProvider) ((ServiceContainer) repository.factory).userPropertyProvider).getCurrentUserProperty();
            JSONObject fixedProperties = CommonUtils.parseValueWithDataType(CommonUtils.truncate(properties,
                    ((ServiceContainer) repository.factory).config.maxPropertyKeys), fixType);

            Iterator<String> keys = fixedProperties.keys();
            // Counts existing properties against maxPropertyKeys. For example, max 100 with 99
            // stored lets only one new key through and logs the rest as over the limit.
            int propertiesMapCount = currentProperties.properties.size();
            while (keys.hasNext()) {
                final String key = keys.next();

                try {
                    final boolean existing = currentProperties.properties.containsKey(key);
                    // A key that already exists is always accepted because updating it does not
                    // grow the set. Only new keys count against maxPropertyKeys.
                    if (existing || propertiesMapCount < ((ServiceContainer) repository.factory).config.maxPropertyKeys) {
                        final Object value = fixedProperties.get(key);

                        pendingQueue.queue.offer(new KeyValue(key, value));
                        if (!existing) {
                            propertiesMapCount++;
                        }
                    } else {
                        AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + ((ServiceContainer) repository.factory).config.maxPropertyKeys, true);
                        continue;
                    }

                } catch (JSONException e) {
                    AbxLog.e("updateLocalUserProperties Error: ", e, true);
                }
            }
            AtomicBoolean isSaved = new AtomicBoolean(false);
            isSaved.getAndSet(repository.userPropertyStore.saveUserProperties(pendingQueue)); // 글로벌 유저 프로퍼티 데이터 업데이트.
            isSaved.get();

            // 이벤트 로그 key 생성
            String eventKey = RepositoryImpl.makeStringWithColon("abx", "login");

            // A null model ends the call with an Error before anything is buffered, although the
            // abx:user_id save above has already happened.
            final EventModel eventModel = repository.buildEventModel(event);
            if (eventModel == null) {
                AbxLog.e("repositoryImpl::logEvent error!! eventModel is null", true);
                if (CommonUtils.notNull(completion)) {
                    completion.handle(io.selvedex.sdk.domain.model.Error.of("repositoryImpl::logEvent error!! eventModel is null"));
                }
                return;
            }

            // 이벤트를 버퍼에 추가
            final FlushObserver iFlushObserver = ((ServiceContainer) repository.factory).buffer;
            // The login model goes to the container's buffer, not to repository.eventSender as
            // paged logging uses.
            if (CommonUtils.isNull(iFlushObserver)) {
                AbxLog.e("eventBuffer is null", true);
                if (CommonUtils.notNull(completion)) {
                    completion.handle(io.selvedex.sdk.domain.model.Error.of("eventBuffer is null"));
                }
                return;
            }

            LinkedList<EventModel> items = new LinkedList<>();
            items.add(eventModel);
            iFlushObserver.notifyListener(eventModel);
            // The caller's completion is handed to this send. No later path calls it, so every
            // result after this point comes through the buffer.
            iFlushObserver.sendBuffered(items, completion);

            //uuid update
            repository.dataRegistry.put(new PersistentParam(StorageKey.STRING_PREV_ID, event.nativeUUID, 5,
                    RepositoryImpl.class.getName(), true));

            // A null context only stops the in-app follow-up. The event and the new STRING_PREV_ID
            // are already stored at this point.
            final Context appContext = ((ServiceContainer) repository.factory).context;
            if (CommonUtils.isNull(appContext)) {
                AbxLog.e("context is null", true);
                return;
            }

            // On a user change, user_property_changed is logged and in-app messages are refetched.
            // The opener then shows any message triggered by abx:login. When the user is
            // unchanged, the login-triggered message is opened directly.
            if (!isMatched) {
                // user_property_changed 이벤트 로깅
                String userPropertyEventKey = RepositoryImpl.makeStringWithColon("abx", "user_property_changed");
                DfnInAppMessage dfnMessage = InAppMessageManagerHolder.INSTANCE.getInAppMessageByEventName(userPropertyEventKey);
                if (CommonUtils.notNull(dfnMessage)) {
                    AdBrixRm.openInAppMessage(dfnMessage.getCampaignId(), null);
                }

                // Logged through repository.logEvent, the same path saveUserProperty uses, unlike
                // the login event above, which went straight to the buffer.
                repository.logEvent(new EventRecord("abx", "user_property_changed", null, 0L, 0L));
                repository.fetchInAppMessage(true, new InAppMessageOpener(eventKey));
                return;
            }
            DfnInAppMessage dfnMessage = InAppMessageManagerHolder.INSTANCE.getInAppMessageByEventName(eventKey);
            if (CommonUtils.notNull(dfnMessage)) {
                AdBrixRm.openInAppMessage(dfnMessage.getCampaignId(), null);
            }
            return;
        }
    }

    /**
     * Runs the repository's clearAllActionHistory synchronously, the same call logout makes.
     */
    @Override
    public final void clearAllActionHistoryInLocalDB() {
        ((RepositoryImpl) manager).clearAllActionHistory();
    }

    /**
     * Delegates to the repository's checkDatabaseAsync with the caller's completion.
     */
    @Override
    public final void clearSyncedActionHistoryInLocalDB(Completion completion) {
        ((RepositoryImpl) manager).checkDatabaseAsync(completion);
    }

    @Override
    public final void runOnIdleTime() {
        // The unsent store is reached through the event sender, and the store's own scheduler
        // supplies the threshold used below.
        UnsentEventStore eventStore = ((RepositoryImpl) manager).eventSender.eventStore;
        FlushScheduler scheduler = eventStore.scheduler;
        // flatten merges all stored packages into one event list, used here only for its size.
        LinkedList events = UnsentEventStore.flatten(eventStore.getPackages());
        UUID.randomUUID().toString();
        // The scheduler timer is reset whenever events are waiting. An upload starts only once at
        // least threshold events are queued, and it takes all of them.
        if (!CommonUtils.isNullOrEmpty((Queue) events)) {
            AbxLog.d("EventQueue size : " + events.size(), true);
            scheduler.resetTimer();
            if (CommonUtils.isNullOrEmpty((Queue) events)) {
                AbxLog.d("packageQueue.eventModels is null or empty", true);
                return;
            }
            // Example: threshold 100 with 120 queued events uploads all 120 as one package. With
            // 99 queued, nothing is uploaded and only the timer is reset.
            if (events.size() >= scheduler.threshold) {
                AbxLog.d("Trying to upload " + scheduler.threshold + " events.", true);
                LogResultCompletion uploadCompletion = new LogResultCompletion();
                // The packages are flattened again rather than reusing events, so the upload takes
                // the store as it stands at this moment.
                LinkedList pendingEvents = UnsentEventStore.flatten(eventStore.getPackages());
                eventStore.upload(new EventPackage(pendingEvents), uploadCompletion);
            }
        }
    }

    /**
     * Runs on every activity resume. It may send a broadband-attribution datagram and detects push
     * opens. It then continues the current session, leaves a started session alone, or starts a
     * new one with the matching open event. Finally it makes sure the daily-open timer exists.
     */
    @Override
    public final void onResume(Activity activity) {
        SessionManager session = sessionManager;
        // The session manager's own apiClient is cast to RepositoryImpl to reach the data registry
        // used by the attribution step.
        RepositoryImpl repository = (RepositoryImpl) session.apiClient;

        // 브로드밴드 어트리뷰션: wifi 상태에서 GAID 를 설정된 주소로 전송한다.
        long broadbandActive = repository.dataRegistry.getLong(StorageKey.LONG_S3_CONFIG_SK_BROADBAND_ATTRIBUTION_ACTIVE, 0L);
        // Broadband attribution runs only when the flag is exactly 1, the last stored network is
        // "wifi" and a GAID is stored; otherwise nothing is sent.
        if (broadbandActive != 1L) {
            AbxLog.d("LONG_S3_CONFIG_SK_BROADBAND_ATTRIBUTION_ACTIVE is " + broadbandActive, true);
        } else if ("wifi".equals(repository.dataRegistry.getString(StorageKey.STRING_NETWORK, null))) {
            String gaid = repository.dataRegistry.getString(StorageKey.STRING_GAID, null);
            if (!CommonUtils.isNullOrEmpty(gaid)) {
                // 앞 12자리는 IP(3자리씩), 뒤 5자리는 포트
                String ipPort = repository.dataRegistry.getString(StorageKey.STRING_S3_CONFIG_SK_IP_PORT, "23919300801006000");
                String host;
                if (ipPort != null && ipPort.length() == 17) {
                    String ipDigits = ipPort.substring(0, 12);
                    String dottedIp = "";
                    int next;
                    // Each pass appends one 3-digit group and a dot, e.g. "192168000001" becomes
                    // "192.168.000.001." and the substring below drops the trailing dot, leaving
                    // 15 characters.
                    for (int i = 0; i < ipDigits.length(); i = next) {
                        next = i + 3;
                        dottedIp = dottedIp + ipDigits.substring(i, next) + ".";
                    }
                    host = dottedIp.substring(0, 15);
                } else {
                    // A stored value of any other length leaves host null here and port -1 below,
                    // and those values are still passed to UdpSender.
                    host = null;
                }
                int port;
                if (ipPort != null && ipPort.length() == 17) {
                    String portDigits = ipPort.substring(12, 17);
                    // A leading zero is dropped before parsing, e.g. "08080" parses "8080" as
                    // 8080, while "12345" parses as is.
                    port = Integer.parseInt(portDigits.charAt(0) == '0' ? portDigits.substring(1, 5) : portDigits);
                } else {
                    port = -1;
                }
                repository.dataRegistry.getInt(StorageKey.INT_S3_CONFIG_SK_PING_PERIOD_SECOND, 300);
                int pingVersion = repository.dataRegistry.getInt(StorageKey.INT_S3_CONFIG_SK_PING_VERSION, 1);
                // The payload is a fixed string, so its encoded length, and with it the 4-digit
                // length field, is the same on every call.
                String encodedPayload = Base64Encoder.encode("\"os\":\"0\",\"ccode\":\"C03000\"");
                // The datagram is a 4-digit zero-padded ping version, then the GAID, then the
                // 4-digit zero-padded length of the encoded payload, then the payload. For
                // example, version 1 with a 36-character payload gives "0001" + gaid + "0036" +
                // payload.
                String message = String.format("%04d", Integer.valueOf(pingVersion)) + gaid
                        + String.format("%04d", Integer.valueOf(encodedPayload.length())) + encodedPayload;
                // Sent on its own thread because Android rejects network I/O on the main thread,
                // and onResume runs there.
                new Thread(new UdpSender(host, message, port)).start();
            }
        }

        // Push-open detection needs a non-null activity, intent and action. A missing piece is
        // logged, and the resume is treated as a normal open.
        boolean isAppOpenedWithPushNotification = false;

        if (activity == null) {
            AbxLog.i("activity is null", true);
        } else {
            Intent intent = activity.getIntent();
            if (intent == null) {
                AbxLog.i("intent is null", true);
            } else {
                String action = intent.getAction();
                if (CommonUtils.isNullOrEmpty(action)) {
                    AbxLog.i("intent action is null", true);
                } else {
                    // Remote and local push clicks both count as push opens for the broadcast and
                    // extra stripping, but only a remote one can start a push_open session.
                    if ("com.igaworks.v2.core.pushServiceImplement.REMOTE_PUSH_OPEN_CLICKED".equals(action) ||
                            "com.igaworks.v2.core.pushServiceImplement.LOCAL_PUSH_OPEN_CLICKED".equals(action)
                    ) { // Push 로 부터 실행되었으면
                        isAppOpenedWithPushNotification = true;
                    }
                }
            }

        }
        // Stays empty unless the push payload parses, which keeps isPushOpenEvent false when the
        // data is missing or malformed.
        Map pushNotificationEventParamMap = new HashMap<>();
        boolean isPushOpenEvent;
        if (isAppOpenedWithPushNotification) {
            Intent intentForPush = activity.getIntent();

            String pushRemoteData;
            String campaignId = "";
            String stepId = "";
            String cycleTime = "";
            // Fields missing from the payload default to "" and the revision number to -1.
            int campaignRevisionNo = -1;

            JSONObject jsonResult = new JSONObject();
            if (intentForPush == null) {
                AbxLog.i("intent is null", true);
            } else {
                Bundle bundle = intentForPush.getExtras();
                if (bundle == null) {
                    AbxLog.i("intent extras is null", true);
                } else {
                    pushRemoteData = intentForPush.getExtras().getString("abx:gf:fcm");
                    if (CommonUtils.isNullOrEmpty(pushRemoteData)) {
                        AbxLog.i("PUSH_REMOTE_DATA is null or empty", true);
                    } else {
                        try {
                            // The map is assigned only after all four fields are put, so a
                            // JSONException at any step leaves it empty and no push_open is sent.
                            JSONObject jsonObject = new JSONObject(pushRemoteData);

                            if (jsonObject.has("abx:gf:campaign_id")) {
                                campaignId = jsonObject.getString("abx:gf:campaign_id");
                            }

                            if (jsonObject.has("abx:gf:cycle_time")) {
                                cycleTime = jsonObject.getString("abx:gf:cycle_time");
                            }

                            if (jsonObject.has("abx:gf:step_id")) {
                                stepId = jsonObject.getString("abx:gf:step_id");
                            }

                            if (jsonObject.has("abx:gf:campaign_revision_no")) {
                                // getInt throws JSONException when the revision number is not
                                // numeric, which also leaves the map empty.
                                campaignRevisionNo = jsonObject.getInt("abx:gf:campaign_revision_no");
                            }

                            jsonResult.put("abx:gf:campaign_id", campaignId)
                                    .put("abx:gf:step_id", stepId)
                                    .put("abx:gf:campaign_revision_no", campaignRevisionNo)
                                    .put("abx:gf:cycle_time", cycleTime);

                            pushNotificationEventParamMap = CommonUtils.getMapFromJSONObject(jsonResult);
                        } catch (JSONException e) {
                            AbxLog.e(e,true);
                        }
                    }
                }

            }
            // activity is non-null here, because isAppOpenedWithPushNotification is set only
            // inside the non-null branches above.
            Intent intent = activity.getIntent();
            String action = intent.getAction();

            // Re-targets the launching intent at AbxPushReceiver while keeping its action, so the
            // receiver sees the same push-open action and extras.
            intent.setClass(activity.getApplicationContext(), AbxPushReceiver.class);
            intent.setAction(action);
            // The broadcast goes out on every push open, remote or local, before the extras are
            // stripped, so the receiver still sees abx:gf:fcm.
            activity.sendBroadcast(intent);
            AbxLog.i("broadcast to AbxPushReceiver", true);

            // 원격 푸시로 열리고 캠페인 정보가 있을 때만 push_open 으로 세션을 시작한다.
            isPushOpenEvent = "com.igaworks.v2.core.pushServiceImplement.REMOTE_PUSH_OPEN_CLICKED".equals(activity.getIntent().getAction()) && !CommonUtils.isNullOrEmpty(pushNotificationEventParamMap);

            // Stripping abx:gf:fcm means a later resume on the same intent parses no campaign
            // data, so the param map stays empty and push_open is not sent a second time.
            Intent intentRemovingExtra = activity.getIntent();
            intentRemovingExtra.removeExtra("abx:gf:fcm");
            intentRemovingExtra.removeExtra("bigPushProperties");
            intentRemovingExtra.removeExtra("bigPictureProperties");
            activity.setIntent(intentRemovingExtra);
        } else {
            isPushOpenEvent = false;
        }

        // A live end_session timer means onPause ran less than 60 s ago. Cancelling it keeps the
        // current session, and no open event is sent.
        if (session.sessionTimer != null) {
            // 이전 세션이 아직 끝나지 않았으므로 end_session 타이머만 취소한다.
            AbxLog.w("SessionAutoEventTimer is cancelled", true);
            CommonUtils.cancelTimerTask(session.sessionTimerTask);
            session.sessionTimerTask = null;
            CommonUtils.cancelTimer(session.sessionTimer);
            session.sessionTimer = null;

            if (isAppOpenedWithPushNotification) {
                Intent removingIntent = activity.getIntent();
                removingIntent.removeExtra("abx:gf:fcm");
                removingIntent.removeExtra("bigPushProperties");
                removingIntent.removeExtra("bigPictureProperties");
                activity.setIntent(removingIntent);
            }

            AbxLog.d("timer is not null", true);
        } else if (session.sessionState.isSessionStarted.get()) {
            // A session already marked as started is left as is: there is no timer to cancel and
            // no open event is sent.
            AbxLog.d("isSessionStarted", true);
        } else {
            // A created session id that differs from the last ended one means end_session for that
            // session was never sent. It is sent now, before any new open event.
            if (!CommonUtils.isNullOrEmpty(session.lastCreatedSessionId) && !session.lastCreatedSessionId.equals(session.lastEndSessionId)) {
                // 이전 세션에서 end_session 을 아직 보내지 않은 것으로 판단되면 여기서 먼저 end_session 부터 보낸다.
                EventRecord endSessionEvent = new EventRecord("abx", "end_session", null, 0L, session.lastSessionEndTime - session.lastSessionCreatedTime);
                // isEndSessionSentLast is persisted so the catch-up end_session is sent at most
                // once, even across restarts.
                if (!session.isEndSessionSentLast) {
                    // The created id becomes the ended id, so the id comparison that led here is
                    // false on later resumes.
                    String lastEndSessionId = session.lastEndSessionId = session.lastCreatedSessionId;
                    session.dataRegistry.put(new PersistentParam(StorageKey.STRING_LAST_END_SESSION_ID, lastEndSessionId, 5,
                            SessionManager.class.getName(), true));

                    ArrayList observers = session.observers;
                    // The constructor registered this handler in the same list, so the catch-up
                    // end_session is logged through update() like other session events.
                    int size = observers.size();
                    int index = 0;
                    while (index < size) {
                        Object observer = observers.get(index);
                        index++;
                        ((IObserver) observer).update(endSessionEvent);
                    }
                    // Cleared before one of the open events below begins the new session.
                    session.sessionState.isSessionStarted.set(false);
                    session.isEndSessionSentLast = true;
                    session.dataRegistry.put(new PersistentParam(StorageKey.BOOLEAN_IS_END_SESSION_SENT_LAST,
                            Boolean.TRUE, 5, SessionManager.class.getName(), true));
                }
            }
            DataRegistry firstOpenRegistry = session.firstOpenHandler.dataRegistry;
            StorageKey lastFirstOpenIdKey = StorageKey.STRING_LAST_FIRSTOPEN_ID;
            // No stored first-open id means this install has not sent first_open under the current
            // storage. Whether a V1 database exists decides between first_open and migration.
            if (firstOpenRegistry.getString(lastFirstOpenIdKey, null) == null) {
                V1Migrator migrator = session.v1Migrator;
                if (!((V1Database) migrator.v1Storage).exists()) {
                    // V1 데이터가 없으면 first_open 을 보낸다.
                    ServiceContainer container = (ServiceContainer) session.firstOpenHandler.factory;
                    InstallReferrerClient.newBuilder(container.context).build();
                    HashMap<String, Object> derivedData = new HashMap<>();
                    DataRegistry dataRegistry = container.dataRegistry;
                    // Values not yet recorded go out as -1 for the two timestamps, 0 for the two
                    // ints and null for the strings.
                    long marketInstallBtnClicked = dataRegistry.getLong(StorageKey.LONG_MARKET_INSTALL_BTN_CLICKED, -1L);
                    long appInstallStart = dataRegistry.getLong(StorageKey.LONG_APP_INSTALL_START, -1L);
                    int appInstallCompleted = dataRegistry.getInt(StorageKey.INT_APP_INSTALL_COMPLETED, 0);
                    String referrer = dataRegistry.getString(StorageKey.STRING_REFERRER, null);
                    int appFirstOpen = dataRegistry.getInt(StorageKey.INT_APP_FIRST_OPEN, 0);
                    String clickAdkey = dataRegistry.getString(StorageKey.STRING_CLICK_ADKEY, null);
                    derivedData.put("abx:market_install_btn_clicked", marketInstallBtnClicked);
                    derivedData.put("abx:app_install_start", appInstallStart);
                    derivedData.put("abx:app_install_completed", appInstallCompleted);
                    derivedData.put("abx:referrer", referrer);
                    derivedData.put("abx:app_first_open", appFirstOpen);
                    derivedData.put("abx:click_adkey", clickAdkey);

                    AbxLog.d("FirstOpen start", true);
                    EventRecord sessionEvent = session.beginSessionWithPayload(derivedData, "first_open");
                    AbxLog.d("FirstOpen finished successfully", true);

                    FirstOpenHandler firstOpenHandler = session.firstOpenHandler;
                    // The first_open event built by beginSessionWithPayload is passed to
                    // FirstOpenTask on its own thread, so onResume does not wait for it.
                    new Thread(new FirstOpenTask(firstOpenHandler, sessionEvent)).start();
                    // The launching intent's abx parameters are stripped using the stored app key,
                    // the same step taken after a new deeplink_open.
                    SelvedexUtils.stripAbxParamsFromIntent(activity, session.dataRegistry.getString(StorageKey.STRING_APPKEY, null));
                } else {
                    // BOOLEAN_IS_MIGRATED makes the key and property copy run once. The event copy
                    // and table drops below run every time this branch is reached.
                    if (!migrator.dataRegistry.getBoolean(StorageKey.BOOLEAN_IS_MIGRATED, false)) {
                        AbxLog.d("Migration V1 to V2 is available. Start migrating!", true);
                        String adId = ((V1Database) migrator.v1Storage).getString("abx_generated_device_id");
                        String uuid = ((V1Database) migrator.v1Storage).getString("uuid");
                        String lastFirstOpenId = ((V1Database) migrator.v1Storage).getString("last_firstopen_id");
                        String lastDeeplinkId = ((V1Database) migrator.v1Storage).getString("last_deeplink_id");
                        String lastOpenId = ((V1Database) migrator.v1Storage).getString("last_open_id");
                        String dailyFirstOpenPrevDate = ((V1Database) migrator.v1Storage).getString("daily_first_open_prev_date");
                        String registrationId = ((V1Database) migrator.v1Storage).getString("registration_id");
                        // Boolean.parseBoolean yields true only for "true" in any case, and false
                        // for null, so a missing V1 flag migrates as false.
                        boolean pushEnable = Boolean.parseBoolean(((V1Database) migrator.v1Storage).getString("push_enable"));
                        boolean pushEnableOs = Boolean.parseBoolean(((V1Database) migrator.v1Storage).getString("push_enable_os"));
                        String userProfile = ((V1Database) migrator.v1Storage).getString("abx:userProfile");
                        StorageKey uuidKey = StorageKey.STRING_UUID;
                        migrator.dataRegistry.getString(uuidKey, null);
                        String currentLastFirstOpenId = migrator.dataRegistry.getString(lastFirstOpenIdKey, null);
                        StorageKey lastDeeplinkIdKey = StorageKey.STRING_LAST_DEEPLINK_ID;
                        String currentLastDeeplinkId = migrator.dataRegistry.getString(lastDeeplinkIdKey, null);
                        StorageKey lastOpenIdKey = StorageKey.STRING_LAST_OPEN_ID;
                        String currentLastOpenId = migrator.dataRegistry.getString(lastOpenIdKey, null);
                        StorageKey dailyFirstOpenPrevDateKey = StorageKey.STRING_DAILY_FIRST_OPEN_PREV_DATE;
                        String currentDailyFirstOpenPrevDate = migrator.dataRegistry.getString(dailyFirstOpenPrevDateKey, null);
                        StorageKey registrationIdKey = StorageKey.STRING_REGISTRATION_ID;
                        String currentRegistrationId = migrator.dataRegistry.getString(registrationIdKey, null);
                        StorageKey pushEnableKey = StorageKey.BOOLEAN_IS_PUSH_ENABLE;
                        Boolean currentPushEnable = migrator.dataRegistry.getBooleanOrNull(pushEnableKey);
                        StorageKey pushEnableOsKey = StorageKey.BOOLEAN_IS_PUSH_ENABLE_OS;
                        Boolean currentPushEnableOs = migrator.dataRegistry.getBooleanOrNull(pushEnableOsKey);
                        // adId is written only when non-empty, and uuid is always overwritten.
                        // Every other V1 value is copied only when the V2 key is still null, so
                        // existing V2 data wins.
                        if (!CommonUtils.isNullOrEmpty(adId)) {
                            migrator.dataRegistry.put(new PersistentParam(StorageKey.STRING_ADID, adId, 5,
                                    V1Migrator.class.getName(), true));
                            AbxLog.d("Migrated adId = " + adId, true);
                        }
                        migrator.dataRegistry.put(new PersistentParam(uuidKey, uuid, 5, V1Migrator.class.getName(), true));
                        AbxLog.d("Migrated uuid = " + uuid, true);
                        if (currentLastFirstOpenId == null) {
                            migrator.dataRegistry.put(new PersistentParam(lastFirstOpenIdKey, lastFirstOpenId, 5, V1Migrator.class.getName(),
                                    true));
                            AbxLog.d("Migrated last_firstopen_id = " + lastFirstOpenId, true);
                        }
                        if (currentLastDeeplinkId == null) {
                            migrator.dataRegistry.put(new PersistentParam(lastDeeplinkIdKey, lastDeeplinkId, 5, V1Migrator.class.getName(), true));
                            AbxLog.d("Migrated last_deeplink_id = " + lastDeeplinkId, true);
                        }
                        if (currentLastOpenId == null) {
                            migrator.dataRegistry.put(new PersistentParam(lastOpenIdKey, lastOpenId, 5, V1Migrator.class.getName(),
                                    true));
                            AbxLog.d("Migrated last_open_id = " + lastOpenId, true);
                        }
                        if (currentDailyFirstOpenPrevDate == null) {
                            migrator.dataRegistry.put(new PersistentParam(dailyFirstOpenPrevDateKey, dailyFirstOpenPrevDate, 5, V1Migrator.class.getName(),
                                    true));
                            AbxLog.d("Migrated daily_first_open_prev_date = " + dailyFirstOpenPrevDate, true);
                        }
                        if (currentRegistrationId == null) {
                            migrator.dataRegistry.put(new PersistentParam(registrationIdKey, registrationId, 5, V1Migrator.class.getName(),
                                    true));
                            AbxLog.d("Migrated registration_id = " + registrationId, true);
                        }
                        if (currentPushEnable == null) {
                            migrator.dataRegistry.put(new PersistentParam(pushEnableKey, Boolean.valueOf(pushEnable), 5,
                                    V1Migrator.class.getName(), true));
                            AbxLog.d("Migrated is_push_enable = " + pushEnable, true);
                        }
                        if (currentPushEnableOs == null) {
                            migrator.dataRegistry.put(new PersistentParam(pushEnableOsKey, Boolean.valueOf(pushEnableOs), 5,
                                    V1Migrator.class.getName(), true));
                            AbxLog.d("Migrated is_push_enable_os = " + pushEnableOs, true);
                        }
                        // An empty or missing V1 profile skips the property step, but
                        // BOOLEAN_IS_MIGRATED is still set below.
                        if (userProfile != null && !userProfile.equals("")) {
                            try {
                                PropertyModel currentProperty = migrator.userPropertySource.getUserProperty();
                                JSONObject profileJson = new JSONObject(userProfile);
                                // With no V2 properties, V1 properties and the V1 snapshot id are
                                // imported wholesale. Otherwise they are merged only when the V2
                                // user_id, without its "string:" prefix, equals the V1 user_id.
                                if (currentProperty.properties.isEmpty()) {
                                    migrator.importUserProperties(profileJson);
                                    String snapshotId = ((V1Database) migrator.v1Storage).getString("user_snapshot_id");
                                    migrator.dataRegistry.put(new PersistentParam(StorageKey.STRING_USER_SNAPSHOT_ID, snapshotId,
                                            5, V1Migrator.class.getName(), true));
                                } else {
                                    // 같은 유저일 때만 V1 유저 프로퍼티를 합친다.
                                    String currentUserId;
                                    if (currentProperty.properties.containsKey("user_id")) {
                                        currentUserId = (String) currentProperty.properties.get("user_id");
                                    } else {
                                        currentUserId = null;
                                    }
                                    if (currentUserId != null) {
                                        currentUserId = currentUserId.replace("string:", "");
                                    }
                                    // A V1 profile without user_id never merges, because
                                    // equals(null) is false.
                                    String v1UserId = profileJson.has("user_id") ? profileJson.getString("user_id") : null;
                                    if (currentUserId != null && currentUserId.equals(v1UserId)) {
                                        migrator.mergeUserProperties(profileJson);
                                    }
                                }
                            } catch (JSONException e) {
                                AbxLog.e(e, true);
                            }
                            // The post-migration property set is logged with an indent of one
                            // space per nesting level.
                            PropertyModel migratedProperty = migrator.userPropertySource.getUserProperty();
                            try {
                                AbxLog.d("UserProperties after migration = " + migratedProperty.getJson().toString(1), true);
                            } catch (JSONException e) {
                                AbxLog.e(e, true);
                            }
                        }
                        // Set after the property step even when parsing failed, so a profile that
                        // fails to parse is not tried again on later resumes.
                        migrator.dataRegistry.put(new PersistentParam(StorageKey.BOOLEAN_IS_MIGRATED, Boolean.TRUE, 5,
                                V1Migrator.class.getName(), true));
                    }
                    AbxLog.d("V1 event migration is available. Start migrating!", true);
                    V1Database v1Database = (V1Database) migrator.v1Storage;
                    // The event holder passed to EventPackage. It stays empty when the V1 database
                    // handle is null.
                    ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue<>();
                    SQLiteDatabase v1Db = v1Database.database;
                    EventPackage v1EventPackage;
                    if (v1Db == null) {
                        v1EventPackage = new EventPackage(queue);
                    } else {
                        Cursor cursor = null;
                        try {
                            // V1 events are read oldest first by id. Rows with empty data are
                            // skipped. Any exception stops reading, but events read before it are
                            // still migrated.
                            cursor = v1Db.query("events", new String[]{"id", "data"},
                                    null, null, null, null, "id ASC", null);
                            while (cursor.moveToNext()) {
                                String data = cursor.getString(1);
                                if (CommonUtils.isNullOrEmpty(data)) {
                                    continue;
                                }
                                // Each row's JSON is converted to the V2 layout before the
                                // EventModel is built from it.
                                queue.offer(EventModel.fromJson(V1Database.convertToV2Json(new JSONObject(data))));
                            }
                        } catch (JSONException e) {
                            AbxLog.e(e, true);
                        } catch (SQLiteException e) {
                            AbxLog.w("getValue from events failed: " + e.getMessage(), true);
                        } catch (StackOverflowError e) {
                            // StackOverflowError is an Error, not an Exception, so it needs its
                            // own clause to be logged here instead of leaving onResume.
                            AbxLog.w("getValue from events failed: " + e.getMessage(), true);
                        } catch (RuntimeException e) {
                            AbxLog.w("getValue from events failed: " + e.getMessage(), true);
                        } finally {
                            // The finally clause closes the cursor on every exit from the try,
                            // including after a caught error.
                            CursorUtils.close(cursor);
                        }
                        v1EventPackage = new EventPackage(queue);
                    }
                    UnsentEventStore eventStore = migrator.unsentEventStore;
                    try {
                        LinkedList packages = new LinkedList<>();
                        // Pending V2 events are read back from the store and rewrapped in a
                        // package so both sides can be flattened together.
                        LinkedList v2Events = UnsentEventStore.flatten(eventStore.getPackages());
                        EventPackage v2EventPackage = new EventPackage(v2Events);
                        // V1 events go in front of the pending V2 events, so the merged store
                        // keeps V1 events first.
                        packages.offer(v1EventPackage);
                        packages.offer(v2EventPackage);
                        LinkedList mergedEvents = UnsentEventStore.flatten(packages);
                        EventPackage mergedPackage = new EventPackage(mergedEvents);
                        // savePackage writes the merged list in place of the stored one. Any
                        // exception is logged and onResume continues.
                        eventStore.savePackage(mergedPackage);
                        AbxLog.d("Merging v1 events and v2 events is finished. EventQueue Size : " + mergedPackage.toString(),
                                true);
                    } catch (Exception e) {
                        AbxLog.e(e, true);
                    }
                    V1Database oldDatabase = (V1Database) migrator.v1Storage;
                    SQLiteDatabase oldDb = oldDatabase.database;
                    if (oldDb != null) {
                        // Both V1 tables are dropped after the copy. exists() is then expected to
                        // be false, and the log reports whether it is.
                        oldDb.execSQL("DROP TABLE IF EXISTS string_store");
                        oldDatabase.database.execSQL("DROP TABLE IF EXISTS events");
                        if (!oldDatabase.exists()) {
                            AbxLog.d("V1 Database is deleted!", true);
                        } else {
                            AbxLog.e("V1 Database is not deleted!", true);
                        }
                    }
                    // After migration the session starts as basic_open, not first_open.
                    session.beginSessionWithPayload(null, "basic_open");
                }
            } else if (SelvedexUtils.isDeeplinkActivity(activity, session.dataRegistry)) {
                // Called here with true and below with false. The first result is parsed into the
                // payload, and the second is passed as a string to the deeplink observers.
                Uri uri = SelvedexUtils.getDeeplinkUri(activity, true);

                if (uri == null) {
                    AbxLog.d("deeplink uri is null", true);
                    session.beginSessionWithPayload(null, "basic_open");
                } else {
                    // The parsed map serves both as the duplicate-check input and as the
                    // deeplink_open parameters.
                    HashMap derivedData = SelvedexUtils.parseDeeplinkPayload(uri.toString());
                    // A deeplink seen before starts a basic_open session instead of a second
                    // deeplink_open.
                    if (session.deeplinkDuplicateChecker.isDuplicatedDeeplink(derivedData)) {
                        session.beginSessionWithPayload(null, "basic_open");
                    } else {
                        session.beginSessionWithPayload(derivedData, "deeplink_open");
                        Uri original = SelvedexUtils.getDeeplinkUri(activity, false);
                        if (original == null) {
                            AbxLog.d("deeplink uri is null", true);
                        } else {
                            // Deeplink observers are notified and the abx parameters are stripped
                            // only when the deeplink opened a new session.
                            ObserverList observerList = ListHolder.INSTANCE;
                            String deeplink = original.toString();
                            ArrayList observers = observerList.observers;
                            int size = observers.size();
                            int index = 0;
                            while (index < size) {
                                Object observer = observers.get(index);
                                index++;
                                ((IObserver) observer).update(deeplink);
                            }
                            SelvedexUtils.stripAbxParamsFromIntent(activity,
                                    session.dataRegistry.getString(StorageKey.STRING_APPKEY, null));
                        }
                    }
                }
            } else if (isPushOpenEvent) { // push notification 을 클릭한 경우.
                // push_open carries the four campaign fields parsed from the push payload above.
                session.beginSessionWithPayload(pushNotificationEventParamMap, "push_open");
            } else {
                // Any resume that matches none of the cases above starts basic_open, including a
                // local push open.
                session.beginSessionWithPayload(null, "basic_open");
            }
        }

        DailyFirstOpenGenerator generator = periodicTimerManager;
        Reference timerReference = generator.timerReference;
        // A new daily timer is made only when none exists or the weak reference was cleared.
        // generator.timer and generator.timerTask keep strong references so the weak ones are not
        // cleared at once.
        if (timerReference == null || timerReference.get() == null) {
            Timer timer = (Timer) (generator.timerReference = new WeakReference<>(new Timer())).get();
            generator.timer = timer;
            // The lock on the new timer guards only this setup, and the timer field is read again
            // inside it.
            synchronized (timer) {
                TimerTask task = generator.timerTask = (TimerTask) (generator.timerTaskReference = new WeakReference<>(new DailyFirstOpenTask(generator))).get();
                Timer currentTimer = generator.timer;
                if (currentTimer != null) {
                    try {
                        // The first DailyFirstOpenTask runs 60 s after resume. If scheduling
                        // throws, the generator is cancelled rather than left half set up.
                        currentTimer.schedule(task, 60000L);
                    } catch (Exception e) {
                        AbxLog.w(e, true);
                        generator.cancel();
                    }
                }
            }
        }
    }

    /**
     * Logs abx:logout with the previous user id, after wiping user properties, local action
     * history and user-scoped in-app data. The wipe happens even when the skip filter later blocks
     * the event, but not when the name filter blocks it first.
     */
    @Override
    public final void logout(Completion completion) {
        RepositoryImpl repository = (RepositoryImpl) manager;
        EventRecord event = new EventRecord("abx", "logout", null, 0L, 0L);

        boolean isFiltered = repository.eventNameFilter.isEventNameFiltered(event.name, event.origin);

        if (isFiltered) {
            if (CommonUtils.notNull(completion)) {
                completion.handle(io.selvedex.sdk.domain.model.Error.of("event is blocked"));
            }
            return;
        } else {
            // Read before the properties are cleared below, so it still holds the logged-in id.
            String oldUserId = repository.getUserId();
            // is_user_id_changed is true whenever a user id was set before logout, and
            // prev_user_id records it.
            boolean isUserIdChanged = (!CommonUtils.isNullOrEmpty(oldUserId));

            JSONObject attr = new JSONObject();
            try {
                // A null oldUserId makes JSONObject.put remove the key, so abx:prev_user_id is
                // then absent and is_user_id_changed is false.
                attr.put("abx:is_user_id_changed", isUserIdChanged);
                attr.put("abx:prev_user_id", oldUserId);

            } catch (JSONException e) {
                // A JSONException is only logged, and the event still goes out with whichever
                // attributes were put.
                AbxLog.e("parsing error: ", e, true);

            }

            event.params = CommonUtils.getMapFromJSONObject(CommonUtils.parseValueWithDataType(attr,
                    CommonUtils.FixType.PREFIX));

            // user property 모두 삭제
            UserPropertyStore store = repository.userPropertyStore;
            store.properties.clear();
            ((UserPropertyManager) store.propertyManager).clear();
            store.dataRegistry.put(new PersistentParam(StorageKey.STRING_USER_SNAPSHOT_ID, UUID.randomUUID().toString(), 5,
                    UserPropertyStore.class.getName(), true));
            //action history database에 있는 데이터도 삭제
            repository.clearAllActionHistory();
            //유저 대상 In App Msg 와 트리거도 삭제
            InAppMessageRepository dao = repository.inAppMessageDao;
            // A missing DAO skips the in-app cleanup, and logout continues with the remaining
            // steps.
            if (dao == null) {
                AbxLog.w("inAppMessageDAO is null", false);
            } else {
                try {
                    AbxLog.w("deleteAllUserInAppMessageDBContents", false);
                    // Only rows whose identifier type is "user_id" are removed from the three
                    // in-app tables. Device-scoped campaigns stay.
                    AbxLog.d("deleteAllUserInAppMessageTable: Deleted row count = " + dao.dbHelper.getWritableDatabase()
                            .delete("InAppMessage", "InAppIdentifierType=?", new String[]{"user_id"}), true);
                    AbxLog.d("deleteAllUserTriggersTable: Deleted row count = " + dao.dbHelper.getWritableDatabase()
                            .delete("Triggers", "TriggersIdentifierType=?", new String[]{"user_id"}), true);
                    AbxLog.d("deleteAllUserAvailableTimeTable: Deleted row count = " + dao.dbHelper.getWritableDatabase()
                            .delete("AvailableTime", "AvailableIdentifierType=?", new String[]{"user_id"}), true);
                    // Expiry and checksum are reset because they no longer describe the remaining
                    // rows.
                    dao.dataRegistry.put(new PersistentParam(StorageKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY,
                            Integer.valueOf(0), 5, InAppMessageRepository.class.getName(), true));
                    dao.dataRegistry.put(new PersistentParam(StorageKey.STRING_IN_APP_MESSAGE_CHECKSUM, null, 5,
                            InAppMessageRepository.class.getName(), true));
                } catch (Exception e) {
                    // Any database error is logged, and logout continues with the in-app lookup
                    // and the send.
                    AbxLog.e(e, true);
                }
            }

            String eventKey = RepositoryImpl.makeStringWithColon("abx", "logout");
            DfnInAppMessage dfnMessage = InAppMessageManagerHolder.INSTANCE.getInAppMessageByEventName(eventKey);
            if (CommonUtils.notNull(dfnMessage)) {
                AdBrixRm.openInAppMessage(dfnMessage.getCampaignId(), null);
            }

            // A skipped logout still opens the matching in-app message above but reports "event is
            // blocked" to the caller.
            if (repository.skipEventFilter.isSkipEvent(event)) {
                if (CommonUtils.notNull(completion)) {
                    completion.handle(io.selvedex.sdk.domain.model.Error.of("event is blocked"));
                }
                return;
            }

            EventModel eventModel = repository.buildEventModel(event);
            if (eventModel == null) {
                AbxLog.e("repositoryImpl::logEvent error!! eventModel is null", true);
                if (CommonUtils.notNull(completion)) {
                    completion.handle(io.selvedex.sdk.domain.model.Error.of("repositoryImpl::logEvent error!! eventModel is null"));
                }
                return;
            }

            // 이벤트를 버퍼에 추가
            FlushObserver iFlushObserver = ((ServiceContainer) repository.factory).buffer;
            // As in login, the event goes to the container's buffer, and the caller's completion
            // is handed to that send.
            if (CommonUtils.isNull(iFlushObserver)) {
                AbxLog.e("eventBuffer is null", true);
                if (CommonUtils.notNull(completion)) {
                    completion.handle(io.selvedex.sdk.domain.model.Error.of("eventBuffer is null"));
                }
                return;
            }

            LinkedList<EventModel> items = new LinkedList<>();
            items.add(eventModel);
            iFlushObserver.notifyListener(eventModel);
            iFlushObserver.sendBuffered(items, completion);

            //uuid update
            repository.dataRegistry.put(new PersistentParam(StorageKey.STRING_PREV_ID, event.nativeUUID, 5,
                    RepositoryImpl.class.getName(), true));

            final Context appContext = ((ServiceContainer) repository.factory).context;
            if (CommonUtils.isNull(appContext)) {
                AbxLog.e("context is null", true);
                return;
            }
        }
    }

    /**
     * Forwards an activity to the deeplink handler unless it is a deeplink activity arriving
     * before a session has started.
     */
    @Override
    public final void deeplink(Activity activity) {
        try {
            // 세션 시작 전에는 딥링크 액티비티 호출을 무시한다.
            SessionManager session = sessionManager;
            // Deeplink activities are ignored until a session has started, because onResume
            // reports that deeplink as deeplink_open. Exceptions are logged, not thrown.
            if (SelvedexUtils.isDeeplinkActivity(activity, session.dataRegistry) && !session.sessionState.isSessionStarted.get()) {
                return;
            }
            // Activities that are not deeplinks are forwarded whether or not a session has
            // started.
            deepLinkManager.sendActivityDeeplink(activity);
        } catch (Exception e) {AbxLog.e(e,true);}
    }

    @Override
    public final void deeplinkWithIntent(Intent intent) {

        try{
            // 세션 시작 전에는 딥링크 인텐트 호출을 무시한다.
            SessionManager session = sessionManager;
            // Deeplink intents are ignored until a session has started. Exceptions are logged, not
            // thrown.
            if (SelvedexUtils.isDeeplinkIntent(intent, session.dataRegistry) && !session.sessionState.isSessionStarted.get()) {
                return;
            }
            // As in deeplink(), intents that are not deeplinks are forwarded regardless of session
            // state.
            deepLinkManager.sendIntentDeeplink(intent);
        } catch (Exception e){
            AbxLog.e(e,true);
        }

    }

    /**
     * Writes the parameter straight into the container's data registry, with no checks made here.
     */
    @Override
    public final void putDataRegistry(PersistentParam param) {
        ((ServiceContainer) core).dataRegistry.put(param);
    }

    @Override
    public final void deleteUserData(String appKey, SdkStopCallback callback) {
        AbxLog.d("Delete user data api called!", true);
        // DeleteTask receives the repository client, app key and callback, and runDelete runs on
        // the calling thread.
        DeleteTask deleteTask = new DeleteTask(manager,appKey,callback);
        deleteTask.runDelete();
    }

    @Override
    public final void restartSdk(String appKey, boolean isChildDirected, SdkRestartCallback callback) {
        AbxLog.d("Restart SDK api called!", true);
        // RestartTask receives the same client and key plus the child-directed flag, and
        // runRestart runs on the calling thread.
        RestartTask restartTask = new RestartTask(manager,appKey,isChildDirected,callback);
        restartTask.runRestart();
    }

    /**
     * Forwards all four arguments to the repository's fetchActionHistoryAsync.
     */
    @Override
    public final void fetchActionHistoryFromServer(ActionHistoryIdType type, List originList, String startTime, Completion completion) {
        ((RepositoryImpl) manager).fetchActionHistoryAsync(type, originList, startTime, completion);
    }

    /**
     * The raw push data string is handed to the repository's savePushNotificationAsync.
     */
    @Override
    public final void insertPushData(String pushData) {
        ((RepositoryImpl) manager).savePushNotificationAsync(pushData);
    }

    /**
     * limit and offset are passed through to the repository's getActionHistoryPageAsync, which
     * pages the stored history.
     */
    @Override
    public final void getActionHistory(int limit, int offset, List originList, Completion completion) {
        ((RepositoryImpl) manager).getActionHistoryPageAsync(limit, offset, originList, completion);
    }

    @Override
    public final void getAllActionHistory(List originList,  Completion completion) {
        ((RepositoryImpl) manager).getActionHistoryListAsync(originList, completion);
    }

    /**
     * Forwards all four arguments to the repository's saveActionHistoryAsync.
     */
    @Override
    public final void deleteActionHistory(String jsonParams, String origin, long limitTime, Completion completion) {
        ((RepositoryImpl) manager).saveActionHistoryAsync(jsonParams, origin, limitTime, completion);
    }

    /**
     * Forwards the completion, id type and origin string to the repository's
     * sendActionHistoryAsync.
     */
    @Override
    public final void deleteAllActionHistory(Completion completion, ActionHistoryIdType type, String originList) {
        ((RepositoryImpl) manager).sendActionHistoryAsync(completion, type, originList);
    }

    /**
     * The same repository call login makes after a user change, where isAppUpdated is true.
     */
    @Override
    public final void fetchInAppMessage(boolean isAppUpdated, Completion completion) {
        ((RepositoryImpl) manager).fetchInAppMessage(isAppUpdated, completion);
    }

    /**
     * Reads every stored campaign with its triggers and returns them as DfnInAppMessage objects
     * through the callback.
     */
    @Override
    public final void getAllInAppMessage(Completion callback) {
        InAppMessageRepository dao = ((RepositoryImpl) manager).inAppMessageDao;
        if (dao == null) {
            // A null DAO reports an Error to the callback, unlike getAllSelfServeInAppMessages,
            // which reports an empty list.
            callback.handle(io.selvedex.sdk.domain.model.Error.of("InAppMessageDAO is null!"));
            return;
        }
        List<DfnInAppMessage> dbResultList = new ArrayList<>();
        Object result;
        try {
            SQLiteDatabase sqLiteDatabase = dao.dbHelper.getReadableDatabase();
            // The query has no selection, so both device-scoped and user-scoped campaigns are
            // returned.
            Cursor cursor = sqLiteDatabase.query(
                    "InAppMessage",
                    new String[]{"CampaignId", "TimezoneOffset", "TimezoneType", "Type", "Position", "html",
                            "BgStyleBgColor", "BgStyleOverlayColor", "StartDateTime", "EndDateTime", "ExternalAttr",
                            "ExtConfig", "InAppIdentifierType"},
                    null, null, null, null, null);
            // Triggers are loaded per campaign. Any exception turns the whole result into an
            // Error.
            while (cursor.moveToNext()) {
                String inAppCampaignId = cursor.getString(cursor.getColumnIndex("CampaignId"));
                DfnInAppMessage dfnMessage = new DfnInAppMessage(inAppCampaignId,
                        cursor.getString(cursor.getColumnIndex("Type")),
                        cursor.getString(cursor.getColumnIndex("Position")),
                        cursor.getString(cursor.getColumnIndex("InAppIdentifierType")),
                        cursor.getString(cursor.getColumnIndex("html")),
                        cursor.getString(cursor.getColumnIndex("BgStyleBgColor")),
                        cursor.getString(cursor.getColumnIndex("BgStyleOverlayColor")),
                        cursor.getLong(cursor.getColumnIndex("StartDateTime")),
                        cursor.getLong(cursor.getColumnIndex("EndDateTime")),
                        CommonUtils.convertNullStringToNull(cursor.getString(cursor.getColumnIndex("ExternalAttr"))),
                        CommonUtils.convertNullStringToNull(cursor.getString(cursor.getColumnIndex("ExtConfig"))),
                        dao.getTriggers(inAppCampaignId));
                dbResultList.add(dfnMessage);
            }

            CursorUtils.close(cursor);
            // The list is wrapped in Success only after every row has been read.
            result = Success.of(dbResultList);
        } catch (Exception e) {
            result = io.selvedex.sdk.domain.model.Error.of(e);
        }
        // The callback runs once, after the try, with either the Success or the Error.
        callback.handle(result);
    }

    /**
     * Lists campaigns that have a self_trigger trigger as SelfServeInAppMessage objects holding
     * the campaign id and external attributes.
     */
    @Override
    public final void getAllSelfServeInAppMessages(AdBrixRm.GetSelfServeInAppMessagesCallback callback) {
        InAppMessageRepository dao = ((RepositoryImpl) manager).inAppMessageDao;
        if (dao == null) {
            // The callback always runs: with an empty list when there is no DAO, and with the rows
            // read so far when the query fails.
            callback.onCallback(new ArrayList<>());
            AbxLog.e("InAppMessageDAO is null!", true);
            return;
        }
        ArrayList<SelfServeInAppMessage> dbResultList = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = dao.dbHelper.getReadableDatabase();

            // The join yields one row per self_trigger trigger, so a campaign with several such
            // triggers appears once per trigger.
            String query = "SELECT InAppMessage.CampaignId, InAppMessage.ExternalAttr FROM InAppMessage JOIN Triggers ON InAppMessage.CampaignId = Triggers.CampaignId WHERE Triggers.Type = 'self_trigger' ";

            AbxLog.d("getAllSelfServeInAppMessages: " + query, true);

            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            while (cursor.moveToNext()) {
                String inAppCampaignId = cursor.getString(cursor.getColumnIndex("CampaignId"));
                SelfServeInAppMessage dbResult = new SelfServeInAppMessage(
                        inAppCampaignId,
                        CommonUtils.convertNullStringToNull(cursor.getString(cursor.getColumnIndex("ExternalAttr"))));
                dbResultList.add(dbResult);
            }

            CursorUtils.close(cursor);
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
        callback.onCallback(dbResultList);
    }

    /**
     * Looks up a campaign by id and hands it to the in-app manager's show, mirroring the
     * event-based lookup in logSameEventWithPaging.
     */
    @Override
    public final void openInAppMessage(String campaignId, Completion completion) {
        try {
            InAppMessageManager inAppMessageManager = InAppMessageManagerHolder.INSTANCE;
            // Nothing is shown and the completion is not called when canShowInAppMessage is
            // false.
            if (inAppMessageManager.canShowInAppMessage()) {
                boolean isActive = inAppMessageManager.isInAppMessageActive();
                DfnInAppMessage dfnMessage = null;
                if (isActive) {
                    if (CommonUtils.isNull(inAppMessageManager.getActivity())) {
                        AbxLog.d("getInAppMessageByCampaignId activity is null", true);
                    } else if (CommonUtils.isNull(inAppMessageManager.factory)) {
                        AbxLog.d("factory is null", true);
                    } else {
                        InAppMessageRepository dao = ((ServiceContainer) inAppMessageManager.factory).inAppMessageDao;
                        try {
                            // Lookup errors are logged, and show still runs with a null message.
                            dfnMessage = dao.getInAppMessageByCampaignId(campaignId);
                        } catch (Exception e) {
                            AbxLog.w(e, true);
                        }
                    }
                }
                // The completion is passed to show, so its result comes from the in-app manager.
                inAppMessageManager.show(dfnMessage, completion, false);
            }
        } catch (Exception e) {
            AbxLog.e("openInAppMessage() ", e, true);
            // Exceptions thrown outside the inner lookup reach here and go to the completion as an
            // Error.
            completion.handle(io.selvedex.sdk.domain.model.Error.of(e));
        }
    }

    /**
     * Builds an AttributionModel from the app key and the registry passed in, not the container's,
     * and sets it as the params of a new API connection.
     */
    @Override
    public final void requestGetAttributionData(String appKey, AdBrixRm.GetAttributionDataCallback callback, DataRegistry dataRegistry) {
        RepositoryImpl repository = (RepositoryImpl) manager;
        // Each of these server calls sends one request through its callback adapter without
        // retrying.
        ResponseHandler responseHandler = new ResponseHandler(new AttributionDataCallbackAdapter(callback), null);

        AttributionModel attributionModel = new AttributionModel(appKey, dataRegistry);
        HttpRequest attributionRequest = ((ServiceContainer) repository.factory).createApiConnection();
        attributionRequest.setParams(attributionModel);
        responseHandler.handleResponseWithoutRetry(attributionRequest);
    }

    /**
     * Follows the attribution pattern with a FlagStatusRequest built from the given registry and a
     * subscription-status adapter.
     */
    @Override
    public final void getSubscriptionStatus(AdBrixRm.GetSubscriptionStatusCallback callback, DataRegistry dataRegistry) {
        RepositoryImpl repository = (RepositoryImpl) manager;
        ResponseHandler responseHandler = new ResponseHandler(new SubscriptionStatusCallbackAdapter(callback), null);

        FlagStatusRequest flagStatusRequest = new FlagStatusRequest(dataRegistry);
        HttpRequest attributionRequest = ((ServiceContainer) repository.factory).createApiConnection();
        attributionRequest.setParams(flagStatusRequest);
        responseHandler.handleResponseWithoutRetry(attributionRequest);
    }

    /**
     * Follows the same pattern with a SubscriptionStatusModel carrying the requested status.
     */
    @Override
    public final void setSubscriptionStatus(SubscriptionStatus subscriptionStatus, AdBrixRm.SetSubscriptionStatusCallback callback,
            DataRegistry dataRegistry) {
        RepositoryImpl repository = (RepositoryImpl) manager;
        ResponseHandler responseHandler = new ResponseHandler(new SetSubscriptionStatusCallbackAdapter(callback), null);

        SubscriptionStatusModel flagStatusRequest = new SubscriptionStatusModel(subscriptionStatus, dataRegistry);
        HttpRequest attributionRequest = ((ServiceContainer) repository.factory).createApiConnection();
        attributionRequest.setParams(flagStatusRequest);
        responseHandler.handleResponseWithoutRetry(attributionRequest);
    }

    /**
     * Follows the same pattern with a CustomPropertyRequest for one key and value.
     */
    @Override
    public final void setCiProperty(String key, String value, AdBrixRm.SetCiProfileCallback callback, DataRegistry dataRegistry) {
        RepositoryImpl repository = (RepositoryImpl) manager;
        ResponseHandler responseHandler = new ResponseHandler(new SetCiProfileCallbackAdapter(callback), null);

        CustomPropertyRequest customPropertyRequest = new CustomPropertyRequest(key, value, dataRegistry);
        HttpRequest attributionRequest = ((ServiceContainer) repository.factory).createApiConnection();
        attributionRequest.setParams(customPropertyRequest);
        responseHandler.handleResponseWithoutRetry(attributionRequest);
    }
}
