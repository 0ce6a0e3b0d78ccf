package com.melsanor.apputils.common.util

/**
 * Converts a value of type [T] to the type [S] it is stored as in preferences, and back.
 */
interface PreferenceMapper<T, S> {
    fun serialize(value: T): S

    fun deserialize(value: S): T
}
