/*
 * Stands in for the SDK once it has been turned off, so SelveDexApi calls return without doing the
 * SDK's normal work. Most methods only write a warning. Many that take a Completion or result
 * callback first answer it at once with an Error or a failure-coded result, skipping a null
 * callback, so callers are not left waiting. Three calls still act: fetchInstallReferrer reads the
 * stored referrer through the shared ComponentsFactory and may request one, while deleteUserData
 * and restartSdk hand the ApiClient to DeleteTask and RestartTask. The constructor logs the given
 * reason and keeps both dependencies for those calls.
 */
package io.selvedex.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.result.GetAttributionDataResult;
import com.igaworks.v2.core.result.GetSubscriptionStatusResult;
import com.igaworks.v2.core.result.SetCiProfileResult;
import com.igaworks.v2.core.result.SetSubscriptionStatusResult;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.config.ApiClient;
import io.selvedex.sdk.core.ComponentsFactory;
import io.selvedex.sdk.core.InstallReferrerHandler;
import io.selvedex.sdk.core.ServiceContainer;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.payload.PendingQueue;
import io.selvedex.sdk.tasks.DeleteTask;
import io.selvedex.sdk.tasks.RestartTask;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared final, so the disabled behaviour cannot be overridden by subclassing; to change the
 * reply of one method, edit it here.
 */
public final class DisabledSelveDexApi implements SelveDexApi {

    /**
     * Read only by fetchInstallReferrer, which also needs this object to be a ServiceContainer at
     * runtime.
     */
    public final ComponentsFactory state;

    /**
     * Passed unchanged to DeleteTask and RestartTask; no other method here uses it.
     */
    public final ApiClient apiClient;

    /**
     * The repository is kept as the ApiClient so the delete and restart tasks can still reach the
     * server while disabled.
     */
    public DisabledSelveDexApi(String reason, ComponentsFactory state, RepositoryImpl repository) {
        // The reason is only logged and never stored, so later calls cannot tell why the SDK was
        // disabled.
        LOG.log("ABX SDK가 Disabled 되었습니다. 이유는 = ", reason, true);

        this.state = state;
        apiClient = repository;
    }

    @Override
    public void initialize(Context context, String apikey, String secret, InitResultCallback initResultCallback) {
        // The warning is written first, then the callback gets code 2 and a message, on the
        // caller's thread and before initialize returns.
        AbxLog.w("initialize-Disabled된 ABX SDK의 Method가 호출되었습니다.", true);

        // The callback is not null-checked here, unlike the Completion methods, so callers must
        // pass a non-null one.
        initResultCallback.onResult(2, "Disabled된 ABX SDK의 Method가 호출되었습니다.");
    }

