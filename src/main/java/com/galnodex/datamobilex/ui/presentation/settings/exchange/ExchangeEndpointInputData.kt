package com.galnodex.datamobilex.ui.presentation.settings.exchange

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Editable parts of an exchange endpoint address: scheme, host, port and path. The address is
 * split when the editor opens and joined again when it is committed.
 */
data class ExchangeEndpointInputData(
    val scheme: MutableState<String>,
    val host: MutableState<String>,
    val port: MutableState<Int?>,
    val path: MutableState<String>,
) {
    /**
     * Joins the parts back into one address, e.g. "https://host:8080/base/hs". An empty host gives
     * an empty address.
     */
    fun toEndpointString(): String {
        val host = host.value.trim()
        if (host.isEmpty()) return ""
        val port = port.value?.let { ":$it" } ?: ""
        val path = path.value.trim().trimStart('/')
        return "${scheme.value}://$host$port" + if (path.isEmpty()) "" else "/$path"
    }

    companion object {
        private const val DEFAULT_SCHEME = "http"

        /**
         * Splits an address into its parts. A missing scheme is taken as http, a missing or
         * unreadable port as none.
         */
        fun parseFromEndpointString(endpoint: String?): ExchangeEndpointInputData {
            var rest = endpoint.orEmpty().trim()
            var scheme = DEFAULT_SCHEME
            val schemeEnd = rest.indexOf("://")
            if (schemeEnd >= 0) {
                scheme = rest.substring(0, schemeEnd).ifEmpty { DEFAULT_SCHEME }
                rest = rest.substring(schemeEnd + 3)
            }
            val pathStart = rest.indexOf('/')
            val authority = if (pathStart >= 0) rest.substring(0, pathStart) else rest
            val path = if (pathStart >= 0) rest.substring(pathStart + 1) else ""
            val portStart = authority.lastIndexOf(':')
            val host = if (portStart >= 0) authority.substring(0, portStart) else authority
            val port = if (portStart >= 0) authority.substring(portStart + 1).toIntOrNull() else null
            return ExchangeEndpointInputData(
                scheme = mutableStateOf(scheme),
                host = mutableStateOf(host),
                port = mutableStateOf(port),
                path = mutableStateOf(path),
            )
        }
    }
}
