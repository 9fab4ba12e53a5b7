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
 *   tap TEXT | scroll TEXT | type TEXT | key KEYCODE_NAME | back | scan BARCODE [TYPE] | wait MILLIS | shot NAME | allow
 *   | prop NAME VALUE | serve exchange PORT [LOGIN PASSWORD] | serve ftp PORT LOGIN PASSWORD FOLDER  (start the accounting-server
 *     stand-in or an FTP server on this machine; the app reaches them once its settings point at 127.0.0.1:PORT)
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
            "tap" -> (hasText(arg, substring = true) or hasContentDescription(arg, substring = true)).let { m ->
                repeat(100) { if (compose.onAllNodes(m).fetchSemanticsNodes().isEmpty()) { Thread.sleep(100); settle() } }
                val exact = compose.onAllNodes(hasText(arg) and hasClickAction())  // "Print" before "Print price check"
                val clickable = if (exact.fetchSemanticsNodes().isNotEmpty()) exact else compose.onAllNodes(m and hasClickAction())
                (if (clickable.fetchSemanticsNodes().isNotEmpty()) clickable else compose.onAllNodes(m))[0].performClick()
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
                val settings = koin.get<SettingsManager>()
                settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
                val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
                koin.get<LicenseProvider>().applyLicense(License(
                    LicenseVariant.LifetimeFile, LicenseSource.File,
                    LicenseType.ONLINE, emptyList(), isNFR = false, isDuplicate = false, isOffline = false,
                    subscriptionType = null, offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null,
                ))
            }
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
                    "ftp" -> FtpHost.start(a[1].toInt(), a[2], a[3], File(a[4]))
                    "yadisk" -> YandexDiskServer(File(a[2]), token = a.getOrElse(3) { "token" }, port = a[1].toInt()).start()
                    "marking" -> com.galnodex.stubs.marking.MarkingServer(port = a[1].toInt()).start()
                    "cloud" -> com.galnodex.stubs.cloud.CloudServer(port = a[1].toInt()).start()
                    "printer" -> com.galnodex.stubs.printer.BluetoothPrinter.start(a[1], a[2], File(a[3]))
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
            } else if (next != null) {
                println("started: $name")
                shot(activity.javaClass.simpleName)
                val below = stack.last()
                below.pause().stop()
                if (below.get().isFinishing) stack.removeLast().destroy()
                stack.addLast(Robolectric.buildActivity(activityClass(name!!), next).setup())
            } else if (activity.isFinishing && stack.size > 1) {
                println("finished: ${activity.javaClass.name}")
                stack.removeLast().pause().stop().destroy()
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
