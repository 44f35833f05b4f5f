/*
 * Builds the request for one custom-property update, pairing the JSON from getJson with the update
 * endpoint from getUrlString. The app key, user id and adid are read from the storage registry
 * each time getJson runs, so the body reflects storage at send time rather than at construction.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.config.ApiEndpoints;
import io.selvedex.sdk.json.ActionInfo;
import io.selvedex.sdk.key.StorageKey;

import org.json.JSONException;
import org.json.JSONObject;

public final class CustomPropertyRequest implements DataModel {

  public final String key;
  public final String value;
  public final DataRegistry storage;

  public CustomPropertyRequest(String key, String value, DataRegistry storage) {
    this.key = key;
    this.value = value;
    this.storage = storage;
  }

  @Override
  public JSONObject getJson() throws JSONException {
    // Each lookup falls back to null when the key is absent from storage.
    String appKey = storage.getString(StorageKey.STRING_APPKEY, null);
    String userId = storage.getString(StorageKey.STRING_USER_ID, null);
    String adid = storage.getString(StorageKey.STRING_ADID, null);

    // Each request carries exactly one key/value pair; under org.json a null value leaves this
    // inner object empty.
    JSONObject userCiProperties = new JSONObject();
    userCiProperties.put(key, value);

    ActionInfo model = new ActionInfo();
    model.put("appkey", appKey);
    model.put("user_id", userId);
    model.put("adid", adid);
    model.put("user_ci_properties", userCiProperties);

    return model;
  }

  @Override
  public String getUrlString() {
    return ApiEndpoints.ciUpdateUrl;
  }
}
