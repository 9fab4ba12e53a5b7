package com.galnodex.datamobilex.common.terminals

import android.app.Activity
import android.content.pm.PackageManager
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.ui.base.view.SoftFloatingScanButtonEvent
import com.galnodex.datamobilex.ui.base.view.setupDefaultButtonPosition
import android.content.res.Configuration
import android.util.DisplayMetrics
import com.galnodex.datamobilex.ui.camera.scanner.MlKitCameraActivity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.presentation.main.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Scans sent by the device's scan service (the vendor-neutral broadcast) or read by the camera reach the screen that is open. */
@RunWith(RobolectricTestRunner::class)
class ScannerDispatchTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val settings by lazy { GlobalContext.get().get<SettingsManager>() }
    private var main: ActivityController<MainActivity>? = null

    @After
    fun stopApp() {
        main?.pause()?.stop()?.destroy()
        stopKoin()
    }

    @Test
    fun broadcastScansReachTheOpenScreenOnceEach() {
        // the scanner's double filter on, as in the settings: the same code again within a minute is a double
        settings.saveDevice(settings.device().apply { ignoreDoubleOfBarcode = true; ignoreDoubleOfBarcodeInterval = 60_000 })
        openMain()
        tap("Operations")
        tap("Scanner")
        waitFor(hasText("Scan a barcode")) // the Scanner screen, waiting for a scan
        val scanned = mutableListOf<String?>()
        val screen = CoroutineScope(Dispatchers.Main)
        screen.launch {
            main!!.get().activityEventBus.eventFlow.collect {
                if (it is AppEvent.BarcodeScanned) scanned += it.barcodeArgs.barcode
            }
        }
        try {
            scan("4601234567893")
            compose.onNode(hasText("4601234567893")).assertExists()
            scan("4601234567893") // a double
            scan("2000000000002")
            compose.onNode(hasText("2000000000002")).assertExists()
            scan("") // an empty read
            scan("4601234567893") // the last code was another one: not a double
            compose.onNode(hasText("4601234567893")).assertExists()
            assertEquals(listOf("4601234567893", "2000000000002", "4601234567893"), scanned)

            // with the minimum interval on, any code within it after the last one is dropped as well
            settings.saveDevice(settings.device().apply { isIgnoreBarcodeWithMinInterval = true; ignoreBarcodeMinInterval = 60_000 })
            main!!.get().updateScannerParams()
            scan("2000000000003")
            compose.onNode(hasText("2000000000003")).assertDoesNotExist()
            assertEquals(3, scanned.size)
        } finally {
            screen.cancel()
        }
    }

    @Test
    fun cameraScanReachesTheOpenScreen() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        settings.saveGeneral(settings.general().apply { softScannerButtonMode = SoftScannerButtonMode.CAMERA })
        openMain()
        tap("Operations")
        tap("Scanner")
        waitFor(hasText("Scan a barcode"))
        val activity = main!!.get()

        // the screen's soft scan button opens the camera scanner, which returns what it read
        activity.onScreenFloatingButtonEvent(SoftFloatingScanButtonEvent.CLICK)
        idle()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MlKitCameraActivity::class.java.name, camera.intent.component?.className)
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
            Intent().putExtra("barcode", " 4601234567893").putExtra("barcode_format", BarcodeTypes.EAN))
        idle()
        compose.onNode(hasText("4601234567893")).assertExists()
    }

    /** The soft scan button's default place fills in only the unset axes of the screen's orientation, keeping the places the user gave it. */
    @Test
    fun defaultScanButtonPlaceKeepsThePlacesTheUserGaveIt() {
        val screen = DisplayMetrics().apply { widthPixels = 1280; heightPixels = 720; density = 2f }
        settings.saveGeneral(settings.general().apply {
            softScannerButtonPosXPortrait = 100; softScannerButtonPosYPortrait = 200
            softScannerButtonPosXLandscape = -1; softScannerButtonPosYLandscape = -1
        })
        setupDefaultButtonPosition(settings, Configuration().apply { orientation = Configuration.ORIENTATION_LANDSCAPE }, screen)
        settings.general().run { assertEquals(listOf(100, 200, 1136, 480), listOf(softScannerButtonPosXPortrait, softScannerButtonPosYPortrait, softScannerButtonPosXLandscape, softScannerButtonPosYLandscape)) }
        // portrait with only its x unset keeps its y
        settings.saveGeneral(settings.general().apply { softScannerButtonPosXPortrait = -1 })
        setupDefaultButtonPosition(settings, Configuration().apply { orientation = Configuration.ORIENTATION_PORTRAIT }, screen)
        assertEquals(1136 to 200, settings.general().run { softScannerButtonPosXPortrait to softScannerButtonPosYPortrait })
    }

    private fun openMain() {
        // what every device has and the app's start flow makes: a device id source and the profile's database
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        GlobalContext.get().get<AppDatabaseSource>().open(GlobalContext.get().get<AppProfilesManager>().getActiveProfile())
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        idle()
    }

    /** What the scan service sends for a read (common/terminals/vendors/Universal). */
    private fun scan(code: String) {
        app.sendBroadcast(Intent("com.galnodex.barcode.SCANNED").putExtra("Data", code).putExtra("Type", "EAN"))
        idle()
    }

    private fun tap(text: String) {
        val node = (hasText(text) or hasContentDescription(text)) and hasClickAction()
        waitFor(node)
        compose.onAllNodes(node)[0].performClick()
        idle()
    }

    private fun waitFor(node: SemanticsMatcher) {
        repeat(200) { if (compose.onAllNodes(node).fetchSemanticsNodes().isEmpty()) { Thread.sleep(50); idle() } }
        idle()
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }
}
