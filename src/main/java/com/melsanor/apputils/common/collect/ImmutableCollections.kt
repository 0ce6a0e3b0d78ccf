@file:JvmName("ImmutableCollections")

package com.melsanor.apputils.common.collect

/**
 * The immutable collections are Guava's. A typealias carries the type and its static factories
 * (copyOf, of, builder), but not a nested type: a file that names ImmutableCollection.Builder
 * imports Guava's class itself.
 */
typealias ImmutableCollection<E> = com.google.common.collect.ImmutableCollection<E>
typealias ImmutableList<E> = com.google.common.collect.ImmutableList<E>
typealias ImmutableSet<E> = com.google.common.collect.ImmutableSet<E>
typealias ImmutableSortedSet<E> = com.google.common.collect.ImmutableSortedSet<E>
typealias ImmutableMap<K, V> = com.google.common.collect.ImmutableMap<K, V>
typealias ImmutableBiMap<K, V> = com.google.common.collect.ImmutableBiMap<K, V>
typealias Ordering<T> = com.google.common.collect.Ordering<T>

/**
 * An ImmutableList is returned as it is; anything else is copied.
 */
fun <E> Collection<E>.toImmutableList(): ImmutableList<E> = ImmutableList.copyOf(this)
