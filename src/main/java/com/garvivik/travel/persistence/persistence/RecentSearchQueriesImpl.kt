/*
 * Reads, inserts and clears rows of the RecentSearch table through a SqlDriver, and can install a
 * trigger that caps how many rows the table holds. After each write it calls notifyQueries with
 * the selectRecents list of database.recentSearchQueries, so listeners on queries built by
 * selectRecents are told to re-run.
 */
package com.garvivik.travel.persistence.persistence

import com.garvivik.travel.persistence.model.RecentSearch
import com.garvivik.travel.persistence.model.RecentSearchQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class RecentSearchQueriesImpl(
  private val database: DatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RecentSearchQueries {
  /**
   * Holds the live queries built by selectRecents, so that writes can notify each of them.
   */
  internal val selectRecents: MutableList<Query<*>> = copyOnWriteList()

  override fun <T : Any> selectRecents(mapper: (
    _id: Long,
    type: String,
    foreignKey: String
  ) -> T): Query<T> = Query(8, selectRecents, driver,
      "SELECT * FROM RecentSearch ORDER BY _id DESC LIMIT 20") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  override fun selectRecents(): Query<RecentSearch> = selectRecents { _id, type, foreignKey ->
    RecentSearch.Impl(
      _id,
      type,
      foreignKey
    )
  }

  override fun deleteAll() {
    driver.execute(9, """DELETE FROM RecentSearch""", 0)
    notifyQueries(database.recentSearchQueries.selectRecents)
  }

  override fun insertRow(type: String, foreignKey: String) {
    driver.execute(10,
        """INSERT INTO RecentSearch(type, foreignKey)
          |VALUES (?1, ?2)""".trimMargin(), 2) {
          bindString(1, type)
          bindString(2, foreignKey)
        }
    notifyQueries(database.recentSearchQueries.selectRecents)
  }

  override fun trigger_delete_excess_rows() {
    driver.execute(11,
        """CREATE TRIGGER limitRowCount
          |BEFORE INSERT ON RecentSearch
          |WHEN (SELECT count(*) FROM RecentSearch) >= 100
          |BEGIN
          |    DELETE FROM RecentSearch WHERE _id = (SELECT min(_id) FROM RecentSearch);
          |END""".trimMargin(), 0)
  }
}
