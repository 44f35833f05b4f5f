/*
 * Room entity for a docent entry placed by floor and section, with script and audio text; dummy()
 * returns a fixed test row.
 */
package com.samsung.catcha_foreground.data.location

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DocentEntity(
    @PrimaryKey(autoGenerate = false) val id: Int,
    val floor: Int,
    val section: Int,
    val audioScript: String,
    val audio: String
) {
    companion object {
        fun dummy(): DocentEntity = DocentEntity(1, 1, 1, "test script", "")
    }
}
