/*
 * Builds the attribution request. getJson reads the stored ad id and last open id from the
 * DataRegistry to form the body, and getUrlString puts the stored app key into the attribution
 * endpoint. Both methods read storage on each call rather than caching, so they reflect whatever
 * the registry holds at that moment. The RESPONSE_ constants hold key names for attribution
 * response fields; nothing in this class reads them.
 */
package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.config.ApiEndpoints;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.payload.DataModel;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.json.ActionInfo;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONObject;

public class AttributionModel implements DataModel {
    /**
     * Body keys written by getJson: the ad id under "adid" and the chosen open id under "log_id".
     */
    public static final String REQUEST_AD_ID = "adid";
    public static final String REQUEST_LAST_OPEN_ID = "log_id";

    // Response
    public static final String RESPONSE_ADV_ADGROUP = "adv_adgroup";
    public static final String RESPONSE_ADV_CAMPAIGN = "adv_campaign";
    public static final String RESPONSE_ADV_KEYWORD = "adv_keyword";
    public static final String RESPONSE_CAMPAIGN_NAME = "campaign_name";
    public static final String RESPONSE_UTM_SOURCE = "utm_source";
    public static final String RESPONSE_UTM_MEDIUM = "utm_medium";
    public static final String RESPONSE_UTM_TERM = "utm_term";
    public static final String RESPONSE_UTM_CONTENT = "utm_content";
    public static final String RESPONSE_UTM_CAMPAIGN = "utm_campaign";
    public static final String RESPONSE_PARTNER_NAME = "partner_name";
    public static final String RESPONSE_TRACKER_NAME = "tracker_name";

    /**
     * Further attribution response key names, including the "m_" media fields; they are only
     * declared here.
     */
    public static final String RESPONSE_ATTRIBUTION_RESULT = "attribution_result";
    public static final String RESPONSE_ATTR_TYPE = "attr_type";
    public static final String RESPONSE_PARTNER = "partner";
    public static final String RESPONSE_ADV_COST_MODEL = "adv_cost_model";
    public static final String RESPONSE_ADV_COST = "adv_cost";
    public static final String RESPONSE_TRACKER_ID = "tracker_id";
    public static final String RESPONSE_ADV_CREATIVE = "adv_creative";
    public static final String RESPONSE_ADV_AD = "adv_ad";
    public static final String RESPONSE_ADV_PLACEMENT = "adv_placement";
    public static final String RESPONSE_ADV_AGENCY = "adv_agency";
    public static final String RESPONSE_ADV_CURRENCY = "adv_currency";
    public static final String RESPONSE_ADTOUCH_DATETIME = "adtouch_datetime";
    public static final String RESPONSE_CAMPAIGN_ID = "campaign_id";
    public static final String RESPONSE_EVT_LOG_ID = "evt_log_id";
    public static final String RESPONSE_ATTRIBUTE_DATETIME = "attribute_datetime";
    public static final String RESPONSE_I_REQUEST_TYPE = "i_request_type";
    public static final String RESPONSE_SERVER_DATETIME = "server_datetime";
    public static final String RESPONSE_EVENT_DATETIME = "event_datetime";
    public static final String RESPONSE_RESULT = "result";
    public static final String RESPONSE_FRAUD_REASON = "fraud_reason";
    public static final String RESPONSE_M_MATCH = "m_match";
    public static final String RESPONSE_M_RANK = "m_rank";
    public static final String RESPONSE_M_ADGROUP = "m_adgroup";
    public static final String RESPONSE_M_KEYWORD_ID = "m_keyword_id";
    public static final String RESPONSE_M_ADGROUP_ID = "m_adgroup_id";
    public static final String RESPONSE_M_AD = "m_ad";
    public static final String RESPONSE_M_CONTRACT = "m_contract";
    public static final String RESPONSE_M_CAMPAIGN = "m_campaign";
    public static final String RESPONSE_M_CAMPAIGN_TYPE = "m_campaign_type";
    public static final String RESPONSE_M_COST = "m_cost";
    public static final String RESPONSE_M_KEYWORD = "m_keyword";
    public static final String RESPONSE_M_MEDIA = "m_media";
    public static final String RESPONSE_M_CREATIVE = "m_creative";
    public static final String RESPONSE_M_CAMPAIGN_ID = "m_campaign_id";
    public static final String RESPONSE_M_PLACEMENT = "m_placement";
    public static final String RESPONSE_M_ACCOUNT_ID = "m_account_id";
    public static final String RESPONSE_M_COST_CURRENCY = "m_cost_currency";
    public static final String RESPONSE_M_COST_MODEL = "m_cost_model";
    public static final String RESPONSE_M_NETWORK = "m_network";
    public static final String RESPONSE_M_PLAY_PERCENT = "m_play_percent";
    public static final String RESPONSE_M_PLAY_SECOND = "m_play_second";
    public static final String RESPONSE_M_VIEW_PERCENT = "m_view_percent";
    public static final String RESPONSE_M_VIEW_SECOND = "m_view_second";
    public static final String RESPONSE_M_AD_EXTENSION = "m_ad_extension";
    public static final String RESPONSE_M_CAMPAIGN_GROUP = "m_campaign_group";
    public static final String RESPONSE_M_CAMPAIGN_GROUP_ID = "m_campaign_group_id";
    public static final String RESPONSE_M_PUBLISHER = "m_publisher";
    public static final String RESPONSE_M_SUB_PUBLISHER = "m_sub_publisher";

    /**
     * Open id supplied by the caller; when null or empty, getJson falls back to the last open id
     * in storage.
     */
    public final String openId;
    /**
     * Source of the ad id, the last open id and the app key, which are looked up each time getJson
     * or getUrlString runs.
     */
    public final DataRegistry preferences;

    public AttributionModel(String openId, DataRegistry preferences) {
        this.openId = openId;
        this.preferences = preferences;
    }

    @Override
    public JSONObject getJson() {
        // Both lookups default to null, so a value that was never stored is passed to put as null.
        String adId = preferences.getString(StorageKey.STRING_ADID, null);
        String lastOpenId = preferences.getString(StorageKey.STRING_LAST_OPEN_ID, null);
        // The caller's open id wins when it has text. For example, openId "" with a stored last
        // open id "abc" sends log_id "abc", and openId "xyz" sends "xyz" whatever is stored.
        String appOpenId = CommonUtils.isNullOrEmpty(openId) ? lastOpenId : openId;
        ActionInfo jsonObject = new ActionInfo();

        jsonObject.put(REQUEST_AD_ID, adId);
        jsonObject.put(REQUEST_LAST_OPEN_ID, appOpenId);

        return jsonObject;
    }

    @Override
    public String getUrlString() {
        String appKey = preferences.getString(StorageKey.STRING_APPKEY, null);
        // The app key is substituted into the attributionUrl template; with no stored key, null is
        // handed to String.format.
        return String.format(ApiEndpoints.attributionUrl, appKey);
    }
}
