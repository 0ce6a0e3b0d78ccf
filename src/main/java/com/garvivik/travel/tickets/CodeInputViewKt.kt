/*
 * Holds the number of digits the code input view accepts.
 */
@file:JvmName("CodeInputViewKt")

package com.garvivik.travel.tickets

const val DIGITS_COUNT = 6
