package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener.Book
import com.galnodex.stubs.exchange.ExchangeServer
import com.google.gson.JsonArray
import android.os.Looper
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.bpo.BpoLoadArtsRepository
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.stubs.bpo.BpoPeer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Load data (the Load data screen's use cases, as LoadDataRunner picks them by exchange type): the ONLINE load when
 * one reference list comes back in a shape the mappers can't read (that book is reported as its own error and the
 * books after it still load), and the BPO load, where the back-office program uploads its goods to the app's TCP
 * server.
 */
@RunWith(RobolectricTestRunner::class)
class LoadDataJobsTest {

    private val koin get() = GlobalContext.get()
    private val server = ExchangeServer(port = 0, login = "dm", password = "secret").start()

    @After
    fun stopApp() {
        server.stop()
        stopKoin()
    }

    @Test
    fun aMalformedListFailsOnlyItsOwnBook() {
        val settings = koin.get<SettingsManager>()
        koin.get<AppDatabaseSource>().open(koin.get<AppProfilesManager>().getActiveProfile())
        // behind the gate: an online licence put in place through the app's own API
        settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
        val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
        koin.get<LicenseProvider>().applyLicense(License(
            LicenseVariant.LifetimeFile, LicenseSource.File, LicenseType.ONLINE, emptyList(),
            isNFR = false, isDuplicate = false, isOffline = false, subscriptionType = null,
            offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null,
        ))
        settings.saveExchange(settings.exchange().apply {
            accounting.type = AccountingExchangeType.ONLINE
            accounting.online.apply {
                endpoint = server.endpoint; username = "dm"; password = "secret"; authenticationType = AuthenticationType.DEFAULT
            }
        })
        koin.get<RemoteExchangeProvider>().setupSettings(RemoteServiceSettings.buildWith(settings, settings.exchange().accounting.online))
        // units as a list of strings, attribute names as a list instead of an object
        server.put("units", JsonArray().apply { add("not a unit") })
        server.put("attrs_names", JsonArray().apply { add("not names") })

        val errors = mutableListOf<Book>()
        val result = koin.get<LoadDataFromRemoteUseCase>().execute(LoadDataFromRemoteUseCase.Params(object : LoadDataListener {
            override fun onStatusChanged(status: LoadDataListener.Event) {}
            override fun onBookLoaded(book: Book) {}
            override fun onBookProgressChanged(book: Book, qtyLoaded: Int) {}
            override fun onBookLoadError(book: Book, failure: Failure, qtyLoaded: Int?) { errors += book }
            override fun onError(failure: Failure) {}
        }, emptyList()))

        assertTrue(result.toString(), result.isRight)
        assertEquals(listOf(Book.ArtsAttrs, Book.Units), errors.filter { it == Book.ArtsAttrs || it == Book.Units })
        assertTrue(koin.get<UnitsRepository>().getAll().isEmpty())
        // what comes after the broken lists still arrives: the price names after the attribute names,
        // the warehouses after the units
        assertEquals("Wholesale", settings.artAttrs().additionalPrice1)
        assertEquals("Shop", koin.get<WarehousesRepository>().getListById("W2").single().name)
    }

    @Test
    fun bpoLoadSavesTheGoodsTheBackOfficeUploads() = runBlocking {
        koin.get<AppDatabaseSource>().open(koin.get<AppProfilesManager>().getActiveProfile())
        val settings = koin.get<SettingsManager>()
        val port = ServerSocket(0).use { it.localPort }
        settings.saveExchange(settings.exchange().apply {
            accounting.type = AccountingExchangeType.BPO
            accounting.bpo.port = port
        })
        var loaded = -1
        val load = async(Dispatchers.IO) {
            koin.get<LoadDataFromBpoUseCase>().run(LoadDataFromBpoUseCase.Params(object : BpoLoadArtsRepository.EventListener {
                override fun onWaitingConnect() {}
                override fun onClientAccepted(ipAddress: String) {}
                override fun onFirstPacketProcessing() {}
                override fun onRegularPacketProcessing(packetNum: Int) {}
                override fun onDataProcessing() {}
                override fun onClearDataBeforeLoad() {}
                override fun onLoadedDataIsEmpty() {}
                override fun onLoadedArts(count: Int) { loaded = count }
                override fun onError(message: String) {}
            }))
        }
        // the goods in two packets (FIRST, LAST) after a CLEAR, as the back office sends them
        val answers = async(Dispatchers.IO) { BpoPeer(port, timeoutMs = 10_000).upload(perPacket = 2, clearFirst = true) }
        // the saving runs on the main thread: let it run until the load ends
        val deadline = System.currentTimeMillis() + 30_000
        while (!load.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(load.await().toString(), load.await().isRight)
        assertEquals(3, answers.await().size)
        assertEquals(4, (koin.get<ArtsRepository>().getTotalCount() as Either.Right).b.toInt())
        assertEquals(4, loaded)
    }
}
