package config

import android.content.Context
import android.content.pm.ApplicationInfo
import app.ads.ServerConfig
import com.dorvoria.today.core.util.AppLogger

/** App-wide settings read at start (EmartApp calls init first): log file and switch, servers. */
object AppConfig {
    private var logPath: String? = null
    private var debuggable = false

    /** The loading view is the Lottie animation. */
    const val useLottie = true

    /** The loading image (a GIF) shown instead of the animation. */
    val fallbackImage = com.dorvoria.today.R.raw.loading_fallback

    fun init(context: Context) {
        ServerConfig.init(context)
        logPath = AppLogger.getLogFile(context).path
        debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    fun getLogPath(): String? = logPath

    /** Logs are written in a debuggable build or when the developer screen's switch is on. */
    fun isLogEnabled(): Boolean = debuggable || ServerConfig.printLogEnabled

    /** The push SDK's message server. */
    fun getServerUrl(): String = ServerConfig.tmsServerUrl

    fun getServerType(): String = ServerConfig.webServerType

    fun isDebug(): Boolean = ServerConfig.webViewDebuggable

    fun isTestMode(): Boolean = ServerConfig.useUserAgent
}
