package com.melsanor.apputils.common.util

import com.squareup.moshi.JsonReader

/**
 * Executes [block] between a call to [JsonReader.beginObject] and [JsonReader.endObject].
 */
inline fun <R> JsonReader.readObject(block: JsonReader.() -> R): R {
    beginObject()
    val value = block()
    // Runs only if block returns normally. Moshi's endObject throws unless block has read or
    // skipped every name and value of the object.
    endObject()
    return value
}

/**
 * Executes [block] between a call to [JsonReader.beginObject] and [JsonReader.endObject],
 * or consumes the value and returns `null` if the next token is [JsonReader.Token.NULL].
 */
inline fun <R> JsonReader.readObjectOrNull(block: JsonReader.() -> R?): R? = when (peek()) {
    // nextNull consumes the null literal, so the reader is past this value even though no object
    // was read.
    JsonReader.Token.NULL -> nextNull()
    else -> {
        beginObject()
        val value = block()
        // As in readObject, block must consume every property or endObject throws.
        endObject()
        value
    }
}

/**
 * Executes [block] between a call to [JsonReader.beginArray] and [JsonReader.endArray].
 */
inline fun <R> JsonReader.readArray(block: JsonReader.() -> R): R {
    beginArray()
    val value = block()
    // endArray throws unless block has read or skipped every element of the array.
    endArray()
    return value
}

/**
 * Executes [block] between a call to [JsonReader.beginArray] and [JsonReader.endArray],
 * or consumes the value and returns `null` if the next token is [JsonReader.Token.NULL].
 */
inline fun <R> JsonReader.readArrayOrNull(block: JsonReader.() -> R?): R? = when (peek()) {
    // A JSON null is consumed and yields null rather than making beginArray throw.
    JsonReader.Token.NULL -> nextNull()
    else -> {
        beginArray()
        val value = block()
        endArray()
        value
    }
}

/**
 * Reads a nullable string value.
 */
fun JsonReader.nextStringOrNull(): String? = when (peek()) {
    // Peeking first lets a JSON null be consumed and returned, where nextString alone would throw
    // on it.
    JsonReader.Token.NULL -> nextNull()
    else -> nextString()
}

/**
 * Reads a nullable int.
 */
fun JsonReader.nextIntOrNull(): Int? = when (peek()) {
    // Only a null token is special-cased; any other token that is not a number fails in nextInt as
    // usual.
    JsonReader.Token.NULL -> nextNull()
    else -> nextInt()
}

/**
 * Reads a nullable long.
 */
fun JsonReader.nextLongOrNull(): Long? = when (peek()) {
    JsonReader.Token.NULL -> nextNull()
    else -> nextLong()
}

/**
 * Reads a nullable double.
 */
fun JsonReader.nextDoubleOrNull(): Double? = when (peek()) {
    JsonReader.Token.NULL -> nextNull()
    else -> nextDouble()
}

/**
 * Reads a nullable boolean.
 */
fun JsonReader.nextBooleanOrNull(): Boolean? = when (peek()) {
    JsonReader.Token.NULL -> nextNull()
    else -> nextBoolean()
}
