/*
 * Saves, changes, deletes and reads section-area rows through Room. The constructor builds three
 * statement adapters that turn a SectionAreaEntity into bound SQL: insert-or-replace, delete by id
 * and update by id. The public write methods wrap each adapter call in a transaction on the shared
 * RoomDatabase. Reads run a query through DBUtil and rebuild each cursor row as an entity.
 * Coordinate fields go through the one Converters instance in both directions, so a Coordinate or
 * a list of them is stored as a JSON text column and parsed back on read. The protected do* hooks
 * run whatever query the caller supplies, while getSectionAreasOnFloorMap builds its own filtered
 * query.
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
public final class SectionAreaDao_Impl extends SectionAreaDao {
  // Database used by every adapter and query here; each public and protected method first calls
  // assertNotSuspendingTransaction on it, so calling these blocking methods inside a suspending
  // transaction throws instead of running.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SectionAreaEntity> __insertionAdapterOfSectionAreaEntity;

  // One Converters instance serves both the bind methods and the cursor readers, so the JSON
  // written for a coordinate column is read back by the matching fromJson method of the same
  // object.
  private final Converters __converters = new Converters();

  private final EntityDeletionOrUpdateAdapter<SectionAreaEntity> __deletionAdapterOfSectionAreaEntity;

  private final EntityDeletionOrUpdateAdapter<SectionAreaEntity> __updateAdapterOfSectionAreaEntity;

  public SectionAreaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter fills its 13 placeholders in the same column order as the INSERT list; OR
    // REPLACE means that inserting an entity whose id already exists overwrites that row instead
    // of failing.
    this.__insertionAdapterOfSectionAreaEntity = new EntityInsertionAdapter<SectionAreaEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SectionAreaEntity`(`id`,`floorMap`,`section`,`polygonCoordinates`,`sectionImage`,`sectionImageCoordinate`,`selectedSectionImage`,`focusedSectionImage`,`text`,`textCoordinate`,`showMissionMarker`,`arMissionMarkerCoordinate`,`sectionVisitMissionMarkerCoordinate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SectionAreaEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getFloorMap());
        statement.bindLong(3, entity.getSection());
        // The polygon list is stored as a single JSON text column; if the converter returns null,
        // the column gets SQL NULL, since bindString is not given a null value.
        final String _tmp = __converters.fromListedCoordinateToJson(entity.getPolygonCoordinates());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        // Plain string columns follow the same rule: a null field is stored as NULL, anything else
        // as text.
        if (entity.getSectionImage() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSectionImage());
        }
        final String _tmp_1 = __converters.fromCoordinateToJson(entity.getSectionImageCoordinate());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
        if (entity.getSelectedSectionImage() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSelectedSectionImage());
        }
        if (entity.getFocusedSectionImage() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getFocusedSectionImage());
        }
        if (entity.getText() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getText());
        }
        final String _tmp_2 = __converters.fromCoordinateToJson(entity.getTextCoordinate());
        if (_tmp_2 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_2);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the read paths turn
        // any non-zero value back into true.
        final int _tmp_3 = entity.getShowMissionMarker() ? 1 : 0;
        statement.bindLong(11, _tmp_3);
        final String _tmp_4 = __converters.fromCoordinateToJson(entity.getArMissionMarkerCoordinate());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_4);
        }
        final String _tmp_5 = __converters.fromCoordinateToJson(entity.getSectionVisitMissionMarkerCoordinate());
        if (_tmp_5 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_5);
        }
      }
    };
    // The delete adapter binds only the id, so the row is matched by primary key alone and every
    // other field of the passed entity is ignored.
    this.__deletionAdapterOfSectionAreaEntity = new EntityDeletionOrUpdateAdapter<SectionAreaEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SectionAreaEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SectionAreaEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    // The update adapter rewrites all 13 columns of the row chosen by the id bound at placeholder
    // 14; OR ABORT makes a constraint conflict fail the statement rather than replace another row.
    this.__updateAdapterOfSectionAreaEntity = new EntityDeletionOrUpdateAdapter<SectionAreaEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `SectionAreaEntity` SET `id` = ?,`floorMap` = ?,`section` = ?,`polygonCoordinates` = ?,`sectionImage` = ?,`sectionImageCoordinate` = ?,`selectedSectionImage` = ?,`focusedSectionImage` = ?,`text` = ?,`textCoordinate` = ?,`showMissionMarker` = ?,`arMissionMarkerCoordinate` = ?,`sectionVisitMissionMarkerCoordinate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SectionAreaEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getFloorMap());
        statement.bindLong(3, entity.getSection());
        final String _tmp = __converters.fromListedCoordinateToJson(entity.getPolygonCoordinates());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        if (entity.getSectionImage() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSectionImage());
        }
        final String _tmp_1 = __converters.fromCoordinateToJson(entity.getSectionImageCoordinate());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
        if (entity.getSelectedSectionImage() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSelectedSectionImage());
        }
        if (entity.getFocusedSectionImage() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getFocusedSectionImage());
        }
        if (entity.getText() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getText());
        }
        final String _tmp_2 = __converters.fromCoordinateToJson(entity.getTextCoordinate());
        if (_tmp_2 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_2);
        }
        final int _tmp_3 = entity.getShowMissionMarker() ? 1 : 0;
        statement.bindLong(11, _tmp_3);
        final String _tmp_4 = __converters.fromCoordinateToJson(entity.getArMissionMarkerCoordinate());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_4);
        }
        final String _tmp_5 = __converters.fromCoordinateToJson(entity.getSectionVisitMissionMarkerCoordinate());
        if (_tmp_5 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_5);
        }
        // The WHERE id is the same value bound at placeholder 1, so an update always targets the
        // entity's own row and cannot move it to a new id.
        statement.bindLong(14, entity.getId());
      }
    };
  }

  @Override
  public void insert(final SectionAreaEntity entity) {
    // beginTransaction and setTransactionSuccessful commit the write; if the adapter throws first,
    // endTransaction in finally runs without the success mark and the transaction is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSectionAreaEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final SectionAreaEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSectionAreaEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SectionAreaEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The delete result is not returned; an entity whose id has no row deletes nothing and
      // raises no error.
      __deletionAdapterOfSectionAreaEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SectionAreaEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose id matches no row changes nothing; unlike insert, update never creates a
      // row.
      __updateAdapterOfSectionAreaEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected SectionAreaEntity doFind(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      if(_cursor.moveToFirst()) {
        final SectionAreaEntity _result = entityFromCursor(_cursor);
        return _result;
      } else {
        return null;
      }
    } finally {
      // The cursor is closed in finally on both the found and the not-found path, and also when
      // entityFromCursor throws.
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
  protected List<SectionAreaEntity> doFindAllValid(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final List<SectionAreaEntity> _result = new ArrayList<SectionAreaEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SectionAreaEntity _item = entityFromCursor(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Reads the cursor's current row by column name, so it works with queries that return the
  // columns in any order or only some of them. A column that is absent (index -1) gives 0 for
  // ints, false for the flag and null for strings and coordinates. For example, a query selecting
  // only id and section yields an entity with floorMap 0, a null polygon and a false
  // showMissionMarker.
  private SectionAreaEntity entityFromCursor(Cursor _cursor) {
    final int _cursorIndexOfId = _cursor.getColumnIndex("id");
    final int _cursorIndexOfFloorMap = _cursor.getColumnIndex("floorMap");
    final int _cursorIndexOfSection = _cursor.getColumnIndex("section");
    final int _cursorIndexOfPolygonCoordinates = _cursor.getColumnIndex("polygonCoordinates");
    final int _cursorIndexOfSectionImage = _cursor.getColumnIndex("sectionImage");
    final int _cursorIndexOfSectionImageCoordinate = _cursor.getColumnIndex("sectionImageCoordinate");
    final int _cursorIndexOfSelectedSectionImage = _cursor.getColumnIndex("selectedSectionImage");
    final int _cursorIndexOfFocusedSectionImage = _cursor.getColumnIndex("focusedSectionImage");
    final int _cursorIndexOfText = _cursor.getColumnIndex("text");
    final int _cursorIndexOfTextCoordinate = _cursor.getColumnIndex("textCoordinate");
    final int _cursorIndexOfShowMissionMarker = _cursor.getColumnIndex("showMissionMarker");
    final int _cursorIndexOfArMissionMarkerCoordinate = _cursor.getColumnIndex("arMissionMarkerCoordinate");
    final int _cursorIndexOfSectionVisitMissionMarkerCoordinate = _cursor.getColumnIndex("sectionVisitMissionMarkerCoordinate");
    final int _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = _cursor.getInt(_cursorIndexOfId);
    }
    final int _tmpFloorMap;
    if (_cursorIndexOfFloorMap == -1) {
      _tmpFloorMap = 0;
    } else {
      _tmpFloorMap = _cursor.getInt(_cursorIndexOfFloorMap);
    }
    final int _tmpSection;
    if (_cursorIndexOfSection == -1) {
      _tmpSection = 0;
    } else {
      _tmpSection = _cursor.getInt(_cursorIndexOfSection);
    }
    final List<Coordinate> _tmpPolygonCoordinates;
    if (_cursorIndexOfPolygonCoordinates == -1) {
      _tmpPolygonCoordinates = null;
    } else {
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfPolygonCoordinates);
      // The column text is passed to the converter exactly as read from the cursor, and the
      // converter's result becomes the polygon list.
      _tmpPolygonCoordinates = __converters.fromJsonToListedCoordinate(_tmp);
    }
    final String _tmpSectionImage;
    if (_cursorIndexOfSectionImage == -1) {
      _tmpSectionImage = null;
    } else {
      _tmpSectionImage = _cursor.getString(_cursorIndexOfSectionImage);
    }
    final Coordinate _tmpSectionImageCoordinate;
    if (_cursorIndexOfSectionImageCoordinate == -1) {
      _tmpSectionImageCoordinate = null;
    } else {
      final String _tmp_1;
      _tmp_1 = _cursor.getString(_cursorIndexOfSectionImageCoordinate);
      _tmpSectionImageCoordinate = __converters.fromJsonToCoordinate(_tmp_1);
    }
    final String _tmpSelectedSectionImage;
    if (_cursorIndexOfSelectedSectionImage == -1) {
      _tmpSelectedSectionImage = null;
    } else {
      _tmpSelectedSectionImage = _cursor.getString(_cursorIndexOfSelectedSectionImage);
    }
    final String _tmpFocusedSectionImage;
    if (_cursorIndexOfFocusedSectionImage == -1) {
      _tmpFocusedSectionImage = null;
    } else {
      _tmpFocusedSectionImage = _cursor.getString(_cursorIndexOfFocusedSectionImage);
    }
    final String _tmpText;
    if (_cursorIndexOfText == -1) {
      _tmpText = null;
    } else {
      _tmpText = _cursor.getString(_cursorIndexOfText);
    }
    final Coordinate _tmpTextCoordinate;
    if (_cursorIndexOfTextCoordinate == -1) {
      _tmpTextCoordinate = null;
    } else {
      final String _tmp_2;
      _tmp_2 = _cursor.getString(_cursorIndexOfTextCoordinate);
      _tmpTextCoordinate = __converters.fromJsonToCoordinate(_tmp_2);
    }
    final boolean _tmpShowMissionMarker;
    if (_cursorIndexOfShowMissionMarker == -1) {
      _tmpShowMissionMarker = false;
    } else {
      final int _tmp_3;
      _tmp_3 = _cursor.getInt(_cursorIndexOfShowMissionMarker);
      // Any non-zero stored value counts as true, matching the 1 and 0 that the bind methods
      // write.
      _tmpShowMissionMarker = _tmp_3 != 0;
    }
    final Coordinate _tmpArMissionMarkerCoordinate;
    if (_cursorIndexOfArMissionMarkerCoordinate == -1) {
      _tmpArMissionMarkerCoordinate = null;
    } else {
      final String _tmp_4;
      _tmp_4 = _cursor.getString(_cursorIndexOfArMissionMarkerCoordinate);
      _tmpArMissionMarkerCoordinate = __converters.fromJsonToCoordinate(_tmp_4);
    }
    final Coordinate _tmpSectionVisitMissionMarkerCoordinate;
    if (_cursorIndexOfSectionVisitMissionMarkerCoordinate == -1) {
      _tmpSectionVisitMissionMarkerCoordinate = null;
    } else {
      final String _tmp_5;
      _tmp_5 = _cursor.getString(_cursorIndexOfSectionVisitMissionMarkerCoordinate);
      _tmpSectionVisitMissionMarkerCoordinate = __converters.fromJsonToCoordinate(_tmp_5);
    }
    // The arguments follow the constructor's parameter order, which is the same column order that
    // the INSERT and UPDATE statements use.
    final SectionAreaEntity _item = new SectionAreaEntity(_tmpId,_tmpFloorMap,_tmpSection,_tmpPolygonCoordinates,_tmpSectionImage,_tmpSectionImageCoordinate,_tmpSelectedSectionImage,_tmpFocusedSectionImage,_tmpText,_tmpTextCoordinate,_tmpShowMissionMarker,_tmpArMissionMarkerCoordinate,_tmpSectionVisitMissionMarkerCoordinate);
    return _item;
  }

  @Override
  public List<SectionAreaEntity> getSectionAreasOnFloorMap(final int floorMapId) {
    final String _sql = "SELECT * FROM SectionAreaEntity WHERE floorMap = ?";
    // acquire takes a pooled query with one argument slot; release in finally hands it back after
    // the cursor is closed, so the statement must not be used after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, floorMapId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Unlike entityFromCursor, this path looks up every column with getColumnIndexOrThrow, so a
      // missing column throws instead of falling back to a default.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFloorMap = CursorUtil.getColumnIndexOrThrow(_cursor, "floorMap");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfPolygonCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "polygonCoordinates");
      final int _cursorIndexOfSectionImage = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionImage");
      final int _cursorIndexOfSectionImageCoordinate = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionImageCoordinate");
      final int _cursorIndexOfSelectedSectionImage = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedSectionImage");
      final int _cursorIndexOfFocusedSectionImage = CursorUtil.getColumnIndexOrThrow(_cursor, "focusedSectionImage");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfTextCoordinate = CursorUtil.getColumnIndexOrThrow(_cursor, "textCoordinate");
      final int _cursorIndexOfShowMissionMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "showMissionMarker");
      final int _cursorIndexOfArMissionMarkerCoordinate = CursorUtil.getColumnIndexOrThrow(_cursor, "arMissionMarkerCoordinate");
      final int _cursorIndexOfSectionVisitMissionMarkerCoordinate = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionVisitMissionMarkerCoordinate");
      // The column indexes are looked up once before the loop and reused for every row.
      final List<SectionAreaEntity> _result = new ArrayList<SectionAreaEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SectionAreaEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpFloorMap;
        _tmpFloorMap = _cursor.getInt(_cursorIndexOfFloorMap);
        final int _tmpSection;
        _tmpSection = _cursor.getInt(_cursorIndexOfSection);
        final List<Coordinate> _tmpPolygonCoordinates;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPolygonCoordinates);
        _tmpPolygonCoordinates = __converters.fromJsonToListedCoordinate(_tmp);
        final String _tmpSectionImage;
        // Plain string columns are checked with isNull before getString, while coordinate columns
        // pass their raw text straight to the converter.
        if (_cursor.isNull(_cursorIndexOfSectionImage)) {
          _tmpSectionImage = null;
        } else {
          _tmpSectionImage = _cursor.getString(_cursorIndexOfSectionImage);
        }
        final Coordinate _tmpSectionImageCoordinate;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSectionImageCoordinate);
        _tmpSectionImageCoordinate = __converters.fromJsonToCoordinate(_tmp_1);
        final String _tmpSelectedSectionImage;
        if (_cursor.isNull(_cursorIndexOfSelectedSectionImage)) {
          _tmpSelectedSectionImage = null;
        } else {
          _tmpSelectedSectionImage = _cursor.getString(_cursorIndexOfSelectedSectionImage);
        }
        final String _tmpFocusedSectionImage;
        if (_cursor.isNull(_cursorIndexOfFocusedSectionImage)) {
          _tmpFocusedSectionImage = null;
        } else {
          _tmpFocusedSectionImage = _cursor.getString(_cursorIndexOfFocusedSectionImage);
        }
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        final Coordinate _tmpTextCoordinate;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTextCoordinate);
        _tmpTextCoordinate = __converters.fromJsonToCoordinate(_tmp_2);
        final boolean _tmpShowMissionMarker;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowMissionMarker);
        // Any non-zero stored value gives true, the same rule as in entityFromCursor.
        _tmpShowMissionMarker = _tmp_3 != 0;
        final Coordinate _tmpArMissionMarkerCoordinate;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfArMissionMarkerCoordinate);
        _tmpArMissionMarkerCoordinate = __converters.fromJsonToCoordinate(_tmp_4);
        final Coordinate _tmpSectionVisitMissionMarkerCoordinate;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfSectionVisitMissionMarkerCoordinate);
        _tmpSectionVisitMissionMarkerCoordinate = __converters.fromJsonToCoordinate(_tmp_5);
        _item = new SectionAreaEntity(_tmpId,_tmpFloorMap,_tmpSection,_tmpPolygonCoordinates,_tmpSectionImage,_tmpSectionImageCoordinate,_tmpSelectedSectionImage,_tmpFocusedSectionImage,_tmpText,_tmpTextCoordinate,_tmpShowMissionMarker,_tmpArMissionMarkerCoordinate,_tmpSectionVisitMissionMarkerCoordinate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
