/*
 * Drives the exchange settings screens through a Robolectric SettingsActivity using the Compose
 * test API. First the test prepares the app: a device id, an active network with internet
 * capability, the manifest's content providers, app initialisation and an online licence. It then
 * starts an FTP server on a free local port and stores exchange settings that point system data
 * and app update at that FTP server and accounting at the local ExchangeServer. After that it
 * opens the exchange category. On each screen it taps Check, waits for the expected text and
 * leaves through the exit confirmation. waitFor and tap poll the main looper and Compose between
 * checks. After the test, both servers and Koin are stopped.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.datamobilex.ui.presentation.settings.SettingsActivity
import com.galnodex.stubs.exchange.ExchangeServer
import kotlinx.coroutines.runBlocking
import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.stubs.ftp.FtpHost
import org.apache.ftpserver.FtpServer
import org.junit.After
import org.junit.rules.TemporaryFolder
import java.net.ServerSocket
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The exchange settings screens (Settings -> Exchange -> Accounting system / System data / App update) and their
 * Check, behind the gate (an online licence in place): the ONLINE check shows the accounting server's answer, the
 * FTP checks connect to the FTP server and say the settings are correct.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ExchangeSettingsScreensTest {

    /**
     * The empty rule launches no activity; the test builds SettingsActivity itself, and the rule
     * finds the composition that activity sets.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val koin get() = GlobalContext.get()
    /**
     * Port 0 lets the server choose a free port; JUnit makes a new instance per test, so each test
     * starts its own server, and server.endpoint carries the chosen address into the settings.
     */
    private val server = ExchangeServer(port = 0, login = "dm", password = "secret").start()
    /**
     * Nullable so stopApp still runs if the test fails before the FTP server starts.
     */
    private var ftp: FtpServer? = null
    private lateinit var activity: SettingsActivity

    /**
     * Holds the FTP server's root folder; the rule deletes it after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun stopApp() {
        server.stop()
        ftp?.stop()
        stopKoin()
    }

    @Test
    fun eachScreensCheckReachesItsServer() {
        // what the device and the start leave behind: a device id, a network, the app initialised
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // The active network is given NET_CAPABILITY_INTERNET so the app sees a connection before
        // any check runs.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        runBlocking {
            koin.get<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
        }
        // behind the gate: an online licence put in place through the app's own API
        val settings = koin.get<SettingsManager>()
        // The work mode is saved before the licence is applied.
        settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
        // Seconds since the epoch, as the division makes it, plus 365 × 24 × 3600 = 31,536,000 s.
        val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
        koin.get<LicenseProvider>().applyLicense(License(
            LicenseVariant.LifetimeFile, LicenseSource.File, LicenseType.ONLINE, emptyList(),
            isNFR = false, isDuplicate = false, isOffline = false, subscriptionType = null,
            offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null,
        ))
        // The socket binds port 0, its port is read and the socket is closed, leaving the port
        // free for FtpHost; both FTP settings get this same port.
        val port = ServerSocket(0).use { it.localPort }
        ftp = FtpHost.start(port, "dm", "secret", folder.newFolder("ftp"))
        settings.saveExchange(settings.exchange().apply {
            systemData.type = SystemDataExchangeType.FTP
            // Inside apply, the bare port is the local value and this.port is the FTP setting's
            // field, so the line copies one into the other.
            systemData.ftp.apply { endpoint = "127.0.0.1"; this.port = port; login = "dm"; password = "secret"; isSnInPath = false; isUseFtps = false }
            appUpdate.type = AppUpdateExchangeType.FTP
            appUpdate.ftp.apply { endpoint = "127.0.0.1"; this.port = port; login = "dm"; password = "secret"; isSnInPath = false; isUseFtps = false }
            accounting.type = AccountingExchangeType.ONLINE
            accounting.online.apply { endpoint = server.endpoint; username = "dm"; password = "secret"; authenticationType = AuthenticationType.DEFAULT }
        })

        // setup() takes the activity through create, start and resume before the screen is
        // searched.
        activity = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        // The scrollable list appears only after the screen loads, so the test waits for it before
        // scrolling.
        waitFor(hasScrollToNodeAction())
        // Scrolls the first scrollable node until the exchange item is shown, so tap can find it.
        compose.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText(app.getString(R.string.title_settings_exchange_category_item_exchange)))
        tap(hasText(app.getString(R.string.title_settings_exchange_category_item_exchange)))

        // accounting, ONLINE: the server's answer
        tap(hasText(app.getString(R.string.title_settings_exchange_accounting)))
        tap(hasText(app.getString(R.string.action_check)))
        // The check completes on another thread; the test waits for the text "3.2", which the
        // check shows from the server's answer.
        waitFor(hasText("3.2"))
        // back: the form holds the stored settings in its own shape (empty texts for none), so it asks first
        activity.onBackPressedDispatcher.onBackPressed()
        // Confirms leaving the form; without this the next screen's title would not be reachable.
        tap(hasText(app.getString(R.string.action_do_exit)))
        // system data and app update, FTP: the settings are correct
        val correct = hasText(app.getString(R.string.notification_settings_checking_settings_success))
        tap(hasText(app.getString(R.string.title_settings_exchange_system_data)))
        // Only the system data exchange type was set to FTP for this check, along with its host,
        // port and login.
        tap(hasText(app.getString(R.string.action_check)))
        waitFor(correct)
        // Each screen is left the same way, so the next screen's title can be tapped.
        activity.onBackPressedDispatcher.onBackPressed()
        tap(hasText(app.getString(R.string.action_do_exit)))
        tap(hasText(app.getString(R.string.title_settings_exchange_app_update)))
        // This check goes to the same FTP server, through the app update settings.
        tap(hasText(app.getString(R.string.action_check)))
        waitFor(correct)
    }

    /** Waits up to 10 s for a node: the screens load and check on other threads. */
    private fun waitFor(matcher: SemanticsMatcher) {
        // Each round idles the main looper and then Compose, so results posted from other threads
        // are drawn before nodes are searched.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            if (compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()) return
            Thread.sleep(100)
        }
        // On timeout the error lists the text of every node that has any, so a failure shows what
        // the screen held; false lets an empty tree return no nodes instead of failing.
        error("not shown: ${matcher.description}; shown: " + compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes(false)
            .map { it.config.getOrElseNullable(androidx.compose.ui.semantics.SemanticsProperties.Text) { null } })
    }

    /**
     * Waits for a node that matches and is clickable, clicks the first one, then drains the looper
     * and Compose so the next screen is in place.
     */
    private fun tap(matcher: SemanticsMatcher) {
        waitFor(matcher and hasClickAction())
        compose.onAllNodes(matcher and hasClickAction())[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }
}
