/*
 * Implements the abstract database by giving Room the version 2 schema: which tables to create and
 * drop, how to check the tables on disk, and which tables to watch for changes. Room gets this
 * through createOpenDelegate when it opens the file. createAllTables runs for a fresh file,
 * onPreMigrate runs before migrations, and onValidateSchema compares the result with the expected
 * layout. The two DAO accessors each hand out one lazily created implementation that all callers
 * of this instance share.
 */
package com.dorvoria.today.data.local

import androidx.room.InvalidationTracker
import app.ads.BannerDao
import app.ads.BannerDaoImpl
import app.ads.SplashAdDao
import app.ads.SplashAdDaoImpl
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

class AppDatabase_Impl : AppDatabase() {
    /**
     * The DAO is built on first access and then reused. The lambda captures this database so the
     * DAO runs its queries against it.
     */
    private val splashAdDaoLazy = lazy {
        BannerDaoImpl(this)
    }
    private val payBannerDaoLazy = lazy {
        SplashAdDaoImpl(this)
    }
    override fun createOpenDelegate(): RoomOpenDelegate {
        // Version 2 must equal the target of migration1To2 in AppDatabase. Room compares the
        // hashes with the one stored in room_master_table to catch a schema that changed without a
        // version bump.
        val _openDelegate = object : RoomOpenDelegate(2, "73e7fe727eddddfeef0d1feb915277e4", "75f713a6311d6165c37a98641c32aeb9") {
            public override fun createAllTables(connection: SQLiteConnection) {
                // The composite key (id, version) lets one id hold several rows that differ by
                // version, for example (5, 1) and (5, 2). The extra index serves lookups by id
                // alone.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `splash_ads` (`id` INTEGER NOT NULL, `displayType` TEXT NOT NULL, `playTime` INTEGER, `animationTime` INTEGER, `headerImageName` TEXT, `contentImageName` TEXT, `footerImageName` TEXT, `version` INTEGER NOT NULL, `startDate` TEXT, `endDate` TEXT, `bgColor` TEXT, PRIMARY KEY(`id`, `version`))")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_splash_ads_id` ON `splash_ads` (`id`)")
                // This is the same table definition the 1-to-2 migration creates, so a fresh
                // install and an upgraded one end with identical tables.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `emart_pay_banner` (`id` TEXT NOT NULL, `dontShowUntilDate` TEXT NOT NULL, PRIMARY KEY(`id`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // The stored identity hash lets later opens compare the file's schema with this
                // delegate's.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '73e7fe727eddddfeef0d1feb915277e4')")
            }

            public override fun dropAllTables(connection: SQLiteConnection) {
                // Only the two entity tables are dropped; room_master_table is left in place.
                connection.execSQL("DROP TABLE IF EXISTS `splash_ads`")
                connection.execSQL("DROP TABLE IF EXISTS `emart_pay_banner`")
            }

            public override fun onCreate(connection: SQLiteConnection) {
            }

            public override fun onOpen(connection: SQLiteConnection) {
                // Starts change tracking on this connection, so observers hear of writes to the
                // tables listed in createInvalidationTracker.
                this@AppDatabase_Impl.internalInitInvalidationTracker(connection)
            }

            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            public override fun onPreMigrate(connection: SQLiteConnection) {
                // Removes full-text-search sync triggers before migrations run. This schema
                // declares no FTS tables, so there is normally nothing to drop.
                dropFtsSyncTriggers(connection)
            }

            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsSplashAds: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // The arguments are name, SQL type, not-null flag, primary-key position (0 when
                // the column is not in the key) and default value. id is key column 1 and version
                // is key column 2, matching PRIMARY KEY(`id`, `version`).
                _columnsSplashAds.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
                _columnsSplashAds.put("displayType", TableInfo.Column("displayType", "TEXT", true, 0, null, 1))
                _columnsSplashAds.put("playTime", TableInfo.Column("playTime", "INTEGER", false, 0, null, 1))
                _columnsSplashAds.put("animationTime", TableInfo.Column("animationTime", "INTEGER", false, 0, null, 1))
                _columnsSplashAds.put("headerImageName", TableInfo.Column("headerImageName", "TEXT", false, 0, null, 1))
                _columnsSplashAds.put("contentImageName", TableInfo.Column("contentImageName", "TEXT", false, 0, null, 1))
                _columnsSplashAds.put("footerImageName", TableInfo.Column("footerImageName", "TEXT", false, 0, null, 1))
                _columnsSplashAds.put("version", TableInfo.Column("version", "INTEGER", true, 2, null, 1))
                _columnsSplashAds.put("startDate", TableInfo.Column("startDate", "TEXT", false, 0, null, 1))
                _columnsSplashAds.put("endDate", TableInfo.Column("endDate", "TEXT", false, 0, null, 1))
                _columnsSplashAds.put("bgColor", TableInfo.Column("bgColor", "TEXT", false, 0, null, 1))
                val _foreignKeysSplashAds: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesSplashAds: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesSplashAds.add(TableInfo.Index("index_splash_ads_id", false, listOf("id"), listOf("ASC")))
                val _infoSplashAds: TableInfo = TableInfo("splash_ads", _columnsSplashAds, _foreignKeysSplashAds, _indicesSplashAds)
                // Reads the live table's columns, foreign keys and indices. Any difference, such
                // as a nullable displayType or a missing index, rejects the schema with the
                // Expected/Found text below.
                val _existingSplashAds: TableInfo = TableInfo.read(connection, "splash_ads")
                if (!_infoSplashAds.equals(_existingSplashAds)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                |splash_ads(com.dorvoria.today.data.local.entity.SplashAdEntity).
                | Expected:
                |${_infoSplashAds}
                | Found:
                |${_existingSplashAds}
                """.trimMargin())
                }
                // This table is checked only after splash_ads passes, so a failure message names
                // just the first mismatching table.
                val _columnsEmartPayBanner: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsEmartPayBanner.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
                _columnsEmartPayBanner.put("dontShowUntilDate", TableInfo.Column("dontShowUntilDate", "TEXT", true, 0, null, 1))
                val _foreignKeysEmartPayBanner: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesEmartPayBanner: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoEmartPayBanner: TableInfo = TableInfo("emart_pay_banner", _columnsEmartPayBanner, _foreignKeysEmartPayBanner, _indicesEmartPayBanner)
                val _existingEmartPayBanner: TableInfo = TableInfo.read(connection, "emart_pay_banner")
                if (!_infoEmartPayBanner.equals(_existingEmartPayBanner)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                |emart_pay_banner(com.dorvoria.today.data.local.entity.PayBannerEntity).
                | Expected:
                |${_infoEmartPayBanner}
                | Found:
                |${_existingEmartPayBanner}
                """.trimMargin())
                }
                // Reached only when both tables match their expected layout exactly.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        // There are no auto-migrations; upgrades rely only on the migration list passed to the
        // builder in AppDatabase.
        return mutableListOf()
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // Both tables are listed so writes to either notify observers. The maps are empty because
        // there are no views or shadow tables.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "splash_ads", "emart_pay_banner")
    }

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        return mutableSetOf()
    }

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        // Each DAO implementation reports the type converters it needs, so Room can check them
        // against the converters supplied at build time.
        _typeConvertersMap.put(SplashAdDao::class, SplashAdDaoImpl.getRequiredConverters())
        _typeConvertersMap.put(BannerDao::class, BannerDaoImpl.getRequiredConverters())
        return _typeConvertersMap
    }

    override fun clearAllTables() {
        // Deletes every row from both tables but keeps the tables. false declares that no foreign
        // keys need handling, which matches the empty foreign-key sets in onValidateSchema.
        super.performClear(false, "splash_ads", "emart_pay_banner")
    }

    override fun splashAdDao(): BannerDao {
        // Returns the same DAO instance on every call for this database.
        return splashAdDaoLazy.value
    }

    override fun payBannerDao(): SplashAdDao {
        return payBannerDaoLazy.value
    }
}
