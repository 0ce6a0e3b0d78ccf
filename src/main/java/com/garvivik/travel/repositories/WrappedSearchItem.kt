package com.garvivik.travel.repositories

import com.garvivik.travel.search.SearchItem

/**
 * Pairs a search item with its recents row id.
 */
private class WrappedSearchItem(
    val recentsId: Long,
    val searchItem: SearchItem,
)
