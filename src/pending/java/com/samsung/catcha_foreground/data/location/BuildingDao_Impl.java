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
 * Room DAO for BuildingEntity. It holds one prepared adapter per kind of write and maps cursor
 * rows back to entities. Every read closes its cursor in a finally block, so a getter that throws
 * does not leak the cursor.
 */
@SuppressWarnings("unchecked")
public final class BuildingDao_Impl extends BuildingDao {
  private final o0_2 __db;

  private final p_2<BuildingEntity> __insertionAdapterOfBuildingEntity;

  private final o_2<BuildingEntity> __deletionAdapterOfBuildingEntity;

  private final o_2<BuildingEntity> __updateAdapterOfBuildingEntity;

  public BuildingDao_Impl(o0_2 __db) {
    this.__db = __db;
    // Bind positions must follow the column list in the INSERT text: id is 1, slug 2, name 3, desc
    // 4. Each nullable string gets its own null branch.
    this.__insertionAdapterOfBuildingEntity = new p_2<BuildingEntity>(__db) {
      @Override
      public void bind(f_2 statement, BuildingEntity value) {
        statement.E(1, value.getId());
        if (value.getSlug() == null) {
          statement.W(2);
        } else {
          statement.l(2, value.getSlug());
        }
        if (value.getName() == null) {
          statement.W(3);
        } else {
          statement.l(3, value.getName());
        }
        if (value.getDesc() == null) {
          statement.W(4);
        } else {
          statement.l(4, value.getDesc());
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE means a row that already has this id is replaced rather than rejected, so
        // insert doubles as an overwrite.
        return "INSERT OR REPLACE INTO `BuildingEntity`(`id`,`slug`,`name`,`desc`) VALUES (?,?,?,?)";
      }
    };
    // Only the id is bound, so a delete matches on id alone and ignores the other fields of the
    // passed entity.
    this.__deletionAdapterOfBuildingEntity = new o_2<BuildingEntity>(__db) {
      @Override
      public void bind(f_2 statement, BuildingEntity value) {
        statement.E(1, value.getId());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `BuildingEntity` WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfBuildingEntity = new o_2<BuildingEntity>(__db) {
      @Override
      public void bind(f_2 statement, BuildingEntity value) {
        statement.E(1, value.getId());
        if (value.getSlug() == null) {
          statement.W(2);
        } else {
          statement.l(2, value.getSlug());
        }
        if (value.getName() == null) {
          statement.W(3);
        } else {
          statement.l(3, value.getName());
        }
        if (value.getDesc() == null) {
          statement.W(4);
        } else {
          statement.l(4, value.getDesc());
        }
        // Position 5 is the WHERE id and gets the same value as position 1. An update therefore
        // never moves a row to a new id, and an entity whose id has no row changes nothing.
        statement.E(5, value.getId());
      }

      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement instead of replacing the other
        // row.
        return "UPDATE OR ABORT `BuildingEntity` SET `id` = ?,`slug` = ?,`name` = ?,`desc` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * Columns are looked up by name because a caller-supplied query may leave some out.
   * Cursor.getColumnIndex returns -1 for an absent column, and the field then falls back to 0 for
   * the int and null for strings.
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

  @Override
  protected int doDeleteAll(e_2 _internalQuery) {
    __db.d();
    int _result = 0;
    final Cursor _cursor = c_2.b(__db, _internalQuery, false);
    try {
      // Only the first column of the first row is read. An empty result returns 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      }
    } finally {
      _cursor.close();
    }
    return _result;
  }

  @Override
  protected List<BuildingEntity> doFindAllValid(e_2 _internalQuery) {
    __db.d();
    final Cursor _cursor = c_2.b(__db, _internalQuery, false);
    try {
      // An empty result gives an empty list, never null.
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

  @Override
  public BuildingEntity getBuilding(String slug) {
    // In SQL, "slug = ?" never matches a row whose slug is NULL. If several rows share a slug,
    // only the first is returned, and null is returned when none match.
    final String _sql = "SELECT * FROM BuildingEntity WHERE slug = ?";
    final r0_2 _statement = r0_2.o(_sql, 1);
    int _argIndex = 1;
    if (slug == null) {
      _statement.W(_argIndex);
    } else {
      _statement.l(_argIndex, slug);
    }
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfSlug = b_2.e(_cursor, "slug");
      final int _cursorIndexOfName = b_2.e(_cursor, "name");
      final int _cursorIndexOfDesc = b_2.e(_cursor, "desc");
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

  @Override
  public List<BuildingEntity> getBuildings() {
    final String _sql = "SELECT * FROM BuildingEntity";
    final r0_2 _statement = r0_2.o(_sql, 0);
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfSlug = b_2.e(_cursor, "slug");
      final int _cursorIndexOfName = b_2.e(_cursor, "name");
      final int _cursorIndexOfDesc = b_2.e(_cursor, "desc");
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

  @Override
  public void delete(BuildingEntity entity) {
    __db.d();
    __db.e();
    try {
      __deletionAdapterOfBuildingEntity.handle(entity);
      // y runs only when handle returns normally. i runs in every case, including when handle
      // throws.
      __db.y();
    } finally {
      __db.i();
    }
  }

  @Override
  protected BuildingEntity doFind(e_2 _internalQuery) {
    __db.d();
    final Cursor _cursor = c_2.b(__db, _internalQuery, false);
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

  @Override
  public void update(BuildingEntity entity) {
    __db.d();
    __db.e();
    try {
      __updateAdapterOfBuildingEntity.handle(entity);
      __db.y();
    } finally {
      __db.i();
    }
  }

  @Override
  public void insert(BuildingEntity entity) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfBuildingEntity.insert(entity);
      __db.y();
    } finally {
      __db.i();
    }
  }

  @Override
  public void insert(BuildingEntity... entities) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfBuildingEntity.insert(entities);
      __db.y();
    } finally {
      __db.i();
    }
  }
}
