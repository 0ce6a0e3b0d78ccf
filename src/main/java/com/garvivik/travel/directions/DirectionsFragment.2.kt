package com.garvivik.travel.directions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.location.Location

import androidx.annotation.ColorInt

import com.melsanor.apputils.common.ui.dp2px
import com.melsanor.apputils.common.ui.dp2pxSize
import com.melsanor.apputils.common.ui.renderAsBitmap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.makesense.labs.curvefit.CurveOptions
import com.makesense.labs.curvefit.impl.CurveManager
import com.garvivik.travel.R
import com.garvivik.travel.common.GeoLocation
import com.garvivik.travel.repositories.data.Directions
import com.garvivik.travel.repositories.data.DirectionsStep
import com.garvivik.travel.repositories.data.getStopIcon
import com.garvivik.travel.ui.TextPinDrawable

private const val DEFAULT_LAT = 59.167089
private const val DEFAULT_LONG = 17.635010
private const val DEFAULT_ZOOM = 17F
private const val MY_POSITION_MARKER = 150F

private fun Location.toLatLng(): LatLng = LatLng(latitude, longitude)
private fun GeoLocation.toLatLng(): LatLng = LatLng(latitude, longitude)

/**
 * LatLngBounds.Builder.build() throws IllegalStateException when no point was included, so there
 * must be at least one step with a non-empty shape.
 */
internal fun Directions.latLngBounds(): LatLngBounds = LatLngBounds.builder().apply {
    steps
            .flatMap { it.shape.map { it.toLatLng() } }
            .forEach { include(it) }
}.build()

/**
 * A white oval with a 3dp ring in the given color, sized 10dp square. At a density of 2 that is
 * 20x20 px with a 6px stroke. Bounds are set so that renderAsBitmap has a size to draw.
 */
private fun circleDrawable(context: Context, @ColorInt color: Int): Drawable = GradientDrawable().apply {
    shape = GradientDrawable.OVAL
    setStroke(context.resources.dp2pxSize(3f), color)
    setColor(Color.WHITE)
    setBounds(0, 0, context.resources.dp2pxSize(10f), context.resources.dp2pxSize(10f))
}

/**
 * steps.first() and steps.last() throw on an empty list. The start and end pins use zIndex 1.2,
 * which is above every step marker (1.1, 1 and 0).
 */
internal fun Directions.drawOnMap(context: Context, map: GoogleMap, curveManager : CurveManager?) {
    val startMarkerOptions = MarkerOptions()
            .position(steps.first().origin.location.toLatLng())
            .anchor(0.5f, 0.9f)
            .zIndex(1.2f)

    val startMarker = map.addMarker(startMarkerOptions)
    val label = context.getString(R.string.directions_tripStartPin_label)
    val marker = TextPinDrawable(context, label).renderAsBitmap()
    startMarker.setIcon(BitmapDescriptorFactory.fromBitmap(marker))

    val endMarkerOptions = MarkerOptions()
            .position(steps.last().destination.location.toLatLng())
            .anchor(0.5f, 0.9f)
            .zIndex(1.2f)

    val endMarker = map.addMarker(endMarkerOptions)
    val endLabel = context.getString(R.string.directions_tripEndPin_label)
    val endBitmap = TextPinDrawable(context, endLabel).renderAsBitmap()
    endMarker.setIcon(BitmapDescriptorFactory.fromBitmap(endBitmap))

    // Non-walking steps are drawn first, walking steps after them
    val walkSteps = steps.filter{it.isWalk}
    val otherSteps = steps.filter{!it.isWalk}
    val allSteps = otherSteps + walkSteps
    // The flags compare each step with the first and last of the original order, so reordering for
    // drawing does not change which step counts as origin or destination.
    for (step in allSteps){
        step.drawOnMap(context,map, curveManager, step == steps.first(), step == steps.last())
    }

}


/**
 * The first matching branch wins (walk, then bus, then bike). A step that is none of these draws
 * nothing.
 */
