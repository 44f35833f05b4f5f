/*
 * Room entity for a named, described section that belongs to one floor.
 */
package com.samsung.catcha_foreground.data.location

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The floor column holds the floor_map id that SectionDao's query compares against.
 */
@Entity(tableName = "section")
data class SectionEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Int,
    @ColumnInfo(name = "floor")
    val floor: Int,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "desc")
    val desc: String
) {
    companion object {
        /**
         * Fixed sample row with id and floor 1 and placeholder name and description.
         */
        fun dummy(): SectionEntity {
            return SectionEntity(
                id = 1,
                floor = 1,
                name = "TEST_NAME",
                desc = "TEST_DESC"
            )
        }
    }
}
