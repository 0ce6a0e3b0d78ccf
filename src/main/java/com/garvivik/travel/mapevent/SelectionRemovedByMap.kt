/*
 * Data-free, single-instance map event for a selection removed by the map.
 */
package com.garvivik.travel.mapevent

object SelectionRemovedByMap : MapEvent()
