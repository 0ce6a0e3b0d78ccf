/*
 * Builds tinted icon drawables for a route and converts a network route into a Route. Each icon
 * helper loads the drawable resource named by the route's bus type. Four of them mutate it and
 * tint one layer, either the background or the color layer, with the route's color. The stop icon
 * is returned untinted.
 */
@file:JvmName("RouteKt")

package com.garvivik.travel.repositories.data

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.core.content.ContextCompat
import com.melsanor.apputils.appcompat.ui.tint
import com.garvivik.travel.R
import com.garvivik.travel.network.data.RemoteRoute

fun Route.getSmallIcon(context: Context): Drawable {
    // mutate() gives this drawable its own state, so tinting it does not recolor other drawables
    // loaded from the same resource. The cast throws if getDrawable returns null or the resource
    // is not a LayerDrawable.
    val drawable = ContextCompat.getDrawable(context, type.smallIconRes)?.mutate() as LayerDrawable
    val background = drawable.findDrawableByLayerId(R.id.background)
    background.tint(color)
    return drawable
}


fun Route.getIcon(context: Context): Drawable {
    val drawable = ContextCompat.getDrawable(context, type.iconRes)?.mutate() as LayerDrawable
    val background = drawable.findDrawableByLayerId(R.id.background)
    background.tint(color)
    return drawable
}

/**
 * Returned as loaded, with no mutate or tint; !! throws if getDrawable returns null.
 */
fun Route.getStopIcon(context: Context): Drawable =
    ContextCompat.getDrawable(context, type.busStopIconRes)!!

fun Route.getBusIcon(context: Context): Drawable {
    val drawable = ContextCompat.getDrawable(context, type.busIconRes)?.mutate() as LayerDrawable
    val colorLayer = drawable.findDrawableByLayerId(R.id.color)
    colorLayer.tint(color)
    return drawable
}

fun Route.getSelectedBusIcon(context: Context): Drawable {
    val drawable = ContextCompat.getDrawable(context, type.selectedBusIconRes)?.mutate() as LayerDrawable
    val colorLayer = drawable.findDrawableByLayerId(R.id.color)
    colorLayer.tint(color)
    return drawable
}

/**
 * The remote color has no leading '#', so one is added before parsing: "FF8800" becomes "#FF8800",
 * which parses to an opaque color int. A malformed value makes parseColor throw.
 */
fun RemoteRoute.toRoute(): Route {
    return com.garvivik.travel.repositories.data.Route(
            when (vehicleType) {
                1 -> BusType.JobExpress
                2 -> BusType.ShuttleBus
                else -> throw IllegalArgumentException("Unknown vehicle type: $vehicleType")
            },
            shortName,
            routeId,
            Color.parseColor("#$color"))
}
