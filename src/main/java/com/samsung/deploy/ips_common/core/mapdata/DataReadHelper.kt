/*
 * Loads JSON text through a JsonStringReader and uses Gson to turn it into lists of location,
 * WiFi, sensor, section, walk line or blockage records. The get methods return the parsed list,
 * while the add methods pass their list to a setter on mapinfo. Each method catches IOException
 * from loading on its own. No state is kept between calls apart from the shared logger.
 */
package com.samsung.deploy.ips_common.core.mapdata

import com.google.common.flogger.FluentLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.samsung.deploy.ips_common.core.data.JsonStringReader
import java.io.File
import java.io.IOException

class DataReadHelper {

    companion object {
        fun getLocationData(
            reader: JsonStringReader,
            fileName: String
        ): MutableList<LocationData>? {
            // A failed load prints the stack trace and returns null, so callers must handle null
            // here rather than an empty list.
            val collectedData = try {
                reader.load(
                    fileName
                )
            } catch (exc: IOException) {
                exc.printStackTrace()
                return null
            }

            // The anonymous TypeToken subclass keeps the generic List<LocationData> type at
            // runtime, which Gson needs to build LocationData elements instead of generic maps.
            val collectionType = object : TypeToken<List<LocationData>>() {}.type
            return Gson().fromJson(collectedData, collectionType)
        }

        fun getWiFiData(
            reader: JsonStringReader,
            fileName: String
        ): List<WifiData> {

            val collectedData = try {
                reader.load(fileName)
            } catch (exc: IOException) {
                // Unlike the other readers, a failed load here is swallowed without a trace and
                // yields an empty list.
                return emptyList()
            }

            val collectionType = object : TypeToken<List<WifiData>>() {}.type
            return Gson().fromJson(collectedData, collectionType)
        }

        fun getSensorData(
            reader: JsonStringReader,
            fileName: String
        ): List<SensorData> {
            val collectedData = try {
                reader.load(
                    fileName
                )
            } catch (exc: IOException) {
                // A failed load prints the trace and yields an empty list.
                exc.printStackTrace()
                return emptyList()
            }

            val collectionType = object : TypeToken<List<SensorData>>() {}.type
            return Gson().fromJson(collectedData, collectionType)
        }

        // Collects the test names of all "*_gtlocation.json" files below the given directory.
        fun listGtLocationTestbenchFiles(dirName: String, separator: String): ArrayList<String> {
            var list = ArrayList<String>()

            // matches needs the whole path string to fit, so the path must end in _gtlocation.json
            // with at least one character before that suffix.
            val p = Regex("(.+_gtlocation\\.json)")
            // walk descends into subdirectories, so matching files at any depth are collected.
            for (fname in File(dirName).walk()
                .map { it.toString() }.filter { p.matches(it) }) {
                // With separator "/", the path data/run1/a_gtlocation.json becomes "a": the text
                // after the last separator, cut before the suffix.
                list.add(fname.substringAfterLast(separator).substringBefore("_gtlocation.json"))
            }

            return list
        }

        fun addSectionInformation(
            reader: JsonStringReader,
            fileName: String,
            mapInformation: mapinfo
        ) {
            val collectedData = try {
                reader.load(
                    fileName
                )
            } catch (exc: IOException) {
                exc.printStackTrace()
                // On a failed load, mapInformation is left untouched.
                return
            }
            log.atInfo().log("data %s", collectedData)
            val itemType = object : TypeToken<List<Section>>() {}.type
            val data = Gson().fromJson<MutableList<Section>>(collectedData, itemType)
            // Each parsed section is logged with its index before the whole list is passed to
            // setSections.
            data.forEachIndexed { idx, item ->
                log.atInfo().log(
                    "data> Item $idx:\n$item"
                )
            }
            mapInformation.setSections(data)
        }

        fun addWalklineInformation(
            reader: JsonStringReader,
            fileName: String,
            mapInformation: mapinfo
        ) {
            val collectedData = try {
                reader.load(
                    fileName
                )
            } catch (exc: IOException) {
                exc.printStackTrace()
                // On a failed load, no walk lines are set on mapInformation.
                return
            }
            log.atInfo().log("data %s", collectedData)
            val itemType = object : TypeToken<List<WalkLine>>() {}.type
            val data = Gson().fromJson<MutableList<WalkLine>>(collectedData, itemType)
            data.forEachIndexed { idx, item ->
                log.atInfo().log(
                    "data> ClipData.Item $idx:\n$item"
                )
            }
            mapInformation.setWalklines(data)
        }

        fun addBlockageInformation(
            reader: JsonStringReader,
            fileName: String,
            mapInformation: mapinfo
        ) {
            val collectedData = try {
                reader.load(
                    fileName
                )
            } catch (exc: IOException) {
                exc.printStackTrace()
                // On a failed load, no blockages are set on mapInformation.
                return
            }
            log.atInfo().log("data %s", collectedData)
            val itemType = object : TypeToken<List<blockage>>() {}.type
            val data = Gson().fromJson<MutableList<blockage>>(collectedData, itemType)
            data.forEachIndexed { idx, item ->
                log.atInfo().log(
                    "data> Item $idx:\n$item"
                )
            }
            mapInformation.setBlockages(data)
        }

        private val log = FluentLogger.forEnclosingClass()
    }

}
