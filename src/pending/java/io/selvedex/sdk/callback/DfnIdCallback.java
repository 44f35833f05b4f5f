/*
 * Handles the DFN-ID API response: failure is only logged, while success extracts data.dfn_id,
 * saves it as a persistent STRING_DFN_ID entry in the DataRegistry passed as tag and starts the TV
 * attribution beacon with it.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.network.ApiCallback;
import io.selvedex.sdk.push.LogUtils;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class DfnIdCallback implements ApiCallback {
    public final DataModel client;

    public DfnIdCallback(DataModel client) {
        this.client = client;
    }

    @Override
    public void onFailure(int responseCode, Object tag) {
        DataRegistry dataRegistry = (DataRegistry) tag;
        AbxLog.d("DFN-ID API connect failed!! responseCode : " + responseCode, true);
    }

    @Override
    public void onSuccess(String response, int responseCode, Object tag) {
        DataRegistry dataRegistry = (DataRegistry) tag;
        LogUtils.log("DFN-ID API connect success!! ", response, true);

        try {
            JSONObject jsonDataObject = new JSONObject(response).optJSONObject("data");
            String dfnId = null;
            if (jsonDataObject != null) {
                // A missing data object leaves null and a missing dfn_id gives an empty string;
                // both stop at the empty check below.
                dfnId = jsonDataObject.optString("dfn_id");
            }

            if (CommonUtils.isNullOrEmpty(dfnId)) {
                AbxLog.w("DFN-ID is null or empty", true);
                return;
            }
            // Priority 5: if the stored ID has a higher priority the put is ignored, yet the
            // beacon below still starts with this response's ID.
            dataRegistry.put(
                    new PersistentParam(
                            StorageKey.STRING_DFN_ID,
                            dfnId,
                            5,
                            DfnIdCallback.class.getName(),
                            true));
            client.startTvAttributionBeacon(dfnId);
        } catch (JSONException e) {
            AbxLog.w(e, true);
        }
    }
}
