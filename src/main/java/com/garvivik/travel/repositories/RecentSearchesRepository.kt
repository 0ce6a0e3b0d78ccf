package com.garvivik.travel.repositories

import com.melsanor.apputils.common.util.Optional
import com.garvivik.travel.search.SearchItem
import io.reactivex.Single
import java.util.NoSuchElementException

private const val TYPE_RESTAURANT = "restaurant"
private const val TYPE_ROOM = "meeting_room"
private const val TYPE_BUS_STOP = "bus_stop"
private const val TYPE_BUILDING = "building"
private const val TYPE_PUBLIC_STOP = "public_stop"
private const val TYPE_EBIKE_STATION = "ebike_station"

/**
 * A Present whose value is null fails the Single with NoSuchElementException. Empty passes through
 * unchanged, and id is attached only to present items.
 */
fun <SI : SearchItem> Single<Optional<SI>>.wrapWithRecentsId(id: Long): Single<Optional<WrappedSearchItem>> = map {
    if (it is Optional.Present) {
        val wrappedSearchItem = WrappedSearchItem(id, it.value ?: throw NoSuchElementException("No value present"))
        Optional.Present(wrappedSearchItem)
    } else {
        Optional.Empty
    }
}
