package com.galnodex.datamobilex.data.update

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.stubs.ftp.FtpHost
import com.galnodex.stubs.yadisk.YandexDiskServer
import kotlinx.coroutines.runBlocking
import org.apache.ftpserver.FtpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.ServerSocket

/**
 * The app update from FTP (the user's server of the app-update settings, then the built-in SCANPORT one): the sign-in screen's check (CheckForUpdateUseCase)
 * finds a newer .apk in the update folder of the FTP server, and the download (as DownloadUpdateWorker runs it)
 * brings it into the local update folder. Also the other sources: the device's update folder (LOCAL) and the cloud disk (YA_DISK).
 */
@RunWith(RobolectricTestRunner::class)
class AppUpdateFromFtpTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val koin get() = GlobalContext.get()
    private var ftp: FtpServer? = null

    @After
    fun stopApp() {
        ftp?.stop()
        System.clearProperty("scanportFtpHost")
        System.clearProperty("scanportFtpPort")
        System.clearProperty("yandexDiskUrl")
        stopKoin()
    }

    @Test
    fun aNewerApkIsFoundAndDownloaded() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // the installed version, which the check compares the file names with (Robolectric's package has none)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "3.8.11"
        // the start's folder step (InitAppComponentsUseCase.checkAppDirs)
        koin.get<LocalStorageRepository>().verifyAppDirs(isVerifyFrontol = false)
        val port = ServerSocket(0).use { it.localPort }
        val home = folder.newFolder("ftp")
        File(home, "DataMobile/others/appUpdate").apply { mkdirs() }.let { dir ->
            File(dir, "1_0.apk").writeText("older")
            File(dir, "99_1_0.apk").writeText("the new app")
        }
        ftp = FtpHost.start(port, "dm", "secret", home)
        val settings = koin.get<SettingsManager>()
        fun pointAt(password: String) = settings.saveExchange(settings.exchange().apply {
            appUpdate.type = AppUpdateExchangeType.FTP
            appUpdate.ftp.apply { endpoint = "127.0.0.1"; this.port = port; login = "dm"; this.password = password; isSnInPath = false; isUseFtps = false }
        })

        pointAt("secret")
        assertEquals(Either.Right(AppRemoteUpdateInfo(available = true, versionName = "99_1_0")),
            koin.get<CheckForUpdateUseCase>().run(Unit))
        assertEquals(Either.Right(UseCase.None), koin.get<UpdatesRepository>().downloadOnlineUpdate())
        assertEquals("the new app", File(koin.get<LocalStorageRepository>().appUpdatePath(), "99_1_0.apk").readText())

        // a refused login is told as wrong FTP credentials
        pointAt("wrong")
        assertEquals(Either.Left(WrongFTPCredentialsFailure), koin.get<UpdatesRepository>().onlineUpdatesInfo())

        // the built-in update FTP (SCANPORT, fixed folder and read-only login of the code), pointed at this machine
        ftp?.stop()
        File(home, "DataMobile/DM_Windows_Android").apply { mkdirs() }.let { File(it, "99_2_0.apk").writeText("newer") }
        ftp = FtpHost.start(port, "read", "YOUR_FTP_PASSWORD", home)
        System.setProperty("scanportFtpHost", "127.0.0.1")
        System.setProperty("scanportFtpPort", port.toString())
        settings.saveExchange(settings.exchange().apply { appUpdate.type = AppUpdateExchangeType.SCANPORT })
        assertEquals(Either.Right(AppRemoteUpdateInfo(available = true, versionName = "99_2_0")),
            koin.get<CheckForUpdateUseCase>().run(Unit))
    }

    /** The device as the start leaves it: an id, a network with internet, the installed version, the app's folders. */
    private fun device(): Application = ApplicationProvider.getApplicationContext<Application>().also { app ->
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "3.8.11"
        koin.get<LocalStorageRepository>().verifyAppDirs(isVerifyFrontol = false)
    }

    @Test
    fun theLocalFolderOffersOnlyANewerPackageOfThisApp() = runBlocking {
        device()
        val settings = koin.get<SettingsManager>()
        settings.saveExchange(settings.exchange().apply { appUpdate.type = AppUpdateExchangeType.LOCAL })
        val update = File(koin.get<LocalStorageRepository>().appUpdatePath()).apply { mkdirs() }
        val apks = File("runs/signin/update-home/DataMobile/others/appUpdate")
        // the real packages of the app-update runs: versionCode 1 (not newer than the installed app), then 2
        File(apks, "DataMobileX_3_8_0.apk").copyTo(File(update, "DataMobileX_3_8_0.apk"))
        assertEquals(Either.Right(AppRemoteUpdateInfo.EMPTY), koin.get<CheckForUpdateUseCase>().run(Unit))
        File(apks, "DataMobileX_3_9_0.apk").copyTo(File(update, "DataMobileX_3_9_0.apk"))
        val found = (koin.get<CheckForUpdateUseCase>().run(Unit) as Either.Right).b as AppLocalUpdateInfo
        assertEquals(listOf(true, "DataMobileX_3_9_0.apk", 2), listOf(found.available, found.updateFile?.name, found.versionCode))
    }

    @Test
    fun theCloudDiskOffersANewerApkWithTheRightTokenOnly() = runBlocking {
        val disk = YandexDiskServer(folder.newFolder("disk"), token = "disk-token").start()
        try {
            File(disk.root, "others/appUpdate").apply { mkdirs() }.let { dir ->
                File(dir, "1_0.apk").writeText("older")
                File(dir, "99_1_0.apk").writeText("the new app")
            }
            System.setProperty("yandexDiskUrl", disk.endpoint)
            device()
            val settings = koin.get<SettingsManager>()
            fun token(token: String) = settings.saveExchange(settings.exchange().apply {
                appUpdate.type = AppUpdateExchangeType.YA_DISK
                appUpdate.yaDisk.token = token
            })
            // a wrong token: the disk refuses the listing, which is an error and not an empty folder
            token("wrong")
            assertTrue(koin.get<CheckForUpdateUseCase>().run(Unit) is Either.Left)
            token("disk-token")
            assertEquals(Either.Right(AppRemoteUpdateInfo(available = true, versionName = "99_1_0")),
                koin.get<CheckForUpdateUseCase>().run(Unit))
            assertEquals(Either.Right(UseCase.None), koin.get<UpdatesRepository>().downloadOnlineUpdate())
            assertEquals("the new app", File(koin.get<LocalStorageRepository>().appUpdatePath(), "99_1_0.apk").readText())
        } finally {
            disk.stop()
        }
    }
}
