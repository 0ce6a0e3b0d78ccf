package com.garvivik.travel.network

import io.reactivex.Observable

/**
 * The settings the network layer reads: the selected environment and the slow network switch.
 */
interface NetworkPreferences {
    var selectedEnvironment: Environment
    val selectedEnvironmentObservable: Observable<Environment>
    var isSimulateSlowNetworkEnabled: Boolean
}
