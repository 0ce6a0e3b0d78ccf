/*
 * Adapts a sequence to an iterable, and flattens each element through an iterable or an iterator.
 * Each loop calls the sequence's iterator again, so a once-only sequence allows a single pass.
 */
@file:JvmName("Sequences")

package com.melsanor.apputils.common.util

fun <T> Sequence<T>.asIterable(): Iterable<T> {
    return object : Iterable<T> {
        override fun iterator() = this@asIterable.iterator()
    }
}

fun <T, R> Sequence<T>.flatMapIterable(transform: (T) -> Iterable<R>) =
    flatMap { transform(it).asSequence() }

fun <T, R> Sequence<T>.flatMapIterator(transform: (T) -> Iterator<R>): Sequence<R> {
    return flatMap { transform(it).asSequence() }
}
