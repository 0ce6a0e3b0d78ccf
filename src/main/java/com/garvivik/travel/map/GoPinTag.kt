/*
 * Marker tag for pin data that adds no behaviour, passing three fixed float values by position to
 * MapMarkerTag rather than by name.
 */
package com.garvivik.travel.map

import android.graphics.drawable.Drawable
import com.google.android.gms.maps.model.Marker

class GoPinTag(
		marker: Marker,
		override val data: ScaniaGoPin,
		unselectedDrawable: Drawable,
		selectedDrawable: Drawable,
		mapState: MapState
) : MapMarkerTag(marker, data, unselectedDrawable, selectedDrawable, mapState, 250f, 0f, 9.5f)
