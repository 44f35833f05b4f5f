/*
 * Stateless helpers: UTF-8 URL encoding and decoding that return "" for empty input, 32- and
 * 64-bit FNV hashes of a string's chars printed as unsigned decimals, MD5 and SHA-1 hex digests at
 * fixed width, current-date formatting, network-type detection and whitespace replacement.
 */
package com.telriza.nswitch.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {
  /**
   * Only UnsupportedEncodingException is caught; a malformed % sequence still throws
   * IllegalArgumentException. "+" decodes to a space.
   */
  public static String decodeUrl(String value) {
    if (value != null && value.length() > 0) {
      try {
        return URLDecoder.decode(value, "UTF-8");
      }
      catch (UnsupportedEncodingException e) {
        return "";
      }
    }
    return "";
  }

  public static String encodeUrl(String value) {
    if (value != null && value.length() > 0) {
      try {
        return URLEncoder.encode(value, "UTF-8");
      }
      catch (UnsupportedEncodingException e) {
        return "";
      }
    }
    return "";
  }

  public static String fnv32(String s) {
    // The int literal is sign-extended into the long, but XOR and multiplication keep low bits
    // that depend only on low bits. Masking to 32 bits at the end therefore gives the true 32-bit
    // result; an empty string gives "2166136261".
    long FNV_32_INIT = 0x811c9dc5;
    long FNV_32_PRIME = 0x01000193;

    long hval = FNV_32_INIT;
    int len = s.length();
    for (int i = 0; i < len; i++) {
      // Mixes in each UTF-16 char, not bytes, so non-ASCII text hashes differently from a
      // byte-wise FNV.
      hval ^= (long) s.charAt(i);
      hval *= FNV_32_PRIME;
    }

    long v = hval & 0xFFFFFFFFL;
    return String.valueOf(v);
  }

  public static String fnv64(String s) {
    long FNV_64_INIT = 0xcbf29ce484222325L;
    long FNV_64_PRIME = 0x100000001b3L;

    long hval = FNV_64_INIT;
    int len = s.length();
    for (int i = 0; i < len; i++) {
      hval ^= (long) s.charAt(i);
      hval *= FNV_64_PRIME;
    }

    // The long wraps modulo 2^64, so adding 2^64 to a negative value prints it as unsigned; an
    // empty string gives "14695981039346656037".
    BigInteger conv = BigInteger.valueOf(hval);
    if (conv.signum() < 0) {
      BigInteger b1 = BigInteger.ONE.shiftLeft(64);
      conv = conv.add(b1);
    }

    return conv.toString();
  }

  /**
   * A null format yields ""; an invalid pattern makes SimpleDateFormat throw.
   */
  public static String getDateNow(String format) {
    if (format != null) {
      Calendar now = Calendar.getInstance();
      now.setLenient(true);
      Locale locale = Locale.getDefault();
      return (new SimpleDateFormat(format, locale)).format(now.getTime());
    }
    return "";
  }

  public static String getNetworkStatus(Context context) {
    String result = "unknown";
    try {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // Returns null with no active network, and the resulting exception is caught, leaving
      // "unknown".
      NetworkInfo activeNetwok = manager.getActiveNetworkInfo();

      NetworkInfo mobileNetInfo = null;
      NetworkInfo mWimaxNetInfo = null;
      NetworkInfo mWifiNetInfo = null;

      switch(activeNetwok.getType()) {
        case ConnectivityManager.TYPE_MOBILE: {
          mobileNetInfo = activeNetwok;
          break;
        }
        case ConnectivityManager.TYPE_WIMAX: {
          mWimaxNetInfo = activeNetwok;
          break;
        }
        case ConnectivityManager.TYPE_WIFI: {
          mWifiNetInfo = activeNetwok;
          break;
        }
      };

      // Types other than Wi-Fi, WiMAX and mobile stay "unknown". For mobile, the subtype name such
      // as "LTE" is preferred over "mobile".
      if (mWifiNetInfo != null && mWifiNetInfo.isConnected()) {
        result = "wifi";
      }
      else if (mWimaxNetInfo != null && mWimaxNetInfo.isConnected()) {
        result = "wimax";
      }
      else if (mobileNetInfo != null && mobileNetInfo.isConnected()) {
        if (mobileNetInfo.getSubtypeName() != null) {
          result = mobileNetInfo.getSubtypeName();
        }
        else {
          result = "mobile";
        }
      }
    } catch (Exception e) {
    }

    return result;
  }

  /**
   * Uses the same classification as getNetworkStatus, so it returns true only for a connected
   * Wi-Fi, WiMAX or mobile active network, and false when any step throws.
   */
  public static boolean isNetworkConnected(Context context) {
    boolean result = false;
    try {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetwok = manager.getActiveNetworkInfo();

      NetworkInfo mobileNetInfo = null;
      NetworkInfo mWimaxNetInfo = null;
      NetworkInfo mWifiNetInfo = null;

      switch(activeNetwok.getType()) {
        case ConnectivityManager.TYPE_MOBILE: {
          mobileNetInfo = activeNetwok;
          break;
        }
        case ConnectivityManager.TYPE_WIMAX: {
          mWimaxNetInfo = activeNetwok;
          break;
        }
        case ConnectivityManager.TYPE_WIFI: {
          mWifiNetInfo = activeNetwok;
          break;
        }
      };

      if ((mWifiNetInfo != null && mWifiNetInfo.isConnected())
          || (mWimaxNetInfo != null && mWimaxNetInfo.isConnected())
          || (mobileNetInfo != null && mobileNetInfo.isConnected())) {
        result = true;
      }
    } catch (Exception e) {
    }

    return result;
  }

  public static String md5(String value) {
    String result = null;
    if (value != null && value.length() > 0) {
      try {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(value.getBytes());
        // The signum of 1 keeps a leading high bit from making the number negative, and %032x
        // zero-pads, so the digest is always 32 lowercase hex digits.
        result = String.format("%032x", new BigInteger(1, digest.digest()));
      } catch (NoSuchAlgorithmException e) {
        result = value.substring(0, 32);
      }
    }
    while (result.length() < 32) {
      result = "0" + result;
    }
    return result;
  }

  public static String sha1(String value) {
    String result = null;
    if (value != null && value.length() > 0) {
      try {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(value.getBytes());
        // Same unsigned conversion as md5, padded to 40 hex digits for the 20-byte SHA-1 digest.
        result = String.format("%040x", new BigInteger(1, digest.digest()));
      }
      catch (NoSuchAlgorithmException e) {
        result = value.substring(0, 40);
      }
    }
    while (result.length() < 40) {
      result = "0" + result;
    }
    return result;
  }

  public static String whiteToUnderbar(String value) {
    String result = value;
    if (value != null && value.length() > 0) {
      value = value.trim();
      // Trimming first means only inner whitespace is replaced, so " a b\tc " becomes "a_b_c".
      // Null or empty input is returned unchanged.
      result = value.replaceAll("[\\p{Space}\\t\\n\\r]", "_");
    }
    return result;
  }
}
