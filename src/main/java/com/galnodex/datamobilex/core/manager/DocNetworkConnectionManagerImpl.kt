/*
 * Checks the connection state every 30 seconds on a daemon timer and posts the states it gets to
 * the doc event bus. start() creates an IO coroutine scope and the timer. Each tick launches a
 * coroutine that runs the interactor under a mutex. pause() and resume() flip a flag that makes
 * ticks skip without stopping the timer, and stop() tears both down.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.enums.ConnectionState
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.ConnectionStateInteractor

import java.util.Timer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.concurrent.timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class DocNetworkConnectionManagerImpl(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val networkManager: NetworkManager,
    private val settingsManager: SettingsManager,
    private val docEventBus: DocEventBus,
) : DocNetworkConnectionManager {

    /**
     * Non-null only between start() and stop(). onConnectionStateChanged checks it under the same
     * lock, so states arriving after stop() are dropped.
     */
    private var coroutineScope: CoroutineScope? = null

    private val mutex = Mutex()

    private var timer: Timer? = null

    /**
     * Is given this manager as its observer.
     */
    private val connectionStateInteractor = ConnectionStateInteractor(
        observer = this,
        remoteExchangeProvider = remoteExchangeProvider,
        networkManager = networkManager,
        settingsManager = settingsManager
    )

    /**
     * Starts true. pause() clears it so timer ticks return early, and start() or resume() set it
     * again.
     */
    private val isAllowedWork = AtomicBoolean(true)

    override fun start() {
        isAllowedWork.getAndSet(true)
        // While a timer exists, start() only re-enables work, so repeated calls add no second
        // timer or scope.
        if (timer == null) {
            coroutineScope = CoroutineScope(Dispatchers.IO)
            startPeriodicallyWork()
        }
    }

    override fun stop() {
        timer?.cancel()
        // The scope is cancelled and cleared before NONE is published. isAllowedWork is left as it is, because
        // start() sets it again.
        synchronized(this) {
            coroutineScope?.cancel()
            coroutineScope = null
            sendConnectionState(ConnectionState.NONE)
        }
        timer = null
    }

    private fun startPeriodicallyWork() {
        val intervalTime = TimeUnit.SECONDS.toMillis(30)
        // Daemon timer named after the interface, with its first tick at once (delay 0) and then
        // one every 30 000 ms.
        timer = timer(DocNetworkConnectionManager::class.java.name, true, 0, intervalTime) {
            coroutineScope?.launch {
                // Skip this tick if a previous check is still running or work is paused
                if (mutex.isLocked || !isAllowedWork.get()) return@launch
                mutex.withLock {
                    connectionStateInteractor.exec()
                }
            }
        }
    }

    override fun pause() {
        isAllowedWork.getAndSet(false)
    }

    override fun resume() {
        isAllowedWork.getAndSet(true)
    }

    override fun onConnectionStateChanged(state: ConnectionState) {
        synchronized(this) {
            // Skips publishing once stop() has cleared the scope.
            if (coroutineScope == null) return
            sendConnectionState(state)
        }
    }

    override fun needCheckState(): Boolean {
        return true
    }

    private fun sendConnectionState(state: ConnectionState) {
        docEventBus.sendEvent(DocEvent.DocConnectionStateChanged(state))
    }
}
