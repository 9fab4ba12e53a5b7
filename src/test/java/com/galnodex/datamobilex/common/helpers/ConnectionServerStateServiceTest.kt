/*
 * Runs the connection monitor service against a local ExchangeServer and collects every state it
 * broadcasts through LocalBroadcastManager. The order of set-up matters: internet capability, then
 * the server, then the saved exchange settings, then RemoteExchangeProvider configured from them.
 * The receiver is registered before the service starts so the first broadcast is caught. One list
 * spans two runs: OK then NONE while the server is up, and ERROR once it is stopped.
 */
package com.galnodex.datamobilex.common.helpers

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ConnectionState
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.stubs.exchange.ExchangeServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.CopyOnWriteArrayList

/** The connection monitor checks the accounting server and broadcasts its state to the screens. */
@RunWith(RobolectricTestRunner::class)
class ConnectionServerStateServiceTest {

    @After
    fun stopApp() = stopKoin()

    @Test
    fun monitorBroadcastsTheServersState() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // the device is on a network with internet access
        val network = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // Port 0 picks a free port; the login and password match the online settings saved below.
        val server = ExchangeServer(port = 0, login = "tsd", password = "secret").start()
        val settings = GlobalContext.get().get<SettingsManager>()
        settings.saveExchange(settings.exchange().apply {
            accounting.type = AccountingExchangeType.ONLINE
            accounting.online.endpoint = server.endpoint
            accounting.online.username = "tsd"
            accounting.online.password = "secret"
        })
        // The provider is set up from the settings just saved, so it points at server.endpoint
        // with these credentials.
        GlobalContext.get().get<RemoteExchangeProvider>()
            .setupSettings(RemoteServiceSettings.buildWith(settings, settings.exchange().accounting.online))
        // Holds states in arrival order across both runs, so index 2 below is the first state of
        // the second run.
        val states = CopyOnWriteArrayList<ConnectionState>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                states += intent.getSerializableExtra("connection_state_tag") as ConnectionState
            }
        }, IntentFilter("connection_state_service_tag"))

        try {
            val monitor = Robolectric.buildService(ConnectionServerStateService::class.java).create().startCommand(0, 0)
            // Waits for the first state only; the list checked after destroy must then be exactly
            // OK followed by NONE.
            waitForState(states, 1)
            monitor.destroy()
            // isRunning is called on the class, so this checks that destroy cleared the flag
            // shared by every instance.
            assertFalse(ConnectionServerStateService.isRunning())
            assertEquals(listOf(ConnectionState.OK, ConnectionState.NONE), states)
        } finally {
            // Stopping the server in finally covers a failed assert, and the stopped server is the
            // condition the second run tests.
            server.stop()
        }

        // the server is gone
        val monitor = Robolectric.buildService(ConnectionServerStateService::class.java).create().startCommand(0, 0)
        // A count of 3 means the second run has broadcast one state while nothing listens at the
        // endpoint.
        waitForState(states, 3)
        monitor.destroy()
        assertEquals(ConnectionState.ERROR, states[2])
    }

    /**
     * Polls every 20 ms, idling the main looper each round so queued broadcasts are delivered.
     * After timeoutMs, check throws IllegalStateException with the list; with the defaults, the
     * first state must arrive within 15 s.
     */
    private fun waitForState(states: List<ConnectionState>, count: Int, timeoutMs: Long = 15_000) {
        val end = System.currentTimeMillis() + timeoutMs
        while (states.size < count) {
            check(System.currentTimeMillis() < end) { "no state #$count: $states" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
