/*
 * Converts a network RemoteBusStop into a domain BusStop, copying id, name and location and
 * mapping each route through toRoute.
 */
@file:JvmName("BusStopRepositoryKt")

package com.garvivik.travel.repositories

import com.garvivik.travel.network.data.RemoteBusStop
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.toRoute

internal fun RemoteBusStop.toBusStop(): BusStop = BusStop(
    id = id,
    name = name,
    location = location,
    routes = routes.map { it.toRoute() }
)
