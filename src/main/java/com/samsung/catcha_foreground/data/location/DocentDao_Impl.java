/*
 * Stores and reads DocentEntity rows, each holding an id, floor and section number plus
 * audioScript and audio strings, in the DocentEntity table through Room. Insert, update and delete
 * bind an entity through an adapter created once in the constructor and run inside a transaction
 * on the shared database. getDocentsInSection runs fixed SQL filtered by section, while doFind,
 * doFindAllValid and doDeleteAll execute caller-supplied queries and convert rows with a converter
 * that defaults missing columns. All reads check they are not in a suspending transaction and
 * close the cursor in finally.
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
public final class DocentDao_Impl extends DocentDao {
  /**
   * Shared by all adapters and queries here; transactions begin and end on this instance.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DocentEntity> __insertionAdapterOfDocentEntity;

  private final EntityDeletionOrUpdateAdapter<DocentEntity> __deletionAdapterOfDocentEntity;

  private final EntityDeletionOrUpdateAdapter<DocentEntity> __updateAdapterOfDocentEntity;

  public DocentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Floor and section are plain ints bound with bindLong and have no null case; audioScript and
    // audio become NULL when null. Positions follow id, floor, section, audioScript, audio, and OR
    // REPLACE overwrites a row with the same id.
    this.__insertionAdapterOfDocentEntity = new EntityInsertionAdapter<DocentEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, DocentEntity value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getFloor());
        statement.bindLong(3, value.getSection());
        if (value.getAudioScript() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getAudioScript());
        }
        if (value.getAudio() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAudio());
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DocentEntity`(`id`,`floor`,`section`,`audioScript`,`audio`) VALUES (?,?,?,?,?)";
      }
    };
    // Only the id decides which row is deleted.
    this.__deletionAdapterOfDocentEntity = new EntityDeletionOrUpdateAdapter<DocentEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, DocentEntity value) {
        statement.bindLong(1, value.getId());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `DocentEntity` WHERE `id` = ?";
      }
    };
    // Position 6 repeats the id for the WHERE clause, so the row is found by the entity's id and
    // keeps it, while floor, section, audioScript and audio are rewritten; an id with no row
    // updates nothing.
    this.__updateAdapterOfDocentEntity = new EntityDeletionOrUpdateAdapter<DocentEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, DocentEntity value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getFloor());
        statement.bindLong(3, value.getSection());
        if (value.getAudioScript() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getAudioScript());
        }
        if (value.getAudio() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAudio());
        }
        statement.bindLong(6, value.getId());
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DocentEntity` SET `id` = ?,`floor` = ?,`section` = ?,`audioScript` = ?,`audio` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * Absent numeric columns default to 0 and absent strings to null. Example: a query returning
   * only id 4 and section 2 gives DocentEntity(4, 0, 2, null, null), so a floor of 0 here cannot
   * be told apart from a missing floor column.
   */
  private DocentEntity __entityCursorConverter___com_samsung_catcha_foreground_data_location_DocentEntity(
      Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfFloor = cursor.getColumnIndex("floor");
    final int _cursorIndexOfSection = cursor.getColumnIndex("section");
    final int _cursorIndexOfAudioScript = cursor.getColumnIndex("audioScript");
    final int _cursorIndexOfAudio = cursor.getColumnIndex("audio");
    final DocentEntity _result;
    final int _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    final int _tmpFloor;
    if (_cursorIndexOfFloor == -1) {
      _tmpFloor = 0;
    } else {
      _tmpFloor = cursor.getInt(_cursorIndexOfFloor);
    }
    final int _tmpSection;
    if (_cursorIndexOfSection == -1) {
      _tmpSection = 0;
    } else {
      _tmpSection = cursor.getInt(_cursorIndexOfSection);
    }
    final String _tmpAudioScript;
    if (_cursorIndexOfAudioScript == -1) {
      _tmpAudioScript = null;
    } else {
      _tmpAudioScript = cursor.getString(_cursorIndexOfAudioScript);
    }
    final String _tmpAudio;
    if (_cursorIndexOfAudio != -1) {
      _tmpAudio = cursor.getString(_cursorIndexOfAudio);
    } else {
      _tmpAudio = null;
    }
    _result = new DocentEntity(_tmpId,_tmpFloor,_tmpSection,_tmpAudioScript,_tmpAudio);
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
   * Each row goes through the tolerant converter; no match gives an empty list.
   */
  @Override
  protected List<DocentEntity> doFindAllValid(SupportSQLiteQuery _internalQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false);
    try {
      final List<DocentEntity> _result = new ArrayList<DocentEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DocentEntity _item = __entityCursorConverter___com_samsung_catcha_foreground_data_location_DocentEntity(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Only the section column is filtered, so rows on any floor with that section value all come
   * back; no match gives an empty list. Strict column lookup means SELECT * must expose all five
   * columns.
   */
  @Override
  public List<DocentEntity> getDocentsInSection(int section) {
    final String _sql = "SELECT * FROM DocentEntity WHERE section = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, section);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFloor = CursorUtil.getColumnIndexOrThrow(_cursor, "floor");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfAudioScript = CursorUtil.getColumnIndexOrThrow(_cursor, "audioScript");
      final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
      final List<DocentEntity> _result = new ArrayList<DocentEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DocentEntity _item;
        _item = new DocentEntity(_cursor.getInt(_cursorIndexOfId),_cursor.getInt(_cursorIndexOfFloor),_cursor.getInt(_cursorIndexOfSection),_cursor.getString(_cursorIndexOfAudioScript),_cursor.getString(_cursorIndexOfAudio));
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
  public void delete(DocentEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDocentEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Only the first row is converted and any further rows are ignored; an empty result gives null.
   */
  @Override
  protected DocentEntity doFind(SupportSQLiteQuery _internalQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false);
    try {
      final DocentEntity _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter___com_samsung_catcha_foreground_data_location_DocentEntity(_cursor);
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
  public void update(DocentEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDocentEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(DocentEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDocentEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * One transaction covers the whole array, so either all entities are stored or none are. A
   * repeated id in the array leaves the later entity in place, because of OR REPLACE.
   */
  @Override
  public void insert(DocentEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDocentEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
