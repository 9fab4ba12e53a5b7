/*
 * Maps a raw connection state to a UI state, showing ERROR as OFFLINE when offline mode is on.
 */
@file:JvmName("ConnectionStateKt")

package com.galnodex.datamobilex.common.enums

fun ConnectionState.toUiState(isOfflineMode: Boolean): UiConnectionState {
    return when (this) {
        ConnectionState.NONE -> UiConnectionState.NONE
        ConnectionState.OK -> UiConnectionState.OK
        ConnectionState.ERROR -> if (isOfflineMode) {
            UiConnectionState.OFFLINE
        } else {
            UiConnectionState.ERROR
        }
    }
}
