/*
 * Handles the deferred deep link API response. Both outcomes are logged, and a non-empty response
 * body is wrapped in a DeeplinkTask and posted to the shared ObserverHub's handler for processing
 * there.
 */
package io.selvedex.sdk.deeplink;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.DeeplinkTask;
import io.selvedex.sdk.core.ObserverHub;
import io.selvedex.sdk.core.ObserverHubHolder;
import io.selvedex.sdk.network.ApiCallback;
import io.selvedex.sdk.utils.CommonUtils;

public final class DeferredDeeplinkCallback
        implements ApiCallback<Void>
{


    @Override
    public void onFailure(int requestCode, Void v)
    {
        AbxLog.d("Terminated FirstOpen", true);
        AbxLog.w("API getDeferredDeeplink connectFail !! ", true);
    }

    @Override
    public void onSuccess(final String data, int requestCode, Void v)
    {


        AbxLog.d("Terminated FirstOpen", true);
        AbxLog.i("API getDeferredDeeplink connectSuccess !! " + data, true);


        // Null or empty data ends here, so no task is posted.
        if (CommonUtils.isNullOrEmpty(data))
        {
            return;
        }


        ObserverHub hub = ObserverHubHolder.observerHub;
        hub.handler.post(new DeeplinkTask(hub, data));
    }


}
