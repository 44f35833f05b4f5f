/*
 * Each getter reads the preferences on every access and falls back to its coded default when init
 * has not run or the key is unset, so later edits take effect without a restart. Setters go
 * through edit, which calls init itself and commits before it returns. Several values exist both
 * as a Kotlin property and as a get or is function for Java callers; @JvmName renames the property
 * getter so the two do not clash in bytecode.
 */
package app.ads

import android.content.Context
import android.content.SharedPreferences
import app.config.DisplayMode

/**
 * The servers the app talks to and the developer switches, kept in the "ServerConfig"
 * preferences; the developer screen (DevModeActivity) changes them, every URL in ServerUrls is
 * built from them. Unset, they name the production hosts.
 */
object ServerConfig {
    /**
     * Null until init; holding the application context keeps no activity alive.
     */
    private var prefs: SharedPreferences? = null

    /**
     * Only the first call creates the preferences; later calls are ignored.
     */
    fun init(context: Context) {
        if (prefs == null) prefs = context.applicationContext.getSharedPreferences("ServerConfig", Context.MODE_PRIVATE)
    }

    private fun str(key: String, def: String): String = prefs?.getString(key, def) ?: def
    private fun bool(key: String): Boolean = prefs?.getBoolean(key, false) ?: false

    private fun edit(context: Context, block: SharedPreferences.Editor.() -> Unit) {
        init(context)
        // commit writes synchronously, so a read right after a setter sees the new value.
        prefs?.edit()?.apply(block)?.commit()
    }

    /**
     * Without the rename, this getter and getWebServerType() would have the same JVM signature.
     */
    val webServerType: String @JvmName("webServerTypeValue") get() = str("web_server_type", "PRD")
    fun getWebServerType() = webServerType

    val webServerUrl: String get() = str("web_server_url", "https://app.shop.example")
    /**
     * An empty default means no custom host has been set.
     */
    val customWebServerUrl: String get() = str("custom_web_server_url", "")
    val calyxServerUrl: String get() = str("calyx_server_url", "https://api.shop.example")
    val sPointServerUrl: String get() = str("spoint_server_url", "https://member.points.example")
    val ssgPayServerUrl: String get() = str("ssgpay_server_url", "https://www.pay.example")
    val messageServerUrl: String get() = str("message_server_url", "https://message.shop.example")
    val tmsServerUrl: String get() = str("tms_server_url", "https://push.shop.example/msg-api/")
    /** The push SDK's MQTT broker: its plain and its TLS URL. */
    val tmsMqttUrl: String get() = str("tms_mqtt_url", "tcp://mqtt.push.example:10001")
    val tmsMqttSslUrl: String get() = str("tms_mqtt_ssl_url", "ssl://mqtt.push.example:10001")

    val apiKey: String @JvmName("apiKeyValue") get() = "SERVER_API_KEY_PLACEHOLDER_00000"
    fun getApiKey() = apiKey
    val apiSecret: String @JvmName("apiSecretValue") get() = "API_SECRET_00000"
    fun getApiSecret() = apiSecret

    /**
     * valueOf throws if the stored text is not a DisplayMode name; setDevModeLevel stores
     * level.name, which reads back cleanly.
     */
    val devModeLevel: DisplayMode @JvmName("devModeLevelValue")
        get() = DisplayMode.valueOf(str("dev_mode_level", DisplayMode.None.name))
    fun getDevModeLevel() = devModeLevel

    val webViewDebuggable: Boolean get() = bool("webview_debuggable")
    /**
     * The property and the function below would both compile to isWebViewDebuggable(), so the
     * property is renamed.
     */
    val isWebViewDebuggable: Boolean @JvmName("isWebViewDebuggableValue") get() = webViewDebuggable
    fun isWebViewDebuggable() = webViewDebuggable
    val useUserAgent: Boolean get() = bool("use_user_agent")
    val isUseUserAgent: Boolean @JvmName("isUseUserAgentValue") get() = useUserAgent
    fun isUseUserAgent() = useUserAgent
    /**
     * Both logging switches are off unless they have been set.
     */
    val printLogEnabled: Boolean get() = bool("print_log")
    val printThreadInfoEnabled: Boolean get() = bool("print_thread_info")

    /** The web server type (PRD, STG, DEV..., CUSTOM) and its host. */
    fun setWebServer(context: Context, type: String, host: String) =
        edit(context) { putString("web_server_type", type); putString("web_server_url", host) }

    fun setCustomWebServerUrl(context: Context, url: String) = edit(context) { putString("custom_web_server_url", url) }
    fun setCalyxServerUrl(context: Context, url: String) = edit(context) { putString("calyx_server_url", url) }
    fun setSPointServerUrl(context: Context, url: String) = edit(context) { putString("spoint_server_url", url) }
    fun setSsgPayServerUrl(context: Context, url: String) = edit(context) { putString("ssgpay_server_url", url) }
    fun setMessageServerUrl(context: Context, url: String) = edit(context) { putString("message_server_url", url) }
    fun setTmsServerUrl(context: Context, url: String) = edit(context) { putString("tms_server_url", url) }
    /**
     * Both broker URLs are written in a single commit, so they always change together.
     */
    fun setTmsMqttUrls(context: Context, url: String, sslUrl: String) =
        edit(context) { putString("tms_mqtt_url", url); putString("tms_mqtt_ssl_url", sslUrl) }
    fun setWebViewDebuggable(context: Context, on: Boolean) = edit(context) { putBoolean("webview_debuggable", on) }
    fun setUseUserAgent(context: Context, on: Boolean) = edit(context) { putBoolean("use_user_agent", on) }
    fun setPrintLog(context: Context, on: Boolean) = edit(context) { putBoolean("print_log", on) }
    fun setPrintThreadInfo(context: Context, on: Boolean) = edit(context) { putBoolean("print_thread_info", on) }
    fun setDevModeLevel(context: Context, level: DisplayMode) = edit(context) { putString("dev_mode_level", level.name) }

    /** Back to the production servers and no developer switches. */
    fun reset(context: Context) = edit(context) { clear() }
}
