/*
 * Decides which connection state to report to an observer for the server-state indicator. exec
 * reads the general and exchange settings plus the observer's needCheckState; if any condition
 * fails it reports NONE, otherwise checkState runs and OK or ERROR is reported. The isBusy flag,
 * held for the duration of checkState, makes a call that passes every condition during a running
 * check report nothing.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ConnectionState
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import kotlin.coroutines.cancellation.CancellationException

class ConnectionStateInteractor(
    private val observer: IObserver,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val networkManager: NetworkManager,
    private val settingsManager: SettingsManager
) {

    interface IObserver {
        fun needCheckState(): Boolean
        fun onConnectionStateChanged(state: ConnectionState)
    }

    /**
     * True only between the start of checkState and its finally block.
     */
    private var isBusy: Boolean = false

    suspend fun exec() {
        val indicatorShow = settingsManager.general().isShowIndicatorServerState
        val isOnline = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        val online = settingsManager.exchange().accounting.online
        // Both username and password must be non-empty; an empty password alone disables checking.
        val hasCredentials = online.username.isNotEmpty() && online.password.isNotEmpty()
        val needCheck = observer.needCheckState()
        // Any single failing condition yields NONE, for example online accounting with credentials
        // but the indicator turned off.
        if (!indicatorShow || !isOnline || !hasCredentials || !needCheck) {
            observer.onConnectionStateChanged(ConnectionState.NONE)
        } else if (!isBusy) {
            observer.onConnectionStateChanged(checkState())
        }
    }

    /**
     * Applies the same gating as exec, but takes the state from getState, which is called only
     * when every condition holds and no check is running.
     */
    private fun sendState(getState: () -> ConnectionState) {
        val indicatorShow = settingsManager.general().isShowIndicatorServerState
        val isOnline = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        val online = settingsManager.exchange().accounting.online
        val hasCredentials = online.username.isNotEmpty() && online.password.isNotEmpty()
        val needCheck = observer.needCheckState()
        if (!indicatorShow || !isOnline || !hasCredentials || !needCheck) {
            observer.onConnectionStateChanged(ConnectionState.NONE)
        } else if (!isBusy) {
            observer.onConnectionStateChanged(getState())
        }
    }

    private suspend fun checkState(): ConnectionState {
        isBusy = true
        return try {
            if (networkManager.isNetworkConnected()) {
                // Reached only when a network is available; without one, ERROR is returned and the
                // server is never contacted.
                val response = remoteExchangeProvider.service.checkConnection()
                when (response) {
                    is Either.Left -> {
                        response.a
                        ConnectionState.ERROR
                    }
                    is Either.Right -> {
                        response.b
                        ConnectionState.OK
                    }
                }
            } else {
                ConnectionState.ERROR
            }
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            ex.printStackTrace()
            ConnectionState.ERROR
        } finally {
            isBusy = false
        }
    }
}
