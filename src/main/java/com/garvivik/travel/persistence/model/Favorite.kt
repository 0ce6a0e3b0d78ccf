/*
 * Describes one favorite row as an id, a type string and a foreign key string; Impl holds these
 * values with value equality.
 */
package com.garvivik.travel.persistence.model

public interface Favorite {
  public val _id: Long

  public val type: String

  public val foreignKey: String

  public data class Impl(
    override val _id: Long,
    override val type: String,
    override val foreignKey: String
  ) : Favorite {
    /**
     * trimMargin strips each line up to its leading pipe, so the printed fields start flush.
     */
    public override fun toString(): String = """
        |Favorite.Impl [
        |  _id: $_id
        |  type: $type
        |  foreignKey: $foreignKey
        |]
        """.trimMargin()
  }
}
