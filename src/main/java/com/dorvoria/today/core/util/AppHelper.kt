/*
 * Gathers stateless Android helpers that the rest of the app calls directly on this object, since
 * it keeps no fields of its own. Saved values come from AccountManager by fixed keys such as
 * "SYSTEM_TIME", "BARCODE_NO_MAIN", "LAST_VERSION" and "push_status". Analytics go out through
 * Firebase Analytics or AdBrixRm. Caught exceptions are usually routed to logNonFatal, which
 * writes them to TreeLogger and records them in Crashlytics so callers get a fallback value
 * instead of a crash. The helpers cover store links, in-app review, cache cleanup, version checks,
 * signing-key hashes, unit conversions and string formatting.
 */
package com.dorvoria.today.core.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.MediaStore
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import app.ads.AccountManager
import app.config.AnalyticsProvider
import com.dorvoria.today.data.model.version.VersionResponse
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.igaworks.v2.core.AdBrixRm
import com.tms.sdk.TMS
import logging.TreeLogger
import model.SystemTimeRange
import org.json.JSONObject
import security.crypto.AesCipher
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.nio.file.Files
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

object AppHelper {
    /**
     * Returns this object, so Kotlin callers can write AppHelper.instance. JvmName renames the
     * property getter so it does not clash on the JVM with the getInstance() function below.
     */
    val instance: AppHelper @JvmName("instanceValue") get() = this
    /**
     * Lets Java callers write AppHelper.getInstance() as a static call.
     */
    @JvmStatic
    fun getInstance(): AppHelper = this

