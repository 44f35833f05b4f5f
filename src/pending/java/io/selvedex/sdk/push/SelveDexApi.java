/*
 * Declares the SDK's public operations: initialization, event and user-property logging, login and
 * logout, activity lifecycle hooks, deep links, push data, action history, in-app messages, and
 * attribution, subscription and CI-profile calls. Apart from saveUserPropertyWithoutEvent, every
 * method returns void. Results therefore reach callers only through Completion objects or
 * dedicated callback interfaces.
 */
package io.selvedex.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.payload.PendingQueue;

import java.util.List;

/**
 * Public entry points of the SDK. DisabledSelveDexApi implements every method as a logging no-op,
 * except deleteUserData, restartSdk and fetchInstallReferrer, so any method added here must be
 * added there too.
 */
public interface SelveDexApi {

    void initialize(Context context, String appId, String appAuth,
            InitResultCallback initResultCallback);
    void flushAllEvents(Completion completion);
    void getUserId(Completion completion);
    void fetchInstallReferrer();
    void saveUserProperty(PendingQueue userPropertyUpdateDto);
    /**
     * The Boolean may be null, as DisabledSelveDexApi returns null, so callers must check before
     * unboxing.
     */
    Boolean saveUserPropertyWithoutEvent(PendingQueue userPropertyUpdateDto);
    void clearUserProperty();
    void logEvent(EventRecord eventDto);
    /**
     * eventDtoList is a raw List, so the compiler does not check that its elements are EventRecord
     * objects; the same holds for the other raw List parameters below.
     */
    void logSameEventWithPaging(String name, String totalPageAttributeKey,
            List eventDtoList);
    void login(String userKey, Completion onLoginCompletion);
    void logout(Completion onLogoutCompletion);
    void insertPushData(String pushData);
    void onPause();
    void onResume(Activity activity);
    void runOnIdleTime();
    void deeplinkWithIntent(Intent intent);

    void deeplink(Activity activity);
    void putDataRegistry(PersistentParam persistentParams);

    /**
     * This method and restartSdk report through their own callback types rather than Completion,
     * and each takes an app id parameter of its own.
     */
    void deleteUserData(String appId, SdkStopCallback sdkStopCallback);
    void restartSdk(String appId, boolean isFeatureUsed,
            SdkRestartCallback restartListener);
    void clearAllActionHistoryInLocalDB();
    void clearSyncedActionHistoryInLocalDB(Completion completion);
    void fetchActionHistoryFromServer(ActionHistoryIdType idType, List pageToken,
            String alias, Completion completion);
    void getActionHistory(int pageSize, int pageNumber, List orderByKeyList,
            Completion completion);
    void getAllActionHistory(List orderByKeyList, Completion completion);
    /**
     * Parameter names differ from DisabledSelveDexApi (name, uuid), so go by position.
     */
    void deleteActionHistory(String idfa, String userKey, long timestamp, Completion completion);
    /**
     * Completion is the first parameter here but the last in the other action-history methods, so
     * check the argument order at each call site.
     */
    void deleteAllActionHistory(Completion completion, ActionHistoryIdType idType,
            String alias);
    void fetchInAppMessage(boolean shouldDisplay, Completion completion);
    void openInAppMessage(String messageId, Completion onInAppMessageOpen);
    void getAllInAppMessage(Completion completion);
    void getAllSelfServeInAppMessages(AdBrixRm.GetSelfServeInAppMessagesCallback callback);
    void deleteAllInAppMessageDBContents();
    /**
     * This method and the three after it take the DataRegistry from the caller and report through
     * nested AdBrixRm callback types instead of Completion.
     */
    void requestGetAttributionData(String selvedexAppId,
            AdBrixRm.GetAttributionDataCallback getAttributionDataCallback,
            DataRegistry dataRegistry);
    void getSubscriptionStatus(AdBrixRm.GetSubscriptionStatusCallback callback,
            DataRegistry dataRegistry);
    void setSubscriptionStatus(SubscriptionStatus subscriptionStatus,
            AdBrixRm.SetSubscriptionStatusCallback callback,
            DataRegistry dataRegistry);
    void setCiProperty(String ciKey, String ciProperty,
            AdBrixRm.SetCiProfileCallback callback, DataRegistry dataRegistry);
}
