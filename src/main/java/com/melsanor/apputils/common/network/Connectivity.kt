@file:JvmName("Connectivity")

package com.melsanor.apputils.common.network

import android.net.ConnectivityManager

/**
 * Whether the active network is connected; false with no active network.
 */
@Suppress("DEPRECATION")
val ConnectivityManager.isConnected: Boolean
    get() = activeNetworkInfo?.isConnected == true
