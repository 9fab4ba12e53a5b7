/*
 * Runs the app's online accounting exchange end to end under Robolectric, against a local
 * ExchangeServer that answers the REST calls, using the Koin graph read from GlobalContext. Before
 * each test, startApp opens the active profile's database, installs an online licence and calls
 * pointAt, which saves the exchange settings and rebuilds the REST client. The load helper runs
 * LoadDataFromRemoteUseCase and records each per-book error in bookErrors, and the tests check
 * those errors together with the repositories the load filled. Within a test, pointAt must run
 * before load, because the client only changes when the settings are rebuilt.
 */
package com.galnodex.datamobilex.core.remote

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure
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
import com.galnodex.datamobilex.core.remote.data.response.UnauthorizedException
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertLogUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocHeadsUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import com.galnodex.stubs.exchange.ExchangeServer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

/**
 * The online exchange with the accounting server (REST, through RestRemoteExchangeService), run by the
 * app's own use cases against the ExchangeServer stand-in: reference-data download, document unload,
 * and the failures the Load data screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineExchangeTest {

    /**
     * The getter reads GlobalContext on every access, so it always returns the Koin context that
     * is current for the running test rather than one captured when the class was built.
     */
    private val koin get() = GlobalContext.get()
    private val settings get() = koin.get<SettingsManager>()
    /**
     * Port 0 lets the OS choose a free port, and the server starts as soon as the instance is
     * built. The login dm and the password secret match what pointAt sends, so passing "wrong"
     * makes the server refuse the login.
     */
    private val server = ExchangeServer(port = 0, login = "dm", password = "secret").start()

    /** Book load errors the use case reported through its listener. */
    private val bookErrors = mutableListOf<Pair<LoadDataListener.Book, Failure>>()

    /**
     * The steps run in order: the database opens first, then the licence settings are saved, then
     * the licence is applied, and the exchange is pointed at the server last.
     */
    @Before
    fun startApp() {
        // the start's database step (InitAppComponentsUseCase.initDatabase), then a licence put in place "behind the gate"
        koin.get<AppDatabaseSource>().open(koin.get<AppProfilesManager>().getActiveProfile())
        // The work mode is saved as License before applyLicense runs.
        settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
        // Expiry is counted in epoch seconds, not milliseconds: 365 * 24 * 3600 = 31,536,000
        // seconds, which is one year after the current time.
        val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
        // The ONLINE type is what the online-exchange gate checks; the last test clears it with
        // setNoneLicense and expects the load to be rejected.
        koin.get<LicenseProvider>().applyLicense(License(
            LicenseVariant.LifetimeFile, LicenseSource.File, LicenseType.ONLINE, emptyList(),
            isNFR = false, isDuplicate = false, isOffline = false, subscriptionType = null,
            offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null,
        ))
        pointAt(server.endpoint, "secret")
    }

    @After
    fun stopApp() {
        server.stop()
        // stopKoin clears the global context that the koin getter reads.
        stopKoin()
    }

    @Test
    fun loadDataFillsTheDatabaseFromTheServer() {
        val result = load()
        // A Right result alone is not enough, because books outside MAIN_BOOKS may still report
        // errors; only the main books must load without one.
        assertTrue(result.toString(), result.isRight)
        assertTrue(bookErrors.map { it.second.exception }.toString(), bookErrors.none { it.first in MAIN_BOOKS })

        // Each unit is mapped to an id-name pair and the pairs are compared as sets, so row order
        // does not matter.
        assertEquals(setOf("796" to "pcs", "166" to "kg"), koin.get<UnitsRepository>().getAll().map { it.id to it.name }.toSet())
        assertEquals("Shop", koin.get<WarehousesRepository>().getListById("W2").single().name)
        // If the repository returns a Left, the cast throws and the test fails at this line.
        val users = (koin.get<UsersRepository>().getUsers() as Either.Right).b
        assertEquals(setOf("store", "admin"), users.map { it.login }.toSet())
        val arts = koin.get<ArtsRepository>()
        assertEquals(3, (arts.getTotalCount() as Either.Right).b)
        assertEquals("Milk 1 l", (arts.getArtById("A1") as Either.Right).b.name)
    }

    @Test
    fun loadDataFillsEveryBookTheServerFlagsTheEgaisMarksToo() {
        // a server with every book (EGAIS arts and marks, art marks, forms, barcode templates, SN types): each loads without an error
        val all = ExchangeServer(java.io.File("stubs/servers/exchange-loadall-data.json"), login = "dm", password = "secret").start()
        try {
            pointAt(all.endpoint, "secret")
            assertTrue(load().isRight)
            // This test is stricter than the first one: any book error at all fails it.
            assertEquals(bookErrors.map { it.first to it.second.exception }.toString(), 0, bookErrors.size)
            assertEquals(5, koin.get<com.galnodex.datamobilex.data.db.EgaisMarksRepository>().getTotalCount())
            // a loaded excise mark names its EGAIS art on the device; a mark of no book names none
            val egais = koin.get<com.galnodex.datamobilex.data.db.EgaisArtsRepository>()
            assertEquals("White wine 0.75 l", egais.getBaseEgaisArt("22N000003DZJ812CHCL09K5812050011019988H5VAAH98HN7GURCI9GD98GR4RMN9Y2")?.name)
            assertEquals(null, egais.getBaseEgaisArt("22N000003DZJ812CHCL09K5812050011019988H5VAAH98HN7GURCI9GD98GR4RMN9Z9"))
        } finally {
            all.stop()
        }
    }

    @Test
    fun unloadSendsTheDocumentAndItsRowsToTheServer() {
        // The load must run first so that art A1 exists before it is used in a document row.
        assertTrue(load().isRight)
        // the server hands out a document of template 1; the app takes it in with the document heads
        server.docs["D1"] = JsonParser.parseString("""{"id": "D1", "number": "1", "template": {"id": "1", "name": "Goods receipt"}}""").asJsonObject
        val heads = koin.get<GetDocHeadsUseCase>().execute(GetDocHeadsUseCase.Params())
        assertTrue(heads.toString(), heads.isRight)
        val doc = (koin.get<DocsRepository>().getByOutId("D1") as Either.Right).b
        val milk = (koin.get<ArtsRepository>().getArtById("A1") as Either.Right).b
        // The row adds quantity 2 of A1 as an INSERT operation and is logged against the document
        // that was just fetched.
        val row = koin.get<DocDetailInsertLogUseCase>().execute(DocDetailInsertLogUseCase.Params(doc, DocDetails(art = milk, qty = 2f, operationType = OperationType.INSERT)))
        assertTrue(row.toString(), row.isRight)

        // Every ignore flag is set, so checks on forms, packs, incorrect rows and task differences
        // do not stop the unload.
        val unload = koin.get<UnloadDocUseCase>().execute(UnloadDocUseCase.Params(
            doc, isIgnoreForms = true, isIgnorePack = true, isIgnoreIncorrect = true, isIgnoreTaskDifferences = true,
        ))

        assertEquals(Either.Right(true), unload)
        assertTrue(server.docs.keys.toString(), "D1" in server.docs)
        // orEmpty turns a missing entry into an empty list, so the size assertion fails cleanly
        // instead of throwing a null-pointer error.
        val sent = server.rows["D1"].orEmpty()
        assertEquals(sent.toString(), 1, sent.size)
        assertTrue(sent.toString(), sent.single().toString().contains("A1"))
    }

    @Test
    fun failuresOfTheServerReachTheLoadAsTheirOwnFailures() {
        // refused login: 401 becomes the invalid-login error
        pointAt(server.endpoint, "wrong")
        val refused = load()
        assertTrue(refused.toString(), (refused as? Either.Left)?.a?.exception is UnauthorizedException)

        // bad payload: a unit whose id is an object does not load as a unit
        pointAt(server.endpoint, "secret")
        // This replaces the server's units payload with one unit whose id is a JSON object.
        server.put("units", JsonArray().apply { add(JsonObject().apply { add("id", JsonObject()); addProperty("name", "bad") }) })
        val bad = runCatching { load() }
        // Both outcomes are accepted: the load may throw, or it may report an error for the Units
        // book.
        assertTrue(bad.toString(), bad.isFailure || bookErrors.any { it.first == LoadDataListener.Book.Units })
        assertTrue(koin.get<UnitsRepository>().getAll().none { it.name == "bad" })

        // server down: connection refused is the unreachable-server failure
        val freePort = ServerSocket(0).use { it.localPort }
        pointAt("http://127.0.0.1:$freePort", "secret")
        val down = load()
        // Either of two RemoteFailure kinds is accepted for a refused connection.
        assertTrue(down.toString(), (down as? Either.Left)?.a.let {
            it is RemoteFailure.RemoteServerUnreachable || it is RemoteFailure.NetworkConnectionFailure
        })

        // the online gate: without an online licence no request leaves the device
        pointAt(server.endpoint, "secret")
        // The settings are valid again here, so only the missing licence can cause the failure
        // that is expected next.
        koin.get<LicenseProvider>().setNoneLicense()
        assertEquals(Either.Left(Failure.License.RejectedAccessForOnlineExchangeByLicense), load())
    }

    /** Points the accounting-exchange settings at [endpoint] and rebuilds the REST client, as the settings screen does. */
    private fun pointAt(endpoint: String, password: String) {
        // The settings are read, changed and saved before the client is rebuilt, because buildWith
        // reads settings.exchange() again.
        val exchange = settings.exchange()
        exchange.accounting.type = AccountingExchangeType.ONLINE
        exchange.accounting.online.apply {
            this.endpoint = endpoint
            username = "dm"
            this.password = password
            authenticationType = AuthenticationType.DEFAULT
        }
        settings.saveExchange(exchange)
        val setup = koin.get<RemoteExchangeProvider>().setupSettings(
            RemoteServiceSettings.buildWith(settings, settings.exchange().accounting.online)
        )
        // If the settings are rejected, the test stops here instead of failing later inside load.
        assertTrue(setup.toString(), setup.isRight)
    }

    /** Runs the Load data screen's use case for the ONLINE exchange type, as LoadDataRunner does. */
    private fun load() = koin.get<LoadDataFromRemoteUseCase>().execute(LoadDataFromRemoteUseCase.Params(object : LoadDataListener {
        override fun onStatusChanged(status: LoadDataListener.Event) {}
        override fun onBookLoaded(book: LoadDataListener.Book) {}
        override fun onBookProgressChanged(book: LoadDataListener.Book, qtyLoaded: Int) {}
        // Only book errors are recorded; the other callbacks are left empty, and the second Params
        // argument is an empty list.
        override fun onBookLoadError(book: LoadDataListener.Book, failure: Failure, qtyLoaded: Int?) { bookErrors += book to failure }
        override fun onError(failure: Failure) {}
    }, emptyList()))

    companion object {
        // These are the books the first test requires to load without error.
        private val MAIN_BOOKS = setOf(
            LoadDataListener.Book.Units, LoadDataListener.Book.Warehouses, LoadDataListener.Book.Users,
            LoadDataListener.Book.Arts, LoadDataListener.Book.Templates,
        )
    }
}
