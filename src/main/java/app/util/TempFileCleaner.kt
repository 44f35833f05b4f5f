package app.util

import android.content.Context
import com.dorvoria.today.core.util.AppHelper
import java.io.File

/** Deletes the photos the web pages' camera upload left in the app's external files folder (JPEG_*.jpg). */
class TempFileCleaner(private val context: Context) {
    fun clean() {
        val dir = File(AppHelper.getExternalFilesPath(context))
        dir.listFiles { file -> file.isFile && file.name.startsWith("JPEG_") }?.forEach { file ->
            if (!file.delete()) {
                AppHelper.logNonFatal(java.io.IOException("Can not delete file: " + file.absolutePath))
            }
        }
    }
}
