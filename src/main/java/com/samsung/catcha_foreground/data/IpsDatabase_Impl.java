/*
 * Implements the Room database for a location hierarchy of buildings, floors, floor maps,
 * sections, section areas and docent entries. The open helper's delegate creates the six tables on
 * a fresh database, checks them against the expected schema after a migration, and turns on
 * foreign-key enforcement each time a connection opens. The tables link Building → Floor →
 * FloorMap → SectionArea and Floor → Section → Docent, with cascading deletes along each link.
 * `clearAllTables` empties them children-first inside one transaction. The invalidation tracker
 * watches all six tables, and each DAO accessor lazily builds a single shared instance bound to
 * this database.
 */
package com.samsung.catcha_foreground.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.samsung.catcha_foreground.data.location.BuildingDao;
import com.samsung.catcha_foreground.data.location.BuildingDao_Impl;
import com.samsung.catcha_foreground.data.location.DocentDao;
import com.samsung.catcha_foreground.data.location.DocentDao_Impl;
import com.samsung.catcha_foreground.data.location.FloorDao;
import com.samsung.catcha_foreground.data.location.FloorDao_Impl;
import com.samsung.catcha_foreground.data.location.FloorMapDao;
import com.samsung.catcha_foreground.data.location.FloorMapDao_Impl;
import com.samsung.catcha_foreground.data.location.SectionAreaDao;
import com.samsung.catcha_foreground.data.location.SectionAreaDao_Impl;
import com.samsung.catcha_foreground.data.location.SectionDao;
import com.samsung.catcha_foreground.data.location.SectionDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database whose schema, open callbacks and DAO instances are all defined here; the DAO
 * getters can be called from any thread.
 */
@SuppressWarnings("unchecked")
public final class IpsDatabase_Impl extends IpsDatabase {
  /**
   * Each DAO field is read outside the lock by its accessor, so it is volatile; that way a thread
   * that sees a non-null value also sees a fully constructed DAO under double-checked locking.
   */
  private volatile SectionAreaDao _sectionAreaDao;

  private volatile BuildingDao _buildingDao;

  private volatile FloorDao _floorDao;

  private volatile DocentDao _docentDao;

  private volatile SectionDao _sectionDao;

