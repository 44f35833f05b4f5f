/*
 * Passes a set-subscription-status outcome to its callback, wrapped in SetSubscriptionStatusResult
 * with the response code. The body is forwarded on success and -255 on failure. When the callback
 * is null, nothing happens.
 */
package io.selvedex.sdk.callback;

import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.result.SetSubscriptionStatusResult;

import io.selvedex.sdk.network.ApiCallback;
import io.selvedex.sdk.utils.CommonUtils;

public final class SetSubscriptionStatusCallbackAdapter implements ApiCallback<Void> {

    public final AdBrixRm.SetSubscriptionStatusCallback callback;

    public SetSubscriptionStatusCallbackAdapter(AdBrixRm.SetSubscriptionStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int responseCode, Void model) {
        if(CommonUtils.notNull(callback)) {
            // The int argument selects the constructor overload that takes no response text.
            callback.onCallback(new SetSubscriptionStatusResult(responseCode, -255));
        }
    }

    @Override
    public void onSuccess(String responseBody, int responseCode, Void model) {
        if(CommonUtils.notNull(callback)) {
            // The body is forwarded as received, without checking its contents.
            callback.onCallback(new SetSubscriptionStatusResult(responseCode, responseBody));
        }
    }
}
