/*
 * Room DAO for DocentEntity rows, adding a query for every docent whose section equals the given
 * number.
 */
package com.samsung.catcha_foreground.data.location

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class DocentDao : BaseDao<DocentEntity>() {

    @Query("select * from docententity where section = :section")
    abstract fun getDocentsInSection(section: Int): List<DocentEntity>
}
