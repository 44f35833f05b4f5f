/*
 * Turns known access point positions plus measured distances to them into an estimated 2D Point.
 * Entries are matched by BSSID, and the companion object holds stateless functions that share one
 * logger.
 */
package com.samsung.deploy.ips_common.core.helper

import com.google.common.flogger.FluentLogger

class Multilateration {
    companion object {
        // Centroid of the known AP positions, each weighted by the inverse of its measured distance.
        fun weightedSumAlgorithm(
            apLocations: MutableList<ApInfo>,
            distanceFromAPs: MutableList<DistAP>
        ): Point {
            var x = 0.0
            var y = 0.0
            var sum = 0.0
            var big_z = 0.0

            // Each distance entry is paired with the first AP whose BSSID matches. Entries with no
            // match add nothing, and only coordinates[0] and [1] are read.
            for (distAPItem in distanceFromAPs) {
                var coord: ApInfo? = null

                for (apInfo in apLocations) {
                    if (apInfo.bssid == distAPItem.bssid) {
                        log.atInfo().log("Check %s", apInfo.bssid)
                        coord = apInfo
                        break
                    }
                }

                if (coord != null) {
                    // Closer APs pull harder. For example, APs at (0,0) with distance 1 and at
                    // (10,0) with distance 4 get weights 1 and 0.25, so x=2.5, big_z=1.25 and the
                    // result's x is 2.0.
                    sum = 1.0 / distAPItem.distance
                    x += (coord.coordinates[0]) * sum
                    y += (coord.coordinates[1]) * sum
                    big_z += sum
                }
            }

            // big_z stays zero when no BSSID matched, and then the origin is returned instead of
            // dividing.
            val big_r = if (big_z != 0.0) {
                val wx = x / big_z
                val wy = y / big_z
                Point(wx, wy)
            } else {
                Point(0.0, 0.0)
            }
            return big_r
        }

        fun leastSquaresMethod(
            apLocations: MutableList<ApInfo>,
            distanceFromAPs: MutableList<DistAP>
        ): Point {
            return Point(0.0, 0.0)
        }

        private val log = FluentLogger.forEnclosingClass()
    }
}
