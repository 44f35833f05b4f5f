/*
 * Snaps a point to a nearby accessible spot of a WallsAbstract map, and draws Gaussian or uniform
 * samples from a caller-supplied Random, so a seeded generator repeats its draws.
 */
package com.samsung.deploy.ips_common.core.filters

import com.samsung.deploy.ips_common.core.helper.Point
import pl.jalbetor.ips.supportmanager.walls.WallsAbstract
import java.util.Random
import kotlin.math.cos
import kotlin.math.sin

class Utils {
    companion object {
        fun findNearestAccessiblePoint(loc: Point, blockageMap: WallsAbstract): Point {
            var xest = loc.x
            var yest = loc.y
            if (blockageMap.contains(pl.jalbetor.ips.pack.model.Point(xest, yest))) {
                return loc
            }
            // Search radius is idx * 0.5; each ring tests 12 points 30 degrees apart, growing from
            // 0.5 up to 7.5 at idx 15.
            var idx = 1

            // Search circles of growing radius around loc for an accessible point
            loop@ while(true) {
                for (i in 1..12) {
                    val theta = i * (2.0 * Math.PI / 12.0)
                    val r = idx * 0.5
                    xest = loc.x + r * cos(theta)
                    yest = r * sin(theta) + loc.y
                    if (blockageMap.contains(pl.jalbetor.ips.pack.model.Point(xest , yest))) {
                        break@loop
                    }
                }

                // When no ring up to idx 15 holds an accessible point, the input point is returned
                // unchanged.
                if (idx == 15) {
                    return loc
                }

                idx += 1
            }

            return Point(xest, yest)
        }

        fun sampleFromNormal(mean: Double, sigma: Double, generator: Random): Double {
            return generator.nextGaussian()
                .times(sigma).plus(mean)
        }

        /**
         * nextDouble is in [0, 1), so the result is in [min, max); for example, min -5, max 5 and
         * a draw of 0.25 give -2.5.
         */
        fun sampleFromUniform(min: Double, max: Double, generator: Random): Double {
            return min + generator.nextDouble() * (max - min)
        }
    }
}
