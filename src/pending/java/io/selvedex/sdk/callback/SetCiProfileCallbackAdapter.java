/*
 * Forwards a CI profile request's outcome to SetCiProfileCallback as a SetCiProfileResult. Success
 * carries the response body. Failure carries -255. When the callback is null, both outcomes do
 * nothing.
 */
package io.selvedex.sdk.callback;

import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.result.SetCiProfileResult;

import io.selvedex.sdk.network.ApiCallback;
import io.selvedex.sdk.utils.CommonUtils;

public final class SetCiProfileCallbackAdapter implements ApiCallback<Void> {

    public final AdBrixRm.SetCiProfileCallback callback;

    public SetCiProfileCallbackAdapter(AdBrixRm.SetCiProfileCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int responseCode, Void model) {
        if(CommonUtils.notNull(callback)) {
            // -255 is an int rather than a String, so this picks a different SetCiProfileResult
            // constructor than the success path.
            callback.onCallback(new SetCiProfileResult(responseCode, -255));
        }
    }

    @Override
    public void onSuccess(String responseBody, int responseCode, Void model) {
        if(CommonUtils.notNull(callback)) {
            callback.onCallback(new SetCiProfileResult(responseCode, responseBody));
        }
    }
}
