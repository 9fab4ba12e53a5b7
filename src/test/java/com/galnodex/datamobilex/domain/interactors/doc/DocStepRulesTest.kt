package com.galnodex.datamobilex.domain.interactors.doc

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.DocStepState.WAIT_ART
import com.galnodex.datamobilex.common.enums.DocStepState.WAIT_CELL
import com.galnodex.datamobilex.common.enums.DocStepState.WAIT_CELL_AFTER_ART
import com.galnodex.datamobilex.common.enums.DocStepState.WAIT_PACK
import com.galnodex.datamobilex.common.enums.DocStepState.WAIT_SCAN_EAN13_TO_COMPARE
import com.galnodex.datamobilex.common.enums.DocStepState.WAIT_SCAN_MARK_AFTER_ART
import com.galnodex.datamobilex.common.enums.DocStepState.WAIT_SCAN_PDF417
import com.galnodex.datamobilex.common.enums.DocStepState.WAIT_SCAN_PDF417_IN_FILTER
import com.galnodex.datamobilex.common.enums.DocStepState.WAIT_SN
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocCheckItemsForDoTaskAsLogByCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocDoTaskAsLogByCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocGetItemsForDoTaskAsLogByCellUseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocUseCaseParams
import com.galnodex.datamobilex.domain.interactors.doc.pack.CheckPackUseCase
import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.domain.interactors.docFilter.GetDocFilterByDocIdOrTemplateIdUseCase
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.doc.commit_art.DocGetArtQtyByScalesUseCase
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.core.remote.service.RestRemoteExchangeService
import com.galnodex.datamobilex.common.obj.Art
import okhttp3.ResponseBody
import retrofit2.Call
import com.galnodex.stubs.exchange.ExchangeServer
import java.io.File
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules the step screens rest on: the order of a template's steps, and what binds a cell or a pack to the rows. */
@RunWith(RobolectricTestRunner::class)
class DocStepRulesTest {

    @After
    fun stopApp() = stopKoin()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    private fun demoDoc(number: Int): Doc = koin<DemoDataRepository>().getDocs().getOrElse(emptyList())[number]

    private fun steps(doc: Doc, type: OperationType = OperationType.SELECT): List<DocStepState> = runBlocking {
        (koin<GetDocStepsUseCase>().run(GetDocStepsUseCase.Params(doc, type, null, false, 0)) as Either.Right).b.map { it.state }
    }

    private fun List<DocStepState>.assertInOrder(vararg states: DocStepState) =
        assertEquals("$this", states.toList(), filter { it in states })

    @Test
    fun eachTemplateGetsItsStepsInTheOrderItsSettingsAsk() {
        startApp()
        val cells = demoDoc(1)
        // cells: SELECT asks the cell before the item and a serial after it; INSERT the cell after the item
        steps(cells).assertInOrder(WAIT_CELL, WAIT_ART, WAIT_SN)
        steps(cells, OperationType.INSERT).let {
            assertTrue("$it", WAIT_CELL !in it && WAIT_SN !in it)
            it.assertInOrder(WAIT_ART, WAIT_CELL_AFTER_ART)
        }
        // no cells: the item is the first step
        val markedReceipt = demoDoc(2)
        assertEquals(WAIT_ART, steps(markedReceipt).first())
        // a marked document that wants the mark after the item gets the mark step after it
        markedReceipt.template.markingSettings.eanScanType = MarkEanScanType.ART_MARK
        steps(markedReceipt).assertInOrder(WAIT_ART, WAIT_SCAN_MARK_AFTER_ART)
        // box mode: the box first
        steps(demoDoc(3)).assertInOrder(WAIT_PACK, WAIT_ART)
        // EGAIS 3.0 with compare: the excise mark in the list, the mark, then the item's EAN; no plain item step
        steps(demoDoc(4)).let {
            it.assertInOrder(WAIT_SCAN_PDF417_IN_FILTER, WAIT_SCAN_PDF417, WAIT_SCAN_EAN13_TO_COMPARE)
            assertTrue("$it", WAIT_ART !in it)
        }
    }

