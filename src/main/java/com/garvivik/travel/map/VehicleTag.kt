/*
 * Marker tag for a vehicle that hands the marker, drawables, map state and the fixed values 100f
 * and 9.5f to MapMarkerTag.
 */
package com.garvivik.travel.map

import android.graphics.drawable.Drawable
import com.google.android.gms.maps.model.Marker
import com.garvivik.travel.repositories.data.Vehicle

class VehicleTag(
      marker: Marker,
      override var data: Vehicle,
      unselectedDrawable: Drawable,
      selectedDrawable: Drawable,
      mapState: MapState
) : MapMarkerTag(marker, data, unselectedDrawable, selectedDrawable, mapState, 100f, 9.5f)
