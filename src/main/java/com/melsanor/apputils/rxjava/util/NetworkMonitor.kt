package com.melsanor.apputils.rxjava.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import androidx.annotation.RequiresApi
import com.melsanor.apputils.common.network.isConnected
import io.reactivex.ObservableEmitter

/**
 * Tells an emitter whether the device is connected, each time connectivity changes, between
 * [register] and [unregister].
 */
internal sealed class NetworkMonitor {
    abstract fun register()

    abstract fun unregister()

    /**
     * Follows the default network: connected when one becomes available, not connected when it is
     * lost.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    class NetworkCallback(
        private val connectivityManager: ConnectivityManager,
        private val emitter: ObservableEmitter<Boolean>
    ) : NetworkMonitor() {
        private val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                emitter.onNext(true)
            }

            override fun onLost(network: Network) {
                emitter.onNext(false)
            }
        }

        override fun register() = connectivityManager.registerDefaultNetworkCallback(callback)

        override fun unregister() = connectivityManager.unregisterNetworkCallback(callback)
    }

    /**
     * Reads the connectivity again on each connectivity broadcast, for API levels before 24.
     */
    @Deprecated("CONNECTIVITY_ACTION is deprecated; use NetworkCallback from API 24")
    class NetworkReceiver(
        private val context: Context,
        private val connectivityManager: ConnectivityManager,
        private val emitter: ObservableEmitter<Boolean>
    ) : NetworkMonitor() {
        private val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                emitter.onNext(connectivityManager.isConnected)
            }
        }

        @Suppress("DEPRECATION")
        override fun register() {
            context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }

        override fun unregister() = context.unregisterReceiver(receiver)
    }
}
