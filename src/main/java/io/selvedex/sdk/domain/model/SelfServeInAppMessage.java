/*
 * Holds an in-app message's campaign ID and its raw extAttr string. The string is only parsed when
 * getExtAttr is called, and the parsed object is not kept between calls.
 */
package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.strings.StringUtils;
import io.selvedex.sdk.utils.CommonUtils;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfServeInAppMessage {
    public final String campaignId;
    public final String extAttrString;

    public SelfServeInAppMessage(@Nullable String campaignId, @Nullable String extAttrString) {
        this.campaignId = campaignId;
        this.extAttrString = extAttrString;
    }

    /**
     * IAM campaign ID를 반환합니다.
     *
     * @return IAM campaign ID
     */
    @Nullable
    public String getCampaignId() {
        return campaignId;
    }

    /**
     * extAttr 문자열을 파싱한 정보를 반환합니다.
     *
     * @return extAttr 문자열의 JSONObject, 비어 있거나 파싱에 실패하면 빈 JSONObject
     */
    @Nullable
    public JSONObject getExtAttr() {
        // Starting from an empty object means a null, empty or unparseable string all give {} to
        // the caller rather than null.
        JSONObject extAttr = new JSONObject();
        if (CommonUtils.isNullOrEmpty(this.extAttrString)) {
            return extAttr;
        }

        try {
            extAttr = new JSONObject(this.extAttrString);
        } catch (JSONException e) {
            // A malformed string is only logged, and the empty object made earlier is what gets
            // returned.
            AbxLog.w(e, true);
        }

        return extAttr;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{campaignId='").append(this.campaignId).append("', extAttrString='");
        return StringUtils.appendBoth(sb, this.extAttrString, "'}");
    }
}
