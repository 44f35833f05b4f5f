/*
 * Room entity for one floor, holding its building as an Int and identified by slug; dummy()
 * returns a fixed test floor.
 */
package com.samsung.catcha_foreground.data.location

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class FloorEntity(
    @PrimaryKey(autoGenerate = false) val id: Int,
    val building: Int,
    val slug: String,
    val name: String,
    val desc: String
) {
    companion object {
        fun dummy(): FloorEntity = FloorEntity(1, 1, "TEST_SLUG", "TEST_NAME", "TEST_DESC")
    }
}
