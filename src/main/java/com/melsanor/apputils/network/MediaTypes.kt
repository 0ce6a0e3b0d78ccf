/*
 * Holds a shared JSON media type with an explicit UTF-8 charset.
 */
package com.melsanor.apputils.network

import okhttp3.MediaType

object MediaTypes {
    val JSON: MediaType = MediaType.parse("application/json; charset=utf-8")!!
}
