package com.garvivik.travel.network

import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the environment the app talks to, kept in the network preferences.
 */
@Singleton
class EnvironmentManager @Inject constructor(private val networkPreferences: NetworkPreferences) {

    /**
     * Emits the current environment on subscribe and again on each change.
     */
    val environmentObservable: Observable<Environment> = networkPreferences.selectedEnvironmentObservable

    val environment: Environment
        get() = networkPreferences.selectedEnvironment

    fun setEnvironment(environment: Environment) {
        networkPreferences.selectedEnvironment = environment
    }
}
