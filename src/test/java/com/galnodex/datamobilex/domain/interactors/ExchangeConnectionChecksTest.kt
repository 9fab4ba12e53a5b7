/*
 * Runs the exchange connection checks for the online server, FTP and the cloud disk, plus the
 * system-data unload, against servers started in-process on loopback, and asserts the Either each
 * use case returns. Each test resolves its use cases and SettingsManager through the global Koin
 * context, so the settings one step saves are what the next use case reads. The device setup runs
 * before every test. stopApp afterwards stops any FTP server still held, clears the disk URL
 * property and stops Koin. The online test applies an ONLINE licence first, since its last step
 * shows the check being refused once that licence is replaced by none.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.remote.data.response.UnauthorizedException
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.stubs.exchange.ExchangeServer
import com.galnodex.stubs.ftp.FtpHost
import com.galnodex.stubs.yadisk.YandexDiskServer
import org.apache.ftpserver.FtpServer
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.ServerSocket
import java.util.zip.ZipFile

/**
 * The "Check" of the exchange settings screens (accounting, system data, app update) for each kind of exchange,
 * with the use cases the screens call, against the stand-ins on loopback; and the system-data unload of the
 * Other screen, which goes the way the system-data settings say.
 */
@RunWith(RobolectricTestRunner::class)
class ExchangeConnectionChecksTest {

    /**
     * A fresh directory for each test, removed after it; it holds the FTP home, the disk root and
     * the rewritten server data file.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A getter, so every access reaches the Koin context current at that moment rather than one
     * captured when the test instance was built.
     */
    private val koin get() = GlobalContext.get()
    private val settings get() = koin.get<SettingsManager>()
    /**
     * Binds port 0 so the OS picks an unused port, then closes the socket and returns its number.
     * Each read gives a different port with nothing listening, usable both for a new server and as
     * a target that refuses connections.
     */
    private val freePort get() = ServerSocket(0).use { it.localPort }
    /**
     * Held in a field so stopApp can stop the server even when an assertion fails partway; it is
     * null when no test started one or the test already stopped it.
     */
    private var ftp: FtpServer? = null

    @Before
    fun device() {
        // what a device on a network has and Robolectric leaves out: an ANDROID_ID (the device id is made from
        // it) and an active network with internet
        val app = ApplicationProvider.getApplicationContext<Application>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // Gives the active network a capabilities object carrying the internet capability, so code
        // asking whether the network reaches the internet gets yes.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
    }

    @After
    fun stopApp() {
        ftp?.stop()
        // Cleared so a disk URL set by one test cannot reach the next.
        System.clearProperty("yandexDiskUrl")
        // Stops the global Koin context so the next test's app start can create a new one.
        stopKoin()
    }

    @Test
    fun onlineCheckShowsTheServerAnswerAndItsFailures() {
        val server = ExchangeServer(port = 0, login = "dm", password = "secret").start()
        try {
            // Saves the License work mode, then applies an ONLINE licence whose licence and
            // support end a year from now.
            settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
            // Epoch seconds plus 365 × 24 × 3600 = 31,536,000 seconds, one non-leap year ahead.
            val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
            koin.get<LicenseProvider>().applyLicense(License(
                LicenseVariant.LifetimeFile, LicenseSource.File, LicenseType.ONLINE, emptyList(),
                isNFR = false, isDuplicate = false, isOffline = false, subscriptionType = null,
                offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null,
            ))
            // Fills the accounting online settings object returned by settings.exchange() and
            // passes it straight to the use case; the object is not saved back.
            fun check(endpoint: String, password: String) = koin.get<CheckOnlineConnectionUseCase>().execute(
                CheckOnlineConnectionUseCase.Params(settings.exchange().accounting.online.apply {
                    this.endpoint = endpoint; username = "dm"; this.password = password; authenticationType = AuthenticationType.DEFAULT
                })
            )

            // A matching server and password give Right with the reported version "3.2" and true.
            assertEquals(Either.Right(CheckOnlineConnectionUseCase.Result("3.2", true)), check(server.endpoint, "secret"))
            // a server of an exchange version the app does not speak fails the check
            val oldData = folder.newFile("exchange-2.0.json").apply {
                // Copies the server data file with only the first "version": "3.2" text changed to
                // 2.0; the path is resolved from the test working directory.
                writeText(File("stubs/servers/exchange-data.json").readText().replaceFirst("\"version\": \"3.2\"", "\"version\": \"2.0\""))
            }
            val oldServer = ExchangeServer(dataFile = oldData, port = 0, login = "dm", password = "secret").start()
            // The finally stops this second server even if the check throws.
            val otherVersion = try { check(oldServer.endpoint, "secret") } finally { oldServer.stop() }
            assertTrue(otherVersion.toString(), (otherVersion as? Either.Left)?.a is RemoteFailure.CheckConnection.Error)

            val refused = check(server.endpoint, "wrong")
            assertTrue(refused.toString(), (refused as? Either.Left)?.a?.exception is UnauthorizedException)
            // A free port with nothing listening gives the unreachable failure, not an
            // authorization one.
            val down = check("http://127.0.0.1:$freePort", "secret")
            assertTrue(down.toString(), (down as? Either.Left)?.a is RemoteFailure.RemoteServerUnreachable)
            // the online gate: without an online licence the check is refused (the screen shows a check error)
            koin.get<LicenseProvider>().setNoneLicense()
            val gated = check(server.endpoint, "secret")
            assertTrue(gated.toString(), (gated as? Either.Left)?.a is RemoteFailure.CheckConnection.Error)
        } finally {
            server.stop()
        }
    }

