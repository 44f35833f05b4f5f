/*
 * Holds a subscription status reply: an informative flag plus marketing and night-time marketing
 * flags, each overall and per delivery channel, all as SubscriptionStatus.Type values beside the
 * inherited status and result codes. One constructor takes the codes directly and marks every flag
 * UNDEFINED; the other parses a JSON body, reading result_code and result_msg at the top level and
 * each flag from result_data.properties. The getters only return stored fields, and toString lists
 * them with the codes and message.
 */
package com.igaworks.v2.core.result;

import io.selvedex.sdk.strings.StringUtils;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.json.ActionInfo;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a subscription status query.
 */
public class GetSubscriptionStatusResult extends SubscriptionStatusResult {
    //information notification
    private SubscriptionStatus.Type informativeNotificationFlag;

    //marketing notification
    private SubscriptionStatus.Type marketingNotificationFlagForPushChannel;
    private SubscriptionStatus.Type marketingNotificationFlagForSmsChannel;
    private SubscriptionStatus.Type marketingNotificationFlagForKakaoChannel;
    /**
     * Filled from the abx:mkt_flag property; the per-channel fields above come from the matching
     * abx:mkt_*_flag keys.
     */
    private SubscriptionStatus.Type marketingNotificationFlag;

    //night marketing notification
    private SubscriptionStatus.Type marketingNotificationAtNightFlag;
    /**
     * The night-time fields follow the same pattern with abx:night_flag and the abx:night_*_flag
     * keys.
     */
    private SubscriptionStatus.Type marketingNotificationAtNightFlagForPushChannel;
    private SubscriptionStatus.Type marketingNotificationAtNightFlagForSmsChannel;
    private SubscriptionStatus.Type marketingNotificationAtNightFlagForKakaoChannel;

    /**
     * Creates a GetSubscriptionStatusResult with all subscription fields set to {@link SubscriptionStatus.Type#UNDEFINED}.
     *
     * @param statusCode status code
     * @param result_code Server result code
     */
    public GetSubscriptionStatusResult(int statusCode, int result_code) {
        // No body is parsed here, so result_msg is not assigned; every flag is set explicitly to
        // UNDEFINED, a default the JSON constructor does not give.
        this.statusCode = statusCode;
        this.result_code = result_code;

        //information notification
        this.informativeNotificationFlag = SubscriptionStatus.Type.UNDEFINED;

        //marketing notification
        this.marketingNotificationFlagForPushChannel = SubscriptionStatus.Type.UNDEFINED;
        this.marketingNotificationFlagForSmsChannel = SubscriptionStatus.Type.UNDEFINED;
        this.marketingNotificationFlagForKakaoChannel = SubscriptionStatus.Type.UNDEFINED;
        this.marketingNotificationFlag = SubscriptionStatus.Type.UNDEFINED;

        //night marketing notification
        this.marketingNotificationAtNightFlag = SubscriptionStatus.Type.UNDEFINED;
        this.marketingNotificationAtNightFlagForPushChannel = SubscriptionStatus.Type.UNDEFINED;
        this.marketingNotificationAtNightFlagForSmsChannel = SubscriptionStatus.Type.UNDEFINED;
        this.marketingNotificationAtNightFlagForKakaoChannel = SubscriptionStatus.Type.UNDEFINED;

    }

    /**
     * Gets informative notification subscription status
     *
     * @return result
     */
    public SubscriptionStatus.Type getInformativeNotificationFlag() {
        // Returns what the constructor left: UNDEFINED from the code-only constructor, a parsed
        // value from the JSON one, or null if that constructor returned early or stopped at a JSON
        // error before this field.
        return informativeNotificationFlag;
    }

    /**
     * Gets marketing night notification subscription status
     *
     * @return result
     */
    public SubscriptionStatus.Type getMarketingNotificationAtNightFlag() {
        return marketingNotificationAtNightFlag;
    }


    /**
     * Gets marketing night notification subscription status for kakao channel
     *
     * @return result
     */
    public SubscriptionStatus.Type getMarketingNotificationAtNightFlagForKakaoChannel() {
        return marketingNotificationAtNightFlagForKakaoChannel;
    }

    /**
     * Gets marketing night notification subscription status for push channel
     *
     * @return result
     */
    public SubscriptionStatus.Type getMarketingNotificationAtNightFlagForPushChannel() {
        return marketingNotificationAtNightFlagForPushChannel;
    }

    /**
     * Gets marketing night notification subscription status for sms channel
     *
     * @return result
     */
    public SubscriptionStatus.Type getMarketingNotificationAtNightFlagForSmsChannel() {
        return marketingNotificationAtNightFlagForSmsChannel;
    }

    /**
     * Gets marketing notification subscription status
     *
     * @return result
     */
    public SubscriptionStatus.Type getMarketingNotificationFlag() {
        // Reflects abx:mkt_flag only; it is read independently of the per-channel values and not
        // derived from them.
        return marketingNotificationFlag;
    }

