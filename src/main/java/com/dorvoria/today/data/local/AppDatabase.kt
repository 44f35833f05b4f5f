/*
 * Provides one shared Room database per process, stored in a fixed-name file and moved from schema
 * version 1 to 2 by a hand-written migration that adds the pay banner table. Callers get the DAOs
 * through getInstance, which builds the database on first use.
 */
package com.dorvoria.today.data.local

import android.content.Context
import app.ads.BannerDao
import app.ads.SplashAdDao
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class AppDatabase : RoomDatabase() {
    abstract fun splashAdDao(): BannerDao
    abstract fun payBannerDao(): SplashAdDao

    companion object {
        @Volatile
        private var cachedInstance: AppDatabase? = null

        private val migration1To2: Migration = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE `emart_pay_banner` (`id` TEXT NOT NULL, `dontShowUntilDate` TEXT NOT NULL, PRIMARY KEY(`id`))")
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(context, AppDatabase::class.java, "emart-database")
                .addMigrations(migration1To2)
                .build() as AppDatabase
        }

        fun getInstance(context: Context): AppDatabase {
            // The volatile read skips the lock once the database exists. The second null check
            // inside synchronized stops two racing threads from each building a database.
            return cachedInstance ?: synchronized(this) {
                cachedInstance ?: buildDatabase(context).also { cachedInstance = it }
            }
        }
    }
}
