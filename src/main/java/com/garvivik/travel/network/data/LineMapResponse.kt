/*
 * Holds a line map response whose image arrives as a single string.
 */
package com.garvivik.travel.network.data

data class LineMapResponse(
        val image: String
)
