package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.Either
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
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SynchronizeDocUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import com.galnodex.stubs.exchange.ExchangeServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** A row committed in a document (DocViewModel's insertRow) reaches the accounting server only in ONLINE exchange and while the doc is online;
 *  an offline doc's kept rows reach it with the resync. */
@RunWith(RobolectricTestRunner::class)
class DocOnlineRowsTest {

    private val koin get() = GlobalContext.get()
    private val settings get() = koin.get<SettingsManager>()
    private val server = ExchangeServer(port = 0, login = "dm", password = "secret").start()

    @After
    fun stopApp() {
        server.stop()
        stopKoin()
    }

    @Test
    fun aCommittedRowIsWrittenToTheServerUnlessTheDocumentIsOfflineOrTheExchangeIsNotOnline() {
        // the start's database step, a licence put in place "behind the gate", the exchange settings pointed at the stand-in
        koin.get<AppDatabaseSource>().open(koin.get<AppProfilesManager>().getActiveProfile())
        settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
        val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
        koin.get<LicenseProvider>().applyLicense(License(
            LicenseVariant.LifetimeFile, LicenseSource.File, LicenseType.ONLINE, emptyList(),
            isNFR = false, isDuplicate = false, isOffline = false, subscriptionType = null,
            offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null,
        ))
        exchange(AccountingExchangeType.ONLINE)
        assertTrue(koin.get<LoadDataFromRemoteUseCase>().execute(LoadDataFromRemoteUseCase.Params(object : LoadDataListener {
            override fun onStatusChanged(status: LoadDataListener.Event) {}
            override fun onBookLoaded(book: LoadDataListener.Book) {}
            override fun onBookProgressChanged(book: LoadDataListener.Book, qtyLoaded: Int) {}
            override fun onBookLoadError(book: LoadDataListener.Book, failure: com.galnodex.datamobilex.core.exception.Failure, qtyLoaded: Int?) {}
            override fun onError(failure: com.galnodex.datamobilex.core.exception.Failure) {}
        }, emptyList())).isRight)
        server.docs["D1"] = JsonParser.parseString("""{"id": "D1", "number": "1", "template": {"id": "1", "name": "Goods receipt"}}""").asJsonObject
        assertTrue(koin.get<GetDocHeadsUseCase>().execute(GetDocHeadsUseCase.Params()).isRight)
        val doc = (koin.get<DocsRepository>().getByOutId("D1") as Either.Right).b
        doc.template.insertSettings.isSendRowToServer = true
        val milk = (koin.get<ArtsRepository>().getArtById("A1") as Either.Right).b
        val info = DocInfo(koin.get<LicenseProvider>()).apply { applyOperationType(OperationType.INSERT) }
        fun commit(qty: Float) = koin.get<DocDetailInsertRowUseCase>().execute(DocDetailInsertRowUseCase.Params(
            doc, info, DocDetails(art = milk, operationType = OperationType.INSERT).apply { this.qty = qty }, ScanInfo(), null,
        ))

        // ONLINE, doc online: the row is on the server as soon as it is committed
        val online = commit(2f)
        assertTrue(online.toString(), ((online as Either.Right).b as DocDetailInsertRowUseCase.Result.Completed).isSuccess)
        assertEquals(1, server.rows["D1"].orEmpty().size)
        // the doc switched offline: the row stays on the device
        doc.isOfflineMode = true
        assertTrue(commit(1f).isRight)
        assertEquals(1, server.rows["D1"].orEmpty().size)
        // the server reached again: the resync (AUTO, or Yes on the disable-offline sheet) writes the doc with the kept row
        // (PUT api/docs), reopens it and turns it online
        val sync = kotlinx.coroutines.runBlocking { koin.get<SynchronizeDocUseCase>().run(SynchronizeDocUseCase.Params(doc)) }
        assertEquals(sync.toString(), Either.Right(true), sync)
        assertEquals(2, server.rows["D1"].orEmpty().size)
        assertTrue(!doc.isOfflineMode && !(koin.get<DocsRepository>().getByOutId("D1") as Either.Right).b.isOfflineMode)
        // another exchange type: nothing goes to the server either
        exchange(AccountingExchangeType.LOCAL)
        assertTrue(commit(1f).isRight)
        assertEquals(2, server.rows["D1"].orEmpty().size)
    }

    /** The accounting-exchange settings of type [type], pointed at the stand-in, and the REST client rebuilt, as the settings screen does. */
    private fun exchange(type: AccountingExchangeType) {
        val exchange = settings.exchange()
        exchange.accounting.type = type
        exchange.accounting.online.apply {
            endpoint = server.endpoint
            username = "dm"
            password = "secret"
            authenticationType = AuthenticationType.DEFAULT
        }
        settings.saveExchange(exchange)
        assertTrue(koin.get<RemoteExchangeProvider>().setupSettings(RemoteServiceSettings.buildWith(settings, settings.exchange().accounting.online)).isRight)
    }
}
