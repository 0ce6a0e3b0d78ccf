/*
 * Lets Moshi read and write the library's immutable list, set, map and bimap types. It delegates
 * to the adapter Moshi would use for the matching plain List, Set or Map, then copies the decoded
 * result into the immutable type. create checks the requested type. A parameterized immutable type
 * gets a wrapping adapter. A raw immutable class, or a non-parameterized class assignable to one,
 * throws. Anything else returns null so Moshi tries its other factories. Writing needs no
 * conversion, because each immutable type is handed straight to the delegate.
 */
package com.melsanor.apputils.common.collect.json

import com.melsanor.apputils.common.collect.ImmutableBiMap
import com.melsanor.apputils.common.collect.ImmutableCollection
import com.melsanor.apputils.common.collect.ImmutableList
import com.melsanor.apputils.common.collect.ImmutableMap
import com.melsanor.apputils.common.collect.ImmutableSet
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object MoshiImmutableCollectionAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? =
        if (type is ParameterizedType) {
            when (type.rawType) {
                ImmutableList::class.java -> {
                    val elementType = type.actualTypeArguments[0]
                    // For ImmutableList<String> this builds List<String>, so each element is still
                    // decoded by whatever adapter is registered for String.
                    val listType: Type = Types.newParameterizedType(List::class.java, elementType)
                    // nextAdapter skips this factory, so the delegate is the next matching List
                    // adapter for the same element type and annotations, and create is not
                    // re-entered for it.
                    val delegateAdapter = moshi.nextAdapter<List<Any?>>(this, listType, annotations)
                    object : ImmutableCollectionJsonAdapter<List<Any?>, ImmutableList<Any?>>(delegateAdapter) {
                        override fun createCollection(t: List<Any?>): ImmutableList<Any?> =
                            ImmutableList.copyOf(t)
                    }
                }
                ImmutableSet::class.java -> {
                    val elementType = type.actualTypeArguments[0]
                    val setType: Type = Types.newParameterizedType(Set::class.java, elementType)
                    val delegateAdapter = moshi.nextAdapter<Set<Any?>>(this, setType, annotations)
                    object : ImmutableCollectionJsonAdapter<Set<Any?>, ImmutableSet<Any?>>(delegateAdapter) {
                        override fun createCollection(t: Set<Any?>): ImmutableSet<Any?> =
                            ImmutableSet.copyOf(t)
                    }
                }

                ImmutableMap::class.java -> {
                    val keyType = type.actualTypeArguments[0]
                    val valueType = type.actualTypeArguments[1]
                    val mapType: Type =
                        Types.newParameterizedType(Map::class.java, keyType, valueType)
                    val delegateAdapter = moshi.nextAdapter<Map<Any?, Any?>>(this, mapType, annotations)
                    object : ImmutableCollectionJsonAdapter<Map<Any?, Any?>, ImmutableMap<Any?, Any?>>(delegateAdapter) {
                        override fun createCollection(t: Map<Any?, Any?>): ImmutableMap<Any?, Any?> =
                            ImmutableMap.copyOf(t)
                    }
                }
                // The bimap reuses the plain Map delegate; copyOf receives the decoded map as is,
                // so any rule on duplicate values is applied there, not here.
                ImmutableBiMap::class.java -> {
                    val keyType = type.actualTypeArguments[0]
                    val valueType = type.actualTypeArguments[1]
                    val mapType: Type =
                        Types.newParameterizedType(Map::class.java, keyType, valueType)
                    val delegateAdapter = moshi.nextAdapter<Map<Any?, Any?>>(this, mapType, annotations)
                    object : ImmutableCollectionJsonAdapter<Map<Any?, Any?>, ImmutableBiMap<Any?, Any?>>(delegateAdapter) {
                        override fun createCollection(t: Map<Any?, Any?>): ImmutableBiMap<Any?, Any?> =
                            ImmutableBiMap.copyOf(t)
                    }
                }
                else -> null
            }
        } else {
            // A bare Class such as ImmutableList::class.java has no element type to build a
            // delegate from, so it is rejected instead of guessed.
            when (type) {
                ImmutableList::class.java,
                ImmutableSet::class.java,
                ImmutableMap::class.java,
                ImmutableBiMap::class.java -> throw IllegalArgumentException(
                    "Received raw type of $type instead of parameterized type. Don't use raw collections or wildcard types, and always use Moshi's Types.newParameterizedType instead of a Class instance"
                )
                else -> {
                    // A non-parameterized class assignable to ImmutableCollection or ImmutableMap
                    // but not matched above throws instead of returning null, so no later factory
                    // handles it.
                    if (ImmutableCollection::class.java.isAssignableFrom(Types.getRawType(type)) ||
                        ImmutableMap::class.java.isAssignableFrom(Types.getRawType(type))
                    ) {
                        throw IllegalArgumentException("Unknown immutable type $type")
                    } else {
                        null
                    }
                }
            }
        }

    /**
     * T is the plain collection type the delegate handles and R the immutable type; the bound R :
     * T lets an R be written by the T delegate unchanged.
     */
    private abstract class ImmutableCollectionJsonAdapter<T, R : T>(
        private val delegate: JsonAdapter<T>
    ) : JsonAdapter<R>() {
        override fun fromJson(jsonReader: JsonReader): R? {
            val o = delegate.fromJson(jsonReader)
            // When the delegate yields null, createCollection is skipped and null is returned
            // instead of an empty collection.
            return o?.let { createCollection(o) }
        }

        override fun toJson(writer: JsonWriter, value: R?) {
            // A null value is passed on to the delegate too, so its null handling applies on
            // write.
            delegate.toJson(writer, value)
        }

        /**
         * Called once per decoded value, always with a non-null T, and returns the immutable copy.
         */
        protected abstract fun createCollection(t: T): R
    }
}
