/*
 * Teaches Moshi to read and write Optional by delegating to the adapter of its element type.
 * create checks the raw type, resolves the single type argument and wraps Moshi's adapter for it,
 * while other types get null so Moshi tries its next factory.
 */
package com.melsanor.apputils.common.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/**
 * A Moshi factory that knows about the [Optional] type
 */
object MoshiOptionalJsonAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        return when (Types.getRawType(type)) {
            Optional::class.java -> {
                when (type) {
                    is ParameterizedType -> {
                        // A wildcard argument such as `? extends Foo` is replaced by its first
                        // upper bound, so Moshi looks up the adapter for Foo.
                        val elementType = type.actualTypeArguments[0].let { if (it is WildcardType) it.upperBounds[0] else it }
                        val optionalAdapter: JsonAdapter<Any> = moshi.adapter(elementType)
                        MoshiOptionalJsonAdapter(optionalAdapter)
                    }
                    else -> {
                        // A raw Optional carries no element type, so no delegate adapter can be
                        // chosen.
                        throw IllegalArgumentException("Received raw type of Optional instead of parameterized type. Don't use raw Optional, wildcard types, or Moshi methods that don't take a type")
                    }
                }
            }
            else -> null
        }
    }

    /**
     * This adapter (de)serializes an [Optional] as its wrapped value. `null` is modeled as
     * [Optional.Empty] and any other value is modeled by an [Optional.Present].
     */
    private class MoshiOptionalJsonAdapter<T : Any>(private val adapter: JsonAdapter<T>) : JsonAdapter<Optional<out T>>() {
        override fun fromJson(reader: JsonReader): Optional<T> {
            // A null result from the delegate becomes Empty, and anything else is wrapped in
            // Present.
            return adapter.fromJson(reader)?.let { Optional.Present(it) } ?: Optional.Empty
        }

        override fun toJson(writer: JsonWriter, value: Optional<out T>?) {
            // Both a null Optional and Empty pass null to the delegate.
            adapter.toJson(writer, value?.value)
        }
    }
}
