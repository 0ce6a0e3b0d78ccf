/*
 * Describes a recent-search row with the same id, type and foreignKey shape as a favorite, but as
 * a separate type.
 */
package com.garvivik.travel.persistence.model

public interface RecentSearch {
  public val _id: Long

  public val type: String

  public val foreignKey: String

  public data class Impl(
    override val _id: Long,
    override val type: String,
    override val foreignKey: String
  ) : RecentSearch {
    /**
     * Prints each field on its own line, labelled with its name.
     */
    public override fun toString(): String = """
        |RecentSearch.Impl [
        |  _id: $_id
        |  type: $type
        |  foreignKey: $foreignKey
        |]
        """.trimMargin()
  }
}
