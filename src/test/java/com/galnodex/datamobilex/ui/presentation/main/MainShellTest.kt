/*
 * Robolectric tests of MainActivity after sign-in: tab switching, the dashboard document widgets,
 * the Other menu, exit on Back, the start tab and the new-data prompt, profile switching, hotkeys,
 * and the offline and online offers around exchange failures. Each test calls openMain, which
 * initialises the app, signs in the first user, runs an optional prepare step to change settings
 * or data, then builds MainActivity and keeps it in main. Interaction goes through tap and
 * waitFor, which poll the Compose tree while draining the main looper. nextStartedActivity reads
 * launched intents from the shadow application's queue.
 */
package com.galnodex.datamobilex.ui.presentation.main

import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AutoloadBooksType
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.HotkeyAction
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.common.helpers.ConnectionServerStateService
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.common.enums.OpenOnRunAppForms
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.domain.interactors.SignInUseCase
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.datamobilex.ui.presentation.auth.SignInActivity
import com.galnodex.datamobilex.ui.presentation.doc.main.DocActivity
import com.galnodex.datamobilex.ui.presentation.settings.SettingsActivity
import com.galnodex.datamobilex.ui.presentation.splash.SplashActivity
import com.galnodex.stubs.exchange.ExchangeServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The main shell after sign-in: its tabs, the dashboard's document widgets, the Other menu and the exit. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainShellTest {

    /**
     * The empty rule finds the Compose content of the activity that openMain builds later.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Stopping Koin after each test lets the next application start a fresh container.
     */
    @After
    fun stopApp() = stopKoin()

    /**
     * A getter, so each test reads its own application instance.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Resolves from the global Koin container started by the application.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    @Test
    fun bottomBarSwitchesTabs() {
        // No prepare step, so the shell opens with the settings that initialisation leaves.
        openMain()
        // The quick actions widget marks the dashboard as loaded before any tab is tapped.
        waitFor(hasText(app.getString(R.string.enum_dashboard_widget_quick_actions)))
        // Each pair is a tab's content description and a text only that tab shows. The list ends
        // on the dashboard, so the shell finishes where it started.
        listOf(
            R.string.title_menu_dirs to R.string.title_menu_warehouses,
            R.string.title_menu_operations to R.string.hint_menu_scanner,
            R.string.title_menu_other to R.string.title_about_system,
            R.string.title_menu_docs to R.string.title_filter_value_template,
            R.string.title_menu_dashboard to R.string.enum_dashboard_widget_quick_actions,
        ).forEach { (tab, shown) ->
            tap(hasContentDescription(app.getString(tab)))
            // Waiting on the text confirms the tab's content is shown, not just that the tap
            // happened.
            waitFor(hasText(app.getString(shown)))
        }
    }

    @Test
    fun dashboardWidgetsShowTheDocumentsOfTheDatabaseAndOpenThem() {
        // The demo documents are read once, so the prepare step and the pinning use the same list.
        val demo = koin<DemoDataRepository>()
        val docs = demo.getDocs().getOrElse(emptyList())
        openMain {
            // Templates go in first, because the widgets name documents by their template.
            koin<TemplatesRepository>().insertList(demo.getTemplates().getOrElse(emptyList()))
            koin<DocsRepository>().insertList(docs)
            // Pinning the first document gives the Pinned widget an entry.
            koin<DocsRepository>().setPinned(docs.first().outID, true)
        }
        // New: the documents in status NEW; Pinned: the pinned one
        waitFor(hasText(app.getString(R.string.demo_data_template_cells_name)))
        // Switching to the Pinned widget should show the pinned document under its template's
        // name.
        tap(hasText(app.getString(R.string.enum_dashboard_widget_type_short_pinned_docs)))
        waitFor(hasText(app.getString(R.string.demo_data_template_receipt_name)))
        tap(hasText(app.getString(R.string.enum_dashboard_widget_type_short_new_docs)))
        tap(hasText(app.getString(R.string.demo_data_template_cells_name)))
        // Opening a document starts an activity; its intent is taken from the shadow queue.
        val open = nextStartedActivity()
        assertEquals(DocActivity::class.java.name, open.component?.className)
    }

    @Test
    fun otherMenuOpensItsEntries() {
        openMain()
        // The Other tab holds the entries tapped below.
        tap(hasContentDescription(app.getString(R.string.title_menu_other)))
        tap(hasText(app.getString(R.string.title_settings)))
        // Settings opens as its own activity; the menu stays shown for the next taps.
        assertEquals(SettingsActivity::class.java.name, nextStartedActivity().component?.className)
        // Load data stays hidden in the demo work mode
        assertTrue(compose.onAllNodes(hasText(app.getString(R.string.title_load_data))).fetchSemanticsNodes().isEmpty())
        tap(hasText(app.getString(R.string.title_about_system)))
        // The About screen shows the device id held in the app settings.
        waitFor(hasText(koin<SettingsManager>().app().deviceId))
        tap(hasText(app.getString(R.string.action_unload_into_file)))
        // The success text appears only after the system info has been written to a file.
        waitFor(hasText(app.getString(R.string.state_unload_system_info_file_success)))
        tap(hasText(app.getString(R.string.title_license)))
        // The licence screen is recognised by its copy-device-id action.
        waitFor(hasContentDescription(app.getString(R.string.action_copy_device_id)))
    }

    @Test
    fun backAtTheTopAsksThenLogsOut() {
        openMain()
        // Back through the dispatcher, as the system sends it.
        val back = { main.onBackPressedDispatcher.onBackPressed() }
        back()
        // Choosing to stay keeps the user signed in.
        tap(hasText(app.getString(R.string.action_to_stay)))
        assertTrue(koin<SessionProvider>().hasSignedUser())
        back()
        // The second Back asks again; this time the exit is chosen.
        tap(hasText(app.getString(R.string.action_do_exit)))
        // Exiting opens the sign-in screen and clears the session.
        assertEquals(SignInActivity::class.java.name, nextStartedActivity().component?.className)
        assertFalse(koin<SessionProvider>().hasSignedUser())
    }

    @Test
    fun startTabFollowsTheSettingAndNewDataWaitsOnTheStub() {
        val settings = koin<SettingsManager>()
        val first = openMain {
            // OPERATION_FORM makes the operations tab the start tab, recognised by its scanner
            // hint.
            settings.saveDocs(settings.docs().apply { formOpeningOnRunApp = OpenOnRunAppForms.OPERATION_FORM })
            // DIALOG makes new data raise a question instead of loading on its own.
            settings.saveGeneral(settings.general().apply { autoloadBooksType = AutoloadBooksType.DIALOG })
        }
        waitFor(hasText(app.getString(R.string.hint_menu_scanner)))
        // The first shell is destroyed before the second is built, so only one MainActivity is
        // live.
        first.pause().stop().destroy()
        // sign-in found new data: the stub waits and asks to load it; declined, the start tab opens
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("isHasNewData", true)).setup()
        waitFor(hasText(app.getString(R.string.dialog_question_load_books_title)))
        // Declining skips the load, and the configured start tab opens.
        tap(hasText(app.getString(R.string.action_no)))
        waitFor(hasText(app.getString(R.string.hint_menu_scanner)))
    }

    @Test
    fun profileChipSwitchesTheProfileAndRestartsTheApp() {
        val profiles = koin<AppProfilesManager>()
        openMain {
            // behind the licence gate: the chip is hidden in the demo work mode
            val settings = koin<SettingsManager>()
            // With licence work mode and a standard licence applied, the profile chip is no longer
            // hidden.
            settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
            koin<LicenseProvider>().applyLicense(License.getNone(LicenseVariant.Cloud, LicenseSource.Virtual).copy(type = LicenseType.STANDART))
            // A second profile gives the chip something to switch to.
            profiles.create(AppProfile("store2", "Store 2", 0, false, false))
        }
        // the chip stands in the toolbar of the root tabs (the dashboard shows none), once the "new documents"
        // message over the toolbar has gone
        tap(hasContentDescription(app.getString(R.string.title_menu_other)))
        // Moves Compose's clock 30 s ahead, so the timed message covering the toolbar goes and the
        // chip can be tapped.
        compose.mainClock.advanceTimeBy(30_000)
        // The chip is labelled with the active profile's name.
        tap(hasText(profiles.getActiveProfile().name))
        tap(hasText("Store 2"))
        tap(hasText(app.getString(R.string.dialog_change_app_profile_positive_button)))
        // Confirming restarts the app through the splash screen, with the new profile active.
        assertEquals(SplashActivity::class.java.name, nextStartedActivity().component?.className)
        assertEquals("store2", profiles.getActiveProfile().id)
    }

    @Test
    fun hotkeyOpensTheOperationMappedToIt() {
        // Saved before the shell is built: F5 opens the licences operation.
        openMain { koin<HotkeyManager>().save(Hotkey(KeyEvent.KEYCODE_F5, HotkeyAction.OPEN_OPERATION_LICENSES)) }
        waitFor(hasText(app.getString(R.string.enum_dashboard_widget_quick_actions)))
        val licence = hasContentDescription(app.getString(R.string.action_copy_device_id))
        // Sends key down, then key up, as a physical key press does.
        fun press(key: Int) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { main.dispatchKeyEvent(KeyEvent(it, key)) }
        // a key with no hotkey does nothing; the mapped one opens its operation
        press(KeyEvent.KEYCODE_F6)
        waitFor(hasText(app.getString(R.string.enum_dashboard_widget_quick_actions)))
        // After the unmapped F6 the dashboard is still shown and the licence screen is absent.
        assertTrue(compose.onAllNodes(licence).fetchSemanticsNodes().isEmpty())
        press(KeyEvent.KEYCODE_F5)
        waitFor(licence)
    }

    @Test
    fun offlineIsOfferedOnAnExchangeFailureAndOnlineWhenTheServerAnswersAgain() {
        // the device is on a network with internet access
        val network = app.getSystemService(ConnectivityManager::class.java)!!
        // Gives the active network the INTERNET capability, so the device looks connected.
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // Port 0 lets the system pick a free port; the endpoint below comes from the started
        // server.
        val server = ExchangeServer(port = 0, login = "tsd", password = "secret").start()
        val settings = koin<SettingsManager>()
        // The finally block stops the server even when a step fails.
        try {
            openMain {
                // Points online exchange at the stub with the login it was started with; DIALOG
                // makes the offline switch ask first.
                settings.saveExchange(settings.exchange().apply {
                    accounting.type = AccountingExchangeType.ONLINE
                    accounting.online.endpoint = server.endpoint
                    accounting.online.username = "tsd"
                    accounting.online.password = "secret"
                    accounting.online.offlineModeActivationType = OfflineModeActivationType.DIALOG
                })
                // The exchange provider gets settings built from the saved ones, so its calls
                // reach the stub.
                koin<RemoteExchangeProvider>()
                    .setupSettings(RemoteServiceSettings.buildWith(settings, settings.exchange().accounting.online))
            }
            // an exchange call of a screen fails: the shell offers to work offline
            runBlocking {
                // A network failure posted on the notification bus, as a failing screen would post
                // it.
                main.notificationBus.showError(Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(ExchangeFunction.GET_DOC_HEADS))
            }
            // Yes is tapped only once the offline question is shown, since Yes may appear in more
            // than one dialog.
            tap(hasText(app.getString(R.string.action_yes)), hasText(app.getString(R.string.dialog_question_app_offline_mode)))
            assertTrue(settings.app().isOfflineMode)
            // the connection service that the shell started finds the server: it offers to go back online
            val monitor = Robolectric.buildService(ConnectionServerStateService::class.java, shadowOf(app).nextStartedService)
                .create().startCommand(0, 0)
            // The service reaches the server and the shell asks whether to go back online.
            tap(hasText(app.getString(R.string.action_yes)), hasText(app.getString(R.string.dialog_question_app_online_mode)))
            // Up to 100 rounds of 100 ms; once the flag clears, the remaining rounds do nothing.
            repeat(100) { if (settings.app().isOfflineMode) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() } }
            // The service is destroyed before the assertion, so it is ended even when the flag
            // check fails.
            monitor.destroy()
            assertFalse(settings.app().isOfflineMode)
        } finally {
            // Frees the stub's port for later tests.
            server.stop()
        }
    }

    /**
     * Set by openMain; tests use it for Back, key events and the notification bus.
     */
    private lateinit var main: MainActivity

    private fun openMain(prepare: () -> Unit = {}): ActivityController<MainActivity> {
        // what the launcher and the sign-in leave behind: the app initialised, the first user signed in
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        // Creates each provider the manifest declares except those under com.google.mlkit; a null
        // list creates nothing.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        // runBlocking waits for the suspending use cases before prepare and the activity run.
        runBlocking {
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
            // first() throws when there are no users, which fails the test here.
            val user = koin<UsersRepository>().getUsers().getOrElse(emptyList()).first()
            koin<SignInUseCase>().run(SignInUseCase.Params(user.userName))
        }
        // Runs after sign-in and before the activity, so changes are in place for the first
        // composition.
        prepare()
        // Stores the activity in main and returns the controller, so a test can destroy it.
        return Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().also { main = it.get() }
    }

    private fun nextStartedActivity(): Intent {
        // Polls for about 10 s; draining the looper between checks lets posted work start the
        // activity. Each call removes one intent from the queue.
        repeat(100) {
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        error("no activity started")
    }

    /** Waits up to 10 s for a node: the screens load their data on other threads. */
    private fun waitFor(matcher: SemanticsMatcher) {
        // 100 rounds of 100 ms, draining the looper and Compose before each check.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            if (compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()) return
            Thread.sleep(100)
        }
        // Throws with the matcher's description, naming what never appeared.
        error("not shown: ${matcher.description}")
    }

    /**
     * shownFirst lets a caller wait for context, such as a dialog's question, before the clickable
     * match is sought.
     */
    private fun tap(matcher: SemanticsMatcher, shownFirst: SemanticsMatcher = matcher) {
        waitFor(shownFirst)
        waitFor(matcher and hasClickAction())
        // With several clickable matches, the first one found is clicked.
        compose.onAllNodes(matcher and hasClickAction())[0].performClick()
        // Draining the looper and Compose lets the click's effects run before the caller's next
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }
}
