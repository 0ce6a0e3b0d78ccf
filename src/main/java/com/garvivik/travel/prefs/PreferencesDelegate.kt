package com.garvivik.travel.prefs

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in preferences: every read calls [get] and every write calls [set], so the
 * stored value is always the one seen.
 */
class PreferencesDelegate<T>(
  private val get: () -> T,
  private val set: (T) -> Unit
) : ReadWriteProperty<Any?, T> {

  override fun getValue(thisRef: Any?, property: KProperty<*>): T = get()

  override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = set(value)
}
