/*
 * Stores per-user values in a private SharedPreferences file named "AccountManager" and keeps one
 * process-wide instance. Typed getters return the stored value or the caller's default. Each put
 * method stages its value on one shared editor and commits it right away. The SessionInfo and
 * VersionResponse are held only in memory and start as fresh objects. custId falls back to the
 * CookieStore customer id when no id is stored.
 */
package app.ads

import android.content.Context
import android.content.SharedPreferences
import app.session.SessionInfo
import com.dorvoria.today.data.model.version.VersionResponse

class AccountManager private constructor(context: Context) {
    private var prefs: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    private var versionResponse: VersionResponse? = null
    private var session: SessionInfo? = null

    /**
     * prefs is always null when this block runs, so it runs once for each construction. It creates
     * the single editor that every later write reuses.
     */
    init {
        if (prefs == null) {
            prefs = context.getSharedPreferences("AccountManager", Context.MODE_PRIVATE)
            editor = prefs?.edit()
            versionResponse = VersionResponse()
            session = SessionInfo()
        }
    }

    companion object {
        @Volatile
        private var instance: AccountManager? = null

        fun getInstance(context: Context): AccountManager {
            return instance ?: synchronized(this) {
                instance ?: AccountManager(context).also { instance = it }
            }
        }
    }

    /**
     * Each put here commits on its own, so a failure partway leaves the earlier keys cleared.
     * Writing null with putString removes the key, so later reads get the caller's default.
     */
    fun resetDefaults() {
        session = SessionInfo()
        putString("BARCODE_NO_MAIN", null)
        putString("AUTO_LOGIN", null)
        putString("CUST_ID", null)
        putString("CUST_ID2", null)
        putString("CUST_ID2", null)
        putBoolean("USER_EMART_VIP", false)
        putBoolean("USER_MOLLYS_VIP", false)
    }

    /**
     * Unlike resetDefaults, this batches all removals into a single commit. It leaves CUST_ID and
     * the in-memory session untouched.
     */
    fun clearLoginData() {
        editor?.putString("BARCODE_NO", null)
        editor?.putString("SSPOINT", null)
        editor?.putString("REFRESH_DATETIME", null)
        editor?.putString("HOLIDAY", null)
        editor?.putString("HOLIDAY_YN", null)
        editor?.putString("JIJUM_ID", null)
        editor?.putString("JIJUM_NAME", null)
        editor?.putString("JIJUM_STATUS", null)
        editor?.putString("SHOPPING_TIME", null)
        editor?.putString("FAVORITE_YN", null)
        editor?.putString("WIDGET_MEMO", null)
        editor?.commit()
    }

    /**
     * The stored CUST_ID wins. The cookie store's id is used only when the key is absent or prefs
     * is null.
     */
    val custId: String?
        get() {
            return prefs?.getString("CUST_ID", null)
                ?: CookieStore.getInstance().customerId
        }

    fun getBoolean(key: String): Boolean {
        return getBooleanOr(key, false)
    }

    fun getBoolean(key: String, default: Boolean): Boolean = getBooleanOr(key, default)

    /**
     * The stored value or default comes from prefs. The trailing false applies only when prefs is
     * null, and in that case default is not used.
     */
    fun getBooleanOr(key: String, default: Boolean): Boolean {
        return prefs?.getBoolean(key, default)
            ?: false
    }

    fun getLongOr(key: String, default: Long): Long {
        return prefs?.getLong(key, default)
            ?: 0L
    }

    fun getIntOr(key: String, def: Int): Int {
        return prefs?.getInt(key, def)
            ?: 0
    }

    fun getString(key: String): String? {
        return prefs?.getString(key, null)
    }

    fun getString(key: String, def: String?): String? = getStringOr(key, def)

    fun getStringOr(key: String, def: String?): String? {
        return prefs?.getString(key, def)
    }

    fun getSession(): SessionInfo? {
        return session
    }

    fun getVersionResponse(): VersionResponse? {
        return versionResponse
    }

    /**
     * Returns true only when an editor exists and its synchronous commit reports success.
     */
    fun putLong(key: String, value: Long): Boolean {
        editor?.putLong(key, value)
        return (editor != null) && editor?.commit() == true
    }

    fun putInt(key: String, value: Int): Boolean {
        editor?.putInt(key, value)
        return (editor != null) && editor?.commit() == true
    }

    fun putString(key: String, value: String?): Boolean {
        editor?.putString(key, value)
        return (editor != null) && editor?.commit() == true
    }

    fun putBoolean(key: String, value: Boolean): Boolean {
        editor?.putBoolean(key, value)
        return editor != null && editor?.commit() == true
    }

    fun setVersionResponse(versionResponse: VersionResponse?) {
        this.versionResponse = versionResponse
    }
}
