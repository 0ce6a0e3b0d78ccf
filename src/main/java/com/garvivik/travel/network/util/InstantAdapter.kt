package com.garvivik.travel.network.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime

object InstantAdapter {
  @ToJson fun toJson(instant: Instant) = instant.toString()

  @FromJson fun fromJson(string: String): Instant {
    // A timestamp without a suffix is read as UTC; toJson always writes the "Z" form.
    val fixUtc = if (!string.endsWith("Z") && !Regex("[+-]\\d{2}:\\d{2}$").containsMatchIn(string)) {
      "${string}Z" // To make OffsetDateTime happy as it doesn't accept UTC without timezone/suffix
    } else {
      string
    }
    return OffsetDateTime.parse(fixUtc).toInstant()
  }
}
