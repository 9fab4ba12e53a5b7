/*
 * Reports whether a network connection is currently available.
 */
package com.galnodex.datamobilex.core.platform

interface NetworkHandler {
    fun isNetworkAvailable(): Boolean
}
