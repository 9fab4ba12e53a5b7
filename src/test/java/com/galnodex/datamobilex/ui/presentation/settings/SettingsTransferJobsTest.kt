/*
 * Robolectric tests for settings jobs that send data off the device and bring it back, each
 * checked against a local stub: the FTP host, the cloud disk, the Downloads provider and the BPO
 * peer are started per test, while the vendor cloud server is started once per class. Each test
 * starts with startBehindTheGate. It fixes the device id, reports an internet-capable network,
 * opens the active database and applies a licence valid for a year. View model jobs run through
 * await, which idles the main looper until a matching event arrives. Results are then checked in
 * the stubs' folders and through SettingsManager, with Koin stopped after each test.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.ClearDbElement
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.ActivityEventBusImpl
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.settings.db.SettingsDataBaseViewModel
import com.galnodex.datamobilex.ui.presentation.settings.exchange.SettingsImportExportViewModel
import com.galnodex.datamobilex.ui.presentation.settings.exchange.SettingsImportExportViewModel.Event.ImportExport
import com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting.AccountingExchangeSettingsViewModel
import com.galnodex.stubs.bpo.BpoPeer
import com.galnodex.stubs.cloud.CloudServer
import com.galnodex.stubs.ftp.FtpHost
import com.galnodex.stubs.yadisk.YandexDiskServer
import com.galnodex.stubs.media.MediaStoreDownloads
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ContentProviderController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.ServerSocket
import java.util.zip.ZipFile
import kotlin.concurrent.thread

/**
 * The settings jobs that move data out and back: the import/export screen, settings over FTP and the vendor
 * cloud, the database's clear and restore behind their backup, and the BPO check of the accounting exchange.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsTransferJobsTest {

    /**
     * Holds the cloud stub shared by every test in the class, since its address must be set before
     * any test's app is created.
     */
    companion object {
        private lateinit var cloud: CloudServer

        /** The app reads the vendor cloud's address when it is created, before the test. */
        @JvmStatic @BeforeClass fun startCloud() {
            // Port 0 lets the system pick a free port, so the endpoint is only known after start.
            cloud = CloudServer(port = 0).start()
            // The address is given to the app through a system property, with a trailing slash
            // added to the endpoint.
            System.setProperty("cloudApiEndPoint", cloud.endpoint + "/")
        }

        @JvmStatic @AfterClass fun stopCloud() {
            // The property is cleared after the server stops, so later test classes do not see
            // this address.
            cloud.stop()
            System.clearProperty("cloudApiEndPoint")
        }
    }

    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Each test gets a fresh folder that is removed afterwards; it holds the FTP home, the disk
     * root and the Downloads folder.
     */
    @get:Rule val folder = TemporaryFolder()

    /**
     * Resolved once per test instance; Robolectric provides the application before the test runs.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val koin get() = GlobalContext.get()
    /**
     * Resolved again on every access, so it always uses the current test's Koin context.
     */
    private val settings get() = koin.get<SettingsManager>()

    /**
     * Clears the global Koin context after each test, so no instance resolved in one test is
     * resolved again from the same context in the next.
     */
    @After fun stopApp() = stopKoin()

    /** The start's database step and a device that holds a licence (put in place through the app's own API). */
    private fun startBehindTheGate() {
        // A fixed ANDROID_ID is written first, so code that reads the device id finds the same
        // value in every test.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        // The active network is given the INTERNET capability through Robolectric's shadow, so a
        // connectivity check finds a connection.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        koin.get<AppDatabaseSource>().open(koin.get<AppProfilesManager>().getActiveProfile())
        // The work mode is set to License before the licence is applied below.
        settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
        // Seconds, not milliseconds: now divided by 1000, plus 365 × 24 × 3600 = 31,536,000 s.
        val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
        // The licence and its support both expire a year ahead; offline expiry and subscription
        // type are left null.
        koin.get<LicenseProvider>().applyLicense(License(
            LicenseVariant.LifetimeFile, LicenseSource.File, LicenseType.ONLINE, emptyList(),
            isNFR = false, isDuplicate = false, isOffline = false, subscriptionType = null,
            offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null,
        ))
    }

    /** Runs [action] and lets the main looper work until the view model sends an event that [done] accepts. */
    private fun <E : VMEvent> BaseViewModel<E>.await(action: () -> Unit, done: (E) -> Boolean): E {
        // The collector runs on Dispatchers.Main, the test thread's looper under Robolectric, so
        // events are appended only while idle() runs queued tasks.
        val events = mutableListOf<E>()
        val job = eventFlow.onEach { events += it }.launchIn(CoroutineScope(Dispatchers.Main))
        // Idling before action lets the collection start before the view model can send anything.
        shadowOf(Looper.getMainLooper()).idle()
        action()
        // 30 s of wall-clock time, since network and file jobs run on real threads; the loop
        // sleeps 20 ms between idles.
        val end = System.currentTimeMillis() + 30_000
        while (events.none(done) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        job.cancel()
        // Returns the first matching event; on timeout, the error lists every event that did
        // arrive.
        return events.firstOrNull(done) ?: error("no such event among $events")
    }

    @Test
    fun importExportScreenShowsTheChannelAndSwitchesTheScannerExport() {
        startBehindTheGate()
        // Each provider declared in the package is created with its own ProviderInfo, except those
        // starting with com.google.mlkit; a null list skips the loop.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        Robolectric.buildActivity(SettingsActivity::class.java).setup()
        // The item's title is read from the app's resources, so the test follows the displayed
        // string.
        val item = app.getString(R.string.title_settings_service_category_import_export_settings)
        compose.waitUntil(10_000) { compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty() }
        // The screen size is fixed by @Config, so the first scrollable list is scrolled until the
        // item exists before it is clicked.
        compose.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText(item))
        compose.onNodeWithText(item).performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }

        // without a cloud account the channel is shown, not offered: the settings' own one
        compose.onNodeWithText(app.getString(R.string.title_settings_exchange_type)).assertExists()
        // Clicks the first toggle on the screen; the wait below polls SettingsManager until the
        // switch has been saved.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.waitUntil(10_000) { settings.general().isNeedExportScannerData }
    }

    @Test
    fun settingsGoToTheFtpServerAndComeBackAndTheCloudRefusesThem() {
        startBehindTheGate()
        val home = folder.newFolder("ftp")
        // A free port is found and its socket closed again, so FtpHost can bind that port.
        val port = ServerSocket(0).use { it.localPort }
        val ftp = FtpHost.start(port, "dm", "secret", home)
        // finally stops the FTP host even when an assertion fails.
        try {
            // the system-data exchange, as its screen saves it, routes the settings transfer
            settings.saveExchange(settings.exchange().apply {
                systemData.type = SystemDataExchangeType.FTP
                // Points the system-data exchange at the local host with the stub's login, with
                // FTPS and the path flag turned off.
                systemData.ftp.apply { endpoint = "127.0.0.1"; this.port = port; login = "dm"; password = "secret"; isSnInPath = false; isUseFtps = false }
            })
            settings.saveGeneral(settings.general().apply { terminalName = "TSD-FTP" })
            val model = koin.get<SettingsImportExportViewModel>()
            model.await({ model.exportSettings(AppSettingsExchangeType.BY_SETTINGS) }) { it is ImportExport.Export.Success }
            // With these settings, the export is expected under DataMobile/out/others in the FTP
            // home.
            val exported = File(home, "DataMobile/out/others/dmsettings.json")
            assertTrue(exported.readText().contains("TSD-FTP"))

            // the import reads the in folder: nothing there yet, then a file with other settings
            model.await({ model.importSettings(AppSettingsExchangeType.BY_SETTINGS) }) { it is ImportExport.Import.Error }
            // The written file differs from the export in its terminal name and its exchange type
            // (CLOUD), so the import has to take both values over.
            File(home, "DataMobile/in/others/dmsettings.json").writeText(exported.readText()
                .replace("TSD-FTP", "TSD-IN").replace("\"app_settings_exchange_type\":\"BY_SETTINGS\"", "\"app_settings_exchange_type\":\"CLOUD\""))
            model.await({ model.importSettings(AppSettingsExchangeType.BY_SETTINGS) }) { it is ImportExport.Import.Success }
            assertEquals("TSD-IN", settings.general().terminalName)
            assertEquals(AppSettingsExchangeType.CLOUD, settings.general().appSettingsExchangeType)
        } finally {
            ftp.stop()
        }

        // the vendor cloud grants nothing: both ways are refused, and the settings stay
        val model = koin.get<SettingsImportExportViewModel>()
        model.await({ model.exportSettings(AppSettingsExchangeType.CLOUD) }) { it is ImportExport.Export.Error }
        model.await({ model.importSettings(AppSettingsExchangeType.CLOUD) }) { it is ImportExport.Import.Error }
        // Both refused jobs leave the terminal name the FTP import set.
        assertEquals("TSD-IN", settings.general().terminalName)
    }

    @Test
    fun settingsGoToTheCloudDiskOnlyWithItsTokenAndComeBack() {
        startBehindTheGate()
        // The disk stub accepts only this token and serves the files under its root.
        val disk = YandexDiskServer(folder.newFolder("disk"), token = "disk-token").start()
        System.setProperty("yandexDiskUrl", disk.endpoint)
        // finally clears the disk address and stops the stub even when an assertion fails.
        try {
            settings.saveExchange(settings.exchange().apply {
                systemData.type = SystemDataExchangeType.YA_DISK
                // A wrong token is saved first, so the first export must be refused.
                systemData.yaDisk.apply { token = "wrong"; isSnInPath = false }
            })
            settings.saveGeneral(settings.general().apply { terminalName = "TSD-DISK" })
            val model = koin.get<SettingsImportExportViewModel>()
            // the disk refuses the token: the export says so
            model.await({ model.exportSettings(AppSettingsExchangeType.BY_SETTINGS) }) { it is ImportExport.Export.Error }

            // Only the token changes; the exchange type stays YA_DISK.
            settings.saveExchange(settings.exchange().apply { systemData.yaDisk.token = "disk-token" })
            File(disk.root, "out/others").mkdirs()  // as the connection check of the screen leaves the disk
            model.await({ model.exportSettings(AppSettingsExchangeType.BY_SETTINGS) }) { it is ImportExport.Export.Success }
            val exported = File(disk.root, "out/others/dmsettings.json")
            assertTrue(exported.readText().contains("TSD-DISK"))

            File(disk.root, "in/others").mkdirs()
            // the device's exchange in folder, which the app's start makes, takes the download
            File(koin.get<com.galnodex.datamobilex.data.file.LocalStorageRepository>().inPath()).mkdirs()
            // The in file differs only in its terminal name, so a successful import shows it was
            // taken from the disk.
            File(disk.root, "in/others/dmsettings.json").writeText(exported.readText().replace("TSD-DISK", "TSD-DISK-IN"))
            model.await({ model.importSettings(AppSettingsExchangeType.BY_SETTINGS) }) { it is ImportExport.Import.Success }
            assertEquals("TSD-DISK-IN", settings.general().terminalName)
        } finally {
            // The property is cleared before the stub stops, so later tests do not see this
            // address.
            System.clearProperty("yandexDiskUrl")
            disk.stop()
        }
    }

    @Test
    fun databaseIsClearedAndRestoredOnlyBehindABackup() {
        startBehindTheGate()
        val downloads = folder.newFolder("downloads")
        // Registers a Downloads provider stub under the "media" authority, backed by this folder,
        // so backups written to Downloads can be found here.
        ContentProviderController.of(MediaStoreDownloads(downloads)).create("media")
        val templates = koin.get<BarcodeTemplatesManager>()
        val users = koin.get<UsersRepository>()
        val model = koin.get<SettingsDataBaseViewModel>()
        // A template and a user are added before the export, so the restore below has data to
        // bring back.
        templates.save(BarcodeTemplate(name = "Kept", templateType = BarcodeTemplateType.ART, totalLength = 13))
        users.insert(UserEntity(id = "store-7", userName = "Storekeeper", login = "storekeeper", isAdmin = false))
        // The export comes first; importDatabase later restores this copy.
        model.await({ model.exportDatabase() }) { it is SettingsDataBaseViewModel.Event.Export.Success }

        // clearing the users backs the data up first, leaves the other data, and puts the default admin back
        val cleared = model.await({ model.clearDatabase(listOf(ClearDbElement.USERS)) }) { it is SettingsDataBaseViewModel.Event.Clear.Success }
        // Compared by equality, so the event must report that users were cleared.
        assertEquals(SettingsDataBaseViewModel.Event.Clear.Success(isUserWasCleared = true), cleared)
        // Exactly one user remains, and it is the default admin.
        assertEquals(listOf(true), (users.getUsers() as Either.Right).b.map { it.login == users.getDefaultAdmin()?.login })
        // The template remains, so clearing the users left the other data alone.
        assertEquals(listOf("Kept"), templates.getAll().map { it.name })
        // single fails unless exactly one backup_*.zip was written to the Downloads folder.
        val backup = downloads.walk().single { it.name.startsWith("backup_") && it.name.endsWith(".zip") }
        val names = ZipFile(backup).use { zip -> zip.entries().toList().map { it.name } }
        // The entry names are passed as the message, so a failure shows what the backup holds.
        assertTrue(names.toString(), "dmsettings.json" in names && names.any { it.startsWith("system/databases/") })

        // the restore puts the exported database back in place of the open one, in the app's own folder
        templates.save(BarcodeTemplate(name = "Added later", templateType = BarcodeTemplateType.ART, totalLength = 8))
        model.await({ model.importDatabase() }) { it is SettingsDataBaseViewModel.Event.Import.Success }
        assertEquals(listOf("Kept"), templates.getAll().map { it.name })
        assertTrue((users.getUsers() as Either.Right).b.any { it.login == "storekeeper" })
        // The restored database must be open from a path inside the app's data directory.
        assertTrue(koin.get<AppDatabaseSource>().activeDatabase().activeConnection().path.startsWith(app.applicationInfo.dataDir))
    }

    @Test
    fun bpoCheckWaitsForTheBackOfficeProgram() {
        startBehindTheGate()
        // The view model is built with a new event bus passed as its parameter.
        val model = koin.get<AccountingExchangeSettingsViewModel> { parametersOf(ActivityEventBusImpl()) }
        val port = ServerSocket(0).use { it.localPort }
        // The accounting settings are changed in memory only, not saved; checkData receives this
        // object directly.
        val bpo = settings.exchange().accounting.apply {
            type = AccountingExchangeType.BPO
            this.bpo.port = port
            this.bpo.connectTimeoutInSeconds = 10
            this.bpo.responseTimeoutInSeconds = 2
        }
        var answer: BpoPeer.Packet? = null
        // The peer runs on its own thread, so it can answer while the test thread idles the
        // looper; the packet it receives is kept in answer.
        val peer = thread { answer = BpoPeer(port = port, timeoutMs = 10_000).test() }
        val checked = model.await({ model.checkData(bpo) }) { it is AccountingExchangeSettingsViewModel.Event.SettingsCheck.Finished }
        // Waits up to 10 s for the peer thread to finish before answer is read.
        peer.join(10_000)
        assertEquals(AccountingExchangeSettingsViewModel.SettingsCheckResult.Success,
            (checked as AccountingExchangeSettingsViewModel.Event.SettingsCheck.Finished).result)
        assertEquals(0x20, answer?.command)

        // no program connects within the connect timeout: the check fails
        bpo.bpo.connectTimeoutInSeconds = 1
        model.await({ model.checkData(bpo) }) { it is AccountingExchangeSettingsViewModel.Event.SettingsCheck.Failed }
    }
}
