/*
 * Builds the body for delete, restart and initialize user requests, posted to driveWorksUrl under
 * deviceKey. It stamps an event time at construction. When getJson runs, it trims device-level
 * fields out of the identity JSON and maps the numeric type to its name.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.config.ApiEndpoints;
import io.selvedex.sdk.json.ActionInfo;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONObject;

public final class UserRequest implements DataModel {
    public final DeviceIdentity identity;
    public final String userId;
    public final int type;
    public String eventDatetime;
    public final JSONObject req;
    public final String deviceKey;

    public UserRequest(DeviceIdentity identity, String userId, int type, JSONObject req, String deviceKey) {
        this.identity = identity;
        this.userId = userId;
        this.type = type;
        this.eventDatetime = CommonUtils.getCurrentUTCInDBFormat();
        this.req = req;
        this.deviceKey = deviceKey;
    }

    public UserRequest(DeviceIdentity identity, String userId, int type, String eventDatetime, JSONObject req, String deviceKey) {
        this.identity = identity;
        this.userId = userId;
        this.type = type;
        this.eventDatetime = eventDatetime;
        // A null or empty eventDatetime is replaced with the current UTC time, matching what the
        // first constructor does.
        if (CommonUtils.isNullOrEmpty(this.eventDatetime)) {
            this.eventDatetime = CommonUtils.getCurrentUTCInDBFormat();
        }

        this.req = req;
        this.deviceKey = deviceKey;
    }

    @Override
    public JSONObject getJson() {
        ActionInfo requestJson = new ActionInfo();
        JSONObject iinfo = identity.getJson();
        // Six device-level keys are removed before the identity JSON is embedded; the removal acts
        // on the object that identity.getJson returned.
        iinfo.remove("igaw_id");
        iinfo.remove("ad_id_opt_out");
        iinfo.remove("device_id");
        iinfo.remove("registration_id");
        iinfo.remove("is_push_enable");
        iinfo.remove("is_push_enable_os");
        requestJson.put("identity", iinfo);
        // A null or empty userId is sent as an explicit JSON null, so the user_id key is always
        // present.
        requestJson.put("user_id", userId == null || userId.equals("") ? JSONObject.NULL : userId);
        String type = null;
        // Type 1 maps to delete, 2 to restart and 3 to initialize. Any other value throws
        // NullPointerException, so no body is produced.
        switch (this.type) {
            case 3:
                type = "initialize";
                break;
            case 1:
                type = "delete";
                break;
            case 2:
                type = "restart";
                break;
            default:
                throw new NullPointerException();
        }
        requestJson.put("type", type);
        requestJson.put("platform", "and");
        requestJson.put("event_datetime", eventDatetime);
        requestJson.put("req", req);
        return requestJson;
    }

    @Override
    public String getUrlString() {
        return String.format(ApiEndpoints.driveWorksUrl, deviceKey);
    }
}
