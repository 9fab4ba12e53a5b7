/*
 * Base activity for screens that take input from the terminal's hardware and follow the app-wide
 * settings. onCreate and onResume apply orientation, system bars, locale and power saving from
 * SettingsManager. Outside the splash screen, onResume also sets up the barcode scanner, RFID
 * reader, NFC and two broadcast receivers, and onPause tears them down again. Hardware scans,
 * camera results, NFC tags and keyboard-wedge barcodes become events on ActivityEventBus.
 * dispatchKeyEvent sees every key before the views and chooses between scan and RFID triggers,
 * wedge assembly, navigation, hotkeys and back. A Checked cloud-license event starts at most one
 * statistics upload at a time.
 */
package com.galnodex.datamobilex.ui.base

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.hardware.Camera
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnodex.datamobilex.App
import com.galnodex.datamobilex.common.Core
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.ButtonType
import com.galnodex.datamobilex.common.enums.ConnectionState
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.common.enums.ScannerStatus
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.helpers.AppInstallSourceDetector
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.helpers.ScannerAutoDetect
import com.galnodex.datamobilex.common.helpers.UiModeDetector
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.terminals.ScannerListener
import com.galnodex.datamobilex.common.terminals.ScannerParams
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.common.terminals.nfc.NfcEmulator
import com.galnodex.datamobilex.common.terminals.settings.BarcodeScannerSettings
import com.galnodex.datamobilex.common.terminals.vendors.RFIDInterface
import com.galnodex.datamobilex.common.terminals.vendors.RfidVendors
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.exception.Failure

import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.DeviceProvider
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.HintManager
import com.galnodex.datamobilex.core.manager.KeyEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.cloud.CloudLicenseEvent
import com.galnodex.datamobilex.core.manager.cloud.CloudLicenseEventBus
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyEventBus
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsSendRequestHandler
import com.galnodex.datamobilex.data.sp.mappers.BarcodeSettingsEntityToBarcodeScannerPropertyMapper
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.domain.entities.settings.PowerSavingMode
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.SetLocaleUseCase
import com.galnodex.datamobilex.domain.interactors.nfc.GetDataFromNfcNdefMessageUseCase
import com.galnodex.datamobilex.theme.UiMode
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoftFloatingScanButtonEvent
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.base.view.createAppUiState
import com.galnodex.datamobilex.ui.camera.scanner.MlKitCameraActivity
import com.galnodex.datamobilex.ui.presentation.splash.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import java.util.Locale

private const val KEYBOARD_MINIMUM_HEIGHT_RATIO = 0.15

