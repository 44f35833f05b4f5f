/*
 * Executes one queued SDK call on the API object the controller currently holds. The constructor
 * wraps a type and its arguments into a QueuedAction. run delivers it through dispatch, which
 * switches on the converted type, casts the positional arguments, forwards them to
 * controller.abxContext and then asks that object to run its idle-time work. A DispatchException
 * during delivery puts the action on the controller's deferred queue, while any other failure is
 * logged and the action dropped. Several cases also flip controller flags (resumeCompleted,
 * stopped, restarting, initialized) that the result callbacks and queue processing read.
 */
package io.selvedex.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.common.SelvedexUtils;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.enums.EnumUtils;
import io.selvedex.sdk.exception.DispatchException;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.payload.PendingQueue;
import io.selvedex.sdk.tasks.GdprTask;

import java.util.List;

/**
 * queue action 처리를 담당하는 클래스
 */
public final class ActionDispatcher implements Runnable {
    /**
     * 처리할 메시지의 종류 및 정보
     */
    public final QueuedAction action;

    /**
     * ABX Controller
     */
    public final AbxController sdk;


    /**
     * queue action 설정
     * @param sdk ABX Controller
     * @param type 등록할 타입값 ({@link ActionNames})
     * @param params 등록할 데이터
     */
    public ActionDispatcher(final AbxController sdk, final int type, final Object... params) {
        // The varargs array becomes the argument list as given. dispatch reads it by position, so
        // callers must pass arguments in the order each case casts them.
        this.sdk = sdk;
        action = new QueuedAction(type, params);
    }
    @Override
    public final void run() {
        try {
            final QueuedAction toDeliver = action;
            if (null == toDeliver) {
                sdk.abxContext.runOnIdleTime();
                return;
            }
            try {
                // A DispatchException is logged as a call made before initialization. The same
                // action object is then offered to deferredQueue, so it is kept rather than lost.
                dispatch(toDeliver);
            } catch (DispatchException e) {
                final String actionName = ActionNames.actionNameOrDefault(action.type);

                String message = "초기화전에 호출되었습니다. 메시지 : " + e.toString();

                String logMessage = actionName + "\n" + message;
                AbxLog.w(logMessage, true);

                if (action != null) {
                    sdk.deferredQueue.offer(action);
                    AbxLog.d(ActionNames.actionName(action.type) + " is queued", true);
                }
            }
        } catch (Exception e) {
            // Any other exception is logged and the action is dropped. This includes a
            // ClassCastException or ArrayIndexOutOfBoundsException from arguments that do not
            // match their case.
            AbxLog.e("메시지를 처리하는 도중 에러가 발생했습니다. 해당 메시지는 무시합니다. 메시지 : "+ActionNames.actionName(action.type), e, true);
        }
    }

