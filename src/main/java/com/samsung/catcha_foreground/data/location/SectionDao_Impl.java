/*
 * Saves, changes, deletes and reads section rows (id, floor, name, desc) through Room. Adapters
 * built in the constructor bind a SectionEntity for insert-or-replace, for delete by id and for
 * update by id. Each public write runs inside its own transaction on the shared database. Reads
 * turn cursor rows back into SectionEntity objects: the protected hooks use a lenient lookup by
 * column name, and getSections uses a strict lookup to list the sections of one floor, chosen by a
 * building slug and a floor slug.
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
public final class SectionDao_Impl extends SectionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SectionEntity> __insertionAdapterOfSectionEntity;

  private final EntityDeletionOrUpdateAdapter<SectionEntity> __deletionAdapterOfSectionEntity;

  private final EntityDeletionOrUpdateAdapter<SectionEntity> __updateAdapterOfSectionEntity;

  public SectionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE makes inserting an entity with an existing id overwrite that row; a null name or
    // desc is stored as SQL NULL.
    this.__insertionAdapterOfSectionEntity = new EntityInsertionAdapter<SectionEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SectionEntity`(`id`,`floor`,`name`,`desc`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SectionEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getFloor());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getDesc() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDesc());
        }
      }
    };
    // Rows are matched by id alone; the floor, name and desc of the passed entity play no part in
    // the delete.
    this.__deletionAdapterOfSectionEntity = new EntityDeletionOrUpdateAdapter<SectionEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SectionEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SectionEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfSectionEntity = new EntityDeletionOrUpdateAdapter<SectionEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `SectionEntity` SET `id` = ?,`floor` = ?,`name` = ?,`desc` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SectionEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getFloor());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getDesc() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDesc());
        }
        // The id is bound twice, at slot 1 for SET and at slot 5 for WHERE, so an update always
        // targets the entity's own row and keeps its id.
        statement.bindLong(5, entity.getId());
      }
    };
  }

  @Override
  public void insert(final SectionEntity entity) {
    __db.assertNotSuspendingTransaction();
    // The write commits only after setTransactionSuccessful; if the adapter throws, endTransaction
    // in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSectionEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final SectionEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All the varargs entities share one transaction, so a failure on any of them rolls back the
      // whole batch.
      __insertionAdapterOfSectionEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SectionEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSectionEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SectionEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSectionEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected SectionEntity doFind(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      if(_cursor.moveToFirst()) {
        final SectionEntity _result = entityFromCursor(_cursor);
        return _result;
      } else {
        return null;
      }
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected int doDeleteAll(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected List<SectionEntity> doFindAllValid(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final List<SectionEntity> _result = new ArrayList<SectionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SectionEntity _item = entityFromCursor(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Looks up columns by name and falls back to 0 for id and floor and to null for name and desc
  // when a column is absent from the query.
  private SectionEntity entityFromCursor(Cursor _cursor) {
    final int _cursorIndexOfId = _cursor.getColumnIndex("id");
    final int _cursorIndexOfFloor = _cursor.getColumnIndex("floor");
    final int _cursorIndexOfName = _cursor.getColumnIndex("name");
    final int _cursorIndexOfDesc = _cursor.getColumnIndex("desc");
    final int _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = _cursor.getInt(_cursorIndexOfId);
    }
    final int _tmpFloor;
    if (_cursorIndexOfFloor == -1) {
      _tmpFloor = 0;
    } else {
      _tmpFloor = _cursor.getInt(_cursorIndexOfFloor);
    }
    final String _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = _cursor.getString(_cursorIndexOfName);
    }
    final String _tmpDesc;
    if (_cursorIndexOfDesc == -1) {
      _tmpDesc = null;
    } else {
      _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
    }
    final SectionEntity _item = new SectionEntity(_tmpId,_tmpFloor,_tmpName,_tmpDesc);
    return _item;
  }

  @Override
  public List<SectionEntity> getSections(final String buildingSlug, final String floorSlug) {
    final String _sql = "SELECT * FROM SectionEntity WHERE floor IN (SELECT id FROM FloorEntity WHERE slug = ? AND building IN (SELECT id FROM BuildingEntity WHERE slug = ?))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Slots are numbered in the order the placeholders appear in the SQL, so floorSlug fills slot
    // 1 and buildingSlug fills slot 2, the reverse of the parameter order.
    int _argIndex = 1;
    // A null slug is bound as NULL, and in SQL slug = NULL is never true, so a null for either
    // slug makes the query return no sections.
    if (floorSlug == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, floorSlug);
    }
    _argIndex = 2;
    if (buildingSlug == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, buildingSlug);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // getColumnIndexOrThrow makes a missing column fail at once, unlike the lenient defaults in
      // entityFromCursor.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFloor = CursorUtil.getColumnIndexOrThrow(_cursor, "floor");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final List<SectionEntity> _result = new ArrayList<SectionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SectionEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpFloor;
        _tmpFloor = _cursor.getInt(_cursorIndexOfFloor);
        final String _tmpName;
        // name and desc may be NULL in the table, so each is checked with isNull before reading;
        // id and floor are read as ints directly.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDesc;
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _tmpDesc = null;
        } else {
          _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        }
        _item = new SectionEntity(_tmpId,_tmpFloor,_tmpName,_tmpDesc);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled statement is released only after the cursor has been closed, and both steps run
      // even if reading a row throws.
      _statement.release();
    }
  }
}
