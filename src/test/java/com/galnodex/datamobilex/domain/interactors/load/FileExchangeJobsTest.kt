/*
 * Runs the app's load and unload use cases against three file exchanges inside a Robolectric app,
 * taking every part from the global Koin context. startApp prepares what each test shares: a
 * device id, a network with internet access, the opened database, the exchange folders and a
 * licence that ends a year from now. stopApp shuts down every server a test started, then Koin.
 * Each exchange test first takes a document from the HTTP exchange server through docFromServer.
 * It then switches the accounting exchange type, has ExchangePc place the export files, loads
 * them, unloads the document through unload and checks the written file with assertRow.
 */
package com.galnodex.datamobilex.domain.interactors.load

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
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
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertLogUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocHeadsUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener.Book
import com.galnodex.stubs.exchange.ExchangeServer
import com.galnodex.stubs.ftp.FtpHost
import com.galnodex.stubs.pc.ExchangePc
import com.galnodex.stubs.yadisk.YandexDiskServer
import com.google.gson.JsonParser
import org.apache.ftpserver.FtpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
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
 * The file exchanges of the Load data screen and the document unload (LoadDataRunner and UnloadDocUseCase pick them by
 * the accounting exchange type): the local folder, FTP and the cloud disk. The office PC stand-in puts its export files
 * (stubs/servers/exchange-files) where each exchange reads them; the document the app unloads lands in out/ there.
 */
@RunWith(RobolectricTestRunner::class)
class FileExchangeJobsTest {

    /**
     * Gives the FTP home and the disk root a fresh folder in each test and deletes it afterwards,
     * so files left by one test never reach another.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Looked up on every access and never stored, because stopKoin in stopApp ends the global
     * context after each test.
     */
    private val koin get() = GlobalContext.get()
    private val settings get() = koin.get<SettingsManager>()
    /**
     * Built with the test instance, so it runs before startApp; it is made with port 0, and
     * docFromServer reads its address from endpoint.
     */
    private val server = ExchangeServer(port = 0, login = "dm", password = "secret").start()
    /**
     * Only the test that starts one of these servers sets it, so stopApp stops each of them only
     * when it is non-null.
     */
    private var ftp: FtpServer? = null
    private var disk: YandexDiskServer? = null
    /**
     * Each reported book load error with its failure, in the order they were reported;
     * docFromServer clears the list after its own online load.
     */
    private val errors = mutableListOf<Pair<Book, Failure>>()
    /**
     * Drops every event except a book's load error; the same listener object is handed to every
     * load use case here.
     */
    private val listener = object : LoadDataListener {
        override fun onStatusChanged(status: LoadDataListener.Event) {}
        override fun onBookLoaded(book: Book) {}
        override fun onBookProgressChanged(book: Book, qtyLoaded: Int) {}
        override fun onBookLoadError(book: Book, failure: Failure, qtyLoaded: Int?) { errors += book to failure }
        override fun onError(failure: Failure) {}
    }