    @Test
    fun aCellIsTakenOnlyFromTheCellBookAndABoxOnlyWhenGiven() {
        startApp()
        koin<CellsRepository>().insertList(koin<DemoDataRepository>().getCells().getOrElse(emptyList()))
        val cells = demoDoc(1)
        val info = DocInfo(koin<LicenseProvider>())
        fun cell(barcode: String) = runBlocking {
            koin<GetCellForDocUseCase>().run(
                GetCellForDocUseCaseParams(barcode, cells, info, OperationType.SELECT, "", "", DocDetails())
            )
        }
        // "find on the device": a cell of the book is taken, a wrong one is refused with its barcode
        assertEquals("1-1-1", ((cell("1-1-1") as Either.Right).b.cell.barcode))
        assertEquals(Failure.FeatureFailure.Document.Cells.NotFoundByBarcode("9-9-9"), (cell("9-9-9") as Either.Left).a)
        // "don't look up": whatever is scanned is the cell
        cells.template.selectSettings.useCellMode = UseCell.NOT_FIND
        assertEquals("9-9-9", ((cell("9-9-9") as Either.Right).b.cell.barcode))

        val boxDoc = demoDoc(3)
        fun pack(value: String) = runBlocking { koin<CheckPackUseCase>().run(CheckPackUseCase.Params(value, boxDoc, info)) }
        // no box: refused unless the template lets the pack be skipped
        assertEquals(Failure.FeatureFailure.CheckPack.PackNotValid, (pack("") as Either.Left).a)
        assertEquals("BOX-0001", (pack("BOX-0001") as Either.Right).b)
        boxDoc.template.isCanSkipPack = true
        assertEquals("", (pack("") as Either.Right).b)
        // checked by the task: a box the task doesn't name is refused
        boxDoc.template.selectSettings.isCheckPackByTask = true
        assertTrue((pack("BOX-0001") as Either.Left).a is Failure.FeatureFailure.CheckPack.PackNotFoundInTask)
    }

    @Test
    fun aWholeCellIsWrittenFromItsTaskAsRowsAndTheCellIsThenInTheLog() {
        startApp()
        koin<DocDetailsRepository>().addTaskList(koin<DemoDataRepository>().getDocTasks().getOrElse(emptyList()))
        val cells = demoDoc(1)
        val info = DocInfo(koin<LicenseProvider>())
        fun items(barcode: String) = runBlocking {
            (koin<DocGetItemsForDoTaskAsLogByCellUseCase>().run(
                DocGetItemsForDoTaskAsLogByCellUseCase.Params(cells, info, Cell().also { it.barcode = barcode })
            ) as Either.Right).b
        }
        fun check(content: DocGetItemsForDoTaskAsLogByCellUseCase.Result.RequestDoCellContent) = runBlocking {
            (koin<DocCheckItemsForDoTaskAsLogByCellUseCase>().run(
                DocCheckItemsForDoTaskAsLogByCellUseCase.Params(content.cell, content.items)
            ) as Either.Right).b
        }
        // not the exchange server's (no ONLINE exchange): the doc's own task; a cell it doesn't name holds nothing to take
        assertEquals(DocGetItemsForDoTaskAsLogByCellUseCase.Result.DataIsEmpty, items("9-9-9"))
        val content = items("1-1-1") as DocGetItemsForDoTaskAsLogByCellUseCase.Result.RequestDoCellContent
        assertTrue("${content.items}", content.items.isNotEmpty() && content.items.all { it.cell == "1-1-1" })
        assertTrue(check(content) is DocCheckItemsForDoTaskAsLogByCellUseCase.Result.Success)
        // Yes: the items are written as rows and the cell is finished; the cell is then in the log (asked before it is taken again)
        assertEquals(Either.Right(true), runBlocking {
            koin<DocDoTaskAsLogByCellUseCase>().run(DocDoTaskAsLogByCellUseCase.Params(cells, info, content.cell, content.items))
        })
        assertTrue(check(content) is DocCheckItemsForDoTaskAsLogByCellUseCase.Result.RequestExistCellInLog)
    }

