/*
 * Persists FloorEntity rows, each tied to a building by its integer building column, and finds
 * floors by the slug of their building. Writes use adapters built once in the constructor over the
 * shared database, each called inside a transaction. getFloor and getFloors turn a building slug
 * into ids with a subquery on BuildingEntity, so their results depend on that table's rows;
 * doFind, doFindAllValid and doDeleteAll run caller-supplied queries with a converter that
 * tolerates missing columns. Cursors are closed and pooled statements released in finally blocks.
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

@SuppressWarnings("unchecked")
public final class FloorDao_Impl extends FloorDao {
  /**
   * Shared by all adapters and queries here; transactions begin and end on this instance.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FloorEntity> __insertionAdapterOfFloorEntity;

  private final EntityDeletionOrUpdateAdapter<FloorEntity> __deletionAdapterOfFloorEntity;

  private final EntityDeletionOrUpdateAdapter<FloorEntity> __updateAdapterOfFloorEntity;

  public FloorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Positions follow id, building, slug, name, desc; building is a plain int bound with
    // bindLong, and each string becomes NULL when null. OR REPLACE overwrites a row with the same
    // id.
    this.__insertionAdapterOfFloorEntity = new EntityInsertionAdapter<FloorEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, FloorEntity value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getBuilding());
        if (value.getSlug() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getSlug());
        }
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        if (value.getDesc() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getDesc());
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FloorEntity`(`id`,`building`,`slug`,`name`,`desc`) VALUES (?,?,?,?,?)";
      }
    };
    // Only the id decides which row is deleted.
    this.__deletionAdapterOfFloorEntity = new EntityDeletionOrUpdateAdapter<FloorEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, FloorEntity value) {
        statement.bindLong(1, value.getId());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `FloorEntity` WHERE `id` = ?";
      }
    };
    // Position 6 repeats the id for the WHERE clause, so the row is matched by id and keeps it
    // while building, slug, name and desc are rewritten; an unknown id changes nothing.
    this.__updateAdapterOfFloorEntity = new EntityDeletionOrUpdateAdapter<FloorEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, FloorEntity value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getBuilding());
        if (value.getSlug() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getSlug());
        }
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        if (value.getDesc() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getDesc());
        }
        statement.bindLong(6, value.getId());
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `FloorEntity` SET `id` = ?,`building` = ?,`slug` = ?,`name` = ?,`desc` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * Absent int columns default to 0 and absent strings to null. Example: a query returning id 5
   * and slug only gives FloorEntity(5, 0, slug, null, null), so building 0 is indistinguishable
   * from a missing building column.
   */
  private FloorEntity __entityCursorConverter___com_samsung_catcha_foreground_data_location_FloorEntity(
      Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfBuilding = cursor.getColumnIndex("building");
    final int _cursorIndexOfSlug = cursor.getColumnIndex("slug");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfDesc = cursor.getColumnIndex("desc");
    final FloorEntity _result;
    final int _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    final int _tmpBuilding;
    if (_cursorIndexOfBuilding == -1) {
      _tmpBuilding = 0;
    } else {
      _tmpBuilding = cursor.getInt(_cursorIndexOfBuilding);
    }
    final String _tmpSlug;
    if (_cursorIndexOfSlug == -1) {
      _tmpSlug = null;
    } else {
      _tmpSlug = cursor.getString(_cursorIndexOfSlug);
    }
    final String _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final String _tmpDesc;
    if (_cursorIndexOfDesc != -1) {
      _tmpDesc = cursor.getString(_cursorIndexOfDesc);
    } else {
      _tmpDesc = null;
    }
    _result = new FloorEntity(_tmpId,_tmpBuilding,_tmpSlug,_tmpName,_tmpDesc);
    return _result;
  }

  /**
   * Returns the first column of the first row as an int, or 0 when no row comes back.
   */
  @Override
  protected int doDeleteAll(SupportSQLiteQuery _internalQuery) {
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false);
    try {
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      }
    } finally {
      _cursor.close();
    }
    return _result;
  }

  /**
   * Each row goes through the tolerant converter; no match gives an empty list, not null.
   */
  @Override
  protected List<FloorEntity> doFindAllValid(SupportSQLiteQuery _internalQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false);
    try {
      final List<FloorEntity> _result = new ArrayList<FloorEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FloorEntity _item = __entityCursorConverter___com_samsung_catcha_foreground_data_location_FloorEntity(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * The SQL lists the floor slug before the building slug, the reverse of the parameter order, so
   * floorSlug goes to position 1 and buildingSlug to 2; swapping them would match the wrong slugs.
   * If several buildings share a slug, a floor of any of them qualifies and only the first row
   * returned is used. A null slug binds NULL, which equals nothing, so the result is null.
   */
  @Override
  public FloorEntity getFloor(String buildingSlug, String floorSlug) {
    final String _sql = "SELECT * FROM FloorEntity WHERE slug = ? AND building IN (SELECT id FROM BuildingEntity WHERE slug = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (floorSlug == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, floorSlug);
    }
    // Position 2 fills the slug in the BuildingEntity subquery.
    _argIndex = 2;
    if (buildingSlug == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, buildingSlug);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBuilding = CursorUtil.getColumnIndexOrThrow(_cursor, "building");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final FloorEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new FloorEntity(_cursor.getInt(_cursorIndexOfId),_cursor.getInt(_cursorIndexOfBuilding),_cursor.getString(_cursorIndexOfSlug),_cursor.getString(_cursorIndexOfName),_cursor.getString(_cursorIndexOfDesc));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every floor whose building id belongs to a building row with this slug. Example: if
   * that slug matches building id 3, every floor row with building = 3 is returned. An unknown or
   * null slug gives an empty list.
   */
  @Override
  public List<FloorEntity> getFloors(String buildingSlug) {
    final String _sql = "SELECT * FROM FloorEntity WHERE building IN (SELECT id FROM BuildingEntity WHERE slug = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (buildingSlug == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, buildingSlug);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBuilding = CursorUtil.getColumnIndexOrThrow(_cursor, "building");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final List<FloorEntity> _result = new ArrayList<FloorEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FloorEntity _item;
        _item = new FloorEntity(_cursor.getInt(_cursorIndexOfId),_cursor.getInt(_cursorIndexOfBuilding),_cursor.getString(_cursorIndexOfSlug),_cursor.getString(_cursorIndexOfName),_cursor.getString(_cursorIndexOfDesc));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The delete commits only if handle returns normally; an exception skips
   * setTransactionSuccessful, so nothing is committed.
   */
  @Override
  public void delete(FloorEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFloorEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Only the first row is converted and any further rows are ignored; an empty result gives null.
   */
  @Override
  protected FloorEntity doFind(SupportSQLiteQuery _internalQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false);
    try {
      final FloorEntity _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter___com_samsung_catcha_foreground_data_location_FloorEntity(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Same transaction pattern as delete, through the update adapter.
   */
  @Override
  public void update(FloorEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFloorEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(FloorEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFloorEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * One transaction covers the whole array, so either all floors are stored or none are; a
   * repeated id leaves the later entity, because of OR REPLACE.
   */
  @Override
  public void insert(FloorEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFloorEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
