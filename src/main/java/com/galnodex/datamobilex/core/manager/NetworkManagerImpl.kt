/*
 * Answers whether the device now has a network that offers internet access, asking the platform
 * connectivity service anew on each call and keeping no result between calls.
 */
package com.galnodex.datamobilex.core.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.galnodex.datamobilex.core.logger.Logger

/**
 * [NetworkManager] on the system ConnectivityManager. A failed lookup is logged and counts as no
 * connection.
 */
class NetworkManagerImpl(
    private val context: Context,
    private val logger: Logger,
) : NetworkManager {

    override fun isNetworkConnected(): Boolean {
        return try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // From API 23 the capabilities of the active network decide; older releases fall back
            // to the deprecated connection flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // No active network or no capability record counts as offline, so either null ends
                // the check with false.
                val network = connectivityManager.activeNetwork ?: return false
                val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            } else {
                @Suppress("DEPRECATION")
                connectivityManager.activeNetworkInfo?.isConnected == true
            }
        } catch (e: Exception) {
            logger.writeError(e)
            false
        }
    }
}
