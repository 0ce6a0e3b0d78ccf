/*
 * Maps Android and AndroidX sparse arrays to and from JSON objects whose member names are the keys
 * written as decimal strings. Moshi calls create with each requested type, and the raw class picks
 * one of five adapters. The three primitive-valued arrays use fixed stateless objects. The two
 * generic arrays wrap an adapter for their element type, fetched from Moshi when the factory is
 * asked. On reading, each name is parsed back into an Int or Long key.
 */
package com.melsanor.apputils.appcompat.collect.json

import android.util.SparseBooleanArray
import android.util.SparseIntArray
import android.util.SparseLongArray
import androidx.collection.LongSparseArray
import androidx.collection.SparseArrayCompat
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * This Moshi factory works with SparseArrays from `android.util` and `androidx.collection`.
 * We serialize the elements as is - as JSON objects. For example `{"1":"Value"}`.
 * This means that we can not preserve the keys as real primitive types in JSON.
 */
object MoshiSparseArrayAdapterFactory : JsonAdapter.Factory {

    /**
     * Matches the raw class exactly, so a subclass of a listed array falls to the else branch;
     * returning null lets Moshi try its other factories.
     */
    override fun create(type: Type, set: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        val clazz = Types.getRawType(type)

        return when (clazz) {

            // `SparseArrayCompat` is an `AndroidX` developed SparseArray class
            SparseArrayCompat::class.java -> {
                // The annotation set is passed on unchanged, so qualifiers on the array field also
                // apply to its elements.
                val valueTypeAdapter: JsonAdapter<Any> = moshi.nextAdapter(this, getValueType(type), set)
                SparseArrayJsonAdapter(valueTypeAdapter)
            }

            // `SparseIntArray` is a platform class
            SparseIntArray::class.java -> SparseIntArrayJsonAdapter

            // `SparseLongArray` is a platform class
            SparseLongArray::class.java -> SparseLongArrayJsonAdapter

            // `SparseBooleanArray` is a platform class
            SparseBooleanArray::class.java -> SparseBooleanArrayJsonAdapter

            // `LongSparseArray` is an `AndroidX` developed SparseArray class with `Long` as keys
            LongSparseArray::class.java -> {
                val valueTypeAdapter: JsonAdapter<Any> = moshi.nextAdapter(this, getValueType(type), set)
                LongSparseArrayJsonAdapter(valueTypeAdapter)
            }

            else -> null
        }
    }

    /**
     * Takes the first type argument, e.g. String for SparseArrayCompat<String>; a raw type gives
     * IllegalArgumentException instead of silently falling back to Any.
     */
    private fun getValueType(type: Type): Type {
        return when (type) {
            is ParameterizedType -> type.actualTypeArguments.first()
            else -> throw IllegalArgumentException("Received raw type of $type instead of parameterized type. Don't use raw collections or wildcard types")
        }
    }

    /**
     * Holds no state beyond the element adapter, so one instance can serve every SparseArrayCompat
     * of the same element type.
     */
    private class SparseArrayJsonAdapter<T>(
        private val delegate: JsonAdapter<T>
    ) : JsonAdapter<SparseArrayCompat<T>>() {

        override fun toJson(writer: JsonWriter, value: SparseArrayCompat<T>?) {
            // A null array becomes JSON null rather than an empty object, which fromJson turns
            // back into null.
            value ?: run { writer.nullValue(); return }

            writer.beginObject()
            // Walks by index, so members come out in the array's ascending key order, e.g. keys 7
            // and 2 give {"2":…,"7":…}.
            for (i in 0 until value.size()) {
                writer.name(value.keyAt(i).toString())
                delegate.toJson(writer, value.valueAt(i))
            }
            writer.endObject()
        }

        /**
         * A JSON null token is consumed and yields null; any other token must open an object, or
         * beginObject throws.
         */
        override fun fromJson(reader: JsonReader): SparseArrayCompat<T>? {
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

            val result = SparseArrayCompat<T>()
            reader.beginObject()
            while (reader.hasNext()) {
                // A name that is not a decimal Int, such as "a" or "1.5", throws
                // NumberFormatException. A repeated name overwrites the earlier value, so the last
                // one wins.
                result.put(reader.nextName().toInt(), delegate.fromJson(reader))
            }
            reader.endObject()
            return result
        }
    }

