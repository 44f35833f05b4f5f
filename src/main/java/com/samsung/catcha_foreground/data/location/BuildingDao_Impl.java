/*
 * Maps BuildingEntity objects to and from the BuildingEntity table through Room. Three statement
 * adapters, built once in the constructor over the shared RoomDatabase, bind an entity's fields to
 * positional parameters for insert, delete and update, and each write method runs its adapter
 * inside a transaction. Reads either run fixed SQL (lookup by slug, full listing) with strict
 * column lookup, or run a caller-supplied query through doFind, doFindAllValid and doDeleteAll,
 * which use a converter that tolerates missing columns. Every read first asserts it is not inside
 * a suspending transaction and closes its cursor in a finally block.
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
public final class BuildingDao_Impl extends BuildingDao {
  /**
   * Shared by all adapters and queries here; every transaction in this class begins and ends on
   * this instance.
   */
  private final RoomDatabase __db;

  /**
   * Because the statement is INSERT OR REPLACE, inserting an id that already exists overwrites
   * that row instead of failing.
   */
  private final EntityInsertionAdapter<BuildingEntity> __insertionAdapterOfBuildingEntity;

  private final EntityDeletionOrUpdateAdapter<BuildingEntity> __deletionAdapterOfBuildingEntity;

  private final EntityDeletionOrUpdateAdapter<BuildingEntity> __updateAdapterOfBuildingEntity;

  public BuildingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Positions 1 to 4 follow the column list in createQuery: id, slug, name, desc. Each string is
    // null-checked and sent through bindNull, so a building without a slug, name or desc stores
    // NULL in that column.
    this.__insertionAdapterOfBuildingEntity = new EntityInsertionAdapter<BuildingEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, BuildingEntity value) {
        statement.bindLong(1, value.getId());
        if (value.getSlug() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSlug());
        }
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getDesc() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getDesc());
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BuildingEntity`(`id`,`slug`,`name`,`desc`) VALUES (?,?,?,?)";
      }
    };
    // Only the id is bound, so the other fields of the passed entity play no part in choosing the
    // row to remove.
    this.__deletionAdapterOfBuildingEntity = new EntityDeletionOrUpdateAdapter<BuildingEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, BuildingEntity value) {
        statement.bindLong(1, value.getId());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `BuildingEntity` WHERE `id` = ?";
      }
    };
    // The id is bound twice from the same getter: position 1 for SET and position 5 for WHERE, so
    // the matched row keeps its id and only slug, name and desc are rewritten. An id that matches
    // no row changes nothing, and OR ABORT makes a constraint violation abort the statement.
    this.__updateAdapterOfBuildingEntity = new EntityDeletionOrUpdateAdapter<BuildingEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, BuildingEntity value) {
        statement.bindLong(1, value.getId());
        if (value.getSlug() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSlug());
        }
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getDesc() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getDesc());
        }
        statement.bindLong(5, value.getId());
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `BuildingEntity` SET `id` = ?,`slug` = ?,`name` = ?,`desc` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * Columns are found with getColumnIndex, which gives -1 when a column is absent; an absent id
   * becomes 0 and absent strings become null, so a query that selects only some columns still
   * yields an entity. Example: a query returning just id 7 and name gives BuildingEntity(7, null,
   * name, null).
   */
  private BuildingEntity __entityCursorConverter___com_samsung_catcha_foreground_data_location_BuildingEntity(
      Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfSlug = cursor.getColumnIndex("slug");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfDesc = cursor.getColumnIndex("desc");
    final BuildingEntity _result;
    final int _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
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
    _result = new BuildingEntity(_tmpId,_tmpSlug,_tmpName,_tmpDesc);
    return _result;
  }

  /**
   * Reads the integer in the first column of the first row; if the query returns no rows the
   * result stays 0.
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
   * The list is presized to the cursor's row count and is empty, not null, when nothing matches;
   * rows go through the tolerant converter, so the query may select a subset of columns.
   */
  @Override
  protected List<BuildingEntity> doFindAllValid(SupportSQLiteQuery _internalQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false);
    try {
      final List<BuildingEntity> _result = new ArrayList<BuildingEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BuildingEntity _item = __entityCursorConverter___com_samsung_catcha_foreground_data_location_BuildingEntity(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns the first row whose slug equals the argument, or null when none does. A null slug is
   * bound as NULL, and since slug = NULL is never true in SQL, that call finds no row.
   * getColumnIndexOrThrow fails if any of the four columns is absent.
   */
  @Override
  public BuildingEntity getBuilding(String slug) {
    final String _sql = "SELECT * FROM BuildingEntity WHERE slug = ?";
    // The pooled query object is sized for one argument and is returned to the pool by release in
    // the finally block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (slug == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, slug);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final BuildingEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new BuildingEntity(_cursor.getInt(_cursorIndexOfId),_cursor.getString(_cursorIndexOfSlug),_cursor.getString(_cursorIndexOfName),_cursor.getString(_cursorIndexOfDesc));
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
   * Returns every row; with no ORDER BY the order is whatever SQLite yields, and an empty table
   * gives an empty list.
   */
  @Override
  public List<BuildingEntity> getBuildings() {
    final String _sql = "SELECT * FROM BuildingEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final List<BuildingEntity> _result = new ArrayList<BuildingEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BuildingEntity _item;
        _item = new BuildingEntity(_cursor.getInt(_cursorIndexOfId),_cursor.getString(_cursorIndexOfSlug),_cursor.getString(_cursorIndexOfName),_cursor.getString(_cursorIndexOfDesc));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * setTransactionSuccessful is reached only if handle returns normally, so if it throws,
   * endTransaction ends the transaction without committing the delete.
   */
  @Override
  public void delete(BuildingEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBuildingEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected BuildingEntity doFind(SupportSQLiteQuery _internalQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false);
    try {
      final BuildingEntity _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter___com_samsung_catcha_foreground_data_location_BuildingEntity(_cursor);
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
  public void update(BuildingEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBuildingEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(BuildingEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBuildingEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All entities are written in one transaction, so a failure partway leaves none of them
   * committed. Two entities with the same id in the array leave the later one stored, because of
   * OR REPLACE.
   */
  @Override
  public void insert(BuildingEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBuildingEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
