/*
 * Reads and writes the Favorite table, where each row is a (type, foreignKey) pair. Every write
 * runs one SQL statement and then calls notifyQueries on the selectAll list, so live selectAll
 * queries run again and see the change.
 */
package com.garvivik.travel.persistence.persistence

import com.garvivik.travel.persistence.model.Favorite
import com.garvivik.travel.persistence.model.FavoriteQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class FavoriteQueriesImpl(
  private val database: DatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FavoriteQueries {
  /**
   * Holds the Query objects built by selectAll, and each write passes this list to notifyQueries
   * to alert their listeners.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position from SELECT *, in table order, and the !! holds because every
   * column is NOT NULL.
   */
  public override fun <T : Any> selectAll(mapper: (
    _id: Long,
    type: String,
    foreignKey: String
  ) -> T): Query<T> = Query(12, selectAll, driver, "SELECT * FROM Favorite", { cursor
      ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  })

  public override fun selectAll(): Query<Favorite> = selectAll { _id, type, foreignKey ->
    Favorite.Impl(
      _id,
      type,
      foreignKey
    )
  }

  public override fun deleteAll() {
    driver.execute(13, """DELETE FROM Favorite""", 0)
    // When DatabaseImpl builds this object, database.favoriteQueries is this same object, so this
    // is its own selectAll list.
    notifyQueries(database.favoriteQueries.selectAll)
  }

  /**
   * Matches on type and foreignKey, since ids of different kinds may be equal.
   */
  public override fun deleteItem(type: String, foreignKey: String) {
    driver.execute(14, """DELETE FROM Favorite WHERE type = ?1 AND foreignKey = ?2""", 2) {
      bindString(1, type)
      bindString(2, foreignKey)
    }
    notifyQueries(database.favoriteQueries.selectAll)
  }

  public override fun insertRow(type: String, foreignKey: String) {
    driver.execute(15, """
        |INSERT INTO Favorite(type, foreignKey)
        |VALUES (?1, ?2)
        """.trimMargin(), 2) {
      bindString(1, type)
      bindString(2, foreignKey)
    }
    notifyQueries(database.favoriteQueries.selectAll)
  }
}
