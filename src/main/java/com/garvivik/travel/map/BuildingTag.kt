/*
 * Marker tag for a Building, shown with z 100 from zoom 16.5, whose unselected size follows the
 * icon inside its BuildingDrawable rather than the whole labelled drawable.
 */
package com.garvivik.travel.map

import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.google.android.gms.maps.model.Marker
import com.garvivik.travel.repositories.data.Building

class BuildingTag(
		marker: Marker,
		override val data: Building,
		unselectedDrawable: Drawable,
		selectedDrawable: Drawable,
		mapState: MapState
) : MapMarkerTag(marker, data, unselectedDrawable,
		selectedDrawable, mapState,
		markerZ = 100f, minVisibleZoom = 16.5f) {

	/**
	 * The icon's width is scaled by the selected drawable's height-to-width ratio, so a 20px icon
	 * and a 40x60 selected drawable give 20x30; unselectedDrawable must be a BuildingDrawable or
	 * the cast throws.
	 */
	override fun calculateBounds(): Pair<Rect, Rect> {
		val heightRatio = selectedDrawable.intrinsicHeight.toFloat() / selectedDrawable.intrinsicWidth
		val unselectedScaledParkAndRideWidth = (unselectedDrawable as BuildingDrawable).buildingIconDrawable.bounds.width();
		val unselectedBounds = Rect(0, 0, unselectedScaledParkAndRideWidth, (unselectedScaledParkAndRideWidth * heightRatio).toInt())
		val selectedBounds = Rect(0, 0, selectedDrawable.intrinsicWidth, selectedDrawable.intrinsicHeight)
		return Pair(unselectedBounds, selectedBounds)
	}
}
