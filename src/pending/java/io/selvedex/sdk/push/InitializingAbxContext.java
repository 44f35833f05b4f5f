/*
 * Acts as the SDK API while start-up is still under way. initialize checks the two keys, stores
 * them in the data registry and starts device data collection. Its result reaches the caller
 * later, through a CallbackHolder that wraps this state and the caller's callback.
 * fetchInstallReferrer starts a referrer lookup only when no referrer is stored yet. Most other
 * calls that take a callback hand it an error or failure result and then throw
 * UnsupportedStateException. A few only throw, and some return without doing anything. initialize
 * and fetchInstallReferrer cast the factory to ServiceContainer, so any other factory type fails
 * with ClassCastException there.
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
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ApiClient;
import io.selvedex.sdk.core.ComponentsFactory;
import io.selvedex.sdk.core.InstallReferrerHandler;
import io.selvedex.sdk.core.ServiceContainer;
import io.selvedex.sdk.device.DeviceRealtimeDataProvider;
import io.selvedex.sdk.device.DeviceStaticDataProvider;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.exception.UnsupportedStateException;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.payload.PendingQueue;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SelveDexApi state used while the SDK is initializing. Only initialize and fetchInstallReferrer do
 * work here. Other calls either throw UnsupportedStateException, report failure code 2 through
 * their callback, or do nothing.
 */
public final class InitializingAbxContext implements SelveDexApi {
    /**
     * Factory that initialize and fetchInstallReferrer cast to ServiceContainer to reach the
     * registry, providers and Android Context; it may be null, which initialize reports as a
     * failure.
     */
    public final ComponentsFactory context;
    /**
     * Kept for callers; none of the methods below read it.
     */
    public final ApiClient controller;

    /**
     * Stores both references as given; neither is checked for null here.
     */
    public InitializingAbxContext(ComponentsFactory context, ApiClient controller) {
        this.context = context;
        this.controller = controller;
    }

