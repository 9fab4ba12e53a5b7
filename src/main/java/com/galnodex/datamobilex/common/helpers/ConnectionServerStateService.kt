/*
 * Runs as a started Android service that checks the server connection every 30 seconds, running
 * each check through ConnectionStateInteractor on an IO coroutine. The interactor reports back
 * through onConnectionStateChanged, and each state is sent out as a local broadcast for app
 * components to observe. The companion instance shows whether the service is running. A mutex
 * keeps checks from overlapping. onDestroy stops the timer, clears the instance, broadcasts NONE
 * and cancels the scope.
 */
package com.galnodex.datamobilex.common.helpers

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnodex.datamobilex.common.enums.ConnectionState
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.ConnectionStateInteractor
import java.util.Timer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.android.ext.android.inject

class ConnectionServerStateService : Service(), ConnectionStateInteractor.IObserver {

    private var timer: Timer? = null

    private val remoteExchangeProvider: RemoteExchangeProvider by inject()
    private val networkManager: NetworkManager by inject()
    private val settingsManager: SettingsManager by inject()

    /**
     * The service passes itself as the observer, and reading the injected properties here resolves
     * them when the service object is constructed.
     */
    private val connectionStateInteractor: ConnectionStateInteractor =
        ConnectionStateInteractor(this, remoteExchangeProvider, networkManager, settingsManager)

    private val mutex = Mutex()
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private val localBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The instance is set on each start command rather than in onCreate, so isRunning only
        // turns true after the first start.
        instance = this
        // A repeated start command cancels and replaces the timer, so a fresh check runs at once.
        startPeriodicallyWork()

        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY
    }

    override fun onDestroy() {
        timer?.cancel()
        instance = null
        // NONE is broadcast before the scope is cancelled, so listeners learn that monitoring
        // stopped.
        sendConnectionState(ConnectionState.NONE)
        coroutineScope.cancel()
        super.onDestroy()
    }

    override fun onConnectionStateChanged(state: ConnectionState) {
        // States reported after onDestroy cleared the instance are dropped, so a late result
        // cannot follow the NONE broadcast.
        if (instance != null) {
            sendConnectionState(state)
        }
    }

    override fun needCheckState(): Boolean = true

    private fun startPeriodicallyWork() {
        timer?.cancel()
        // This is a daemon timer named after the class. Its first tick comes with no delay, then
        // one every 30 000 ms.
        timer = kotlin.concurrent.timer(
            ConnectionServerStateService::class.java.name,
            true,
            0L,
            TimeUnit.SECONDS.toMillis(30),
        ) {
            coroutineScope.launch {
                // Skip this tick while the previous check is still running
                if (mutex.isLocked) return@launch

                mutex.withLock {
                    connectionStateInteractor.exec()
                }
            }
        }
    }

    private fun sendConnectionState(state: ConnectionState) {
        // Receivers must register for this action and read the ConnectionState enum from this
        // extra key.
        val intent = Intent("connection_state_service_tag")
        intent.putExtra("connection_state_tag", state)
        localBroadcastManager.sendBroadcast(intent)
    }

    companion object {
        var instance: ConnectionServerStateService? = null

        fun isRunning(): Boolean = instance != null
    }
}
