/*
 * Private zoom limits, z values and a dimming alpha for map markers, visible only inside this
 * file.
 */
@file:JvmName("MapMarkerTagFactoryKt")

package com.garvivik.travel.map

private const val VEHICLE_MIN_VISIBLE_ZOOM = 9.5f

private const val BUS_STOP_MIN_VISIBLE_ZOOM = 12f

private const val BUILDING_MIN_VISIBLE_ZOOM = 16.5f

private const val EBIKE_STATION_MIN_VISIBLE_ZOOM = 12f

private const val BUS_Z = 100.0f

private const val BUS_STOP_Z = 100.0f

/**
 * Set below BUS_STOP_Z (90 versus 100), so minimized stops sort beneath full-size stops.
 */
private const val MINIMIZED_BUS_STOP_Z = 90.0f

private const val BUILDING_Z = 100.0f

private const val BIKE_STAND_Z = 100.0f

private const val SCANIA_GO_PIN_Z = 250.0f

/**
 * Go pins use a maximum zoom, unlike the minimum zooms above.
 */
private const val GO_PIN_MAX_VISIBLE_ZOOM = 9.5f

private const val DIMMED_MARKER_ALPHA = 0.5f
