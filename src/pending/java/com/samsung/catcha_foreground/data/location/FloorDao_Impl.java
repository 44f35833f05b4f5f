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
 * Room DAO for FloorEntity. Its building column is matched against BuildingEntity ids in the
 * slug-based lookups below.
 */
@SuppressWarnings("unchecked")
public final class FloorDao_Impl extends FloorDao {
  private final o0_2 __db;

  private final p_2<FloorEntity> __insertionAdapterOfFloorEntity;

  private final o_2<FloorEntity> __deletionAdapterOfFloorEntity;

  private final o_2<FloorEntity> __updateAdapterOfFloorEntity;

  public FloorDao_Impl(o0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfFloorEntity = new p_2<FloorEntity>(__db) {
      @Override
      public void bind(f_2 statement, FloorEntity value) {
        // Positions 1 to 5 must follow the INSERT column list. id and building are ints and always
        // bound, and the three strings take a null branch.
        statement.E(1, value.getId());
        statement.E(2, value.getBuilding());
        if (value.getSlug() == null) {
          statement.W(3);
        } else {
          statement.l(3, value.getSlug());
        }
        if (value.getName() == null) {
          statement.W(4);
        } else {
          statement.l(4, value.getName());
        }
        if (value.getDesc() == null) {
          statement.W(5);
        } else {
          statement.l(5, value.getDesc());
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that already has this id instead of rejecting the insert.
        return "INSERT OR REPLACE INTO `FloorEntity`(`id`,`building`,`slug`,`name`,`desc`) VALUES (?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfFloorEntity = new o_2<FloorEntity>(__db) {
      @Override
      public void bind(f_2 statement, FloorEntity value) {
        // Delete matches on id alone, so building, slug and the text fields are ignored.
        statement.E(1, value.getId());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `FloorEntity` WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfFloorEntity = new o_2<FloorEntity>(__db) {
      @Override
      public void bind(f_2 statement, FloorEntity value) {
        statement.E(1, value.getId());
        statement.E(2, value.getBuilding());
        if (value.getSlug() == null) {
          statement.W(3);
        } else {
          statement.l(3, value.getSlug());
        }
        if (value.getName() == null) {
          statement.W(4);
        } else {
          statement.l(4, value.getName());
        }
        if (value.getDesc() == null) {
          statement.W(5);
        } else {
          statement.l(5, value.getDesc());
        }
        // Position 6 feeds WHERE id with the same value as position 1, so an update keeps the
        // row's id.
        statement.E(6, value.getId());
      }

      @Override
      public String createQuery() {
        // OR ABORT fails the statement on a constraint conflict rather than replacing the other
        // row.
        return "UPDATE OR ABORT `FloorEntity` SET `id` = ?,`building` = ?,`slug` = ?,`name` = ?,`desc` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * Columns absent from a caller-supplied query fall back to 0 for id and building and to null for
   * the strings. A missing building column thus reads as building 0.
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
  protected List<FloorEntity> doFindAllValid(e_2 _internalQuery) {
    __db.d();
    final Cursor _cursor = c_2.b(__db, _internalQuery, false);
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

  @Override
  public FloorEntity getFloor(String floorSlug, String buildingSlug) {
    // floorSlug binds at position 1 because its ? comes first in the text. If several buildings
    // share buildingSlug, floors of any of them qualify, and only the first matching row is
    // returned, or null.
    final String _sql = "SELECT * FROM FloorEntity WHERE slug = ? AND building IN (SELECT id FROM BuildingEntity WHERE slug = ?)";
    final r0_2 _statement = r0_2.o(_sql, 2);
    int _argIndex = 1;
    if (floorSlug == null) {
      _statement.W(_argIndex);
    } else {
      _statement.l(_argIndex, floorSlug);
    }
    // buildingSlug feeds the subquery's ?, which is the second placeholder.
    _argIndex = 2;
    if (buildingSlug == null) {
      _statement.W(_argIndex);
    } else {
      _statement.l(_argIndex, buildingSlug);
    }
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfBuilding = b_2.e(_cursor, "building");
      final int _cursorIndexOfSlug = b_2.e(_cursor, "slug");
      final int _cursorIndexOfName = b_2.e(_cursor, "name");
      final int _cursorIndexOfDesc = b_2.e(_cursor, "desc");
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

  @Override
  public List<FloorEntity> getFloors(String buildingSlug) {
    // An unknown buildingSlug makes the subquery empty, so the result is an empty list rather than
    // null. Equality never matches a NULL slug.
    final String _sql = "SELECT * FROM FloorEntity WHERE building IN (SELECT id FROM BuildingEntity WHERE slug = ?)";
    final r0_2 _statement = r0_2.o(_sql, 1);
    int _argIndex = 1;
    if (buildingSlug == null) {
      _statement.W(_argIndex);
    } else {
      _statement.l(_argIndex, buildingSlug);
    }
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfBuilding = b_2.e(_cursor, "building");
      final int _cursorIndexOfSlug = b_2.e(_cursor, "slug");
      final int _cursorIndexOfName = b_2.e(_cursor, "name");
      final int _cursorIndexOfDesc = b_2.e(_cursor, "desc");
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

  @Override
  public void delete(FloorEntity entity) {
    __db.d();
    __db.e();
    try {
      __deletionAdapterOfFloorEntity.handle(entity);
      // y runs only if handle returns normally, and i runs in every case.
      __db.y();
    } finally {
      __db.i();
    }
  }

  @Override
  protected FloorEntity doFind(e_2 _internalQuery) {
    __db.d();
    final Cursor _cursor = c_2.b(__db, _internalQuery, false);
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

  @Override
  public void update(FloorEntity entity) {
    __db.d();
    __db.e();
    try {
      __updateAdapterOfFloorEntity.handle(entity);
      __db.y();
    } finally {
      __db.i();
    }
  }

  @Override
  public void insert(FloorEntity entity) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfFloorEntity.insert(entity);
      __db.y();
    } finally {
      __db.i();
    }
  }

  @Override
  public void insert(FloorEntity... entities) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfFloorEntity.insert(entities);
      __db.y();
    } finally {
      __db.i();
    }
  }
}
