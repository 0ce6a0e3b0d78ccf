/*
 * Stores recent searches and favourites through their repositories, then reads them back through a
 * second Dagger graph built from the same application. Four recent inserts (building, stop, the
 * device location, building again) come back as only building then stop. Favourites are told apart
 * by kind as well as id, so deleting a stop that shares a building's id keeps the building.
 */
package com.garvivik.travel.repositories

import android.location.Location
import com.garvivik.travel.AppTest
import com.garvivik.travel.main.AppModule
import com.garvivik.travel.main.DaggerAppComponent
import com.garvivik.travel.search.SearchItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SavedSearchesTest : AppTest() {

    @Test
    fun recentSearchesAndFavouritesSurviveInTheDatabase() {
        val building = SearchItem.BuildingItem(await(component.buildingsRepository().observeBuildingWithId("b2").firstOrError()).value!!)
        val stop = SearchItem.BusStopItem(await(component.busStopRepository().getBusStopWithId("s1")).value!!)
        val room = SearchItem.MeetingRoomItem(building.building.rooms.first())
        val recents = component.recentSearchesRepository()
        val favorites = component.favoritesRepository()
        // The device location and the repeated building are inserted too, yet the stored list
        // later holds just building and stop, in that order.
        for (item in listOf(building, stop, SearchItem.MyLocationItem(Location("gps")), building)) {
            await(recents.insertItem(item).toSingleDefault(Unit))
        }
        for (item in listOf(building, room, stop)) {
            await(favorites.insertItem(item).toSingleDefault(Unit))
        }
        // After this only building and room remain favourites.
        await(favorites.deleteItem(stop).toSingleDefault(Unit))

        // A new graph over the same database file, as after a restart.
        val restarted = DaggerAppComponent.builder().appModule(AppModule(component.application())).build()
        val storedRecents = await(restarted.recentSearchesRepository().recentSearchesObservable.firstOrError())
        assertEquals(listOf(building, stop), storedRecents)
        val storedFavorites = await(restarted.favoritesRepository().favoriteListItemsObservable.firstOrError())
        // Compared as a set, so the favourites' order is not checked.
        assertEquals(setOf(building, room), storedFavorites.toSet())
        assertTrue(await(restarted.favoritesRepository().isInFavorites(building.building)))
        assertFalse(await(restarted.favoritesRepository().isInFavorites(stop.busStop)))
    }

    @Test
    fun removingAFavouriteKeepsOneOfAnotherKindWithTheSameId() {
        val building = SearchItem.BuildingItem(await(component.buildingsRepository().observeBuildingWithId("b2").firstOrError()).value!!)
        // copy(id = "b2") gives the stop the building's id, leaving only the item kind to tell
        // them apart.
        val stop = SearchItem.BusStopItem(await(component.busStopRepository().getBusStopWithId("s1")).value!!.copy(id = "b2"))
        val favorites = component.favoritesRepository()
        for (item in listOf(building, stop)) {
            await(favorites.insertItem(item).toSingleDefault(Unit))
        }
        await(favorites.deleteItem(stop).toSingleDefault(Unit))

        assertTrue(await(favorites.isInFavorites(building.building)))
        assertFalse(await(favorites.isInFavorites(stop.busStop)))
    }
}
