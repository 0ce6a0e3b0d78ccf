/*
 * Declares the operations on recent-search rows: insertion, reading the recents, clearing the
 * table and trigger_delete_excess_rows, which takes no arguments.
 */
package com.garvivik.travel.persistence.model

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface RecentSearchQueries : Transacter {
  public fun insertRow(type: String, foreignKey: String)

  public fun trigger_delete_excess_rows()

  public fun selectRecents(): Query<RecentSearch>

  public fun <T : Any> selectRecents(mapper: (
    _id: Long,
    type: String,
    foreignKey: String
  ) -> T): Query<T>

  public fun deleteAll()
}
