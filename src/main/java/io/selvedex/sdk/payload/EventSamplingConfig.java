/*
 * Parses a sampling configuration from JSON into an internal type code and a per-event probability
 * object. The constructor and reload apply identical mapping rules, so a change to one must be
 * repeated in the other.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONObject;

public final class EventSamplingConfig {

  public int type;
  public JSONObject eventProbabilities;

  public EventSamplingConfig(JSONObject jsonObject) {
    // Source type 0 maps to 1 and 1 maps to 2; any other value, including a missing key (read as
    // -1), maps to 3. For example, {"type":1} gives type 2.
    int type = jsonObject.optInt("type", -1);
    this.type = 3;
    switch (type) {
      case 0:
        this.type = 1;
        break;
      case 1:
        this.type = 2;
        break;
      default:
        this.type = 3;
    }
    eventProbabilities = jsonObject.optJSONObject("eventProbabilities");
    // A missing or empty probabilities object is replaced with a fresh empty one, so
    // eventProbabilities is never null.
    if (CommonUtils.isNullOrEmpty(eventProbabilities)) {
      eventProbabilities = new JSONObject();
    }
  }

  /**
   * Overwrites both fields in place on the existing instance using the same rules as the
   * constructor.
   */
  public final void reload(JSONObject jsonObject) {
    int type = jsonObject.optInt("type", -1);
    this.type = 3;
    switch (type) {
      case 0:
        this.type = 1;
        break;
      case 1:
        this.type = 2;
        break;
      default:
        this.type = 3;
    }
    eventProbabilities = jsonObject.optJSONObject("eventProbabilities");
    if (CommonUtils.isNullOrEmpty(eventProbabilities)) {
      eventProbabilities = new JSONObject();
    }
  }
}
