/*
 * Looks up one key in the tms.properties asset. It reloads the whole file into a shared static
 * Properties object on every call. It returns an empty string when StringUtil.isEmpty judges the
 * value empty.
 */
package com.tms.sdk.common.util;

import android.content.Context;

import com.tms.sdk.ITMSConsts;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public abstract class AssetPropertyReader implements ITMSConsts {

  private static volatile Properties properties;

  /**
   * Read properties.
   *
   * @param context the context
   */
  private static void loadProperties(Context context) {
    Properties loaded = new Properties();
    try {
      InputStream inputstream = context.getAssets().open("tms.properties");
      loaded.load(inputstream);
      inputstream.close();
    } catch (IOException e) {
    } catch (Exception e) {
      CLog.w(e.getMessage());
    }
    // This is assigned even after a failed read, so a later lookup sees an empty set rather than
    // null.
    properties = loaded;
  }

  public static String getProperty(Context context, String key) {
    loadProperties(context);
    String value = properties.getProperty(key);
    return StringUtil.isEmpty(value) ? "" : value;
  }
}
