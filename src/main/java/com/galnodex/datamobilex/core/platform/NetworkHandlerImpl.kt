/*
 * Reports whether an internet-capable network is active, querying the platform connectivity
 * service afresh on every call.
 */
package com.galnodex.datamobilex.core.platform

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/**
 * [NetworkHandler] on the system ConnectivityManager.
 */
class NetworkHandlerImpl(private val context: Context) : NetworkHandler {

    /**
     * Nothing here catches exceptions, so any failure of the system service reaches the caller.
     */
    override fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 the active network's capabilities decide, and a missing network or
        // capability record gives false; earlier releases read the deprecated connection flag.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            @Suppress("DEPRECATION")
            connectivityManager.activeNetworkInfo?.isConnected == true
        }
    }
}
