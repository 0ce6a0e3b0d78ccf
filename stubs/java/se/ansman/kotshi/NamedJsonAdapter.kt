// Stand-in for Kotshi's runtime: the base of its generated adapters, named in toString.
package se.ansman.kotshi

import com.squareup.moshi.JsonAdapter

/**
 * A generated JSON adapter that shows its [name] in toString, so Moshi's messages and logs name it.
 */
abstract class NamedJsonAdapter<T>(private val name: String) : JsonAdapter<T>() {
    override fun toString(): String = name
}
