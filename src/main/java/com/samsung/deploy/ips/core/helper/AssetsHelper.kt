/*
 * Groups helpers that read the app's bundled assets and write text output. The list functions scan
 * one assets folder for names ending in a fixed suffix and return the stripped base names in
 * sorted order. Other helpers open zipped venue packages, read an asset as text, copy an asset
 * into the cache, memory-map an asset for model loading, and write timestamped files.
 */
package com.samsung.deploy.ips.core.helper

import android.content.Context
import android.content.res.AssetFileDescriptor

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object AssetsHelper {

    /**
     * The regex must match the whole name, so run1_gtlocation.json yields run1 while
     * run1_gtlocation.json.bak is skipped; a null listing gives an empty list.
     */
    fun listGtLocationTestbenchFiles(context: Context): ArrayList<String> {
        val result = ArrayList<String>()
        val list = context.resources.assets.list("testbench")
        val regex = Regex("(.+_gtlocation\\.json)")
        list?.filter { regex.matches(it) }?.forEach {
            result.add(it.substringBefore("_gtlocation.json"))
        }
        // Sorting is lexicographic, so run10 comes before run2.
        result.sort()
        return result
    }

    fun listSensorTestbenchFiles(context: Context): ArrayList<String> {
        val result = ArrayList<String>()
        val list = context.resources.assets.list("testbench")
        val regex = Regex("(.+_sensor\\.json)")
        list?.filter { regex.matches(it) }?.forEach {
            result.add(it.substringBefore("_sensor.json"))
        }
        result.sort()
        return result
    }

    /**
     * Uses the same suffix rule as listSensorTestbenchFiles, but over the simulator folder.
     */
    fun listSensorSimulationFiles(context: Context): ArrayList<String> {
        val result = ArrayList<String>()
        val list = context.resources.assets.list("simulator")
        val regex = Regex("(.+_sensor\\.json)")
        list?.filter { regex.matches(it) }?.forEach {
            result.add(it.substringBefore("_sensor.json"))
        }
        result.sort()
        return result
    }

    fun getMapFileFromAssets(context: Context, dirName: String): InputStream {
        val filename="venuemate/${dirName}/ips-map.zip"
        return context.assets.open(filename)
    }

    fun getConfigFileFromAssets(context: Context, dirName: String): InputStream {
        val filename="venuemate/${dirName}/ips-config.zip"
        return context.assets.open(filename)
    }

    /**
     * Concatenates lines without their line breaks. Any failure, including a null name failing the
     * !! check, is printed and returns null instead of throwing.
     */
    fun getContent(context: Context, fileName: String?): String? {
        var content = ""
        try {
            val inputStream = context.resources.assets.open(fileName!!)
            val bufferedReader =
                BufferedReader(InputStreamReader(inputStream))
            var line: String?
            bufferedReader.use {
                while (bufferedReader.readLine().also { line = it } != null) {
                    content += line
                }
            }
            print(content)
            return content
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getFileFromAssets(context: Context, fileName: String): File {
        // Reuses an existing cached copy, so a changed asset is not copied again until the cache
        // file is removed.
        val file = File(context.cacheDir, fileName)
        if (!file.exists()) {
            context.assets.open(fileName).use { inputStream ->
                file.outputStream().use { cache ->
                    inputStream.copyTo(cache)
                }
            }
        }

        return file
    }

    @Throws(IOException::class)
    fun loadByteBuffer(context: Context, filename: String): MappedByteBuffer {
        // openFd needs the asset to be stored uncompressed in the package. The start offset and
        // declared length then locate it inside the package file.
        val fileDescriptor: AssetFileDescriptor = context.resources.assets.openFd(filename)
        // Closing the descriptor and stream afterwards does not matter, because a mapping stays
        // valid after its channel is closed.
        return fileDescriptor.use {
            FileInputStream(fileDescriptor.fileDescriptor).use { inputStream ->
                val fileChannel = inputStream.channel
                val startOffset = fileDescriptor.startOffset
                val declaredLength = fileDescriptor.declaredLength
                fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength)
            }
        }
    }

    fun writeDataToFile(context: Context, fileName: String, data: String, folder: String? = null) {
        val externalFilesDir = context.getExternalFilesDir(null).toString()
        val filesDir = folder ?: externalFilesDir

        val dtf = DateTimeFormatter.ofPattern("yyyyMMdd_HHmm")
        val now = LocalDateTime.now()
        // The prefix has minute resolution, so two calls with the same name in one minute target
        // the same file, and the later write replaces the earlier content.
        val fullFilename = "${dtf.format(now)}_${fileName}"

        val file = File(filesDir, fullFilename)

        try {
            // create folder (even if exists)
            file.parentFile?.mkdirs()

            // write to file
            val writer = BufferedWriter(OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8))
            writer.use { it.write(data) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