    @Test
    fun userFiltersAreSavedForTheDocOrItsTemplateAndTheDocsOwnWin() {
        startApp()
        val doc = demoDoc(0)
        fun item(value: String) = DocFilterItem(docId = "", templateId = "", filterBy = DocFilterField(DocFilterType.NAME),
            filterValue = value, sortType = SortTypeFields.ASC)
        fun save(mode: DocSaveFiltersUseCase.Mode, vararg values: String) = runBlocking {
            koin<DocSaveFiltersUseCase>().run(DocSaveFiltersUseCase.Params(doc, mode, values.map { item(it) }, SortTargetFields.ARTS))
        }
        fun loaded() = runBlocking {
            (koin<GetDocFilterByDocIdOrTemplateIdUseCase>().run(
                GetDocFilterByDocIdOrTemplateIdUseCase.Params(doc.outID, doc.template.id, SortTargetFields.ARTS)
            ) as Either.Right).b.map { it.filterValue }
        }
        // for the template: the doc has none of its own, so the template's apply
        assertTrue(save(DocSaveFiltersUseCase.Mode.TEMPLATE, "Bread") is Either.Right)
        assertEquals(listOf("Bread"), loaded())
        // for this doc: its own filters win over the template's
        assertTrue(save(DocSaveFiltersUseCase.Mode.DOC, "Milk", "Sugar") is Either.Right)
        assertEquals(listOf("Milk", "Sugar"), loaded())
        // reset for the doc (an empty list saved): the template's filters again
        save(DocSaveFiltersUseCase.Mode.DOC)
        assertEquals(listOf("Bread"), loaded())
    }

    @Test
    fun rfidTagsReadInTheFilterBecomeRowsByTheirEpcAndATagWithoutOneIsDropped() {
        startApp()
        val tags = com.galnodex.datamobilex.common.obj.RFIDArgs(mutableListOf(
            com.galnodex.datamobilex.common.obj.RFIDTicket(epcid = "E28011606000020A1B2C3D4E"),
            com.galnodex.datamobilex.common.obj.RFIDTicket(epcid = ""),
            com.galnodex.datamobilex.common.obj.RFIDTicket(epcid = "E28011606000020A1B2C3D4F", sn = "7")
        ))
        // a plain (not marking) doc: each tag with an EPC is a row by its EPC (with the tag's serial), the empty one is dropped
        val rows = runBlocking {
            koin<DocFilterRfidScannedUseCase>().run(DocFilterRfidScannedUseCase.Params(demoDoc(0), DocInfo(koin<LicenseProvider>()), tags))
        }
        assertEquals(listOf("E28011606000020A1B2C3D4E" to "", "E28011606000020A1B2C3D4F" to "7"),
            (rows as Either.Right).b.map { it.barcode.barcode to it.sn })
    }

    @Test
    fun theRowMenuOffersTheRowFormOnlyUnderThePickedFilterAndForAFormEnteredByHand() {
        startApp()
        val doc = demoDoc(0).apply { template.additionalFormsSettings.isUseAdditionalForms = true }
        val info = DocInfo(koin<LicenseProvider>())
        val row = DocDetails().apply { art?.id = "A2"; art?.name = "Bread" }
        fun offersForm(filter: com.galnodex.datamobilex.common.enums.DMDocFilters) = runBlocking {
            val params = com.galnodex.datamobilex.domain.interactors.doc.detail.menu.GetDocDetailMenuListItemsUseCase.Params(
                doc, info, info.operationType, row, false, filter
            )
            (koin<com.galnodex.datamobilex.domain.interactors.doc.detail.menu.GetDocDetailMenuListItemsUseCase>().run(params) as Either.Right).b
                .any { it.type == com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemType.ENTER_ADDITIONAL_FORM }
        }
        fun rowForm(mode: com.galnodex.datamobilex.common.enums.DocFormEnterMode) = info.applyDocRowForms(mapOf(
            com.galnodex.datamobilex.common.enums.DocFormAttributeNumber.ATTRIBUTE_2 to
                com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity(formId = "F1", enterMode = mode)
        ))
        rowForm(com.galnodex.datamobilex.common.enums.DocFormEnterMode.MANUALLY)
        // "Add step" belongs to the rows picked: under "All data" (a new doc's filter) it is not offered
        assertEquals(false, offersForm(com.galnodex.datamobilex.common.enums.DMDocFilters.ALL_DATA))
        assertEquals(true, offersForm(com.galnodex.datamobilex.common.enums.DMDocFilters.SELECTED))
        // a row form the doc asks as a step (DEFAULT) is no form to add by hand
        rowForm(com.galnodex.datamobilex.common.enums.DocFormEnterMode.DEFAULT)
        assertEquals(false, offersForm(com.galnodex.datamobilex.common.enums.DMDocFilters.SELECTED))
    }

