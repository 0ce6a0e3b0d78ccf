@file:JvmName("Strings")

package com.melsanor.apputils.common.util

/**
 * Upper-cases the first letter of each space-separated word and leaves the other letters as they
 * are: "bus line 1" gives "Bus Line 1".
 */
fun String.capitalizeWords(): String =
        split(' ').joinToString(" ") { word -> word.replaceFirstChar { it.titlecase() } }
