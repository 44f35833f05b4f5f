/*
 * Represents one tracked event and converts it to and from JSON. fromJson reads the same keys that
 * getJson writes ("param", "location", "ci" and the id and session fields), so the output of
 * getJson can be parsed back. Each nested part is parsed on its own: a missing or malformed
 * location or param is logged and left null, and the rest of the event is still built. On output,
 * absent nested parts become JSONObject.NULL or an empty object, so every key is always present in
 * the result.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.IDataModel;
import io.selvedex.sdk.json.ActionInfo;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventModel implements IDataModel {
  public final String lastFirstOpenId;
  public final String lastDeeplinkId;
  public final String lastOpenId;
  public final String prevId;
  public final String eventDatetime;
  public final String group;
  public final String eventName;
  /**
   * A raw Map; getJson iterates its keys as Strings, so a non-String key fails with a
   * ClassCastException during serialisation.
   */
  public final Map params;
  public final long sessionInterval;
  public final long sessionLength;
  public final String logId;
  public final String sessionId;
  public final EventLocation location;
  public final String userSnapshotId;
  public final JSONObject userProperties;
  public final JSONObject clientInfo;

  public EventModel(String lastFirstOpenId,
                    String lastDeeplinkId,
                    String lastOpenId,
                    String prevId,
                    String eventDatetime,
                    String group,
                    String eventName,
                    Map params,
                    long sessionInterval,
                    long sessionLength,
                    String logId,
                    String sessionId,
                    EventLocation location,
                    String userSnapshotId,
                    JSONObject userProperties,
                    JSONObject clientInfo) {
    this.lastFirstOpenId = lastFirstOpenId;
    this.lastDeeplinkId = lastDeeplinkId;
    this.lastOpenId = lastOpenId;
    this.prevId = prevId;
    this.eventDatetime = eventDatetime;
    this.group = group;
    this.eventName = eventName;
    this.params = params;
    this.sessionInterval = sessionInterval;
    this.sessionLength = sessionLength;
    this.logId = logId;
    this.sessionId = sessionId;
    this.location = location;
    this.userSnapshotId = userSnapshotId;
    this.userProperties = userProperties;
    this.clientInfo = clientInfo;
  }

  /**
   * Builds an EventModel from a stored or received JSON object without throwing JSONException;
   * missing strings arrive through optString, whose org.json default for an absent key is an empty
   * string, before convertNullStringToNull is applied.
   */
  public static EventModel fromJson(JSONObject jsonObject) {

    EventLocation location = null;
    try {
      // get throws JSONException when "location" is absent; it is caught below, so location stays
      // null. A JSONObject.NULL value, as written by getJson, fails the instanceof check and also
      // leaves location null.
      if (jsonObject.get("location") instanceof JSONObject) {
        // If lwid, lat or lng is missing or not convertible, the JSONException is caught and the
        // whole location is dropped rather than partly filled.
        location = new EventLocation(
                CommonUtils.convertNullStringToNull(jsonObject.getJSONObject("location").getString("lwid")),
                jsonObject.getJSONObject("location").getDouble("lat"),
                jsonObject.getJSONObject("location").getDouble("lng"));
      }
    } catch (JSONException e) {
      AbxLog.e(e, true);
    }

    Map paramMap = null;
    try {
      // The same pattern as location: a missing or non-object "param" leaves paramMap null, which
      // getJson writes back as JSONObject.NULL.
      if (jsonObject.get("param") instanceof JSONObject) {
        paramMap = CommonUtils.getMapFromJSONObject(jsonObject.getJSONObject("param"));
      }
    } catch (JSONException e) {
      AbxLog.e(e, true);
    }


    // optLong returns 0 for absent session fields, and optJSONObject returns null for absent or
    // non-object user properties and "ci".
    return new EventModel(
            CommonUtils.convertNullStringToNull(jsonObject.optString("last_firstopen_id")),
            CommonUtils.convertNullStringToNull(jsonObject.optString("last_deeplink_id")),
            CommonUtils.convertNullStringToNull(jsonObject.optString("last_open_id")),
            CommonUtils.convertNullStringToNull(jsonObject.optString("prev_id")),
            CommonUtils.convertNullStringToNull(jsonObject.optString("event_datetime")),
            CommonUtils.convertNullStringToNull(jsonObject.optString("group")),
            CommonUtils.convertNullStringToNull(jsonObject.optString("event_name")),
            paramMap,
            jsonObject.optLong("session_interval"),
            jsonObject.optLong("session_length"),
            CommonUtils.convertNullStringToNull(jsonObject.optString("log_id")),
            CommonUtils.convertNullStringToNull(jsonObject.optString("session_id")),
            location,
            CommonUtils.convertNullStringToNull(jsonObject.optString("user_snapshot_id")),
            jsonObject.optJSONObject("user_properties"),
            jsonObject.optJSONObject("ci")
    );
  }

  /**
   * Every field is written, and null nested parts are replaced with JSONObject.NULL or an empty
   * object, so consumers can rely on each key being present.
   */
  @Override
  public final JSONObject getJson() throws JSONException {
    ActionInfo model = new ActionInfo();
    model.put("last_firstopen_id", lastFirstOpenId);
    model.put("last_deeplink_id", lastDeeplinkId);
    model.put("last_open_id", lastOpenId);
    model.put("prev_id", prevId);
    model.put("event_datetime", eventDatetime);
    model.put("group", group);
    model.put("event_name", eventName);
    // The map is copied entry by entry into a new JSONObject; under org.json a null map value
    // removes that key from the copy.
    if (params != null) {
      JSONObject paramsJSON = new JSONObject();
      Iterator<String> iterator = params.keySet().iterator();
      while (iterator.hasNext()) {
        String key = iterator.next();
        Object value = params.get(key);
        paramsJSON.put(key, value);
      }
      model.put("param", paramsJSON);
    } else {
      model.put("param", JSONObject.NULL);
    }
    model.put("session_interval", sessionInterval);
    model.put("session_length", sessionLength);
    model.put("log_id", logId);
    model.put("session_id", sessionId);
    if (location != null) {
      ActionInfo locationJson = new ActionInfo();
      // A location with a null lwid is written as JSONObject.NULL even if lat and lng are set, so
      // it reads back as no location at all.
      if (location.lwid == null) {
        model.put("location", JSONObject.NULL);
      } else {
        locationJson.put("lwid", location.lwid);
        locationJson.put("lat", location.lat);
        locationJson.put("lng", location.lng);
        model.put("location", locationJson);
      }
    } else {
      model.put("location", JSONObject.NULL);
    }
    model.put("user_snapshot_id", userSnapshotId);
    // Null user properties and client info become empty objects, unlike param and location, which
    // become JSONObject.NULL.
    if (userProperties != null) {
      model.put("user_properties", userProperties);
    } else {
      model.put("user_properties", new JSONObject());
    }

    if (clientInfo != null) {
      model.put("ci", clientInfo);
    } else {
      model.put("ci", new JSONObject());
    }
    return model;
  }
}