    @Test
    fun ftpAndCloudDiskChecksConnectAndMakeTheExchangeFolders() {
        // Read once and reused, because every read of freePort yields a different port.
        val ftpPort = freePort
        val ftpHome = folder.newFolder("ftp")
        ftp = FtpHost.start(ftpPort, "dm", "secret", ftpHome)
        fun ftpCheck(port: Int, password: String) = koin.get<CheckFtpConnectionUseCase>().execute(CheckFtpConnectionUseCase.Params(
            path = "127.0.0.1", login = "dm", password = password, port = port, isSnInPath = false,
            isUseFtps = false, useImplicitFtps = false, isCanUnloadToFrontol = false,
        ))
        assertEquals(Either.Right(UseCase.None), ftpCheck(ftpPort, "secret"))
        // A wrong password and a port with no server both give ErrorConnectToFtp, so the check
        // does not tell the two apart.
        assertEquals(Either.Left(Failure.Exchange.ErrorConnectToFtp), ftpCheck(ftpPort, "wrong"))
        assertEquals(Either.Left(Failure.Exchange.ErrorConnectToFtp), ftpCheck(freePort, "secret"))

        val disk = YandexDiskServer(folder.newFolder("disk"), token = "token-1").start()
        try {
            // Set before the disk use case runs and cleared in stopApp.
            System.setProperty("yandexDiskUrl", disk.endpoint)
            fun diskCheck(token: String) = koin.get<CheckYandexDiskConnectionUseCase>().execute(
                CheckYandexDiskConnectionUseCase.Params(rootDirName = "DataMobile", accessToken = token, isUseSNInPath = false)
            )
            assertEquals(Either.Right(UseCase.None), diskCheck("token-1"))
            // Success also leaves an "in" directory somewhere under the disk root; on failure the
            // message lists every name found there.
            assertTrue(disk.root.walk().map { it.name }.toList().toString(), disk.root.walk().any { it.isDirectory && it.name == "in" })
            // Any token other than the one the server was started with is refused.
            assertEquals(Either.Left(Failure.Exchange.ErrorConnectToYandexDisk), diskCheck("stolen"))
        } finally {
            disk.stop()
        }
    }

    @Test
    fun systemDataGoesToTheFtpServerAsAZip() {
        // Read once for the same reason as ftpPort.
        val port = freePort
        val home = folder.newFolder("ftp")
        ftp = FtpHost.start(port, "dm", "secret", home)
        // the start's database and folder steps (InitAppComponentsUseCase.initDatabase, checkAppDirs)
        koin.get<AppDatabaseSource>().open(koin.get<AppProfilesManager>().getActiveProfile())
        koin.get<LocalStorageRepository>().verifyAppDirs(isVerifyFrontol = false)
        // The unload follows the saved system-data type and FTP settings, so both are saved before
        // it runs.
        settings.saveExchange(settings.exchange().apply {
            systemData.type = SystemDataExchangeType.FTP
            systemData.ftp.apply { endpoint = "127.0.0.1"; this.port = port; login = "dm"; password = "secret"; isSnInPath = false; isUseFtps = false }
        })

        val unloaded = koin.get<UnloadSystemDataUseCase>().execute(UnloadSystemDataUseCaseParams())

        assertTrue(unloaded.toString(), unloaded.isRight)
        // single fails the test unless exactly one .zip ended up anywhere under the FTP home.
        val zip = home.walk().single { it.name.endsWith(".zip") }
        val names = ZipFile(zip).use { z -> z.entries().toList().map { it.name } }
        assertTrue(names.toString(), "dmsettings.json" in names)

        // the FTP server gone: the unload fails and says so
        ftp?.stop(); ftp = null
        // The same use case and parameters now find no server on the port, so the result is Left.
        assertTrue(koin.get<UnloadSystemDataUseCase>().execute(UnloadSystemDataUseCaseParams()) is Either.Left)
    }
}
