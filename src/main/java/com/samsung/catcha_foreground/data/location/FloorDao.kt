/*
 * Room DAO for FloorEntity rows, listing floors by building or fetching one by building and slug,
 * null when none match.
 */
package com.samsung.catcha_foreground.data.location

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class FloorDao : BaseDao<FloorEntity>() {

    @Query("select * from floorentity where building = :building")
    abstract fun getFloors(building: String): List<FloorEntity>

    @Query("select * from floorentity where building = :building and slug = :slug")
    abstract fun getFloor(building: String, slug: String): FloorEntity?
}
