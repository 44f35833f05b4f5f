/*
 * Turns the response of an action-history fetch into a Completion result. A failed call reports
 * SYNC_SERVER_ERROR; a successful one reads the histories array, stores each row through the
 * actionHistoryDao of the ActionHistoryCleaner passed as tag, then converts every row to an
 * ActionHistory and hands the list to the completion wrapped in Success. With a null completion,
 * neither path does anything beyond a log line.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.ActionHistoryError;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.history.ActionHistoryCleaner;
import io.selvedex.sdk.network.ApiCallback;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionHistoryLoadCallback implements ApiCallback {
    public final DataModel client;
    public final Completion completion;

    public ActionHistoryLoadCallback(DataModel client, Completion completion) {
        this.client = client;
        this.completion = completion;
    }

    @Override
    public void onFailure(int responseCode, Object tag) {
        // The tag must be an ActionHistoryCleaner; the cast runs before the completion check, so a
        // non-null tag of another type throws ClassCastException even with no completion.
        ActionHistoryCleaner callerTag = (ActionHistoryCleaner) tag;

        if(completion == null){
            AbxLog.d("completion is null", true);
            return;
        }

        completion.handle(ActionHistoryError.SYNC_SERVER_ERROR.getError());
        return;
    }

    @Override
    public void onSuccess(String response, int responseCode, Object tag) {
        ActionHistoryCleaner callerTag = (ActionHistoryCleaner) tag;

        if(completion == null){
            AbxLog.d("completion is null", true);
            return;
        }

        if (CommonUtils.isNullOrEmpty(response)) {
            completion.handle(ActionHistoryError.NULL_RESPONSE_ERROR.getError());
            return;
        }

        JSONArray array;
        try {
            // Invalid JSON and a missing histories key both end in an empty array, so the
            // completion still gets Success with an empty list.
            array = new JSONObject(response).optJSONArray("histories");
        } catch (JSONException e) {
            AbxLog.e(e, true);
            array = new JSONArray();
        }
        if (array == null) {
            array = new JSONArray();
        }
        AbxLog.d(array.toString(), true);

        Success.empty();
        // store the fetched histories locally; failed rows are skipped
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject history = array.getJSONObject(i);
                String contents = history.getJSONObject("contents").toString();
                // Missing fields fall back to opt defaults of empty string, 0 or false; a missing
                // contents object throws and skips the insert.
                callerTag.actionHistoryDao.insertActionHistory(
                        history.optString("id"),
                        history.optString("type"),
                        contents,
                        history.optLong("timestamp"),
                        history.optString("campaign_id"),
                        history.optInt("campaign_revision_no"),
                        history.optString("step_id"),
                        history.optString("cycle_time"),
                        history.optString("action_group"),
                        true,
                        history.optBoolean("is_read"));
            } catch (Exception e) {
                ActionHistoryError.SQLITE_QUERY_ERROR.getError();
            }
        }

        ArrayList list = new ArrayList<>();
        // Built from every element, so a row whose insert failed still appears in the list.
        for (int i = 0; i < array.length(); i++) {
            list.add(ActionHistory.fromJSONObject(array.optJSONObject(i), true));
        }
        completion.handle(Success.of(list));
    }
}
