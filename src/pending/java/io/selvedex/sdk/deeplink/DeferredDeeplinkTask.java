/*
 * Runnable that waits one second, then requests deferred deep link data for the given event. It
 * needs a stored ADID and a non-null event, and without either it logs and stops. The request is
 * built from the factory and the event, sent over the ServiceContainer's API connection, and the
 * response goes to DeferredDeeplinkCallback.
 */
package io.selvedex.sdk.deeplink;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.ComponentsFactory;
import io.selvedex.sdk.core.ServiceContainer;
import io.selvedex.sdk.network.ResponseHandler;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.payload.EventsRequest;

public final class DeferredDeeplinkTask
        implements Runnable
{
    public final DeferredDeeplinkContext context;
    public final EventRecord event;


    public DeferredDeeplinkTask(DeferredDeeplinkContext deferredDeeplinkContext, EventRecord logEventRecord)
    {
        context = deferredDeeplinkContext;
        event = logEventRecord;
    }

    @Override
    public void run()
    {
        try
        {
            // The sleep blocks the running thread; an interrupt during it is logged and the
            // request is skipped.
            Thread.sleep(1000L);

            String adId = context.storage.getString(StorageKey.STRING_ADID, null);

            AbxLog.d("getDeferredDeeplink start ::: ", true);

            if (adId == null)
            {
                AbxLog.w("adid is null, so cannot get DeferredDeeplink data", true);
                return;
            }

            if (event == null)
            {
                AbxLog.w("logEventParameter null, so cannot get DeferredDeeplink data", true);
                return;
            }

            ResponseHandler responseHandler = new ResponseHandler(new DeferredDeeplinkCallback(), null);
            ComponentsFactory factory = context.factory;
            EventsRequest request = new EventsRequest(factory, event);
            // The factory must be a ServiceContainer, since its createApiConnection builds the
            // connection that carries the request.
            responseHandler.handleResponse(((ServiceContainer) factory).createApiConnection().setParams(request), true);
        }
        catch (InterruptedException e)
        {
            AbxLog.e(e, true);
        }
    }


}
