package com.galnodex.datamobilex.core.remote

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToSnListMapper
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.core.remote.service.RestRemoteExchangeService
import com.galnodex.datamobilex.data.remote.soap.SnRemoteRepositoryImpl
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.LogoutUseCase
import com.galnodex.datamobilex.domain.interactors.arts.CreateArtUseCase
import com.galnodex.datamobilex.domain.interactors.arts.CreateArtUseCaseParams
import com.galnodex.datamobilex.domain.interactors.arts.UnloadUpdatedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.SetRemoteDocStatusUseCase
import com.galnodex.datamobilex.common.enums.DocState
import com.google.gson.JsonParser
import com.galnodex.stubs.exchange.ExchangeServer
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
 * What the device sends the accounting server (ONLINE, the ExchangeServer stand-in) besides documents: the arts
 * created on it (the Items screen's create, and the upload of those created while offline, UnloadUpdatedArtsUseCase),
 * the device's sign-out (the Other screen's Exit, LogoutUseCase) and a document taken to work (its status on the
 * server, SetRemoteDocStatusUseCase, as the doc menu's Take to work sends it), a document's head edits (warehouse, client,
 * comment) and the rows that could not be sent, kept unsent until the doc menu's Synchronize (SyncDocNotSendRowsUseCase).
 */
@RunWith(RobolectricTestRunner::class)
class OnlineDeviceJobsTest {

    private val koin get() = GlobalContext.get()
    private val settings get() = koin.get<SettingsManager>()
    private val server = ExchangeServer(port = 0, login = "dm", password = "secret").start()

    @Before
    fun startApp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        koin.get<AppDatabaseSource>().open(koin.get<AppProfilesManager>().getActiveProfile())
        // behind the gate: an online licence put in place through the app's own API
        settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
        val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
        koin.get<LicenseProvider>().applyLicense(License(
            LicenseVariant.LifetimeFile, LicenseSource.File, LicenseType.ONLINE, emptyList(),
            isNFR = false, isDuplicate = false, isOffline = false, subscriptionType = null,
            offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null,
        ))
        pointAt(server.endpoint)
    }

    @After
    fun stopApp() {
        server.stop()
        stopKoin()
    }

    @Test
    fun artsCreatedOnTheDeviceGetTheServersIds() {
        val arts = koin.get<ArtsRepository>()
        // online: the server creates the art and its id is the one kept on the device
        val online = koin.get<CreateArtUseCase>().execute(CreateArtUseCaseParams("Kefir 0.5 l"))
        assertTrue(online.toString(), online.isRight)
        val onlineId = (online as Either.Right).b.id
        assertEquals("Kefir 0.5 l", server.art(onlineId)?.get("name")?.asString)
        assertEquals("Kefir 0.5 l", (arts.getArtById(onlineId) as Either.Right).b.name)

        // offline: a local id, and nothing on the server until the upload of changed arts
        settings.saveApp(settings.app().apply { isOfflineMode = true })
        val offline = (koin.get<CreateArtUseCase>().execute(CreateArtUseCaseParams("Yoghurt")) as Either.Right).b
        assertTrue(offline.id, offline.id.startsWith("dm"))
        assertEquals(null, server.art(offline.id))
        // an upload while offline writes no file for an online accounting: the art stays to be sent
        koin.get<UnloadUpdatedArtsUseCase>().execute(UnloadUpdatedArtsUseCase.Params(isOfflineMode = true))
        assertTrue((arts.getArtsIsManuallyChangedEither() as Either.Right).b.any { it.id == offline.id })
        settings.saveApp(settings.app().apply { isOfflineMode = false })

        val upload = koin.get<UnloadUpdatedArtsUseCase>().execute(UnloadUpdatedArtsUseCase.Params(isOfflineMode = false))
        assertTrue(upload.toString(), upload.isRight)
        val uploaded = (arts.getArtsIsManuallyChangedEither() as Either.Right).b
        assertTrue(uploaded.toString(), uploaded.isEmpty())
        // the server keeps it under an id of its own (the device keeps its local id: no barcodes wait for the new one)
        assertTrue(server.arts().toString(), server.arts().any { it["name"]?.asString == "Yoghurt" && it["id"]?.asString != offline.id })
    }

    @Test
    fun artsTheServerCreatedBeforeTheUploadBrokeOffAreNotCreatedAgain() {
        val arts = koin.get<ArtsRepository>()
        // two arts created while offline, then the upload: the server is lost after it created the first
        settings.saveApp(settings.app().apply { isOfflineMode = true })
        listOf("Yoghurt", "Kefir 0.5 l").forEach { assertTrue(koin.get<CreateArtUseCase>().execute(CreateArtUseCaseParams(it)).isRight) }
        settings.saveApp(settings.app().apply { isOfflineMode = false })
        val down = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}"
        val lostAfterOne = object : RestRemoteExchangeService(koin.get(), koin.get(), koin.get(), koin.get()) {
            override suspend fun updateArt(sn: String, userName: String, art: com.galnodex.datamobilex.common.obj.Art) =
                super.updateArt(sn, userName, art).also {
                    setupSettings(RemoteServiceSettings.buildWith(settings, settings.exchange().accounting.online.apply { endpoint = down }))
                }
        }
        lostAfterOne.setupSettings(RemoteServiceSettings.buildWith(settings, settings.exchange().accounting.online))
        val provider = object : RemoteExchangeProvider by koin.get<RemoteExchangeProvider>() { override val service = lostAfterOne }
        val broken = UnloadUpdatedArtsUseCase(artsRepository = arts, barcodesRepository = koin.get(), remoteExchangeProvider = provider,
            localStorageRepository = koin.get(), context = ApplicationProvider.getApplicationContext(), settingsManager = settings,
            ftpRepository = koin.get(), yandexDiskRepository = koin.get()).execute(UnloadUpdatedArtsUseCase.Params(isOfflineMode = false))
        assertTrue(broken.toString(), broken.isLeft)
        assertEquals(1, (arts.getArtsIsManuallyChangedEither() as Either.Right).b.size)

        // the next upload with the server reached: the art still to send is created, and each art is on the server once
        val upload = koin.get<UnloadUpdatedArtsUseCase>().execute(UnloadUpdatedArtsUseCase.Params(isOfflineMode = false))
        assertTrue(upload.toString(), upload.isRight)
        assertEquals(listOf(1, 1), listOf("Yoghurt", "Kefir 0.5 l").map { name -> server.arts().count { it["name"]?.asString == name } })
        assertTrue((arts.getArtsIsManuallyChangedEither() as Either.Right).b.isEmpty())
    }

    @Test
    fun signOutEndsTheDevicesSessionOnTheServer() {
        val device = settings.app().deviceId
        server.loggedIn += device
        fun logout() = koin.get<LogoutUseCase>().execute(UseCase.None)

        assertEquals(Either.Right(UseCase.None), logout())
        assertTrue(server.loggedIn.isEmpty())
        // a device the server has no session for: the server refuses
        assertTrue(logout().isLeft)
        // the server down: the failure of an unreachable server
        pointAt("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        val down = logout()
        assertTrue(down.toString(), (down as? Either.Left)?.a.let {
            it is Failure.MainFailure.RemoteFailure.RemoteServerUnreachable || it is Failure.MainFailure.RemoteFailure.NetworkConnectionFailure
        })
    }

    @Test
    fun takeToWorkSetsTheDocumentsStateOnTheServer() {
        server.docs["T1"] = JsonParser.parseString("""{"id": "T1", "number": "T-1", "state_id": "1"}""").asJsonObject
        fun take(id: String) = koin.get<SetRemoteDocStatusUseCase>().execute(SetRemoteDocStatusUseCase.Params(id, DocState.DocStatus.USUAL))

        assertEquals(Either.Right(true), take("T1"))
        assertEquals("0", server.docs["T1"]?.get("state_id")?.asString)
        // a document the server does not hold: its refusal comes back as a handled error
        val unknown = take("X9")
        assertTrue(unknown.toString(), (unknown as? Either.Left)?.a is Failure.MainFailure.RemoteFailure.HandledError)
    }

    @Test
    fun headEditsOfADocumentReachTheServer() {
        server.docs["T1"] = JsonParser.parseString("""{"id": "T1", "number": "T-1", "state_id": "0", "comment": "Task"}""").asJsonObject
        val doc = com.galnodex.datamobilex.common.obj.Doc(outID = "T1", number = "T-1", comment = "Task")
        val kept = { server.docs["T1"]!! }
        // the head's warehouse, client and comment (the About-the-document screen's edits): the server keeps each
        val warehouse = koin.get<com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateWarehouseDocHeadsUseCase>().execute(
            com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateWarehouseDocHeadsUseCase.Params(
                doc, com.galnodex.datamobilex.domain.entities.WarehouseEntity("W2", "Shop"), com.galnodex.datamobilex.common.enums.WarehouseType.TYPE_1))
        assertTrue(warehouse.toString(), warehouse.isRight)
        assertEquals("W2", kept()["warehouse_1"].asJsonObject["id"].asString)
        val client = { id: String -> koin.get<com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateClientDocHeadsUseCase>().execute(
            com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateClientDocHeadsUseCase.Params(com.galnodex.datamobilex.domain.entities.ClientEntity(id, id), doc)) }
        assertTrue(client("C1").isRight)
        assertEquals("C1", kept()["client"].asJsonObject["id"].asString)
        val comment = koin.get<com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateCommentDocHeadsUseCase>().execute(
            com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateCommentDocHeadsUseCase.Params("Task - 2 pallets", doc))
        assertTrue(comment.isRight)
        assertEquals("Task - 2 pallets", kept()["comment"].asString)
        // a client the server doesn't know: refused there (a handled error), and the device's document keeps its client
        val unknown = client("C9")
        assertTrue(unknown.toString(), (unknown as? Either.Left)?.a is Failure.MainFailure.RemoteFailure.HandledError)
        assertEquals("C1", doc.client?.id)
    }

    @Test
    fun rowsThatFailToReachTheServerStayUnsentAndSyncSendsThem() {
        server.docs["T1"] = JsonParser.parseString("""{"id": "T1", "number": "T-1", "state_id": "0"}""").asJsonObject
        val doc = com.galnodex.datamobilex.common.obj.Doc(outID = "T1", number = "T-1")
        val info = com.galnodex.datamobilex.domain.entities.DocInfo(koin.get())
        val rows = koin.get<com.galnodex.datamobilex.data.db.DocDetailsRepository>()
        val unsent = { (rows.getNotSentRowsEither(koin.get(), "T1", info.operationType, false) as Either.Right).b.size }
        fun scanned(artId: String, code: String) = koin.get<com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertLogUseCase>().execute(
            com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertLogUseCase.Params(doc, com.galnodex.datamobilex.common.obj.DocDetails(docId = "T1").apply {
                art = com.galnodex.datamobilex.common.obj.Art().apply { id = artId; name = artId }
                barcode.barcode = code
                operationType = info.operationType
            }))
        // two rows kept on the device while the server was down (the doc screen's scans that could not be sent)
        assertTrue(scanned("A2", "4600000000024").isRight)
        assertTrue(scanned("A3", "4600000000031").isRight)
        assertEquals(2, unsent())
        fun sync() = koin.get<com.galnodex.datamobilex.domain.interactors.SyncDocNotSendRowsUseCase>().execute(
            com.galnodex.datamobilex.domain.interactors.SyncDocNotSendRowsUseCase.Params(doc, info))
        // the doc menu's Synchronize with the server still down: the failure of an unreachable server, nothing marked sent
        pointAt("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        val down = sync()
        assertTrue(down.toString(), (down as? Either.Left)?.a.let {
            it is Failure.MainFailure.RemoteFailure.RemoteServerUnreachable || it is Failure.MainFailure.RemoteFailure.NetworkConnectionFailure
        })
        assertEquals(2, unsent())
        // the server back: both rows sent and marked sent, the server keeps them; nothing left for the next Synchronize
        pointAt(server.endpoint)
        assertEquals(Either.Right(com.galnodex.datamobilex.domain.interactors.SyncDocNotSendRowsUseCase.Result(2, 2)), sync())
        assertEquals(0, unsent())
        assertEquals(2, server.rows["T1"]?.size)
        assertEquals(Either.Right(com.galnodex.datamobilex.domain.interactors.SyncDocNotSendRowsUseCase.Result(0, 0)), sync())
    }

    @Test
    fun aRowWriteThatThrowsIsAFailure() {
        // the write of a document's row, the call throwing on the way (the network dropped): a failure, not a row "not sent"
        val dropping = object : RestRemoteExchangeService(koin.get(), koin.get(), koin.get(), koin.get()) {
            override suspend fun onWriteRecInsert(sessionKey: String, deviceId: String, includeDetails: Boolean, docKey: String,
                details: com.galnodex.datamobilex.common.obj.DocDetails): Either<Failure, EntityRemoteResponse<Boolean>> =
                throw java.io.IOException("Connection reset")
        }
        val provider = object : RemoteExchangeProvider by koin.get<RemoteExchangeProvider>() { override val service = dropping }
        val write = com.galnodex.datamobilex.domain.interactors.doc.DocRemoteWriteRecUseCase(remoteExchangeProvider = provider,
            docDetailsRepository = koin.get(), settingsManager = settings, logger = koin.get(), fillAttributesInLogIfNeedUseCase = koin.get())
        val info = com.galnodex.datamobilex.domain.entities.DocInfo(koin.get()).apply { applyOperationType(com.galnodex.datamobilex.common.enums.OperationType.INSERT) }
        val row = com.galnodex.datamobilex.common.obj.DocDetails(docId = "T1").apply { art = com.galnodex.datamobilex.common.obj.Art().apply { id = "A1"; name = "Milk 1 l" }; qty = 1f }
        val result = write.execute(com.galnodex.datamobilex.domain.interactors.doc.DocRemoteWriteRecUseCase.Params(
            com.galnodex.datamobilex.common.obj.Doc(outID = "T1", number = "T-1"), info, row))
        assertTrue(result.toString(), result.isLeft)
        assertEquals(false, row.isSend)
    }

    @Test
    fun labelsPrintedThroughThePrintServerReachIt() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        settings.savePrint(settings.print().apply { printingType = com.galnodex.datamobilex.common.enums.PrintingType.WEB_SERVICE })
        fun label(artId: String) = com.galnodex.datamobilex.common.obj.PrinterData(type = com.galnodex.datamobilex.common.enums.TypePrint.ART, qty = 2,
            art = com.galnodex.datamobilex.common.obj.Art().apply { id = artId; price = 1.5f },
            barcode = com.galnodex.datamobilex.common.obj.Barcode().apply { barcode = "4600000000017" })
        fun result(count: Int): android.content.Intent {
            val end = System.currentTimeMillis() + 15_000
            while (true) {
                // the service's thread may add a broadcast while the list is read: then it is read again
                try {
                    org.robolectric.Shadows.shadowOf(app).broadcastIntents.filter { it.action == com.galnodex.datamobilex.common.PrinterService.ACTION }
                        .getOrNull(count - 1)?.let { return it }
                } catch (e: ConcurrentModificationException) {
                }
                check(System.currentTimeMillis() < end) { "no print result #$count" }
                Thread.sleep(20)
            }
        }
        // the Print labels screen's label, queued to the print service: POST api/print with the user, the art and the qty
        com.galnodex.datamobilex.common.PrinterService.print(app, label("A1"))
        val service = org.robolectric.Robolectric.buildService(com.galnodex.datamobilex.common.PrinterService::class.java).create().startCommand(0, 0)
        try {
            assertEquals(true, result(1).getBooleanExtra("isOk", false))
            val job = server.printJobs.single()
            assertEquals(listOf("A1", "4600000000017", "2", settings.session().userName),
                listOf("art_id", "barcode", "qty", "username").map { job[it].asString })
            // an art the server doesn't know: its refusal is the print's failure, nothing kept
            com.galnodex.datamobilex.common.PrinterService.print(app, label("X9"))
            assertEquals(false, result(2).getBooleanExtra("isOk", true))
            assertEquals(1, server.printJobs.size)
        } finally {
            service.destroy()
        }
    }

    @Test
    fun quickAccessFunctionsRunOnTheServer() {
        // Operations -> Quick access with a Settings item's function: GET api/fast_access/{function} for the scanned barcode
        fun run(function: String, barcode: String) = koin.get<com.galnodex.datamobilex.domain.interactors.fastAccessResult.GetCustomFastAccessResultUseCase>()
            .execute(com.galnodex.datamobilex.domain.interactors.fastAccessResult.GetCustomFastAccessResultUseCase.Params(function, barcode, barcode))
        val stock = (run("stock", "4600000000017") as Either.Right).b
        assertEquals(com.galnodex.datamobilex.domain.entities.ResponseContentType.JSON, stock.responseContentType)
        assertEquals(listOf("Milk 1 l" to "4600000000017", "Price" to "1.5", "Stock" to "40"), stock.json.orEmpty().take(3).map { it.title to it.value })
        val text = (run("text", "4600000000031") as Either.Right).b
        assertEquals(com.galnodex.datamobilex.domain.entities.ResponseContentType.TEXT, text.responseContentType)
        assertTrue(text.text, text.text.orEmpty().startsWith("Sugar"))
        // a function the server has none of, and a barcode it doesn't know: its handled errors
        for (wrong in listOf(run("price", "4600000000017"), run("stock", "4600000000099")))
            assertTrue(wrong.toString(), (wrong as? Either.Left)?.a is Failure.MainFailure.RemoteFailure.HandledError)
    }

    @Test
    fun aRowIsVerifiedOnTheServerAgainstTheDocumentsTask() {
        server.docs["V1"] = JsonParser.parseString("""{"id": "V1", "number": "V-1", "state_id": "0"}""").asJsonObject
        server.tasks["V1"] = listOf(JsonParser.parseString("""{"art_id": "A1", "qty": 1}""").asJsonObject)
        // the doc screen's check of a scanned row (DocViewModelImpl.verifyRow), select rows of V-1
        fun verify(artId: String) = koin.get<com.galnodex.datamobilex.domain.interactors.doc.VerifyRowOnServerUseCase>().execute(
            com.galnodex.datamobilex.domain.interactors.doc.VerifyRowOnServerUseCase.Params("V1", false, com.galnodex.datamobilex.common.enums.OperationType.SELECT,
                com.galnodex.datamobilex.common.obj.DocDetails(docId = "V1").apply { art = com.galnodex.datamobilex.common.obj.Art().apply { id = artId; name = artId }; qty = 1f },
                com.galnodex.datamobilex.domain.entities.ScanInfo(), null))
        // within the task: taken as it is
        val taken = verify("A1")
        assertTrue(taken.toString(), (taken as? Either.Right)?.b is com.galnodex.datamobilex.domain.interactors.doc.VerifyRowOnServerUseCase.Result.VerifySuccess)
        // the server already keeps one: a second is over the task, put to the user with the server's words
        server.rows["V1"] = mutableListOf(JsonParser.parseString("""{"art": {"id": "A1"}, "qty": 1}""").asJsonObject)
        val over = (verify("A1") as Either.Right).b as com.galnodex.datamobilex.domain.interactors.doc.VerifyRowOnServerUseCase.Result.NeedConfirm
        assertEquals("Over the task", over.verifyDocDetailResult?.title)
        // an art not in the task: refused (a handled error), so the row is not taken
        val refused = verify("A3")
        assertTrue(refused.toString(), (refused as? Either.Left)?.a is Failure.MainFailure.RemoteFailure.HandledError)
    }

    @Test
    fun aCellScannedInADocumentIsLookedUpInTheServersCells() {
        // the cell step with "Search cells on the server" (GetCellForDocOnServerUseCase -> OnCellScan): POST api/cells/scan
        server.put("cells", JsonParser.parseString("""[{"name": "A-01", "barcode": "2000000000015"}]""").asJsonArray)
        server.tasks["C1"] = JsonParser.parseString("""[{"art_id": "A1", "qty": 6, "cell": {"barcode": "2000000000015"}}]""").asJsonArray.map { it.asJsonObject }
        val cells = koin.get<com.galnodex.datamobilex.data.remote.soap.CellsRemoteRepository>()
        fun scan(barcode: String) = kotlinx.coroutines.runBlocking {
            cells.OnCellScan(com.galnodex.datamobilex.data.remote.soap.OnCellScanRequest(com.galnodex.datamobilex.common.enums.OperationType.SELECT, "C1", barcode, "", ""))
        }
        val found = (scan("2000000000015") as Either.Right).b.single()
        assertEquals("A-01", found.name)
        assertEquals(6f, found.taskQty)
        val unknown = scan("X-99")
        assertTrue(unknown.toString(), (unknown as? Either.Left)?.a is Failure.MainFailure.RemoteFailure.HandledError)
    }

    @Test
    fun aDocumentsArtScanOnTheServerAnswersTheArtAsTheDocumentsRow() {
        server.docs["S1"] = JsonParser.parseString("""{"id": "S1", "number": "S-1", "state_id": "0"}""").asJsonObject
        server.tasks["S1"] = listOf(JsonParser.parseString("""{"art_id": "A1", "qty": 3}""").asJsonObject)
        // the doc screen's art scan "on the server" (DocGetArtsOnBarcodeUseCase ON_SERVER): POST api/arts/scan with the doc's id, a list of rows back
        fun scan(code: String) = koin.get<com.galnodex.datamobilex.domain.interactors.doc.OnArtScanUseCase>().execute(
            com.galnodex.datamobilex.domain.interactors.doc.OnArtScanUseCaseParams(com.galnodex.datamobilex.common.enums.OperationType.SELECT,
                com.galnodex.datamobilex.common.obj.BarcodeArgs(code), "S1", "", false, false))
        val row = (scan("4600000000017") as Either.Right).b.single()
        assertEquals(listOf<Any?>("A1", "4600000000017", 3f, 40f), listOf(row.art?.id, row.barcode.barcode, row.taskQty, row.limitQty))
        // a barcode no art holds: the server's handled error
        assertTrue((scan("4600000000099") as? Either.Left)?.a?.exception is com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException)
    }

    @Test
    fun theSnStepGetsTheArtsFreeSerialsFromTheServer() {
        server.put("arts", JsonParser.parseString("""[{"id": "A4", "name": "Phone", "sns": [["SN-1"], ["SN-2"]]}, {"id": "A5", "name": "Charger"}]""").asJsonArray)
        server.rows["S1"] = mutableListOf(JsonParser.parseString("""{"art": {"id": "A4"}, "qty": 1, "sn": "SN-1"}""").asJsonObject)
        val sns = koin.get<com.galnodex.datamobilex.data.remote.soap.SnRemoteRepository>()
        // the serials the document's rows don't hold yet, each the JSON list of its parts as the SN step shows it
        assertEquals(Either.Right(listOf("[\"SN-2\"]")), kotlinx.coroutines.runBlocking { sns.gtSnList("A4", "S1", "") })
        // an art without serials on the server: none (the SN step then asks for the serial itself)
        assertEquals(Either.Right(emptyList<String>()), kotlinx.coroutines.runBlocking { sns.gtSnList("A5", "S1", "") })
        // an art the server doesn't know: a handled error
        val unknown = kotlinx.coroutines.runBlocking { sns.gtSnList("X9", "S1", "") }
        assertTrue(unknown.toString(), (unknown as? Either.Left)?.a is Failure.MainFailure.RemoteFailure.HandledError)
        // a server that answers null instead of a list: a failure the SN step shows, not an exception out of it
        val nullList = object : RestRemoteExchangeService(koin.get(), koin.get(), koin.get(), koin.get()) {
            override suspend fun getSnList(login: String, pass: String, artId: String, docId: String, cellBarcode: String):
                Either<Failure, EntityRemoteResponse<List<String>>> = Either.Right(EntityRemoteResponse(ExchangeFunction.GET_SN_LIST,
                    RemoteResponse<List<String>>().apply { isSuccess = true; inputStream = "null".byteInputStream() }, JsonToSnListMapper()))
        }
        val provider = object : RemoteExchangeProvider by koin.get<RemoteExchangeProvider>() { override val service = nullList }
        val nothing = kotlinx.coroutines.runBlocking { SnRemoteRepositoryImpl(settings, provider).gtSnList("A4", "S1", "") }
        assertTrue(nothing.toString(), nothing.isLeft)
    }

    @Test
    fun artCardStockAndBarcodeJobsWorkOnTheServersArts() {
        server.put("rests", JsonParser.parseString("""[{"art_id": "A1", "warehouse_id": "W1", "qty": 30}, {"art_id": "A1", "warehouse_id": "W2", "qty": 12}]""").asJsonArray)
        fun rest(id: String) = koin.get<com.galnodex.datamobilex.domain.interactors.arts.GetArtRestFromRemoteUseCase>().execute(
            com.galnodex.datamobilex.domain.interactors.arts.GetArtRestFromRemoteUseCase.Params(id))
        // the item card's stock: the server's rests of the art over its warehouses; an art it doesn't hold is refused (a handled error)
        assertEquals(Either.Right(42f), rest("A1"))
        assertTrue((rest("X9") as? Either.Left)?.a is Failure.MainFailure.RemoteFailure.HandledError)
        // Generate barcode (the barcode card): a new EAN-13 each time, kept on the server's art
        fun generate() = koin.get<com.galnodex.datamobilex.domain.interactors.arts.barcode.GenerateBarcodeUseCase>().execute(
            com.galnodex.datamobilex.domain.interactors.arts.barcode.GenerateBarcodeUseCase.Params(
                "A1", com.galnodex.datamobilex.domain.entities.UnitEntity("796", "pcs"), null, null, null, "", "1"))
        val first = (generate() as Either.Right).b.barcode
        val second = (generate() as Either.Right).b.barcode
        val kept = { server.art("A1")!!["barcodes"].asJsonArray.map { it.asJsonObject["value"].asString } }
        assertEquals(listOf("4600000000017", first, second), kept())
        assertTrue(first, first != second && first.length == 13)
        // Delete (the barcodes list): gone from the server's art, so its scan finds nothing; the same again is refused
        fun delete(value: String) = koin.get<com.galnodex.datamobilex.domain.interactors.arts.barcode.DeleteBarcodeUseCase>().execute(
            com.galnodex.datamobilex.domain.interactors.arts.barcode.DeleteBarcodeUseCase.Params(com.galnodex.datamobilex.common.obj.Barcode().apply { artId = "A1"; barcode = value }))
        assertTrue(delete(first).isRight)
        assertEquals(listOf("4600000000017", second), kept())
        assertTrue((delete(first) as? Either.Left)?.a is Failure.MainFailure.RemoteFailure.HandledError)
    }

    /** The accounting exchange ONLINE at [endpoint] and the REST client rebuilt, as the settings screen does. */
    private fun pointAt(endpoint: String) {
        settings.saveExchange(settings.exchange().apply {
            accounting.type = AccountingExchangeType.ONLINE
            accounting.online.apply { this.endpoint = endpoint; username = "dm"; password = "secret"; authenticationType = AuthenticationType.DEFAULT }
        })
        assertTrue(koin.get<RemoteExchangeProvider>().setupSettings(RemoteServiceSettings.buildWith(settings, settings.exchange().accounting.online)).isRight)
    }
}