abstract class DMBaseFragmentActivity : FragmentActivity(),
    ScannerListener,
    RFIDInterface,
    BaseActivity {

    companion object {
        /**
         * Minimum gap in milliseconds between two key-up events for the second one to be acted on
         * in dispatchKeyEvent; closer ones return false unprocessed.
         */
        private const val IGNORE_MIN_TIME_DELTA = 50

        // Enable vector drawables from resources for AppCompat
        init {
            // A failure is only printed, so it does not stop the class from loading.
            try {
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
            } catch (ignore: Throwable) {
                ignore.printStackTrace()
            }
        }
    }

    // Provides
    protected val appBuildInfo: AppBuildInfo by inject()
    /**
     * Each of these is a Koin lazy delegate and is resolved on first access; settingsManager and
     * uiModeDetector are already read during construction by the initializers of uiState and
     * language below.
     */
    val licenseProvider: LicenseProvider by inject()
    val settingsManager: SettingsManager by inject()
    val soundManager: SoundManager by inject()
    val notificationBus: NotificationBus by inject()
    val hintManager: HintManager by inject()
    val deviceProvider: DeviceProvider by inject()
    val keyEventManager: KeyEventBus by inject()
    private val hotkeyManager: HotkeyManager by inject()
    protected val logger: Logger by inject()
    protected val scannerProvider: ScannerProvider by inject()
    val activityEventBus: ActivityEventBus by inject()
    val resourcesProvider: ResourcesProvider by inject()
    val sessionProvider: SessionProvider by inject()
    private val setLocaleUseCase: SetLocaleUseCase by inject()
    val hotkeyEventBus: HotkeyEventBus by inject()
    val installSourceDetector: AppInstallSourceDetector by inject()
    private val uiModeDetector: UiModeDetector by inject()
    private val cloudLicenseEventBus: CloudLicenseEventBus by inject()
    private val operationStatisticsSendRequestHandler: OperationStatisticsSendRequestHandler by inject()
    private val getDataFromNfcNdefMessageUseCase: GetDataFromNfcNdefMessageUseCase by inject()
    val failureHandler: FailureHandler by inject()

    open val isUseCompose: Boolean = false
    /**
     * Built once at construction from the orientation saved in settings;
     * setupOrientationBySettings refreshes its mode only when the requested orientation actually
     * changes.
     */
    val uiState = createAppUiState(uiMode = uiMode)

    // Base part
    protected open var canUseScanner: Boolean = true
    /**
     * Time of the last keystroke taken into cursorBarcode; a gap of at least the sensitivity
     * setting from it starts a new wedge barcode.
     */
    private var lastEventTime: Long = 0
    /**
     * Set when Enter completes a wedge barcode, so that the matching Enter key-up is swallowed
     * once and the flag cleared.
     */
    private var isHandledCursorEnter = false
    /**
     * Event time of the previous key-up seen by the trigger logic, for the IGNORE_MIN_TIME_DELTA
     * check; it is updated even when that key-up is ignored.
     */
    private var lastEventTimeEnter: Long = 0
    /**
     * Event time of the last navigation key-down, compared on key-up to detect a press of 500 ms
     * or longer.
     */
    private var lastEventDownTime: Long = 0
    /**
     * Updated only on devices named Honeywell: true after a key-down of F1 to F12, false after any
     * other key event.
     */
    var isHoneywellFnButtonPressed = false // для сканеров от Honeywell
    /**
     * Characters collected from a keyboard-wedge scanner until Enter ends the barcode.
     */
    private var cursorBarcode: String = ""
    /**
     * True when the previous collected key was Shift, so the next key is turned into its shifted
     * symbol.
     */
    private var previousShift: Boolean = false

    // Nfc
    private var nfcEmulator: NfcEmulator? = null
    private var nfcPendingIntent: PendingIntent? = null
    private var nfcDefaultAdapter: NfcAdapter? = null
    /**
     * Remembers that the system NFC settings were opened because NFC was off, so the next initNfc
     * with NFC still off gives up instead of opening them again.
     */
    private var isNfcDeviceSettingOpened = false

    /**
     * Running statistics upload, kept so that a new one starts only after the previous one has
     * finished.
     */
    private var operationStatisticsJob: Job? = null

    /**
     * Language at construction; onResume compares it with the saved setting and recreates the
     * activity when they differ.
     */
    var language: Language = settingsManager.language().language
    /**
     * Subclasses can turn this off so that unhandled key-downs are no longer looked up as hotkeys.
     */
    open val hotkeysEnabled: Boolean = true

    /**
     * Orientation and window settings are applied before the framework's onCreate; initElements
     * may send the user to the splash screen and finish this activity, and the two flows are
     * collected afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setupOrientationBySettings()
        changeSystemBarsVisibility()
        initSystemBars()
        super.onCreate(savedInstanceState)
        initElements()
        collectCloudLicenseEvents()
        collectDisplaySettingsEvents()
    }

    /**
     * Orientation and bars are reapplied because settings may have changed while another screen
     * was in front.
     */
    public override fun onResume() {
        setupOrientationBySettings()
        changeSystemBarsVisibility()
        super.onResume()
        // A changed language recreates the activity and skips the rest, since the new instance
        // runs its own onResume.
        if (settingsManager.language().language.code != language.code) {
            onLanguageChanged()
            return
        }
        initElements()
        setupScreenRatio()
        // The splash screen sets up no scanner, power-saving mode or receivers, which is why
        // onPause tolerates unregistering receivers that were never registered.
        if (!isSplashActivity()) {
            if (canUseScanner) {
                initScannerBySettings()
                // Auto-detection is started only while ScannerAutoDetect.isInit is false.
                if (!ScannerAutoDetect.isInit) {
                    ScannerAutoDetect.initAutoDetectScanner(
                        settingsManager, scannerProvider, this
                    )
                }
                initRfidBySettings()
                reconnectNfcBySettings()
            }
            setupPowerSavingModeBySettings()
            registerPrinterServiceReceiver()
            registerConnectionStateReceiver()
        }
        // Below API 28 a global layout listener reapplies bar visibility after layout changes;
        // onPause removes it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) startSystemUiListener()
    }

    /**
     * Undoes onResume; it also runs for the splash screen and with canUseScanner false, so each
     * step has to cope with nothing having been set up.
     */
    override fun onPause() {
        closeScanner()
        closeNfc()
        unregisterPrinterServiceReceiver()
        unregisterConnectionStateReceiver()
        stopSystemUiListener()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the camera barcode request is handled: success with data emits the barcode, success
        // without data does nothing, and any other result code sends
        // CameraScannerClosedWithoutScan.
        if (requestCode == Constants.REQUEST_CAMERA_FOR_BC) {
            if (resultCode == RESULT_OK) {
                if (data != null) handleRequestCameraBarcode(data)
            } else {
                activityEventBus.sendEvent(
                    AppEvent.CameraScannerClosedWithoutScan
                )
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the saved locale; if the use case fails, the original
        // context is kept.
        super.attachBaseContext(createContextWithLocale(newBase))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        createContextWithLocale(this)
    }

    private fun createContextWithLocale(context: Context): Context {
        // Left means the locale could not be applied and the given context is returned unchanged;
        // Right carries the context to use.
        return when (val result = setLocaleUseCase.execute(SetLocaleUseCase.Params(context, false))) {
            is Either.Left -> context
            is Either.Right -> result.b
        }
    }

    override fun onLanguageChanged() {
        // Recreation runs attachBaseContext again with the new locale and gives the new instance a
        // fresh language value.
        recreate()
    }

    // Base part
    private fun setupScreenRatio() {
        val x = resources.displayMetrics.widthPixels.toDouble()
        val y = resources.displayMetrics.heightPixels.toDouble()
        deviceProvider.setScreenRatio(y / x)
    }

    /**
     * True only if the package manager reports any camera and the legacy Camera API counts at
     * least one; the non-short-circuit and evaluates both sides.
     */
    override fun hasCamera(): Boolean {
        return packageManager.hasSystemFeature(
            PackageManager.FEATURE_CAMERA_ANY
        ) and (Camera.getNumberOfCameras() > 0)
    }

    private fun collectCloudLicenseEvents() {
        // flowWithLifecycle collects only while the activity is at least started and restarts
        // collection on each start.
        lifecycleScope.launch {
            cloudLicenseEventBus.eventFlow
                .flowWithLifecycle(lifecycle).collect(::handleCloudLicenseEvent)
        }
    }

    // The settings screen's changes of orientation and system bars, applied to this activity at once.
    private fun collectDisplaySettingsEvents() {
        lifecycleScope.launch {
            // Collection pauses while the activity is stopped; onResume reapplies both settings
            // anyway, so changes made in that time are not lost.
            activityEventBus.eventFlow.flowWithLifecycle(lifecycle).collect { event ->
                if (event is AppEvent.AppOrientationChanged) setupOrientationBySettings()
                if (event is AppEvent.SystemBarsVisibleChanged) changeSystemBarsVisibility()
            }
        }
    }

    /**
     * Only CloudLicenseEvent.Checked starts a statistics upload; null and any other event are
     * ignored.
     */
    internal suspend fun handleCloudLicenseEvent(event: CloudLicenseEvent?) {
        if (event == CloudLicenseEvent.Checked)
            checkOperationStatistics()
    }

    // Отправляем накопившуюся статистику
    private suspend fun checkOperationStatistics() {
        // A new upload is launched only when there is no job or the last one is no longer active,
        // so repeated Checked events do not run overlapping uploads; the job lives in
        // lifecycleScope and is cancelled with the activity.
        if (operationStatisticsJob == null || operationStatisticsJob?.isActive == false)
            operationStatisticsJob = lifecycleScope.launch {
                val result = operationStatisticsSendRequestHandler.handle()
                if (result is Either.Left) {
                    val failure = result.a
                    // A NoInternet failure is dropped silently; every other failure is shown
                    // through the notification bus.
                    if (failure !is Failure.License.Cloud.NoInternet) notificationBus.showError(
                        failure
                    )
                }
            }
    }

    /**
     * Receives printer-service results: isOk defaults to false, message is null when absent, and
     * exception is null when absent or not an Exception; handling is launched as a coroutine on
     * lifecycleScope.
     */
    private val printerReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isOk = intent.getBooleanExtra("isOk", false)
            val message = intent.getStringExtra("message")
            val exception = intent.getSerializableExtra("exception") as? Exception
            lifecycleScope.launch {
                handlePrinterResult(
                    isOk = isOk,
                    message = message,
                    exception = exception
                )
            }
        }
    }

    /**
     * Forwards server connection state from in-process LocalBroadcastManager broadcasts; intents
     * without the connection_state_tag extra are ignored, and when present the extra must hold a
     * ConnectionState.
     */
    private val connectionStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("connection_state_tag")) {
                val connectionState =
                    intent.getSerializableExtra("connection_state_tag") as ConnectionState
                activityEventBus.sendEvent(AppEvent.ConnectionWithServer(connectionState = connectionState))
            }
        }
    }

    private fun unregisterConnectionStateReceiver() {
        // Failures are only printed, so onPause goes on to its next step.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionStateReceiver)
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    private fun unregisterPrinterServiceReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, as on the splash screen; this is caught and printed.
        try {
            unregisterReceiver(printerReceiver)
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    private fun registerPrinterServiceReceiver() {
        // RECEIVER_NOT_EXPORTED limits senders to this app and the system; registration happens on
        // each non-splash resume and is undone on pause.
        ContextCompat.registerReceiver(
            this,
            printerReceiver,
            IntentFilter("com.galnodex.datamobilex.common.printerservice.result"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private fun registerConnectionStateReceiver() {
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this process
        // arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            connectionStateReceiver,
            IntentFilter("connection_state_service_tag")
        )
    }

    private fun initElements() {
        // When the app is not marked as started or the device id is still DEFAULT_ID, the user is
        // sent to SplashActivity and this activity finishes; SplashActivity itself is exempt so it
        // cannot redirect to itself.
        val isDefaultDeviceId = settingsManager.app().deviceId == "DEFAULT_ID"
        if ((!App.isAppStarted() || isDefaultDeviceId) && !isSplashActivity()) {
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
        }
    }

    override fun setupPowerSavingModeBySettings() {
        setPowerSavingMode(mode = settingsManager.general().powerSavingMode)
    }

    override fun setPowerSavingMode(mode: PowerSavingMode) {
        // The flag is cleared first so that switching away from NO_SLEEP lets the screen turn off
        // again; only NO_SLEEP sets FLAG_KEEP_SCREEN_ON.
        clearPowerSavingMode()
        if (mode == PowerSavingMode.NO_SLEEP) setNoSleepPowerSavingMode()
    }

    override fun setNoSleepPowerSavingMode() =
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    override fun clearPowerSavingMode() =
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    // RequestCode: REQUEST_CAMERA_FOR_BC
    private fun handleRequestCameraBarcode(data: Intent) {
        // Leading whitespace is trimmed; a missing barcode stays null, and a missing or
        // unrecognised format gives a null type.
        val barcode = data.getStringExtra("barcode")?.trimStart()
        val barcodeType = data.getSerializableExtra("barcode_format") as? BarcodeTypes
        onBarcodeScanned(barcodeArgs = BarcodeArgs(barcode, barcodeType), isFromCameraScanner = true)
    }

//    /**********************************************************************************************/
//    /*  SCANNER
//    /**********************************************************************************************/

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        // Hardware scanner callbacks are marked as not coming from the camera.
        onBarcodeScanned(barcodeArgs = barcodeArgs, isFromCameraScanner = false)
    }

    fun onBarcodeScanned(barcodeArgs: BarcodeArgs, isFromCameraScanner: Boolean) {
        // Shared by hardware, camera and keyboard-wedge scans: the barcode is logged if enabled,
        // the OK sound plays if allowed, and the BarcodeScanned event is sent.
        logger.writeBarcodeIfEnabled(barcodeArgs = barcodeArgs)
        soundManager.playSoundIfAllow(soundType = SoundType.SCANNER_OK)
        activityEventBus.sendEvent(
            AppEvent.BarcodeScanned(
                barcodeArgs = barcodeArgs, isFromCameraScanner = isFromCameraScanner
            )
        )
    }

    override fun onCantObtainScannedBarcode() {
        // Only the error sound is played; no event is sent.
        soundManager.playSoundIfAllow(soundType = SoundType.ERROR)
    }

    fun reconnectScannerBySettings() {
        // Closing first means the new connection is built from the settings as they are now.
        closeScanner()
        initScannerBySettings()
    }

    fun reconnectRfidBySettings() {
        // closeRfid sets Core.rfid to null, so initRfidBySettings creates a new reader for the
        // currently saved vendor.
        closeRfid()
        initRfidBySettings()
    }

    fun initScannerBySettings() {
        val deviceSettings = settingsManager.device()
        try {
            // First init builds, listens to and connects the scanner for the saved vendor; once
            // initialized, the existing scanner is only rebound to this activity and reconnected
            // unless it works in broadcast mode.
            when (scannerProvider.isInited) {
                false -> {
                    scannerProvider.init(this, deviceSettings.barcodeScanner, getScannerParams())
                    scannerProvider.listenScanner(this)
                    scannerProvider.connect()
                    lifecycleScope.launch {
                        activityEventBus.sendEvent(AppEvent.BarcodeScannerConnected)
                    }
                }

                true -> {
                    val scanner = scannerProvider.get()
                    scanner.setupContext(this, this)
                    if (!scanner.isBroadcastMode) scannerProvider.connect()
                }
            }
        } catch (ex: Throwable) {
            // Any failure falls back to resetScanner, which also saves UNIVERSAL as the vendor so
            // later resumes start from it.
            ex.printStackTrace()
            this.resetScanner()
        }
    }

    private fun closeScanner() {
        // release runs in finally, so the provider is released even if cancelling or disconnecting
        // throws; the exception still propagates.
        try {
            scannerProvider.cancelListenScanner()
            scannerProvider.disconnect()
        } finally {
            scannerProvider.release()
        }
    }

    private fun closeRfid() {
        // Core.rfid is set to null even if closing throws.
        try {
            Core.rfid?.closeRFIDScanner()
        } finally {
            Core.rfid = null
        }
    }

    private fun resetScanner() {
        // Resets the provider with fresh params, reattaches this activity as listener and saves
        // UNIVERSAL as the vendor before connecting, so later inits use that vendor.
        val deviceSettings = settingsManager.device()
        scannerProvider.reset(this, getScannerParams())
        scannerProvider.listenScanner(this)

        deviceSettings.barcodeScanner = ScannerProvider.ScannerVendor.UNIVERSAL
        settingsManager.saveDevice(deviceSettings)
        scannerProvider.connect()
        lifecycleScope.launch {
            activityEventBus.sendEvent(AppEvent.BarcodeScannerConnected)
        }
    }

    override fun updateScannerParams() {
        // Rebuilds ScannerParams from the current settings and hands them to the active provider.
        scannerProvider.update(getScannerParams())
    }

    private fun getScannerParams(): ScannerParams {
        // Reads a fresh snapshot of device settings on each call; the arguments below are
        // positional and must keep the order of the ScannerParams constructor.
        val deviceSettings = settingsManager.device()
        val ignoreDoubleOfBarcode = deviceSettings.ignoreDoubleOfBarcode
        val ignoreDoubleOfBarcodeInterval = deviceSettings.ignoreDoubleOfBarcodeInterval

        val useMinIgnoreTime = deviceSettings.isIgnoreBarcodeWithMinInterval
        val ignoreBarcodeMinInterval = deviceSettings.ignoreBarcodeMinInterval

        val barcodeScannerSettingsEntity = settingsManager.barcodeScanner()
        // Per-barcode settings are mapped one by one when present; with none saved, null is passed
        // on.
        val barcodeScannerSettings = barcodeScannerSettingsEntity?.let {
            BarcodeScannerSettings(
                barcodeSettings = it.map(BarcodeSettingsEntityToBarcodeScannerPropertyMapper()::map)
            )
        }

        return ScannerParams(
            ignoreDoubleOfBarcode,
            ignoreDoubleOfBarcodeInterval,
            useMinIgnoreTime,
            ignoreBarcodeMinInterval,
            barcodeScannerSettings
        )
    }

//    /**********************************************************************************************/
//    /*  RFID                                                                                      */
//    /**********************************************************************************************/

    private fun initRfidBySettings() {
        val deviceSettings = settingsManager.device()
        // Without a saved RFID vendor, nothing is set up.
        val rfidScannerVendor = settingsManager.device().rfidScannerVendor ?: return
        try {
            var rfidImpl = Core.rfid
            // An existing reader is closed and rebound to this activity before reconnecting;
            // otherwise one is created for the vendor and stored in Core.rfid.
            if (rfidImpl != null) {
                rfidImpl.closeRFIDScanner()
                rfidImpl.setActivityContext(this, this)
            } else {
                rfidImpl = RfidVendors.getRfid(rfidScannerVendor, this, this)
                Core.rfid = rfidImpl
            }
            rfidImpl?.connectToRFIDScanner()
            rfidImpl?.openClose2DScan(deviceSettings.useRfidScanner)
        } catch (ex: Throwable) {
            // On any failure the reader is dropped and the vendor is cleared in saved settings, so
            // later resumes skip RFID until a vendor is chosen again.
            ex.printStackTrace()
            Core.rfid = null
            deviceSettings.rfidScannerVendor = null
            settingsManager.saveDevice(deviceSettings)
        }
    }

    fun startScan() {
        if (!canUseScanner) return
        scannerProvider.get().startScan()
    }

    private fun startRfidScan() {
        if (!canUseScanner) return
        if (Core.rfid == null) return
        Core.rfid?.onStartRFIDScan()
    }

    fun stopScan() {
        if (scannerProvider.isInited) scannerProvider.get().stopScan()
    }

    private fun stopRfidScan() {
        Core.rfid?.onStopRFIDScan()
    }

    override fun onRfidScanned(rfidArgs: RFIDArgs) {
        // Every RFID read is logged if logging is on, but the event is sent only when the license
        // allows RFID.
        logger.writeRfidIfEnabled(rfidArgs)
        if (licenseProvider.isAllowWorkWithRfid())
            activityEventBus.sendEvent(AppEvent.RfidScanned(rfidArgs = rfidArgs))
    }

    override fun onRfidStatusChanged(status: ScannerStatus) {
        // handleRfidStatusChanged runs in a coroutine on lifecycleScope, so this callback returns
        // at once.
        lifecycleScope.launch {
            handleRfidStatusChanged(status)
        }
    }

    override fun onRfidBatteryStatusChanged(percent: Int) {}

    override fun onRfidKeyPressed() {}

    override fun onRfidTicketScanned() {
        // The sound is played on the main dispatcher whatever thread the reader calls back on.
        lifecycleScope.launch(Dispatchers.Main) {
            soundManager.playSoundIfAllow(SoundType.SCANNER_OK)
        }
    }

//    /**********************************************************************************************/
//    /*  NFC                                                                                       */
//    /**********************************************************************************************/

    fun reconnectNfcBySettings() {
        // The saved setting decides between starting and closing NFC; it runs on every resume that
        // sets up the scanner.
        if (settingsManager.device().isUseNfcToScan) initNfc()
        else closeNfc()
    }

    private fun initNfc() {
        // When the build enables the emulator, it replaces the system adapter entirely.
        if (appBuildInfo.isUseNfcEmulator) {
            nfcEmulator = NfcEmulator(context = this)
            nfcEmulator?.connect()
        } else {
            // The pending intent reopens this same activity class with SINGLE_TOP, so a discovered
            // tag arrives in onNewIntent; from API 31 it must be mutable because the system adds
            // the tag extras to it.
            nfcPendingIntent = PendingIntent.getActivity(
                this, 0,
                Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE
                else PendingIntent.FLAG_UPDATE_CURRENT
            )

            nfcDefaultAdapter = NfcAdapter.getDefaultAdapter(this)
            // Устройство не поддерживает NFC
            if (nfcDefaultAdapter == null) {
                // The setting is also switched off, so later resumes stop trying.
                onNfcError(failure = Failure.Nfc.NotSupported)
                disableNfc()
                // Устройство поддерживает NFC
            } else {
                // NFC выключен, открываем настройки NFC
                if (nfcDefaultAdapter?.isEnabled == false) {
                    // The first time NFC is found off, the settings screen opens and the flag is
                    // set; the next time it is still off, the flag is reset and NFC scanning is
                    // switched off instead.
                    if (!isNfcDeviceSettingOpened) {
                        isNfcDeviceSettingOpened = true
                        ContextCompat.startActivity(this, Intent(Settings.ACTION_NFC_SETTINGS), null)
                    } else {
                        isNfcDeviceSettingOpened = false
                        disableNfc()
                    }
                    // NFC включен, регистрируемся на события
                } else {
                    // Only ACTION_TAG_DISCOVERED is requested and tech lists are null; dispatch
                    // lasts until closeNfc disables it on pause.
                    val nfcIntent = arrayOf(IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED))
                    nfcDefaultAdapter?.enableForegroundDispatch(
                        this, nfcPendingIntent, nfcIntent, null
                    )
                }
            }
        }
    }

    private fun disableNfc() {
        // Persists isUseNfcToScan as false, so later reconnectNfcBySettings calls close NFC
        // instead of starting it.
        settingsManager.device().also { entity ->
            entity.isUseNfcToScan = false
            settingsManager.saveDevice(entity = entity)
        }
    }

    private fun closeNfc() {
        // Every step tolerates null, so this can run when NFC was never opened or when the
        // emulator was used.
        nfcEmulator?.close()
        nfcEmulator = null
        nfcDefaultAdapter?.disableForegroundDispatch(this)
        nfcDefaultAdapter = null
        nfcPendingIntent = null
    }

    private fun onNfcError(failure: Failure) {
        // showError runs in a coroutine on lifecycleScope, so this can be called from the IO
        // coroutine in readNfcIntent.
        lifecycleScope.launch {
            notificationBus.showError(failure = failure)
        }
    }

    private fun onNfcRead(nfcMessage: NfcMessage) {
        // The event is sent from lifecycleScope rather than from the IO dispatcher used for
        // parsing.
        lifecycleScope.launch {
            activityEventBus.sendEvent(AppEvent.NfcScanned(nfcMessage))
        }
    }

    override fun onNewIntent(intent: Intent) {
        // Only tag intents are read; every intent is still passed to super afterwards.
        when (intent.action) {
            NfcAdapter.ACTION_TAG_DISCOVERED -> readNfcIntent(intent)
        }
        super.onNewIntent(intent)
    }

    private fun readNfcIntent(intent: Intent) {
        // API 33 and later use the typed getter; older versions use the deprecated untyped one.
        val nfcRawMessages = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayExtra(
                NfcAdapter.EXTRA_NDEF_MESSAGES,
                NdefMessage::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
        }

        // An intent without NDEF messages is ignored without an error.
        if (nfcRawMessages != null) {
            // Parsing runs on the IO dispatcher; a failure or a message with no records is
            // reported as an error, otherwise the message is emitted.
            lifecycleScope.launch(Dispatchers.IO) {
                val result = getDataFromNfcNdefMessageUseCase.run(
                    GetDataFromNfcNdefMessageUseCase.Params(arrayOf(*nfcRawMessages))
                )
                if (result is Either.Left) onNfcError(failure = result.a)
                if (result is Either.Right) {
                    val nfcMessage = result.b
                    if (nfcMessage.records.isEmpty()) onNfcError(
                        failure = Failure.Nfc.TagIsEmptyOrUnknown
                    )
                    else onNfcRead(nfcMessage = nfcMessage)
                }
            }
        }
    }

//    /**********************************************************************************************/
//    /*  KEYS
//    /**********************************************************************************************/

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // KeyEventBus gets the key first; a null event, or one it does not handle, goes to the
        // framework.
        return (event != null && keyEventManager.onKeyDown(keyCode = keyCode, event = event)) ||
            super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return (event != null && keyEventManager.onKeyUp(keyCode = keyCode, event = event)) ||
            super.onKeyUp(keyCode, event)
    }

    /**
     * Runs for every key before the views see it. Repeats are dropped except DPAD up and down; a
     * key-down goes, in order, to the scan trigger, the RFID trigger, Enter, keyboard-wedge
     * collection, or navigation and hotkeys; a key-up handles the swallowed wedge Enter, the enter
     * key, trigger release with a 50 ms debounce, long-press navigation and back.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Held DPAD up or down keeps scrolling through onKeyDown; any other repeat returns false
        // without calling super, so views never get it.
        if (event.repeatCount > 0) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP
                || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN
            ) {
                lastEventDownTime = event.eventTime
                onKeyDown(event.keyCode, event)

                return true
            }

            return false
        }

        // Для устройств Honeywell запоминаем, зажата ли кнопка F1..F12
        if (deviceProvider.isDeviceNameEquals("Honeywell")) {
            // Any event other than a key-down resets the flag, so it is true only between an F-key
            // press and the next key event.
            isHoneywellFnButtonPressed =
                if (event.action == KeyEvent.ACTION_DOWN) arrayOf(
                    KeyEvent.KEYCODE_F1,
                    KeyEvent.KEYCODE_F2,
                    KeyEvent.KEYCODE_F3,
                    KeyEvent.KEYCODE_F4,
                    KeyEvent.KEYCODE_F5,
                    KeyEvent.KEYCODE_F6,
                    KeyEvent.KEYCODE_F7,
                    KeyEvent.KEYCODE_F8,
                    KeyEvent.KEYCODE_F9,
                    KeyEvent.KEYCODE_F10,
                    KeyEvent.KEYCODE_F11,
                    KeyEvent.KEYCODE_F12,
                ).contains(event.keyCode)
                else false
        }

        val buttonSettings = settingsManager.buttons()
        val deviceSettings = settingsManager.device()
        val incomingKeyCode = event.keyCode

        // The configured enter key counts as Enter in both the wedge logic and the key-up logic.
        val isEnterKey =
            incomingKeyCode == KeyEvent.KEYCODE_ENTER || incomingKeyCode == buttonSettings.enterKey
        val isShiftKey =
            incomingKeyCode == KeyEvent.KEYCODE_SHIFT_LEFT || incomingKeyCode == KeyEvent.KEYCODE_SHIFT_RIGHT

        // Event time in milliseconds, used for every timing comparison below.
        val address = event.eventTime

        if (event.action == KeyEvent.ACTION_DOWN) {
            // Интеграция с модулем RFID
            if (incomingKeyCode == buttonSettings.scanKey
                && scannerProvider.get().canChangeScanButton()
                && (buttonSettings.scanKey != buttonSettings.rfidKey
                    || deviceSettings.rfidScannerVendor == null
                    || !settingsManager.device().useRfidScanner)
            ) {
                // Reached when the scan key is pressed and either differs from the RFID key or
                // RFID is not in use; when both keys share a code and RFID is active, the next
                // branch takes the press. Any partly collected wedge barcode is dropped.
                startScan()
                clearCursorBarcodeEventsData()
                return true
            } else if (incomingKeyCode == buttonSettings.rfidKey
                && deviceSettings.rfidScannerVendor != null
                && settingsManager.device().useRfidScanner
            ) {
                // Starts an RFID scan only when a vendor is set and RFID use is on; any partly
                // collected wedge barcode is dropped.
                startRfidScan()
                clearCursorBarcodeEventsData()
                return true
            } else if (!deviceSettings.useScannerAsCursor && incomingKeyCode == KeyEvent.KEYCODE_ENTER) {
                // Without wedge mode, Enter clears focus from a non-editor view and is handed to
                // onKeyDown as consumed.
                if (currentFocus != null && currentFocus?.onCheckIsTextEditor() == false) {
                    currentFocus?.clearFocus()
                }
                onKeyDown(incomingKeyCode, event)
                return true
            } else if (deviceSettings.useScannerAsCursor) {
                // Wedge mode: keys with a printable label, Enter and Shift are collected; other
                // keys skip collection and go on to the dispatch chain at the end.
                val isAlphanumeric =
                    !Character.isISOControl(event.displayLabel.code)
                        || Character.isLetterOrDigit(event.displayLabel.code)
                if (isEnterKey || isShiftKey || isAlphanumeric) {
                    // A gap of at least the sensitivity setting starts a new barcode: with
                    // sensitivity 50, keys 10 ms apart build one string, while a key 200 ms after
                    // the last one clears what was collected.
                    if (address - lastEventTime >= deviceSettings.sensitivity) {
                        clearCursorBarcodeEventsData()
                        lastEventTime = address
                    }

                    // Enter with collected text ends the barcode: it is sent with the [29] marker
                    // converted, the buffer is cleared, the following Enter key-up is marked to be
                    // swallowed, and false is returned without calling super, so views do not get
                    // this Enter.
                    if (cursorBarcode.isNotEmpty() && isEnterKey) {
                        cursorBarcode = prepareScannedBarcode(cursorBarcode)
                        onBarcodeScanned(BarcodeArgs(cursorBarcode))
                        clearCursorBarcodeEventsData()
                        isHandledCursorEnter = true
                        if (currentFocus != null && currentFocus?.onCheckIsTextEditor() == false) {
                            currentFocus?.clearFocus()
                        }
                        return false
                    } else {
                        // Shift itself adds nothing but makes the next key use its shifted symbol.
                        if (isShiftKey) previousShift = true
                        else {
                            if (previousShift) {
                                // After a separate Shift event, the digit and punctuation key
                                // codes listed map to fixed shifted symbols, e.g. key code 8 gives
                                // !; any other key gives its label in upper case.
                                cursorBarcode += when (event.keyCode) {
                                    8 -> "!"
                                    9 -> "@"
                                    10 -> "#"
                                    11 -> "$"
                                    12 -> "%"
                                    13 -> "^"
                                    14 -> "&"
                                    15 -> "*"
                                    16 -> "("
                                    7 -> ")"
                                    69 -> "_"
                                    70 -> "+"
                                    71 -> "{"
                                    72 -> "}"
                                    73 -> "|"
                                    74 -> ":"
                                    75 -> "\""
                                    76 -> "?"
                                    56 -> ">"
                                    55 -> "<"
                                    else -> event.displayLabel.toString()
                                        .uppercase(Locale.getDefault())
                                }
                            } else {
                                val str = event.displayLabel.toString()
                                // Without a preceding Shift event, case comes from metaState:
                                // exactly SHIFT_ON, alone or with the left or right shift bit,
                                // gives upper case; any other state, including an added lock bit,
                                // gives lower case.
                                cursorBarcode += when (event.metaState) {
                                    KeyEvent.META_SHIFT_ON or KeyEvent.META_SHIFT_LEFT_ON,
                                    KeyEvent.META_SHIFT_ON or KeyEvent.META_SHIFT_RIGHT_ON,
                                    KeyEvent.META_SHIFT_ON -> str.uppercase(Locale.getDefault())

                                    else -> str.lowercase(Locale.getDefault())
                                }
                            }

                            if ((address - lastEventTime) >= deviceSettings.sensitivity) {
                                cursorBarcode = ""
                            }

                            // The shift flag is used once and the time is recorded for the next
                            // gap check.
                            previousShift = false
                            lastEventTime = address
                        }
                    }
                }
            } else {
                // Обработка событий нажатия
                when (incomingKeyCode) {
                    // Navigation keys record their down time for the long-press check on key-up
                    // and are consumed after onKeyDown.
                    KeyEvent.KEYCODE_DPAD_UP,
                    KeyEvent.KEYCODE_DPAD_DOWN,
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_DPAD_RIGHT,
                    KeyEvent.KEYCODE_TAB,
                    KeyEvent.KEYCODE_ENTER,
                    -> {
                        lastEventDownTime = event.eventTime
                        onKeyDown(incomingKeyCode, event)
                        return true
                    }
                }
                // Any other key is also looked up as a hotkey, then still falls through to the
                // dispatch chain below.
                if (hotkeysEnabled) onHotkeyPressed(keyCode = incomingKeyCode)
            }

            // manualAddShiftValue may consume the event, then KeyEventBus, then the framework; in
            // wedge mode collected characters also take this path, so a focused field still
            // receives them.
            return manualAddShiftValue(event = event) ||
                keyEventManager.dispatchKeyEvent(event = event) ||
                super.dispatchKeyEvent(event)
        } else {
            // Если отпускаем клавишу сразу после того как мы получили код сканера, то не реагируем на Enter
            // В последующем этот эффект не должен срабатывать до получения другого кода сканера
            if (deviceSettings.useScannerAsCursor
                && isHandledCursorEnter
                && isEnterKey
            ) {
                isHandledCursorEnter = false
                return false
            }

            // Back and the configured escape key skip the block below and go to the back handling
            // at the end.
            val escKeyCode = incomingKeyCode == KeyEvent.KEYCODE_BACK
                || incomingKeyCode == buttonSettings.escapeKey

            if (!escKeyCode) {
                // A decimal enter key inside a text editor is left to the editor instead of being
                // treated as the enter key.
                val isDecimalKeyInEditor = ButtonType.isDecimalEnterKey(incomingKeyCode)
                    && currentFocus?.onCheckIsTextEditor() == true
                // Without wedge mode, releasing the configured enter key goes to onKeyUp and is
                // consumed.
                if (!deviceSettings.useScannerAsCursor
                    && event.action == KeyEvent.ACTION_UP
                    && (incomingKeyCode == buttonSettings.enterKey
                        || incomingKeyCode == buttonSettings.escapeKey)
                    && !isDecimalKeyInEditor
                ) {
                    onKeyUp(incomingKeyCode, event)
                    return true
                }

                var isProcessed = false
                val isInsideBarcodeTriggerPressed = incomingKeyCode == buttonSettings.scanKey
                val isInsideRfidTriggerPressed = incomingKeyCode == buttonSettings.rfidKey
                val isRfidScannerConnected = deviceSettings.rfidScannerVendor != null
                val useRfidScanner = deviceSettings.useRfidScanner

                // A key-up within 50 ms of the previous one returns false without stopping
                // anything; because lastEventTimeEnter is updated every time, key-ups 30 ms apart
                // keep being ignored, while one at 1000 ms after one at 900 ms is handled.
                val timeDelta = address - lastEventTimeEnter
                if (timeDelta > IGNORE_MIN_TIME_DELTA) {
                    lastEventTimeEnter = 0
                    // Releasing the scan trigger stops the scan and drops the wedge buffer, unless
                    // the trigger shares its code with the RFID key while RFID is active; then the
                    // RFID scan is stopped instead.
                    if (isInsideBarcodeTriggerPressed
                        && (!isInsideRfidTriggerPressed
                            || !isRfidScannerConnected || !useRfidScanner)
                    ) {
                        stopScan()
                        cursorBarcode = ""
                        isProcessed = true
                    } else if (isInsideRfidTriggerPressed
                        && isRfidScannerConnected && useRfidScanner
                    ) {
                        stopRfidScan()
                        isProcessed = true
                    } else if (incomingKeyCode == KeyEvent.KEYCODE_DPAD_UP
                        || incomingKeyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        || incomingKeyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || incomingKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        || incomingKeyCode == KeyEvent.KEYCODE_TAB
                        || incomingKeyCode == KeyEvent.KEYCODE_ENTER
                    ) {
                        // Navigation keys report handled only after a long press: down at 2000 ms
                        // and up at 2300 ms gives 300 and returns false, while up at 2600 ms
                        // returns true.
                        val lClickTime = event.eventTime - lastEventDownTime
                        onKeyUp(event.keyCode, event)
                        return lClickTime >= 500
                    }
                    // TODO Добавить обработку клавиш клавиатуры и кнопок аудио и прочего
                } else {
                    isProcessed = false
                }
                lastEventTimeEnter = event.eventTime

                if (currentFocus != null && currentFocus?.onCheckIsTextEditor() == false) {
                    currentFocus?.clearFocus()
                }
                return isProcessed
            }

            // An escape key that is also a decimal enter key inside an editor is left to the
            // editor instead of triggering back.
            val isEscKeyInEditor =
                incomingKeyCode == buttonSettings.escapeKey && ButtonType.isDecimalEnterKey(incomingKeyCode)
                    && currentFocus?.onCheckIsTextEditor() == true
            // onBackPressed runs only when onKeyUp did not handle the release.
            if (!onKeyUp(incomingKeyCode, event) && !isEscKeyInEditor) {
                onBackPressed()
            }
        }

        return true
    }

    /**
     * The literal four-character text [29] becomes the single control character U+001D, e.g.
     * 01[29]10 becomes 01, U+001D, 10.
     */
    private fun prepareScannedBarcode(cursorBarcode: String): String =
        cursorBarcode.replace("[29]", "\u001D")

    private fun clearCursorBarcodeEventsData() {
        // lastEventTime goes to 0 so that the next collected key starts a fresh barcode.
        cursorBarcode = ""
        lastEventTime = 0
    }

    private fun onHotkeyPressed(keyCode: Int) {
        // A key code with no hotkey does nothing.
        hotkeyManager.getByKeycode(keyCode)?.let(::onHotkeyPressed)
    }

    /**
     * Subclasses can override this to handle hotkeys themselves; by default they go to
     * HotkeyEventBus.
     */
    open fun onHotkeyPressed(hotkeys: List<Hotkey>) {
        hotkeyEventBus.sendHotkeys(hotkeys = hotkeys)
    }

    /**
     * In wedge mode with metaState exactly SHIFT_ON plus the left or right shift bit, the key
     * label is appended in upper case to the focused EditText, keeping only letters, digits,
     * parentheses, brackets, CR and LF, and true is returned so the event goes no further; e.g. a
     * becomes A, while - is filtered out but the event is still consumed. Enter also clears focus
     * from a non-editor view.
     */
    private fun manualAddShiftValue(event: KeyEvent): Boolean {
        var result = false
        val buttonSettings = settingsManager.buttons()
        val deviceSettings = settingsManager.device()

        val isCapsLockOn = event.metaState == (KeyEvent.META_SHIFT_ON or KeyEvent.META_SHIFT_LEFT_ON) ||
            event.metaState == (KeyEvent.META_SHIFT_ON or KeyEvent.META_SHIFT_RIGHT_ON)
        if (isCapsLockOn && deviceSettings.useScannerAsCursor) {
            result = true
            if (currentFocus != null && currentFocus?.onCheckIsTextEditor() == true) {
                (currentFocus as? EditText)?.text
                    ?.append(
                        event.displayLabel.toString().uppercase(Locale.getDefault())
                            .replace("[^A-Za-z0-9()\\[\\]\r\n]".toRegex(), "")
                    )
            }
        }

        if (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == buttonSettings.enterKey) {
            if (currentFocus != null && currentFocus?.onCheckIsTextEditor() == false) {
                currentFocus?.clearFocus()
            }
        }

        return result
    }
//    /**********************************************************************************************/
//    /*  FLOATING BUTTON
//    /**********************************************************************************************/

    override fun onScreenFloatingButtonEvent(event: SoftFloatingScanButtonEvent) {
        // CLICK opens the camera scanner only in CAMERA mode on a device with a camera; in
        // INTERNAL_SCANNER mode, TOUCH_DOWN and TOUCH_UP start and stop the hardware scan, giving
        // press-and-hold scanning; other events are ignored.
        when (event) {
            SoftFloatingScanButtonEvent.CLICK -> {
                if (settingsManager.general().softScannerButtonMode == SoftScannerButtonMode.CAMERA &&
                    packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                ) {
                    MlKitCameraActivity.open(this)
                }
            }

            SoftFloatingScanButtonEvent.TOUCH_DOWN -> {
                if (settingsManager.general().softScannerButtonMode == SoftScannerButtonMode.INTERNAL_SCANNER) startScan()
            }

            SoftFloatingScanButtonEvent.TOUCH_UP ->
                if (settingsManager.general().softScannerButtonMode == SoftScannerButtonMode.INTERNAL_SCANNER) stopScan()

            else -> Unit
        }
    }

//    /**********************************************************************************************/
//    /*  SYSTEM BARS
//    /**********************************************************************************************/

    override fun changeFlagsForSystemBarsVisibility() {
        // Adjusts layout flags to the saved bar settings: with both bars shown the decor is drawn
        // edge to edge, with neither it fits system windows, and the mixed cases clear or set
        // legacy layout flags; swipe-to-show transient bars is set in every case.
        val isShowCurrentNavigationBar = settingsManager.general().statusSystemPanels.isShowNavigationBar
        val isShowCurrentStatusBar = settingsManager.general().statusSystemPanels.isShowStatusBar

        when {
            isShowCurrentNavigationBar && isShowCurrentStatusBar -> {
                WindowCompat.setDecorFitsSystemWindows(window, false)
            }

            isShowCurrentNavigationBar && !isShowCurrentStatusBar -> {
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv() and
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE.inv()
            }

            !isShowCurrentNavigationBar && isShowCurrentStatusBar -> {
                window.decorView.systemUiVisibility =
                    (window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) and
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.inv() and
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE.inv()
            }

            !isShowCurrentNavigationBar && !isShowCurrentStatusBar -> {
                WindowCompat.setDecorFitsSystemWindows(window, true)
            }
        }
        WindowInsetsControllerCompat(window, window.decorView.rootView)
            .systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    private fun initSystemBars() {
        // Edge-to-edge layout from the start; bar visibility itself is set by
        // changeSystemBarsVisibility, which onCreate calls just before this.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Option to prevent cutting off the sides of the screen in landscape mode.
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        }
    }

    override fun changeSystemBarsVisibility() {
        // API 30 and later use the insets controller; older versions use the deprecated
        // systemUiVisibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            changeSystemBarsVisibilityHigherVersion()
        } else {
            changeSystemBarsVisibilityLowerVersion()
        }
    }

    private fun changeSystemBarsVisibilityLowerVersion() {
        val showNavigationBar = isNavigationBarVisible
        val showStatusBar = isStatusBarVisible
        // Maps the four combinations to flags; the else branch is navigation shown and status
        // hidden. IMMERSIVE_STICKY is added in every case, so hidden bars come back only briefly
        // after a swipe.
        val uiVisibility = when {
            showNavigationBar && showStatusBar ->
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

            !showNavigationBar && showStatusBar ->
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

            !showNavigationBar && !showStatusBar -> View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

            else -> View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        window.decorView.systemUiVisibility = uiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    private fun changeSystemBarsVisibilityHigherVersion() {
        val insetController = WindowInsetsControllerCompat(window, window.decorView.rootView)
        val showNavigationBar = isNavigationBarVisible
        val showStatusBar = isStatusBarVisible
        when {
            showNavigationBar && showStatusBar -> {
                insetController.show(WindowInsetsCompat.Type.systemBars())
            }

            !showNavigationBar && showStatusBar -> {
                insetController.hide(WindowInsetsCompat.Type.navigationBars())
                insetController.show(WindowInsetsCompat.Type.statusBars())
            }

            showNavigationBar && !showStatusBar -> {
                insetController.hide(WindowInsetsCompat.Type.statusBars())
                insetController.show(WindowInsetsCompat.Type.navigationBars())
            }

            !showNavigationBar && !showStatusBar -> {
                insetController.hide(WindowInsetsCompat.Type.systemBars())
            }
        }
        // This replaces all other systemUiVisibility flags with IMMERSIVE_STICKY alone.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * Read from settings on each access, so the latest saved value is used.
     */
    private val isNavigationBarVisible: Boolean
        get() {
            return settingsManager.general().statusSystemPanels.isShowNavigationBar
        }

    private val isStatusBarVisible: Boolean
        get() {
            return settingsManager.general().statusSystemPanels.isShowStatusBar
        }

    // Проверяем не перекрывает экран навигационное меню
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val r = Rect()
        // r will be populated with the coordinates of your view that area still visible.
        window.decorView.getWindowVisibleDisplayFrame(r)
        // Height not covered by the visible frame; above 15 % of the decor height it is taken as
        // the soft keyboard and ignored, e.g. 720 of 1920 px, while a 96 px navigation bar leads
        // to the bar settings being reapplied.
        val heightDiff = window.decorView.height - r.bottom
        if (heightDiff > window.decorView.height * 0.15) {
            // ignore this case
            return@OnGlobalLayoutListener
        }
        changeSystemBarsVisibility()
    }

    // Слушаем системные изменения view
    private fun startSystemUiListener() {
        // Added only below API 28, from onResume.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    private fun stopSystemUiListener() {
        window.decorView.viewTreeObserver
            .removeOnGlobalLayoutListener(globalLayoutListener)
    }

//    /**********************************************************************************************/
//    /*  OTHER
//    /**********************************************************************************************/

    private fun isSplashActivity() = this is SplashActivity

    override fun finishByRootAccessDenied() {
        finish()
    }

    /**
     * Recomputed on each access from the saved orientation.
     */
    private val uiMode: UiMode
        get() = uiModeDetector.detect(
            orientation = settingsManager.general().appOrientation
        )

    override fun setupOrientationBySettings() {
        val desired = settingsManager.general().appOrientation.toActivityOrientation()
        // Orientation and uiState change only when the saved value differs from the current
        // request, so repeated calls from onCreate, onResume and the settings event do nothing; a
        // change of requestedOrientation can make the system recreate the activity.
        if (requestedOrientation != desired) {
            requestedOrientation = desired
            uiState.updateMode(mode = uiMode)
        }
    }
}
