package com.galnodex.datamobilex.common.helpers

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.obj.GenerateDeviceIdException
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsSendRequestHandler
import com.galnodex.stubs.cloud.CloudServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Background jobs of the device: the operation statistics upload to the vendor cloud and the device id. */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {

    companion object {
        private val cloud = CloudServer(port = 0)

        /** The app reads the cloud's address when it is created: the stand-in's is set before. */
        @JvmStatic
        @BeforeClass
        fun startCloud() {
            cloud.start()
            System.setProperty("cloudApiEndPoint", cloud.endpoint + "/")
        }

        @JvmStatic
        @AfterClass
        fun stopCloud() = cloud.stop()
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun stopApp() = stopKoin()

    @Test
    fun statisticsTheCloudRefusesAreKeptAndNotResentWithinHalfAnHour() = runBlocking {
        // the device is on a network with internet access
        val network = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // the start's database step: the counters live in the profile's database
        GlobalContext.get().get<AppDatabaseSource>().open(GlobalContext.get().get<AppProfilesManager>().getActiveProfile())
        val statistics = GlobalContext.get().get<OperationStatisticsManager>()
        statistics.enable()
        // the demo work mode counts nothing
        statistics.addCheckPriceIfEnabled()
        assertEquals(null, statistics.getStatistics()?.operationCounts?.priceTagCheckedQty)
        val settings = GlobalContext.get().get<SettingsManager>()
        settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
        statistics.addCheckPriceIfEnabled()
        statistics.addCheckPriceIfEnabled()
        val handler = GlobalContext.get().get<OperationStatisticsSendRequestHandler>()

        // the upload is tried; the cloud refuses it, which the screens are not bothered with
        assertTrue(handler.handle() is Either.Right)
        assertEquals(listOf("/mobile/statistics"), cloud.asked.filter { "statistics" in it })
        // nothing was sent, so nothing is cleared
        assertEquals(2, statistics.getStatistics()?.operationCounts?.priceTagCheckedQty)

        // the next license check within 30 minutes sends nothing
        statistics.addCheckPriceIfEnabled()
        assertTrue(handler.handle() is Either.Right)
        assertEquals(1, cloud.asked.count { "statistics" in it })
        assertEquals(3, statistics.getStatistics()?.operationCounts?.priceTagCheckedQty)
    }

    @Test
    fun deviceIdIsTheAndroidIdWithItsPrefix() {
        val ids = GlobalContext.get().get<DeviceIdProvider>()
        // a device that gives no id of its own: no id can be made
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, null)
        assertThrows(GenerateDeviceIdException::class.java) { ids.getDeviceId() }

        // a device with no vendor service: its ANDROID_ID with the "AQ" prefix, kept once made
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        assertEquals("AQ5A1E0C3B9D7F2E41", ids.getDeviceId())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0000000000000001")
        assertEquals("AQ5A1E0C3B9D7F2E41", ids.getDeviceId())
    }
}
