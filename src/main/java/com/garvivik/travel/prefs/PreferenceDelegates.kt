/*
 * Extension functions on Preferences that turn a key and a default into a ReadWriteProperty, so a
 * property can be declared as "by prefs.boolean(key)". Each one hands PreferencesDelegate a get
 * lambda that reads the key with its default and a set lambda that writes the new value under the
 * same key.
 */
package com.garvivik.travel.prefs

import com.melsanor.apputils.common.util.Preferences

import kotlin.properties.ReadWriteProperty

fun Preferences.boolean(
  key: String,
  defaultValue: Boolean = false
): ReadWriteProperty<Any?, Boolean> = PreferencesDelegate(
  get = { getBoolean(key, defaultValue) },
  set = { putBoolean(key, it) }
)

fun Preferences.float(
  key: String,
  defaultValue: Float = 0F
): ReadWriteProperty<Any?, Float> = PreferencesDelegate(
  get = { getFloat(key, defaultValue) },
  set = { putFloat(key, it) }
)

fun Preferences.int(
  key: String,
  defaultValue: Int = 0
): ReadWriteProperty<Any?, Int> = PreferencesDelegate(
  get = { getInt(key, defaultValue) },
  set = { putInt(key, it) }
)

fun Preferences.long(
  key: String,
  defaultValue: Long = 0
): ReadWriteProperty<Any?, Long> = PreferencesDelegate(
  get = { getLong(key, defaultValue) },
  set = { putLong(key, it) }
)

/**
 * Calls the generic overload with null, so T becomes String? and an absent key yields null.
 */
fun Preferences.string(
  key: String
): ReadWriteProperty<Any?, String?> = string(key, null)

/**
 * T lets a non-null default give a non-null property: string("k", "x") yields
 * ReadWriteProperty<Any?, String>. The cast to T is unchecked.
 */
fun <T : String?> Preferences.string(
  key: String,
  defaultValue: T
): ReadWriteProperty<Any?, T> = PreferencesDelegate(
  get = {
    @Suppress("UNCHECKED_CAST")
    getString(key, defaultValue) as T
  },
  set = { putString(key, it) }
)

fun Preferences.stringSet(
  key: String,
  defaultValue: Set<String>? = null
): ReadWriteProperty<Any?, Set<String>?> = PreferencesDelegate(
  get = { getStringSet(key, defaultValue) },
  set = { putStringSet(key, it) }
)
