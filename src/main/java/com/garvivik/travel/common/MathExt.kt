/*
 * Widens signed values to their unsigned value by masking, e.g. Byte -1 becomes 255.
 */
package com.garvivik.travel.common

fun Byte.unsignedValueToInt(): Int {
    return toInt().and(0b1111_1111)
}

fun Short.unsignedValueToInt(): Int {
    return toInt().and(0b1111_1111_1111_1111)
}

fun Int.unsignedValueToLong(): Long {
    return toLong().and(0b1111_1111_1111_1111_1111_1111_1111_1111)
}
