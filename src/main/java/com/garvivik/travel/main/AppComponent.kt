/*
 * Declares the app-wide Dagger singleton graph, assembled from AppModule, NetworkModule and
 * PersistenceModule. Its inject methods fill the @Inject members of the application, the
 * onboarding activity and the engineering settings fragment. Its provision methods export
 * singletons such as the clock, preferences, API service, location helpers and repositories.
 * Dependent components, such as the navigation bar component MainActivity builds from
 * ScaniaTravelApplication.appComponent, can see only the types listed here, so any binding such a
 * component uses must also appear as a provision method.
 */
package com.garvivik.travel.main

import android.app.Application
import android.content.Context

import com.garvivik.travel.engineering.EngineeringSettingsFragment
import com.garvivik.travel.map.MapMarkerTagFactory
import com.garvivik.travel.mapevent.MapEventManager
import com.garvivik.travel.network.ApiService
import com.garvivik.travel.network.EnvironmentManager
import com.garvivik.travel.network.NetworkModule
import com.garvivik.travel.onboarding.OnboardingActivity
import com.garvivik.travel.pathfinding.PositionLogger
import com.garvivik.travel.persistence.PersistenceModule
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.repositories.BuildingsRepository
import com.garvivik.travel.repositories.BusStopRepository
import com.garvivik.travel.repositories.CalendarRepository
import com.garvivik.travel.repositories.DeparturesRepository
import com.garvivik.travel.repositories.DirectionsRepository
import com.garvivik.travel.repositories.EBikeStationsRepository
import com.garvivik.travel.repositories.FavoritesRepository
import com.garvivik.travel.repositories.NotificationsRepository
import com.garvivik.travel.repositories.PushRepository
import com.garvivik.travel.repositories.RecentSearchesRepository
import com.garvivik.travel.repositories.RestaurantsRepository
import com.garvivik.travel.repositories.TicketRepository
import com.garvivik.travel.repositories.TripRepository
import com.garvivik.travel.repositories.VehiclesRepository
import com.garvivik.travel.util.PermissionHelper
import com.garvivik.travel.util.ScaniaLocationManager

import dagger.Component

import javax.inject.Singleton

import org.threeten.bp.Clock

@Singleton
@Component(
        modules = [
            AppModule::class,
            NetworkModule::class,
            PersistenceModule::class
        ]
)
interface AppComponent {

    fun inject(application: ScaniaTravelApplication)
    fun inject(onboardingActivity: OnboardingActivity)
    fun inject(engineeringSettingsFragment: EngineeringSettingsFragment)

    /**
     * Context and Application both resolve to the same Application object that AppModule provides.
     */
    fun context(): Context
    fun application(): Application
    fun clock(): Clock
    fun preferences(): ScaniaTravelPreferences
    fun apiService(): ApiService
    fun environmentManager(): EnvironmentManager
    fun mapEventManager(): MapEventManager
    fun permissionHelper(): PermissionHelper
    fun scaniaLocationManager(): ScaniaLocationManager
    fun notificationsRepository(): NotificationsRepository
    fun calendarRepository(): CalendarRepository
    fun positionLogger(): PositionLogger
    fun busStopRepository(): BusStopRepository
    fun eBikeStationsRepository(): EBikeStationsRepository
    fun buildingsRepository(): BuildingsRepository
    fun departuresRepository(): DeparturesRepository
    fun tripRepository(): TripRepository
    fun restaurantsRepository(): RestaurantsRepository
    fun favoritesRepository(): FavoritesRepository
    fun mapMarkerTagFactory(): MapMarkerTagFactory
    fun ticketRepository(): TicketRepository
    fun recentSearchesRepository(): RecentSearchesRepository
    fun directionsRepository(): DirectionsRepository
    fun pushRepository(): PushRepository
    fun vehiclesRepository(): VehiclesRepository

}
