/*
 * Animates a map marker's position between two coordinates. An ObjectAnimator drives a property
 * that reads and writes the marker's position, and an evaluator interpolates latitude and
 * longitude linearly.
 */
package com.garvivik.travel.util

import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.util.Property
import com.melsanor.apputils.common.animation.ObjectAnimatorBuilder
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

private class CoordinatesEvaluator : TypeEvaluator<LatLng> {

    /**
     * Each axis is interpolated on its own; for example, fraction 0.5 from (10, 20) to (20, 40)
     * gives (15, 30).
     */
    override fun evaluate(fraction: Float, fromPoint: LatLng, toPoint: LatLng): LatLng {
        return LatLng(
                fromPoint.latitude + (toPoint.latitude - fromPoint.latitude) * fraction,
                fromPoint.longitude + (toPoint.longitude - fromPoint.longitude) * fraction)
    }
}

@Suppress("MagicNumber")
fun Marker.animate(from: LatLng, to: LatLng, duration: Long = 1000L): ObjectAnimator {
    // Resolves the marker's position getter and setter by the name "position".
    val property: Property<Marker, LatLng> = Property.of(Marker::class.java, LatLng::class.java, "position")
    return ObjectAnimatorBuilder.ofObject(
            this,
            property,
            CoordinatesEvaluator(),
            arrayOf(from, to)
    )
            .setDuration(duration)
            .setAutoCancel(true)
            .start()
}
