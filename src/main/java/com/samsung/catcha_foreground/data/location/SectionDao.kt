/*
 * Room DAO listing a floor's sections by building and floor slug.
 */
package com.samsung.catcha_foreground.data.location

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class SectionDao : BaseDao<SectionEntity>() {
    /**
     * The floor slug is matched only within that building; unknown slugs return an empty list.
     */
    @Query("SELECT * FROM section WHERE floor = (SELECT id FROM floor_map WHERE slug = :floorSlug AND floor_map.building = (SELECT id FROM building WHERE slug = :buildingSlug))")
    abstract fun getSections(buildingSlug: String, floorSlug: String): List<SectionEntity>
}
