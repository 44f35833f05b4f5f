/*
 * Builds a data-erasure request whose body comes from getJson and whose target is the
 * data-protection request endpoint. The caller supplies the request id, submission time, subject
 * identities and extensions; the request type, API version and callback field are fixed.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.config.ApiEndpoints;
import io.selvedex.sdk.json.ActionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DataErasureRequest implements DataModel {
  public final String subjectRequestId;
  public final String submittedTime;
  public final JSONArray subjectIdentities;
  public final JSONObject extensions;

  /**
   * The parameter named extension is stored in the extensions field and sent under the
   * "extensions" key.
   */
  public DataErasureRequest(String subjectRequestId, String submittedTime, JSONArray subjectIdentities, JSONObject extension) {
    this.subjectRequestId = subjectRequestId;
    this.submittedTime = submittedTime;
    this.subjectIdentities = subjectIdentities;
    this.extensions = extension;
  }

  @Override
  public JSONObject getJson() {
    ActionInfo model = new ActionInfo();
    model.put("subject_request_id", subjectRequestId);
    // The type is hard-coded, so this class can only produce erasure requests.
    model.put("subject_request_type", "erasure");
    model.put("submitted_time", submittedTime);
    model.put("subject_identities", subjectIdentities);
    // The API version and the callback-URL field are constants and do not come from the
    // constructor arguments.
    model.put("api_version", "1.0");
    model.put("status_callback_urls", "");
    model.put("extensions", extensions);

    return model;
  }

  @Override
  public String getUrlString() {
    return ApiEndpoints.gdprRequestUrl;
  }
}
