/*
 * Turns single SharedPreferences keys into Kotlin property delegates, and wraps one private
 * preferences file in the Preferences class. No delegate caches anything: each read calls the
 * matching getter on the receiver, and each write opens one editor, puts one value and calls
 * apply. Read and write therefore share only the SharedPreferences instance. The overloads that
 * take a mapper store a value of any type T as a supported primitive, string or string set, using
 * the mapper's serialize and deserialize. The typed overloads differ in how they treat a missing
 * key.
 */
package com.melsanor.apputils.common.util

import android.content.Context
import android.content.SharedPreferences
import java.util.Collections
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * With no mapper, defaultValue goes straight to getInt, so a missing key reads as defaultValue.
 * apply updates the in-memory map before it returns, so the next getValue sees the new value.
 */
@ExperimentalApi public fun SharedPreferences.int(
    key: String,
    defaultValue: Int,
): ReadWriteProperty<Any?, Int> {
    return object : ReadWriteProperty<Any?, Int> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Int {
            return getInt(key, defaultValue)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
            edit().putInt(key, value).apply()
        }
    }
}

@ExperimentalApi public fun <T> SharedPreferences.int(
    key: String,
    defaultValue: T,
    mapper: PreferenceMapper<T, Int>,
): ReadWriteProperty<Any?, T> {
    return object : ReadWriteProperty<Any?, T> {
        /**
         * This is evaluated once, when the delegate object is created, so the mapper's serialize
         * runs on defaultValue even if the key is already stored. If serialize throws for the
         * default, creating the delegate fails.
         */
        private val serializedDefault: Int = mapper.serialize(defaultValue)
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            // When the key is missing, the result is deserialize(serialize(defaultValue)). That
            // equals defaultValue only if the mapper round-trips it; for example, a mapper that
            // clamps to 0..10 turns a default of 15 into 10.
            return mapper.deserialize(getInt(key, serializedDefault))
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            edit().putInt(key, mapper.serialize(value)).apply()
        }
    }
}

@ExperimentalApi public fun SharedPreferences.long(
    key: String,
    defaultValue: Long,
): ReadWriteProperty<Any?, Long> {
    return object : ReadWriteProperty<Any?, Long> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Long {
            return getLong(key, defaultValue)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
            edit().putLong(key, value).apply()
        }
    }
}

@ExperimentalApi public fun <T> SharedPreferences.long(
    key: String,
    defaultValue: T,
    mapper: PreferenceMapper<T, Long>,
): ReadWriteProperty<Any?, T> {
    return object : ReadWriteProperty<Any?, T> {
        /**
         * As in the Int overload, the default is serialized once at creation and round-trips
         * through the mapper when the key is missing.
         */
        private val serializedDefault: Long = mapper.serialize(defaultValue)
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return mapper.deserialize(getLong(key, serializedDefault))
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            edit().putLong(key, mapper.serialize(value)).apply()
        }
    }
}

@ExperimentalApi public fun SharedPreferences.float(
    key: String,
    defaultValue: Float,
): ReadWriteProperty<Any?, Float> {
    return object : ReadWriteProperty<Any?, Float> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Float {
            return getFloat(key, defaultValue)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) {
            edit().putFloat(key, value).apply()
        }
    }
}

@ExperimentalApi public fun <T> SharedPreferences.float(
    key: String,
    defaultValue: T,
    mapper: PreferenceMapper<T, Float>,
): ReadWriteProperty<Any?, T> {
    return object : ReadWriteProperty<Any?, T> {
        /**
         * The Float default is converted the same way, and any loss in serialize shows up in reads
         * of a missing key.
         */
        private val serializedDefault: Float = mapper.serialize(defaultValue)
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return mapper.deserialize(getFloat(key, serializedDefault))
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            edit().putFloat(key, mapper.serialize(value)).apply()
        }
    }
}

@ExperimentalApi public fun SharedPreferences.boolean(
    key: String,
    defaultValue: Boolean,
): ReadWriteProperty<Any?, Boolean> {
    return object : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
            return getBoolean(key, defaultValue)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            edit().putBoolean(key, value).apply()
        }
    }
}

@ExperimentalApi public fun <T> SharedPreferences.boolean(
    key: String,
    defaultValue: T,
    mapper: PreferenceMapper<T, Boolean>,
): ReadWriteProperty<Any?, T> {
    return object : ReadWriteProperty<Any?, T> {
        /**
         * For a Boolean mapper, a missing key reads back as deserialize(serialize(defaultValue)),
         * not as defaultValue itself.
         */
        private val serializedDefault: Boolean = mapper.serialize(defaultValue)
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return mapper.deserialize(getBoolean(key, serializedDefault))
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            edit().putBoolean(key, mapper.serialize(value)).apply()
        }
    }
}

