/*
 * Defines a Room database over six location entities and hands out one shared in-memory instance.
 * Callers get it through getDatabase, then reach each table through its DAO accessor. Because it
 * is built in memory, all data is lost when the process ends, and queries may run on the main
 * thread.
 */
package com.samsung.catcha_foreground.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.samsung.catcha_foreground.data.location.BuildingDao
import com.samsung.catcha_foreground.data.location.BuildingEntity
import com.samsung.catcha_foreground.data.location.DocentDao
import com.samsung.catcha_foreground.data.location.DocentEntity
import com.samsung.catcha_foreground.data.location.FloorDao
import com.samsung.catcha_foreground.data.location.FloorEntity
import com.samsung.catcha_foreground.data.location.FloorMapDao
import com.samsung.catcha_foreground.data.location.FloorMapEntity
import com.samsung.catcha_foreground.data.location.SectionAreaDao
import com.samsung.catcha_foreground.data.location.SectionAreaEntity
import com.samsung.catcha_foreground.data.location.SectionDao
import com.samsung.catcha_foreground.data.location.SectionEntity

@Database(
    entities = [BuildingEntity::class,
        FloorEntity::class,
        FloorMapEntity::class,
        SectionAreaEntity::class,
        SectionEntity::class,
        DocentEntity::class
    ],
    version = 1
)
abstract class IpsDatabase: RoomDatabase() {
    abstract fun buildingDao(): BuildingDao
    abstract fun floorDao(): FloorDao
    abstract fun floorMapDao(): FloorMapDao
    abstract fun sectionAreaDao(): SectionAreaDao
    abstract fun sectionDao(): SectionDao
    abstract fun docentDao(): DocentDao

    companion object {
        /**
         * Volatile so that a write from one thread is seen by other threads reading outside the
         * lock.
         */
        @Volatile
        private var instance: IpsDatabase? = null

        fun getDatabase(context: Context): IpsDatabase {
            return instance ?: synchronized(this) {
                // Checks again inside the lock: another thread may have built the database while
                // this one waited, and returning it prevents a second instance.
                instance?.let { return it }
                // Uses the application context so the singleton does not keep a shorter-lived
                // context alive.
                val database = Room.inMemoryDatabaseBuilder(context.applicationContext, IpsDatabase::class.java)
                    .allowMainThreadQueries()
                    .build()
                instance = database
                database
            }
        }
    }
}
