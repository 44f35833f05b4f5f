/*
 * Handles the end of an in-app message fetch. On success it saves the response body for the
 * current user and reports Success. On failure it checks how old the last stored response is,
 * clears the stored messages once they are past the expiry window, and reports an Error. The Error
 * message says whether the messages were cleared. A null completion is allowed: each path logs it
 * and returns without reporting.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.inappmessage.InAppMessageRepository;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.network.ApiCallback;

import java.util.Calendar;
import java.util.Date;

public final class InAppMessageConnectCallback implements ApiCallback<InAppMessageRepository> {

    /**
     * Supplies the data registry that holds the last response time, and the user id that saved
     * responses are tied to.
     */
    public final RepositoryImpl core;
    /**
     * May be null, so each path checks it before calling handle.
     */
    public final Completion completion;

    public InAppMessageConnectCallback(RepositoryImpl core, Completion completion) {
        this.core = core;
        this.completion = completion;
    }

    @Override
    public void onFailure(int responseCode, InAppMessageRepository inAppMessageRepository) {
        AbxLog.d("Terminated inAppMessageApiConnection", true);
        AbxLog.d("inAppMessageApiConnection connectFail !! ", true);
        boolean isNeedTriggerExpired = true;
        // A value of -1 means no response time has ever been recorded.
        long lastInAppMessageResponseDate = core.dataRegistry.getLong(StorageKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, -1);

        // stored messages expire 10 days after the last successful response
        if (lastInAppMessageResponseDate == -1) {
            // With no recorded response there is nothing to age, so stored messages are kept.
            isNeedTriggerExpired = false;
        } else {
            Date lastFetchDate = new Date(lastInAppMessageResponseDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(lastFetchDate);
            cal.add(Calendar.DATE, 10);
            // Example: a last response at noon on the 1st gives noon on the 11th. A failure at
            // exactly noon on the 11th is not after that time, so messages are kept; one
            // millisecond later they are cleared.
            isNeedTriggerExpired = new Date().after(cal.getTime());
        }

        if (isNeedTriggerExpired) {
            AbxLog.d("fetchInAppMessage is expired. All inAppMessage contents is deleted.", true);
            // Clearing runs before the null completion check, so expired messages are removed even
            // when nobody is notified.
            inAppMessageRepository.clearInAppMessages();
            if (completion == null) {
                AbxLog.d("completion is null", true);
                return;
            }

            completion.handle(Error.of("inAppMessageApiConnection connectFail !! fetchInAppMessage is expired. All inAppMessage contents is deleted."));
            return;
        }

        if (completion == null) {
            AbxLog.d("completion is null", true);
            return;
        }
        completion.handle(Error.of("inAppMessageApiConnection connectFail !!"));
    }

    @Override
    public void onSuccess(String responseBody, int responseCode, InAppMessageRepository inAppMessageRepository){
        AbxLog.d("Terminated inAppMessageApiConnection", true);
        AbxLog.d("inAppMessageApiConnection connectSuccess !! ", true);
        if (completion == null) {
            AbxLog.d("completion is null", true);
            return;
        }

        try {
            // A failure to parse or save the body is caught and passed to the completion as an
            // Error, instead of reaching the network layer.
            inAppMessageRepository.saveApiResponse(responseBody, core.getUserId());
            completion.handle(Success.empty());
        }catch (Exception e){
            AbxLog.d("inserApiResponse2Table jsonerror : " + e, true);
            completion.handle(Error.of(e));
        }
    }
}
