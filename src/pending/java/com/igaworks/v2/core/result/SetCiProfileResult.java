package com.igaworks.v2.core.result;

import io.selvedex.sdk.strings.StringUtils;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.json.ActionInfo;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONException;

/**
 * Result of setting a CI profile.
 */
public class SetCiProfileResult extends CiPropertyResult {

    /**
     * Creates a result.
     * @param statusCode status code
     * @param result_code Server result code
     */
    public SetCiProfileResult(int statusCode, int result_code) {
        // Used when the outcome is known without a response body. result_msg is not set here.
        this.statusCode = statusCode;
        this.result_code = result_code;
    }

    /**
     * Gets description
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SetCiProfileResult{");
        sb.append("statusCode=").append(statusCode);
        sb.append(", result_code=").append(result_code);
        sb.append(", result_msg='");
        return StringUtils.concat(sb, result_msg, "'}");
    }

    /**
     * Creates a SetCiProfileResult.
     * @param statusCode status code
     * @param strBody JSON response body
     */
    public SetCiProfileResult(int statusCode, String strBody) {
        this.statusCode = statusCode;
        // A null or empty body leaves result_code and result_msg at their superclass values.
        if (CommonUtils.isNullOrEmpty(strBody)) {
            return;
        }

        try {
            ActionInfo jo_parser = new ActionInfo(strBody);
            // Absent keys give 0 and an empty string. Malformed JSON fails in the ActionInfo
            // constructor before either field is assigned, and the error is only logged.
            this.result_code = jo_parser.optInt("result_code");
            this.result_msg = jo_parser.optString("result_msg");
        } catch (JSONException e) {
            AbxLog.w(e, false);
        }
    }
}
