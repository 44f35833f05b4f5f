/*
 * Turns a Wi-Fi scan into a standardized float feature vector using the map from DLModelMetaUtil,
 * and judges whether enough known access points were seen. createBuffer and getFloatArray move
 * floats through direct native-order buffers.
 */
package com.samsung.deploy.ips_common.core.fingerprinting.wifi

import com.google.common.flogger.FluentLogger
import com.samsung.deploy.ips_common.data.Rssi
import java.nio.ByteBuffer
import java.nio.ByteOrder

class DLModelPreprocessUtil {
    companion object {
        private val log = FluentLogger.forEnclosingClass()

        fun createBuffer(size: Int, sizeOfElement: Int): ByteBuffer {
            val buffer = ByteBuffer.allocateDirect(size * sizeOfElement)
            buffer.order(ByteOrder.nativeOrder())
            buffer.rewind()
            return buffer
        }

        fun getFloatArray(buffer: ByteBuffer, size: Int): FloatArray {
            // Rewinds so the copy starts at byte 0 wherever writing left the position; fewer than
            // size floats throws.
            buffer.rewind()
            val floatArr = FloatArray(size)
            buffer.asFloatBuffer().get(floatArr)
            return floatArr
        }

        fun preprocessWiFiData(
            rssiList: List<Rssi>,
            indexMapping: HashMap<String, DLAPMeta>,
            missingValue: Double = -110.0
        ): Pair<FloatArray, Int>? {
            try {
                // Every index starts at the standardized missing value, so an unseen AP with mean
                // -80 and variance 100 gets (-110 + 80) / 10 = -3.
                val normalized = FloatArray(indexMapping.size)

                indexMapping.forEach { key, meta ->
                    normalized[meta.idx] =
                        standardNormalize(missingValue, meta.mean_, meta.var_).toFloat()
                }
                var foundCount = 0
                for (scan in rssiList) {
                    // keyed by BSSID and the first digit of the frequency
                    val id: String =
                        scan.bssid.toString() + "_" + scan.frequency.toString().get(0)
                    val meta = indexMapping[id] ?: continue
                    foundCount++
                    normalized[meta.idx] =
                        standardNormalize(scan.strength.toDouble(), meta.mean_, meta.var_)
                            .toFloat()
                }
                return Pair(normalized, foundCount)
            } catch (e: Exception) {
                log.atSevere().withCause(e).log("Preprocessing Features")
            }
            return null
        }

        /**
         * Signal -60, mean -70 and variance 25 give 10 / 5 = 2.0.
         */
        fun standardNormalize(signal: Double, mean: Double, variance: Double): Double {
            return (signal - mean) / Math.sqrt(variance)
        }

        fun isOutsideValidBuildingLocation(
            foundBssidsCount: Int,
            buildingBssidsCount: Int,
            tolerance: Int,
            defaultMinMatchingPercentage: Float = 0.1f
        ): Boolean {
            if (foundBssidsCount == 0) {
                return true
            }
            // The threshold is truncated: 200 BSSIDs with tolerance 2 need 10 found. Tolerance 0
            // gives infinity, which toInt clamps to Int.MAX_VALUE.
            return !(foundBssidsCount >= (buildingBssidsCount * defaultMinMatchingPercentage / tolerance).toInt())
        }
    }
}
