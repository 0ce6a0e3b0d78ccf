/*
 * Reads each campus repository from the app component and checks the data built from server
 * responses. Every read takes the first emission with firstOrError and blocks on it with await, so
 * each assertion sees one snapshot. Departures are checked for order and freshness. An unknown
 * stop is checked for the HTTP status carried by ApiException.
 */
package com.garvivik.travel.repositories

import com.garvivik.travel.AppTest
import com.garvivik.travel.repositories.data.BusType
import com.garvivik.travel.repositories.data.PublicTransportProvider
import com.melsanor.apputils.network.api.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.threeten.bp.Instant

class CampusRepositoriesTest : AppTest() {

    @Test
    fun stopsBuildingsWithRestaurantsAndEBikeStationsComeFromTheServer() {
        val stops = await(component.busStopRepository().busStopsObservable.firstOrError())
        val centre = stops.single { it.id == "s2" }
        assertEquals("Centrumhuset", centre.name)
        assertEquals(setOf(BusType.JobExpress, BusType.ShuttleBus), centre.routes.map { it.type }.toSet())

        val publicStops = await(component.busStopRepository().publicBusStops.firstOrError())
        // Compared as a list, so the order matters: SL before SJ.
        assertEquals(listOf(PublicTransportProvider.SL, PublicTransportProvider.SJ), publicStops.map { it.provider })

        val buildings = await(component.buildingsRepository().observeBuildings.firstOrError())
        val north = buildings.single { it.id == "b1" }
        assertEquals(listOf("rest1"), north.restaurants.map { it.id })
        assertEquals(listOf("Hus Norr"), north.rooms.map { it.buildingName }.distinct())

        val stations = await(component.eBikeStationsRepository().eBikesObservable.firstOrError())
        // Both lists follow the stations' emitted order: the first station has 6 slots in use and
        // 4 free, the second has 3 and 5.
        assertEquals(listOf(6, 3), stations.map { it.slotsInUse })
        assertEquals(listOf(4, 5), stations.map { it.slotsAvailable })
    }

    @Test
    fun departuresAreUpcomingAndInOrder() {
        val departures = await(component.departuresRepository().getDepartures("s2"))

        assertTrue(departures.isNotEmpty())
        // The effective time is the updated one when set, else the scheduled one; both the order
        // and freshness checks use it.
        val times = departures.map { it.updatedDepartureTime ?: it.departureTime }
        assertEquals(times.sorted(), times)
        // The 30-second slack lets a departure leaving right now pass, e.g. one at now minus 10 s.
        assertTrue(times.all { it.isAfter(Instant.now().minusSeconds(30)) })
    }

    @Test
    fun anErrorStatusFailsTheRequestWithItsCode() {
        // runCatching turns the failed await into a value; the cast below fails the test if the
        // error is not an ApiException.
        val error = runCatching { await(component.departuresRepository().getDepartures("no-such-stop")) }.exceptionOrNull()

        assertEquals(404, (error as ApiException).statusCode)
    }
}
