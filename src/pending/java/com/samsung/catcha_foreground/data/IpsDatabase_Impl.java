package com.samsung.catcha_foreground.data;

import androidx.room.m_2;
import androidx.room.o0_2;
import androidx.room.q0_2;
import androidx.room.u_2;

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

@SuppressWarnings("unchecked")
public final class IpsDatabase_Impl extends IpsDatabase {
  /**
   * volatile makes a non-null value read outside the lock refer to a fully constructed DAO. The
   * getters depend on this for their unlocked first check.
   */
  private volatile SectionAreaDao _sectionAreaDao;

  private volatile BuildingDao _buildingDao;

  private volatile FloorDao _floorDao;

  private volatile DocentDao _docentDao;

  private volatile SectionDao _sectionDao;

  private volatile FloorMapDao _floorMapDao;

  @Override
  protected a1.c_2 h(m_2 configuration) {
    final q0_2 _openCallback = new q0_2(configuration, new q0_2.a_2(1) {
      // Creates the schema and records its identity hash
      @Override
      public void a(a1.b_2 db) {
        db.k("CREATE TABLE IF NOT EXISTS `BuildingEntity` (`id` INTEGER NOT NULL, `slug` TEXT NOT NULL, `name` TEXT NOT NULL, `desc` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.k("CREATE TABLE IF NOT EXISTS `FloorEntity` (`id` INTEGER NOT NULL, `building` INTEGER NOT NULL, `slug` TEXT NOT NULL, `name` TEXT NOT NULL, `desc` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`building`) REFERENCES `BuildingEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The CREATE INDEX statements have no IF NOT EXISTS, so this method only succeeds on a
        // database that does not already hold these indexes.
        db.k("CREATE  INDEX `index_FloorEntity_building` ON `FloorEntity` (`building`)");
        db.k("CREATE TABLE IF NOT EXISTS `FloorMapEntity` (`id` INTEGER NOT NULL, `active` INTEGER NOT NULL, `floor` INTEGER NOT NULL, `name` TEXT NOT NULL, `backgroundLayerImage` TEXT NOT NULL, `accessoryLayerImage` TEXT, `imageHeight` REAL NOT NULL, `imageWidth` REAL NOT NULL, `scalingFactor` TEXT NOT NULL, `calibrationAngle` REAL NOT NULL, `originCoordinateOnMap` TEXT NOT NULL, `desc` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`floor`) REFERENCES `FloorEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.k("CREATE  INDEX `index_FloorMapEntity_floor` ON `FloorMapEntity` (`floor`)");
        db.k("CREATE TABLE IF NOT EXISTS `SectionEntity` (`id` INTEGER NOT NULL, `floor` INTEGER NOT NULL, `name` TEXT NOT NULL, `desc` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`floor`) REFERENCES `FloorEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.k("CREATE  INDEX `index_SectionEntity_floor` ON `SectionEntity` (`floor`)");
        db.k("CREATE TABLE IF NOT EXISTS `SectionAreaEntity` (`id` INTEGER NOT NULL, `floorMap` INTEGER NOT NULL, `section` INTEGER NOT NULL, `polygonCoordinates` TEXT NOT NULL, `sectionImage` TEXT, `sectionImageCoordinate` TEXT NOT NULL, `selectedSectionImage` TEXT, `focusedSectionImage` TEXT, `text` TEXT, `textCoordinate` TEXT NOT NULL, `showMissionMarker` INTEGER NOT NULL, `arMissionMarkerCoordinate` TEXT NOT NULL, `sectionVisitMissionMarkerCoordinate` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`floorMap`) REFERENCES `FloorMapEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.k("CREATE  INDEX `index_SectionAreaEntity_floorMap` ON `SectionAreaEntity` (`floorMap`)");
        db.k("CREATE TABLE IF NOT EXISTS `DocentEntity` (`id` INTEGER NOT NULL, `floor` INTEGER NOT NULL, `section` INTEGER NOT NULL, `audioScript` TEXT NOT NULL, `audio` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`section`) REFERENCES `SectionEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.k("CREATE  INDEX `index_DocentEntity_section` ON `DocentEntity` (`section`)");
        db.k("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The same hash literal is passed again as the first string when q0_2 is constructed
        // below. The two literals are kept identical.
        db.k("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5170173c00ceb6cdf59d16f1b79365d1')");
      }

      // Drops all tables of the schema
      @Override
      public void b(a1.b_2 db) {
        // Indexes need no DROP of their own, because SQLite removes them with their table.
        db.k("DROP TABLE IF EXISTS `BuildingEntity`");
        db.k("DROP TABLE IF EXISTS `FloorEntity`");
        db.k("DROP TABLE IF EXISTS `FloorMapEntity`");
        db.k("DROP TABLE IF EXISTS `SectionEntity`");
        db.k("DROP TABLE IF EXISTS `SectionAreaEntity`");
        db.k("DROP TABLE IF EXISTS `DocentEntity`");
      }

      @Override
      protected void c(a1.b_2 db) {
        // h may be null, in which case nothing is notified. The size is read once, so entries
        // added during the loop are not visited.
        if (IpsDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = IpsDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((o0_2.b_2) IpsDatabase_Impl.this.h.get(_i)).a(db);
          }
        }
      }

      @Override
      public void d(a1.b_2 db) {
        IpsDatabase_Impl.this.a = db;
        db.k("PRAGMA foreign_keys = ON");
        IpsDatabase_Impl.this.r(db);
        if (IpsDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = IpsDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((o0_2.b_2) IpsDatabase_Impl.this.h.get(_i)).b(db);
          }
        }
      }

      @Override
      public void e(a1.b_2 db) {
      }

      @Override
      public void f(a1.b_2 db) {
        z0.c_2.a(db);
      }

      // Checks that every table in the database matches the expected schema
      @Override
      protected void h(a1.b_2 db) {
        // Each column's boolean repeats NOT NULL from the CREATE TABLE above, and the last
        // argument is 1 only for the primary key id. The expected description has to match the SQL
        // character for character in meaning, or opening throws.
        final HashMap<String, z0.f_2.a_2> _columnsBuildingEntity = new HashMap<String, z0.f_2.a_2>(4);
        _columnsBuildingEntity.put("id", new z0.f_2.a_2("id", "INTEGER", true, 1));
        _columnsBuildingEntity.put("slug", new z0.f_2.a_2("slug", "TEXT", true, 0));
        _columnsBuildingEntity.put("name", new z0.f_2.a_2("name", "TEXT", true, 0));
        _columnsBuildingEntity.put("desc", new z0.f_2.a_2("desc", "TEXT", true, 0));
        final HashSet<z0.f_2.b_2> _foreignKeysBuildingEntity = new HashSet<z0.f_2.b_2>(0);
        final HashSet<z0.f_2.d_2> _indicesBuildingEntity = new HashSet<z0.f_2.d_2>(0);
        final z0.f_2 _infoBuildingEntity = new z0.f_2("BuildingEntity", _columnsBuildingEntity, _foreignKeysBuildingEntity, _indicesBuildingEntity);
        final z0.f_2 _existingBuildingEntity = z0.f_2.a(db, "BuildingEntity");
        // Tables are checked in the order listed, and the first mismatch throws. Later tables are
        // not checked once one fails.
        if (! _infoBuildingEntity.equals(_existingBuildingEntity)) {
          throw new IllegalStateException("Migration didn't properly handle BuildingEntity(com.samsung.catcha_foreground.data.location.BuildingEntity).\n"
                  + " Expected:\n" + _infoBuildingEntity + "\n"
                  + " Found:\n" + _existingBuildingEntity);
        }
        final HashMap<String, z0.f_2.a_2> _columnsFloorEntity = new HashMap<String, z0.f_2.a_2>(5);
        _columnsFloorEntity.put("id", new z0.f_2.a_2("id", "INTEGER", true, 1));
        _columnsFloorEntity.put("building", new z0.f_2.a_2("building", "INTEGER", true, 0));
        _columnsFloorEntity.put("slug", new z0.f_2.a_2("slug", "TEXT", true, 0));
        _columnsFloorEntity.put("name", new z0.f_2.a_2("name", "TEXT", true, 0));
        _columnsFloorEntity.put("desc", new z0.f_2.a_2("desc", "TEXT", true, 0));
        final HashSet<z0.f_2.b_2> _foreignKeysFloorEntity = new HashSet<z0.f_2.b_2>(1);
        // CASCADE then NO ACTION mirrors ON DELETE CASCADE and ON UPDATE NO ACTION in the CREATE
        // TABLE. The delete rule comes first here even though it comes second in the SQL.
        _foreignKeysFloorEntity.add(new z0.f_2.b_2("BuildingEntity", "CASCADE", "NO ACTION", Arrays.asList("building"), Arrays.asList("id")));
        final HashSet<z0.f_2.d_2> _indicesFloorEntity = new HashSet<z0.f_2.d_2>(1);
        // The index name must equal the one in the CREATE INDEX statement. False matches its
        // missing UNIQUE.
        _indicesFloorEntity.add(new z0.f_2.d_2("index_FloorEntity_building", false, Arrays.asList("building")));
        final z0.f_2 _infoFloorEntity = new z0.f_2("FloorEntity", _columnsFloorEntity, _foreignKeysFloorEntity, _indicesFloorEntity);
        final z0.f_2 _existingFloorEntity = z0.f_2.a(db, "FloorEntity");
        if (! _infoFloorEntity.equals(_existingFloorEntity)) {
          throw new IllegalStateException("Migration didn't properly handle FloorEntity(com.samsung.catcha_foreground.data.location.FloorEntity).\n"
                  + " Expected:\n" + _infoFloorEntity + "\n"
                  + " Found:\n" + _existingFloorEntity);
        }
        // The HashMap sizes equal the column counts (4, 5, 12, 13) and serve only as a sizing
        // hint. A wrong count changes no result.
        final HashMap<String, z0.f_2.a_2> _columnsFloorMapEntity = new HashMap<String, z0.f_2.a_2>(12);
        _columnsFloorMapEntity.put("id", new z0.f_2.a_2("id", "INTEGER", true, 1));
        _columnsFloorMapEntity.put("active", new z0.f_2.a_2("active", "INTEGER", true, 0));
        _columnsFloorMapEntity.put("floor", new z0.f_2.a_2("floor", "INTEGER", true, 0));
        _columnsFloorMapEntity.put("name", new z0.f_2.a_2("name", "TEXT", true, 0));
        _columnsFloorMapEntity.put("backgroundLayerImage", new z0.f_2.a_2("backgroundLayerImage", "TEXT", true, 0));
        // Expected nullable (false), because accessoryLayerImage has no NOT NULL in its CREATE
        // TABLE.
        _columnsFloorMapEntity.put("accessoryLayerImage", new z0.f_2.a_2("accessoryLayerImage", "TEXT", false, 0));
        _columnsFloorMapEntity.put("imageHeight", new z0.f_2.a_2("imageHeight", "REAL", true, 0));
        _columnsFloorMapEntity.put("imageWidth", new z0.f_2.a_2("imageWidth", "REAL", true, 0));
        _columnsFloorMapEntity.put("scalingFactor", new z0.f_2.a_2("scalingFactor", "TEXT", true, 0));
        _columnsFloorMapEntity.put("calibrationAngle", new z0.f_2.a_2("calibrationAngle", "REAL", true, 0));
        _columnsFloorMapEntity.put("originCoordinateOnMap", new z0.f_2.a_2("originCoordinateOnMap", "TEXT", true, 0));
        _columnsFloorMapEntity.put("desc", new z0.f_2.a_2("desc", "TEXT", true, 0));
        final HashSet<z0.f_2.b_2> _foreignKeysFloorMapEntity = new HashSet<z0.f_2.b_2>(1);
        _foreignKeysFloorMapEntity.add(new z0.f_2.b_2("FloorEntity", "CASCADE", "NO ACTION", Arrays.asList("floor"), Arrays.asList("id")));
        final HashSet<z0.f_2.d_2> _indicesFloorMapEntity = new HashSet<z0.f_2.d_2>(1);
        _indicesFloorMapEntity.add(new z0.f_2.d_2("index_FloorMapEntity_floor", false, Arrays.asList("floor")));
        final z0.f_2 _infoFloorMapEntity = new z0.f_2("FloorMapEntity", _columnsFloorMapEntity, _foreignKeysFloorMapEntity, _indicesFloorMapEntity);
        final z0.f_2 _existingFloorMapEntity = z0.f_2.a(db, "FloorMapEntity");
        if (! _infoFloorMapEntity.equals(_existingFloorMapEntity)) {
          throw new IllegalStateException("Migration didn't properly handle FloorMapEntity(com.samsung.catcha_foreground.data.location.FloorMapEntity).\n"
                  + " Expected:\n" + _infoFloorMapEntity + "\n"
                  + " Found:\n" + _existingFloorMapEntity);
        }
        final HashMap<String, z0.f_2.a_2> _columnsSectionEntity = new HashMap<String, z0.f_2.a_2>(4);
        _columnsSectionEntity.put("id", new z0.f_2.a_2("id", "INTEGER", true, 1));
        _columnsSectionEntity.put("floor", new z0.f_2.a_2("floor", "INTEGER", true, 0));
        _columnsSectionEntity.put("name", new z0.f_2.a_2("name", "TEXT", true, 0));
        _columnsSectionEntity.put("desc", new z0.f_2.a_2("desc", "TEXT", true, 0));
        final HashSet<z0.f_2.b_2> _foreignKeysSectionEntity = new HashSet<z0.f_2.b_2>(1);
        _foreignKeysSectionEntity.add(new z0.f_2.b_2("FloorEntity", "CASCADE", "NO ACTION", Arrays.asList("floor"), Arrays.asList("id")));
        final HashSet<z0.f_2.d_2> _indicesSectionEntity = new HashSet<z0.f_2.d_2>(1);
        _indicesSectionEntity.add(new z0.f_2.d_2("index_SectionEntity_floor", false, Arrays.asList("floor")));
        final z0.f_2 _infoSectionEntity = new z0.f_2("SectionEntity", _columnsSectionEntity, _foreignKeysSectionEntity, _indicesSectionEntity);
        final z0.f_2 _existingSectionEntity = z0.f_2.a(db, "SectionEntity");
        if (! _infoSectionEntity.equals(_existingSectionEntity)) {
          throw new IllegalStateException("Migration didn't properly handle SectionEntity(com.samsung.catcha_foreground.data.location.SectionEntity).\n"
                  + " Expected:\n" + _infoSectionEntity + "\n"
                  + " Found:\n" + _existingSectionEntity);
        }
        final HashMap<String, z0.f_2.a_2> _columnsSectionAreaEntity = new HashMap<String, z0.f_2.a_2>(13);
        _columnsSectionAreaEntity.put("id", new z0.f_2.a_2("id", "INTEGER", true, 1));
        _columnsSectionAreaEntity.put("floorMap", new z0.f_2.a_2("floorMap", "INTEGER", true, 0));
        // section is a plain column here. The only foreign key is floorMap, so deleting a section
        // does not remove its SectionAreaEntity rows.
        _columnsSectionAreaEntity.put("section", new z0.f_2.a_2("section", "INTEGER", true, 0));
        _columnsSectionAreaEntity.put("polygonCoordinates", new z0.f_2.a_2("polygonCoordinates", "TEXT", true, 0));
        _columnsSectionAreaEntity.put("sectionImage", new z0.f_2.a_2("sectionImage", "TEXT", false, 0));
        _columnsSectionAreaEntity.put("sectionImageCoordinate", new z0.f_2.a_2("sectionImageCoordinate", "TEXT", true, 0));
        _columnsSectionAreaEntity.put("selectedSectionImage", new z0.f_2.a_2("selectedSectionImage", "TEXT", false, 0));
        _columnsSectionAreaEntity.put("focusedSectionImage", new z0.f_2.a_2("focusedSectionImage", "TEXT", false, 0));
        _columnsSectionAreaEntity.put("text", new z0.f_2.a_2("text", "TEXT", false, 0));
        _columnsSectionAreaEntity.put("textCoordinate", new z0.f_2.a_2("textCoordinate", "TEXT", true, 0));
        _columnsSectionAreaEntity.put("showMissionMarker", new z0.f_2.a_2("showMissionMarker", "INTEGER", true, 0));
        _columnsSectionAreaEntity.put("arMissionMarkerCoordinate", new z0.f_2.a_2("arMissionMarkerCoordinate", "TEXT", true, 0));
        _columnsSectionAreaEntity.put("sectionVisitMissionMarkerCoordinate", new z0.f_2.a_2("sectionVisitMissionMarkerCoordinate", "TEXT", true, 0));
        final HashSet<z0.f_2.b_2> _foreignKeysSectionAreaEntity = new HashSet<z0.f_2.b_2>(1);
        _foreignKeysSectionAreaEntity.add(new z0.f_2.b_2("FloorMapEntity", "CASCADE", "NO ACTION", Arrays.asList("floorMap"), Arrays.asList("id")));
        final HashSet<z0.f_2.d_2> _indicesSectionAreaEntity = new HashSet<z0.f_2.d_2>(1);
        _indicesSectionAreaEntity.add(new z0.f_2.d_2("index_SectionAreaEntity_floorMap", false, Arrays.asList("floorMap")));
        final z0.f_2 _infoSectionAreaEntity = new z0.f_2("SectionAreaEntity", _columnsSectionAreaEntity, _foreignKeysSectionAreaEntity, _indicesSectionAreaEntity);
        final z0.f_2 _existingSectionAreaEntity = z0.f_2.a(db, "SectionAreaEntity");
        if (! _infoSectionAreaEntity.equals(_existingSectionAreaEntity)) {
          throw new IllegalStateException("Migration didn't properly handle SectionAreaEntity(com.samsung.catcha_foreground.data.location.SectionAreaEntity).\n"
                  + " Expected:\n" + _infoSectionAreaEntity + "\n"
                  + " Found:\n" + _existingSectionAreaEntity);
        }
        final HashMap<String, z0.f_2.a_2> _columnsDocentEntity = new HashMap<String, z0.f_2.a_2>(5);
        _columnsDocentEntity.put("id", new z0.f_2.a_2("id", "INTEGER", true, 1));
        // floor carries no foreign key. DocentEntity rows are removed only through their section.
        _columnsDocentEntity.put("floor", new z0.f_2.a_2("floor", "INTEGER", true, 0));
        _columnsDocentEntity.put("section", new z0.f_2.a_2("section", "INTEGER", true, 0));
        _columnsDocentEntity.put("audioScript", new z0.f_2.a_2("audioScript", "TEXT", true, 0));
        _columnsDocentEntity.put("audio", new z0.f_2.a_2("audio", "TEXT", true, 0));
        final HashSet<z0.f_2.b_2> _foreignKeysDocentEntity = new HashSet<z0.f_2.b_2>(1);
        _foreignKeysDocentEntity.add(new z0.f_2.b_2("SectionEntity", "CASCADE", "NO ACTION", Arrays.asList("section"), Arrays.asList("id")));
        final HashSet<z0.f_2.d_2> _indicesDocentEntity = new HashSet<z0.f_2.d_2>(1);
        _indicesDocentEntity.add(new z0.f_2.d_2("index_DocentEntity_section", false, Arrays.asList("section")));
        final z0.f_2 _infoDocentEntity = new z0.f_2("DocentEntity", _columnsDocentEntity, _foreignKeysDocentEntity, _indicesDocentEntity);
        final z0.f_2 _existingDocentEntity = z0.f_2.a(db, "DocentEntity");
        if (! _infoDocentEntity.equals(_existingDocentEntity)) {
          throw new IllegalStateException("Migration didn't properly handle DocentEntity(com.samsung.catcha_foreground.data.location.DocentEntity).\n"
                  + " Expected:\n" + _infoDocentEntity + "\n"
                  + " Found:\n" + _existingDocentEntity);
        }
      }
    }, "5170173c00ceb6cdf59d16f1b79365d1", "eaa7cc62bd90705925cc275a888ab767");
    final a1.c_2.b_2 _sqliteConfig = a1.c_2.b_2.a(configuration.b)
        .c(configuration.c)
        .b(_openCallback)
        .a();
    final a1.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected u_2 g() {
    // No shadow tables and no views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These are the same six tables that the CREATE and DROP statements handle. A new table has to
    // be added in all three places.
    return new u_2(this, _shadowTablesMap, _viewTables, "BuildingEntity","FloorEntity","FloorMapEntity","SectionEntity","SectionAreaEntity","DocentEntity");
  }

  @Override
  public SectionAreaDao getSectionAreaDao() {
    if (_sectionAreaDao != null) {
      return _sectionAreaDao;
    } else {
      // The lock is the database object itself, shared by all six getters. The re-check inside
      // makes sure that, when two threads race, only one instance is created and both get it.
      synchronized(this) {
        if(_sectionAreaDao == null) {
          _sectionAreaDao = new SectionAreaDao_Impl(this);
        }
        return _sectionAreaDao;
      }
    }
  }

  @Override
  public BuildingDao getBuildingDao() {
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

  @Override
  public FloorDao getFloorDao() {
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

  @Override
  public DocentDao getDocentDao() {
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

  @Override
  public SectionDao getSectionDao() {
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

  @Override
  public FloorMapDao getFloorMapDao() {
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
