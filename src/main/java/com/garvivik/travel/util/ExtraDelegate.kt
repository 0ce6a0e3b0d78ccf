package com.garvivik.travel.util

import android.content.Intent

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegates that read and write one Intent extra under a fixed key, like [BundleDelegate] does for a
 * Bundle. The private constructor limits subclasses to those nested here.
 */
abstract class ExtraDelegate<R> private constructor(protected val key: String) :
    ReadWriteProperty<Intent, R> {

    class Parcelable<T : android.os.Parcelable>(key: String) : ExtraDelegate<T>(key) {
        override fun getValue(thisRef: Intent, property: KProperty<*>): T {
            // Throws if the key was never set.
            return thisRef.getParcelableExtra<T>(key)!!
        }

        override fun setValue(thisRef: Intent, property: KProperty<*>, value: T) {
            thisRef.putExtra(key, value)
        }
    }
}
