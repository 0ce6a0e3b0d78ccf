/*
 * Data-free, single-instance map event for a selection removed by the overlay.
 */
package com.garvivik.travel.mapevent

object SelectionRemovedByOverlay : MapEvent()
