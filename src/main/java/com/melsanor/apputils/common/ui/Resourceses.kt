@file:JvmName("Resourceses")

package com.melsanor.apputils.common.ui

import android.content.res.Resources
import android.util.TypedValue
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.util.TypedValue.COMPLEX_UNIT_SP
import androidx.annotation.IdRes
import androidx.annotation.RawRes
import java.io.IOException
import java.nio.charset.Charset
import kotlin.math.roundToInt
import okio.Sink
import okio.buffer
import okio.source

/**
 * Converts an integer dp to exact pixels. dimen derived from dps must be integers.
 */
fun Resources.dp2pxOffset(dp: Float): Int = dp2px(dp).roundToInt()

/**
 * Converts an integer dp to exact pixels. The result will be at least 1.
 */
fun Resources.dp2pxSize(dp: Float): Int = dp2pxOffset(dp).coerceAtLeast(1)

/**
 * Converts a dp to pixels.
 */
fun Resources.dp2px(dp: Float): Float = TypedValue.applyDimension(COMPLEX_UNIT_DIP, dp, displayMetrics)

/**
 * Converts an integer sp to exact pixels. dimen derived from sps must be integers.
 */
fun Resources.sp2pxOffset(sp: Float): Int = sp2px(sp).roundToInt()

/**
 * Converts an integer sp to exact pixels. The result will be at least 1.
 */
fun Resources.sp2pxSize(sp: Float): Int = sp2pxOffset(sp).coerceAtLeast(1)

/**
 * Converts a sp to pixels.
 */
fun Resources.sp2px(sp: Float): Float = TypedValue.applyDimension(COMPLEX_UNIT_SP, sp, displayMetrics)

/**
 * Loads a raw resource as a String.
 */
@Throws(IOException::class)
fun Resources.loadResourceAsString(@RawRes resId: Int) = loadResourceAsBytes(resId).toString(Charset.forName("UTF-8"))

/**
 * Load a raw resource as a byte[]
 */
@Throws(IOException::class)
fun Resources.loadResourceAsBytes(@RawRes resId: Int): ByteArray {
    // use closes the buffered source and the raw resource stream, even when reading throws.
    openRawResource(resId).source().buffer().use { source ->
        return source.readByteArray()
    }
}

/**
 * Streams the whole raw resource into sink and returns the byte count written. Only the source is
 * closed; sink stays open for the caller.
 */
@Throws(IOException::class)
fun Resources.loadResourceTo(@RawRes resId: Int, sink: Sink): Long {
    openRawResource(resId).source().buffer().use { source ->
        return source.readAll(sink)
    }
}

/**
 * Formats a resource id to a human-readable string.
 *
 * Example:
 *
 *     > resources.formatResourceId(android.R.id.content)
 *     "0x1020002 (android:id/content)"
 */
fun Resources.formatResourceId(@IdRes id: Int): String {
    // An unknown id yields a placeholder name, so formatting never throws for it.
    val name = try {
        getResourceName(id)
    } catch (nfe: Resources.NotFoundException) {
        "Unknown resource"
    }
    // toHexString drops leading zeros, so 0x01020002 prints as "0x1020002".
    return "0x%s (%s)".format(Integer.toHexString(id), name)
}
