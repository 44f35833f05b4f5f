/*
 * Static string helpers for a private "nswPrefs" SharedPreferences file that swallow every
 * exception, so a null Context makes reads return null and writes do nothing. Writes use commit,
 * which saves to disk before returning.
 */
package com.telriza.nswitch.sdk;

import android.content.Context;
import android.content.SharedPreferences;

final class PrefsManager {
  public static void deletePrefs(Context ctxt, String key) {
    try {
      SharedPreferences prefs = ctxt.getSharedPreferences("nswPrefs", 0);
      SharedPreferences.Editor editor = prefs.edit();
      editor.remove(key);
      editor.commit();
    } catch (Exception e) {
    }
  }

  /**
   * The key argument is ignored; clear() removes every entry in the file.
   */
  public static void destroyPrefs(Context ctxt, String key) {
    try {
      SharedPreferences prefs = ctxt.getSharedPreferences("nswPrefs", 0);
      SharedPreferences.Editor editor = prefs.edit();
      editor.clear();
      editor.commit();
    } catch (Exception e) {
    }
  }

  public static String readPrefs(Context ctxt, String key) {
    String result = null;
    try {
      // A missing key yields "", so callers must test for both null and empty.
      result = ctxt.getSharedPreferences("nswPrefs", 0).getString(key, "");
    } catch (Exception e) {
    }
    return result;
  }

  public static void writePrefs(Context ctxt, String key, String value) {
    try {
      SharedPreferences prefs = ctxt.getSharedPreferences("nswPrefs", 0);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(key, value);
      editor.commit();
    } catch (Exception e) {
    }
  }
}
