/*
 * Room DAO whose lookup finds the floor map for the floorentity row matching slug and name via a
 * subquery, else null.
 */
package com.samsung.catcha_foreground.data.location

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class FloorMapDao : BaseDao<FloorMapEntity>()  {

    @Query("select * from floormapentity where floor=(select id from floorentity where slug=:building and name=:floor)")
    abstract fun getFloorMap(building: String, floor: String): FloorMapEntity?
}