    /**
     * Writes values as JSON numbers; nextInt on reading fails for a value that has a fractional
     * part or does not fit in an Int.
     */
    object SparseIntArrayJsonAdapter : JsonAdapter<SparseIntArray>() {
        override fun toJson(writer: JsonWriter, value: SparseIntArray?) {
            value ?: run { writer.nullValue(); return }

            writer.beginObject()
            for (i in 0 until value.size()) {
                writer.name(value.keyAt(i).toString())
                writer.value(value.valueAt(i))
            }
            writer.endObject()
        }

        override fun fromJson(reader: JsonReader): SparseIntArray? {
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

            val result = SparseIntArray()
            reader.beginObject()
            while (reader.hasNext()) {
                // Same key parsing as the generic adapter: keys are Int, and a duplicate name
                // keeps the last value.
                result.put(reader.nextName().toInt(), reader.nextInt())
            }
            reader.endObject()
            return result
        }
    }

    /**
     * Keys stay Int as in SparseLongArray, while values are read and written as Long.
     */
    private object SparseLongArrayJsonAdapter : JsonAdapter<SparseLongArray>() {
        override fun toJson(writer: JsonWriter, value: SparseLongArray?) {
            value ?: run { writer.nullValue(); return }

            writer.beginObject()
            for (i in 0 until value.size()) {
                writer.name(value.keyAt(i).toString())
                writer.value(value.valueAt(i))
            }
            writer.endObject()
        }

        override fun fromJson(reader: JsonReader): SparseLongArray? {
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

            val result = SparseLongArray()
            reader.beginObject()
            while (reader.hasNext()) {
                // A name beyond the Int range, e.g. "3000000000", throws here even though the
                // values are Long.
                result.put(reader.nextName().toInt(), reader.nextLong())
            }
            reader.endObject()
            return result
        }
    }

    /**
     * Values are written as JSON true/false, and nextBoolean rejects a number or string in their
     * place.
     */
    private object SparseBooleanArrayJsonAdapter : JsonAdapter<SparseBooleanArray>() {
        override fun toJson(writer: JsonWriter, value: SparseBooleanArray?) {
            value ?: run { writer.nullValue(); return }

            writer.beginObject()
            for (i in 0 until value.size()) {
                writer.name(value.keyAt(i).toString())
                writer.value(value.valueAt(i))
            }
            writer.endObject()
        }

        override fun fromJson(reader: JsonReader): SparseBooleanArray? {
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

            val result = SparseBooleanArray()
            reader.beginObject()
            while (reader.hasNext()) {
                result.put(reader.nextName().toInt(), reader.nextBoolean())
            }
            reader.endObject()
            return result
        }
    }

    /**
     * Mirrors SparseArrayJsonAdapter, but its keys are Long.
     */
    private class LongSparseArrayJsonAdapter<T>(
        private val mDelegate: JsonAdapter<T>
    ) : JsonAdapter<LongSparseArray<T>>() {

        override fun toJson(writer: JsonWriter, value: LongSparseArray<T>?) {
            value ?: run { writer.nullValue(); return }

            writer.beginObject()
            for (i in 0 until value.size()) {
                writer.name(value.keyAt(i).toString())
                mDelegate.toJson(writer, value.valueAt(i))
            }
            writer.endObject()
        }

        override fun fromJson(reader: JsonReader): LongSparseArray<T>? {
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

            val result = LongSparseArray<T>()
            reader.beginObject()
            while (reader.hasNext()) {
                // Long parsing accepts names like "10000000000" that the Int-keyed adapters would
                // reject.
                result.put(reader.nextName().toLong(), mDelegate.fromJson(reader))
            }
            reader.endObject()
            return result
        }
    }

}
