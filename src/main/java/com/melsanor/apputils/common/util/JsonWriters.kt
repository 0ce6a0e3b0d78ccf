package com.melsanor.apputils.common.util

import com.squareup.moshi.JsonWriter

/**
 * Executes [block] between a call to [JsonWriter.beginObject] and [JsonWriter.endObject].
 */
inline fun <T> JsonWriter.writeObject(block: JsonWriter.() -> T): T {
    beginObject()
    val value = block()
    // If block throws, endObject is skipped and the writer is left inside the open object.
    endObject()
    return value
}

/**
 * Executes [block] between a call to [JsonWriter.beginArray] and [JsonWriter.endArray].
 */
inline fun <T> JsonWriter.writeArray(block: JsonWriter.() -> T): T {
    beginArray()
    val value = block()
    endArray()
    return value
}
