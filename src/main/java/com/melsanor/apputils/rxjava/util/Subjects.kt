/*
 * Lets a BehaviorSubject back a Kotlin delegated property: reads return its latest value, and
 * writes emit it through onNext.
 */
@file:JvmName("Subjects")

package com.melsanor.apputils.rxjava.util

import io.reactivex.subjects.BehaviorSubject

import kotlin.reflect.KProperty

operator fun <T : Any> BehaviorSubject<T>.getValue(thisRef: Any, property: KProperty<*>): T {
	// Reading before any value has been emitted throws IllegalStateException.
	return this.getValue() ?: error("Subject has no value")
}

operator fun <T : Any> BehaviorSubject<T>.setValue(thisRef: Any, property: KProperty<*>, value: T) {
	onNext(value)
}