    @Override
    public void initialize(Context context, String appKey, String secretKey, final InitializeCallback initializeCallback) {
        AbxLog.d("Trying to initialize Selvedex Remastered SDK", true);
        // Code 2 is the failure code for every early return in initialize, and deleteUserData and
        // restartSdk report the same value.
        final int failCode = 2;

        AbxLog.d("SDK Version :: 2.5.2.1", true);

        // Only the null-factory branch reports this reason, because both key branches overwrite it
        // before calling back.
        String failReason = "InitializngABXContext.initialize is called before startcontroller";

        // Checked before anything else so the casts below can't hit a null factory; the callback
        // gets code 2 and the method returns.
        if (this.context == null) {
            initializeCallback.onResult(failCode, failReason);
            return;
        }

        // The Android Context is stored on the container before the keys are checked, so it stays
        // set even when key validation fails.
        DataRegistry dataRegistry;
        DeviceRealtimeDataProvider deviceRealtimeDataProvider;
        DeviceStaticDataProvider deviceStaticDataProvider;
        ((ServiceContainer)this.context).context = context;

        // isNullOrEmpty runs first so length() is never called on null, and exactly 22 characters
        // are required: a 21- or 23-character appKey fails here. When both keys are bad, only the
        // appKey message is logged, and the reason is the same string either way.
        if (CommonUtils.isNullOrEmpty(appKey) || appKey.length() != 22) {
            AbxLog.e("AppKey가 길이 22의 문자열이 아닙니다.", true);
            failReason = "Error occurred while processing appKey / secretKey.";
            initializeCallback.onResult(failCode, failReason);
            return;
        } else if (CommonUtils.isNullOrEmpty(secretKey) || secretKey.length() != 22) {
            AbxLog.e("SecretKey가 길이 22의 문자열이 아닙니다.", true);
            failReason = "Error occurred while processing appKey / secretKey.";
            initializeCallback.onResult(failCode, failReason);
            return;
        } else {
            AbxLog.d("Both AppKey and SecretKey are valid", true);
            dataRegistry = ((ServiceContainer)this.context).dataRegistry;
            // Both keys are written only after both pass, so a bad secretKey leaves neither key
            // stored.
            dataRegistry.put(new PersistentParam(StorageKey.STRING_APPKEY, appKey, 5, "Initializing", false));
            dataRegistry.put(new PersistentParam(StorageKey.STRING_SECRETKEY, secretKey, 5, "Initializing", false));
        }

        // Holds this state and the caller's callback; it is handed to
        // deviceRealtimeDataProvider.initialize, so the caller's success result comes through it,
        // not from this method.
        final CallbackHolder cb = new CallbackHolder(this, initializeCallback);
        try {
            deviceStaticDataProvider = ((ServiceContainer)this.context).deviceStaticDataProvider;
            deviceRealtimeDataProvider = ((ServiceContainer)this.context).deviceRealtimeDataProvider;
            // Static device info is collected first, then realtime info is refreshed, and only
            // then does the realtime provider's initialize start with the holder.
            deviceStaticDataProvider.collectStaticDeviceInfo();
            AbxLog.d("프로바이더 초기화에 성공했습니다.-" + DeviceStaticDataProvider.class.getName(), true);
            deviceRealtimeDataProvider.refreshRealtimeInfo();
            deviceRealtimeDataProvider.initialize(cb);
            // On success, initializeCallback is not called here; the holder handles it later.
            return;
        } catch (Exception e) {
            // If any provider step throws, the exception is only logged, and no result is passed
            // to initializeCallback on this path.
            AbxLog.e("컴포넌트를 만들지 못했습니다.", e, true);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Lifecycle and deeplink calls are rejected while initializing; the exception reaches the
        // caller.
        throw new UnsupportedStateException();
    }

    @Override
    public void onPause() {
        throw new UnsupportedStateException();
    }

    /**
     * Deliberately empty: idle-time work is skipped without error in this state.
     */
    @Override
    public void runOnIdleTime() {
    }

    @Override
    public void deeplink(Activity activity) {
        throw new UnsupportedStateException();
    }

    @Override
    public void deeplinkWithIntent(Intent intent) {
        throw new UnsupportedStateException();
    }

    @Override
    public void fetchInstallReferrer() {
        // Uses the Android Context that initialize placed on the container, so this is meaningful
        // only after that assignment.
        InstallReferrerHandler referrerHandler = new InstallReferrerHandler(((ServiceContainer)this.context).context, this.context);
        DataRegistry dataRegistry = ((ServiceContainer)this.context).dataRegistry;
        // With a null default, isNullOrEmpty treats a missing value and a stored empty string the
        // same, and a fetch starts in both cases.
        String referrer = dataRegistry.getString(StorageKey.STRING_REFERRER, null);
        // Only fetch the referrer when none has been stored yet
        if (CommonUtils.isNullOrEmpty(referrer)) {
            // The handler is marked as not completed before the fetch starts, and InitInstallReferrerListener
            // receives the result.
            referrerHandler.reportReferrerCompleted(false);
            referrerHandler.fetchReferrer(new InitInstallReferrerListener(this));
        }
    }

    @Override
    public void putDataRegistry(PersistentParam persistentParam) {
        throw new UnsupportedStateException();
    }

    @Override
    public void deleteUserData(String appKey, SdkStopCallback callback) {
        // Reports code 2 and ignores the request; unlike the Completion-based methods, the
        // callback is called without a null check.
        final int failCode = 2;
        String msg = "현재상태 : InitializingABXContext 에서는 deleteUserData 명령을 수행할 수 없습니다. 호출은 무시됩니다.";
        callback.onResult(failCode, msg);
    }

    @Override
    public void restartSdk(String appKey, boolean spoofWhiteList, SdkRestartCallback callback) {
        // Same rejection pattern as deleteUserData: code 2 and a message; appKey and
        // spoofWhiteList are not read.
        int code = 2;
        String msg = "현재상태 : InitializingABXContext 에서는 restartSDK 명령을 수행할 수 없습니다. 호출은 무시됩니다.";
        callback.onResult(code, msg);
    }

    @Override
    public void login(String userId, Completion completionHandler) {
        throw new UnsupportedStateException();
    }

    @Override
    public void logout(Completion completionHandler) {
        throw new UnsupportedStateException();
    }

    @Override
    public void saveUserProperty(PendingQueue eventRecord) {
    }

    @Override
    public void clearUserProperty() {
    }

    @Override
    public Boolean saveUserPropertyWithoutEvent(PendingQueue eventRecord) {
        // Returns a null Boolean, not false, so a caller that unboxes it to boolean gets a
        // NullPointerException.
        return null;
    }

    @Override
    public void logEvent(EventRecord eventRecord) {
    }

    @Override
    public void logSameEventWithPaging(String eventId, String oid, List<PendingQueue> records) {
    }

    @Override
    public void fetchActionHistoryFromServer(ActionHistoryIdType idType, List<String> ids, String paging, Completion completionHandler) {
        // The braceless if covers only the handle call, so a non-null handler gets an Error and
        // the exception is thrown afterwards either way.
        if (CommonUtils.notNull(completionHandler))
        completionHandler.handle(Error.of("현재상태 : InitializingABXContext 에서는 fetchActionHistoryFromServer 명령을 수행할 수 없습니다. 호출은 무시됩니다."));
        // Thrown even after the handler has been notified, so callers see both the Error and the
        // exception.
        throw new UnsupportedStateException();
    }

    @Override
    public void clearSyncedActionHistoryInLocalDB(Completion completionHandler) {
        if (CommonUtils.notNull(completionHandler))
        completionHandler.handle(Error.of("현재상태 : InitializingABXContext 에서는 clearSyncedActionHistoryInLocalDB 명령을 수행할 수 없습니다. 호출은 무시됩니다."));
        throw new UnsupportedStateException();

    }

    @Override
    public void clearAllActionHistoryInLocalDB() {
        throw new UnsupportedStateException();
    }

    @Override
    public void deleteAllInAppMessageDBContents() {
        throw new UnsupportedStateException();
    }

    @Override
    public void insertPushData(String extra) {
        throw new UnsupportedStateException();
    }

    @Override
    public void getActionHistory(int offset, int limit, List<String> actionIds, Completion completionHandler) {
        if (CommonUtils.notNull(completionHandler))
        completionHandler.handle(Error.of("현재상태 : InitializingABXContext 에서는 getActionHistory 명령을 수행할 수 없습니다. 호출은 무시됩니다."));
        throw new UnsupportedStateException();

    }

    @Override
    public void getAllActionHistory(List<String> actionIds, Completion completionHandler) {
        if (CommonUtils.notNull(completionHandler))
        completionHandler.handle(Error.of("현재상태 : InitializingABXContext 에서는 getAllActionHistory 명령을 수행할 수 없습니다. 호출은 무시됩니다."));
        throw new UnsupportedStateException();

    }

    @Override
    public void deleteActionHistory(String actionId, String oid, long eventId, Completion completionHandler) {
        if (CommonUtils.notNull(completionHandler))
        completionHandler.handle(Error.of("현재상태 : InitializingABXContext 에서는 deleteActionHistory 명령을 수행할 수 없습니다. 호출은 무시됩니다."));
        throw new UnsupportedStateException();

    }

    @Override
    public void deleteAllActionHistory(Completion completionHandler, ActionHistoryIdType idType, String id) {
        if (CommonUtils.notNull(completionHandler))
        completionHandler.handle(Error.of("현재상태 : InitializingABXContext 에서는 deleteAllActionHistory 명령을 수행할 수 없습니다. 호출은 무시됩니다."));
        throw new UnsupportedStateException();


    }

    @Override
    public void fetchInAppMessage(boolean shouldShow, Completion completionHandler) {
        if (CommonUtils.notNull(completionHandler))
        completionHandler.handle(Error.of("현재상태 : InitializingABXContext 에서는 fetchInAppMessage 명령을 수행할 수 없습니다. 호출은 무시됩니다."));
        throw new UnsupportedStateException();


    }

    @Override
    public void flushAllEvents(Completion completionHandler) {
        if (CommonUtils.notNull(completionHandler))
        completionHandler.handle(Error.of("현재상태 : InitializingABXContext 에서는 flushAllEvents 명령을 수행할 수 없습니다. 호출은 무시됩니다."));
        throw new UnsupportedStateException();


    }

    @Override
    public void getUserId(Completion userID) {
        // Unlike its neighbours, this reports the error but does not throw, so the call returns
        // normally.
        if (CommonUtils.notNull(userID))
        userID.handle(Error.of("현재상태 : InitializingABXContext 에서는 getUserId 명령을 수행할 수 없습니다. 호출은 무시됩니다."));


    }

    @Override
    public void getAllInAppMessage(Completion source) {
        if (CommonUtils.notNull(source))
        source.handle(Error.of("현재상태 : InitializingABXContext 에서는 getAllInAppMessage 명령을 수행할 수 없습니다. 호출은 무시됩니다."));
        throw new UnsupportedStateException();


    }

    @Override
    public void getAllSelfServeInAppMessages(AdBrixRm.GetSelfServeInAppMessagesCallback callback) {
        // The callback receives an empty list rather than an error, and then the exception is
        // thrown.
        if (CommonUtils.notNull(callback))
        callback.onCallback(new ArrayList<>());
        throw new UnsupportedStateException();
    }

    @Override
    public void openInAppMessage(String uid, Completion source) {
        if (CommonUtils.notNull(source))
        source.handle(Error.of("현재상태 : InitializingABXContext 에서는 openInAppMessage 명령을 수행할 수 없습니다. 호출은 무시됩니다."));
        throw new UnsupportedStateException();

    }

    @Override
    public void requestGetAttributionData(String mpKey, AdBrixRm.GetAttributionDataCallback callback, DataRegistry registry) {
        // The result uses code -1 together with the UNKNOWN_ERROR value; mpKey and registry are
        // not read.
        if (CommonUtils.notNull(callback))
        callback.onCallback(new GetAttributionDataResult(-1, GetAttributionDataResult.Result.UNKNOWN_ERROR.getValue()));
        throw new UnsupportedStateException();
    }

    @Override
    public void getSubscriptionStatus(AdBrixRm.GetSubscriptionStatusCallback callback, DataRegistry registry) {
        // The pair -1 and -255 is the same failure result used by setSubscriptionStatus and
        // setCiProperty.
        if (CommonUtils.notNull(callback))
        callback.onCallback(new GetSubscriptionStatusResult(-1, -255));
        throw new UnsupportedStateException();
    }

    @Override
    public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus, AdBrixRm.SetSubscriptionStatusCallback callback, DataRegistry registry) {
        if (CommonUtils.notNull(callback))
        callback.onCallback(new SetSubscriptionStatusResult(-1, -255));
        throw new UnsupportedStateException();
    }

    @Override
    public void setCiProperty(String mpKey, String setCiProperties, AdBrixRm.SetCiProfileCallback callback, DataRegistry dataRegistry) {
        if (CommonUtils.notNull(callback))
        callback.onCallback(new SetCiProfileResult(-1, -255));
        // Like the other result-callback methods, the callback fires before the throw, so it runs
        // even though the caller then gets an exception.
        throw new UnsupportedStateException();
    }
}
