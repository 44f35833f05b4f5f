/*
 * Room DAO for BuildingEntity rows, adding a full listing and a lookup by slug to the inherited
 * BaseDao operations.
 */
package com.samsung.catcha_foreground.data.location

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class BuildingDao : BaseDao<BuildingEntity>() {

    @Query("select * from buildingentity")
    abstract fun getBuildings(): List<BuildingEntity>

    @Query("select * from buildingentity where slug = :slug")
    abstract fun getBuilding(slug: String): BuildingEntity
}
