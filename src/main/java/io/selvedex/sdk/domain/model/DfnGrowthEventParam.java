/*
 * Carries the growth-flow ids attached to an in-app message. fromJSON reads them from the
 * "growth_scenario" object of a JSON string, and getJson writes them back out under "abx:gf:"
 * keys. toString returns that JSON text.
 */
package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.json.ActionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DfnGrowthEventParam implements IDataModel {

    public final String campaignId;
    public final int campaignRevisionNo;
    public final String stepId;
    public final String cycleTime;

    public DfnGrowthEventParam(String campaignId, int campaignRevisionNo, String stepId, String cycleTime) {
        this.campaignId = campaignId;
        this.campaignRevisionNo = campaignRevisionNo;
        this.stepId = stepId;
        this.cycleTime = cycleTime;
    }

    public static DfnGrowthEventParam fromJSON(String jsonStr) {
        try {
            JSONObject scenario = new JSONObject(jsonStr).getJSONObject("growth_scenario");

            String campaignId = scenario.optString("abx_gf_campaign_id");
            // -1 marks a missing revision number, and getJson leaves the key out in that case.
            int campaignRevisionNo = scenario.optInt("abx_gf_campaign_revision_no", -1);
            // Missing or empty step id and cycle time become null. campaignId is kept as ""
            // because optString returns an empty string for a missing key.
            String stepId = scenario.optString("abx_gf_step_id").equals("") ? null : scenario.optString("abx_gf_step_id");
            String cycleTime = scenario.optString("abx_gf_cycle_time").equals("") ? null : scenario.optString("abx_gf_cycle_time");

            return new DfnGrowthEventParam(
                    campaignId,
                    campaignRevisionNo,
                    stepId,
                    cycleTime
            );
        } catch (Exception e) {
            // Any failure, including input that is not JSON or that lacks "growth_scenario",
            // yields null rather than an exception.
            return null;
        }
    }

    @Override
    public String toString() {
        try {
            return getJson().toString();
        } catch (org.json.JSONException e) {
            // If JSON building fails, toString gives "" instead of throwing.
            return "";
        }
    }

    @Override
    public ActionInfo getJson() throws JSONException {
        ActionInfo jsonObject = new ActionInfo();
        jsonObject.put("abx:gf:campaign_id", campaignId);
        jsonObject.put("abx:gf:cycle_time", cycleTime);
        jsonObject.put("abx:gf:step_id", stepId);
        if (campaignRevisionNo != -1) {
            jsonObject.put("abx:gf:campaign_revision_no", campaignRevisionNo);
        }
        return jsonObject;
    }
}
