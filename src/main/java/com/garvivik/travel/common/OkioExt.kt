/*
 * Reads little-endian unsigned integers, floats, a variable-length integer and a length-prefixed
 * string from an Okio source. The variable-length reader picks its width from the low bits of the
 * first byte. The string reader uses that integer as a byte count, then decodes one-, two- and
 * three-byte sequences into characters.
 */
package com.garvivik.travel.common

import okio.BufferedSource

fun BufferedSource.readUByte(): Int {
    return readByte().unsignedValueToInt()
}

fun BufferedSource.readUShortLe(): Int {
    return readShortLe().unsignedValueToInt()
}

fun BufferedSource.readUIntLe(): Long {
    return readIntLe().unsignedValueToLong()
}

fun BufferedSource.readFloatLe(): Float {
    return Float.fromBits(readIntLe())
}

fun BufferedSource.readDoubleLe(): Double {
    return Double.fromBits(readLongLe())
}

/**
 * The low bits of the first byte set the width: one byte holds 7 bits, two hold 14, four hold 30.
 * For example, byte 0x05 has its low bit set and returns 2.
 */
fun BufferedSource.readUInt30D(): Int {
    val byte = readUByte()

    if ((byte and 0b0000_0001) == 0b0000_0001) {
        // [XXXXXXX1]
        return byte shr 1
    }

    if ((byte and 0b0000_0011) == 0b0000_0010) {
        // [XXXXXX10]
        return (byte shr 2) or (readUByte() shl 6)
    }

    if ((byte and 0b0000_0011) == 0b0000_0000) {
        // [XXXXXX00]
        return (byte shr 2) or
                (readUByte() shl 6) or
                (readUByte() shl 14) or
                (readUByte() shl 22)
    }

    // Unreachable, since the three tests cover every value of the two low bits.
    throw AssertionError("Assert failed")
}

fun BufferedSource.readHuffmanString(): String {
    // The prefix counts encoded bytes, not characters, so each branch subtracts every byte it
    // consumes.
    var length = readUInt30D()
    val stringBuilder = StringBuilder(length)
    while (length > 0) {
        val byte = readUByte()
        length--
        when (byte shr 4) {
            in 0x00..0x07 -> { // 0
                // Lead bytes 0x00 to 0x7F are one-byte characters.
                stringBuilder.append((byte and 0b1111_1111).toChar())
            }
            in 0x0c..0x0d -> { // 110
                // Two-byte case, e.g. 0xC3 0xA9 gives (0x03 shl 6) or 0x29 = 0xE9.
                val nextByte = readUByte()
                length--

                stringBuilder.append(
                    (((byte and 0b0001_1111) shl 6) or
                            ((nextByte and 0b0011_1111) shl 0)).toChar()
                )
            }
            in 0x0e..0x0e -> { // 1110
                val nextByte = readUByte()
                val nextNextByte = readUByte()

                length -= 2

                stringBuilder.append(
                    (((byte and 0b0000_1111) shl 12) or
                            ((nextByte and 0b0011_1111) shl 6) or
                            ((nextNextByte and 0b0011_1111) shl 0)).toChar()
                )
            }
            else -> {
                // Lead bytes 0x80 to 0xBF and 0xF0 to 0xFF land here.
                throw AssertionError("Assert failed")
            }
        }
    }
    return stringBuilder.toString()
}