@ExperimentalApi public fun SharedPreferences.string(
    key: String,
): ReadWriteProperty<Any?, String?> {
    return object : ReadWriteProperty<Any?, String?> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): String? {
            // A missing key reads as null. Assigning null passes null to putString, so later reads
            // return null again.
            return getString(key, null)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
            edit().putString(key, value).apply()
        }
    }
}

@ExperimentalApi public fun SharedPreferences.string(
    key: String,
    defaultValue: String,
): ReadWriteProperty<Any?, String> {
    return object : ReadWriteProperty<Any?, String> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): String {
            // Reading with a null default and then using ?: makes a missing key return
            // defaultValue. This overload's setter takes only non-null strings.
            return getString(key, null) ?: defaultValue
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
            edit().putString(key, value).apply()
        }
    }
}

@ExperimentalApi public fun <T> SharedPreferences.string(
    key: String,
    defaultValue: T,
    mapper: PreferenceMapper<T, String>,
): ReadWriteProperty<Any?, T> {
    return object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            val stored = getString(key, null)
            // Unlike the numeric mapper overloads, defaultValue is returned as it is and never
            // passes through the mapper. deserialize only ever sees strings that were actually
            // stored.
            return if (stored == null) defaultValue else mapper.deserialize(stored)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            edit().putString(key, mapper.serialize(value)).apply()
        }
    }
}

@ExperimentalApi public fun SharedPreferences.stringSet(
    key: String,
): ReadWriteProperty<Any?, Set<String>?> {
    return object : ReadWriteProperty<Any?, Set<String>?> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Set<String>? {
            // The set returned by SharedPreferences must not be modified. The unmodifiable view
            // makes a caller's add or remove throw instead of silently changing the stored data.
            return getStringSet(key, null)?.let { Collections.unmodifiableSet(it) }
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Set<String>?) {
            // Assigning null passes null to putStringSet, and later reads return null.
            edit().putStringSet(key, value).apply()
        }
    }
}

@ExperimentalApi public fun SharedPreferences.stringSet(
    key: String,
    defaultValue: Set<String> = emptySet(),
): ReadWriteProperty<Any?, Set<String>> {
    return object : ReadWriteProperty<Any?, Set<String>> {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Set<String> {
            // Only the stored set is wrapped. The defaultValue set is returned as given, so a
            // mutable default stays mutable for the caller.
            return getStringSet(key, null)?.let { Collections.unmodifiableSet(it) } ?: defaultValue
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Set<String>) {
            edit().putStringSet(key, value).apply()
        }
    }
}

@ExperimentalApi public fun <T> SharedPreferences.stringSet(
    key: String,
    defaultValue: T,
    mapper: PreferenceMapper<T, Set<String>>,
): ReadWriteProperty<Any?, T> {
    return object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            val stored = getStringSet(key, null)
            // The mapper gets a read-only view of the stored set, while defaultValue skips the
            // mapper entirely, just as in the String mapper overload.
            return if (stored == null) defaultValue else mapper.deserialize(Collections.unmodifiableSet(stored))
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            edit().putStringSet(key, mapper.serialize(value)).apply()
        }
    }
}

/**
 * The private preferences file [name] of the app. Each put applies at once: later reads see the
 * value while the disk write happens in the background. Putting null removes the key.
 */
class Preferences(context: Context, name: String) {
    /**
     * MODE_PRIVATE keeps the file readable only by this app. Two Preferences objects with the same
     * name work on the same data.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * The default arguments differ by type: String defaults to null, Int to 0 and Boolean to
     * false. Long, Float and string-set reads must pass their default explicitly.
     */
    fun getString(key: String, defaultValue: String? = null): String? = preferences.getString(key, defaultValue)

    fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    fun getInt(key: String, defaultValue: Int = 0): Int = preferences.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = preferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun getLong(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)

    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    fun getFloat(key: String, defaultValue: Float): Float = preferences.getFloat(key, defaultValue)

    fun putFloat(key: String, value: Float) = preferences.edit().putFloat(key, value).apply()

    /**
     * Unlike the stringSet delegates, this returns the platform's set without wrapping it, so
     * callers must not modify it.
     */
    fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? = preferences.getStringSet(key, defaultValue)

    fun putStringSet(key: String, value: Set<String>?) = preferences.edit().putStringSet(key, value).apply()

    /**
     * SharedPreferences holds listeners weakly, so the caller must keep its own reference or the
     * callbacks can stop.
     */
    fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        preferences.registerOnSharedPreferenceChangeListener(listener)

    fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
}
