package com.melsanor.apputils.botshin

import com.squareup.moshi.JsonAdapter

/**
 * A generated JSON adapter that shows its [name] in toString, so Moshi's messages and logs name it.
 */
abstract class NamedJsonAdapter<T>(private val name: String) : JsonAdapter<T>() {
    override fun toString(): String = name
}
