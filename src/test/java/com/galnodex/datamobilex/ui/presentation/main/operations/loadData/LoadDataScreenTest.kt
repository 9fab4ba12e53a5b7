/*
 * Robolectric test of loading data from an accounting server into the database through the Other
 * tab. A stub ExchangeServer is started when the class is constructed. Before any UI, the test
 * reports an internet-capable network, creates the content providers, initializes the app and
 * saves ONLINE exchange settings that point at the server. It then sets up the remote client from
 * those settings, applies a licence and signs in. The UI part puts a unit list on the server, runs
 * the load, waits for the finished message and then reads the units from UnitsRepository.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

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
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.interactors.SignInUseCase
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.datamobilex.ui.presentation.main.MainActivity
import com.galnodex.stubs.exchange.ExchangeServer
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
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
 * Other -> Load data -> Load data, behind the gate (an online licence in place) with the ONLINE exchange of the
 * accounting settings: the reference data of the accounting server fill the database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LoadDataScreenTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Evaluated once when the test class is constructed; Robolectric has set up the Application by
     * then.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so each use reads the Koin context that is current at that moment.
     */
    private val koin get() = GlobalContext.get()
    /**
     * Port 0 lets the system pick a free port; the resulting address is read back later through
     * server.endpoint.
     */
    private val server = ExchangeServer(port = 0, login = "dm", password = "secret").start()

    @After
    fun stopApp() {
        // The server is stopped before Koin, so it is released even though it outlives the app's
        // graph.
        server.stop()
        stopKoin()
    }

    @Test
    fun loadDataFromTheOtherTabFillsTheDatabase() {
        // what the device, the settings and the sign-in leave behind
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // Gives the active network the INTERNET capability so that the app treats the device as
        // online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // Creates each manifest provider except ML Kit's, each with its ProviderInfo so that its
        // onCreate runs.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        // Resolved after the providers exist, since Koin is only available from that point.
        val settings = koin.get<SettingsManager>()
        runBlocking {
            // Initialization comes before any settings are saved.
            koin.get<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
            // the accounting settings saved as their screen saves them (the REST client set up for them)
            settings.saveExchange(settings.exchange().apply {
                accounting.type = AccountingExchangeType.ONLINE
                // The username and password match the ones the stub server was started with.
                accounting.online.apply { endpoint = server.endpoint; username = "dm"; password = "secret"; authenticationType = AuthenticationType.DEFAULT }
            })
            // The client is built from the settings just saved, so its calls reach the stub
            // server.
            koin.get<RemoteExchangeProvider>().setupSettings(RemoteServiceSettings.buildWith(settings, settings.exchange().accounting.online))
            // behind the gate: an online licence put in place through the app's own API
            settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
            // Seconds since the epoch plus 365 × 24 × 3600 = 31,536,000 s, which is one year
            // ahead.
            val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
            // An ONLINE lifetime licence from a file, with no offline expiry, that ends a year
            // from now.
            koin.get<LicenseProvider>().applyLicense(License(
                LicenseVariant.LifetimeFile, LicenseSource.File, LicenseType.ONLINE, emptyList(),
                isNFR = false, isDuplicate = false, isOffline = false, subscriptionType = null,
                offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null,
            ))
            // Signs in as the first stored user; first() throws if there is none.
            val user = koin.get<UsersRepository>().getUsers().getOrElse(emptyList()).first()
            koin.get<SignInUseCase>().run(SignInUseCase.Params(user.userName))
        }
        // The activity is built only after the licence and sign-in are in place.
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()

        tap(hasContentDescription(app.getString(R.string.title_menu_other)))
        tap(hasText(app.getString(R.string.title_load_data)))
        // the accounting system gets a new unit: the server tells the device there is new data
        server.put("units", JsonParser.parseString("""[{"id": "796", "name": "pcs"}, {"id": "778", "name": "box"}]""").asJsonArray)
        tap(hasText(app.getString(R.string.title_action_do_load_data)))
        // The finished message appears only after the load has run.
        waitFor(hasText(app.getString(R.string.notification_load_data_process_finished)))

        val units = koin.get<UnitsRepository>().getAll().map { it.name }
        // The message of the assertion lists the unit names that were actually loaded.
        assertTrue(units.toString(), "box" in units)
    }

    /** Waits up to 10 s for a node: the screens load on other threads. */
    private fun waitFor(matcher: SemanticsMatcher) {
        // 100 rounds with a 100 ms sleep give a timeout of about 10 s.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            // Returns as soon as any node matches.
            if (compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()) return
            Thread.sleep(100)
        }
        // On timeout, lists the Text of every node: an empty substring matches all text nodes, and
        // false lets the fetch return an empty list when no Compose root exists.
        error("not shown: ${matcher.description}; shown: " + compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes(false)
            .map { it.config.getOrElseNullable(androidx.compose.ui.semantics.SemanticsProperties.Text) { null } })
    }

    private fun tap(matcher: SemanticsMatcher) {
        waitFor(matcher and hasClickAction())
        // Clicks the first clickable match.
        compose.onAllNodes(matcher and hasClickAction())[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Also waits for Compose to go idle, so the recomposition that follows the click is done
        // before the next step.
        compose.waitForIdle()
    }
}
