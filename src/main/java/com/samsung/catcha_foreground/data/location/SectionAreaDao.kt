/*
 * Room DAO listing one floor map's section areas in id order; an unknown floor map yields an empty
 * list.
 */
package com.samsung.catcha_foreground.data.location

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class SectionAreaDao : BaseDao<SectionAreaEntity>() {
    @Query("SELECT * FROM section_area WHERE floorMap = :floorMap ORDER BY id")
    abstract fun getSectionAreasOnFloorMap(floorMap: Int): List<SectionAreaEntity>
}
