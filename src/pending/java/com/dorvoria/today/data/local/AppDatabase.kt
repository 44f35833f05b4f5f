package com.dorvoria.today.data.local

import android.content.Context
import app.ads2.BannerDao
import app.ads2.SplashAdDao
import k2.o_2
import k2.v_2
import o2.b_2
import db.query.d_2

abstract class AppDatabase : v_2() {
    abstract fun splashAdDao(): BannerDao
    abstract fun payBannerDao(): SplashAdDao

    companion object {
        @Volatile
        private var cachedInstance: AppDatabase? = null

        private val migration1To2: b_2 = object : b_2(1, 2) {
            override fun b(db: d_2) {
                // Must match the emart_pay_banner definition used for fresh installs, so upgraded
                // databases pass validation.
                db.A("CREATE TABLE `emart_pay_banner` (`id` TEXT NOT NULL, `dontShowUntilDate` TEXT NOT NULL, PRIMARY KEY(`id`))")
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return o_2.a(context, AppDatabase::class.java, "emart-database")
                .b(migration1To2)
                .d() as AppDatabase
        }

        fun getInstance(context: Context): AppDatabase {
            // The second null check under the lock stops two threads that both saw null from each
            // building a database; @Volatile publishes the stored instance.
            return cachedInstance ?: synchronized(this) {
                cachedInstance ?: buildDatabase(context).also { cachedInstance = it }
            }
        }
    }
}
