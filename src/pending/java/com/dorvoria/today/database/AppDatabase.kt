/*
 * Room database with banner and pay-banner tables at schema version 2, reached through one lazily
 * built shared instance. getDatabase builds it once under a lock, and the builder registers the
 * version 1 to 2 migration that creates the pay-banner table.
 */
package com.dorvoria.today.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.ads.SplashAdDao
import com.dorvoria.today.database.dao.PayBannerDao

@Database(
    entities = [
        BannerEntity::class,
        PayBannerEntity::class
    ],
    version = 2,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getBannerDao(): SplashAdDao
    abstract fun getPayBannerDao(): PayBannerDao

    companion object {
        /**
         * Volatile so a thread that skips the lock still sees a fully published instance.
         */
        @Volatile
        private var instance: AppDatabase? = null
        
        fun getDatabase(context: Context): AppDatabase {
            var currentInstance: AppDatabase?
            if (instance == null) {
                // Rechecks inside the lock so two threads racing past the first null check build
                // only one database.
                synchronized(this) {
                    val previousInstance = instance
                    currentInstance = previousInstance
                    if (previousInstance == null) {
                        currentInstance = buildDatabase(context)
                        instance = currentInstance
                    }
                }
            } else {
                currentInstance = instance
            }
            // Non-null here, since each branch either builds the instance or reads one already
            // set.
            return currentInstance!!
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(context, AppDatabase::class.java, "emart-database")
                .addMigrations(MIGRATION_1_2)
                .build()
        }

        /**
         * Version 1 databases gain the pay-banner table, keyed by a text id with a hide-until
         * date.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE `emart_pay_banner` (" +
                    "`id` TEXT NOT NULL, " +
                    "`dontShowUntilDate` TEXT NOT NULL, " +
                    "PRIMARY KEY(`id`)" +
                    ")"
                )
            }
        }
    }
}
