/*
 * Singleton row marker with no data, for which EmptyItemViewHolder shows a spinner.
 */
package com.garvivik.travel.mapoverlay

object LoadingItem : PoiDetailItem()
