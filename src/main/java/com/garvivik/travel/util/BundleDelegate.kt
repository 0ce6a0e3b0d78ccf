/*
 * Property delegates that read and write a Bundle entry under a fixed key, so Bundle extension
 * properties can be declared with by. The private constructor lets only the nested classes extend
 * it.
 */
package com.garvivik.travel.util

import android.os.Bundle

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BundleDelegate<R> private constructor(protected val key: String) :
    ReadWriteProperty<Bundle, R> {

    class ParcelableArrayList<T : android.os.Parcelable>(key: String) : BundleDelegate<List<T>>(key) {
        override fun getValue(thisRef: Bundle, property: KProperty<*>): List<T> {
            // A missing key reads as an empty list rather than null.
            return thisRef.getParcelableArrayList<T>(key).orEmpty()
        }

        override fun setValue(thisRef: Bundle, property: KProperty<*>, value: List<T>) {
            // Copied because putParcelableArrayList accepts only an ArrayList.
            thisRef.putParcelableArrayList(key, ArrayList(value))
        }
    }

    class Parcelable<T : android.os.Parcelable>(key: String) : BundleDelegate<T>(key) {
        override fun getValue(thisRef: Bundle, property: KProperty<*>): T {
            // Throws when the key is absent, so the value must be set before it is read.
            return thisRef.getParcelable<T>(key)!!
        }

        override fun setValue(thisRef: Bundle, property: KProperty<*>, value: T) {
            thisRef.putParcelable(key, value)
        }

    }
}
