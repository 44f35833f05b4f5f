/*
 * Records a GDPR forget-me request in the data registry once the network call ends. Both outcomes
 * write the same two persistent parameters, tagged with this class's name. The outcomes differ
 * only in the server sync value: 0 on failure and 1 on success. A later reader can use that value
 * to tell a request stored locally from one the server accepted.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.network.ApiCallback;

public final class GdprConnectCallback implements ApiCallback<DataRegistry> {

    // forget-me is stored either way; the server sync flag is set only on success
    @Override
    public void onFailure(int responseCode, DataRegistry dataRegistry) {
        // The response code is only logged and does not change what gets stored.
        AbxLog.d("GDPR connect failed!! responseCode : " + responseCode, true);

        dataRegistry.put(new PersistentParam(StorageKey.LONG_GDPR_FORGETME, 1L, 5, GdprConnectCallback.class.getName(), true));
        dataRegistry.put(new PersistentParam(StorageKey.LONG_GDPR_FORGETME_SERVER_SYNC, 0L, 5, GdprConnectCallback.class.getName(), true));
    }

    @Override
    public void onSuccess(String responseBody, int responseCode, DataRegistry dataRegistry) {
        AbxLog.d("GDPR connect success!!", true);

        dataRegistry.put(new PersistentParam(StorageKey.LONG_GDPR_FORGETME, 1L, 5, GdprConnectCallback.class.getName(), true));
        dataRegistry.put(new PersistentParam(StorageKey.LONG_GDPR_FORGETME_SERVER_SYNC, 1L, 5, GdprConnectCallback.class.getName(), true));
    }
}
