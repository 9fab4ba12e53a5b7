package com.galnodex.datamobilex.common.terminals

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyCharacterMap
import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.Core
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.domain.interactors.arts.images.CreateArtImageUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.TakeImageForArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.SaveDocPhotoUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.TakePhotoForDocUseCase
import com.galnodex.stubs.exchange.ExchangeServer
import com.galnodex.datamobilex.common.terminals.vendors.RfidVendors
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseModules
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.camera.scanner.BarcodeResult
import com.galnodex.datamobilex.ui.camera.scanner.ImageConverter
import com.galnodex.datamobilex.ui.camera.scanner.MlKitCameraActivity
import com.galnodex.datamobilex.ui.camera.scanner.ZxingReaderCreator
import com.galnodex.datamobilex.ui.presentation.main.MainActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.nlscan.android.uhf.TagInfo
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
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

/**
 * The inputs the device hands the open screen besides the scan service's broadcast: RFID tags, NFC tags, an SDK
 * scanner's callback, a scanner in keyboard mode and the camera. Each is sent the way the device sends it.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceInputsTest {

    /** Drives the screens' clock (their endless animations would keep the main looper busy for ever). */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val settings by lazy { GlobalContext.get().get<SettingsManager>() }
    private var main: ActivityController<MainActivity>? = null
    private val events = CopyOnWriteArrayList<AppEvent>()
    private var screen: CoroutineScope? = null

    @After
    fun stopApp() {
        screen?.cancel()
        main?.pause()?.stop()?.destroy()
        stopKoin()
    }

    @Test
    fun rfidTagsReachTheScreenOnlyWithTheRfidModule() {
        settings.saveDevice(settings.device().apply { useRfidScanner = true; rfidScannerVendor = RfidVendors.Vendor.NEWLAND })
        licence(LicenseModules.RFID)
        openMain()
        waitFor { Core.rfid?.isRFIDConnected == true }

        // inventory: each tag once, however often the reader sees it
        readTags("E28011606000020A1B2C3D4E" to -60, "E28011606000020A1B2C3D4F" to -60, "E28011606000020A1B2C3D4E" to -58)
        val read = events.filterIsInstance<AppEvent.RfidScanned>().single().rfidArgs
        assertEquals(listOf("E28011606000020A1B2C3D4E", "E28011606000020A1B2C3D4F"), read.tickets.map { it.epcid })

        // locating one tag: only that tag's signal is reported, as a share of the reader's RSSI range
        events.clear()
        Core.rfid!!.setupRfidSearchInfo("E28011606000020A1B2C3D4F")
        readTags("E28011606000020A1B2C3D4E" to -80, "E28011606000020A1B2C3D4F" to -62)
        assertEquals(49, events.filterIsInstance<AppEvent.RfidScanned>().first().rfidArgs.percentToTicket)
        Core.rfid!!.deleteRfidSearchInfo()

        // without the RFID module the reads stop at the licence
        events.clear()
        licence()
        readTags("E28011606000020A1B2C3D4E" to -60)
        assertEquals(emptyList<AppEvent>(), events.filterIsInstance<AppEvent.RfidScanned>())
    }

    @Test
    fun nfcTagsReachTheScreenThroughForegroundDispatch() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val nfc = shadowOf(NfcAdapter.getDefaultAdapter(app))
        settings.saveDevice(settings.device().apply { isUseNfcToScan = true })

        // NFC is off: the app opens the system's NFC settings; still off when the user comes back, NFC scanning is switched off
        openMain()
        val started = generateSequence { shadowOf(main!!.get()).nextStartedActivity }.map { it.action }.toList()
        assertTrue(started.toString(), Settings.ACTION_NFC_SETTINGS in started)
        main!!.pause().resume()
        assertFalse(settings.device().isUseNfcToScan)

        settings.saveDevice(settings.device().apply { isUseNfcToScan = true })
        nfc.setEnabled(true)
        main!!.pause().resume()
        assertSame(main!!.get(), nfc.enabledActivity)
        tag(NdefMessage(arrayOf(NdefRecord.createTextRecord("en", "default_admin"), NdefRecord.createTextRecord("en", "second"))))
        tag(NdefMessage(NdefRecord(NdefRecord.TNF_EMPTY, null, null, null))) // a tag without records: an error, no read
        waitFor { events.any { it is AppEvent.NfcScanned } }
        assertEquals(listOf(listOf("default_admin", "second")),
            events.filterIsInstance<AppEvent.NfcScanned>().map { e -> e.message.records.map { it.data } })
    }

    @Test
    fun sdkScannerAndKeyboardScannerReadsReachTheScreen() {
        settings.saveDevice(settings.device().apply {
            barcodeScanner = ScannerProvider.ScannerVendor.DATALOGIC
            useScannerAsCursor = true
        })
        openMain()

        // the decoder service calls the scanner's read listener
        com.datalogic.decode.BarcodeManager.read("4601234567893")
        // keys less than `sensitivity` ms apart make one code, ended by Enter
        type("010460123456789321ab93xy", 5)
        // a gap longer than `sensitivity` starts a new code
        type("99", 5, enter = false)
        type("2000000000009", 5, SystemClock.uptimeMillis() + 5_000)
        idle()
        assertEquals(listOf("4601234567893", "010460123456789321ab93xy", "2000000000009"),
            events.filterIsInstance<AppEvent.BarcodeScanned>().map { it.barcodeArgs.barcode })
    }

    @Test
    fun aCodeTheCameraReadsReachesTheScreenThatOpenedIt() {
        // the ML Kit context starts with the app through the manifest's provider, as the system creates it
        Robolectric.setupContentProvider(com.google.mlkit.common.internal.MlKitInitProvider::class.java, "${app.packageName}.mlkitinitprovider")
        openMain()
        MlKitCameraActivity.open(main!!.get())
        val request = shadowOf(main!!.get()).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(MlKitCameraActivity::class.java, request.intent).setup()
        // the frame the camera sees: a QR code drawn by ZXing and read by the app's own ZXing reader
        val matrix = MultiFormatWriter().encode("PALLET-0042", BarcodeFormat.QR_CODE, 240, 240)
        val frame = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) frame.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        camera.get().onScanned(BarcodeResult.fromZxing(ZxingReaderCreator.createMultiFormatReader().decodeWithState(ImageConverter().toBinaryBitmap(frame))))
        assertTrue(camera.get().isFinishing)
        shadowOf(main!!.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(camera.get()).resultIntent)
        waitFor { events.filterIsInstance<AppEvent.BarcodeScanned>().isNotEmpty() }
        assertEquals("PALLET-0042", events.filterIsInstance<AppEvent.BarcodeScanned>().single().barcodeArgs.barcode)
        camera.pause().stop().destroy()
    }

    @Test
    fun photosTheCameraTakesAreKeptAndUploadedToTheServer() {
        val server = ExchangeServer(port = 0).start()
        try {
            GlobalContext.get().get<AppDatabaseSource>().open(GlobalContext.get().get<AppProfilesManager>().getActiveProfile())
            licence()
            settings.saveExchange(settings.exchange().apply {
                accounting.type = AccountingExchangeType.ONLINE
                accounting.online.apply { endpoint = server.endpoint; username = "dm"; password = "secret"; authenticationType = AuthenticationType.DEFAULT }
            })
            assertTrue(GlobalContext.get().get<RemoteExchangeProvider>()
                .setupSettings(RemoteServiceSettings.buildWith(settings, settings.exchange().accounting.online)).isRight)
            val koin = GlobalContext.get()

            // an art photo: the app names the file, the camera writes it, the server gives the photo its id and the file takes it
            val artImage = (koin.get<TakeImageForArtUseCase>().execute(TakeImageForArtUseCase.Params("A1")) as Either.Right).b
            camera(artImage.path, Color.BLUE)
            assertEquals(Either.Right(true), koin.get<CreateArtImageUseCase>().execute(CreateArtImageUseCase.Params(artImage)))
            assertEquals(listOf("A1"), server.photos.map { it["art_id"].asString })
            assertTrue(java.io.File(java.io.File(artImage.path).parent, "${server.photos[0]["id"].asString}.png").isFile)

            // a document photo: refused on a device without a camera; a document the server doesn't know yet (no outID) sends nothing
            val doc = Doc().apply { outID = "P1" }
            assertTrue(koin.get<TakePhotoForDocUseCase>().execute(TakePhotoForDocUseCase.Params(doc)).let { it is Either.Left && it.a is Failure.MainFailure.Hardware.DeviceHasNotCamera })
            org.robolectric.shadows.ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo())
            val docImage = (koin.get<TakePhotoForDocUseCase>().execute(TakePhotoForDocUseCase.Params(doc)) as Either.Right).b
            camera(docImage.path, Color.GREEN)
            assertTrue(koin.get<SaveDocPhotoUseCase>().execute(SaveDocPhotoUseCase.Params(Doc(), docImage)) is Either.Left)
            assertEquals(Either.Right(true), koin.get<SaveDocPhotoUseCase>().execute(SaveDocPhotoUseCase.Params(doc, docImage)))
            assertEquals(listOf(null, "P1"), server.photos.map { it["doc_id"]?.asString })
            val sent = java.util.Base64.getMimeDecoder().decode(server.photos[1]["data"].asString)
            assertEquals(64, BitmapFactory.decodeByteArray(sent, 0, sent.size).width)
        } finally {
            server.stop()
        }
    }

    /** The camera app writes its picture (a 64x48 JPEG of one colour) where the app asked. */
    private fun camera(path: String, color: Int) = java.io.File(path).outputStream().use {
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
    }

    private fun openMain() {
        // what every device has and the app's start flow makes: a device id source and the profile's database
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        GlobalContext.get().get<AppDatabaseSource>().open(GlobalContext.get().get<AppProfilesManager>().getActiveProfile())
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        screen = CoroutineScope(Dispatchers.Main).apply { launch { main!!.get().activityEventBus.eventFlow.collect { events += it } } }
        idle()
    }

    /** A licence with these modules, put in place through the app's own API. */
    private fun licence(vararg modules: LicenseModules) {
        settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
        val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
        GlobalContext.get().get<LicenseProvider>().applyLicense(License(LicenseVariant.LifetimeFile, LicenseSource.File,
            LicenseType.ONLINE, modules.toList(), isNFR = false, isDuplicate = false, isOffline = false, subscriptionType = null,
            offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null))
    }

    /** The RFID trigger held while the Newland UHF service broadcasts the tags it reads. */
    private fun readTags(vararg tags: Pair<String, Int>) {
        val trigger = settings.buttons().rfidKey
        val t = SystemClock.uptimeMillis() + 1000
        main!!.get().dispatchKeyEvent(KeyEvent(t, t, KeyEvent.ACTION_DOWN, trigger, 0))
        app.sendBroadcast(Intent("nlscan.intent.action.uhf.ACTION_RESULT").putExtra("tag_info", tags.map { (epc, rssi) ->
            TagInfo().apply { EpcId = epc.chunked(2).map { it.toInt(16).toByte() }.toByteArray(); RSSI = rssi } }.toTypedArray()))
        idle()
        main!!.get().dispatchKeyEvent(KeyEvent(t, t + 500, KeyEvent.ACTION_UP, trigger, 0))
        idle()
    }

    /** The tag as the system hands it to the activity holding the foreground dispatch (its pending intent, onNewIntent). */
    private fun tag(message: NdefMessage) {
        val nfc = shadowOf(NfcAdapter.getDefaultAdapter(app))
        main!!.newIntent(Intent(shadowOf(nfc.intent).savedIntent).setAction(NfcAdapter.ACTION_TAG_DISCOVERED)
            .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf<Parcelable>(message)))
        idle()
    }

    /** A scanner in keyboard mode types the code (and Enter), a key each [stepMs] ms. */
    private fun type(code: String, stepMs: Long, start: Long = SystemClock.uptimeMillis() + 1000, enter: Boolean = true) {
        val keys = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(code.toCharArray()).toList() +
            if (enter) listOf(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER), KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)) else emptyList()
        keys.forEachIndexed { i, e -> main!!.get().dispatchKeyEvent(KeyEvent.changeTimeRepeat(e, start + stepMs * i, 0)) }
        idle()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; events: $events" }
            Thread.sleep(20)
            idle()
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
