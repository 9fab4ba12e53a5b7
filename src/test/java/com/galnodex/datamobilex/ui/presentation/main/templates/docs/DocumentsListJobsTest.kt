/*
 * Tests DocumentsViewModel as the Documents screen wires it: screen builds it from Koin with
 * DocumentsParams taken from a demo document's template, collects its events, initializes it and
 * discards the start-up events. Each test signs in over the demo database and calls the view
 * model's jobs: create, unload, continue, print, clear, delete and refresh. It then checks the
 * events sent and the documents re-read from DocsRepository through doc. Two tests start a local
 * ExchangeServer and switch the licence and accounting profile to ONLINE through online before
 * using the view model. await consumes events in order, dropping everything up to the match.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.stubs.exchange.ExchangeServer
import com.galnodex.datamobilex.common.enums.PrintLabelQty
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.documents.DocumentsParams
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.interactors.SignInUseCase
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The documents list of a template: its view model as the Documents screen joins it, and the rules its jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class DocumentsListJobsTest {

    /**
     * Out IDs of three demo-data documents. Tests always re-read them through doc or
     * DocsRepository, never keep a Doc across calls.
     */
    private companion object {
        const val RECEIPT = "d82-09a1d51e-4bf9-11ee-84b3-0492265ba64a"
        const val PACK = "d82-09a1d521-4bf9-11ee-84b3-0492265ba64a"
        const val EGAIS = "d82-09a1d524-4bf9-11ee-84b3-0492265ba64a"
    }

    @After
    fun stopApp() = stopKoin()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Each call resolves the type from the current global Koin context, which stopKoin clears
     * after every test.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    @Test
    fun createsADocumentDirectlyOrThroughTheNewDocumentForm() {
        signIn()
        // Packing of marked goods creates at once: the new document is stored under its template
        val (pack, packEvents) = screen(doc(PACK))
        pack.checkCreateNewDoc()
        val created = await(packEvents) { it is DocumentsViewModel.Event.CreateDoc.Created } as DocumentsViewModel.Event.CreateDoc.Created
        // The created document is re-read by its own out ID, so the check is on what was stored
        // rather than on the event's copy.
        assertEquals(doc(PACK).template.id, doc(created.doc.outID).template.id)
        // Receipt is set to SHOW_FORM: the form opens instead, nothing is created yet
        val (receipt, events) = screen(doc(RECEIPT))
        receipt.checkCreateNewDoc()
        // The event carries the receipt template's id, so the form opens for that template.
        assertEquals(DocumentsViewModel.Event.OpenNewDocForm(doc(RECEIPT).template.id), await(events) { it is DocumentsViewModel.Event.OpenNewDocForm })
        // This sees only events after the OpenNewDocForm match, because await has removed it and
        // everything before it.
        assertFalse(events.any { it is DocumentsViewModel.Event.CreateDoc.Created })
    }

    @Test
    fun unloadsADocumentThenTheCompletedOnesAndContinuesOne() {
        signIn()
        val (vm, events) = screen(doc(RECEIPT))
        // nothing scanned yet: the unload asks to confirm the incorrect document first, then unloads to the local exchange
        vm.unloadDoc(doc(RECEIPT), false, false, false, false, false)
        await(events) { it is DocumentsViewModel.Event.UnloadDoc.Warning.DocCorrectRequired }
        vm.unloadDoc(doc(RECEIPT), false, false, false, isIgnoreIncorrect = true, isIgnoreTaskDifferences = true)
        await(events) { it is DocumentsViewModel.Event.UnloadDoc.Unloaded && it.isSuccess }
        // doc re-reads the stored row, so isFinished reflects the unload that was saved, not an
        // in-memory object.
        assertTrue(doc(RECEIPT).isFinished)
        // continue the unloaded document: back to work on the terminal
        vm.continueDoc(doc(RECEIPT), false)
        await(events) { it == DocumentsViewModel.Event.ContinueDoc.Completed(true) }
        assertFalse(doc(RECEIPT).isFinished)
        // "upload all": none completed yet; then the completed one, still not correct (nothing scanned), is not unloaded
        // without the confirmation and keeps its completed status
        vm.unloadCompletedDocs()
        // The first unload-all finds nothing because continueDoc has taken the receipt back to
        // work. Only after setCompletedDocStatus is there a completed document to unload.
        await(events) { it == DocumentsViewModel.Event.UnloadCompletedDocs.NoDocumentsForUnload }
        vm.setCompletedDocStatus(doc(RECEIPT))
        await(events) { it == DocumentsViewModel.Event.CompleteDoc.Finished }
        vm.unloadCompletedDocs()
        await(events) { it == DocumentsViewModel.Event.UnloadCompletedDocs.UnloadDocsFailed }
        // The failed bulk unload leaves the receipt completed and not finished.
        assertEquals(DocState.DocStatus.COMPLETED to false, doc(RECEIPT).let { it.status to it.isFinished })
    }

    @Test
    fun printsTheDocumentLabelAndDrawsItsBarcode() {
        signIn()
        val (vm, events) = screen(doc(RECEIPT))
        vm.printDoc(doc(RECEIPT))
        val print = await(events) { it is DocumentsViewModel.Event.PrintDoc.AllowedDocLabel } as DocumentsViewModel.Event.PrintDoc.AllowedDocLabel
        // Under the label setting the demo data leaves, the receipt's label is allowed with a
        // quantity of 1.
        assertEquals(RECEIPT to 1, print.doc.outID to print.qty)
        vm.createBarcodeImage(doc(RECEIPT).barcode)
        val image = await(events) { it is DocumentsViewModel.Event.CreateDocBarcodeImage.Completed } as DocumentsViewModel.Event.CreateDocBarcodeImage.Completed
        // A positive width shows a bitmap was drawn from the document's stored barcode.
        assertTrue(image.barcodeImage.width > 0)
        // a document without a barcode: nothing to draw
        vm.createBarcodeImage("")
        val failed = await(events) { it is DocumentsViewModel.Event.CreateDocBarcodeImage.Failed } as DocumentsViewModel.Event.CreateDocBarcodeImage.Failed
        assertTrue(failed.failure is Failure.FeatureFailure.BarcodeGenerationFailure.BarcodeIsEmpty)
    }

    @Test
    fun labelQuantityFollowsTheSettingAndAZeroQuantityIsReported() {
        signIn()
        val settings = koin<SettingsManager>()
        // Changes printLabelQty on the current docs settings and saves them. The view model's next
        // printDoc call then uses the new setting.
        fun qty(setting: PrintLabelQty) = settings.saveDocs(settings.docs().apply { printLabelQty = setting })
        val (vm, events) = screen(doc(RECEIPT))
        // the receipt's task: three rows of one piece each; nothing scanned yet
        qty(PrintLabelQty.TASK_QTY)
        vm.printDoc(doc(RECEIPT))
        // The three task rows of one piece each give a label quantity of 3.
        assertEquals(3, (await(events) { it is DocumentsViewModel.Event.PrintDoc.AllowedDocLabel } as DocumentsViewModel.Event.PrintDoc.AllowedDocLabel).qty)
        qty(PrintLabelQty.LOG_QTY)
        vm.printDoc(doc(RECEIPT))
        // LOG_QTY counts scanned quantity, and nothing has been scanned, so zero is reported
        // instead of a quantity.
        await(events) { it == DocumentsViewModel.Event.PrintDoc.LogQtyIsZero }
        // packing has no task at all
        qty(PrintLabelQty.TASK_QTY)
        val (pack, packEvents) = screen(doc(PACK))
        pack.printDoc(doc(PACK))
        await(packEvents) { it == DocumentsViewModel.Event.PrintDoc.TaskQtyIsZero }
    }

    @Test
    fun setsADocumentLocalAndKeepsTheServerJobsBehindTheOnlineProfile() {
        signIn()
        val (vm, events) = screen(doc(PACK))
        assertFalse(doc(PACK).isOfflineMode)
        vm.setDocLocal(doc(PACK))
        await(events) { it == DocumentsViewModel.Event.SetLocal.Completed }
        // The stored packing document switches from online to offline mode.
        assertTrue(doc(PACK).isOfflineMode)
        // synchronize needs the ONLINE accounting profile; take to work asks first
        vm.synchronizeDoc(doc(PACK))
        await(events) { it == DocumentsViewModel.Event.SynchronizeDoc.RequiredOnlineProfile }
        vm.takeDocToWork(doc(PACK), false)
        // Called with false, take to work asks for confirmation instead of acting.
        await(events) { it is DocumentsViewModel.Event.TakeToWork.ConfirmRequired }
        // the template's settings for this document
        vm.openTemplate(doc(PACK))
        assertEquals(PACK, (await(events) { it is DocumentsViewModel.Event.OpenTemplate } as DocumentsViewModel.Event.OpenTemplate).doc.outID)
    }

    @Test
    fun clearsAndDeletesOneDocumentAfterConfirmingThenAllOfTheTemplate() {
        signIn()
        val (vm, events) = screen(doc(RECEIPT))
        // Each destructive job runs only when called with true. With false it sends
        // ConfirmRequired and leaves the document as it was, as the check before the second delete
        // shows.
        vm.clearDoc(doc(RECEIPT), false)
        await(events) { it is DocumentsViewModel.Event.ClearDoc.ConfirmRequired }
        vm.clearDoc(doc(RECEIPT), true)
        await(events) { it == DocumentsViewModel.Event.ClearDoc.Cleared }
        vm.deleteDoc(doc(RECEIPT), false)
        await(events) { it is DocumentsViewModel.Event.DeleteDoc.ConfirmRequired }
        assertTrue(koin<DocsRepository>().getByOutId(RECEIPT) is Either.Right)
        vm.deleteDoc(doc(RECEIPT), true)
        await(events) { it == DocumentsViewModel.Event.DeleteDoc.Deleted(true) }
        // The document is looked up through the repository here because doc would throw once it is
        // gone.
        assertTrue(koin<DocsRepository>().getByOutId(RECEIPT) is Either.Left)
        // toolbar "delete docs": every document of Packing goes, the other templates keep theirs
        val (pack, packEvents) = screen(doc(PACK))
        // Creating one more packing document gives the template at least two documents before
        // deleteAllDocs.
        pack.checkCreateNewDoc()
        await(packEvents) { it is DocumentsViewModel.Event.CreateDoc.Created }
        val packTemplate = doc(PACK).template.id
        pack.deleteAllDocs()
        await(packEvents) { it is DocumentsViewModel.Event.DeleteAllDocs.Deleted }
        // getOrElse(null) turns a Left into null, which would not equal the expected empty list.
        assertEquals(emptyList<Doc>(), koin<DocsRepository>().getAllByTemplateId(packTemplate).getOrElse(null))
        assertTrue(koin<DocsRepository>().getByOutId(EGAIS) is Either.Right)
    }

    @Test
    fun behindTheOnlineLicenceUnloadsAndDeletesOnTheAccountingServer() {
        signIn()
        // The login and password must match the ones online writes into the ONLINE profile. The
        // endpoint is read later from server.endpoint.
        val server = ExchangeServer(port = 0, login = "dm", password = "secret").start()
        try {
            online(server)
            val (vm, events) = screen(doc(PACK))
            vm.unloadDoc(doc(PACK), false, false, false, isIgnoreIncorrect = true, isIgnoreTaskDifferences = true)
            await(events) { it is DocumentsViewModel.Event.UnloadDoc.Unloaded && it.isSuccess }
            // After an online unload, the server's own document store must hold the packing
            // document.
            assertTrue(PACK in server.docs)
            vm.deleteDoc(doc(PACK), true)
            await(events) { it == DocumentsViewModel.Event.DeleteDoc.Deleted(true) }
            assertFalse(PACK in server.docs)
            // a document the server doesn't hold: its delete is refused there and the device keeps it
            vm.deleteDoc(doc(RECEIPT), true)
            await(events) { it is DocumentsViewModel.Event.DeleteDoc.Failed }
            assertTrue(koin<DocsRepository>().getByOutId(RECEIPT) is Either.Right)
        } finally {
            // In finally, so the server is stopped even when an await or assertion fails.
            server.stop()
        }
    }

    @Test
    fun pullToRefreshReceivesTheNewDocumentHeadsOfTheServer() {
        signIn()
        val server = ExchangeServer(port = 0, login = "dm", password = "secret").start()
        try {
            online(server)
            val settings = koin<SettingsManager>()
            // Switches document loading to MANUAL before screen builds the view model.
            settings.saveGeneral(settings.general().apply { loadDocsMode = com.galnodex.datamobilex.common.enums.LoadDocsMode.MANUAL })
            val (vm, events) = screen(doc(PACK))
            // The documents are added only after screen has settled, so only the refresh can bring
            // them in. The file path is relative to the working directory of the test run.
            server.addDocs(java.io.File("stubs/servers/exchange-pull-docs.json"))
            vm.refresh()
            await(events) { it is DocumentsViewModel.Event.LoadDocs.Completed }
            // The document received with out ID "T7" must be stored with number "T-7".
            assertEquals("T-7", koin<DocsRepository>().getByOutId("T7").getOrElse(null)?.number)
        } finally {
            server.stop()
        }
    }

    /** The gate: a licence put in place through the app's own API, the ONLINE profile pointed at the stand-in. */
    private fun online(server: ExchangeServer) {
        val settings = koin<SettingsManager>()
        // Switches the stored licence settings to the License work mode before the licence is
        // applied.
        settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
        // Expiry times are in seconds: the current time in ms / 1000, plus 365 × 24 × 3600 =
        // 31,536,000 s.
        val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
        koin<LicenseProvider>().applyLicense(License(
            LicenseVariant.LifetimeFile, LicenseSource.File, LicenseType.ONLINE, emptyList(),
            isNFR = false, isDuplicate = false, isOffline = false, subscriptionType = null,
            offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null,
        ))
        // Edits the accounting part of the exchange settings in place, then saves the whole
        // object.
        val exchange = settings.exchange()
        exchange.accounting.type = AccountingExchangeType.ONLINE
        exchange.accounting.online.apply {
            endpoint = server.endpoint; username = "dm"; password = "secret"; authenticationType = AuthenticationType.DEFAULT
        }
        settings.saveExchange(exchange)
        // The remote exchange provider is configured from the saved online settings, and that must
        // return a Right for the tests to go on.
        assertTrue(koin<RemoteExchangeProvider>().setupSettings(RemoteServiceSettings.buildWith(settings, settings.exchange().accounting.online)).isRight)
    }

    /** The Documents screen of the doc's template: its view model (Koin, with the screen's params), initialized, and the events it sends. */
    private fun screen(doc: Doc): Pair<DocumentsViewModel, MutableList<DocumentsViewModel.Event>> {
        val t = doc.template
        // The params are taken from the document's template: id, name, whether creating on the
        // device is allowed, and whether it is multi-document.
        val vm = GlobalContext.get().get<DocumentsViewModel> { parametersOf(DocumentsParams(t.id, t.name, t.isAllowCreateOnDevice, t.isMultiDoc)) }
        val events = java.util.Collections.synchronizedList(mutableListOf<DocumentsViewModel.Event>())
        // The collector is started before initialize, and idle() lets it begin collecting before
        // anything is sent.
        CoroutineScope(Dispatchers.Main).launch { vm.eventFlow.collect { events += it } }
        shadowOf(Looper.getMainLooper()).idle()
        vm.initialize()
        settle(events)
        // Drops whatever initialize sent, so each await in a test matches only events caused by
        // the test's own calls.
        events.clear()
        return vm to events
    }

    /**
     * Waits a fixed time instead of for an event. With the default of 1500 ms that is about 30
     * rounds of idle plus a 50 ms sleep.
     */
    private fun settle(events: List<DocumentsViewModel.Event>, ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }

    /** Waits up to 10 s for an event the view model sends (its work runs on other threads), and returns it. */
    private fun <E> await(events: MutableList<E>, match: (E) -> Boolean): E {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // Under the list's lock, this removes the match and every event before it. Events that
            // arrived after the match stay for the next await.
            synchronized(events) { events.indexOfFirst(match).takeIf { it >= 0 }?.let { i -> return events[i].also { repeat(i + 1) { events.removeAt(0) } } } }
            Thread.sleep(50)
        }
        error("no such event among ${events.toList()}")
    }

    /**
     * Reads the document from the database on every call, so assertions see the stored state. !!
     * fails when the out ID is no longer stored.
     */
    private fun doc(outId: String): Doc = koin<DocsRepository>().getByOutId(outId).getOrElse(null)!!

    /** What the launcher and the sign-in leave behind: the demo work mode fills the database with its catalogues and documents. */
    private fun signIn() {
        // Puts a fixed ANDROID_ID in the secure settings before initialization reads device
        // settings.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        // Creates each content provider the package declares, except the com.google.mlkit ones, as
        // the app would have them on launch.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        runBlocking {
            // Initialization ignores every state callback. Sign-in then uses the first user that
            // the demo data stored.
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
            val user = koin<UsersRepository>().getUsers().getOrElse(emptyList()).first()
            koin<SignInUseCase>().run(SignInUseCase.Params(user.userName))
        }
    }
}
