/*
 * Keeps banner ids and their dontShowUntilDate text in one table through Room. Each public method
 * builds its SQL, then passes a connection block to performBlocking. Writes run in a transaction
 * and the read runs read-only without one. The private helpers prepare, bind and close each
 * statement.
 */
package app.ads

import app.ads.BannerDao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import kotlin.reflect.KClass
import androidx.room.util.appendPlaceholders
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.entity.BannerEntity

class BannerDaoImpl(__db: RoomDatabase) : BannerDao {

  private val database: RoomDatabase = __db
  /**
   * Reused for each insert. Because of INSERT OR IGNORE, a row that conflicts with an existing key
   * is skipped and the stored date is kept.
   */
  private val insertAdapter: EntityInsertAdapter<BannerEntity> = BannerInsertAdapter()

  override fun insertBanners(bannerInfo: List<BannerEntity>) {
    return performBlocking(this.database, false, true) { connection ->
      insertBannerList(connection, bannerInfo)
      Unit
    }
  }

  /**
   * Deletes rows whose id is not in bannerIdList, and rows whose date sorts before currDate as
   * text. With three ids, placeholders 1 to 3 take the ids and currDate binds at 4. An empty list
   * leaves NOT IN () empty, which SQLite treats as true for every row.
   */
  override fun deleteStaleBanners(bannerIdList: List<String>, currDate: String) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM emart_pay_banner WHERE (id NOT IN (")
    val _inputSize: Int = bannerIdList.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")) OR dontShowUntilDate < ")
    _stringBuilder.append("?")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(this.database, false, true) { _connection ->
      executeDeleteNotIn(_sql, bannerIdList, _inputSize, currDate, _connection)
      Unit
    }
  }

  /**
   * Returns ids whose dontShowUntilDate equals or sorts after currDate as text.
   */
  override fun getActiveBannerIds(currDate: String): List<String> {
    val _sql: String = "SELECT id FROM emart_pay_banner WHERE ? <= dontShowUntilDate"
    return performBlocking(this.database, true, false) { _connection ->
      queryBannerIds(_sql, currDate, _connection)
    }
  }

  private fun executeDeleteNotIn(
    _sql: String,
    bannerIdList: List<String>,
    _inputSize: Int,
    currDate: String,
    _connection: SQLiteConnection
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _iterator: Iterator<String> = bannerIdList.iterator()
      while (_iterator.hasNext()) {
        val _item: String = _iterator.next()
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      // currDate follows the id placeholders, so its index is one past the list size.
      val _argIndex_1: Int = _inputSize + 1
      _stmt.bindText(_argIndex_1, currDate)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun insertBannerList(_connection: SQLiteConnection, bannerInfo: List<BannerEntity>) {
    insertAdapter.insert(_connection, bannerInfo)
  }

  private fun queryBannerIds(
    _sql: String,
    currDate: String,
    _connection: SQLiteConnection
  ): List<String> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, currDate)
      val _result: MutableList<String> = mutableListOf()
      // Each step yields one row, and column 0 holds the id.
      while (_stmt.step()) {
        val _item: String
        _item = _stmt.getText(0)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private class BannerInsertAdapter() : EntityInsertAdapter<BannerEntity>() {
    override fun createQuery(): String {
        return "INSERT OR IGNORE INTO `emart_pay_banner` (`id`,`dontShowUntilDate`) VALUES (?,?)"
    }

    override fun bind(statement: SQLiteStatement, entity: BannerEntity) {
        val _tmpId: String = entity.id
        statement.bindText(1, _tmpId)
        val _tmpDontShowUntilDate: String = entity.dontShowUntilDate
        statement.bindText(2, _tmpDontShowUntilDate)
    }
  }

  companion object {
    fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
