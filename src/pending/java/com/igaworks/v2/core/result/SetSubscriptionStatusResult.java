package com.igaworks.v2.core.result;

import io.selvedex.sdk.strings.StringUtils;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.json.ActionInfo;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONException;

/**
 * Result of setting a subscription status.
 */
public class SetSubscriptionStatusResult extends SubscriptionStatusResult {

    /**
     * Creates a result.
     * @param statusCode status code
     * @param result_code Server result code
     */
    public SetSubscriptionStatusResult(int statusCode, int result_code) {
        // Builds a result without a response body. result_msg is not assigned in this constructor.
        this.statusCode = statusCode;
        this.result_code = result_code;
    }

    /**
     * Gets description
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SetSubscriptionStatusResult{");
        sb.append("statusCode=").append(statusCode);
        sb.append(", result_code=").append(result_code);
        sb.append(", result_msg='");
        return StringUtils.concat(sb, result_msg, "'}");
    }

    /**
     * Creates a SetSubscriptionStatusResult.
     * @param statusCode status code
     * @param strBody JSON response body
     */
    public SetSubscriptionStatusResult(int statusCode, String strBody) {
        this.statusCode = statusCode;
        // A null or empty body returns early, and result_code and result_msg keep the values the
        // superclass gave them.
        if (CommonUtils.isNullOrEmpty(strBody)) {
            return;
        }

        try {
            ActionInfo jo_parser = new ActionInfo(strBody);
            // A missing result_code reads as 0 and a missing result_msg as an empty string.
            // Unparsable JSON throws before either is assigned and is only logged.
            this.result_code = jo_parser.optInt("result_code");
            this.result_msg = jo_parser.optString("result_msg");
        } catch (JSONException e) {
            AbxLog.w(e, false);
        }
    }
}
