package com.melsanor.apputils.rxjava.util

import io.reactivex.functions.Predicate

/**
 * A predicate that gives [value] for every item.
 */
class FixedPredicate<T>(private val value: Boolean) : Predicate<T> {
    override fun test(t: T): Boolean = value
}
