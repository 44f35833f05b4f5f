/*
 * Reads model metadata JSON through a JsonStringLoader and turns three of its arrays into lookup
 * structures. Each getter calls readFileAsJsonString, which loads the whole document again and
 * extracts one named array for Gson to parse. Each getter returns null when loading or extraction
 * fails.
 */
package com.samsung.deploy.ips_common.core.fingerprinting.wifi

import com.google.common.flogger.FluentLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.samsung.deploy.ips_common.core.data.JsonStringLoader
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

class DLModelMetaUtil {

    companion object {
        private val log = FluentLogger.forEnclosingClass()

        /**
         * Keys are bssid, underscore, freq, so an entry with freq 5 becomes "<bssid>_5". When two
         * entries share a key, the later one wins.
         */
        fun getAPMetaInformation(jsonStringLoader: JsonStringLoader): HashMap<String, DLAPMeta>? {
            val jsonString = readFileAsJsonString(jsonStringLoader, "ap_list")
            jsonString?.let {
                var mapping = HashMap<String, DLAPMeta>()
                val type = object : TypeToken<List<ApMeta_>>() {}.type
                val apList: List<ApMeta_> = Gson().fromJson(jsonString, type)
                for (ap: ApMeta_ in apList) {
                    mapping[ap.bssid + "_" + ap.freq.toString()] =
                        DLAPMeta(idx = ap.idx, mean_ = ap.mean_, var_ = ap.var_)
                }
                return mapping
            }
            return null
        }

        /**
         * Returns a list where position i holds the name whose idx is i. The list is padded with
         * empty strings first so it can be set by index. An idx outside 0 until the entry count
         * throws, gaps stay empty, and a repeated idx keeps the last name.
         */
        fun getFloorMappings(jsonStringLoader: JsonStringLoader): List<String>? {
            val jsonString = readFileAsJsonString(jsonStringLoader, "floor_list")
            jsonString?.let {
                val type = object : TypeToken<List<MappingMeta_>>() {}.type
                val floorMappings = Gson().fromJson<List<MappingMeta_>>(jsonString, type)
                val floors = ArrayList<String>(floorMappings.size)
                for (i in floorMappings.indices) {
                    floors.add("") // add empty elements
                }
                for (floorMapping in floorMappings) {
                    floors[floorMapping.idx] = floorMapping.name
                }
                return floors
            }
            return null
        }

        /**
         * Builds the list the same way as getFloorMappings, but from the section_list array.
         */
        fun getSectionMappings(jsonStringLoader: JsonStringLoader): List<String>? {
            val jsonString = readFileAsJsonString(jsonStringLoader, "section_list")
            jsonString?.let {
                val type = object : TypeToken<List<MappingMeta_>>() {}.type
                val sectionMappings = Gson().fromJson<List<MappingMeta_>>(jsonString, type)
                val sections = ArrayList<String>(sectionMappings.size)
                for (i in sectionMappings.indices) {
                    sections.add("") // add empty elements
                }
                for (sectionMapping in sectionMappings) {
                    sections[sectionMapping.idx] = sectionMapping.name
                }
                return sections
            }
            return null
        }

        /**
         * Returns the named top-level array re-serialized as JSON text, or null. An IOException
         * while loading prints its stack trace. A malformed document or a missing or non-array
         * field is logged at fine level.
         */
        fun readFileAsJsonString(
            jsonStringLoader: JsonStringLoader,
            field: String
        ): String? {
            val fileAsString: String
            try {
                fileAsString = jsonStringLoader.load()
            } catch (ex: IOException) {
                ex.printStackTrace()
                return null
            }

            try {
                return JSONObject(fileAsString).getJSONArray(field).toString()
            } catch (e: JSONException) {
                log.atFine().withCause(e).log("Error")
            }

            return null
        }
    }
}
