/*
 * Presenter contract for SearchSheetView that adds a favorite toggle for one search item.
 */
package com.garvivik.travel.mapoverlay.search

import com.melsanor.apputils.common.mvp.Presenter
import com.garvivik.travel.search.SearchItem

interface SearchSheetPresenter : Presenter<SearchSheetView> {
  fun toggleFavorite(item: SearchItem)
}
