/*
 * Static helpers for the SDK: MD5 hex strings, a SHA-256 bucket number, UTC date parsing, a
 * network check, and reads of SDK state flags from a DataRegistry that decide whether the SDK
 * counts as disabled. The deep-link helpers share one path. An incoming Uri or intent data is
 * decoded and each '#' is kept as %23 so it stays inside the query. The abx_tid and abx_tracker_id
 * parameters are then read or stripped, and links on a recognised host get
 * is_used_abx_applink=true appended. isSelvedexHost is the shared host test, and together with the
 * two parameters it decides whether a link counts as carrying tracking data. All members are
 * static and no state is kept between calls.
 */
package io.selvedex.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.enums.EnumUtils;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.utils.CommonUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public abstract class SelvedexUtils {

    /**
     * Returns the 32-character lowercase hex MD5 of text encoded with the platform default
     * charset, or an empty string if MD5 is unavailable; md5Hex produces the same digits but
     * returns null on that failure.
     */
    public static String md5Hash(String text) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());

            byte[] bytes = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                sb.append(String.format("%02X", bytes[i] & 0xFF));
            }
            result = sb.toString().toLowerCase(Locale.ENGLISH);

        } catch (NoSuchAlgorithmException e) {
            AbxLog.e(e, true);
        }

        return result;
    }

    /**
     * The pause flag is stored as a long; only the exact value 1 counts as paused, and a missing
     * key reads as 0.
     */
    public static boolean isSelvedexPaused(DataRegistry dr) {
        if (dr == null)
            return false;

        return dr.getLong(StorageKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, 0) == 1;
    }


    /**
     * Returns true (disabled) when the registry is null, when the forget-me flag is set, when
     * getDrState reports a stopped SDK (4 or 5), or when paused; e.g. stopped=true, synced=false
     * gives state 4 and so disabled. The runnable is handed to handleGdprForgetMe and may run as a
     * side effect of this check.
     */
    public static boolean isSelvedexDisabled(DataRegistry dr, Runnable drSyncStatusOnGdprForgetme) {
        if (dr == null) {
            AbxLog.e("dataRegistry is null", true);
            return true;
        }

        if (!handleGdprForgetMe(dr, drSyncStatusOnGdprForgetme)) {
            // GDPR forget-me is not set
            int drState = getDrState(dr);
            // 4 and 5: SDK stopped, whether synced or not
            if (drState != 4 && drState != 5 && !isSelvedexPaused(dr)) {
                return false;
            }
        }

        AbxLog.d("Selvedex Disabled : true", true);
        return true;
    }

    /**
     * Reports whether the forget-me flag equals 1. In that case, if the server-sync flag is not
     * yet 1, the runnable is invoked synchronously first, so it must be non-null whenever
     * forget-me is set and unsynced.
     */
    public static boolean handleGdprForgetMe(DataRegistry dr, Runnable drSyncStatusOnGdprForgetme) {
        if (dr == null) {
            return false;
        }

        if (dr.getLong(StorageKey.LONG_GDPR_FORGETME, 0) == 1) {
            if (dr.getLong(StorageKey.LONG_GDPR_FORGETME_SERVER_SYNC, 0) != 1) {
                drSyncStatusOnGdprForgetme.run();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns 1 when the state is unknown, otherwise 2 + (stopped ? 2 : 0) + (synced ? 1 : 0).
     */
    public static int getDrState(DataRegistry dr) {
        // A missing stopped flag yields state 1 even if the sync flag exists; e.g. stopped=true,
        // synced=false gives 1*2+0=2, which maps to 4.
        if (dr == null) {
            AbxLog.d("DRSTATE :: Cannot get DRState before initialized!", true);
            return 1;
        }
        Boolean isSdkStopped = dr.getBooleanOrNull(StorageKey.BOOLEAN_IS_SDK_STOPPED);
        if (isSdkStopped == null) {
            return 1;
        }
        int sdkStoppedPos = isSdkStopped ? 1 : 0;
        int syncStatusPos = dr.getBoolean(StorageKey.BOOLEAN_IS_SDK_STOPPED_SERVER_SYNC, false) ? 1 : 0;
        switch (sdkStoppedPos * 2 + syncStatusPos) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            default:
                return 1;
        }
    }

    /**
     * Maps a string to a number in 0..9999999 taken from the first four SHA-256 bytes of its UTF-8
     * form; returns -1 for an empty string or if SHA-256 is unavailable.
     */
    public static int sha256Bucket(String data) {
        if (data.isEmpty()) {
            return -1;
        }

        MessageDigest md;
        byte[] digest;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(data.getBytes(Charset.forName("UTF-8")));
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            AbxLog.e(e, true);
            return -1;
        }

        // The four bytes are combined little-endian into an unsigned 32-bit value held in a long,
        // so it is never negative; bytes 01 00 00 00 give 1.
        long val = (long) (digest[0] & 0xff) | ((long) (digest[1] & 0xff) << 8)
                | ((long) (digest[2] & 0xff) << 16) | ((long) (digest[3] & 0xff) << 24);

        // Math.pow makes this a double remainder, exact at these sizes, which is then cast back to
        // int; the largest value 4294967295 gives 4967295.
        return (int) (val % Math.pow(10, 7));
    }

    /**
     * Tries the millisecond pattern first, then the seconds-only pattern, both read as UTC, and
     * returns epoch milliseconds; a string matching neither returns 0. New formatters are made on
     * every call because SimpleDateFormat keeps mutable parse state.
     */
    public static long parseStartDateTime(String startDateTime) {
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format1.setTimeZone(TimeZone.getTimeZone("UTC"));

        DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format2.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = null;
        try {
            date = format1.parse(startDateTime);
        } catch (ParseException e) {
            try {
                date = format2.parse(startDateTime);
            } catch (ParseException parseException) {
                AbxLog.w("getStartDateTimeLong: parse Error", true);
                return 0;
            }
        }

        if (date != null) {
            return date.getTime();
        }
        return 0;
    }

    /**
     * Uses the same two UTC patterns as parseStartDateTime, but a null input or the literal text
     * "null" returns 0 while an unparseable string returns -1, so a missing end and a bad one give
     * different results.
     */
    public static long parseEndDateTime(String endDateTime) {
        long endDateTimeLong = 0;

        if (endDateTime != null && !endDateTime.equals("null")) {
            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
            format1.setTimeZone(TimeZone.getTimeZone("UTC"));

            DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            format2.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date = null;
            try {
                date = format1.parse(endDateTime);
            } catch (ParseException e) {
                try {
                    date = format2.parse(endDateTime);
                } catch (ParseException parseException) {
                    AbxLog.w("getEndDateTimeLong: parse Error", true);
                    return -1;
                }
            }

            if (date != null) {
                endDateTimeLong = date.getTime();
            }

        }
        return endDateTimeLong;
    }

    /**
     * Applies the MD5 algorithm to the given text
     *
     * @param in text to hash
     * @return hash's HexString, or null if MD5 is unavailable
     */
    public static String md5Hex(String in) {
        // Each byte is split into high and low nibbles written with Character.forDigit, giving two
        // lowercase hex digits per byte, which is why the builder is sized at twice the digest
        // length.
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] hashBytes = digest.digest();
            int len = hashBytes.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                sb.append(Character.forDigit((hashBytes[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(hashBytes[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            AbxLog.e(e, true);
            return null;
        }
    }

    /**
     * True only when the active network reports a Wi-Fi or cellular transport; no active network,
     * no capabilities, or other transports such as Ethernet give false. The context must be
     * non-null.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = null;

        if (network != null) {
            capabilities = manager.getNetworkCapabilities(network);
        }

        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
    }

    public static void logSdkStoppedState(DataRegistry dataRegistry) {
        // The state from getDrState is converted by EnumUtils.ordinalMinusOne before the switch,
        // and any value outside 1 to 4 falls through to the normal-state message.
        int drState = EnumUtils.ordinalMinusOne(SelvedexUtils.getDrState(dataRegistry));
        switch (drState) {
            case 1:
                AbxLog.d("SDK STOPPED STATE :: SDK restarted by user, also  synced!", true);
                break;
            case 2:
                AbxLog.d("SDK STOPPED STATE :: SDK restarted by user, but not synced!", true);
                break;
            case 3:
                AbxLog.d("SDK STOPPED STATE :: Deleting user data requested, but not synced!", true);
                break;
            case 4:
                AbxLog.d("SDK STOPPED STATE :: Deleting user data requested, also synced!", true);
                break;
            default:
                AbxLog.d("SDK STOPPED STATE :: normal state!", true);
                break;
        }
    }

    /**
     * Decodes the whole string once before parsing so that encoded query text becomes readable,
     * and returns an empty map for a non-hierarchical Uri. The map always holds the payload text,
     * and the tid and tracker id are each added under their own key only when non-empty.
     */
    public static HashMap parseDeeplinkPayload(String deeplinkString) {
        Uri payload = Uri.parse(Uri.decode(deeplinkString));
        if (payload == null || !payload.isHierarchical()) {
            AbxLog.e("ERROR :: Uri is null or parameter doesn't exist in ...", true);
            return new HashMap();
        }
        // Every '#' is re-encoded as %23 so that Uri reads the text after it as part of the query
        // rather than as a fragment, keeping parameters placed there readable.
        if (payload.toString().contains("#")) {
            payload = Uri.parse(payload.toString().replaceAll("\\#", "%23"));
        }
        HashMap params = new HashMap();
        params.put("abx:deeplink_payload", payload.toString());
        String abx_tid = payload.getQueryParameter("abx_tid");
        String abx_tracker_id = payload.getQueryParameter("abx_tracker_id");

        if (!CommonUtils.isNullOrEmpty(abx_tid)) {
            params.put("abx:deeplink_adkey", abx_tid);
        }
        if (!CommonUtils.isNullOrEmpty(abx_tracker_id)) {
            params.put("abx:abx_tracker_id", abx_tracker_id);
        }
        return params;
    }

    /**
     * Returns the intent's data Uri, or null when there is none. With doubleEncoded set, the text
     * is decoded once more and reparsed, so %253D becomes %3D.
     */
    public static Uri getDeeplinkUri(Activity activity, boolean doubleEncoded) {
        if (activity == null || activity.getIntent() == null || activity.getIntent().getData() == null) {
            return null;
        }
        Uri uri = activity.getIntent().getData();

        if (doubleEncoded && uri != null) {
            uri = Uri.parse(Uri.decode(uri.toString()));
        }
        return uri;
    }

    /**
     * Rewrites the launching intent's data with abx_tid and abx_tracker_id removed, using text
     * edits on the decoded data string. Values come from uri, a decoded and '#'-protected parse,
     * while the edits are applied to processedUriString. The position of each parameter picks the
     * text removed: '?name=value' when it is alone, '&name=value' at the end, otherwise
     * 'name=value&'. Pattern.quote makes replaceFirst treat the value literally.
     */
    public static void stripAbxParamsFromIntent(Activity activity, String appKey) {

        if (activity == null || activity.getIntent() == null || activity.getIntent().getData() == null) {
            return;
        }

        Uri uri = Uri.parse(Uri.decode(activity.getIntent().getData().toString()));
        if (uri.toString().indexOf('#') != -1) {
            uri = Uri.parse(uri.toString().replaceAll("\\#", "%23"));
        }

        String uriString = activity.getIntent().getDataString();
        if (CommonUtils.isNullOrEmpty(uriString)) {
            AbxLog.w("uriString is null or empty", true);
            return;
        }

        String processedUriString = Uri.decode(uriString);
        if (uri == null || !uri.isHierarchical()) {
            return;
        }
        String query;
        String ref;

        if (uri.getQueryParameter("abx_tid") == null) {
            AbxLog.w("abx_tid doesn't exist", true);
        } else {
            query = "abx_tid" + "=" + uri.getQueryParameter("abx_tid");
            // Comparing with the length of uri.getQuery() detects abx_tid as the only parameter.
            // For example, x?abx_tid=7&a=1 has abx_tid neither alone nor at the end, so
            // 'abx_tid=7&' is removed, leaving x?a=1.
            if (uri.getQuery().length() == query.length()) {
                //abx_tid is the only query parameter
                ref = "\\?" + Pattern.quote(query);
            }
            //query is at the end, preceded by &
            else if (processedUriString != null && (processedUriString.length() - query.length()) == processedUriString.indexOf(query)) {
                ref = "&" + Pattern.quote(query);
            }
            //query is followed by another parameter
            else {
                ref = Pattern.quote(query) + "&";
            }
            if (!CommonUtils.isNullOrEmpty(processedUriString)) {
                processedUriString = processedUriString.replaceFirst(ref, "");
            }
        }
        if (uri.getQueryParameter("abx_tracker_id") == null) {
            AbxLog.w("abx_tracker_id doesn't exist", true);
        } else {
            query = "abx_tracker_id" + "=" + uri.getQueryParameter("abx_tracker_id");
            // The extra endsWith check is needed because uri.getQuery() still holds the
            // already-removed abx_tid. For example, x?abx_tid=7&abx_tracker_id=9 becomes
            // x?abx_tracker_id=9 after the first step, and this branch then removes
            // '?abx_tracker_id=9', leaving x.
            if (uri.getQuery().length() == query.length() || (processedUriString != null && processedUriString.endsWith("?" + query))) {
                //abx_tracker_id is the only query parameter
                ref = "\\?" + Pattern.quote(query);
            }
            //query is at the end, preceded by &
            else if (processedUriString != null && (processedUriString.length() - query.length()) == processedUriString.indexOf(query)) {
                ref = "&" + Pattern.quote(query);
            }
            //query is followed by another parameter
            else {
                ref = Pattern.quote(query) + "&";
            }

            if (!CommonUtils.isNullOrEmpty(processedUriString)) {
                processedUriString = processedUriString.replaceFirst(ref, "");
            }
        }


        // On a recognised host, is_used_abx_applink=true is appended to the processed string
        // unless the parsed uri already carries that parameter.
        if (isSelvedexHost(uri, appKey)) {
            //add abx_applink
            if (!CommonUtils.isNullOrEmpty(processedUriString) && uri.getQueryParameter("is_used_abx_applink") == null) {
                processedUriString = Uri.parse(processedUriString).buildUpon().appendQueryParameter("is_used_abx_applink", "true").build().toString();
            }
        }
        // The decision uses the parameters of the original parsed uri, not the stripped string, so
        // the intent data is replaced whenever either parameter or the host was present; otherwise
        // it is left unchanged.
        if (uri.getQueryParameter("abx_tid") != null || uri.getQueryParameter("abx_tracker_id") != null || isSelvedexHost(uri, appKey)) {
            uri = Uri.parse(processedUriString);
            activity.getIntent().setData(uri);
        } else {
            AbxLog.w("Check Selvedex Parameters :: There is no Deeplink information in Activity!", true);
        }
    }

    // Rebuilds the query without every parameter whose text contains paramName
    public static Uri stripQueryParam(Uri uri, String paramName) {
        // Keeps each '&'-separated segment of the encoded query that does not contain paramName
        // anywhere, so a=1&abx_tid=7&b=2 becomes a=1&b=2, and a segment such as my_abx_tid=3 is
        // dropped as well. The Uri must have a query because getEncodedQuery is split directly;
        // the callers here only call this after getQueryParameter has found the name.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        String[] params = uri.getEncodedQuery().split("&");
        StringBuilder query = new StringBuilder();
        int count = 0;
        for (String param : params) {
            if (!param.contains(paramName)) {
                if (count != 0) {
                    query.append("&");
                }
                query.append(param);
                count++;
            }
        }
        builder.encodedQuery(query.toString());
        return builder.build();
    }

    /**
     * Returns a Uri with abx_tid and abx_tracker_id removed through stripQueryParam, working on
     * the encoded query without decoding first, and with is_used_abx_applink=true added on a
     * recognised host. A null Uri is returned as it is, and a non-hierarchical one is reparsed
     * unchanged.
     */
    public static Uri stripAbxParamsFromUri(Uri uri, String appKey) {

        if (uri == null)
            return uri;

        Uri processedUri = Uri.parse(uri.toString());

        if (processedUri.toString().indexOf('#') != -1) {
            processedUri = Uri.parse(processedUri.toString().replaceAll("\\#", "%23"));
        }

        // processedUriString starts as the original text, so when neither parameter is stripped a
        // '#' stays as '#' in the result; after a strip it holds the %23 form taken from
        // processedUri.
        String uriString = uri.toString();
        String processedUriString = uriString;
        if (processedUri == null || !processedUri.isHierarchical()) {
            return Uri.parse(processedUriString);
        }

        if (processedUri.getQueryParameter("abx_tid") == null) {
            AbxLog.d("abx_tid doesn't exist", true);
        } else {
            processedUri = stripQueryParam(processedUri, "abx_tid");
            processedUriString = processedUri.toString();

        }
        if (processedUri.getQueryParameter("abx_tracker_id") == null) {
            AbxLog.d("abx_tracker_id doesn't exist", true);
        } else {
            processedUri = stripQueryParam(processedUri, "abx_tracker_id");
            processedUriString = processedUri.toString();
        }

        if (isSelvedexHost(processedUri, appKey)) {
            //add abx_applink
            if (!CommonUtils.isNullOrEmpty(processedUriString) && processedUri.getQueryParameter("is_used_abx_applink") == null) {
                processedUriString = Uri.parse(processedUriString).buildUpon().appendQueryParameter("is_used_abx_applink", "true").build().toString();
            }
        }
        // Either branch returns a parse of the processed string; the check only decides whether
        // the missing-data error is logged.
        if (processedUri.getQueryParameter("abx_tid") != null || processedUri.getQueryParameter("abx_tracker_id") != null || isSelvedexHost(processedUri, appKey)) {
            processedUri = Uri.parse(processedUriString);
        } else {
            AbxLog.e("Check Selvedex Parameters :: There is no Deeplink information in Activity!", true);
            processedUri = Uri.parse(processedUriString);
        }
        return processedUri;

    }

    /**
     * True when the activity's intent data is hierarchical and has abx_tid or abx_tracker_id, or
     * is on a recognised host for the app key stored in the registry; the registry must be
     * non-null.
     */
    public static boolean hasSelvedexParamsInActivity(Activity activity, DataRegistry dataRegistry) {
        if (activity == null || activity.getIntent() == null || activity.getIntent().getData() == null)
            return false;

        Uri uri = activity.getIntent().getData();
        if (uri == null || !uri.isHierarchical()) {
            return false;
        }

        String appKey = dataRegistry.getString(StorageKey.STRING_APPKEY, null);
        return uri.getQueryParameter("abx_tid") != null || uri.getQueryParameter("abx_tracker_id") != null || isSelvedexHost(uri, appKey);
    }

    /**
     * Applies the same test as hasSelvedexParamsInActivity, but to an intent passed in directly.
     */
    public static boolean hasSelvedexParamsInIntent(Intent intent, DataRegistry dataRegistry) {
        if (intent == null || intent.getData() == null)
            return false;

        Uri uri = intent.getData();
        if (uri == null || !uri.isHierarchical()) {
            return false;
        }

        String appKey = dataRegistry.getString(StorageKey.STRING_APPKEY, null);
        return uri.getQueryParameter("abx_tid") != null || uri.getQueryParameter("abx_tracker_id") != null || isSelvedexHost(uri, appKey);
    }


    public static boolean isSelvedexHost(Uri processedUri, String selvedexAppKey) {
        return processedUri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + selvedexAppKey.toLowerCase(Locale.ENGLISH) + ".touch.vendor-a.example")
                || processedUri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + selvedexAppKey.toLowerCase(Locale.ENGLISH) + ".touch-stage.vendor-a.example")
                || processedUri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + selvedexAppKey.toLowerCase(Locale.ENGLISH) + ".touch-qa.vendor-a.example")
                || processedUri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + selvedexAppKey.toLowerCase(Locale.ENGLISH) + ".ap2.touch.vendor-b.example")
                || processedUri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + selvedexAppKey.toLowerCase(Locale.ENGLISH) + ".ap2.touch-stage.vendor-b.example")
                || processedUri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + selvedexAppKey.toLowerCase(Locale.ENGLISH) + ".ap2.touch-qa.vendor-b.example")
                || processedUri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + selvedexAppKey.toLowerCase(Locale.ENGLISH) + ".ap1.touch.vendor-b.example")
                || processedUri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + selvedexAppKey.toLowerCase(Locale.ENGLISH) + ".ap1.touch-stage.vendor-b.example")
                || processedUri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + selvedexAppKey.toLowerCase(Locale.ENGLISH) + ".ap1.touch-qa.vendor-b.example");
    }


}
