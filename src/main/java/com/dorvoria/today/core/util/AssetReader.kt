/*
 * Reads bundled asset files, either as a Properties table or as whole text, and opens the asset
 * anew on each call.
 */
package com.dorvoria.today.core.util

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Properties

object AssetReader {
    @Throws(IOException::class)
    fun readProperties(context: Context, filename: String): Properties {
        val properties = Properties()
        context.assets.open(filename).use { inputStream ->
            properties.load(inputStream)
        }
        return properties
    }

    fun readAssetText(context: Context, filename: String): String {
        val sb = StringBuilder()
        val inputStream = context.assets.open(filename)
        val reader = BufferedReader(InputStreamReader(inputStream))
        while (true) {
            // readLine drops line endings, so each one is added back as System.lineSeparator,
            // including after the last line.
            sb.append(reader.readLine() ?: break)
            sb.append(System.lineSeparator())
        }
        reader.close()
        return sb.toString()
    }
}
