/*
 * Converts LocalDate values to and from JSON strings for Moshi, writing them with toString.
 */
package com.garvivik.travel.network.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import org.threeten.bp.LocalDate

object LocalDateAdapter {
  @ToJson fun toJson(instant: LocalDate) = instant.toString()

  @FromJson fun fromJson(string: String): LocalDate {
    // Only one trailing Z is removed; any other suffix reaches parse unchanged.
    val fixUtc = if (string.endsWith("Z")) {
      string.substring(0, string.length - 1) // LocalDate doesn't accept a trailing UTC suffix
    } else {
      string
    }
    return LocalDate.parse(fixUtc)
  }
}
