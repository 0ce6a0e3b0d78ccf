package com.garvivik.travel.map

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat

import com.melsanor.apputils.common.ui.dp2pxSize
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.garvivik.travel.R
import com.garvivik.travel.common.GeoLocation

import kotlin.math.abs

private const val DEFAULT_LAT = 59.182668
private const val DEFAULT_LONG = 17.631035

/**
 * Higher z draws on top: departure popup, then own position, then trip circles.
 */
private const val MY_POSITION_MARKER = 150f
private const val TRIP_CIRCLE_Z = 10f
private const val TRIP_DEPARTURE_POPUP_Z = 200f
private const val DEFAULT_ZOOM = 13f

internal val prio1BusStopNames: List<String> by lazy {
    listOf(
            "280",
            "STC",
            "210 till Syd",
            "260",
            "210 (insidan) till Syd",
            "075 till Syd",
            "CK",
            "Syd",
            "Liljeholmen till Södertälje",
            "401"
    )
}

internal val prio2BusStopNames: List<String> by lazy {
    listOf(
            "270",
            "Chassiporten ut",
            "Granpark till STC",
            "062 till Syd",
            "Sjöporten till Syd"
    )
}

/**
 * Turns [fromDegrees] towards this angle by at most [maxStep] degrees, going the shorter way
 * around the circle. Returns [fromDegrees] unchanged when this angle is NaN.
 */
internal fun Float.capRotation(fromDegrees: Float, maxStep: Float): Float {
    // Kotlin's % keeps the sign of the dividend, so negatives are shifted up, e.g. -30 becomes
    // 330; results stay in [0, 360).
    fun normalize(a: Float): Float {
        val m = a % 360
        return if (m < 0) m + 360 else m
    }

    return if (isNaN()) fromDegrees else {
        val from = normalize(fromDegrees)
        val current = normalize(this)
        val diff = abs(from - current)
        val step: Float
        // Capping the step at the remaining difference keeps a short turn from passing the target.
        if (diff > maxStep) {
            step = maxStep
        } else {
            step = diff
        }

        // A raw difference of 180 or more means the shorter way crosses 0/360. E.g. from 350 to 10
        // with maxStep 5: diff is 340, so it steps up to 355 instead of down.
        normalize(
                if (from < current) {
                    if (diff < 180) {
                        from + step
                    } else {
                        from - step
                    }
                } else {
                    if (diff >= 180) {
                        from + step
                    } else {
                        from - step
                    }
                }
        )
    }
}

/**
 * Throws if the tag is null or not a MapMarkerTag.
 */
internal fun Marker.select() {
    (tag as MapMarkerTag).select(true)
}

internal fun Marker.deselect() {
    (tag as MapMarkerTag).deselect(true)
}

internal fun circleDrawable(context: Context, color: Int): Drawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        context.resources.apply {
            setStroke(dp2pxSize(3f), color)
            setColor(ContextCompat.getColor(context, R.color.map_bg_color))
            setBounds(0, 0, dp2pxSize(10f), dp2pxSize(10f))
        }
    }
}

internal fun GeoLocation.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}
