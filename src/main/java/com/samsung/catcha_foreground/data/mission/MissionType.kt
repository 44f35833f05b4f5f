/*
 * Mission kinds, which Gson serializes as the type strings MissionMarker compares against.
 */
package com.samsung.catcha_foreground.data.mission

import com.google.gson.annotations.SerializedName

enum class MissionType {
    @SerializedName("ar_mission")
    ar,

    @SerializedName("visit_mission")
    visit
}
