/*
 * Exposes connectivity as an Observable<Boolean> that first emits the current state, then values
 * pushed by a NetworkMonitor chosen by API level, with repeats dropped by distinctUntilChanged.
 */
@file:JvmName("RxNetworking")

package com.melsanor.apputils.rxjava.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.melsanor.apputils.common.network.isConnected
import io.reactivex.Observable

fun observeNetworkConnectivity(context: Context): Observable<Boolean> {
    return Observable
        .create<Boolean> { emitter ->
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            emitter.onNext(connectivityManager.isConnected)

            // A subscriber that disposed during the first onNext never gets a monitor registered.
            if (emitter.isDisposed) return@create

            val networkMonitor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NetworkMonitor.NetworkCallback(connectivityManager, emitter)
            } else {
                @Suppress("DEPRECATION")
                NetworkMonitor.NetworkReceiver(context, connectivityManager, emitter)
            }

            networkMonitor.register()
            // Unregistering is tied to disposal, so each subscription removes its own monitor.
            emitter.setCancellable(networkMonitor::unregister)
        }
        .distinctUntilChanged()
}