    // the commit-art step's scales barcode: the accounting server (ONLINE, behind an online licence) reads the weight from it
    @Test
    fun aScalesBarcodeGivesTheWeightTheServerReadsFromItAndAnUnknownOneAnError() {
        startApp()
        val server = ExchangeServer(File("stubs/servers/exchange-scales-data.json"), port = 0, login = "dm", password = "secret").start()
        try {
            app.getSystemService(ConnectivityManager::class.java)!!.let { cm ->
                shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
                    .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
            }
            val settings = koin<SettingsManager>()
            settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
            val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
            koin<LicenseProvider>().applyLicense(License(
                LicenseVariant.LifetimeFile, LicenseSource.File, LicenseType.ONLINE, emptyList(),
                isNFR = false, isDuplicate = false, isOffline = false, subscriptionType = null,
                offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null,
            ))
            settings.saveExchange(settings.exchange().apply {
                accounting.type = AccountingExchangeType.ONLINE
                accounting.online.apply { endpoint = server.endpoint; username = "dm"; password = "secret"; authenticationType = AuthenticationType.DEFAULT }
            })
            // as the accounting settings screen does on save
            koin<RemoteExchangeProvider>().setupSettings(RemoteServiceSettings.buildWith(settings, settings.exchange().accounting.online))
            fun qty(code: String) = runBlocking {
                koin<DocGetArtQtyByScalesUseCase>().run(DocGetArtQtyByScalesUseCase.Params(demoDoc(0), DocDetails(), code))
            }
            // prefix 22, kg in digits 8-9, grams in 10-12 (the server's weight template): 01.250
            assertEquals(1.25f, (qty("2200017012500") as Either.Right).b)
            // a plain item barcode fits no weight template: the step's scales failure
            assertTrue(qty("4600000000017").let { it is Either.Left && it.a is Failure.FeatureFailure.Document.CommitArt.GetArtQtyByScales })
            // the request names the row's article, not the document, as the article
            var artId: String? = null
            val service = object : RestRemoteExchangeService(koin(), koin(), koin(), koin()) {
                override fun executeCall(call: Call<ResponseBody>) = super.executeCall(call).also { artId = call.request().url.queryParameter("art_id") }
            }.apply { setupSettings(RemoteServiceSettings.buildWith(settings, settings.exchange().accounting.online)) }
            runBlocking { service.getArtQtyByScales("5a1e0c3b9d7f2e41", "Admin", demoDoc(0).outID, "2200017012500", DocDetails(art = Art().apply { id = "art-milk" })) }
            assertEquals("art-milk", artId)
        } finally {
            server.stop()
        }
    }

    // the commit-art step: the same barcode scanned again adds one, also to the empty starting quantity or a decimal comma
    @Test
    fun aRepeatScanOnTheCommitArtStepAddsOneToTheQuantityShown() {
        fun afterRepeatScan(qty: String) = com.galnodex.datamobilex.ui.presentation.doc.commit_art.DocCommitArtScreenStateImpl(
            qty, java.math.BigDecimal.ONE, true, false, false, false, false, null, DocDetails(),
        ).also { runBlocking { it.handleScreenEvent(com.galnodex.datamobilex.ui.presentation.doc.commit_art.DocCommitArtViewModel.Event.BarcodeScanned.SameBarcodeScanned) {} } }.quantity
        assertEquals("5", afterRepeatScan("4"))
        assertEquals("1", afterRepeatScan(""))
        assertEquals("2.5", afterRepeatScan("1,5"))
    }

    private fun startApp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        runBlocking {
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
        }
    }
}
