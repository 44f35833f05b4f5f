package com.dorvoria.today.data.local

import androidx.room.InvalidationTracker
import app.ads2.BannerDao
import app.ads2.BannerDaoImpl
import app.ads2.SplashAdDao
import app.ads2.SplashAdDaoImpl
import ie.q_2
import k2.z_2
import kotlin.reflect.KClass
import q2.n_2

class AppDatabase_Impl : AppDatabase() {
    /**
     * Kotlin's default lazy is synchronized, so each DAO is built once, on first request, and the
     * same instance is returned afterwards.
     */
    private val splashAdDaoLazy = lazy {
        BannerDaoImpl(this)
    }
    private val payBannerDaoLazy = lazy {
        SplashAdDaoImpl(this)
    }
    override fun o(): z_2 {
        // Schema version 2 matches the migration target in AppDatabase; the first hash must equal
        // the identity_hash inserted into room_master_table below.
        val _openDelegate = object : z_2(2, "73e7fe727eddddfeef0d1feb915277e4", "75be4b62dfe74120fe4a418f22fecb3a") {
            public override fun a(connection: t2.b_2) {
                // The key is (id, version), so one id may have several rows with different
                // versions.
                t2.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `splash_ads` (`id` INTEGER NOT NULL, `displayType` TEXT NOT NULL, `playTime` INTEGER, `animationTime` INTEGER, `headerImageName` TEXT, `contentImageName` TEXT, `footerImageName` TEXT, `version` INTEGER NOT NULL, `startDate` TEXT, `endDate` TEXT, `bgColor` TEXT, PRIMARY KEY(`id`, `version`))")
                t2.a_2.a(connection, "CREATE INDEX IF NOT EXISTS `index_splash_ads_id` ON `splash_ads` (`id`)")
                t2.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `emart_pay_banner` (`id` TEXT NOT NULL, `dontShowUntilDate` TEXT NOT NULL, PRIMARY KEY(`id`))")
                t2.a_2.a(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // The fixed row id 42 with INSERT OR REPLACE keeps exactly one identity row
                // however often this runs.
                t2.a_2.a(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '73e7fe727eddddfeef0d1feb915277e4')")
            }

            public override fun b(connection: t2.b_2) {
                t2.a_2.a(connection, "DROP TABLE IF EXISTS `splash_ads`")
                t2.a_2.a(connection, "DROP TABLE IF EXISTS `emart_pay_banner`")
            }

            public override fun f(connection: t2.b_2) {
            }

            public override fun g(connection: t2.b_2) {
                this@AppDatabase_Impl.K(connection)
            }

            public override fun h(connection: t2.b_2) {
            }

            public override fun i(connection: t2.b_2) {
                q2.b_2.a(connection)
            }

            public override fun j(connection: t2.b_2): z_2.a_2 {
                val _columnsSplashAds: MutableMap<String, n_2.a_2> = mutableMapOf()
                // true/false mirror NOT NULL in the CREATE TABLE; 1 and 2 mirror the order in
                // PRIMARY KEY(`id`, `version`), and 0 marks non-key columns.
                _columnsSplashAds.put("id", n_2.a_2("id", "INTEGER", true, 1, null, 1))
                _columnsSplashAds.put("displayType", n_2.a_2("displayType", "TEXT", true, 0, null, 1))
                _columnsSplashAds.put("playTime", n_2.a_2("playTime", "INTEGER", false, 0, null, 1))
                _columnsSplashAds.put("animationTime", n_2.a_2("animationTime", "INTEGER", false, 0, null, 1))
                _columnsSplashAds.put("headerImageName", n_2.a_2("headerImageName", "TEXT", false, 0, null, 1))
                _columnsSplashAds.put("contentImageName", n_2.a_2("contentImageName", "TEXT", false, 0, null, 1))
                _columnsSplashAds.put("footerImageName", n_2.a_2("footerImageName", "TEXT", false, 0, null, 1))
                _columnsSplashAds.put("version", n_2.a_2("version", "INTEGER", true, 2, null, 1))
                _columnsSplashAds.put("startDate", n_2.a_2("startDate", "TEXT", false, 0, null, 1))
                _columnsSplashAds.put("endDate", n_2.a_2("endDate", "TEXT", false, 0, null, 1))
                _columnsSplashAds.put("bgColor", n_2.a_2("bgColor", "TEXT", false, 0, null, 1))
                val _foreignKeysSplashAds: MutableSet<n_2.c_2> = mutableSetOf()
                val _indicesSplashAds: MutableSet<n_2.d_2> = mutableSetOf()
                // Must describe the same index created above, or the comparison below fails.
                _indicesSplashAds.add(n_2.d_2("index_splash_ads_id", false, q_2.e("id"), q_2.e("ASC")))
                val _infoSplashAds: n_2 = n_2("splash_ads", _columnsSplashAds, _foreignKeysSplashAds, _indicesSplashAds)
                val _existingSplashAds: n_2 = n_2.e.a(connection, "splash_ads")
                // Any difference in columns, nullability, key order or indices returns false with
                // the expected and found descriptions; emart_pay_banner is then not checked.
                if (!_infoSplashAds.equals(_existingSplashAds)) {
                    return z_2.a_2(false, """
                |splash_ads(com.dorvoria.today.data.local.entity.SplashAdEntity).
                | Expected:
                |${_infoSplashAds}
                | Found:
                |${_existingSplashAds}
                """.trimMargin())
                }
                val _columnsEmartPayBanner: MutableMap<String, n_2.a_2> = mutableMapOf()
                _columnsEmartPayBanner.put("id", n_2.a_2("id", "TEXT", true, 1, null, 1))
                _columnsEmartPayBanner.put("dontShowUntilDate", n_2.a_2("dontShowUntilDate", "TEXT", true, 0, null, 1))
                val _foreignKeysEmartPayBanner: MutableSet<n_2.c_2> = mutableSetOf()
                val _indicesEmartPayBanner: MutableSet<n_2.d_2> = mutableSetOf()
                val _infoEmartPayBanner: n_2 = n_2("emart_pay_banner", _columnsEmartPayBanner, _foreignKeysEmartPayBanner, _indicesEmartPayBanner)
                val _existingEmartPayBanner: n_2 = n_2.e.a(connection, "emart_pay_banner")
                if (!_infoEmartPayBanner.equals(_existingEmartPayBanner)) {
                    return z_2.a_2(false, """
                |emart_pay_banner(com.dorvoria.today.data.local.entity.PayBannerEntity).
                | Expected:
                |${_infoEmartPayBanner}
                | Found:
                |${_existingEmartPayBanner}
                """.trimMargin())
                }
                // Reached only when both tables match their expected description.
                return z_2.a_2(true, null)
            }
        }
        return _openDelegate
    }

    override fun k(autoMigrationSpecs: Map<KClass<out Any>, Any>): List<o2.b_2> {
        return mutableListOf()
    }

    override fun n(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // Both tables are tracked, with no shadow or view tables; a new table needs its name added
        // here.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "splash_ads", "emart_pay_banner")
    }

    public override fun y(): Set<KClass<*>> {
        return mutableSetOf()
    }

    override fun A(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        // Each DAO interface maps to the converters its implementation declares.
        _typeConvertersMap.put(SplashAdDao::class, SplashAdDaoImpl.getRequiredConverters())
        _typeConvertersMap.put(BannerDao::class, BannerDaoImpl.getRequiredConverters())
        return _typeConvertersMap
    }

    override fun splashAdDao(): BannerDao {
        return splashAdDaoLazy.value
    }

    override fun payBannerDao(): SplashAdDao {
        return payBannerDaoLazy.value
    }
}