    public final void dispatch(final QueuedAction toDeliver) {
        Object param;

        final AbxController controller = sdk;
        // The switch keys on the value EnumUtils.ordinalMinusOne returns for the stored type, not
        // on the raw type number; the default branch reports the raw type by name.
        final int type = EnumUtils.ordinalMinusOne(toDeliver.type);
        switch (type) {
            // Installs the API object that every later case calls through, so it must be
            // dispatched before any case that uses abxContext.
            case 0: {
                param = toDeliver.args[0];
                controller.abxContext = (SelveDexApi) param;
                break;
            }
            case 1: {
                Context context = (Context) toDeliver.args[0];
                String appName = (String) toDeliver.args[1];
                String appKey = (String) toDeliver.args[2];
                // InitResultCallback receives this dispatcher so it can reach the controller when
                // initialization finishes.
                controller.abxContext.initialize(context, appName, appKey, new InitResultCallback(this));
                break;
            }
            case 2: {
                controller.abxContext.fetchInstallReferrer();
                break;
            }
            case 3: {
                param = toDeliver.args[0];
                controller.abxContext.saveUserProperty((PendingQueue) param);
                break;
            }
            case 4: {
                param = toDeliver.args[0];
                controller.abxContext.saveUserPropertyWithoutEvent((PendingQueue) param);
                break;
            }
            case 5: {
                controller.abxContext.clearUserProperty();
                break;
            }
            case 6: {
                param = toDeliver.args[0];
                Completion callback = (Completion) param;
                controller.abxContext.getUserId(callback);
                break;
            }
            case 7: {
                String customUserId = (String) toDeliver.args[0];
                // The callback is optional: it is read only when exactly two arguments were
                // queued, and null is passed otherwise.
                Completion callback = toDeliver.args.length == 2 ? (Completion) toDeliver.args[1] : null;
                controller.abxContext.login(customUserId, callback);
                break;
            }
            case 8: {
                // Same rule as login: one argument means a callback, and none means null.
                Completion callback = toDeliver.args.length == 1 ? (Completion) toDeliver.args[0] : null;
                controller.abxContext.logout(callback);
                break;
            }
            case 9: {
                param = toDeliver.args[0];
                controller.abxContext.logEvent((EventRecord) param);
                break;
            }
            // logSameEventWithPaging
            case 10: {
                String eventName = (String) toDeliver.args[0];
                String eventEntries = (String) toDeliver.args[1];
                param = toDeliver.args[2];
                List batches = (List) param;
                controller.abxContext.logSameEventWithPaging(eventName,eventEntries,batches);
                break;
            }
            case 11: {
                param = toDeliver.args[0];
                controller.abxContext.flushAllEvents((Completion) param);
                break;
            }
            case 12: {
                param = toDeliver.args[0];
                controller.abxContext.onResume((Activity) param);
                // The flag is raised only after onResume returns, and processQueues is called
                // right after.
                controller.resumeCompleted = true;
                controller.processQueues();
                break;
            }
            case 13: {
                controller.abxContext.onPause();
                // Pause clears the flag that resume set.
                controller.resumeCompleted = false;
                break;
            }
            case 14: {
                param = toDeliver.args[0];
                controller.abxContext.deeplink((Activity) param);
                break;
            }
            case 15: {
                param = toDeliver.args[0];
                controller.abxContext.deeplinkWithIntent((Intent)param);
                break;
            }
            case 16: {
                // The empty lambda means nothing extra runs. When the blocked check holds and the
                // stored sync value equals 1, the request ends early and the idle-time call at the
                // end of dispatch is skipped.
                if (SelvedexUtils.isBlockedOrRun(controller.dataRegistry, () -> {})) {
                    AbxLog.i("Set GDPR Sync set:: " +
                            (controller.dataRegistry != null && controller.dataRegistry.getLong(StorageKey.LONG_GDPR_FORGETME_SERVER_SYNC, 0L) == 1L), true);
                    if (controller.dataRegistry != null && controller.dataRegistry.getLong(StorageKey.LONG_GDPR_FORGETME_SERVER_SYNC, 0L) == 1L) {
                        AbxLog.i("Set GDPR is already set the 'true'", true);
                        return;
                    }
                }
                // Otherwise the GDPR task runs on the user store, and then the SDK is disabled
                // with this reason, in that order.
                final GdprTask gdprTask = new GdprTask(controller.userStore);
                gdprTask.runGdpr();
                controller.disableSDK("GDPR FORGET ME");
                break;
            }
            // Both types carry a Runnable as their only argument and run it on this thread.
            case 18:
            case 19:
            {
                param = toDeliver.args[0];
                ((Runnable) param).run();
                break;
            }
            case 17: {
                param = toDeliver.args[0];
                controller.abxContext.putDataRegistry((PersistentParam) param);
                break;
            }
            // deleteUserData
            case 20: {
                final String _userId = (String) toDeliver.args[0];
                final Runnable _onSuccess = (Runnable) toDeliver.args[1];
                final Runnable _onFailure = (Runnable) toDeliver.args[2];

                // If either block check holds, the failure callback runs and the request stops;
                // the second check is given controller.forgetMe as its action.
                if (SelvedexUtils.isBlocked(controller.dataRegistry) || SelvedexUtils.isBlockedOrRun(controller.dataRegistry, () -> controller.forgetMe())) {
                    if (_onFailure != null) _onFailure.run();
                    AbxLog.d("deleteUserDataAndStopSDK is failed due to (gdpr || pause || stop)", false);
                    return;
                }

                // The sync state is marked before it is read. A status of 5 counts as already
                // synced and reports success without another deleteUserData call.
                SelvedexUtils.markSynced(controller.dataRegistry);
                boolean synced = SelvedexUtils.getSyncStatus(controller.dataRegistry) == 5;
                if (synced) {
                    AbxLog.d("Delete user data already synced!", true);
                    if (_onSuccess != null) _onSuccess.run();
                    return;
                }
                // stopped acts as an in-flight guard: a second delete while one is running returns
                // without running either callback, and SdkStopCallback clears the flag when the
                // result arrives.
                if (controller.stopped) {
                    AbxLog.d("Delete API is already processing!", true);
                    return;
                }
                controller.stopped = true;
                controller.abxContext.deleteUserData(_userId, new SdkStopCallback(this, _onSuccess, _onFailure));
                break;
            }
            // do restart
            case 21: {
                final String _userId = (String) toDeliver.args[0];
                final Runnable _onSuccess = (Runnable) toDeliver.args[1];
                final Runnable _onFailure = (Runnable) toDeliver.args[2];
                // Unboxing the fourth argument requires a non-null Boolean.
                final boolean _estimateLtv = (Boolean) toDeliver.args[3];

                if (SelvedexUtils.isBlocked(controller.dataRegistry) || SelvedexUtils.isBlockedOrRun(controller.dataRegistry, () -> controller.forgetMe())) {
                    if (_onFailure != null) _onFailure.run();
                    AbxLog.d("restartSDK is failed due to (gdpr || pause || stop)", false);
                    return;
                }

                SelvedexUtils.markSynced(controller.dataRegistry);
                // Same sequence as delete, but here a status of 2 is the already-synced value.
                boolean synced = SelvedexUtils.getSyncStatus(controller.dataRegistry) == 2;
                if (synced) {
                    AbxLog.d("Restart already synced!", true);
                    if (_onSuccess != null) _onSuccess.run();
                    return;
                }
                // restarting guards against overlapping restarts; SdkRestartCallback calls
                // onRestartCompleted when the result arrives.
                if (controller.restarting) {
                    AbxLog.d("InitRestart API is already processing!", true);
                    return;
                }
                controller.restarting = true;

                // disabled 상태였다면 init / resume 플래그 초기화
                if (controller.abxContext instanceof DisabledSelveDexApi) { controller.initialized = false; controller.resumeCompleted = false; }

                // The disabled-API check just above sets initialized and resumeCompleted to false
                // first, so both flags are false while the restart runs.
                controller.abxContext.restartSdk(_userId, _estimateLtv, new SdkRestartCallback(this, _onSuccess, _onFailure));
                break;
            }
            case 22: {
                final String _site_id = (String) toDeliver.args[0];
                final ActionHistoryIdType _idType = (ActionHistoryIdType) toDeliver.args[1];
                final List _actionIds = (List) toDeliver.args[2];
                final Completion _completion = (Completion) toDeliver.args[3];
                // Arguments are queued as site id, id type, ids, completion, but the API takes
                // them as id type, ids, site id, completion.
                controller.abxContext.fetchActionHistoryFromServer(_idType, _actionIds, _site_id, _completion);
                break;
            }
            case 23: {
                param = toDeliver.args[0];
                controller.abxContext.insertPushData((String) param);
                break;
            }
            case 24: {
                // Unboxing the two Integer arguments requires them to be non-null.
                final int param1 = (Integer) toDeliver.args[0];
                final int param2 = (Integer) toDeliver.args[1];
                final List args = (List) toDeliver.args[2];
                final Completion cb = (Completion) toDeliver.args[3];
                controller.abxContext.getActionHistory(param1, param2, args, cb);
                break;
            }
            case 25: {
                final List args = (List) toDeliver.args[0];
                final Completion cb = (Completion) toDeliver.args[1];
                controller.abxContext.getAllActionHistory(args, cb);
                break;
            }
            case 26: {
                final String timeStamps = (String) toDeliver.args[0];
                final String historyIds = (String) toDeliver.args[1];
                final long lastUpdatedTime = (Long) toDeliver.args[2];
                final Completion cb = (Completion) toDeliver.args[3];
                controller.abxContext.deleteActionHistory(timeStamps, historyIds, lastUpdatedTime, cb);
                break;
            }
            case 27: {
                final String _site_id = (String) toDeliver.args[0];
                final ActionHistoryIdType _idType = (ActionHistoryIdType) toDeliver.args[1];
                final Completion completion = (Completion) toDeliver.args[2];
                // The API receives the completion first, reversing the queued order.
                controller.abxContext.deleteAllActionHistory(completion, _idType, _site_id);
                break;
            }
            case 28: {
                param = toDeliver.args[0];
                controller.abxContext.clearSyncedActionHistoryInLocalDB((Completion) param);
                break;
            }
            case 29: {
                controller.abxContext.clearAllActionHistoryInLocalDB();
                break;
            }
            case 30: {
                final boolean _force = (Boolean) toDeliver.args[0];
                final Completion _completion = (Completion) toDeliver.args[1];
                controller.abxContext.fetchInAppMessage(_force, _completion);
                break;
            }
            case 31: {
                param = toDeliver.args[0];
                controller.abxContext.getAllInAppMessage((Completion) param);
                break;
            }
            case 32: {
                param = toDeliver.args[0];
                controller.abxContext.getAllSelfServeInAppMessages((AdBrixRm.GetSelfServeInAppMessagesCallback)param);
                break;
            }
            case 33: {
                final String msgId = (String)toDeliver.args[0];
                final Completion _completion = (Completion) toDeliver.args[1];
                controller.abxContext.openInAppMessage(msgId, _completion);
                break;
            }
            case 34: {
                controller.abxContext.deleteAllInAppMessageDBContents();
                break;
            }
            case 35: {
                final String userId = (String)toDeliver.args[0];
                final AdBrixRm.GetAttributionDataCallback callback = (AdBrixRm.GetAttributionDataCallback)toDeliver.args[1];
                // The attribution, subscription and CI-profile calls also receive the controller's
                // data registry along with the caller's arguments.
                controller.abxContext.requestGetAttributionData(userId, callback, controller.dataRegistry);
                break;
            }
            case 36: {
                final AdBrixRm.GetSubscriptionStatusCallback callback = (AdBrixRm.GetSubscriptionStatusCallback)toDeliver.args[0];
                controller.abxContext.getSubscriptionStatus(callback, controller.dataRegistry);
                break;
            }
            case 37: {
                final SubscriptionStatus status = (SubscriptionStatus)toDeliver.args[0];
                final AdBrixRm.SetSubscriptionStatusCallback callback = (AdBrixRm.SetSubscriptionStatusCallback)toDeliver.args[1];
                controller.abxContext.setSubscriptionStatus(status, callback, controller.dataRegistry);
                break;
            }
            case 38: {
                final String userId = (String)toDeliver.args[0];
                final String properties = (String)toDeliver.args[1];
                final AdBrixRm.SetCiProfileCallback callback = (AdBrixRm.SetCiProfileCallback)toDeliver.args[2];
                controller.abxContext.setCiProperty(userId, properties, callback, controller.dataRegistry);
                break;
            }
            // Unknown types throw IllegalStateException, which run logs as an error before
            // dropping the action.
            default: throw new IllegalStateException("Unexpected value: ".concat(ActionNames.actionNameOrDefault(toDeliver.type)));
        }
        // Reached only by cases that break; every early return above skips this idle-time call.
        controller.abxContext.runOnIdleTime();
    }
}
