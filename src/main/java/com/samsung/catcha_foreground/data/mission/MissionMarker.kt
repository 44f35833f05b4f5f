/*
 * Holds one mission marker (coin counts and points, section, position and mission ids), with
 * checks that classify it by its type string and a fixed sample instance.
 */
package com.samsung.catcha_foreground.data.mission

import com.samsung.catcha_foreground.data.location.Coordinate

data class MissionMarker(
    val quantity: Int,
    val pointsPerCoin: Int,
    val section: Int,
    val coordinate: Coordinate,
    val numberOfRemainingCoins: Int,
    val type: String,
    val missions: List<Int>,
    val isBonus: Boolean = false,
) {
    fun isArMission(): Boolean {
        return type == "ar_mission"
    }

    fun isVisitMission(): Boolean {
        return type == "visit_mission"
    }

    companion object {
        /**
         * Builds a sample AR marker: one coin worth 100 points in section 1 at the sample
         * coordinate, tied to mission 0.
         */
        fun dummy(): MissionMarker {
            return MissionMarker(
                quantity = 1,
                pointsPerCoin = 100,
                section = 1,
                coordinate = Coordinate.dummy(),
                numberOfRemainingCoins = 1,
                type = "ar_mission",
                missions = listOf(0)
            )
        }
    }
}
