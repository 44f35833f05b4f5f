/*
 * Checks for root in two ways: canExecuteSu tries to launch su, and hasRootFiles looks for any
 * path listed in the rooting_path.properties asset. hasRootFiles reads the list, turns it into
 * File objects and stops at the first regular file that exists.
 */
package com.dorvoria.today.core.util

import android.content.Context
import app.error.StorageErrorException
import java.io.File
import java.io.IOException
import java.util.Properties

class RootChecker {
    @Throws(IOException::class, StorageErrorException::class)
    private fun readRootingPaths(context: Context): Array<String?> {
        val properties: Properties = AssetReader.readProperties(context, "rooting_path.properties")
        if (properties.isEmpty()) throw StorageErrorException("rooting_path.properties is Empty!")
        val pathArray = arrayOfNulls<String?>(properties.size)
        // Keys must run from ROOTING_PATH_1 to ROOTING_PATH_N, where N is the entry count. Three
        // entries keyed 1, 2 and 4 throw when ROOTING_PATH_3 is looked up.
        for (i in 0..<properties.size) {
            val name = "ROOTING_PATH_" + (i + 1)
            pathArray[i] = properties.getProperty(name)
                ?: throw StorageErrorException("File 'rooting_path.properties' does not contain property name '$name'!")
        }
        return pathArray
    }

    private fun toFiles(pathArray: Array<String?>): Array<File?> {
        val pathFiles = arrayOfNulls<File?>(pathArray.size)
        for (i in pathArray.indices) {
            pathFiles[i] = if (pathArray[i] != null) File(pathArray[i]!!) else null
        }
        return pathFiles
    }

    fun canExecuteSu(): Boolean {
        return try {
            // A successful launch means su was found and started. The process is destroyed at
            // once, and any exception gives false.
            val process = Runtime.getRuntime().exec("su")
            process.destroy()
            true
        } catch (_: Exception) {
            false
        }
    }

    fun hasRootFiles(context: Context): Boolean {
        var pathActived = false
        try {
            val paths: Array<String?> = readRootingPaths(context)
            val pathFiles: Array<File?> = toFiles(paths)
            for (p in pathFiles) {
                if (p != null && p.exists() && p.isFile) {
                    pathActived = true
                    break
                }
            }
        } catch (e: IOException) {
            AppHelper.logNonFatal(e)
            // A list that cannot be read, is empty or is missing a key counts as a root finding.
            pathActived = true
        } catch (e: StorageErrorException) {
            AppHelper.logNonFatal(e)
            pathActived = true
        }
        return pathActived
    }

    companion object
}