  private volatile FloorMapDao _floorMapDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. RoomOpenHelper calls createAllTables for a new database, validateMigration
    // after migrations run, and onOpen on every open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Creates the schema and records its identity hash
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Root table of the hierarchy; it has no foreign key, so rows may be inserted here before
        // any other table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BuildingEntity` (`id` INTEGER NOT NULL, `slug` TEXT NOT NULL, `name` TEXT NOT NULL, `desc` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `FloorEntity` (`id` INTEGER NOT NULL, `building` INTEGER NOT NULL, `slug` TEXT NOT NULL, `name` TEXT NOT NULL, `desc` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`building`) REFERENCES `BuildingEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the foreign-key column so cascades and lookups by building avoid a full scan;
        // SQLite drops a table's indexes with the table, so rerunning this after dropAllTables
        // does not collide.
        db.execSQL("CREATE  INDEX `index_FloorEntity_building` ON `FloorEntity` (`building`)");
        // Only accessoryLayerImage may be null; every other column is NOT NULL, and scalingFactor
        // and originCoordinateOnMap are stored as TEXT, not as numbers.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FloorMapEntity` (`id` INTEGER NOT NULL, `active` INTEGER NOT NULL, `floor` INTEGER NOT NULL, `name` TEXT NOT NULL, `backgroundLayerImage` TEXT NOT NULL, `accessoryLayerImage` TEXT, `imageHeight` REAL NOT NULL, `imageWidth` REAL NOT NULL, `scalingFactor` TEXT NOT NULL, `calibrationAngle` REAL NOT NULL, `originCoordinateOnMap` TEXT NOT NULL, `desc` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`floor`) REFERENCES `FloorEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE  INDEX `index_FloorMapEntity_floor` ON `FloorMapEntity` (`floor`)");
        // Sections hang off floors, not floor maps, so they survive the deletion of a map but not
        // of their floor.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SectionEntity` (`id` INTEGER NOT NULL, `floor` INTEGER NOT NULL, `name` TEXT NOT NULL, `desc` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`floor`) REFERENCES `FloorEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE  INDEX `index_SectionEntity_floor` ON `SectionEntity` (`floor`)");
        // Only floorMap carries a foreign key and index; the section column is unconstrained, so
        // deleting a section does not remove its areas.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SectionAreaEntity` (`id` INTEGER NOT NULL, `floorMap` INTEGER NOT NULL, `section` INTEGER NOT NULL, `polygonCoordinates` TEXT NOT NULL, `sectionImage` TEXT, `sectionImageCoordinate` TEXT NOT NULL, `selectedSectionImage` TEXT, `focusedSectionImage` TEXT, `text` TEXT, `textCoordinate` TEXT NOT NULL, `showMissionMarker` INTEGER NOT NULL, `arMissionMarkerCoordinate` TEXT NOT NULL, `sectionVisitMissionMarkerCoordinate` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`floorMap`) REFERENCES `FloorMapEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE  INDEX `index_SectionAreaEntity_floorMap` ON `SectionAreaEntity` (`floorMap`)");
        // The cascade follows section alone; the floor column has no foreign key, so it is not
        // checked against FloorEntity.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DocentEntity` (`id` INTEGER NOT NULL, `floor` INTEGER NOT NULL, `section` INTEGER NOT NULL, `audioScript` TEXT NOT NULL, `audio` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`section`) REFERENCES `SectionEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE  INDEX `index_DocentEntity_section` ON `DocentEntity` (`section`)");
        // Holds a single row, id 42, whose identity_hash Room compares with the expected hash when
        // the database opens.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The same hash literal is passed again as the first string when RoomOpenHelper is constructed
        // below. The two literals are kept identical.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5170173c00ceb6cdf59d16f1b79365d1')");
      }

      // Drops all tables of the schema
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // room_master_table is not dropped here; createAllTables later overwrites its row with
        // INSERT OR REPLACE.
        db.execSQL("DROP TABLE IF EXISTS `BuildingEntity`");
        db.execSQL("DROP TABLE IF EXISTS `FloorEntity`");
        db.execSQL("DROP TABLE IF EXISTS `FloorMapEntity`");
        db.execSQL("DROP TABLE IF EXISTS `SectionEntity`");
        db.execSQL("DROP TABLE IF EXISTS `SectionAreaEntity`");
        db.execSQL("DROP TABLE IF EXISTS `DocentEntity`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // Called after createAllTables on a new database; user callbacks are optional, so a null
        // list simply skips forwarding.
        if (IpsDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = IpsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) IpsDatabase_Impl.this.mCallbacks.get(_i)).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stored first, so RoomDatabase works on this connection before the tracker and callbacks
        // run.
        IpsDatabase_Impl.this.mDatabase = db;
        // SQLite leaves foreign keys off for each new connection, so without this the CASCADE
        // clauses and reference checks would have no effect.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection before user callbacks run.
        IpsDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (IpsDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = IpsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) IpsDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
          }
        }
      }

      // No work is needed before migrations.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Removes FTS synchronisation triggers after migrations run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Checks that every table in the database matches the expected schema
      @Override
      protected void validateMigration(SupportSQLiteDatabase db) {
        // Each block builds the expected TableInfo and compares it with what TableInfo.read finds.
        // In a Column, the boolean is NOT NULL and the last number is the primary-key position: 1
        // for id, 0 for other columns. For example, a migration that left accessoryLayerImage NOT
        // NULL would mismatch and throw.
        final HashMap<String, TableInfo.Column> _columnsBuildingEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsBuildingEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBuildingEntity.put("slug", new TableInfo.Column("slug", "TEXT", true, 0));
        _columnsBuildingEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsBuildingEntity.put("desc", new TableInfo.Column("desc", "TEXT", true, 0));
        // BuildingEntity must have no foreign keys and no indices, matching its CREATE statement.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBuildingEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBuildingEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBuildingEntity = new TableInfo("BuildingEntity", _columnsBuildingEntity, _foreignKeysBuildingEntity, _indicesBuildingEntity);
        final TableInfo _existingBuildingEntity = TableInfo.read(db, "BuildingEntity");
        if (! _infoBuildingEntity.equals(_existingBuildingEntity)) {
          throw new IllegalStateException("Migration didn't properly handle BuildingEntity(com.samsung.catcha_foreground.data.location.BuildingEntity).\n"
                  + " Expected:\n" + _infoBuildingEntity + "\n"
                  + " Found:\n" + _existingBuildingEntity);
        }
        // Column names, types and nullability here must stay in step with the FloorEntity CREATE
        // statement, or a valid migration will still fail this check.
        final HashMap<String, TableInfo.Column> _columnsFloorEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsFloorEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFloorEntity.put("building", new TableInfo.Column("building", "INTEGER", true, 0));
        _columnsFloorEntity.put("slug", new TableInfo.Column("slug", "TEXT", true, 0));
        _columnsFloorEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsFloorEntity.put("desc", new TableInfo.Column("desc", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFloorEntity = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments run referenced table, on-delete action, on-update action, local columns,
        // referenced columns; they mirror "ON UPDATE NO ACTION ON DELETE CASCADE".
        _foreignKeysFloorEntity.add(new TableInfo.ForeignKey("BuildingEntity", "CASCADE", "NO ACTION", Arrays.asList("building"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFloorEntity = new HashSet<TableInfo.Index>(1);
        // false marks the index as non-unique; the name must equal the one given in CREATE INDEX.
        _indicesFloorEntity.add(new TableInfo.Index("index_FloorEntity_building", false, Arrays.asList("building")));
        final TableInfo _infoFloorEntity = new TableInfo("FloorEntity", _columnsFloorEntity, _foreignKeysFloorEntity, _indicesFloorEntity);
        final TableInfo _existingFloorEntity = TableInfo.read(db, "FloorEntity");
        if (! _infoFloorEntity.equals(_existingFloorEntity)) {
          throw new IllegalStateException("Migration didn't properly handle FloorEntity(com.samsung.catcha_foreground.data.location.FloorEntity).\n"
                  + " Expected:\n" + _infoFloorEntity + "\n"
                  + " Found:\n" + _existingFloorEntity);
        }
        // Twelve columns, one entry for each column in the FloorMapEntity CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsFloorMapEntity = new HashMap<String, TableInfo.Column>(12);
        _columnsFloorMapEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFloorMapEntity.put("active", new TableInfo.Column("active", "INTEGER", true, 0));
        _columnsFloorMapEntity.put("floor", new TableInfo.Column("floor", "INTEGER", true, 0));
        _columnsFloorMapEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsFloorMapEntity.put("backgroundLayerImage", new TableInfo.Column("backgroundLayerImage", "TEXT", true, 0));
        // The only nullable column of this table, so it is the only one passing false.
        _columnsFloorMapEntity.put("accessoryLayerImage", new TableInfo.Column("accessoryLayerImage", "TEXT", false, 0));
        _columnsFloorMapEntity.put("imageHeight", new TableInfo.Column("imageHeight", "REAL", true, 0));
        _columnsFloorMapEntity.put("imageWidth", new TableInfo.Column("imageWidth", "REAL", true, 0));
        _columnsFloorMapEntity.put("scalingFactor", new TableInfo.Column("scalingFactor", "TEXT", true, 0));
        _columnsFloorMapEntity.put("calibrationAngle", new TableInfo.Column("calibrationAngle", "REAL", true, 0));
        _columnsFloorMapEntity.put("originCoordinateOnMap", new TableInfo.Column("originCoordinateOnMap", "TEXT", true, 0));
        _columnsFloorMapEntity.put("desc", new TableInfo.Column("desc", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFloorMapEntity = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysFloorMapEntity.add(new TableInfo.ForeignKey("FloorEntity", "CASCADE", "NO ACTION", Arrays.asList("floor"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFloorMapEntity = new HashSet<TableInfo.Index>(1);
        _indicesFloorMapEntity.add(new TableInfo.Index("index_FloorMapEntity_floor", false, Arrays.asList("floor")));
        final TableInfo _infoFloorMapEntity = new TableInfo("FloorMapEntity", _columnsFloorMapEntity, _foreignKeysFloorMapEntity, _indicesFloorMapEntity);
        final TableInfo _existingFloorMapEntity = TableInfo.read(db, "FloorMapEntity");
        if (! _infoFloorMapEntity.equals(_existingFloorMapEntity)) {
          throw new IllegalStateException("Migration didn't properly handle FloorMapEntity(com.samsung.catcha_foreground.data.location.FloorMapEntity).\n"
                  + " Expected:\n" + _infoFloorMapEntity + "\n"
                  + " Found:\n" + _existingFloorMapEntity);
        }
        // Same shape as FloorEntity minus slug and building, with the foreign key on floor
        // instead.
        final HashMap<String, TableInfo.Column> _columnsSectionEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsSectionEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSectionEntity.put("floor", new TableInfo.Column("floor", "INTEGER", true, 0));
        _columnsSectionEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsSectionEntity.put("desc", new TableInfo.Column("desc", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSectionEntity = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSectionEntity.add(new TableInfo.ForeignKey("FloorEntity", "CASCADE", "NO ACTION", Arrays.asList("floor"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSectionEntity = new HashSet<TableInfo.Index>(1);
        _indicesSectionEntity.add(new TableInfo.Index("index_SectionEntity_floor", false, Arrays.asList("floor")));
        final TableInfo _infoSectionEntity = new TableInfo("SectionEntity", _columnsSectionEntity, _foreignKeysSectionEntity, _indicesSectionEntity);
        final TableInfo _existingSectionEntity = TableInfo.read(db, "SectionEntity");
        if (! _infoSectionEntity.equals(_existingSectionEntity)) {
          throw new IllegalStateException("Migration didn't properly handle SectionEntity(com.samsung.catcha_foreground.data.location.SectionEntity).\n"
                  + " Expected:\n" + _infoSectionEntity + "\n"
                  + " Found:\n" + _existingSectionEntity);
        }
        // Thirteen columns; sectionImage, selectedSectionImage, focusedSectionImage and text are
        // the nullable ones.
        final HashMap<String, TableInfo.Column> _columnsSectionAreaEntity = new HashMap<String, TableInfo.Column>(13);
        _columnsSectionAreaEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSectionAreaEntity.put("floorMap", new TableInfo.Column("floorMap", "INTEGER", true, 0));
        _columnsSectionAreaEntity.put("section", new TableInfo.Column("section", "INTEGER", true, 0));
        _columnsSectionAreaEntity.put("polygonCoordinates", new TableInfo.Column("polygonCoordinates", "TEXT", true, 0));
        _columnsSectionAreaEntity.put("sectionImage", new TableInfo.Column("sectionImage", "TEXT", false, 0));
        _columnsSectionAreaEntity.put("sectionImageCoordinate", new TableInfo.Column("sectionImageCoordinate", "TEXT", true, 0));
        _columnsSectionAreaEntity.put("selectedSectionImage", new TableInfo.Column("selectedSectionImage", "TEXT", false, 0));
        _columnsSectionAreaEntity.put("focusedSectionImage", new TableInfo.Column("focusedSectionImage", "TEXT", false, 0));
        _columnsSectionAreaEntity.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsSectionAreaEntity.put("textCoordinate", new TableInfo.Column("textCoordinate", "TEXT", true, 0));
        _columnsSectionAreaEntity.put("showMissionMarker", new TableInfo.Column("showMissionMarker", "INTEGER", true, 0));
        _columnsSectionAreaEntity.put("arMissionMarkerCoordinate", new TableInfo.Column("arMissionMarkerCoordinate", "TEXT", true, 0));
        _columnsSectionAreaEntity.put("sectionVisitMissionMarkerCoordinate", new TableInfo.Column("sectionVisitMissionMarkerCoordinate", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSectionAreaEntity = new HashSet<TableInfo.ForeignKey>(1);
        // Only the floorMap link is expected, so adding a foreign key on section later means
        // changing both this set and the CREATE statement.
        _foreignKeysSectionAreaEntity.add(new TableInfo.ForeignKey("FloorMapEntity", "CASCADE", "NO ACTION", Arrays.asList("floorMap"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSectionAreaEntity = new HashSet<TableInfo.Index>(1);
        _indicesSectionAreaEntity.add(new TableInfo.Index("index_SectionAreaEntity_floorMap", false, Arrays.asList("floorMap")));
        final TableInfo _infoSectionAreaEntity = new TableInfo("SectionAreaEntity", _columnsSectionAreaEntity, _foreignKeysSectionAreaEntity, _indicesSectionAreaEntity);
        final TableInfo _existingSectionAreaEntity = TableInfo.read(db, "SectionAreaEntity");
        if (! _infoSectionAreaEntity.equals(_existingSectionAreaEntity)) {
          throw new IllegalStateException("Migration didn't properly handle SectionAreaEntity(com.samsung.catcha_foreground.data.location.SectionAreaEntity).\n"
                  + " Expected:\n" + _infoSectionAreaEntity + "\n"
                  + " Found:\n" + _existingSectionAreaEntity);
        }
        // DocentEntity stores floor and section as plain integers, but only section is constrained
        // below.
        final HashMap<String, TableInfo.Column> _columnsDocentEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsDocentEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDocentEntity.put("floor", new TableInfo.Column("floor", "INTEGER", true, 0));
        _columnsDocentEntity.put("section", new TableInfo.Column("section", "INTEGER", true, 0));
        _columnsDocentEntity.put("audioScript", new TableInfo.Column("audioScript", "TEXT", true, 0));
        _columnsDocentEntity.put("audio", new TableInfo.Column("audio", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocentEntity = new HashSet<TableInfo.ForeignKey>(1);
        // Expects the cascade from SectionEntity declared in the CREATE statement for
        // DocentEntity.
        _foreignKeysDocentEntity.add(new TableInfo.ForeignKey("SectionEntity", "CASCADE", "NO ACTION", Arrays.asList("section"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesDocentEntity = new HashSet<TableInfo.Index>(1);
        _indicesDocentEntity.add(new TableInfo.Index("index_DocentEntity_section", false, Arrays.asList("section")));
        final TableInfo _infoDocentEntity = new TableInfo("DocentEntity", _columnsDocentEntity, _foreignKeysDocentEntity, _indicesDocentEntity);
        final TableInfo _existingDocentEntity = TableInfo.read(db, "DocentEntity");
        if (! _infoDocentEntity.equals(_existingDocentEntity)) {
          throw new IllegalStateException("Migration didn't properly handle DocentEntity(com.samsung.catcha_foreground.data.location.DocentEntity).\n"
                  + " Expected:\n" + _infoDocentEntity + "\n"
                  + " Found:\n" + _existingDocentEntity);
        }
      }
    }, "5170173c00ceb6cdf59d16f1b79365d1", "eaa7cc62bd90705925cc275a888ab767");
    // The database file name comes from Room's configuration; a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The SQLite backend comes from the factory in the configuration, so this helper works with
    // whatever implementation the builder supplied.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /** Empties every table of the cache, as RoomDatabase requires of its implementation. */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Defers foreign-key checks to commit, so the DELETEs cannot fail midway; by commit every
      // table is empty and nothing is left to violate.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Children are listed before parents, from DocentEntity to BuildingEntity.
      for (String table : new String[] {"DocentEntity", "SectionAreaEntity", "SectionEntity", "FloorMapEntity", "FloorEntity", "BuildingEntity"}) {
        // Table names come only from the fixed array above, never from input, so building the SQL
        // by concatenation stays bounded to these six tables.
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      // Marked successful only after every DELETE ran, so a failing DELETE leaves the tables
      // untouched.
      super.setTransactionSuccessful();
    } finally {
      // In finally so the transaction always ends; without the success mark above it rolls back.
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist in this schema, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists all six tables; a table missing here would not notify observers of queries that read
    // it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BuildingEntity","FloorEntity","FloorMapEntity","SectionEntity","SectionAreaEntity","DocentEntity");
  }

  /**
   * Double-checked locking: the fast path returns the cached DAO, and the synchronized block
   * builds it at most once.
   */
  @Override
  public SectionAreaDao sectionAreaDao() {
    if (_sectionAreaDao != null) {
      return _sectionAreaDao;
    } else {
      synchronized(this) {
        if(_sectionAreaDao == null) {
          _sectionAreaDao = new SectionAreaDao_Impl(this);
        }
        return _sectionAreaDao;
      }
    }
  }

  /**
   * Same lazy pattern; every caller shares one BuildingDao_Impl bound to this database.
   */
  @Override
  public BuildingDao buildingDao() {
    if (_buildingDao != null) {
      return _buildingDao;
    } else {
      synchronized(this) {
        if(_buildingDao == null) {
          _buildingDao = new BuildingDao_Impl(this);
        }
        return _buildingDao;
      }
    }
  }

  /**
   * Same lazy pattern; the lock is the database instance itself, shared by all six accessors.
   */
  @Override
  public FloorDao floorDao() {
    if (_floorDao != null) {
      return _floorDao;
    } else {
      synchronized(this) {
        if(_floorDao == null) {
          _floorDao = new FloorDao_Impl(this);
        }
        return _floorDao;
      }
    }
  }

  /**
   * Same lazy pattern; the DocentDao_Impl is created on first call and kept for the life of this
   * object.
   */
  @Override
  public DocentDao docentDao() {
    if (_docentDao != null) {
      return _docentDao;
    } else {
      synchronized(this) {
        if(_docentDao == null) {
          _docentDao = new DocentDao_Impl(this);
        }
        return _docentDao;
      }
    }
  }

  /**
   * Same lazy pattern; a second caller waiting on the lock finds the field set and reuses it.
   */
  @Override
  public SectionDao sectionDao() {
    if (_sectionDao != null) {
      return _sectionDao;
    } else {
      synchronized(this) {
        if(_sectionDao == null) {
          _sectionDao = new SectionDao_Impl(this);
        }
        return _sectionDao;
      }
    }
  }

  /**
   * Same lazy pattern; the FloorMapDao_Impl is built at most once and returned on every later
   * call.
   */
  @Override
  public FloorMapDao floorMapDao() {
    if (_floorMapDao != null) {
      return _floorMapDao;
    } else {
      synchronized(this) {
        if(_floorMapDao == null) {
          _floorMapDao = new FloorMapDao_Impl(this);
        }
        return _floorMapDao;
      }
    }
  }
}
