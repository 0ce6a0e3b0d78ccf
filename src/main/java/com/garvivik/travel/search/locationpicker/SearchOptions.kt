package com.garvivik.travel.search.locationpicker

import android.os.Parcelable
import com.garvivik.travel.search.SearchItem
import kotlinx.android.parcel.Parcelize

/**
 * Used to specify initial search mode.
 */
sealed class SearchOptions : Parcelable {

    /**
     * Search between the given origin and destination.
     */
    @Parcelize
    data class WithLocations(
        val origin: SearchItem?,
        val destination: SearchItem?
    ) : SearchOptions()

    /**
     * Plain classes without data: every parcel read makes a new instance, so check them with is,
     * not equality.
     */
    @Parcelize
    class ToWork : SearchOptions()

    @Parcelize
    class ToMeeting : SearchOptions()

    /**
     * Applies the specified filter.
     *
     * @see [Filter]
     */
    @Parcelize
    data class WithFilter(val filter: Filter) : SearchOptions()
}
