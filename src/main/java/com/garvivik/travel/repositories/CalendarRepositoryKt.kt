/*
 * Defines the columns read from calendar instances and derives each column's cursor index from its
 * position in that array, so reordering the projection keeps the indices correct.
 */
@file:JvmName("CalendarRepositoryKt")

package com.garvivik.travel.repositories

import android.provider.CalendarContract

internal val projection = arrayOf(
  CalendarContract.Instances.TITLE,
  CalendarContract.Instances.EVENT_LOCATION,
  CalendarContract.Instances.BEGIN,
  CalendarContract.Instances.END
)

internal val titleIndex = projection.indexOf(CalendarContract.Instances.TITLE)
internal val locationIndex = projection.indexOf(CalendarContract.Instances.EVENT_LOCATION)
internal val beginIndex = projection.indexOf(CalendarContract.Instances.BEGIN)
internal val endIndex = projection.indexOf(CalendarContract.Instances.END)