    @Override
    public Boolean saveUserPropertyWithoutEvent(PendingQueue pendingQueue) {
        AbxLog.w("saveUserPropertyWithoutEvent-Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
        return null;
    }

    @Override
    public void onPause() {
        AbxLog.w("onPause-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void flushAllEvents(Completion completion) {
        // A null completion is skipped. Otherwise the caller gets an error instead of waiting
        // forever.
        if (CommonUtils.notNull(completion)) {
            completion.handle(Error.of("Disabled된 ABX SDK의 Method가 호출되었습니다."));
        }

        AbxLog.w("flushAllEvents-Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
    }

    @Override
    public void getUserId(Completion completion) {
        // The Error is handed back synchronously before the warning is written, so a completion
        // that throws keeps the warning from being logged.
        if (CommonUtils.notNull(completion)) {
            completion.handle(Error.of("Disabled된 ABX SDK의 Method가 호출되었습니다."));
        }

        AbxLog.w("getUserId-Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
    }

    @Override
    public void fetchInstallReferrer() {
        ComponentsFactory state = this.state;
        // This cast holds only if the factory given to the constructor is a ServiceContainer; any
        // other ComponentsFactory makes it throw ClassCastException.
        ServiceContainer serviceContainer = (ServiceContainer) state;
        Context context = serviceContainer.context;
        // The handler is built before the check below, so it is created even when no request
        // follows.
        InstallReferrerHandler installReferrerHandler = new InstallReferrerHandler(context, state);
        // With null as the fallback, a missing key and a stored empty string both lead to the
        // request below.
        String referrerData = serviceContainer.dataRegistry.getString(StorageKey.STRING_REFERRER, null);

        // Asks only when no referrer is stored yet (null or empty), and with retry off, so it
        // makes a single attempt.
        if (CommonUtils.isNullOrEmpty(referrerData)) {
            installReferrerHandler.setRetry(false);
            // The callback is built on this instance, so any referrer reply is routed back through
            // the disabled API.
            installReferrerHandler.requestReferrer(new InstallReferrerCallback(this));
        }
    }

    @Override
    public void clearUserProperty() {
        AbxLog.w("clearUserProperty-Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
    }

    @Override
    public void clearSyncedActionHistoryInLocalDB(Completion completion) {
        if (CommonUtils.notNull(completion)) {
            completion.handle(Error.of("Disabled된 ABX SDK의 Method가 호출되었습니다."));
        }

        AbxLog.w("clearSyncedActionHistoryInLocalDB-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void saveUserProperty(PendingQueue pendingQueue) {
        AbxLog.w("saveUserProperty-Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
    }

    @Override
    public void login(String userKey, Completion completion) {
        // Only logs; unlike getUserId, the completion argument is not used, and the user key is
        // not kept.
        AbxLog.w("login-Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
    }

    @Override
    public void logEvent(EventRecord payload) {
        AbxLog.w("logEvent-Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
    }

    @Override
    public void logout(Completion completion) {
        // Only logs; the completion argument is not used here either.
        AbxLog.w("logout-Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
    }

    @Override
    public void deleteAllInAppMessageDBContents() {
        AbxLog.w("deleteAllInAppMessageDBContents-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void clearAllActionHistoryInLocalDB() {
        AbxLog.w("clearAllActionHistoryInLocalDB-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void logSameEventWithPaging(String eventName, String parameterKeyOfTotalPage, List payloadList) {
        AbxLog.w("logSameEventWithPaging-Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
    }

    @Override
    public void deeplink(Activity activity) {
        AbxLog.w("deeplink-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void runOnIdleTime() {
        AbxLog.w("runOnIdleTime-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void onResume(Activity activity) {
        AbxLog.w("onResume-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void deeplinkWithIntent(Intent intent) {
        AbxLog.w("deeplinkWithIntent-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void putDataRegistry(PersistentParam persistentParams) {
        AbxLog.w("putDataRegistry-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void deleteUserData(String appId, SdkStopCallback sdkStopCallback) {
        AbxLog.d("Delete user data api called!", true);
        // Runs even while disabled. sdkStopCallback is passed straight to the task, and this
        // method never calls it itself.
        new DeleteTask(apiClient, appId, sdkStopCallback).runDelete();
    }

    @Override
    public void restartSdk(String appId, boolean isFeatureUsed, SdkRestartCallback restartListener) {
        AbxLog.d("Restart SDK api called!", true);
        // Also runs while disabled; isFeatureUsed and restartListener go to the task unchanged,
        // and nothing in this class changes because of the result.
        new RestartTask(apiClient, appId, isFeatureUsed, restartListener).runRestart();
    }

    @Override
    public void fetchActionHistoryFromServer(ActionHistoryIdType idType, List pageToken, String alias, Completion completion) {
        // idType, pageToken and alias are never read; only the completion is answered.
        if (CommonUtils.notNull(completion)) {
            completion.handle(Error.of("Disabled된 ABX SDK의 Method가 호출되었습니다."));
        }

        AbxLog.w("fetchActionHistoryFromServer-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void insertPushData(String pushData) {
        AbxLog.w("insertPushData-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void getActionHistory(int pageSize, int pageNumber, List orderByKeyList, Completion completion) {
        // pageSize and pageNumber are not checked, so zero or negative values get the same Error
        // as valid ones.
        if (CommonUtils.notNull(completion)) {
            completion.handle(Error.of("Disabled된 ABX SDK의 Method가 호출되었습니다."));
        }

        AbxLog.w("getActionHistory-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void getAllActionHistory(List orderByKeyList, Completion completion) {
        if (CommonUtils.notNull(completion)) {
            completion.handle(Error.of("Disabled된 ABX SDK의 Method가 호출되었습니다."));
        }

        AbxLog.w("getAllActionHistory-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void deleteActionHistory(String name, String uuid, long timestamp, Completion completion) {
        // name, uuid and timestamp are never read, so nothing is deleted and every call gets the
        // same Error.
        if (CommonUtils.notNull(completion)) {
            completion.handle(Error.of("Disabled된 ABX SDK의 Method가 호출되었습니다."));
        }

        AbxLog.w("deleteActionHistory-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void deleteAllActionHistory(Completion completion, ActionHistoryIdType idType, String alias) {
        // idType and alias are ignored; the Error is the only reply.
        if (CommonUtils.notNull(completion)) {
            completion.handle(Error.of("Disabled된 ABX SDK의 Method가 호출되었습니다."));
        }

        AbxLog.w("deleteAllActionHistory-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void fetchInAppMessage(boolean shouldDisplay, Completion completion) {
        // shouldDisplay is ignored, so nothing is fetched or shown whichever value is passed.
        if (CommonUtils.notNull(completion)) {
            completion.handle(Error.of("Disabled된 ABX SDK의 Method가 호출되었습니다."));
        }

        AbxLog.w("fetchInAppMessage-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void getAllInAppMessage(Completion completion) {
        if (CommonUtils.notNull(completion)) {
            completion.handle(Error.of("Disabled된 ABX SDK의 Method가 호출되었습니다."));
        }

        AbxLog.w("getAllInAppMessage-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void getAllSelfServeInAppMessages(AdBrixRm.GetSelfServeInAppMessagesCallback callback) {
        // Gives an empty list rather than an error, so callers see "no messages" instead of a
        // failure.
        if (CommonUtils.notNull(callback)) {
            callback.onCallback(new ArrayList<>());
        }

        // Unlike most methods here, the callback receives a value, not an Error, so the warning is
        // the only sign that the SDK is disabled.
        AbxLog.w("getAllSelfServeInAppMessagesDisabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void openInAppMessage(String messageId, Completion onInAppMessageOpen) {
        if (CommonUtils.notNull(onInAppMessageOpen)) {
            // messageId is not looked up, so even an unknown id gets the same Error.
            onInAppMessageOpen.handle(Error.of("Disabled된 ABX SDK의 Method가 호출되었습니다."));
        }

        AbxLog.w("openInAppMessage-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void requestGetAttributionData(String appId, AdBrixRm.GetAttributionDataCallback callback, DataRegistry dataRegistry) {
        if (CommonUtils.notNull(callback)) {
            // Reports a result object with code -1 instead of an Error. Callers must check the
            // code.
            callback.onCallback(new GetAttributionDataResult(-1, GetAttributionDataResult.Result.UNKNOWN_ERROR.getValue()));
        }

        // appId and dataRegistry are ignored; the fixed result above is the only reply.
        AbxLog.w("requestGetAttributionData-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void getSubscriptionStatus(AdBrixRm.GetSubscriptionStatusCallback callback, DataRegistry dataRegistry) {
        if (CommonUtils.notNull(callback)) {
            // Same -1 and -255 pair as setSubscriptionStatus and setCiProperty.
            callback.onCallback(new GetSubscriptionStatusResult(-1, -255));
        }

        AbxLog.w("getSubscriptionStatus-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus, AdBrixRm.SetSubscriptionStatusCallback callback, DataRegistry dataRegistry) {
        if (CommonUtils.notNull(callback)) {
            // subscriptionStatus is never read, so nothing is stored or sent while disabled.
            callback.onCallback(new SetSubscriptionStatusResult(-1, -255));
        }

        AbxLog.w("setSubscriptionStatus-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void setCiProperty(String ciKey, String ciProperty, AdBrixRm.SetCiProfileCallback callback, DataRegistry dataRegistry) {
        if (CommonUtils.notNull(callback)) {
            // ciKey and ciProperty are dropped; no profile value is stored, and the callback gets
            // the same fixed result codes as the two subscription methods.
            callback.onCallback(new SetCiProfileResult(-1, -255));
        }

        AbxLog.w("setCiProperty-Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }
}