private fun DirectionsStep.drawOnMap(
        context: Context,
        map: GoogleMap,
        curveManager : CurveManager?,
        isOrigin: Boolean,
        isDestination: Boolean
) {
    when {
        isWalk -> {
            val points = shape
            // A walk with only two points is drawn as a curve
            if (points.size == 2){

                // Without a curveManager, a two-point walk is not drawn at all.
                if(curveManager != null){
                    curveManager.drawCurveAsync(
                            CurveOptions()
                                    .addAll(shape.map { loc ->  LatLng(loc.latitude, loc.longitude)})
                                    .color(this.getColor(context))
                                    .pattern(listOf(Gap(context.resources.dp2px(2f)),Dot()))
                    )
                }

            }
            else{
                // A 2dp gap followed by a dot gives a dotted line.
                val polyLineOptions = PolylineOptions()
                        .addAll(shape.map { LatLng(it.latitude, it.longitude) })
                        .color(this.getColor(context))
                        .pattern(listOf(Gap(context.resources.dp2px(2f)),Dot()))

                map.addPolyline(polyLineOptions)
            }


            // End circles are added only where the walk starts or ends the whole trip. zIndex 0
            // keeps them under other markers.
            if (isOrigin)
                map.addMarker(MarkerOptions().anchor(0.5f, 0.5f).zIndex(0f).position(shape.first().toLatLng()))
                        .setIcon(BitmapDescriptorFactory.fromBitmap(circleDrawable(context, getColor(context)).renderAsBitmap()))
            if (isDestination)
                map.addMarker(MarkerOptions().anchor(0.5f, 0.5f).zIndex(0f).position(shape.last().toLatLng()))
                        .setIcon(BitmapDescriptorFactory.fromBitmap(circleDrawable(context, getColor(context)).renderAsBitmap()))



        }
        isBus -> {
            // Throws if a bus step has no busData.
            val icon = busData!!.route.getStopIcon(context)
            val markerBitMap = icon.renderAsBitmap()

            // Stop icons mark boarding and alighting, except where the trip start or end pin
            // already sits.
            if(!isOrigin) {
                val fixedMarker = MarkerOptions().anchor(0.5f, 0.8f).zIndex(1.1f)
                        .position(origin.location.toLatLng())

                map.addMarker(fixedMarker)
                        .setIcon(BitmapDescriptorFactory.fromBitmap(markerBitMap))
            }

            if(!isDestination) {
                val fixedMarker = MarkerOptions().anchor(0.5f, 0.8f).zIndex(1.1f)
                        .position(destination.location.toLatLng())

                map.addMarker(fixedMarker)
                        .setIcon(BitmapDescriptorFactory.fromBitmap(markerBitMap))
            }

            // Rendered once and reused for every intermediate stop.
            val bitmap = circleDrawable(context, getColor(context)).renderAsBitmap()
            stops.forEach {
                val marker = MarkerOptions().anchor(0.5f, 0.5f).zIndex(1f)
                        .position(it.location.toLatLng())
                map.addMarker(marker)
                        .setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
            }

            map.addPolyline(
                    PolylineOptions()
                            .addAll(shape.map {
                                LatLng(it.latitude, it.longitude)
                            })
                            .color(this.getColor(context))
            )
        }
        isBike -> {
            // Bike steps always get circles at both ends of the shape, whether or not they start
            // or end the trip.
            val bitmap = circleDrawable(context, getColor(context)).renderAsBitmap()
            map.addMarker(MarkerOptions().anchor(0.5f, 0.5f).zIndex(0f).position(shape.first().toLatLng()))
                    .setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
            map.addMarker(MarkerOptions().anchor(0.5f, 0.5f).zIndex(0f).position(shape.last().toLatLng()))
                    .setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))

            val icon = context.getDrawable(R.drawable.ic_pin_e_bike_station_small)
            var markerBitMap: Bitmap? = null

            // markerBitMap is rendered only when the drawable resolves.
            if(icon != null) {
                markerBitMap = icon.renderAsBitmap()
            }


            if(!isOrigin) {
                val fixedMarker = MarkerOptions().anchor(0.5f, 0.8f).zIndex(1.1f)
                        .position(origin.location.toLatLng())

                map.addMarker(fixedMarker)
                        .setIcon(BitmapDescriptorFactory.fromBitmap(markerBitMap))
            }

            if(!isDestination) {
                val fixedMarker = MarkerOptions().anchor(0.5f, 0.8f).zIndex(1.1f)
                        .position(destination.location.toLatLng())

                map.addMarker(fixedMarker)
                        .setIcon(BitmapDescriptorFactory.fromBitmap(markerBitMap))
            }


            map.addPolyline(
                    PolylineOptions()
                            .addAll(shape.map {
                                LatLng(it.latitude, it.longitude)
                            })
                            .color(this.getColor(context))
            )

        }
    }
}
