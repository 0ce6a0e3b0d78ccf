/*
 * Supplies app-level Dagger bindings that depend on the Application passed to the constructor, so
 * the component builder must be given this module instead of Dagger creating it.
 */
package com.garvivik.travel.main

import android.app.Application
import android.content.Context

import com.melsanor.apputils.location.LocationManager
import com.garvivik.travel.network.NetworkPreferences
import com.garvivik.travel.prefs.ScaniaTravelPreferences

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import org.threeten.bp.Clock

@Module
class AppModule(private val application: Application) {

    @Provides
    @Singleton
    fun provideApp(): Application {
        return application
    }

    @Provides
    @Singleton
    fun provideAppContext(): Context {
        return application
    }

    @Provides
    @Singleton
    fun provideLocationManager(context: Context): LocationManager {
        return LocationManager.getInstance(context)
    }

    @Provides
    @Singleton
    fun provideClock(): Clock {
        return Clock.systemUTC()
    }

    /**
     * Unscoped, this only exposes the preferences object under its NetworkPreferences type, so
     * network code shares whatever instance ScaniaTravelPreferences resolves to.
     */
    @Provides
    fun provideNetworkPreferences(preferences: ScaniaTravelPreferences): NetworkPreferences {
        return preferences
    }

}
