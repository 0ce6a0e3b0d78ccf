package com.garvivik.travel.repositories

import com.garvivik.travel.search.SearchItem

/**
 * Pairs a search item with its recents row id, used only to restore newest-first order after the
 * lookups.
 */
internal data class WrappedSearchItem(
    val recentsId: Long,
    val searchItem: SearchItem,
)
