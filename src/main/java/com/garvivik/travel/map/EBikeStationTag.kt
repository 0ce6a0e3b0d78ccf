/*
 * Marker tag for an EBikeStation that adds no behaviour of its own, passing z 100 and minimum
 * visible zoom 12 to MapMarkerTag.
 */
package com.garvivik.travel.map

import android.graphics.drawable.Drawable
import com.google.android.gms.maps.model.Marker
import com.garvivik.travel.repositories.data.EBikeStation

class EBikeStationTag(
		marker: Marker,
		override val data: EBikeStation,
		unselectedDrawable: Drawable,
		selectedDrawable: Drawable,
		mapState: MapState
) : MapMarkerTag(marker, data, unselectedDrawable, selectedDrawable, mapState, markerZ = 100f, minVisibleZoom = 12f)