    /**
     * Finds the saved time window that contains the current moment. It returns the first match as
     * an active range, otherwise a range with null dates and false.
     */
    fun getSystemTimeRange(context: Context): SystemTimeRange {
        val systemTimeJson = AccountManager.getInstance(context).getString("SYSTEM_TIME")
        if (systemTimeJson != null && systemTimeJson.length != 0) {
            try {
                val time = Date()
                val now = Calendar.getInstance()
                time.time = now.timeInMillis
                val type: Type = object : TypeToken<List<VersionResponse.SystemTime>>() {}.type
                // The stored value is a JSON array of SystemTime entries, and Gson reads it into a
                // list through the TypeToken type.
                val systemTimes: List<VersionResponse.SystemTime> = Gson().fromJson(systemTimeJson, type)
                for (systemTime in systemTimes) {
                    // Dates are 14-digit strings in the form year, month, day, hour, minute,
                    // second, read in the device time zone.
                    val formatter: DateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())

                    val start = systemTime.startDate ?: ""
                    val end = systemTime.endDate ?: ""
                    // A missing date becomes "", which makes parse throw ParseException. The catch
                    // below then ends the whole loop, and the method returns the inactive range.
                    val st = formatter.parse(start)
                    val dt = formatter.parse(end)

                    // Both bounds are strict: now must be after the start and before the end, so
                    // an entry starting exactly now does not match.
                    if (st != null && st.before(time) && dt != null && dt.after(time)) {
                        return SystemTimeRange(st, dt, true)
                    }
                }
            } catch (e: ParseException) {
                logNonFatal(e)
            }
        }
        return SystemTimeRange(null, null, false)
    }

    /**
     * Walks this app's own task list and moves the first task whose base intent belongs to this
     * package to the front. It returns false at once if it meets a task whose base intent has no
     * component.
     */
    fun bringAppToFront(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (task in am.appTasks) {
            val intent = task.taskInfo.baseIntent
            val component = intent.component ?: return false

            if (component.packageName.equals(context.packageName, ignoreCase = true)) {
                // Uses taskId from Q onward and the older id field on earlier releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    am.moveTaskToFront(task.taskInfo.taskId, 0)
                } else {
                    am.moveTaskToFront(task.taskInfo.id, 0)
                }
                return true
            }
        }
        return false
    }

    /**
     * Scans the list of installed applications for an exact, case-sensitive package name match. An
     * empty name returns false without querying the PackageManager.
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        if (packageName.isEmpty()) {
            return false
        }

        val packages: List<ApplicationInfo> = context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        if (packages.isNotEmpty()) {
            for (packageInfo in packages) {
                if (packageName == packageInfo.packageName) {
                    return true
                }
            }
        }

        return false
    }

    // ===========================================================================================
    // ✅ 인앱 리뷰
    // ===========================================================================================
    fun requestInAppReview(activity: Activity?) {
        // A null activity does nothing. Otherwise the review info is requested asynchronously, and
        // the flow is launched from its completion listener.
        if (activity != null) {
            val manager = ReviewManagerFactory.create(activity)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { task -> launchReviewFlow(manager, activity, task) }
        }
    }

    /**
     * Launches the review sheet only when the request task succeeded. A failed request is logged
     * and nothing is shown.
     */
    private fun launchReviewFlow(reviewManager: ReviewManager, activity: Activity, task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            val reviewInfo = task.result
            val flow = reviewManager.launchReviewFlow(activity, reviewInfo)

            flow.addOnCompleteListener { onReviewCompleted(it) }
        } else {
            TreeLogger.error("InAppReview failure")
        }
    }

    /**
     * Logs completion whatever the task outcome; the task itself is not inspected.
     */
    private fun onReviewCompleted(it: Task<Void>) {
        TreeLogger.info("InAppReview Complete")
    }

    // ===========================================================================================
    // ✅ 이벤트 로그 디스패치
    // ===========================================================================================
    fun dispatchLogEvent(context: Context, paramsValue: Map<String, String?>, type: AnalyticsProvider) {
        // Expects the "log_event" parameter to hold JSON such as
        // {"event":"buy","parameters":{"qty":2}}. Any parse error, including a missing "event" or
        // "parameters", is caught and logged, and no event is sent.
        try {
            val logEvent = LinkHelper.getParam("log_event", paramsValue)
            if (logEvent != null) {
                val jsonObject = JSONObject(logEvent)
                val event = jsonObject.getString("event")
                TreeLogger.debug("event name: $event")
                val parameters = jsonObject.getJSONObject("parameters")

                // convert json to map
                val params = LinkedHashMap<String, String>()
                val json = JSONObject(parameters.toString())
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // getString turns non-string values into text, so qty 2 is stored as "2". The
                    // LinkedHashMap keeps the key order in which the JSON is iterated.
                    params[key] = json.getString(key)
                }

                // Only FIREBASE and SELVEDEX are dispatched; any other provider value sends
                // nothing.
                if (type === AnalyticsProvider.FIREBASE) {
                    sendFirebaseEvent(context, event, params)
                } else if (type === AnalyticsProvider.SELVEDEX) {
                    sendSelveDexEvent(event, params)
                }
            }
        } catch (e: Exception) {
            logNonFatal(e)
        }
    }

    private fun sendFirebaseEvent(context: Context, event: String, parameters: Map<String, String>) {
        val params = Bundle()
        for ((key, value) in parameters) {
            val value = value.ifEmpty { "" }
            // Entries with an empty key are dropped, while empty values are still sent.
            if (key.isNotEmpty()) {
                params.putString(key, value)
            }
        }

        TreeLogger.debug("firebase bundle: $params")
        FirebaseAnalytics.getInstance(context).logEvent(event, params)
    }

    /**
     * Builds an AdBrixRm attribute model from the same string map, skipping empty keys, and logs
     * its JSON form before sending the event.
     */
    private fun sendSelveDexEvent(event: String, parameters: Map<String, String>) {
        val attrModel = AdBrixRm.AttrModel()
        for ((key, value) in parameters) {
            val value = value.ifEmpty { "" }
            if (key.isNotEmpty()) {
                attrModel.setAttrs(key, value)
            }
        }

        TreeLogger.json(attrModel.toJSONObject("eventAttr").toString())

        AdBrixRm.event(event, attrModel)
    }

    /**
     * Computed on each read: today's date in the default time zone with hour 0, minute 0 and
     * second 1.
     */
    val startOfDayMillis: Long
        get() {
            val calendar = GregorianCalendar()
            calendar.timeInMillis = System.currentTimeMillis()

            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 1)
            return calendar.timeInMillis
        }

    /**
     * Reads the stored barcode and decrypts it. decryptBrand is used once the "AFTER_LOGIN" flag
     * is set, and decryptAes before that. A missing value or a decryption failure returns null.
     */
    fun getBarcodeNumber(context: Context): String? {
        val barcode = AccountManager.getInstance(context).getString("BARCODE_NO_MAIN")
        if (barcode != null && barcode.length != 0) {
            try {
                if (AccountManager.getInstance(context).getBoolean("AFTER_LOGIN")) {
                    return AesCipher.instance.decryptBrand(barcode)
                } else {
                    return AesCipher.instance.decryptAes(barcode)
                }
            } catch (e: Exception) {
                logNonFatal(e)
            }
        }
        return null
    }

    private fun openPlayStore(context: Context, packageName: String) {
        try {
            context.startActivity(createViewIntent("market://details?id=$packageName"))
        } catch (e: Exception) {
            logNonFatal(e)
        }
    }

    /**
     * A null or empty productId goes straight to the Play Store listing. Otherwise openOneStore is
     * tried first.
     */
    fun openStore(context: Context, packageName: String, productId: String?) {
        if ("t_store".equals("playstore", true) || productId == null || productId.length == 0) {
            openPlayStore(context, packageName)
        } else {
            if ("t_store".equals("t_store", true)) {
                openOneStore(context, productId, packageName)
            }
        }
    }

    private fun openOneStore(context: Context, productId: String?, packageName: String) {
        try {
            context.startActivity(createViewIntent("onestore://common/product/" + productId))
        } catch (e: Exception) {
            openPlayStore(context, packageName)
        }
    }

    /**
     * Opens a fixed One Store product page; launch failures are only logged.
     */
    fun openOneStoreListing(context: Context) {
        try {
            context.startActivity(createViewIntent("onestore://common/product/0000092740"))
        } catch (e: Exception) {
            logNonFatal(e)
        }
    }

    private fun createViewIntent(url: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NEW_TASK is added so callers can start the view from a non-activity context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * Deletes depth-first, so each directory is already empty when its own delete runs. It stops
     * and returns false at the first child that cannot be removed, leaving the rest in place.
     */
    private fun deleteRecursively(file: File): Boolean {
        if (file.isDirectory) {
            val children: Array<String>? = file.list()
            if (children != null) {
                for (i in children.indices) {
                    val success = deleteRecursively(File(file, children[i]))
                    if (!success) {
                        return false
                    }
                }
            }
        }

        return file.delete()
    }

    /**
     * Removes the cache directory together with everything in it. The boolean result is ignored,
     * so a partial delete goes unreported.
     */
    fun clearCache(context: Context) {
        try {
            val directory = context.cacheDir
            if (directory != null && directory.isDirectory) {
                deleteRecursively(directory)
            }
        } catch (e: Exception) {
            logNonFatal(e)
        }
    }


    /**
     * Deletes only regular files, recursing into subdirectories but leaving the directories
     * themselves. A null file means the app cache directory.
     */
    fun clearFilesIn(file: File?, context: Context) {
        val files = (file ?: context.cacheDir).listFiles()
        if (files != null) {
            for (item in files) {
                if (item.isDirectory) {
                    clearFilesIn(item, context)
                } else {
                    try {
                        // From O onward Files.delete reports failures as IOException. Earlier
                        // releases turn a false from File.delete into one. Either way the error is
                        // logged and the loop moves on to the next file.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (Files.exists(item.toPath())) {
                                Files.delete(item.toPath())
                            }
                        } else {
                            if (!item.delete()) {
                                throw IOException("Can not delete file: " + item.absolutePath)
                            }
                        }
                    } catch (e: IOException) {
                        logNonFatal(e)
                    }
                }
            }
        }
    }

    /**
     * Reads the DATA column of the first row. The moveToFirst result is not checked, so an empty
     * cursor makes getString throw; that is caught and the method returns null.
     */
    fun getFilePathFromUri(context: Context, contentUri: Uri): String? {
        var filePath: String? = null
        try {
            val proj = arrayOf<String>(MediaStore.Images.Media.DATA)
            val cursor: Cursor? = context.contentResolver.query(contentUri, proj, null, null, null)
            cursor?.use { c ->
                var column_index: Int? = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                c.moveToFirst()
                column_index?.let {
                    filePath = c.getString(it)
                }
            }

        } catch (e: Exception) {
            logNonFatal(e)
        }

        return filePath
    }

    /**
     * Compares dotted numeric parts left to right against the fixed local version "5.2.4",
     * treating missing parts as 0. "5.10.0" gives true (10 > 2), "5.2" gives false (0 < 4), and
     * "5.2.4" gives false. A non-numeric part throws NumberFormatException out of this method.
     */
    fun isVersionNewer(latestVersion: String): Boolean {
        if (latestVersion.length == 0) {
            return false
        }

        val splitLatestVer = latestVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val splitLocalVer = "5.2.4".split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        for (i in 0 until maxOf(splitLocalVer.size, splitLatestVer.size)) {
            val latestVer: Int = splitLatestVer.getOrNull(i)?.let { Integer.parseInt(it) } ?: 0
            val localVer: Int = splitLocalVer.getOrNull(i)?.let { Integer.parseInt(it) } ?: 0
            if (latestVer > localVer) {
                return true
            } else if (latestVer < localVer) {
                break
            }
        }

        return false
    }

    /**
     * Builds a "package:" URI for this app's own package name.
     */
    fun getPackageUri(context: Context): Uri {
        return Uri.parse("package:" + context.packageName)
    }

    /**
     * Computes a SHA digest of each signing certificate, Base64-encodes it and strips line breaks.
     * It then percent-escapes & and + so the hash can go into a query string. With several signers
     * only the last hash is returned. A missing package or algorithm leaves "".
     */
    fun getKeyHash(context: Context): String {
        var hashKeyStg: String = ""
        try {
            val info: PackageInfo
            val packageManager: PackageManager = context.packageManager
            val packageName: String = context.packageName
            // From P onward signers come from signingInfo; earlier releases use the signatures
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            } else {
                info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            }

            val signatures: Array<out Signature>?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signatures = info.signingInfo?.apkContentsSigners
            } else {
                signatures = info.signatures
            }

            if (signatures == null) {
                return ""
            }

            for (signature in signatures) {
                val md: MessageDigest?
                md = MessageDigest.getInstance("SHA")
                md?.update(signature.toByteArray())

                hashKeyStg = Base64.encodeToString(md!!.digest(), Base64.DEFAULT)
                // strip line breaks from the Base64 output
                val pattern = Regex("(\\r\\n|\\r|\\n|\\n\\r)")
                hashKeyStg = pattern.replace(hashKeyStg, "")

                hashKeyStg = hashKeyStg.replace("&", "%26")
                hashKeyStg = hashKeyStg.replace("+", "%2B")

                TreeLogger.debug("KeyHash : " + hashKeyStg)
            }

        } catch (e: PackageManager.NameNotFoundException) {
            logNonFatal(e)
        } catch (e: NoSuchAlgorithmException) {
            logNonFatal(e)
        }

        return hashKeyStg
    }

    /**
     * Returns "" when external storage is not available and getExternalFilesDir gives null.
     */
    fun getExternalFilesPath(context: Context): String {
        val file: File? = context.getExternalFilesDir(null)

        return file?.let {
            it.absolutePath
        } ?: ""
    }

    fun isVersionSaved(context: Context): Boolean {
        return AccountManager.getInstance(context).getStringOr("LAST_VERSION", "") == "5.2.4"
    }

    fun getScreenWidth(context: Context): Int {
        return context.getResources().displayMetrics.widthPixels
    }

    /**
     * Returns a new File for the external cache path, or null when that storage is unavailable.
     */
    fun getExternalCacheDirectory(context: Context): File? {
        val file: File? = context.externalCacheDir
        return file?.let {
            File(it.path)
        }
    }

    /**
     * Opens the default SMS app with the number and body pre-filled; the message is not sent. With
     * no SMS handler, startActivity throws to the caller.
     */
    fun sendSms(context: Context, body: String?, toPhoneNumber: String) {
        val intent: Intent? = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + toPhoneNumber))
        intent?.let {
            it.putExtra("sms_body", body)
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
        }

    }

    /**
     * Scales by densityDpi / 160, so 10 dp at 480 dpi gives 30 px.
     */
    fun dpToPx(context: Context, dp: Float): Float {
        val density: Float = context.getResources().displayMetrics.densityDpi.toFloat()
        val px: Float = dp * (density / DisplayMetrics.DENSITY_DEFAULT.toFloat())

        return px
    }

    /**
     * Uses the display density through TypedValue and truncates, so 10.5 px becomes 10.
     */
    fun dpToPxInt(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().displayMetrics).toInt()
    }

    /**
     * Parses the item's toString as an Int and returns 0 on failure, so "12.5" or "abc" give 0
     * after being logged.
     */
    fun parseIntSafe(item: Any): Int {
        var number = 0
        try {
            number = item.toString().toInt()
        } catch (e: Exception) {
            logNonFatal(e)
        }
        return number
    }

    /**
     * The authority must match a FileProvider declared by the app. FileProvider throws
     * IllegalArgumentException for files outside its configured paths.
     */
    fun getFileUri(context: Context, storageDir: File): Uri {
        return FileProvider.getUriForFile(
            context, "com.dorvoria.today.FileProvider",
            storageDir
        )
    }

    /** The file path a picked content uri stands for (its DATA column), or null when the provider gives none. */
    fun getPathFromUri(context: Context, uri: Uri): String? {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getString(0)
        }
        return null
    }

    /**
     * Unwraps only an Activity, and only by one level; any other context is returned as given.
     */
    fun unwrapBaseContext(context: Context): Context {
        var baseContext: Context = context
        if (baseContext is Activity) {
            baseContext = baseContext.baseContext
        }

        return baseContext
    }

    /**
     * Does nothing unless the context is an Activity with a focused view that has a window token.
     */
    fun hideKeyboard(context: Context) {
        val activity = context as? Activity
        val v = activity?.currentFocus

        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (v?.windowToken != null) {
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * Null or empty input gives "". Any text that already contains a dot is returned unchanged.
     */
    fun normalizeDots(text: String?): String {
        if (text == null || text.length == 0) {
            return ""
        }
        if (!text.contains(".")) {
            // puts a dot between every character, e.g. "524" -> "5.2.4"
            val str: String = text.replace("", ".")

            return str.substring(1, str.length - 1)
        }

        return text
    }

    /**
     * Removes only spaces, tabs and line feeds; carriage returns and other whitespace remain.
     */
    fun removeWhitespace(text: String): String {
        var text = text
        text = text.replace(" ", "")
        text = text.replace("\t", "")
        text = text.replace("\n", "")
        return text
    }

    /**
     * TMS reports a missing token as the literal "noToken". That case is recorded in Crashlytics
     * with the calling URL, yet the value is still returned.
     */
    fun getPushToken(context: Context?, url: String): String {
        val pushToken: String = TMS.getInstance(context).pushToken

        if (pushToken == "noToken") {
            FirebaseCrashlytics.getInstance().recordException(RuntimeException("noToken API call : " + url))
        }

        return pushToken
    }

    /**
     * Formats an integer string with Korean-locale digit grouping, so "1234567" gives "1,234,567".
     * Null, empty, non-integer or out-of-Int-range input gives "0".
     */
    @JvmStatic
    fun formatNumber(text: String?): String {
        var result = "0"
        if (!text.isNullOrEmpty()) {
            try {
                val `val` = text.toInt()
                result = String.format(Locale.KOREA, "%,d", `val`)
            } catch (e: Exception) {
                logNonFatal(e)
            }
        }

        return result
    }

    fun isPowerSaveMode(context: Context): Boolean {
        val powerManager: PowerManager = context.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isPowerSaveMode
    }

    // http(s)/ftp URL check; private, loopback and link-local IPv4 hosts do not match
    fun isValidUrl(url: String): Boolean {
        // There is no ignore-case option, so the scheme and ASCII host letters must be lower case.
        // The pattern also requires a top-level label of at least two letters and an optional port
        // of 2 to 5 digits. Numeric hosts need a first octet of 1 to 223 and a last octet of 1 to
        // 254.
        val pattern = StringBuilder()
            .append("^")
            .append("(?:(?:https?|ftp)://)")
            .append("(?:\\S+(?::\\S*)?@)?")
            .append("(?:")
            .append("(?!(?:10|127)(?:\\.\\d{1,3}){3})")
            .append("(?!(?:169\\.254|192\\.168)(?:\\.\\d{1,3}){2})")
            .append("(?!172\\.(?:1[6-9]|2\\d|3[0-1])(?:\\.\\d{1,3}){2})")
            .append("(?:[1-9]\\d?|1\\d\\d|2[01]\\d|22[0-3])")
            .append("(?:\\.(?:1?\\d{1,2}|2[0-4]\\d|25[0-5])){2}")
            .append("(?:\\.(?:[1-9]\\d?|1\\d\\d|2[0-4]\\d|25[0-4]))")
            .append("|")
            .append("(?:(?:[a-z\\u00a1-\\uffff0-9]-*)*[a-z\\u00a1-\\uffff0-9]+)")
            .append("(?:\\.(?:[a-z\\u00a1-\\uffff0-9]-*)*[a-z\\u00a1-\\uffff0-9]+)*")
            .append("(?:\\.(?:[a-z\\u00a1-\\uffff]{2,}))")
            .append(")")
            .append("(?::\\d{2,5})?")
            .append("(?:/?\\S*)?")
            .append("\$")
            .toString()
        return Regex(pattern).matches(url)
    }

    /**
     * Copies only the cmpgId and trgId query parameters into the bundle, storing "" for an empty
     * value. The event is logged only when at least one of them is present.
     */
    fun pushFirebaseEvent(context: Context, uri: Uri, logEventKey: String) {
        val bundle = Bundle()
        try {
            var value: String? = ""
            var found = false
            for (name in uri.queryParameterNames) {
                if (name != "cmpgId" && name != "trgId") {
                    continue
                }
                val queryParameter = uri.getQueryParameter(name)
                value = ""
                if (queryParameter != null && queryParameter.length > 0) {
                    value = uri.getQueryParameter(name)
                }
                bundle.putString(name, value)
                found = true
            }
            if (found) {
                TreeLogger.debug("pushFirebaseEvent complete: $bundle:: key: $logEventKey")
                FirebaseAnalytics.getInstance(context).logEvent(logEventKey, bundle)
            }
        } catch (e: Exception) {
            logNonFatal(e)
        }
    }

    // logs an event whenever the notification permission state differs from the saved one
    fun updatePushStatus(context: Context) {
        val areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        // The saved default is false, so a first call with notifications enabled logs once, while
        // one with notifications disabled logs nothing.
        if (areNotificationsEnabled != AccountManager.getInstance(context).getBooleanOr("push_status", false)) {
            AccountManager.getInstance(context).putBoolean("push_status", areNotificationsEnabled)
            val bundle = Bundle()
            bundle.putBoolean("push_status", areNotificationsEnabled)
            FirebaseAnalytics.getInstance(context).logEvent("device_push_status", bundle)
        }
    }

    /**
     * Converts a legacy integer version such as 524 into "5.2.4" under LAST_VERSION, then zeroes
     * the old key so the move runs only once. isVersionSaved compares this saved string with
     * "5.2.4".
     */
    fun migrateLastVersion(context: Context) {
        val introVersion = AccountManager.getInstance(context).getIntOr("LAST_VERSION_INTRO", 0)
        if (introVersion != 0) {
            AccountManager.getInstance(context).putString("LAST_VERSION", normalizeDots("" + introVersion))
            AccountManager.getInstance(context).putInt("LAST_VERSION_INTRO", 0)
        }
    }

    /**
     * Alias of logNonFatal.
     */
    fun logException(t: Throwable) = logNonFatal(t)

    /**
     * Writes the throwable to the local logger and records it in Crashlytics without rethrowing
     * it.
     */
    fun logNonFatal(t: Throwable) {
        TreeLogger.exception(t, "Non-fatal")
        FirebaseCrashlytics.getInstance().recordException(t)
    }
}
