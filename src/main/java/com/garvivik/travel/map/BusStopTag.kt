/*
 * Bus stop marker tag that can switch between its regular unselected icon and a smaller minimized
 * one. setMinimized lowers the marker's z index while minimized, and it either animates the
 * unselected drawable's bounds between both sizes or swaps the marker bitmap at once.
 */
package com.garvivik.travel.map

import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.melsanor.apputils.common.ui.renderAsBitmap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.garvivik.travel.repositories.data.BusStop

class BusStopTag(
		marker: Marker,
		override val data: BusStop,
		unselectedDrawable: Drawable,
		selectedDrawable: Drawable,
		mapState: MapState,
		val minimizedDrawable: Drawable
) : MapMarkerTag(marker, data, unselectedDrawable, selectedDrawable, mapState, markerZ = 100f, minVisibleZoom = 12f) {

	var isMinimized = false
		private set

	fun setMinimized(minimize: Boolean, animate: Boolean = true) {
		// The local copy fixes the marker reference that the completion callback uses.
		val marker = marker
		// Repeated calls with the current state change nothing.
		if (minimize == isMinimized) {
			return
		}

		marker.zIndex = if (minimize) 90f else 100f
		isMinimized = minimize
		// Without animation, or outside the visible bounds, the icon is replaced directly.
		if (animate && isInVisibleBounds) {
			val (unselectedFrom, _) = calculateBounds()
			val minimizedTo = Rect(0, 0, minimizedDrawable.intrinsicWidth, minimizedDrawable.intrinsicHeight)

			if (minimize) {
				unselectedDrawable.bounds = unselectedFrom
				unselectedDrawable.animateBounds(unselectedFrom, minimizedTo) {
					marker.setIcon(BitmapDescriptorFactory.fromBitmap(minimizedDrawable.renderAsBitmap()))
					// This restores the full unselected bounds, so a later render of
					// unselectedDrawable is not left at the minimized size.
					unselectedDrawable.bounds = unselectedFrom
				}
			} else {
				unselectedDrawable.bounds = minimizedTo
				unselectedDrawable.animateBounds(minimizedTo, unselectedFrom) {
					unselectedDrawable.bounds = unselectedFrom
				}
			}
		} else {
			if (minimize) {
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(minimizedDrawable.renderAsBitmap()))
			} else {
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(unselectedDrawable.renderAsBitmap()))
			}
		}
	}
}
