/*
 * Encodes a ByteString as Base64 text using Android's Base64 flags.
 */
@file:JvmName("ByteStrings")

package com.melsanor.apputils.common.util

import android.util.Base64
import okio.ByteString

fun ByteString.base64(flags: Int): String {
    return Base64.encodeToString(toByteArray(), flags)
}
