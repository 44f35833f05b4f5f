/*
 * Gathers device facts (model, OS, OS version, carrier, screen size, locale, app version,
 * orientation and an emulator flag) and serializes them as URL-encoded JSON or as a query string
 * with two-letter keys. It also derives a "g_"-prefixed MD5 identifier from an advertising ID.
 * Most methods return "" when the Context is null.
 */
package com.telriza.nswitch.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class UserDevice {
  public static String getAppVersion(Context ctxt) {
    if (ctxt == null) return "";

    // "1.0" survives only when the package lookup throws; otherwise versionName is returned as is.
    String version = "1.0";

    try {
      PackageManager manager = ctxt.getPackageManager();
      PackageInfo info = manager.getPackageInfo(ctxt.getPackageName(), 0);
      version = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }

    return version;
  }

  public static String getCarrier(Context ctxt) {
    if (ctxt == null) return "";

    TelephonyManager manager = (TelephonyManager) ctxt.getSystemService(Context.TELEPHONY_SERVICE);

    // Name of the current registered network operator.
    return manager.getNetworkOperatorName();
  }

  public static String getDeviceModel() { return Build.MODEL; }

  /**
   * Hashes only the part after the last underscore, so "a_b" gives "g_" followed by md5("b"), 34
   * characters in all. An ID with no underscore is hashed whole.
   */
  public static String getDeviceUDID(Context ctxt, String advertisingId) {
    if (ctxt == null) return "";

    String buf = "";
    if (advertisingId != null && advertisingId.length() > 0) {
      String[] t = advertisingId.split("_");
      buf += Utils.md5(t[t.length - 1]);
    }

    // With no advertising ID, buf is still the same "" literal, so this reference test leaves it
    // empty. Any concatenation creates a new String, which passes the test.
    if (buf != "") {
      buf = "g_" + buf;
    }
    return buf;
  }

  public static String getLocale(Context ctxt) {
    if (ctxt == null) return "";

    // Takes the JVM default locale, for example "en_US"; the Context is used only for the null
    // check.
    Locale locale = Locale.getDefault();
    return (locale.getLanguage() + '_' + locale.getCountry());
  }

  public static String getOS() {
    return "Android";
  }

  public static String getOSVersion() {
    return Build.VERSION.RELEASE;
  }

  public static String getOrientation(Context ctxt) {
    if (ctxt == null) return "";

    WindowManager wm = (WindowManager) ctxt.getSystemService(Context.WINDOW_SERVICE);
    int rotation = wm.getDefaultDisplay().getRotation();
    // Returns "0" for 0° and 180° rotation, "1" for 90° and 270°, and "" for any other value.
    switch(rotation) {
      case Surface.ROTATION_0: // phone - portrait
      case Surface.ROTATION_180: {
        return "0";
      }
      case Surface.ROTATION_90: // phone - landscape
      case Surface.ROTATION_270: {
        return "1";
      }
    }
    return "";
  }

  public static String getResolution(Context ctxt) {
    if (ctxt == null) return "";

    WindowManager wm = (WindowManager) ctxt.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    if (display != null) {
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      // For example "1080x1920".
      return (metrics.widthPixels + "x" + metrics.heightPixels);
    }
    return "";
  }

  /**
   * Each value is JSON-escaped, then the whole object is URL-encoded as UTF-8, so {"dm":"A B"}
   * becomes %7B%22dm%22%3A%22A+B%22%7D. The "em" key appears only on a detected emulator.
   */
  public static String getUserDeviceToJson(Context ctxt) {
    if (ctxt == null) return "";

    String json  = "{";
           json += "\"dm\":\"" + jsonEscape(getDeviceModel()) + "\"";
           json += ",\"os\":\"" + jsonEscape(getOS()) + "\"";
           json += ",\"ov\":\"" + jsonEscape(getOSVersion()) + "\"";
           json += ",\"cr\":\"" + jsonEscape(getCarrier(ctxt)) + "\"";
           json += ",\"rs\":\"" + jsonEscape(getResolution(ctxt)) + "\"";
           json += ",\"lo\":\"" + jsonEscape(getLocale(ctxt)) + "\"";
           json += ",\"av\":\"" + jsonEscape(getAppVersion(ctxt)) + "\"";
           json += ",\"or\":\"" + jsonEscape(getOrientation(ctxt)) + "\"";

    if (isEmulator()) {
      json += ",\"em\":\"1\"";
    }

    json += "}";

    String result = json;
    try {
      // UTF-8 is a charset every Java platform must support, so the raw JSON fallback is not
      // expected to be used.
      result = URLEncoder.encode(json, "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    return result;
  }

  /**
   * Same fields as the JSON form. encodeUrl turns null or empty values into "", giving entries
   * such as "cr=".
   */
  public static String getUserDeviceToUri(Context ctxt) {
    if (ctxt == null) return "";

    String uri  = "";
           uri += "dm=" + Utils.encodeUrl(getDeviceModel());
           uri += "&os=" + Utils.encodeUrl(getOS());
           uri += "&ov=" + Utils.encodeUrl(getOSVersion());
           uri += "&cr=" + Utils.encodeUrl(getCarrier(ctxt));
           uri += "&rs=" + Utils.encodeUrl(getResolution(ctxt));
           uri += "&lo=" + Utils.encodeUrl(getLocale(ctxt));
           uri += "&av=" + Utils.encodeUrl(getAppVersion(ctxt));
           uri += "&or=" + Utils.encodeUrl(getOrientation(ctxt));

    if (isEmulator()) {
      uri += "&em=1";
    }

    return uri;
  }

  private static String jsonEscape(String s) {
    StringBuilder sb = new StringBuilder();
    for (char c : String.valueOf(s).toCharArray()) {
      if (c == '"' || c == '\\') sb.append('\\').append(c);
      else if (c < 0x20) sb.append(String.format(Locale.US, "\\u%04x", (int) c));
      else sb.append(c);
    }
    return sb.toString();
  }

  public static boolean isEmulator() {
    // True only when all three build fields exactly match these values.
    return (Build.BOARD.equals("unknown") && Build.DEVICE.equals("generic") && Build.BRAND.equals("generic"));
  }
}