    @Before
    fun startApp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Robolectric leaves ANDROID_ID empty, so a fixed value is written before any part of the
        // app asks for the device id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // Robolectric's active network has no capabilities, so it is given NET_CAPABILITY_INTERNET
        // before the online, FTP and cloud disk calls.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // the start's steps: the database, the exchange folders (InitAppComponentsUseCase.checkAppDirs)
        koin.get<AppDatabaseSource>().open(koin.get<AppProfilesManager>().getActiveProfile())
        koin.get<LocalStorageRepository>().verifyAppDirs(false)
        // behind the gate: a licence put in place through the app's own API
        settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
        // In seconds, not milliseconds: 365 days of 86,400 s each puts the end 31,536,000 s after
        // now, and it serves as both the licence end and the support end.
        val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
        koin.get<LicenseProvider>().applyLicense(License(
            LicenseVariant.LifetimeFile, LicenseSource.File, LicenseType.ONLINE, emptyList(),
            isNFR = false, isDuplicate = false, isOffline = false, subscriptionType = null,
            offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null,
        ))
    }

    @After
    fun stopApp() {
        // Runs after every test, passed or failed, so no server outlives the test that started it.
        server.stop()
        ftp?.stop()
        disk?.stop()
        // Only the cloud disk test sets this property; clearing it keeps the app from being
        // pointed at a disk server that has already stopped.
        System.clearProperty("yandexDiskUrl")
        // Ends the global context that koin reads.
        stopKoin()
    }

    @Test
    fun localFolderLoadsTheExportFilesAndTakesTheUnloadedDocument() {
        // Taken first because docFromServer switches the exchange type to ONLINE, so the LOCAL
        // setting must come after this call.
        val doc = docFromServer()
        val local = koin.get<LocalStorageRepository>()
        // Puts the export files from EXPORT under the local exchange path, which the load reads
        // through in/.
        ExchangePc(EXPORT, File(local.exchangePath())).start()
        settings.saveExchange(settings.exchange().apply { accounting.type = AccountingExchangeType.LOCAL })

        // The empty list asks for no particular data types, unlike the DOCS and CRPT_KEY list in
        // the FTP test.
        val load = koin.get<LoadDataFromFilesUseCase>().execute(LoadDataFromFilesUseCase.Params(listener, emptyList()))

        // The message is the result's text, so a failed assertion shows the Left's failure.
        assertTrue(load.toString(), load.isRight)
        // F2 is in the export files; finding its name shows that the arts were written to the
        // database.
        assertEquals("Orange juice 1 l", (koin.get<ArtsRepository>().getArtById("F2") as Either.Right).b.name)
        // the barcode row short of its fields is reported and skipped; the file no loader reads goes to log/
        assertEquals(listOf(Book.Barcodes), errors.map { it.first }.distinct())
        assertTrue(File(local.logPath(), "prices.dm").isFile)
        // After the load, in/ holds no files: each one was either read or moved out, as prices.dm
        // was moved to log/.
        assertTrue(File(local.inPath()).listFiles().orEmpty().none { it.isFile })

        val sent = unload(doc)
        // unload collects _DMDoc_ files under outPath, so the single path it finds must lie inside
        // the local out folder.
        assertTrue(sent.toString(), sent.single().startsWith(File(local.outPath()).path))
        assertRow(File(sent.single()))
    }

    @Test
    fun aUsersFileWithoutAnAdminLeavesTheDefaultAdmin() {
        val local = koin.get<LocalStorageRepository>()
        settings.saveExchange(settings.exchange().apply { accounting.type = AccountingExchangeType.LOCAL })
        // the accounting program's users list, loaded with clearing ("-"): one storekeeper, no admin
        File(local.inPath(), "users.dm").writeText("1\n-\n1;+;Storekeeper;sk;;0;1;7\n")

        val load = koin.get<LoadDataFromFilesUseCase>().execute(LoadDataFromFilesUseCase.Params(listener, emptyList()))

        assertTrue(load.toString(), load.isRight)
        val users = koin.get<UsersRepository>()
        // Even with the list cleared and no admin in the file, one admin remains, and its login is
        // DEFAULT_ADMIN_LOGIN.
        assertEquals(1, users.getAdminCount())
        assertEquals(UsersRepository.DEFAULT_ADMIN_LOGIN, (users.getUserByUsername(users.getDefaultAdmin()!!.userName) as Either.Right).b.login)
    }

    @Test
    fun ftpLoadsTheExportFilesAndTakesTheUnloadedDocumentButNotAWrongPassword() {
        val doc = docFromServer()
        val home = folder.newFolder("ftp")
        // Binding port 0 gets a free port; use closes the socket before FtpHost binds the same
        // port number.
        val port = ServerSocket(0).use { it.localPort }
        ftp = FtpHost.start(port, "dm", "secret", home)
        // FtpHost serves home, so the export files go to DataMobile under it, with its in/ and
        // out/ folders.
        ExchangePc(EXPORT, File(home, "DataMobile")).start()
        // Each call saves the FTP settings again with only the password changed; load fetches a
        // new use case each time and passes an empty type list.
        fun pointAt(password: String) = settings.saveExchange(settings.exchange().apply {
            accounting.type = AccountingExchangeType.FTP
            // this.port and this.password are the settings' own fields; the bare port and password
            // are the local values.
            accounting.ftp.apply { endpoint = "127.0.0.1"; this.port = port; login = "dm"; this.password = password }
        })
        fun load() = koin.get<LoadDataFromFtpUseCase>().execute(LoadDataFromFtpUseCase.Params(false, listener, emptyList()))

        pointAt("wrong")
        // A refused login comes back as ErrorConnectToFtp, and the export file stays on the
        // server.
        assertEquals(Either.Left(Failure.Exchange.ErrorConnectToFtp), load())
        assertTrue(File(home, "DataMobile/in/arts.dm").isFile)

        pointAt("secret")
        // documents asked for with their crypto keys: the files of each listed type come down, not those of the first
        File(home, "DataMobile/in/crpt_key_1.dm").writeText("1\n")
        // The result is not checked; what counts is that the crypto key file of the second listed
        // type was taken from the server.
        koin.get<LoadDataFromFtpUseCase>().execute(LoadDataFromFtpUseCase.Params(false, listener, listOf(LoadDataType.DOCS, LoadDataType.CRPT_KEY)))
        assertFalse(File(home, "DataMobile/in/crpt_key_1.dm").exists())
        // Only then does a full load with an empty list take the remaining export files.
        val load = load()
        assertTrue(load.toString(), load.isRight)
        assertEquals("Water 0.5 l", (koin.get<ArtsRepository>().getArtById("F3") as Either.Right).b.name)
        // what was taken is gone from the server's in/
        assertTrue(File(home, "DataMobile/in").listFiles().orEmpty().none { it.isFile })

        unload(doc)
        // On FTP the unloaded file stays in the server's out/; exactly one file there may carry
        // _DMDoc_.
        assertRow(File(home, "DataMobile/out").listFiles().orEmpty().single { it.name.contains("_DMDoc_") })
    }

    @Test
    fun cloudDiskLoadsTheExportFilesAndTakesTheUnloadedDocumentButNotAWrongToken() {
        val doc = docFromServer()
        val root = folder.newFolder("disk")
        // token-1 is the only token this server accepts, so token-x below is refused.
        disk = YandexDiskServer(root, token = "token-1").start()
        // Points the app's disk client at the local server; stopApp clears the property again.
        System.setProperty("yandexDiskUrl", disk!!.endpoint)
        // The export files go to the disk root, and the load reads them from its in/.
        ExchangePc(EXPORT, root).start()
        fun pointAt(token: String) = settings.saveExchange(settings.exchange().apply {
            accounting.type = AccountingExchangeType.YA_DISK
            accounting.yaDisk.token = token
        })
        fun load() = koin.get<LoadDataFromYandexDiskUseCase>().execute(LoadDataFromYandexDiskUseCase.Params(listener, emptyList()))

        pointAt("token-x")
        // Only isLeft is checked: unlike the FTP case, the exact failure for a refused token is
        // not fixed here.
        assertTrue(load().isLeft)
        assertTrue(File(root, "in/arts.dm").isFile)

        pointAt("token-1")
        val load = load()
        assertTrue(load.toString(), load.isRight)
        assertEquals("Apple juice 1 l", (koin.get<ArtsRepository>().getArtById("F1") as Either.Right).b.name)

        unload(doc)
        // The unloaded file lands in out/ under the disk root.
        assertRow(File(root, "out").listFiles().orEmpty().single { it.name.contains("_DMDoc_") })
    }

    /** A document the accounting server hands out (ONLINE), as the documents list takes it in. */
    private fun docFromServer(): Doc {
        // Leaves the exchange set to ONLINE, so each caller sets its own exchange type after this
        // returns.
        settings.saveExchange(settings.exchange().apply {
            accounting.type = AccountingExchangeType.ONLINE
            accounting.online.apply { endpoint = server.endpoint; username = "dm"; password = "secret"; authenticationType = AuthenticationType.DEFAULT }
        })
        // Must run after saveExchange, since it builds the remote settings from the settings just
        // saved.
        assertTrue(koin.get<RemoteExchangeProvider>().setupSettings(RemoteServiceSettings.buildWith(settings, settings.exchange().accounting.online)).isRight)
        // A full online load runs before the document is listed; its book errors are then cleared
        // so each test checks only the errors of its own load.
        assertTrue(koin.get<LoadDataFromRemoteUseCase>().execute(LoadDataFromRemoteUseCase.Params(listener, emptyList())).isRight)
        errors.clear()
        // D1 is added to the server only after the load, so it arrives through the document heads
        // request.
        server.docs["D1"] = JsonParser.parseString("""{"id": "D1", "number": "7", "template": {"id": "1", "name": "Goods receipt"}}""").asJsonObject
        assertTrue(koin.get<GetDocHeadsUseCase>().execute(GetDocHeadsUseCase.Params()).isRight)
        // Finds the local document by the server's id D1; a Left makes the cast fail.
        return (koin.get<DocsRepository>().getByOutId("D1") as Either.Right).b
    }

    /** A row of the loaded art F1 put into [doc], then the document unloaded by the exchange type in force; the PC's new files. */
    private fun unload(doc: Doc): List<String> {
        // F1 must already be in the database from the exchange's load; otherwise the cast fails.
        val juice = (koin.get<ArtsRepository>().getArtById("F1") as Either.Right).b
        // Three units of F1 logged as an INSERT: this is the row assertRow later expects, starting
        // with I;F1;.
        assertTrue(koin.get<DocDetailInsertLogUseCase>().execute(DocDetailInsertLogUseCase.Params(
            doc, DocDetails(art = juice, qty = 3f, operationType = OperationType.INSERT))).isRight)
        val unload = koin.get<UnloadDocUseCase>().execute(UnloadDocUseCase.Params(
            doc, isIgnoreForms = true, isIgnorePack = true, isIgnoreIncorrect = true, isIgnoreTaskDifferences = true,
        ))
        // Right(true) is the unload's success result.
        assertEquals(Either.Right(true), unload)
        val out = File(koin.get<LocalStorageRepository>().outPath())
        // walk also searches the subfolders of out, and only files named with _DMDoc_ count; the
        // FTP and disk tests ignore this list and look on their server.
        return out.walk().filter { it.isFile && it.name.contains("_DMDoc_") }.map { it.path }.toList()
    }

    /** The unloaded file: the document's header line, then its row ("I" for a put-in row) with the art and quantity. */
    private fun assertRow(file: File) {
        // Blank lines, such as a trailing empty one, are dropped before the lines are counted.
        val lines = file.readLines().filter { it.isNotBlank() }
        // The header line must carry the server's document id D1 between semicolons.
        assertTrue(lines.toString(), lines.first().contains(";D1;"))
        // Exactly one row must follow the header; the quantity may be written as 3 or 3.0, and the
        // regex accepts both.
        assertTrue(lines.toString(), lines.drop(1).single().let { it.startsWith("I;F1;") && Regex(";3(\\.0)?;").containsMatchIn(it) })
    }

    companion object {
        /**
         * A relative path, resolved from the directory the tests run in.
         */
        private val EXPORT = File("stubs/servers/exchange-files")
    }
}
