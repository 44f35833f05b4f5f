package com.samsung.catcha_foreground.data.location;

import a1.e_2;
import a1.f_2;

import android.database.Cursor;

import androidx.room.o0_2;
import androidx.room.o_2;
import androidx.room.p_2;
import androidx.room.r0_2;

import java.util.ArrayList;
import java.util.List;

import z0.b_2;
import z0.c_2;

/**
 * Room DAO for DocentEntity, with the same layout as the other location DAOs: one adapter per kind
 * of write, and cursors closed in finally.
 */
@SuppressWarnings("unchecked")
public final class DocentDao_Impl extends DocentDao {
  private final o0_2 __db;

  private final p_2<DocentEntity> __insertionAdapterOfDocentEntity;

  private final o_2<DocentEntity> __deletionAdapterOfDocentEntity;

  private final o_2<DocentEntity> __updateAdapterOfDocentEntity;

  public DocentDao_Impl(o0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfDocentEntity = new p_2<DocentEntity>(__db) {
      @Override
      public void bind(f_2 statement, DocentEntity value) {
        // floor and section are ints and are always bound. Only audioScript and audio have a null
        // branch. Positions 1 to 5 follow the INSERT column list.
        statement.E(1, value.getId());
        statement.E(2, value.getFloor());
        statement.E(3, value.getSection());
        if (value.getAudioScript() == null) {
          statement.W(4);
        } else {
          statement.l(4, value.getAudioScript());
        }
        if (value.getAudio() == null) {
          statement.W(5);
        } else {
          statement.l(5, value.getAudio());
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that already has this id instead of rejecting the insert.
        return "INSERT OR REPLACE INTO `DocentEntity`(`id`,`floor`,`section`,`audioScript`,`audio`) VALUES (?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfDocentEntity = new o_2<DocentEntity>(__db) {
      @Override
      public void bind(f_2 statement, DocentEntity value) {
        // Delete matches on id alone.
        statement.E(1, value.getId());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `DocentEntity` WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfDocentEntity = new o_2<DocentEntity>(__db) {
      @Override
      public void bind(f_2 statement, DocentEntity value) {
        statement.E(1, value.getId());
        statement.E(2, value.getFloor());
        statement.E(3, value.getSection());
        if (value.getAudioScript() == null) {
          statement.W(4);
        } else {
          statement.l(4, value.getAudioScript());
        }
        if (value.getAudio() == null) {
          statement.W(5);
        } else {
          statement.l(5, value.getAudio());
        }
        // Position 6 repeats the id for the WHERE clause, so the id itself is never changed by an
        // update.
        statement.E(6, value.getId());
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DocentEntity` SET `id` = ?,`floor` = ?,`section` = ?,`audioScript` = ?,`audio` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * A column absent from a caller-supplied query reads as 0 for id, floor and section, and as null
   * for the two strings.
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

  @Override
  protected int doDeleteAll(e_2 _internalQuery) {
    __db.d();
    int _result = 0;
    final Cursor _cursor = c_2.b(__db, _internalQuery, false);
    try {
      if(_cursor.moveToFirst()) {
        // Only the first column of the first row is read, and an empty result gives 0.
        _result = _cursor.getInt(0);
      }
    } finally {
      _cursor.close();
    }
    return _result;
  }

  @Override
  protected List<DocentEntity> doFindAllValid(e_2 _internalQuery) {
    __db.d();
    final Cursor _cursor = c_2.b(__db, _internalQuery, false);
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

  @Override
  public List<DocentEntity> getDocentsInSection(int section) {
    // Returns every docent whose section equals the argument. The query sets no order, and an
    // empty list is returned when none match.
    final String _sql = "SELECT * FROM DocentEntity WHERE section = ?";
    final r0_2 _statement = r0_2.o(_sql, 1);
    int _argIndex = 1;
    _statement.E(_argIndex, section);
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfFloor = b_2.e(_cursor, "floor");
      final int _cursorIndexOfSection = b_2.e(_cursor, "section");
      final int _cursorIndexOfAudioScript = b_2.e(_cursor, "audioScript");
      final int _cursorIndexOfAudio = b_2.e(_cursor, "audio");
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

  @Override
  public void delete(DocentEntity entity) {
    __db.d();
    __db.e();
    try {
      __deletionAdapterOfDocentEntity.handle(entity);
      // y is reached only if handle does not throw, and i runs either way.
      __db.y();
    } finally {
      __db.i();
    }
  }

  @Override
  protected DocentEntity doFind(e_2 _internalQuery) {
    __db.d();
    final Cursor _cursor = c_2.b(__db, _internalQuery, false);
    try {
      final DocentEntity _result;
      // Only the first row is converted, and null is returned when there is none.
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

  @Override
  public void update(DocentEntity entity) {
    __db.d();
    __db.e();
    try {
      __updateAdapterOfDocentEntity.handle(entity);
      __db.y();
    } finally {
      __db.i();
    }
  }

  @Override
  public void insert(DocentEntity entity) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfDocentEntity.insert(entity);
      __db.y();
    } finally {
      __db.i();
    }
  }

  @Override
  public void insert(DocentEntity... entities) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfDocentEntity.insert(entities);
      __db.y();
    } finally {
      __db.i();
    }
  }
}
