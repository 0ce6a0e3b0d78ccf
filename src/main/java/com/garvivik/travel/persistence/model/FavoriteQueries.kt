/*
 * Declares the operations on favorite rows: insert and delete by type and foreign key, read all
 * rows, and clear the table.
 */
package com.garvivik.travel.persistence.model

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface FavoriteQueries : Transacter {
  public fun insertRow(type: String, foreignKey: String)

  public fun deleteItem(type: String, foreignKey: String)

  public fun selectAll(): Query<Favorite>

  /**
   * Each row's three columns go to mapper, whose result becomes the query element.
   */
  public fun <T : Any> selectAll(mapper: (
    _id: Long,
    type: String,
    foreignKey: String
  ) -> T): Query<T>

  public fun deleteAll()
}
