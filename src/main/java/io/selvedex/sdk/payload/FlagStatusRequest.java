/*
 * Builds a profile request asking for the user's nine consent and notification flag properties,
 * sent to the profile endpoint. The app key, user id and adid are read from storage each time
 * getJson runs.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.config.ApiEndpoints;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.json.ActionInfo;
import io.selvedex.sdk.key.StorageKey;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FlagStatusRequest extends SubscriptionStatus implements DataModel {

  public final DataRegistry storage;

  public FlagStatusRequest(DataRegistry storage) {
    this.storage = storage;
  }

  @Override
  public JSONObject getJson() {

    // Each lookup falls back to null when the key is absent from storage.
    String appKey = storage.getString(StorageKey.STRING_APPKEY, null);
    String userId = storage.getString(StorageKey.STRING_USER_ID, null);
    String adid = storage.getString(StorageKey.STRING_ADID, null);

    // Flag names are requested in a fixed order: information, marketing, then night, with the
    // general flag of each group followed by its push, SMS and Kakao variants.
    JSONArray propertyNames =   new JSONArray();
    propertyNames.put("abx:info_flag");
    propertyNames.put("abx:mkt_flag");
    propertyNames.put("abx:mkt_push_flag");
    propertyNames.put("abx:mkt_sms_flag");
    propertyNames.put("abx:mkt_kakao_flag");
    propertyNames.put("abx:night_flag");
    propertyNames.put("abx:night_push_flag");
    propertyNames.put("abx:night_sms_flag");
    propertyNames.put("abx:night_kakao_flag");

    ActionInfo model = new ActionInfo();
    model.put("appkey", appKey);
    model.put("user_id", userId);
    model.put("adid", adid);
    model.put("property_names", propertyNames);

    return model;
  }

  @Override
  public String getUrlString() {
    // The target is the profile endpoint, not the property-update endpoint.
    return ApiEndpoints.profileUrl;
  }
}
