/*
 * Bridges the host app to the SDK's push, in-app message and user-property machinery: the
 * constructor picks server endpoints from manifest metadata, builds and wires every SDK component
 * into one ServiceContainer, then starts the AbxController. Most public methods read or write
 * persistent settings through the shared DataRegistry and hand further work to the controller by
 * posting numbered messages to its single-thread executor. Scheduled client pushes are set as
 * alarms and recorded in the process-wide PushEventTable, which getStoredPushEvents and
 * getPushEvents read back. onResume and onPause are debounced, track the current activity for
 * in-app messages and forward lifecycle to the controller.
 */
package io.selvedex.sdk.push;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.push.notification.AbxPushReceiver;
import com.igaworks.v2.core.result.SetCiProfileResult;
import com.igaworks.v2.core.result.SetSubscriptionStatusResult;

import io.selvedex.sdk.alarm.AlarmUtils;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.ComponentsFactory;
import io.selvedex.sdk.core.DeeplinkHandler;
import io.selvedex.sdk.core.EventPayloadBuilder;
import io.selvedex.sdk.core.EventSamplingFilter;
import io.selvedex.sdk.core.EventSender;
import io.selvedex.sdk.core.FlushObserver;
import io.selvedex.sdk.core.LogTag;
import io.selvedex.sdk.core.ServiceContainer;
import io.selvedex.sdk.core.UnsentEventStore;
import io.selvedex.sdk.core.UserPropertyStore;
import io.selvedex.sdk.storage.LocalDatabase;
import io.selvedex.sdk.storage.UserPropertyManager;
import io.selvedex.sdk.device.DeviceInfoCollector;
import io.selvedex.sdk.device.DeviceRealtimeProvider;
import io.selvedex.sdk.device.DeviceStaticProvider;
import io.selvedex.sdk.device.RetryPolicy;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.config.ApiEndpoints;
import io.selvedex.sdk.inappmessage.InAppMessageManager;
import io.selvedex.sdk.inappmessage.InAppMessageManagerHolder;
import io.selvedex.sdk.inappmessage.InAppMessageRepository;
import io.selvedex.sdk.deeplink.DailyFirstOpenGenerator;
import io.selvedex.sdk.deeplink.DeferredDeeplinkContext;
import io.selvedex.sdk.core.FlushScheduler;
import io.selvedex.sdk.deeplink.SessionManager;
import io.selvedex.sdk.payload.KeyValue;
import io.selvedex.sdk.payload.PendingQueue;
import io.selvedex.sdk.payload.PropertyModel;
import io.selvedex.sdk.payload.UserProperties;
import io.selvedex.sdk.preference.PreferenceStore;
import io.selvedex.sdk.pushevent.PushEventHolderManager;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.registry.UserStore;
import io.selvedex.sdk.session.ActionSender;
import io.selvedex.sdk.state.SessionState;
import io.selvedex.sdk.status.SdkStatus;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.strings.StringUtils;
import io.selvedex.sdk.ui.push.models.PushEvent;
import io.selvedex.sdk.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class PushBridge {
    /**
     * Created in the constructor and never reassigned. Most methods still check
     * controller.dataRegistry, because it stays null if startup failed before that field was set.
     */
    public final AbxController controller;
    /**
     * Always ends up holding a ServiceContainer, because the constructor either creates one or
     * casts the one it was given; every later cast of core relies on this.
     */
    public ComponentsFactory core = null;

    /**
     * Wall-clock millis of the last accepted onResume. onResume compares against it to drop
     * repeated calls that arrive within 10 ms.
     */
    public long lastResumeTime;
    public long lastPauseTime;

    /**
     * Replaced with the application context on each resume, on each pause with a non-null activity
     * and on each forwarded FCM message, so it follows the latest context passed in.
     */
    public Context context;

    /**
     * Holder that the client-push methods use to reach the shared PushEventTable. It is a separate
     * instance from the container's pushEventHolder, but both wrap the same table singleton.
     */
    public PushEventHolder pushManager = null;

    /**
     * _core may be null, in which case a new ServiceContainer is built; any other value must be a
     * ServiceContainer, or the cast below throws ClassCastException. The adid flag is stored only
     * as a persistent parameter, and appKey and secretKey are passed on only in the final
     * controller message.
     */
    public PushBridge(final Context context, final String appKey, final String secretKey, final ComponentsFactory _core, boolean adid) {
        controller = new AbxController();
        this.context = context;

        // sdk 내부적으로만 사용되는 server mode 설정.
        int server_int = 0;
        String regionKey= "";
        try {
            // Reads an int from the app's manifest metadata. If the metadata bundle is missing,
            // the call throws, the exception is logged and the mode falls back to 0, which is the
            // live branch below.
            server_int = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("SelvedexServerMode");
        }catch (Exception e){
            AbxLog.e(e, true);
            server_int = 0;
        }

        try {
            // Region key from manifest metadata. A missing bundle or key leaves an empty or null
            // string, and both make isSeoul false.
            regionKey = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("DfnRegion");
        }catch (Exception e){
            AbxLog.e(e, true);
            regionKey = "";
        }

        // Selvedex 서버 설정
        List<String> mBasicUserKeys = ApiEndpoints.basicUserKeys;
        // Only the exact value "ap1" selects the first host of each pair below; any other value,
        // including null, selects the second.
        boolean isSeoul = "ap1".equals(regionKey);
        // Mode 1 points every base and profile endpoint at QA hosts, mode 2 at stage hosts, and
        // any other value (including the fallback 0) at live hosts. Only the non-live branches
        // always log the switch.
        if (server_int == 1) {
            ApiEndpoints.eventBaseUrl = isSeoul ? "https://ap1.event-qa.metrics.example" : "https://ap2.event-qa.metrics.example";
            ApiEndpoints.iamCampaignUrl = isSeoul ? "https://iam-api-dev.ap1.gf.metrics.example/api/v7/inappmessage/campaigns/get" : "https://iam-api-dev.gf.analytics.example/api/v7/inappmessage/campaigns/get";
            ApiEndpoints.gdprBaseUrl = isSeoul ? "https://gdpr-qa.metrics.example" : "https://gdpr-qa.analytics.example";
            ApiEndpoints.webApiBaseUrl = isSeoul ? "https://web-api-dev.ap1.gf.metrics.example" : "https://web-api-dev.ap2.gf.metrics.example";
            ApiEndpoints.idsUrl = ApiEndpoints.eventBaseUrl + ApiEndpoints.idsPath;
            ApiEndpoints.sdkConfigUrl = "https://static.analytics.example/dev/sdk.config/%s/config.json";
            ApiEndpoints.profileUrl = isSeoul ? "https://ap1.sdk-qa.metrics.example/api/v1/users/profile" : "https://ap2.sdk-qa.metrics.example/api/v1/users/profile";
            ApiEndpoints.profileUpdateUrl = isSeoul ? "https://ap1.sdk-qa.metrics.example/api/v1/users/profile/update" : "https://ap2.sdk-qa.metrics.example/api/v1/users/profile/update";
            ApiEndpoints.ciUpdateUrl = isSeoul ? "https://ap1.sdk-qa.metrics.example/api/v1/users/ci/update" : "https://ap2.sdk-qa.metrics.example/api/v1/users/ci/update";
            AbxLog.d("END POINT is changed from ABX_LIVE_SERVER to ABX_DEV_SERVER" + (isSeoul ? "_SEOUL" : ""), true);
        } else if (server_int == 2) {
            ApiEndpoints.eventBaseUrl = isSeoul ? "https://ap1.event-stage.metrics.example" : "https://ap2.event-stage.metrics.example";
            ApiEndpoints.iamCampaignUrl = isSeoul ? "https://iam-api.ap1.gf.metrics.example/api/v7/inappmessage/campaigns/get" : "https://iam-api.gf.analytics.example/api/v7/inappmessage/campaigns/get";
            ApiEndpoints.gdprBaseUrl = isSeoul ? "https://gdpr.metrics.example" : "https://gdpr.analytics.example";
            ApiEndpoints.webApiBaseUrl = isSeoul ? "https://web-api.ap1.gf.metrics.example" : "https://web-api.ap2.gf.metrics.example";
            ApiEndpoints.sdkConfigUrl = "https://static.analytics.example/prod/sdk.config/%s/config.json";
            ApiEndpoints.profileUrl = isSeoul ? "https://ap1.sdk.metrics.example/api/v1/users/profile" : "https://ap2.sdk.metrics.example/api/v1/users/profile";
            ApiEndpoints.profileUpdateUrl = isSeoul ? "https://ap1.sdk.metrics.example/api/v1/users/profile/update" : "https://ap2.sdk.metrics.example/api/v1/users/profile/update";
            ApiEndpoints.ciUpdateUrl = isSeoul ? "https://ap1.sdk.metrics.example/api/v1/users/ci/update" : "https://ap2.sdk.metrics.example/api/v1/users/ci/update";
            AbxLog.d("END POINT is changed from ABX_LIVE_SERVER to ABX_STAGE_SERVER" + (isSeoul ? "_SEOUL" : ""), true);
        } else {
            ApiEndpoints.eventBaseUrl = isSeoul ? "https://ap1.event.metrics.example" : "https://ap2.event.metrics.example";
            ApiEndpoints.iamCampaignUrl = isSeoul ? "https://iam-api.ap1.gf.metrics.example/api/v7/inappmessage/campaigns/get" : "https://iam-api.gf.analytics.example/api/v7/inappmessage/campaigns/get";
            ApiEndpoints.gdprBaseUrl = isSeoul ? "https://gdpr.metrics.example" : "https://gdpr.analytics.example";
            ApiEndpoints.webApiBaseUrl = isSeoul ? "https://web-api.ap1.gf.metrics.example" : "https://web-api.ap2.gf.metrics.example";
            ApiEndpoints.sdkConfigUrl = "https://static.analytics.example/prod/sdk.config/%s/config.json";
            ApiEndpoints.profileUrl = isSeoul ? "https://ap1.sdk.metrics.example/api/v1/users/profile" : "https://ap2.sdk.metrics.example/api/v1/users/profile";
            ApiEndpoints.profileUpdateUrl = isSeoul ? "https://ap1.sdk.metrics.example/api/v1/users/profile/update" : "https://ap2.sdk.metrics.example/api/v1/users/profile/update";
            ApiEndpoints.ciUpdateUrl = isSeoul ? "https://ap1.sdk.metrics.example/api/v1/users/ci/update" : "https://ap2.sdk.metrics.example/api/v1/users/ci/update";
            if (isSeoul)
                AbxLog.d("END POINT is changed from ABX_LIVE_SERVER to ABX_LIVE_SERVER_SEOUL", true);
        }

        // The derived endpoints must be built after the branch above, because each one appends a
        // fixed path to whichever base URL the mode and region selected.
        ApiEndpoints.gdprRequestUrl = StringUtils.appendBoth(new StringBuilder(), ApiEndpoints.gdprBaseUrl, "/api/opengdpr_requests");
        ApiEndpoints.bulkEventUrl = StringUtils.appendBoth(new StringBuilder(), ApiEndpoints.eventBaseUrl, "/api/v6/event/bulk/%s");
        ApiEndpoints.deferredDeeplinkUrl = StringUtils.appendBoth(new StringBuilder(), ApiEndpoints.eventBaseUrl, "/api/v6/deferred-deeplink2/%s");
        ApiEndpoints.driveWorksUrl = StringUtils.appendBoth(new StringBuilder(), ApiEndpoints.eventBaseUrl, "/api/v6/drworks/%s");
        ApiEndpoints.actionHistoryListUrl = StringUtils.appendBoth(new StringBuilder(), ApiEndpoints.webApiBaseUrl, "/api/v6/ActionHistory/List");
        ApiEndpoints.actionHistoryDeviceUrl = StringUtils.appendBoth(new StringBuilder(), ApiEndpoints.webApiBaseUrl, "/api/v6/actionhistory/%s/device/%s");
        ApiEndpoints.actionHistoryUserUrl = StringUtils.appendBoth(new StringBuilder(), ApiEndpoints.webApiBaseUrl, "/api/v6/actionhistory/%s/user/%s");
        // Recomputed for all modes so idsUrl matches the final eventBaseUrl; the mode 1 branch had
        // already set it the same way.
        ApiEndpoints.idsUrl = ApiEndpoints.eventBaseUrl + ApiEndpoints.idsPath;
        ApiEndpoints.attributionUrl = StringUtils.appendBoth(new StringBuilder(), ApiEndpoints.eventBaseUrl, "/api/v1/attribution/%s");

        // From here on the code treats core as a ServiceContainer, so a ComponentsFactory of any
        // other type fails at the next cast.
        core = _core == null ? new ServiceContainer() : _core;

        // wire up the SDK components
        ServiceContainer container = (ServiceContainer) core;
        // Components are built in dependency order: preferenceStore and logTag before
        // dataRegistry, dataRegistry before almost everything else, and eventSender plus
        // unsentEventStore before the flush, action and property components that take them.
        // Reordering these lines would hand a null field to a constructor.
        container.pushBridge = this;
        container.controller = controller;
        container.context = context;
        container.logTag = new LogTag();
        container.sessionState = new SessionState();
        container.preferenceStore = new PreferenceStore(container.context);
        container.dataRegistry = new DataRegistry(container.preferenceStore, container.logTag);
        DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(container.context);
        container.deviceRealtimeProvider = new DeviceRealtimeProvider(container.dataRegistry, container.context, container.controller, deviceInfoCollector);
        container.deviceStaticProvider = new DeviceStaticProvider(container.context, container.dataRegistry);
        container.localDatabase = new LocalDatabase(container.context);
        container.eventSamplingFilter = new EventSamplingFilter(container.dataRegistry);
        Context tableContext = container.context;
        PushEventTable pushEventTable;
        // Lazily creates one PushEventTable per process under a class lock, so bridges built on
        // different threads share a single table. The table keeps the application context rather
        // than the caller's context.
        synchronized (PushEventTable.class) {
            if (PushEventTable.instance == null) {
                PushEventTable.instance = new PushEventTable(tableContext.getApplicationContext());
            }
            pushEventTable = PushEventTable.instance;
        }
        container.pushEventTable = pushEventTable;
        // The container's holder and the pushManager field made further down wrap the same table
        // instance. Pushes recorded through one are therefore visible through the other.
        container.pushEventHolder = new PushEventHolder(container.pushBridge, pushEventTable);
        container.userPropertyStore = new UserPropertyStore(container.preferenceStore, container.logTag, container.dataRegistry);
        container.deeplinkHandler = new DeeplinkHandler(container.dataRegistry);
        container.flushScheduler = new FlushScheduler(container.dataRegistry, container.deeplinkHandler);
        container.eventSender = new EventSender();
        EventPayloadBuilder eventPayloadBuilder = new EventPayloadBuilder(container.dataRegistry, container.context, container.deviceRealtimeProvider, container.getApiClient());
        container.unsentEventStore = new UnsentEventStore(container.eventSender, eventPayloadBuilder, container.dataRegistry);
        container.flushObserver = new FlushObserver(container.eventSender, container.unsentEventStore, new RetryPolicy());
        container.actionSender = new ActionSender(container.dataRegistry, container.getApiClient());
        container.userPropertyManager = new UserPropertyManager(container.dataRegistry, container.userPropertyStore, container.localDatabase, container.unsentEventStore, container.actionSender);
        container.deferredDeeplinkContext = new DeferredDeeplinkContext(container.dataRegistry, container.context, container);
        container.userStore = new UserStore(container);
        container.sessionManager = new SessionManager(container.dataRegistry, container.deferredDeeplinkContext, container.userStore, container.deeplinkHandler, container.userPropertyManager, container.sessionState);
        container.dailyFirstOpenGenerator = new DailyFirstOpenGenerator(container.dataRegistry, container.sessionState, container.actionSender);
        container.inAppMessageRepository = new InAppMessageRepository(container.context, container.dataRegistry);
        DataRegistry adidRegistry = ((ServiceContainer) core).dataRegistry;
        // Persists the adid tracking choice passed to the constructor, boxed as a Boolean, so
        // other components can read it from the registry.
        PersistentParam param = new PersistentParam(StorageKey.BOOLEAN_ENABLE_ADID_TRACKING, Boolean.valueOf(adid), 5, PushBridge.class.getName(), false);
        adidRegistry.put(param);

        // start the controller
        controller.core = core;
        ServiceContainer controllerContainer = (ServiceContainer) core;
        LogTag controllerLogTag;
        try {
            controllerLogTag = controllerContainer.logTag;
        } catch (Exception e) {
            controllerLogTag = new LogTag();
        }
        controller.logTag = controllerLogTag;
        // The controller gets its own single-thread executor and two concurrent queues. Messages
        // posted by this class are therefore handled one at a time, off the caller's thread.
        controller.executor = Executors.newSingleThreadExecutor();
        controller.taskQueue = new ConcurrentLinkedQueue<>();
        controller.messageQueue = new ConcurrentLinkedQueue<>();
        // If loading the registry or the stored state throws, the controller is disabled instead
        // of letting the constructor fail. In that case controller.dataRegistry may stay null,
        // which is why many methods here check it.
        try {
            controller.dataRegistry = ((ServiceContainer) controller.core).dataRegistry;
            controller.loadState();
            UserStore controllerUserStore = controller.userStore = ((ServiceContainer) core).userStore;
            controller.eventHandler = new UserEventHandler(controller.core, controllerUserStore);
        } catch (Exception e) {
            AbxLog.d(e.toString(), true);
            controller.disableController("Cannot start controller.");
        }

        // Registers this bridge with the process-wide PushEventHolderManager, so code that reaches
        // the manager can find the latest bridge; constructing a second bridge replaces it.
        PushEventHolderManager holderManager = PushEventHolderManager.getInstance();
        pushManager = new PushEventHolder(this, ((ServiceContainer) core).pushEventTable);
        holderManager.pushBridge = this;
        AbxLog.d("PushController are initialized!", true);
        // Posted last, after all wiring and registration, so the controller's start message runs
        // only once every component it may use is in place.
        controller.postMessage(2, context, appKey, secretKey);
    }

    /**
     * Reports the app-level push opt-in stored in the registry. It returns false when the
     * controller never got a registry, when the read throws, or when nothing has been stored yet.
     */
    public boolean isPushEnabled() {
        if (controller != null && controller.dataRegistry != null) {
            try {
                return controller.dataRegistry.getBoolean(StorageKey.BOOLEAN_IS_PUSH_ENABLE, false);
            } catch (Exception e) {
                AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
                return false;
            }
        }
        return false;
    }

    /**
     * Reads the stored user id first. When that value is empty, the empty value is returned as is;
     * only a non-empty stored value is replaced by the id the UserStore reports. Both callers
     * below treat an empty result as a missing user.
     */
    public String getUserId() {
        String userId = getDataRegistry().getString(StorageKey.STRING_USER_ID, "");
        if (!CommonUtils.isNullOrEmpty(userId)) {
            userId = ((ServiceContainer) core).userStore.getUserId();
        }
        return userId;
    }

    /**
     * Delegates to SdkStatus with a no-op callback. If that check throws, the error is logged and
     * the SDK is treated as not blocked, so callers go on.
     */
    public boolean isSdkPausedOrStopped() {
        try {
            return SdkStatus.isBlocked(controller.dataRegistry, () -> {});
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
        return false;
    }

    /**
     * Schedules a local big-text notification rather than showing it now. A negative delay is
     * rejected, and a delay of zero schedules it for the current time. Nothing happens when the
     * SDK is paused or stopped or when property is null.
     */
    public void showBigTextPush(Context context, AdBrixRm.BigTextPushProperties property, boolean alwaysShow) {
        if (isSdkPausedOrStopped()) return;
        if (property == null) {
            AbxLog.d("bigTextPushProperties are null!", false);
            return;
        }
        PushEventHolder holder = pushManager;
        if (property.getSecond() < 0L) {
            AbxLog.e("Wrong input parameters! Second parmeter must be a positive integer.", false);
            return;
        }
        AbxLog.d("PushBridge :: Big Text Client Push ! ", true);
        long currentTimeMillis = System.currentTimeMillis();
        // The delay is given in seconds. For example, getSecond() of 30 at a current time of
        // 1,000,000 ms gives a trigger time of 1,030,000 ms.
        long triggerTime = property.getSecond() * 1000L + currentTimeMillis;
        Intent intent = new Intent("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE");
        intent.setClass(context, AbxPushReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("alwaysIsShown", alwaysShow);
        bundle.putString("style", "BIG_TEXT_STYLE");
        // The properties are serialized to JSON and carried as a bundle extra, together with the
        // style name and the alwaysIsShown flag, for the receiver that the alarm fires.
        String properties = property.toJSONObject().toString();
        if (properties != null) {
            bundle.putString("bigPushProperties", properties);
        }
        intent.putExtras(bundle);
        // The event id is used as the PendingIntent request code, so each event id gets its own
        // broadcast. The intent is explicit to AbxPushReceiver.
        AlarmUtils.setAlarm(context, triggerTime,
                PendingIntent.getBroadcast(context, property.getEventId(), intent, AlarmUtils.getPendingIntentFlags(context)));
        String bigContentTitle = property.getBigContentTitle();
        String contentText = property.getContentText();
        // After the alarm is set, the push is also recorded with its title, text, id and trigger
        // time in the shared table, which is what getStoredPushEvents later returns.
        int eventId = property.getEventId();
        ((PushEventTable) holder.table).addPushEvent(bigContentTitle, contentText, eventId, triggerTime);
    }

    /**
     * Same flow as showBigTextPush: same checks, delay arithmetic, alarm and table record.
     */
    public void showBigPicturePush(Context context, AdBrixRm.BigPicturePushProperties property, boolean alwaysShow) {
        if (isSdkPausedOrStopped()) return;
        if (property == null) {
            AbxLog.d("bigPicturePushProperties are null!", false);
            return;
        }
        PushEventHolder holder = pushManager;
        if (property.getSecond() < 0L) {
            AbxLog.e("Wrong input parameters! Second parmeter must be a positive integer.", false);
            return;
        }
        AbxLog.d("PushBridge :: Big Picture Client Push ! ", true);
        long currentTimeMillis = System.currentTimeMillis();
        long triggerTime = property.getSecond() * 1000L + currentTimeMillis;
        Bundle bundle = new Bundle();
        bundle.putBoolean("alwaysIsShown", alwaysShow);
        // Only the style value and the extra's key name differ from the big-text path; the
        // receiver side must use these exact names to find the properties.
        bundle.putString("style", "BIG_PICTURE_STYLE");
        String properties = property.toJSONObject().toString();
        if (properties != null) {
            bundle.putString("bigPictureProperties", properties);
        }
        Intent intent = new Intent("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE");
        intent.setClass(context, AbxPushReceiver.class);
        intent.putExtras(bundle);
        AlarmUtils.setAlarm(context, triggerTime,
                PendingIntent.getBroadcast(context, property.getEventId(), intent, AlarmUtils.getPendingIntentFlags(context)));
        String bigContentTitle = property.getBigContentTitle();
        String contentText = property.getContentText();
        int eventId = property.getEventId();
        ((PushEventTable) holder.table).addPushEvent(bigContentTitle, contentText, eventId, triggerTime);
    }

    /**
     * Treats the app as on its first open while no last first-open id has been stored. A missing
     * registry or a failed read counts as not first open.
     */
    public boolean isFirstOpen() {
        if (controller != null && controller.dataRegistry != null) {
            String lastFirstOpenId;
            try {
                lastFirstOpenId = controller.dataRegistry.getString(StorageKey.STRING_LAST_FIRSTOPEN_ID, null);
            } catch (Exception e) {
                AbxLog.w("getDataRegistry is called before controller.startcontroller.", e, true);
                return false;
            }
            return lastFirstOpenId == null;
        }
        return false;
    }

    /**
     * Stores the push registration token only when it differs from the saved one. It then posts a
     * "set_push" property model, so the change is sent only once per new token. Null or empty
     * tokens are ignored with a warning.
     */
    public void setRegistrationId(final String registrationId) {
        if (isSdkPausedOrStopped()) return;
        if (CommonUtils.isNullOrEmpty(registrationId)) {
            AbxLog.w("RegistrationId is null", true);
            return;
        }
        String prevRegistrationId = "";
        if ((controller != null && controller.dataRegistry != null)) {
            try {
                prevRegistrationId = controller.dataRegistry.getString(StorageKey.STRING_REGISTRATION_ID, null);
            } catch (Exception e) {
                AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
                prevRegistrationId = "";
            }
        }
        // A null saved value (nothing stored yet) and an empty one are both treated as changed, so
        // the first token is always saved and reported.
        if (CommonUtils.isNullOrEmpty(prevRegistrationId) || !prevRegistrationId.equals(registrationId)) {
            try {
                getDataRegistry().put(new PersistentParam(StorageKey.STRING_REGISTRATION_ID, registrationId, 5, "com.igaworks.v2.core.push.PushController", true));
            } catch (Exception e) {
                AbxLog.w("getDataRegistry is called before controller.startcontroller", e, true);
                return;
            }
            // This message is posted only after the new token is persisted. If the write throws,
            // the method returns without notifying the controller.
            PropertyModel model = new PropertyModel("abx", "set_push", null, 0L, 0L);
            controller.postMessage(10, model);
        }
    }

    /**
     * Maps the six named colors to RGB ints and passes them, with the title and body, to the
     * container's push holder. A null color makes the switch throw; that exception and any other
     * are caught and only logged.
     */
    public void setNotificationColor(String title, String body, AdBrixRm.PushColor color) {
        try {
            // A color that matches no case keeps this initial -1 when it is passed on.
            int colorInt = -1;
            switch (color) {
                case RED:
                    colorInt = Color.rgb(255, 0, 0);
                    break;
                case GREEN:
                    colorInt = Color.rgb(0, 255, 0);
                    break;
                case YELLOW:
                    colorInt = Color.rgb(255, 255, 0);
                    break;
                case BLUE:
                    colorInt = Color.rgb(0, 0, 255);
                    break;
                case BLACK:
                    colorInt = Color.rgb(0, 0, 0);
                    break;
                case WHITE:
                    colorInt = Color.rgb(255, 255, 255);
                    break;
            }
            ((ServiceContainer) core).pushEventHolder.setNotificationColor(title, body, colorInt);
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
    }

    /**
     * Returns the recorded client pushes as a JSON array. Any failure, and a paused or stopped
     * SDK, gives an empty array rather than null, so callers can always iterate.
     */
    public JSONArray getStoredPushEvents() {
        try {
            if (isSdkPausedOrStopped()) return new JSONArray();
            PushEventHolder holder = ((ServiceContainer) core).pushEventHolder;
            try {
                PushEventTable table = (PushEventTable) holder.table;
                JSONArray array;
                // Locks on the table instance while reading all rows, so the read is serialized
                // with other code that synchronizes on the same table.
                synchronized (table) {
                    array = table.getAll();
                }
                return array;
            } catch (JSONException e) {
                AbxLog.e(e, true);
                return new JSONArray();
            }
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
        return new JSONArray();
    }

    /**
     * Turns each stored record into a PushEvent from its "eventId" and "notification_time" fields.
     * An entry that lacks either field or has the wrong type is skipped, so the list can be
     * shorter than the stored array.
     */
    public ArrayList<PushEvent> getPushEvents() {
        ArrayList<PushEvent> pushEvents = new ArrayList<>();
        JSONArray array = getStoredPushEvents();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                int eventId = object.getInt("eventId");
                long notificationTime = object.getLong("notification_time");
                pushEvents.add(new PushEvent(eventId, notificationTime));
            } catch (JSONException e) {
                continue;
            }
        }
        return pushEvents;
    }

    public DataRegistry getDataRegistry() {
        return ((ServiceContainer) core).dataRegistry;
    }

    /**
     * Keeps every notification id seen, as a JSON array string in the registry, and reports
     * whether id was already in it. The first call with nothing stored saves [id] and returns
     * false. A missing registry also returns false.
     */
    public boolean isDuplicateNotification(int id) {
        if (controller != null && controller.dataRegistry != null) {
            JSONArray array = new JSONArray();
            String stringIds = "";
            try {
                stringIds = controller.dataRegistry.getString(StorageKey.STRING_ABX_NOTIFICATION_ID, null);
            } catch (Exception e) {
                AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
                stringIds = "";
            }
            if (CommonUtils.isNullOrEmpty(stringIds)) {
                JSONArray _array = new JSONArray();
                _array.put(id);
                getDataRegistry().put(new PersistentParam(StorageKey.STRING_ABX_NOTIFICATION_ID, _array.toString(), 5, "com.igaworks.v2.core.push.PushController", true));
                return false;
            }
            boolean isDuplicated = false;
            try {
                // The array grows on every call, duplicates included. For example, stored [5,7]
                // and id 7 returns true and saves [5,7,7]; id 9 returns false and saves [5,7,9].
                array = new JSONArray(stringIds);
                for (int i = 0; i < array.length(); i++) {
                    int idFromJson = array.getInt(i);
                    // Stored zeros are never matched, so an id of 0 is never reported as a
                    // duplicate.
                    if (idFromJson != 0) {
                        if (idFromJson == id) {
                            AbxLog.w("duplicate notification: " + id, true);
                            isDuplicated = true;
                        }
                    }
                }
                // The id is appended and saved after the whole array has been scanned, so a
                // duplicate is added again. If the stored string does not parse, nothing is saved
                // and false is returned.
                array.put(id);
                getDataRegistry().put(new PersistentParam(StorageKey.STRING_ABX_NOTIFICATION_ID, array.toString(), 5, "com.igaworks.v2.core.push.PushController", true));
                return isDuplicated;
            } catch (JSONException e) {
                AbxLog.w("Invalid json array", e, true);
                return isDuplicated;
            }
        }
        return false;
    }

    /**
     * Persists both values as longs under the push priority and visibility keys. A failure of
     * either write is logged, and the other value is not rolled back.
     */
    public void setPushPriorityAndVisibility(int priority, int visibility) {
        try {
            getDataRegistry().put(new PersistentParam(StorageKey.LONG_PUSH_DB_PRIORITY, Long.valueOf(priority), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            getDataRegistry().put(new PersistentParam(StorageKey.LONG_PUSH_DB_VISIBILITY, Long.valueOf(visibility), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
        } catch (Exception e) {
            AbxLog.d("ERROR :: can't set push properties", true);
        }
    }

    /**
     * Writes the new opt-in and posts a "set_push" update only when the value actually changes, so
     * repeated calls with the same value send nothing. Nothing happens while the SDK is paused or
     * stopped.
     */
    public void setPushEnabled(boolean enabled) {
        if (isSdkPausedOrStopped()) return;
        if (isPushEnabled() != enabled) {
            try {
                getDataRegistry().put(new PersistentParam(StorageKey.BOOLEAN_IS_PUSH_ENABLE, Boolean.valueOf(enabled), 5, "com.igaworks.v2.core.push.PushController", true));
            } catch (Exception e) {
                AbxLog.w("getDataRegistry is called before controller.startcontroller", e, true);
                return;
            }
            PropertyModel model = new PropertyModel("abx", "set_push", null, 0L, 0L);
            controller.postMessage(10, model);
        }
    }

    /**
     * Reads the stored OS-level notification permission flag. It is separate from the app-level
     * opt-in in isPushEnabled, and it defaults to false on any missing registry or read failure.
     */
    public boolean isPushEnabledOs() {
        if (controller != null && controller.dataRegistry != null) {
            try {
                return controller.dataRegistry.getBoolean(StorageKey.BOOLEAN_IS_PUSH_ENABLE_OS, false);
            } catch (Exception e) {
                AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
                return false;
            }
        }
        return false;
    }

    /**
     * Decides whether a push may be shown now. It returns false when the SDK is blocked or when
     * the current time falls inside the stored do-not-disturb range. Every other case returns
     * true, including a disabled range, a missing range and a malformed range string.
     */
    public boolean isPushAllowedNow() {
        if (isSdkPausedOrStopped()) {
            AbxLog.w("Push service is not available : due to SDK status (pause / stop / gdpr)", true);
            return false;
        } else if (controller != null && controller.dataRegistry != null) {
            if (controller.dataRegistry.getBoolean(StorageKey.BOOLEAN_IS_DO_NOT_DISTURB_ENABLE, false)) {
                String time = controller.dataRegistry.getString(StorageKey.STRING_DO_NOT_DISTURB_TIME_RANGE, null);
                if (!CommonUtils.isNullOrEmpty(time)) {
                    // "22000700" gives a start of 22:00 today and an end of 07:00 today. A string
                    // shorter than eight characters or with non-digits throws, and the catch falls
                    // through to true.
                    try {
                        // range is stored as HHmm (start) followed by HHmm (end)
                        int start_hour = Integer.parseInt(time.substring(0, 2));
                        int start_minute = Integer.parseInt(time.substring(2, 4));
                        Date start_date = new Date();
                        start_date.setHours(start_hour);
                        start_date.setMinutes(start_minute);

                        int end_hour = Integer.parseInt(time.substring(4, 6));
                        int end_minute = Integer.parseInt(time.substring(6, 8));
                        Date end_date = new Date();
                        end_date.setHours(end_hour);
                        end_date.setMinutes(end_minute);

                        Date nowDate = new Date();

                        // When the end is earlier than the start, the range crosses midnight, so
                        // the end moves to tomorrow. For "22000700" the end becomes 07:00
                        // tomorrow.
                        boolean overnight = end_date.before(start_date);
                        if (overnight)
                            end_date.setDate(end_date.getDate() + 1);

                        // For an overnight range, a time before today's start moves to tomorrow.
                        // At 03:00 it becomes 03:00 tomorrow, which lies between 22:00 today and
                        // 07:00 tomorrow, so it is blocked. At 12:00 it becomes 12:00 tomorrow,
                        // after the end, so it is allowed.
                        if (nowDate.before(start_date))
                            if (overnight)
                                nowDate.setDate(nowDate.getDate() + 1);

                        // At or before the start, push is allowed. For the same-day range
                        // "13001400", 12:00 returns true here, and 13:30 goes on to the end check
                        // and is blocked.
                        if (!nowDate.after(start_date))
                            return true;

                        if (!nowDate.before(end_date)) {
                            return true;
                        }
                        AbxLog.w("it's DoNotDisturb time. push won't be shown.", true);
                        return false;

                    } catch (Exception e) {
                        AbxLog.w(e, true);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Rejects an empty value, then a missing user id, each time calling back with -1 and a
     * distinct code, the same codes setSubscriptionStatus uses for the same two failures.
     * Otherwise it posts the key, value and callback to the controller. A null callback is allowed
     * and just skipped.
     */
    public void setCiProperty2(String key, String value, AdBrixRm.SetCiProfileCallback callback) {
        if (CommonUtils.isNullOrEmpty(value)) {
            AbxLog.e("setCiProperty() value is null or empty", false);

            if (!CommonUtils.isNull(callback)) {
                callback.onCallback(new SetCiProfileResult(-1, -253));
            }
            return;
        }

        if (CommonUtils.isNullOrEmpty(getUserId())) {
            AbxLog.e("setCiProperty() userId is null or empty", false);

            if (!CommonUtils.isNull(callback)) {
                callback.onCallback(new SetCiProfileResult(-1, -254));
            }
            return;
        }

        controller.postMessage(39, key, value, callback);
    }

    /**
     * Same validation pattern as setCiProperty2: a null status, then a missing user id, each call
     * back with -1 and a code before returning. Only a valid request reaches the controller with
     * its callback.
     */
    public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus, AdBrixRm.SetSubscriptionStatusCallback callback) {
        if (CommonUtils.isNull(subscriptionStatus)) {
            AbxLog.e("setSubscriptionStatus() subscriptionStatus is null", false);

            if (!CommonUtils.isNull(callback)) {
                callback.onCallback(new SetSubscriptionStatusResult(-1, -253));
            }
            return;
        }

        if (CommonUtils.isNullOrEmpty(getUserId())) {
            AbxLog.e("setSubscriptionStatus() userId is null or empty", false);

            if (!CommonUtils.isNull(callback)) {
                callback.onCallback(new SetSubscriptionStatusResult(-1, -254));
            }
            return;
        }

        controller.postMessage(38, subscriptionStatus, callback);
    }

    /**
     * Queues the given properties under a prefixed key and posts the queue to the controller,
     * without returning it. buildUserProperties does the same filtering but keeps the keys as they
     * are and returns the queue to the caller.
     */
    public void updateUserProperties(JSONObject props) {
        PendingQueue pq = new PendingQueue();
        UserProperties userInfo = controller.getUserInfo();
        // The input is first cut to the maximum key count and its values are converted by data
        // type, so the loop only sees at most that many keys.
        JSONObject propertiesJSON = CommonUtils.parseValueWithDataType(CommonUtils.truncate(props, getMaxPropertyKeys()), CommonUtils.FixType.PREFIX);

        Iterator<String> keys = propertiesJSON.keys();
        // The count starts from the properties already stored. With a maximum of 100 and 98
        // stored, only the first 2 incoming keys are queued and the loop stops at the third.
        int cnt = userInfo.properties.size();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                if (cnt < getMaxPropertyKeys()) {
                    // CI properties are queued under a dedicated key prefix
                    String newKey = "abxwalterci_" + key;
                    Object value = propertiesJSON.get(key);
                    pq.items.offer(new KeyValue(newKey, value));
                    cnt++;
                } else {
                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + getMaxPropertyKeys(), true);
                    break;
                }
            } catch (JSONException e) {
                AbxLog.e("updateLocalUserProperties Error: ", e, true);
            }
        }

        controller.postMessage(4, pq);
    }

    /**
     * Read from the action sender on every call, so a limit changed there applies to the next
     * update without restarting.
     */
    public int getMaxPropertyKeys() {
        return ((ServiceContainer) core).actionSender.maxPropertyKeys;
    }

    /**
     * Records the resumed activity for in-app messages and shows a message that was waiting for
     * one. It then forwards the resume to the controller. Calls within 10 ms of the last accepted
     * resume are dropped before anything changes except the context field.
     */
    public void onResume(Activity activity) {
        context = activity.getApplicationContext();
        long timeDelta = System.currentTimeMillis() - lastResumeTime;
        // For example, a resume 4 ms after the previous one returns here. lastResumeTime is not
        // updated, so the next call is measured from the first one.
        if (timeDelta < 10) { // 10ms
            AbxLog.w("duplicate call prevented: onResume", true);
            return;
        }
        lastResumeTime = System.currentTimeMillis();
        InAppMessageManager inAppMessageManager = InAppMessageManagerHolder.instance;
        // The previous activity reference is cleared before it is replaced, so the manager holds
        // at most one activity at a time.
        if (CommonUtils.notNull(inAppMessageManager.activityRef)) {
            inAppMessageManager.activityRef.clear();
        }
        inAppMessageManager.activityRef = new WeakReference<>(activity);
        // show an in-app message that was waiting for an activity
        DfnInAppMessage message;
        // The pending message is held weakly, so it may already be gone. A null reference and a
        // cleared one both lead to nothing being shown.
        if (CommonUtils.isNull(inAppMessageManager.pendingMessageRef)) {
            message = null;
        } else {
            message = (DfnInAppMessage) inAppMessageManager.pendingMessageRef.get();
        }
        // The pending message is shown once and then dropped, so the next resume does not show it
        // again.
        if (CommonUtils.notNull(message)) {
            inAppMessageManager.show(message, null, true);
            if (CommonUtils.notNull(inAppMessageManager.pendingMessageRef)) {
                inAppMessageManager.pendingMessageRef.clear();
                inAppMessageManager.pendingMessageRef = null;
            }
        }
        // Forwarded only after the in-app message handling above.
        controller.onResume(activity);
    }

    /**
     * A null activity is allowed here: the context is then left as it is, and the debounce,
     * session and controller steps still run.
     */
    public void onPause(Activity activity) {
        if(activity != null) context = activity.getApplicationContext();
        long timeDelta = System.currentTimeMillis() - lastPauseTime;
        if (timeDelta < 10) { // 10ms
            AbxLog.w("duplicate call prevented: onPause", true);
            return;
        }
        lastPauseTime = System.currentTimeMillis();
        InAppMessageManager inAppMessageManager = InAppMessageManagerHolder.instance;
        // In-app close events are cached and the activity reference is released before the session
        // is marked inactive and event sending stops. After that, the pause is handed to the
        // controller.
        inAppMessageManager.cacheOnCloseEvent(10);
        if (CommonUtils.notNull(inAppMessageManager.activityRef)) {
            inAppMessageManager.activityRef.clear();
        }
        UserStore userStore = controller.userStore;
        ((ServiceContainer) controller.core).sessionState.active.set(false);
        ((ServiceContainer) controller.core).eventSender.stop();
        // The controller receives the activity as passed, so a null activity reaches it too.
        controller.postMessage(14, activity);
    }

    /**
     * Re-broadcasts an FCM message to the SDK's own push receiver. The message data is copied into
     * intent extras under the FCM receive action, so the receiver handles it the same way as other
     * FCM deliveries.
     */
    public void forwardFcmMessage(Context context, final RemoteMessage message) {
        this.context = context;
        AbxLog.i("onMessageReceived() from: " + message.getFrom() + " priority: " + message.getPriority()
                + " original_priority: " + message.getOriginalPriority(), true);
        Intent intent = new Intent(context, AbxPushReceiver.class);
        intent.setAction("com.google.android.fcm.intent.RECEIVE");
        intent.putExtras(CommonUtils.convertToBundle(message.getData()));
        context.sendBroadcast(intent);
    }

    /**
     * Same truncation, type conversion and count limit as updateUserProperties, but it keeps the
     * original keys and returns the queue for the caller to send. With a maximum of 100 and 100
     * properties already stored, the queue comes back empty.
     */
    public PendingQueue buildUserProperties(JSONObject props) {
        PendingQueue pq = new PendingQueue();
        UserProperties userInfo = controller.getUserInfo();
        JSONObject propertiesJSON = CommonUtils.parseValueWithDataType(CommonUtils.truncate(props, getMaxPropertyKeys()), CommonUtils.FixType.PREFIX);

        Iterator<String> keys = propertiesJSON.keys();
        int cnt = userInfo.properties.size();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                if (cnt < getMaxPropertyKeys()) {
                    Object value = propertiesJSON.get(key);
                    pq.items.offer(new KeyValue(key, value));
                    cnt++;
                } else {
                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + getMaxPropertyKeys(), true);
                    break;
                }
            } catch (JSONException e) {
                AbxLog.e("updateLocalUserProperties Error: ", e, true);
            }
        }
        return pq;
    }
}
