/*
 * Stores and reads AdData rows in the splash_ads table. Each public method holds its SQL text and
 * hands a private helper a connection from performBlocking, and the helper prepares, binds, steps
 * and closes one statement. Writes go through insertAdapter, which binds the eleven fields in
 * insert-column order. The three readers find columns by name and rebuild AdData with the same
 * field order, turning SQL NULL back into null. displayType is stored as text by adTypeToString
 * and turned back by decodeAdType, so the two must always agree.
 */
package app.ads

import app.ads.SplashAdDao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import kotlin.reflect.KClass
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.config.AdType
import app.entity.AdData

/**
 * Room DAO for splash_ads. Writes use performBlocking with isReadOnly = false and inTransaction =
 * true. Reads use a read-only connection without a transaction.
 */
class SplashAdDaoImpl(__db: RoomDatabase) : SplashAdDao {

  /**
   * This is the only database handle. Every public method passes it to performBlocking, which
   * supplies the connection that the private helpers use.
   */
  private val database: RoomDatabase = __db
  /**
   * This one adapter is used only by insertAllInTransaction. Its insert(connection, list) runs the
   * createQuery SQL and uses bind to fill the placeholders for each AdData in the list.
   */
  private val insertAdapter: EntityInsertAdapter<AdData> = object : EntityInsertAdapter<AdData>() {
    override fun createQuery(): String {
        // OR REPLACE overwrites a conflicting stored row with all eleven columns of the new one.
        // Positions 1 to 11 in bind follow this column order, so reordering one side alone writes
        // values into the wrong columns.
        return "INSERT OR REPLACE INTO `splash_ads` (`id`,`displayType`,`playTime`,`animationTime`,`headerImageName`,`contentImageName`,`footerImageName`,`version`,`startDate`,`endDate`,`bgColor`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"
    }

    override fun bind(statement: SQLiteStatement, entity: AdData) {
        val _tmpId: Int = entity.id
        // SQLiteStatement binds integers only as Long, so the Int is widened here and narrowed
        // again by getLong().toInt() in the readers. An id of 7 is stored as 7L and read back as
        // 7.
        statement.bindLong(1, _tmpId.toLong())
        // Stored as the constant's name, which is the exact string decodeAdType reads back.
        val _tmpDisplayType: String = adTypeToString(entity.displayType)
        statement.bindText(2, _tmpDisplayType)
        // Nullable fields are stored as SQL NULL, so the readers' isNull checks give back null
        // rather than 0 or an empty string.
        if (entity.playTime == null) {
            statement.bindNull(3)
        } else {
            statement.bindLong(3, entity.playTime.toLong())
        }
        if (entity.animationTime == null) {
            statement.bindNull(4)
        } else {
            statement.bindLong(4, entity.animationTime.toLong())
        }
        if (entity.headerImageName == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, entity.headerImageName)
        }
        if (entity.contentImageName == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, entity.contentImageName)
        }
        if (entity.footerImageName == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, entity.footerImageName)
        }
        // version is never null and is always bound. Together with id, it selects the row in
        // getSplashAd and deleteSplashAd.
        statement.bindLong(8, entity.version.toLong())
        if (entity.startDate == null) {
            statement.bindNull(9)
        } else {
            statement.bindText(9, entity.startDate)
        }
        if (entity.endDate == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, entity.endDate)
        }
        // bgColor is stored exactly as given. Nothing here checks its format, so readers get back
        // the same text or null.
        if (entity.bgColor == null) {
            statement.bindNull(11)
        } else {
            statement.bindText(11, entity.bgColor)
        }
    }
  }

  /**
   * The comparison is strict, so an ad whose endDate equals currDate is not returned yet. It is
   * returned once currDate sorts after it.
   */
  override fun getExpiredSplashAds(currDate: String): List<AdData> {
    // Text comparison, so an ad whose endDate is NULL never matches. Dates order correctly only if
    // they share one sortable format.
    val _sql: String = "SELECT * FROM splash_ads WHERE endDate < ?"
    // Returns an empty list when no row has expired. Rows are built by queryExpiredSplashAds in
    // the same way as in getAllSplashAds.
    return performBlocking(this.database, true, false) { _connection ->
      queryExpiredSplashAds(_sql, currDate, _connection)
    }
  }

  /**
   * Removes every row whatever its id or version. deleteSplashAd is the narrower delete, keyed by
   * that pair.
   */
  override fun deleteAll() {
    val _sql: String = "DELETE FROM splash_ads"
    // Runs inside a transaction. Deleting from an empty table is not an error.
    return performBlocking(this.database, false, true) { _connection ->
      deleteAllStatement(_sql, _connection)
      Unit
    }
  }

  /**
   * There is no ORDER BY, so the list order is whatever SQLite returns. Callers should not rely on
   * insertion order.
   */
  override fun getAllSplashAds(): List<AdData> {
    val _sql: String = "SELECT * FROM splash_ads"
    return performBlocking(this.database, true, false) { _connection ->
      queryAllSplashAds(_sql, _connection)
    }
  }

  /**
   * Returns null when no row matches. If several rows match, only the first one stepped is
   * returned.
   */
  override fun getSplashAd(id: Int, version: Int): AdData? {
    // Both values must match. If the table holds id 3 with version 1, a call with id 3 and version
    // 2 returns null.
    val _sql: String = "SELECT * FROM splash_ads WHERE id = ? AND version = ?"
    return performBlocking(this.database, true, false) { _connection ->
      querySplashAd(_sql, id, version, _connection)
    }
  }

  /**
   * A call that matches no row is not an error. The method returns Unit, so the caller cannot tell
   * whether a row was removed.
   */
  override fun deleteSplashAd(id: Int, version: Int) {
    val _sql: String = "DELETE FROM splash_ads WHERE id = ? AND version = ?"
    return performBlocking(this.database, false, true) { _connection ->
      deleteAdStatement(_sql, id, version, _connection)
      Unit
    }
  }

  /**
   * Because of OR REPLACE, an element that conflicts with a stored row, or with an earlier element
   * in this list, replaces it, so the later one wins. An empty list opens and commits a
   * transaction with no inserts.
   */
  override fun insertSplashAds(splashAdList: List<AdData>) {
    // One transaction covers the whole list, so an exception partway through leaves none of it
    // stored.
    return performBlocking(this.database, false, true) { connection ->
      insertAllInTransaction(splashAdList, connection)
      Unit
    }
  }

  /**
   * The when must stay exhaustive because _tmp has to be definitely assigned, so adding an AdType
   * constant without a branch fails to compile.
   */
  private fun adTypeToString(adType: AdType): String {
    val _tmp: String
    when (adType) {
      // For example, AdType.FullscreenAd becomes the text FullscreenAd, which bind writes into
      // column 2.
      AdType.NoAd -> _tmp = "NoAd"
      AdType.FlexibleSizeAd -> _tmp = "FlexibleSizeAd"
      AdType.FixedSizeAd -> _tmp = "FixedSizeAd"
      AdType.FullscreenAd -> _tmp = "FullscreenAd"
    }
    return _tmp
  }

  /**
   * This is an exact, case-sensitive match on the names written by adTypeToString. Any other
   * stored text throws IllegalArgumentException, which aborts the whole read and not just that
   * row. Renaming a constant therefore breaks every row already stored under the old name.
   */
  private fun decodeAdType(value_: String): AdType {
    // The checks run in order and the first exact match returns. A text such as fullscreenAd, with
    // a lowercase first letter, matches none of them and reaches the throw.
    if (value_ == "NoAd") {
              return AdType.NoAd
    }
    if (value_ == "FlexibleSizeAd") {
              return AdType.FlexibleSizeAd
    }
    if (value_ == "FixedSizeAd") {
              return AdType.FixedSizeAd
    }
    if (value_ == "FullscreenAd") {
              return AdType.FullscreenAd
    }
    // The message includes the stored text. The exception passes through the reader's finally,
    // which closes the statement, and on out of performBlocking to the caller.
    throw IllegalArgumentException("Can't convert value to enum, unknown value: " + value_)
  }

  /**
   * A single step runs the DELETE. Its Boolean result is ignored because a DELETE yields no result
   * rows.
   */
  private fun deleteAllStatement(_sql: String, _connection: SQLiteConnection) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * id binds to index 1 and version to index 2, matching the order of the placeholders in the SQL.
   * Swapping them would delete the row whose id equals the given version.
   */
  private fun deleteAdStatement(
    _sql: String,
    id: Int,
    version: Int,
    _connection: SQLiteConnection
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, version.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Builds one AdData per row of the result. A failure on any row discards the rows already
   * collected, because the exception leaves before the return.
   */
  private fun queryAllSplashAds(_sql: String, _connection: SQLiteConnection): List<AdData> {
    // The statement is closed in finally, so it is released even when step or decodeAdType throws.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Columns are looked up by name because SELECT * gives no fixed order. A missing column
      // throws before any row is read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDisplayType: Int = getColumnIndexOrThrow(_stmt, "displayType")
      val _columnIndexOfPlayTime: Int = getColumnIndexOrThrow(_stmt, "playTime")
      val _columnIndexOfAnimationTime: Int = getColumnIndexOrThrow(_stmt, "animationTime")
      val _columnIndexOfHeaderImageName: Int = getColumnIndexOrThrow(_stmt, "headerImageName")
      val _columnIndexOfContentImageName: Int = getColumnIndexOrThrow(_stmt, "contentImageName")
      val _columnIndexOfFooterImageName: Int = getColumnIndexOrThrow(_stmt, "footerImageName")
      val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
      val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
      val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
      val _columnIndexOfBgColor: Int = getColumnIndexOrThrow(_stmt, "bgColor")
      // Left empty when the table has no rows.
      val _result: MutableList<AdData> = mutableListOf()
      // step returns true while a row is positioned and false once the rows run out, which ends
      // the loop.
      while (_stmt.step()) {
        val _item: AdData
        val _tmpId: Int
        // Int values are bound widened to Long, so narrowing back is lossless for rows written
        // here. A stored value outside the Int range would be truncated by toInt.
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpDisplayType: AdType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfDisplayType)
        // An unknown displayType text throws here, so a single bad row makes the whole read fail.
        _tmpDisplayType = decodeAdType(_tmp)
        val _tmpPlayTime: Int?
        if (_stmt.isNull(_columnIndexOfPlayTime)) {
          _tmpPlayTime = null
        } else {
          _tmpPlayTime = _stmt.getLong(_columnIndexOfPlayTime).toInt()
        }
        val _tmpAnimationTime: Int?
        if (_stmt.isNull(_columnIndexOfAnimationTime)) {
          _tmpAnimationTime = null
        } else {
          _tmpAnimationTime = _stmt.getLong(_columnIndexOfAnimationTime).toInt()
        }
        val _tmpHeaderImageName: String?
        if (_stmt.isNull(_columnIndexOfHeaderImageName)) {
          _tmpHeaderImageName = null
        } else {
          _tmpHeaderImageName = _stmt.getText(_columnIndexOfHeaderImageName)
        }
        val _tmpContentImageName: String?
        if (_stmt.isNull(_columnIndexOfContentImageName)) {
          _tmpContentImageName = null
        } else {
          _tmpContentImageName = _stmt.getText(_columnIndexOfContentImageName)
        }
        val _tmpFooterImageName: String?
        if (_stmt.isNull(_columnIndexOfFooterImageName)) {
          _tmpFooterImageName = null
        } else {
          _tmpFooterImageName = _stmt.getText(_columnIndexOfFooterImageName)
        }
        val _tmpVersion: Int
        // There is no isNull check here because bind always writes version. A NULL stored by some
        // other writer would be read as 0.
        _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
        val _tmpStartDate: String?
        if (_stmt.isNull(_columnIndexOfStartDate)) {
          _tmpStartDate = null
        } else {
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
        }
        val _tmpEndDate: String?
        if (_stmt.isNull(_columnIndexOfEndDate)) {
          _tmpEndDate = null
        } else {
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
        }
        val _tmpBgColor: String?
        if (_stmt.isNull(_columnIndexOfBgColor)) {
          _tmpBgColor = null
        } else {
          _tmpBgColor = _stmt.getText(_columnIndexOfBgColor)
        }
        // Arguments are positional and follow the insert column order. Swapping two of the String?
        // values would still compile but put them in the wrong fields.
        _item =
            AdData(_tmpId, _tmpDisplayType, _tmpPlayTime, _tmpAnimationTime, _tmpHeaderImageName, _tmpContentImageName, _tmpFooterImageName, _tmpVersion, _tmpStartDate, _tmpEndDate, _tmpBgColor)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps rows exactly as queryAllSplashAds does, except that currDate is bound first. Any change
   * to the row mapping must be made in all three readers.
   */
  private fun queryExpiredSplashAds(
    _sql: String,
    currDate: String,
    _connection: SQLiteConnection
  ): List<AdData> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // currDate fills the only placeholder, the one in endDate < ?.
      _stmt.bindText(_argIndex, currDate)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDisplayType: Int = getColumnIndexOrThrow(_stmt, "displayType")
      val _columnIndexOfPlayTime: Int = getColumnIndexOrThrow(_stmt, "playTime")
      val _columnIndexOfAnimationTime: Int = getColumnIndexOrThrow(_stmt, "animationTime")
      val _columnIndexOfHeaderImageName: Int = getColumnIndexOrThrow(_stmt, "headerImageName")
      val _columnIndexOfContentImageName: Int = getColumnIndexOrThrow(_stmt, "contentImageName")
      val _columnIndexOfFooterImageName: Int = getColumnIndexOrThrow(_stmt, "footerImageName")
      val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
      val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
      val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
      val _columnIndexOfBgColor: Int = getColumnIndexOrThrow(_stmt, "bgColor")
      val _result: MutableList<AdData> = mutableListOf()
      while (_stmt.step()) {
        val _item: AdData
        val _tmpId: Int
        // Narrowing id back to Int is lossless for rows that bind wrote, as in the other readers.
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpDisplayType: AdType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfDisplayType)
        _tmpDisplayType = decodeAdType(_tmp)
        val _tmpPlayTime: Int?
        if (_stmt.isNull(_columnIndexOfPlayTime)) {
          _tmpPlayTime = null
        } else {
          _tmpPlayTime = _stmt.getLong(_columnIndexOfPlayTime).toInt()
        }
        val _tmpAnimationTime: Int?
        if (_stmt.isNull(_columnIndexOfAnimationTime)) {
          _tmpAnimationTime = null
        } else {
          _tmpAnimationTime = _stmt.getLong(_columnIndexOfAnimationTime).toInt()
        }
        val _tmpHeaderImageName: String?
        if (_stmt.isNull(_columnIndexOfHeaderImageName)) {
          _tmpHeaderImageName = null
        } else {
          _tmpHeaderImageName = _stmt.getText(_columnIndexOfHeaderImageName)
        }
        val _tmpContentImageName: String?
        if (_stmt.isNull(_columnIndexOfContentImageName)) {
          _tmpContentImageName = null
        } else {
          _tmpContentImageName = _stmt.getText(_columnIndexOfContentImageName)
        }
        val _tmpFooterImageName: String?
        if (_stmt.isNull(_columnIndexOfFooterImageName)) {
          _tmpFooterImageName = null
        } else {
          _tmpFooterImageName = _stmt.getText(_columnIndexOfFooterImageName)
        }
        val _tmpVersion: Int
        _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
        val _tmpStartDate: String?
        if (_stmt.isNull(_columnIndexOfStartDate)) {
          _tmpStartDate = null
        } else {
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
        }
        val _tmpEndDate: String?
        if (_stmt.isNull(_columnIndexOfEndDate)) {
          _tmpEndDate = null
        } else {
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
        }
        val _tmpBgColor: String?
        if (_stmt.isNull(_columnIndexOfBgColor)) {
          _tmpBgColor = null
        } else {
          _tmpBgColor = _stmt.getText(_columnIndexOfBgColor)
        }
        // These arguments use the same positional order as in queryAllSplashAds and in the insert
        // columns.
        _item =
            AdData(_tmpId, _tmpDisplayType, _tmpPlayTime, _tmpAnimationTime, _tmpHeaderImageName, _tmpContentImageName, _tmpFooterImageName, _tmpVersion, _tmpStartDate, _tmpEndDate, _tmpBgColor)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads at most one row for the id and version pair and maps it the same way the list readers
   * do.
   */
  private fun querySplashAd(
    _sql: String,
    id: Int,
    version: Int,
    _connection: SQLiteConnection
  ): AdData? {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, version.toLong())
      // Column indices are resolved before step, so a missing column throws even when no row would
      // match.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDisplayType: Int = getColumnIndexOrThrow(_stmt, "displayType")
      val _columnIndexOfPlayTime: Int = getColumnIndexOrThrow(_stmt, "playTime")
      val _columnIndexOfAnimationTime: Int = getColumnIndexOrThrow(_stmt, "animationTime")
      val _columnIndexOfHeaderImageName: Int = getColumnIndexOrThrow(_stmt, "headerImageName")
      val _columnIndexOfContentImageName: Int = getColumnIndexOrThrow(_stmt, "contentImageName")
      val _columnIndexOfFooterImageName: Int = getColumnIndexOrThrow(_stmt, "footerImageName")
      val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
      val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
      val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
      val _columnIndexOfBgColor: Int = getColumnIndexOrThrow(_stmt, "bgColor")
      val _result: AdData?
      if (_stmt.step()) {
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpDisplayType: AdType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfDisplayType)
        _tmpDisplayType = decodeAdType(_tmp)
        val _tmpPlayTime: Int?
        if (_stmt.isNull(_columnIndexOfPlayTime)) {
          _tmpPlayTime = null
        } else {
          _tmpPlayTime = _stmt.getLong(_columnIndexOfPlayTime).toInt()
        }
        val _tmpAnimationTime: Int?
        if (_stmt.isNull(_columnIndexOfAnimationTime)) {
          _tmpAnimationTime = null
        } else {
          _tmpAnimationTime = _stmt.getLong(_columnIndexOfAnimationTime).toInt()
        }
        val _tmpHeaderImageName: String?
        if (_stmt.isNull(_columnIndexOfHeaderImageName)) {
          _tmpHeaderImageName = null
        } else {
          _tmpHeaderImageName = _stmt.getText(_columnIndexOfHeaderImageName)
        }
        val _tmpContentImageName: String?
        if (_stmt.isNull(_columnIndexOfContentImageName)) {
          _tmpContentImageName = null
        } else {
          _tmpContentImageName = _stmt.getText(_columnIndexOfContentImageName)
        }
        val _tmpFooterImageName: String?
        if (_stmt.isNull(_columnIndexOfFooterImageName)) {
          _tmpFooterImageName = null
        } else {
          _tmpFooterImageName = _stmt.getText(_columnIndexOfFooterImageName)
        }
        val _tmpVersion: Int
        // As in the other readers, version is read without a NULL check because bind always writes
        // it.
        _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
        val _tmpStartDate: String?
        if (_stmt.isNull(_columnIndexOfStartDate)) {
          _tmpStartDate = null
        } else {
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
        }
        val _tmpEndDate: String?
        if (_stmt.isNull(_columnIndexOfEndDate)) {
          _tmpEndDate = null
        } else {
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
        }
        val _tmpBgColor: String?
        if (_stmt.isNull(_columnIndexOfBgColor)) {
          _tmpBgColor = null
        } else {
          _tmpBgColor = _stmt.getText(_columnIndexOfBgColor)
        }
        _result =
            AdData(_tmpId, _tmpDisplayType, _tmpPlayTime, _tmpAnimationTime, _tmpHeaderImageName, _tmpContentImageName, _tmpFooterImageName, _tmpVersion, _tmpStartDate, _tmpEndDate, _tmpBgColor)
      } else {
        // When no row matches, the result is null, and the statement is still closed by finally.
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * This helper opens no transaction of its own. Its all-or-nothing effect comes from the
   * transaction that insertSplashAds opens around it.
   */
  private fun insertAllInTransaction(splashAdList: List<AdData>, _connection: SQLiteConnection) {
    insertAdapter.insert(_connection, splashAdList)
  }

  /**
   * The list is empty because AdType is converted inline by adTypeToString and decodeAdType, not
   * by a registered converter class.
   */
  companion object {
    fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
