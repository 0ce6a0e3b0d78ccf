/*
 * Reads and writes floats and doubles through Okio as their raw IEEE 754 bits, stored as a 4-byte
 * int or an 8-byte long in Okio's big-endian order.
 */
@file:JvmName("Buffers")

package com.melsanor.apputils.common.util

import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource

fun BufferedSource.readFloat(): Float = Float.fromBits(readInt())
fun BufferedSource.readDouble(): Double = Double.fromBits(readLong())

fun Buffer.writeFloat(value: Float): Buffer = writeInt(value.toRawBits())
fun BufferedSink.writeFloat(value: Float): BufferedSink = writeInt(value.toRawBits())

fun Buffer.writeDouble(value: Double): Buffer = writeLong(value.toRawBits())
fun BufferedSink.writeDouble(value: Double): BufferedSink = writeLong(value.toRawBits())
