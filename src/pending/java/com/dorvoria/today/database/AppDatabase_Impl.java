/*
 * Sets up a Room-backed SQLite database with two tables: splash ads keyed by id plus version, and
 * pay banners keyed by id. createOpenHelper wires a RoomOpenHelper delegate that creates, drops
 * and validates those tables and passes lifecycle events on to registered callbacks. onOpen stores
 * the opened database and starts the invalidation tracker, which watches both tables. The DAO
 * getters lazily build a single DAO of each kind per database instance. clearAllTables empties
 * both tables in one transaction, then checkpoints and vacuums the file.
 */
package com.dorvoria.today.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.PayBannerDao;
import dao.PayBannerDao_Impl;
import app.ads.SplashAdDao;
import dao.SplashAdDao_Impl;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unlocked null check in getBannerDao sees a fully built instance once
   * another thread has set it inside the lock.
   */
  private volatile SplashAdDao _splashAdDao;

  private volatile PayBannerDao _payBannerDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to the delegate is the schema version; Room compares it with the version stored
    // on disk to decide whether to create, migrate or drop tables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite primary key lets several versions of the same ad id exist side by side,
        // and the separate index on id serves lookups by id alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `splash_ads` (`id` INTEGER NOT NULL, `displayType` TEXT NOT NULL, `playTime` INTEGER, `animationTime` INTEGER, `headerImageName` TEXT, `contentImageName` TEXT, `footerImageName` TEXT, `version` INTEGER NOT NULL, `startDate` TEXT, `endDate` TEXT, `bgColor` TEXT, PRIMARY KEY(`id`, `version`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_splash_ads_id` ON `splash_ads` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `emart_pay_banner` (`id` TEXT NOT NULL, `dontShowUntilDate` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here must equal the first hash passed to RoomOpenHelper below;
        // on open Room compares the two, and a mismatch signals a schema change without a version
        // bump.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '73e7fe727eddddfeef0d1feb915277e4')");
      }

      // Runs on destructive migration: both tables are dropped first, then every registered
      // callback is told, so each can react to the lost data.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `splash_ads`");
        _db.execSQL("DROP TABLE IF EXISTS `emart_pay_banner`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          final int size = AppDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            AppDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          final int size = AppDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            AppDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker is initialized and before callbacks run, so
        // both already see the open database.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          final int size = AppDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            AppDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Runs after each migration and removes any full-text-search sync triggers left in the
        // database.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected shape of each table and compares it with what TableInfo.read finds on
      // disk. It returns at the first mismatch with both descriptions, so the pay banner table is
      // checked only when splash ads matched.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSplashAds = new HashMap<String, TableInfo.Column>(11);
        // The fourth argument is the column's position in the primary key: id is 1 and version is
        // 2, while 0 means the column is not part of the key.
        _columnsSplashAds.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSplashAds.put("displayType", new TableInfo.Column("displayType", "TEXT", true, 0, null, 1));
        _columnsSplashAds.put("playTime", new TableInfo.Column("playTime", "INTEGER", false, 0, null, 1));
        _columnsSplashAds.put("animationTime", new TableInfo.Column("animationTime", "INTEGER", false, 0, null, 1));
        _columnsSplashAds.put("headerImageName", new TableInfo.Column("headerImageName", "TEXT", false, 0, null, 1));
        _columnsSplashAds.put("contentImageName", new TableInfo.Column("contentImageName", "TEXT", false, 0, null, 1));
        _columnsSplashAds.put("footerImageName", new TableInfo.Column("footerImageName", "TEXT", false, 0, null, 1));
        _columnsSplashAds.put("version", new TableInfo.Column("version", "INTEGER", true, 2, null, 1));
        _columnsSplashAds.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, 1));
        _columnsSplashAds.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, 1));
        _columnsSplashAds.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSplashAds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSplashAds = new HashSet<TableInfo.Index>(1);
        // Must match the CREATE INDEX statement above in name, non-uniqueness, column and sort
        // order, or validation fails.
        _indicesSplashAds.add(new TableInfo.Index("index_splash_ads_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
        final TableInfo _infoSplashAds = new TableInfo("splash_ads", _columnsSplashAds, _foreignKeysSplashAds, _indicesSplashAds);
        final TableInfo _existingSplashAds = TableInfo.read(_db, "splash_ads");
        if (!_infoSplashAds.equals(_existingSplashAds)) {
          return new RoomOpenHelper.ValidationResult(false, "splash_ads(com.dorvoria.today.database.entity.SplashAdEntity).\n"
                  + " Expected:\n" + _infoSplashAds + "\n"
                  + " Found:\n" + _existingSplashAds);
        }
        final HashMap<String, TableInfo.Column> _columnsEmartPayBanner = new HashMap<String, TableInfo.Column>(2);
        _columnsEmartPayBanner.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsEmartPayBanner.put("dontShowUntilDate", new TableInfo.Column("dontShowUntilDate", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmartPayBanner = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmartPayBanner = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmartPayBanner = new TableInfo("emart_pay_banner", _columnsEmartPayBanner, _foreignKeysEmartPayBanner, _indicesEmartPayBanner);
        final TableInfo _existingEmartPayBanner = TableInfo.read(_db, "emart_pay_banner");
        if (!_infoEmartPayBanner.equals(_existingEmartPayBanner)) {
          return new RoomOpenHelper.ValidationResult(false, "emart_pay_banner(com.dorvoria.today.database.entity.EmartPayBannerEntity).\n"
                  + " Expected:\n" + _infoEmartPayBanner + "\n"
                  + " Found:\n" + _existingEmartPayBanner);
        }
        // Reached only when both tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "73e7fe727eddddfeef0d1feb915277e4", "75f76eb5033b306f7cf0594f147a0fe5");
    // Builds the SQLite helper from the configured factory with the database name and the
    // RoomOpenHelper as callback, so creation, migration and validation happen when the database
    // is first opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTablesMap = new HashMap<String, Set<String>>(0);
    // Both maps are empty, so there are no shadow or view tables; writes to the two named tables
    // are what notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTablesMap, "splash_ads","emart_pay_banner");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the deletes, the checkpoint and VACUUM can take a
    // long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `splash_ads`");
      _db.execSQL("DELETE FROM `emart_pay_banner`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the changes into the main file.
      // VACUUM then compacts that file, but only when no outer transaction is still open, because
      // SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // that they were provided.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PayBannerDao.class, PayBannerDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SplashAdDao.class, SplashAdDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are needed, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist; version changes rely on migrations supplied elsewhere or on
    // destructive recreation.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  /**
   * Double-checked locking: the fast path reads the volatile field without a lock, and the recheck
   * inside the lock ensures that two racing threads create only one SplashAdDao_Impl.
   */
  @Override
  public SplashAdDao getBannerDao() {
    if (_splashAdDao != null) {
      return _splashAdDao;
    } else {
      synchronized(this) {
        if(_splashAdDao == null) {
          _splashAdDao = new SplashAdDao_Impl(this);
        }
        return _splashAdDao;
      }
    }
  }

  /**
   * Same lazy, locked creation as getBannerDao, and it also locks on this, so the two getters
   * never build their DAOs at the same time.
   */
  @Override
  public PayBannerDao getPayBannerDao() {
    if (_payBannerDao != null) {
      return _payBannerDao;
    } else {
      synchronized(this) {
        if(_payBannerDao == null) {
          _payBannerDao = new PayBannerDao_Impl(this);
        }
        return _payBannerDao;
      }
    }
  }
}
