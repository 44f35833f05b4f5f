/*
 * Holds a device's identifiers and push-permission flags and serialises them to a flat JSON object
 * with snake_case keys. The adid always has a value after construction because a missing one is
 * derived from the uuid. getJson turns any checked exception from the JSON calls into an
 * undeclared throw, so callers do not need to catch JSONException.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.domain.model.IDataModel;
import io.selvedex.sdk.json.ActionInfo;

import org.json.JSONObject;

public final class DeviceIdentity implements IDataModel {

  public final String adid;
  public final String gaid;
  public final String idfa;
  public final String uuid;
  public final String igawId;
  public final String dfnId;
  public final String deviceId;
  public final String idfv;
  public final String registrationId;
  public final boolean adIdOptOut;

  public final boolean pushEnabled;
  public final boolean pushEnabledOs;

  /**
   * The constructor takes its arguments in a different order from the field declarations (uuid
   * comes before idfa, and idfv before igawId), so callers must match by position here rather than
   * by field order.
   */
  public DeviceIdentity(
          String adid,
          String gaid,
          String uuid,
          String idfa,
          String idfv,
          String igawId,
          String dfnId,
          boolean adIdOptOut,
          String registrationId,
          boolean pushEnabled,
          boolean pushEnabledOs) {

    // A null adid is replaced by the uuid with a "uuid:" prefix; for example, uuid "abc" gives
    // adid "uuid:abc". If uuid is also null, the result is "uuid:null".
    if (adid == null) {
      this.adid = "uuid:" + uuid;
    } else {
      this.adid = adid;
    }
    this.gaid = gaid;
    this.uuid = uuid;
    this.idfa = idfa;
    this.idfv = idfv;
    this.igawId = igawId;
    this.dfnId = dfnId;
    this.adIdOptOut = adIdOptOut;
    // deviceId is never set from an argument, so "device_id" is always written with a null value.
    this.deviceId = null;
    this.registrationId = registrationId;
    this.pushEnabled = pushEnabled;
    this.pushEnabledOs = pushEnabledOs;
  }

  @Override
  public JSONObject getJson() {
    // Any throwable from the put calls is rethrown unchanged rather than wrapped in another
    // exception.
    try {
      ActionInfo jsonObject = new ActionInfo();
      jsonObject.put("adid", adid);
      jsonObject.put("gaid", gaid);
      jsonObject.put("uuid", uuid);
      jsonObject.put("idfa", idfa);
      jsonObject.put("idfv", idfv);
      jsonObject.put("igaw_id", igawId);
      jsonObject.put("dfn_id", dfnId);
      jsonObject.put("ad_id_opt_out", adIdOptOut);
      jsonObject.put("device_id", deviceId);
      jsonObject.put("registration_id", registrationId);
      jsonObject.put("is_push_enable", pushEnabled);
      jsonObject.put("is_push_enable_os", pushEnabledOs);
      return jsonObject;
    } catch (Throwable tr) {
      throw sneakyThrow(tr);
    }
  }

  // Rethrows checked exceptions (e.g. JSONException) without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
