/*
 * Room entity for a building, keyed by a caller-supplied id rather than a generated one; dummy()
 * builds a fixed test instance.
 */
package com.samsung.catcha_foreground.data.location

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class BuildingEntity(
    @PrimaryKey(autoGenerate = false) val id: Int,
    val slug: String,
    val name: String,
    val desc: String
) {
    companion object {
        fun dummy(): BuildingEntity = BuildingEntity(1, "TEST_SLUG","TEST_NAME","TEST_DESC")
    }
}