    /**
     * Gets marketing notification subscription status for kakao channel
     *
     * @return result
     */
    public SubscriptionStatus.Type getMarketingNotificationFlagForKakaoChannel() {
        return marketingNotificationFlagForKakaoChannel;
    }

    /**
     * Gets marketing notification subscription status for push channel
     *
     * @return result
     */
    public SubscriptionStatus.Type getMarketingNotificationFlagForPushChannel() {
        return marketingNotificationFlagForPushChannel;
    }

    /**
     * Gets marketing notification subscription status for sms channel
     *
     * @return result
     */
    public SubscriptionStatus.Type getMarketingNotificationFlagForSmsChannel() {
        return marketingNotificationFlagForSmsChannel;
    }

    /**
     * Gets description
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("GetSubscriptionStatusResult{");
        result.append("statusCode=").append(statusCode);
        result.append(", informativeNotificationFlag=").append(informativeNotificationFlag);
        result.append(", marketingNotificationFlag=").append(marketingNotificationFlag);
        result.append(", marketingNotificationFlagForPushChannel=").append(marketingNotificationFlagForPushChannel);
        result.append(", marketingNotificationFlagForSmsChannel=").append(marketingNotificationFlagForSmsChannel);
        result.append(", marketingNotificationFlagForKakaoChannel=").append(marketingNotificationFlagForKakaoChannel);
        result.append(", marketingNotificationAtNightFlag=").append(marketingNotificationAtNightFlag);
        result.append(", marketingNotificationAtNightFlagForPushChannel=").append(marketingNotificationAtNightFlagForPushChannel);
        result.append(", marketingNotificationAtNightFlagForSmsChannel=").append(marketingNotificationAtNightFlagForSmsChannel);
        result.append(", marketingNotificationAtNightFlagForKakaoChannel=").append(marketingNotificationAtNightFlagForKakaoChannel);
        result.append(", result_code=").append(result_code);
        // The message is wrapped in single quotes and StringUtils.concat appends it with the
        // closing "'}" after the fixed-order flag list and result_code.
        result.append(", result_msg='");

        return StringUtils.concat(result, result_msg, "'}");
    }

    /**
     * Creates a GetSubscriptionStatusResult.
     * @param statusCode status code
     * @param strBody JSON response body
     */
    public GetSubscriptionStatusResult(int statusCode, String strBody) {
        // statusCode is stored before any check, so it survives both the empty-body return and a
        // parse failure.
        this.statusCode = statusCode;
        // A null or empty body ends construction here; the flag fields have no initializer, so
        // they stay null rather than UNDEFINED.
        if (CommonUtils.isNullOrEmpty(strBody)) {
            return;
        }

        try {
            ActionInfo jo_parser = new ActionInfo(strBody);
            // The codes are read before the nested objects, so they are kept even when result_data
            // or properties is missing and a later lookup throws.
            this.result_code = jo_parser.optInt("result_code");
            this.result_msg = jo_parser.optString("result_msg");

            JSONObject jo_result_data = jo_parser.getJSONObject("result_data");
            // If properties is absent or not an object, org.json throws JSONException here and
            // none of the flags below are set.
            JSONObject jo_properties = jo_result_data.getJSONObject("properties");

            // Each flag is the string under its abx: key passed through
            // getSubscriptionTypeByValue; optString gives an empty string for an absent key, so a
            // missing flag is converted from "" rather than skipped.
            this.informativeNotificationFlag = getSubscriptionTypeByValue(jo_properties.optString("abx:info_flag"));

            this.marketingNotificationFlag = getSubscriptionTypeByValue(jo_properties.optString("abx:mkt_flag"));
            this.marketingNotificationFlagForPushChannel = getSubscriptionTypeByValue(jo_properties.optString("abx:mkt_push_flag"));
            this.marketingNotificationFlagForSmsChannel = getSubscriptionTypeByValue(jo_properties.optString("abx:mkt_sms_flag"));
            this.marketingNotificationFlagForKakaoChannel = getSubscriptionTypeByValue(jo_properties.optString("abx:mkt_kakao_flag"));

            this.marketingNotificationFlag = getSubscriptionTypeByValue(jo_properties.optString("abx:mkt_flag"));

            // Night-time flags are read last, so a failure in any earlier step leaves all four of
            // them null.
            this.marketingNotificationAtNightFlag = getSubscriptionTypeByValue(jo_properties.optString("abx:night_flag"));
            this.marketingNotificationAtNightFlagForPushChannel = getSubscriptionTypeByValue(jo_properties.optString("abx:night_push_flag"));
            this.marketingNotificationAtNightFlagForSmsChannel = getSubscriptionTypeByValue(jo_properties.optString("abx:night_sms_flag"));
            this.marketingNotificationAtNightFlagForKakaoChannel = getSubscriptionTypeByValue(jo_properties.optString("abx:night_kakao_flag"));

        } catch (JSONException e) {
            // The JSONException is logged and not rethrown, so callers get a partly filled result:
            // fields assigned before the failure keep their values and the rest stay null.
            AbxLog.w(e, false);
        }

    }

}
