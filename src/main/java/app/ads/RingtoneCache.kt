package app.ads

import android.content.Context
import android.net.Uri
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The ringtones the web pages offer, kept in the app's storage (filesDir/ringtone), one file a URL,
 * named by the URL's last path segment.
 */
class RingtoneCache private constructor(context: Context) {

    private val dir = File(context.filesDir, "ringtone")

    fun getFile(url: String): File = File(dir, (Uri.parse(url).lastPathSegment ?: "ringtone")
        .substringAfterLast('/').takeUnless { it.isEmpty() || it == "." || it == ".." } ?: "ringtone")

    /**
     * True when the ringtone of the URL is in the cache. One that isn't yet is fetched from the
     * server into it first; a failed fetch leaves nothing behind and gives false.
     */
    fun isCached(url: String): Boolean {
        val file = getFile(url)
        if (file.exists()) return true
        val part = File(dir, file.name + ".part")
        try {
            dir.mkdirs()
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 1000 * 60
            try {
                if (conn.responseCode != HttpURLConnection.HTTP_OK) return false
                conn.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
            } finally {
                conn.disconnect()
            }
            return part.renameTo(file)
        } catch (e: Exception) {
            return false
        } finally {
            part.delete()
        }
    }

    companion object {
        @Volatile
        private var instance: RingtoneCache? = null

        fun getInstance(context: Context): RingtoneCache =
            instance ?: synchronized(this) {
                instance ?: RingtoneCache(context.applicationContext).also { instance = it }
            }
    }
}
