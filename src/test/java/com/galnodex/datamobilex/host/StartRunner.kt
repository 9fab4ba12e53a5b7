package com.galnodex.datamobilex.host

import android.app.Activity
import android.app.Service
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.stubs.exchange.ExchangeServer
import com.galnodex.stubs.ftp.FtpHost
import com.galnodex.stubs.yadisk.YandexDiskServer
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The host's part of the start command (not a test; run by `mvn -Pstart test`): Robolectric stands in
 * for the device. It creates the real Application and the manifest's launcher activity, follows the activities
 * that the app starts itself, and saves a screenshot of each screen reached under target/start/.
 * A device's touch screen, keys and scanner aren't here, so it may take steps from the file named by
 * -Dstart.steps, one a line:
 *   tap TEXT [#N] | swipe TEXT [right] | scroll TEXT | type TEXT | key KEYCODE_NAME | back | scan BARCODE [TYPE] | wait MILLIS | shot NAME | allow
 *   | prop NAME VALUE | serve exchange PORT [LOGIN PASSWORD] | serve ftp PORT LOGIN PASSWORD FOLDER [explicit|implicit]  (start the accounting-server
 *     stand-in or an FTP server on this machine; the app reaches them once its settings point at 127.0.0.1:PORT)
 *   | serve bpo PORT [test|clear|download|upload]  (the back-office peer connects to the app's BPO server once it opens)
 *   | serve pc FILES device|device/PATH|FOLDER  (the office PC puts its export files into the device's exchange folder, a folder of the device's storage, or a served one)
 * Device inputs, each sent the way the device sends it:
 *   licence [MODULE...]   the licence with these modules (LicenseModules names, e.g. RFID)
 *   rfid EPC[,EPC...] [RSSI]  the RFID trigger (the key the buttons settings bind to it) pressed, the UHF service's result
 *     broadcast with the tags (Newland reader, nlscan.intent.action.uhf.ACTION_RESULT), the trigger released
 *   nfc on|off            NFC switched in the system settings, then back to the app (the top activity pauses and resumes)
 *   nfc TEXT[,TEXT...]    a tag with these NDEF text records ("nfc -": a tag without them), delivered as the system does
 *     to the activity holding the foreground dispatch (its pending intent, onNewIntent); dropped when none holds it
 *   camera CODE [FORMAT]  the camera screen sees CODE (drawn by ZXing; FORMAT a ZXing BarcodeFormat, EAN_13 if not
 *     given), the app's own ZXing reader decodes the frame and hands the result on as the camera preview does
 *   photo [COLOUR|cancel]  the camera app the app asked for a picture (ACTION_IMAGE_CAPTURE) takes one: a small one-colour JPEG
 *     written to the app's EXTRA_OUTPUT Uri, RESULT_OK back ("photo cancel": the user backs out, RESULT_CANCELED)
 *   sdkscan CODE          the Datalogic decoder service (stand-in, stubs/sdk) reads CODE and calls the app's read listener
 *   wedge CODE            a scanner in keyboard mode types CODE and Enter, a key each 5 ms
 *   toggle TEXT           the switch in the row of the text TEXT (a settings switch has no text of its own)
 *   drag TEXT DY          a finger held on the row showing TEXT (a long press), then moved DY pixels down (up if negative)
 *   files TEXT            prints the files in the app's storage folder whose path holds TEXT, with their content (what
 *     a PC that syncs the exchange folder sees)
 *   notifications         prints the notifications the app shows (the status bar)
 *   touch X Y             a tap at pixel X,Y of the screen (a control with neither text nor description: the soft scan button)
 *   pull                  a finger drawn down the first vertically scrolling list, top to bottom, and lifted (pull-to-refresh)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartRunner {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val out = File(System.getProperty("start.out") ?: "target/start").apply { mkdirs() }
    private var shots = 0
    /** The activities the app has open, the top one last, as the system keeps them. */
    private val stack = ArrayDeque<ActivityController<out Activity>>()
    private val activity: Activity get() = stack.last().get()
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    /** The intents the app sent to the system's apps (no activity of its own), the last one last. */
    private val forSystem = mutableListOf<Intent>()

    companion object {
        /** The app reads the addresses of outside systems when it is created, before the test: `prop` lines are set first. */
        @JvmStatic
        @org.junit.BeforeClass
        fun props() = System.getProperty("start.steps").orEmpty().takeIf { it.isNotBlank() }?.let { File(it).readLines() }.orEmpty()
            .map { it.trim().split(' ', limit = 3) }.filter { it[0] == "prop" }.forEach { System.setProperty(it[1], it[2]) }
    }

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // what every device has and Robolectric leaves empty: the app makes its device id from it
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        // and a network with internet access (Robolectric's active network has no capabilities): the app checks it
        // before every call to an outside service
        app.getSystemService(android.net.ConnectivityManager::class.java)!!.let { cm ->
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
                .also { shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        }
        // a back camera
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo().apply { facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK })
        // an NFC reader, switched off as a device comes (step `nfc on`)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        // as the system does before the first activity (Robolectric doesn't): the manifest's content providers,
        // WorkManager's start-up among them
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        stack.addLast(Robolectric.buildActivity(activityClass(launch.component!!.className), launch).setup())
        settle()
        shot("start")
        val steps = System.getProperty("start.steps").orEmpty()
        if (steps.isNotBlank()) File(steps).readLines().map { it.trim() }
            .filter { it.isNotEmpty() && !it.startsWith("#") }
            .forEach { run(it) }
        shot("end")
    }

    private fun run(step: String) {
        val word = step.substringBefore(' ')
        val arg = step.substringAfter(' ', "")
        println("step: $step")
        when (word) {
            // the first clickable node whose text or description holds it, else the first such node; the
            // screen may still be on its way (work on other threads), so it is waited for up to 10 s
            // `tap TEXT #N`: the N-th such node (a sheet's button that has the text of the screen's button under it)
            "tap" -> arg.substringBeforeLast(" #").let { text -> (hasText(text, substring = true) or hasContentDescription(text, substring = true)).let { m ->
                val nth = if (" #" in arg) arg.substringAfterLast(" #").toInt() - 1 else 0
                repeat(100) { if (compose.onAllNodes(m).fetchSemanticsNodes().size <= nth) { Thread.sleep(100); settle() } }
                val exact = compose.onAllNodes(hasText(text) and hasClickAction())  // "Print" before "Print price check"
                val clickable = if (exact.fetchSemanticsNodes().size > nth) exact else compose.onAllNodes(m and hasClickAction())
                (if (clickable.fetchSemanticsNodes().size > nth) clickable else compose.onAllNodes(m))[nth].performClick()
            } }
            // `swipe TEXT [right]`: a finger drawn across the row that shows TEXT, to the left unless told
            "swipe" -> compose.onAllNodes(hasText(arg.removeSuffix(" right"), substring = true)).fetchSemanticsNodes()[0].boundsInRoot.let { row ->
                compose.onAllNodes(androidx.compose.ui.test.isRoot()).let { it[it.fetchSemanticsNodes().size - 1] }.performTouchInput {
                    val (from, to) = listOf(width * 0.36f, 0f).let { if (arg.endsWith(" right")) it.reversed() else it }  // the app's RevealSwipe takes only drags that start in a row's left part
                    swipe(androidx.compose.ui.geometry.Offset(from, row.center.y), androidx.compose.ui.geometry.Offset(to, row.center.y), 400)
                }
            }
            "drag" -> compose.onAllNodes(hasText(arg.substringBeforeLast(' '), substring = true)).fetchSemanticsNodes()[0].boundsInRoot.let { row ->
                compose.onAllNodes(androidx.compose.ui.test.isRoot()).let { it[it.fetchSemanticsNodes().size - 1] }.performTouchInput {
                    down(row.center); advanceEventTime(1000)
                    repeat(20) { moveBy(androidx.compose.ui.geometry.Offset(0f, arg.substringAfterLast(' ').toFloat() / 20)) }
                    up()
                }
            }
            // a list row below the screen's edge: the first scrollable list is scrolled until it shows
            "scroll" -> compose.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText(arg, substring = true))
            // into the focused text field (a tapped one), else the first
            "type" -> compose.onAllNodes(hasSetTextAction() and isFocused()).let { f -> if (f.fetchSemanticsNodes().isNotEmpty()) f else compose.onAllNodes(hasSetTextAction()) }[0].performTextInput(arg)
            "key" -> {
                val code = KeyEvent.keyCodeFromString(arg)
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            }
            "back" -> (activity as ComponentActivity).onBackPressedDispatcher.onBackPressed()
            // the broadcast of the vendor-neutral scanner (common/terminals/vendors/Universal)
            // `scan CODE [TYPE]`: TYPE is the symbology the scanner reports (BarcodeTypes name), EAN when not given
            "scan" -> activity.sendBroadcast(Intent("com.galnodex.barcode.SCANNED").putExtra("Data", arg.substringBefore(' '))
                .putExtra("Type", arg.substringAfter(' ', "EAN")))
            // the app goes on meanwhile: the main looper runs and the screens' clock moves every 100 ms
            "wait" -> repeat((arg.toInt() + 99) / 100) { Thread.sleep(100); compose.mainClock.advanceTimeBy(100); settle() }
            // a device that holds a licence (as a test puts one in place, through the app's own API): a try of a job
            // behind the licence gate begins behind it; the start itself stays gated
            "licence" -> GlobalContext.get().let { koin ->
                val modules = arg.split(' ').filter { it.isNotBlank() }.map { com.galnodex.datamobilex.core.licensing.LicenseModules.valueOf(it) }
                val settings = koin.get<SettingsManager>()
                settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
                val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
                koin.get<LicenseProvider>().applyLicense(License(
                    LicenseVariant.LifetimeFile, LicenseSource.File,
                    LicenseType.ONLINE, modules, isNFR = false, isDuplicate = false, isOffline = false,
                    subscriptionType = null, offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null,
                ))
            }
            "rfid" -> {
                val a = arg.split(' ')
                val trigger = GlobalContext.get().get<SettingsManager>().buttons().rfidKey
                val tags = a[0].split(',').map { epc -> com.nlscan.android.uhf.TagInfo().apply {
                    EpcId = epc.chunked(2).map { it.toInt(16).toByte() }.toByteArray(); RSSI = a.getOrElse(1) { "-60" }.toInt() } }
                val t = android.os.SystemClock.uptimeMillis() + 1000
                activity.dispatchKeyEvent(KeyEvent(t, t, KeyEvent.ACTION_DOWN, trigger, 0))
                settle()
                activity.sendBroadcast(Intent("nlscan.intent.action.uhf.ACTION_RESULT").putExtra("tag_info", tags.toTypedArray()))
                settle()
                activity.dispatchKeyEvent(KeyEvent(t, t + 500, KeyEvent.ACTION_UP, trigger, 0))
            }
            "nfc" -> {
                val nfc = shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(activity))
                if (arg == "on" || arg == "off") {
                    nfc.setEnabled(arg == "on")
                    stack.last().pause().resume()
                } else if (nfc.enabledActivity === activity && nfc.filters.orEmpty().any { it.hasAction(android.nfc.NfcAdapter.ACTION_TAG_DISCOVERED) }) {
                    val records = arg.split(',').filter { it != "-" }.map { android.nfc.NdefRecord.createTextRecord("en", it) }
                    val message = if (records.isEmpty()) android.nfc.NdefMessage(android.nfc.NdefRecord(android.nfc.NdefRecord.TNF_EMPTY, null, null, null))
                        else android.nfc.NdefMessage(records.toTypedArray())
                    stack.last().newIntent(Intent(shadowOf(nfc.intent).savedIntent).setAction(android.nfc.NfcAdapter.ACTION_TAG_DISCOVERED)
                        .putExtra(android.nfc.NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf<android.os.Parcelable>(message)))
                } else println("nfc: no activity holds the foreground dispatch, the tag is not delivered")
            }
            "camera" -> {
                val a = arg.split(' ')
                val matrix = com.google.zxing.MultiFormatWriter().encode(a[0], com.google.zxing.BarcodeFormat.valueOf(a.getOrElse(1) { "EAN_13" }), 480, 240)
                val frame = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
                for (x in 0 until matrix.width) for (y in 0 until matrix.height) frame.setPixel(x, y, if (matrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
                val read = com.galnodex.datamobilex.ui.camera.scanner.ZxingReaderCreator.createMultiFormatReader()
                    .decodeWithState(com.galnodex.datamobilex.ui.camera.scanner.ImageConverter().toBinaryBitmap(frame))
                (activity as com.galnodex.datamobilex.ui.camera.scanner.MlKitCameraActivity)
                    .onScanned(com.galnodex.datamobilex.ui.camera.scanner.BarcodeResult.fromZxing(read))
            }
            // the camera app that the app asked for a picture (ACTION_IMAGE_CAPTURE, e.g. ActivityResultContracts.TakePicture)
            // takes one: a 64x48 JPEG of one colour (COLOUR: a name or #RRGGBB, blue if not given) written where the app said
            // (EXTRA_OUTPUT), then RESULT_OK back to the activity that asked; `photo cancel`: the user backs out of the camera
            "photo" -> forSystem.last { it.action == android.provider.MediaStore.ACTION_IMAGE_CAPTURE }.let { ask ->
                forSystem.remove(ask)
                val taken = arg != "cancel"
                if (taken) ask.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)?.let { uri ->
                    // through the file descriptor the app's provider opens (closing the provider's stream needs java.io opened to Robolectric)
                    java.io.FileOutputStream(activity.contentResolver.openFileDescriptor(uri, "w")!!.fileDescriptor).use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
                        .apply { eraseColor(android.graphics.Color.parseColor(arg.ifBlank { "blue" })) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                    println("photo: ${arg.ifBlank { "blue" }} picture written to $uri")
                }
                shadowOf(activity).receiveResult(ask, if (taken) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
            }
            "sdkscan" -> com.datalogic.decode.BarcodeManager.read(arg)
            "wedge" -> {
                val keys = android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(arg.toCharArray()).toList() +
                    listOf(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER), KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
                val t = android.os.SystemClock.uptimeMillis() + 1000
                keys.forEachIndexed { i, e -> activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(e, t + 5L * i, 0)) }
            }
            "toggle" -> compose.onAllNodes(hasText(arg)).fetchSemanticsNodes()[0].boundsInRoot.let { row ->
                val switches = compose.onAllNodes(androidx.compose.ui.test.isToggleable())
                switches[switches.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.center.y in row.top..row.bottom }].performClick()
            }
            "touch" -> compose.onAllNodes(androidx.compose.ui.test.isRoot()).let { it[it.fetchSemanticsNodes().size - 1] }
                .performTouchInput { click(androidx.compose.ui.geometry.Offset(arg.substringBefore(' ').toFloat(), arg.substringAfter(' ').toFloat())) }
            "pull" -> compose.onAllNodes(androidx.compose.ui.test.SemanticsMatcher.keyIsDefined(androidx.compose.ui.semantics.SemanticsProperties.VerticalScrollAxisRange))[0]
                .performTouchInput { swipe(androidx.compose.ui.geometry.Offset(centerX, top + 1f), androidx.compose.ui.geometry.Offset(centerX, bottom - 1f), 500) }
            "files" -> activity.getExternalFilesDir("")!!.let { root -> root.walk().filter { it.isFile && arg in it.path }
                .forEach { println("file ${it.relativeTo(root)}:\n${it.readText()}\n(end of file)") } }
            "notifications" -> shadowOf(activity.getSystemService(android.app.NotificationManager::class.java)).allNotifications.forEach {
                println("notification: ${it.channelId}: ${it.extras.getCharSequence("android.title")} / ${it.extras.getCharSequence("android.text")}") }
            "shot" -> shot(arg)
            "allow" -> {
                val app = shadowOf(activity.application)
                activity.packageManager.getPackageInfo(activity.packageName, android.content.pm.PackageManager.GET_PERMISSIONS)
                    .requestedPermissions?.let { app.grantPermissions(*it) }
                activity.recreate()
            }
            // a system property the app reads for an outside system's address (README, Stand-ins): set by props()
            // before the app was created
            "prop" -> Unit
            "serve" -> arg.split(' ').let { a ->
                when (a[0]) {
                    "exchange" -> ExchangeServer(port = a[1].toInt(), login = a.getOrNull(2), password = a.getOrNull(3)).start()
                    "exchange-stop" -> ExchangeServer.running.toList().forEach { it.stop() }  // the server goes away (unreachable)
                    "exchange-docs" -> ExchangeServer.running.forEach { it.addDocs(File(a[1])) }  // new documents (or new tasks) on the server: a JSON array file as exchangeDocs
                    "exchange-up" -> ExchangeServer.stopped.toList().forEach { it.start() }  // the stopped server is back (same port, same data)
                    "ftp" -> FtpHost.start(a[1].toInt(), a[2], a[3], File(a[4]), tls = a.getOrNull(5))  // FTPS with "explicit" or "implicit"
                    "yadisk" -> YandexDiskServer(File(a[2]), token = a.getOrElse(3) { "token" }, port = a[1].toInt()).start()
                    "marking" -> com.galnodex.stubs.marking.MarkingServer(port = a[1].toInt()).start()
                    "cloud" -> com.galnodex.stubs.cloud.CloudServer(port = a[1].toInt()).start()
                    "printer" -> com.galnodex.stubs.printer.BluetoothPrinter.start(a[1], a[2], File(a[3]))
                    "media" -> org.robolectric.android.controller.ContentProviderController.of(com.galnodex.stubs.media.MediaStoreDownloads(File(a[1]))).create("media")
                    "bpo" -> Thread { println("bpo peer: " + runCatching { com.galnodex.stubs.bpo.BpoPeer(port = a[1].toInt(), timeoutMs = 60_000).run(a.getOrElse(2) { "test" }).map { it?.let { p -> "$p ${p.data.take(1500)}" } } }) }.start()
                    "pc" -> com.galnodex.stubs.pc.ExchangePc(File(a[1]), if (a[2] == "device") File(activity.getExternalFilesDir("")!!, "default") else if (a[2].startsWith("device/")) File(activity.getExternalFilesDir("")!!, a[2].removePrefix("device/")) else File(a[2])).start()  // device/PATH: a folder of the device's storage (device/app/update)
                    else -> error("unknown server: ${a[0]}")
                }
            }
            else -> error("unknown step: $step")
        }
        settle()
    }

    /**
     * Lets the main looper run, then does what the system would: starts an activity that the app started (the one
     * below pauses and stops; destroyed if it finished), or, when the top activity finished, destroys it and
     * resumes the one below.
     */
    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            // a service the app started: the system creates it once and delivers each start command
            shadowOf(activity.application).nextStartedService?.let { start ->
                println("service: $start")
                services.getOrPut(start.component!!.className) {
                    Robolectric.buildService(Class.forName(start.component!!.className).asSubclass(Service::class.java), start).create()
                }.withIntent(start).startCommand(0, 0)
            }
            val next: Intent? = shadowOf(activity).nextStartedActivity
            val name = next?.component?.className
            if (next != null && (name == null || !name.startsWith("com.galnodex."))) {
                println("intent for the system: $next")
                forSystem += next
            } else if (next != null) {
                println("started: $name")
                shot(activity.javaClass.simpleName)
                val below = stack.last()
                below.pause().stop()
                if (below.get().isFinishing) stack.removeLast().destroy()
                stack.addLast(Robolectric.buildActivity(activityClass(name!!), next).setup())
            } else if (activity.isFinishing && stack.size > 1) {
                println("finished: ${activity.javaClass.name}")
                val done = stack.removeLast()
                // its result goes back to the activity that started it for one (none started so: nothing)
                shadowOf(done.get()).let { r -> runCatching { shadowOf(stack.last().get()).receiveResult(done.get().intent, r.resultCode, r.resultIntent) } }
                done.pause().stop().destroy()
                stack.last().restart().resume()
            }
        }
    }

    private fun activityClass(name: String) = Class.forName(name).asSubclass(Activity::class.java)

    private fun shot(name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(out, "%02d-%s-%s.png".format(++shots, activity.javaClass.simpleName, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }
}
