/*
 * Maps FloorMapEntity objects to and from rows of the FloorMapEntity table through a RoomDatabase.
 * Writes go through three statement adapters built once in the constructor. Each adapter binds
 * entity fields to positional parameters, and a shared Converters instance turns the scaling
 * factor and origin coordinate into strings. Reads turn cursor rows back into entities through the
 * same converters. The protected do* methods run queries that the superclass builds and passes in,
 * while getFloorMap runs a fixed nested-select lookup by building and floor slug. Every public and
 * protected method first asserts it is not inside a suspending transaction, and each write commits
 * only if its adapter call returns normally.
 */
package com.samsung.catcha_foreground.data.location;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FloorMapDao_Impl extends FloorMapDao {
  // Database that every query, cursor and transaction in this class runs against; the three
  // adapters are bound to it too.
  private final RoomDatabase __db;

  // A single converter instance serves both directions: entity-to-string when binding writes and
  // string-to-entity when reading cursors. Both directions must stay in step, or stored rows will
  // not read back.
  private final Converters __converters = new Converters();

  // Builds and binds the INSERT OR REPLACE statement used by both insert overloads.
  private final EntityInsertionAdapter<FloorMapEntity> __insertionAdapterOfFloorMapEntity;

  // Deletes by id only, so the other fields of the passed entity play no part in which row is
  // removed.
  private final EntityDeletionOrUpdateAdapter<FloorMapEntity> __deletionAdapterOfFloorMapEntity;

  // Rewrites all twelve columns of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<FloorMapEntity> __updateAdapterOfFloorMapEntity;

  // All three adapters are created here against the same database, so they exist before any write
  // method can run.
  public FloorMapDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFloorMapEntity = new EntityInsertionAdapter<FloorMapEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with a uniqueness constraint, such as an existing
        // id, is removed and replaced instead of failing the insert. The column order here fixes
        // the parameter indexes used in bind below.
        return "INSERT OR REPLACE INTO `FloorMapEntity`(`id`,`active`,`floor`,`name`,`backgroundLayerImage`,`accessoryLayerImage`,`imageHeight`,`imageWidth`,`scalingFactor`,`calibrationAngle`,`originCoordinateOnMap`,`desc`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final FloorMapEntity entity) {
        statement.bindLong(1, entity.getId());
        // SQLite has no boolean column type, so active is stored as 1 for true and 0 for false.
        final int _tmp = entity.getActive() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, entity.getFloor());
        // Nullable text fields are bound as SQL NULL rather than passed as a Java null to
        // bindString.
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        if (entity.getBackgroundLayerImage() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBackgroundLayerImage());
        }
        if (entity.getAccessoryLayerImage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAccessoryLayerImage());
        }
        statement.bindDouble(7, entity.getImageHeight());
        statement.bindDouble(8, entity.getImageWidth());
        // The scaling factor is stored as a string made by the converter. A null result is written
        // as SQL NULL.
        final String _tmp_1 = __converters.fromScalingFactorToList(entity.getScalingFactor());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_1);
        }
        statement.bindDouble(10, entity.getCalibrationAngle());
        // The origin coordinate is serialized to a string by the converter before binding; a null
        // result becomes SQL NULL.
        final String _tmp_2 = __converters.fromCoordinateToJson(entity.getOriginCoordinateOnMap());
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_2);
        }
        if (entity.getDesc() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getDesc());
        }
      }
    };
    this.__deletionAdapterOfFloorMapEntity = new EntityDeletionOrUpdateAdapter<FloorMapEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id parameter is bound, so deletion matches on that value alone.
        return "DELETE FROM `FloorMapEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final FloorMapEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfFloorMapEntity = new EntityDeletionOrUpdateAdapter<FloorMapEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an error. Parameters 1 to
        // 12 are the new values and parameter 13 is the id used in the WHERE clause.
        return "UPDATE OR ABORT `FloorMapEntity` SET `id` = ?,`active` = ?,`floor` = ?,`name` = ?,`backgroundLayerImage` = ?,`accessoryLayerImage` = ?,`imageHeight` = ?,`imageWidth` = ?,`scalingFactor` = ?,`calibrationAngle` = ?,`originCoordinateOnMap` = ?,`desc` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final FloorMapEntity entity) {
        // Indexes 1 to 12 mirror the insert binding exactly, so any column change has to be made
        // in both adapters.
        statement.bindLong(1, entity.getId());
        final int _tmp = entity.getActive() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, entity.getFloor());
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        if (entity.getBackgroundLayerImage() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBackgroundLayerImage());
        }
        if (entity.getAccessoryLayerImage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAccessoryLayerImage());
        }
        statement.bindDouble(7, entity.getImageHeight());
        statement.bindDouble(8, entity.getImageWidth());
        final String _tmp_1 = __converters.fromScalingFactorToList(entity.getScalingFactor());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_1);
        }
        statement.bindDouble(10, entity.getCalibrationAngle());
        final String _tmp_2 = __converters.fromCoordinateToJson(entity.getOriginCoordinateOnMap());
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_2);
        }
        if (entity.getDesc() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getDesc());
        }
        // The WHERE id is taken from the same entity, so an update can never move a row to a
        // different id. For example, an entity with id 7 rewrites only the row with id 7.
        statement.bindLong(13, entity.getId());
      }
    };
  }

  // Builds an entity from the cursor's current row for queries whose column set is not known in
  // advance. getColumnIndex returns -1 for a missing column, and such a column falls back to 0,
  // false, 0.0 or null instead of throwing.
  private FloorMapEntity __entityCursorConverter_comSamsungCatchaForegroundDataLocationFloorMapEntity(
      final Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfActive = cursor.getColumnIndex("active");
    final int _cursorIndexOfFloor = cursor.getColumnIndex("floor");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfBackgroundLayerImage = cursor.getColumnIndex("backgroundLayerImage");
    final int _cursorIndexOfAccessoryLayerImage = cursor.getColumnIndex("accessoryLayerImage");
    final int _cursorIndexOfImageHeight = cursor.getColumnIndex("imageHeight");
    final int _cursorIndexOfImageWidth = cursor.getColumnIndex("imageWidth");
    final int _cursorIndexOfScalingFactor = cursor.getColumnIndex("scalingFactor");
    final int _cursorIndexOfCalibrationAngle = cursor.getColumnIndex("calibrationAngle");
    final int _cursorIndexOfOriginCoordinateOnMap = cursor.getColumnIndex("originCoordinateOnMap");
    final int _cursorIndexOfDesc = cursor.getColumnIndex("desc");
    final FloorMapEntity _entity;
    final int _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    final boolean _tmpActive;
    if (_cursorIndexOfActive == -1) {
      _tmpActive = false;
    } else {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfActive);
      // Any non-zero stored value reads as true, so a stored 2 gives active = true.
      _tmpActive = _tmp != 0;
    }
    final int _tmpFloor;
    if (_cursorIndexOfFloor == -1) {
      _tmpFloor = 0;
    } else {
      _tmpFloor = cursor.getInt(_cursorIndexOfFloor);
    }
    final String _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final String _tmpBackgroundLayerImage;
    if (_cursorIndexOfBackgroundLayerImage == -1) {
      _tmpBackgroundLayerImage = null;
    } else {
      _tmpBackgroundLayerImage = cursor.getString(_cursorIndexOfBackgroundLayerImage);
    }
    final String _tmpAccessoryLayerImage;
    if (_cursorIndexOfAccessoryLayerImage == -1) {
      _tmpAccessoryLayerImage = null;
    } else {
      _tmpAccessoryLayerImage = cursor.getString(_cursorIndexOfAccessoryLayerImage);
    }
    final double _tmpImageHeight;
    if (_cursorIndexOfImageHeight == -1) {
      _tmpImageHeight = 0.0;
    } else {
      _tmpImageHeight = cursor.getDouble(_cursorIndexOfImageHeight);
    }
    final double _tmpImageWidth;
    if (_cursorIndexOfImageWidth == -1) {
      _tmpImageWidth = 0.0;
    } else {
      _tmpImageWidth = cursor.getDouble(_cursorIndexOfImageWidth);
    }
    final ScalingFactor _tmpScalingFactor;
    if (_cursorIndexOfScalingFactor == -1) {
      _tmpScalingFactor = null;
    } else {
      final String _tmp_1;
      _tmp_1 = cursor.getString(_cursorIndexOfScalingFactor);
      // Text read from the column is handed to the converter; what the converter returns for a
      // NULL column is up to it.
      _tmpScalingFactor = __converters.fromListToScalingFactor(_tmp_1);
    }
    final double _tmpCalibrationAngle;
    if (_cursorIndexOfCalibrationAngle == -1) {
      _tmpCalibrationAngle = 0.0;
    } else {
      _tmpCalibrationAngle = cursor.getDouble(_cursorIndexOfCalibrationAngle);
    }
    final Coordinate _tmpOriginCoordinateOnMap;
    if (_cursorIndexOfOriginCoordinateOnMap == -1) {
      _tmpOriginCoordinateOnMap = null;
    } else {
      final String _tmp_2;
      _tmp_2 = cursor.getString(_cursorIndexOfOriginCoordinateOnMap);
      _tmpOriginCoordinateOnMap = __converters.fromJsonToCoordinate(_tmp_2);
    }
    final String _tmpDesc;
    if (_cursorIndexOfDesc == -1) {
      _tmpDesc = null;
    } else {
      _tmpDesc = cursor.getString(_cursorIndexOfDesc);
    }
    // Arguments follow the constructor's parameter order, which matches the column order used by
    // the write statements.
    _entity = new FloorMapEntity(_tmpId,_tmpActive,_tmpFloor,_tmpName,_tmpBackgroundLayerImage,_tmpAccessoryLayerImage,_tmpImageHeight,_tmpImageWidth,_tmpScalingFactor,_tmpCalibrationAngle,_tmpOriginCoordinateOnMap,_tmpDesc);
    return _entity;
  }

  @Override
  protected int doDeleteAll(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp;
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected List<FloorMapEntity> doFindAllValid(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      // The list is sized to the cursor's row count up front, so adding rows does not resize it.
      final List<FloorMapEntity> _result = new ArrayList<FloorMapEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FloorMapEntity _item;
        _item = __entityCursorConverter_comSamsungCatchaForegroundDataLocationFloorMapEntity(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public FloorMapEntity getFloorMap(final String building, final String floor) {
    final String _sql = "SELECT * FROM FloorMapEntity WHERE floor IN (SELECT id FROM FloorEntity WHERE slug = ? AND building IN (SELECT id FROM BuildingEntity WHERE slug = ?))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The first placeholder is the floor slug and the second the building slug, the reverse of the
    // parameter order. For example, getFloorMap("b1", "f2") binds "f2" to 1 and "b1" to 2.
    int _argIndex = 1;
    if (floor == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, floor);
    }
    _argIndex = 2;
    if (building == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, building);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor __cursor = DBUtil.query(__db, _statement, false);
    try {
      // Unlike the shared row converter, this lookup throws if an expected column is missing,
      // since SELECT * on this table is expected to return all twelve.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__cursor, "id");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(__cursor, "active");
      final int _cursorIndexOfFloor = CursorUtil.getColumnIndexOrThrow(__cursor, "floor");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(__cursor, "name");
      final int _cursorIndexOfBackgroundLayerImage = CursorUtil.getColumnIndexOrThrow(__cursor, "backgroundLayerImage");
      final int _cursorIndexOfAccessoryLayerImage = CursorUtil.getColumnIndexOrThrow(__cursor, "accessoryLayerImage");
      final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(__cursor, "imageHeight");
      final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(__cursor, "imageWidth");
      final int _cursorIndexOfScalingFactor = CursorUtil.getColumnIndexOrThrow(__cursor, "scalingFactor");
      final int _cursorIndexOfCalibrationAngle = CursorUtil.getColumnIndexOrThrow(__cursor, "calibrationAngle");
      final int _cursorIndexOfOriginCoordinateOnMap = CursorUtil.getColumnIndexOrThrow(__cursor, "originCoordinateOnMap");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(__cursor, "desc");
      final FloorMapEntity _result;
      // Only the first row is read; any further matching rows are ignored.
      if (__cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = __cursor.getInt(_cursorIndexOfId);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = __cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp != 0;
        final int _tmpFloor;
        _tmpFloor = __cursor.getInt(_cursorIndexOfFloor);
        final String _tmpName;
        _tmpName = __cursor.getString(_cursorIndexOfName);
        final String _tmpBackgroundLayerImage;
        _tmpBackgroundLayerImage = __cursor.getString(_cursorIndexOfBackgroundLayerImage);
        final String _tmpAccessoryLayerImage;
        _tmpAccessoryLayerImage = __cursor.getString(_cursorIndexOfAccessoryLayerImage);
        final double _tmpImageHeight;
        _tmpImageHeight = __cursor.getDouble(_cursorIndexOfImageHeight);
        final double _tmpImageWidth;
        _tmpImageWidth = __cursor.getDouble(_cursorIndexOfImageWidth);
        final ScalingFactor _tmpScalingFactor;
        final String _tmp_1;
        _tmp_1 = __cursor.getString(_cursorIndexOfScalingFactor);
        _tmpScalingFactor = __converters.fromListToScalingFactor(_tmp_1);
        final double _tmpCalibrationAngle;
        _tmpCalibrationAngle = __cursor.getDouble(_cursorIndexOfCalibrationAngle);
        final Coordinate _tmpOriginCoordinateOnMap;
        final String _tmp_2;
        _tmp_2 = __cursor.getString(_cursorIndexOfOriginCoordinateOnMap);
        _tmpOriginCoordinateOnMap = __converters.fromJsonToCoordinate(_tmp_2);
        final String _tmpDesc;
        _tmpDesc = __cursor.getString(_cursorIndexOfDesc);
        _result = new FloorMapEntity(_tmpId,_tmpActive,_tmpFloor,_tmpName,_tmpBackgroundLayerImage,_tmpAccessoryLayerImage,_tmpImageHeight,_tmpImageWidth,_tmpScalingFactor,_tmpCalibrationAngle,_tmpOriginCoordinateOnMap,_tmpDesc);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, and both happen even when
      // reading a row throws.
      __cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final FloorMapEntity floorMap) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFloorMapEntity.handle(floorMap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected FloorMapEntity doFind(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final FloorMapEntity _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comSamsungCatchaForegroundDataLocationFloorMapEntity(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void update(final FloorMapEntity updatedFloorMap) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFloorMapEntity.handle(updatedFloorMap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final FloorMapEntity floorMap) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFloorMapEntity.insert(floorMap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final FloorMapEntity... floorMap) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFloorMapEntity.insert(floorMap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
