/*
 * Adapts a network result to GetAttributionDataCallback. The response code and a value go into a
 * GetAttributionDataResult. When the callback is null, both outcomes do nothing.
 */
package io.selvedex.sdk.callback;

import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.result.GetAttributionDataResult;

import io.selvedex.sdk.network.ApiCallback;
import io.selvedex.sdk.utils.CommonUtils;

public final class AttributionDataCallbackAdapter implements ApiCallback<Void> {

    public final AdBrixRm.GetAttributionDataCallback callback;

    public AttributionDataCallbackAdapter(AdBrixRm.GetAttributionDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int responseCode, Void model) {
        if (CommonUtils.notNull(callback)) {
            // A failure has no response body, so the value of the UNKNOWN_ERROR result is passed
            // as the second argument.
            callback.onCallback(new GetAttributionDataResult(responseCode, GetAttributionDataResult.Result.UNKNOWN_ERROR.getValue()));
        }
    }

    @Override
    public void onSuccess(String responseBody, int responseCode, Void model) {
        if (CommonUtils.notNull(callback)) {
            // On success the raw response body is passed through unparsed.
            callback.onCallback(new GetAttributionDataResult(responseCode, responseBody));
        }
    }
}
