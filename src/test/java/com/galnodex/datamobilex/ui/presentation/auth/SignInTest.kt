/*
 * Runs the sign-in screen end to end under Robolectric against a local CloudServer, whose endpoint
 * is set as a system property before any test runs. The tests check which activity the sign-in
 * starts, who ends up signed in, and which paths the server was asked for. openSignIn rebuilds the
 * state the app has after its first launch: a secure ID, an internet-capable network, the
 * package's content providers and a run of InitApplicationUseCase. It then runs the test's prepare
 * step and starts SignInActivity. Because the screen works on other threads, waitFor, tap and
 * nextStartedActivity poll every 100 ms, idling the main looper, for up to 100 rounds.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import android.app.Application
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.Density
import com.galnodex.datamobilex.theme.AppTheme
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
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
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.datamobilex.domain.interactors.license.ChangeLicenseWorkModeUseCase
import com.galnodex.datamobilex.domain.interactors.settings.app_profiles.CreateAppProfileUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckTrialLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.LoginCloudByPinCodeUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.RegisterInCloudUseCase
import com.galnodex.datamobilex.ui.presentation.main.MainActivity
import com.galnodex.datamobilex.ui.presentation.splash.SplashActivity
import com.galnodex.stubs.cloud.CloudServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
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

/** Sign-in from SignInActivity to MainActivity, its step queue, its licence sheet, and the cloud's refusals. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignInTest {

    /**
     * One server serves the whole class; it is started when the companion is initialised, before
     * the BeforeClass method runs.
     */
    companion object {
        /** The vendor cloud's stand-in; the app reads its address when it starts. */
        private val cloud = CloudServer().start()

        @JvmStatic
        @BeforeClass
        fun pointAtTheCloud() {
            // The property is set once per class, with a trailing slash after the endpoint, so
            // each test's application start reads the same value.
            System.setProperty("cloudApiEndPoint", cloud.endpoint + "/")
        }

        @JvmStatic
        @AfterClass
        fun stopCloud() = cloud.stop()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stopApp() = stopKoin()

    /**
     * This is a getter, so every use reaches the application of the current test rather than one
     * cached from an earlier test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The type comes from the call site, as in koin<SessionProvider>(); it reads the global
     * context, so it only works while Koin is started.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()
    /**
     * Matching a substring lets a node whose text merely contains the resource string match as
     * well.
     */
    private fun text(id: Int) = hasText(app.getString(id), substring = true)

    @Test
    fun demoUserSignsInThroughTheDemoNoticeToMain() {
        // With no prepare step, the app stays in the demo work mode its initialisation leaves.
        openSignIn()
        tap(text(R.string.action_login))
        // the demo work mode's notice, then the main screen
        tap(text(R.string.dialog_demo_license_info_continue_button))
        assertEquals(MainActivity::class.java.name, nextStartedActivity().component?.className)
        // the demo data's user, whom the sign-in screen puts first
        assertEquals(app.getString(R.string.demo_data_user_name), koin<SessionProvider>().getSignedUser()?.user?.userName)
    }

    @Test
    fun wrongOrEmptyPasswordStopsTheStepQueueAndTheRightOneGoesOn() {
        // Before the screen opens, the first user gets a known password; first() throws if the
        // demo data holds no user.
        openSignIn {
            val users = koin<UsersRepository>()
            val admin = users.getUsers().getOrElse(emptyList()).first()
            users.update(admin.copy(password = "4711"))
        }
        tap(text(R.string.action_login))
        waitFor(text(R.string.dialog_sign_in_password_title))
        // The empty and the wrong password must each leave no activity started and no user signed
        // in.
        listOf("", "1234").forEach { wrong ->
            compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(wrong)
            // The password sheet's button has the same text as the screen's own button, so the
            // last match is tapped.
            tapLast(text(R.string.action_login))
            waitFor(text(R.string.error_sign_in_password_incorrect))
            // This reads the started activity once, without polling, right after the error is
            // shown.
            assertNull(shadowOf(app).nextStartedActivity)
            assertFalse(koin<SessionProvider>().hasSignedUser())
        }
        // The right password goes on to the demo notice and then to the main screen.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("4711")
        tapLast(text(R.string.action_login))
        tap(text(R.string.dialog_demo_license_info_continue_button))
        assertEquals(MainActivity::class.java.name, nextStartedActivity().component?.className)
    }

    @Test
    fun withoutALicenceTheLicenceStepStopsTheSignIn() {
        // out of the demo work mode, no licence: the cloud (stand-in) grants none
        openSignIn {
            runBlocking {
                // The work-mode change finishes before the activity is built, so the screen reads
                // the changed mode when it starts.
                koin<ChangeLicenseWorkModeUseCase>().run(ChangeLicenseWorkModeUseCase.Params(LicenseWorkMode.Demo, LicenseWorkMode.License))
            }
        }
        tap(text(R.string.action_login))
        // The licence error must appear, and after it no activity is started and no user is signed
        // in.
        waitFor(text(R.string.error_license_is_none))
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(koin<SessionProvider>().hasSignedUser())
    }

    @Test
    fun switchingTheProfileRestartsThroughTheSplash() {
        // the profile chip shows with two profiles, out of the demo work mode
        openSignIn {
            runBlocking {
                koin<ChangeLicenseWorkModeUseCase>().run(ChangeLicenseWorkModeUseCase.Params(LicenseWorkMode.Demo, LicenseWorkMode.License))
                // A second profile is added next to the active one, giving the chip two profiles
                // to switch between.
                koin<CreateAppProfileUseCase>().run(CreateAppProfileUseCase.Params("Warehouse 2"))
            }
        }
        val profiles = koin<AppProfilesManager>()
        // The chip is found by the name of the profile active at that moment.
        tap(hasText(profiles.getActiveProfile().name))
        tap(hasText("Warehouse 2"))
        tap(text(R.string.dialog_change_app_profile_positive_button))
        // A profile switch goes to SplashActivity, not to MainActivity.
        assertEquals(SplashActivity::class.java.name, nextStartedActivity().component?.className)
        assertEquals("Warehouse 2", profiles.getActiveProfile().name)
    }

    @Test
    fun licenceSheetShowsTheDeviceIdAndCopiesIt() {
        openSignIn()
        // The licence sheet opens from the icon whose content description is the licence title.
        tap(hasContentDescription(app.getString(R.string.title_license)))
        val deviceId = koin<SettingsManager>().app().deviceId
        // The copy button is tapped only once the device ID text is on screen.
        tap(hasContentDescription(app.getString(R.string.action_copy_device_id)), hasText(deviceId))
        waitFor(text(R.string.notification_license_device_id_copy_success))
        // The clipboard's first item must be exactly the device ID held in the settings.
        assertEquals(deviceId, app.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text)
    }

    @Test
    fun cloudRefusesTrialRegistrationAndPinAndTheDemoModeStays() {
        openSignIn()
        // The request count is taken before the calls, so only requests made after this point are
        // compared.
        val asked = cloud.asked.size
        runBlocking {
            listOf(
                koin<CheckTrialLicenseUseCase>().run(CheckTrialLicenseUseCase.Params),
                koin<RegisterInCloudUseCase>().run(RegisterInCloudUseCase.Params("user@example.com")),
                koin<LoginCloudByPinCodeUseCase>().run(LoginCloudByPinCodeUseCase.Params("123456")),
            ).forEach { result ->
                assertTrue("$result", result is Either.Left && (result as Either.Left).a is Failure.License.Cloud.ServerError)
            }
        }
        // (the sign-in screen's own trial check may ask too)
        assertTrue(cloud.asked.drop(asked).containsAll(listOf("/mobile/checkTrial", "/mobile/fastRegisterClient", "/mobile/pincode")))
        // nothing was granted: no merchant saved, the demo work mode goes on
        assertTrue(koin<SettingsManager>().license().merchantId.isNullOrEmpty())
        // After every refusal the licence provider still reports the demo mode.
        assertTrue(koin<LicenseProvider>().isDemoMode())
    }

    @Test
    fun cloudSettingsThatFailToImportHoldTheSignInUntilContinue() {
        // a lifetime licence, a cloud account whose config asks to import its settings before sign-in
        openSignIn {
            val settings = koin<SettingsManager>()
            // apply changes the licence object read from the settings, and that same object is
            // then saved back.
            settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License; merchantId = "merchant-1" })
            settings.saveCloudConfig(settings.cloudConfig().apply { needLoadSettings = true })
            // The time is in seconds: the current epoch second plus 365 × 24 × 3600 = 31,536,000;
            // the Long literal keeps the product in Long.
            val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
            koin<LicenseProvider>().applyLicense(License(LicenseVariant.LifetimeFile, LicenseSource.File, LicenseType.ONLINE,
                emptyList(), isNFR = false, isDuplicate = false, isOffline = false, subscriptionType = null,
                offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null))
        }
        tap(text(R.string.action_login))
        // the cloud (stand-in) refuses the settings: the sheet asks, and the sign-in waits for it
        waitFor(text(R.string.notification_import_cloud_settings_fail_title))
        // The settings import must have reached the server's settings path.
        assertTrue(cloud.asked.contains("/mobile/settings"))
        // Twenty rounds of 100 ms, about 2 s of idling, give the sign-in time to go on by itself
        // if it would.
        repeat(20) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        assertNull("the main screen started before Continue", shadowOf(app).nextStartedActivity)
        // Only Continue lets the sign-in go on to the main screen with a signed user.
        tap(text(R.string.action_continue))
        assertEquals(MainActivity::class.java.name, nextStartedActivity().component?.className)
        assertTrue(koin<SessionProvider>().hasSignedUser())
    }

    @Test
    fun twoFactorCodeDoneCommitsOnlyWhatConfirmWouldAndHidesTheSheet() {
        // Under Robolectric the Main dispatcher runs on the main looper, so idling the looper runs
        // this scope's coroutines.
        val screen = CoroutineScope(Dispatchers.Main)
        // The sheet state is built directly, outside any composition, so the test can read its
        // events as plain values.
        val sheet = AppBottomSheetState(screen, Density(app))
        val events = mutableListOf<AppBottomSheetState.ScreenData>()
        val committed = mutableListOf<String?>()
        // The collector starts before the sheet is shown, so the Show event is captured.
        screen.launch { sheet.stateFlow.collect { events += it } }
        screen.launch { showInputTwoFactorCodeBottomSheet(sheet, screen, koin(), onCommit = { committed += it }, onDismiss = {}) }
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one event must be present, a Show carrying Titled content; single() and the
        // casts throw otherwise.
        val content = ((events.single() as AppBottomSheetState.ScreenData.Show).content as AppBottomSheetState.Content.Titled).content
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity.get().setContent {
            // Only the sheet's inner content is composed, so closing the sheet is checked through
            // the Hide event rather than on screen.
            AppTheme { CompositionLocalProvider(LocalResources provides koin(), LocalSettingsManager provides koin()) { content() } }
        }
        val field = compose.onAllNodes(hasSetTextAction())[0]
        // Done before anything is typed: the Confirm button is disabled, nothing is committed
        field.performImeAction()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String?>(), committed)
        // Typing four digits is what lets the Done action commit.
        field.performTextInput("1234")
        compose.waitForIdle()
        // Done with "1234" entered commits it once.
        field.performImeAction()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<String?>("1234"), committed)
        // The last event is a Hide, so Done also closed the sheet.
        assertTrue(events.last() is AppBottomSheetState.ScreenData.Hide)
        // Cancelling the scope stops both collectors launched in it.
        screen.cancel()
        activity.pause().stop().destroy()
    }

    private fun openSignIn(prepare: () -> Unit = {}) {
        // what the launcher leaves behind: the device, its network, the app initialised with its demo data
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        val network = app.getSystemService(ConnectivityManager::class.java)!!
        // The active network reports capabilities that include only INTERNET.
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // Each provider the package declares, except those whose class is under com.google.mlkit,
        // is instantiated and attached with its ProviderInfo; a null provider list skips this
        // step.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        runBlocking {
            // The listener ignores every state change; only the finished initialisation matters
            // here.
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
        }
        // prepare runs after initialisation and before the activity starts, so its changes are
        // what the screen reads first.
        prepare()
        Robolectric.buildActivity(SignInActivity::class.java, Intent(app, SignInActivity::class.java)).setup()
    }

    /**
     * Polls up to 100 times, 100 ms apart (about 10 s), and returns the first started intent,
     * taking it off the queue, so a second call will not see the same intent again.
     */
    private fun nextStartedActivity(): Intent {
        repeat(100) {
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        error("no activity started")
    }

    /** Waits up to 10 s for a node: the screen loads its data and runs its steps on other threads. */
    private fun waitFor(matcher: SemanticsMatcher) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            // fetchSemanticsNodes does not assert, so a missing node simply means another round
            // rather than a throw.
            if (compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()) return
            Thread.sleep(100)
        }
        error("not shown: ${matcher.description}")
    }

    /**
     * By default the node to wait for is the same node that is tapped.
     */
    private fun tap(matcher: SemanticsMatcher, shownFirst: SemanticsMatcher = matcher) {
        waitFor(shownFirst)
        // A node can be shown before it is clickable, so the clickable match is waited for
        // separately.
        waitFor(matcher and hasClickAction())
        compose.onAllNodes(matcher and hasClickAction())[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }

    /** The sheet's button, drawn over the screen's button of the same text; the buttons ignore a second tap within 300 ms. */
    private fun tapLast(matcher: SemanticsMatcher) {
        // Waiting 400 ms outlasts the 300 ms window, so this tap is not dropped as a second tap.
        Thread.sleep(400)
        val nodes = compose.onAllNodes(matcher and hasClickAction())
        // The last match in node order is taken as the sheet's button.
        nodes[nodes.fetchSemanticsNodes().size - 1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }
}
