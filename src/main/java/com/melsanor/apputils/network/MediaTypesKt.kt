@file:JvmName("MediaTypesKt")

package com.melsanor.apputils.network

import okhttp3.MediaType

/**
 * Whether or not this type represents a JSON payload.
 */
fun MediaType.isJson(): Boolean =
    type() == "application" && subtype() == "json"

/**
 * Whether or not this type represents a text-based payload, as opposed to some binary format.
 */
fun MediaType.isText(): Boolean {
    // Parameters such as charset are ignored, and subtypes must match exactly, so
    // application/problem+json is not text.
    return when (type()) {
        "text" -> true
        "application" -> when (subtype()) {
            "sql",
            "xml",
            "json",
            "javascript" -> true
            else -> false
        }
        else -> false
    }
}
