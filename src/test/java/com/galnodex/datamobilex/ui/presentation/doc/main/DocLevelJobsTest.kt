package com.galnodex.datamobilex.ui.presentation.doc.main

import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.HotkeyAction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toBarcodeEntity
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.regulator.DocAction
import com.galnodex.datamobilex.common.regulator.DocActionRegulator
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.domain.interactors.SignInUseCase
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.stubs.exchange.ExchangeServer
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Document-level jobs of DocActivity as the program opens it (doc_id extra): the kit entry from the menu, the head's fields
 * and barcode, continue, the favourite action; then the menu's visibility rules the jobs rest on. Only the first test moves
 * between the document's destinations: after one such test a second DocActivity's navigation no longer answered here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DocLevelJobsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stopApp() = stopKoin()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    // demo documents: Receipt (LOCAL exchange, SELECT task) and Placement to cells (one favourite that passes: Upload)
    private val receipt = "d82-09a1d51e-4bf9-11ee-84b3-0492265ba64a"
    private val cells = "d82-09a1d51f-4bf9-11ee-84b3-0492265ba64a"
    private val centralWarehouse = "03ce4b6e-3ff7-11e0-af05-0015e9b8c48d"

    private fun doc(id: String) = (koin<DocsRepository>().getByOutId(id) as Either.Right).b
    private fun open(id: String) = Robolectric.buildActivity(DocActivity::class.java, Intent(app, DocActivity::class.java).putExtra(DocActivity.DOC_ID_ARG, id)).setup()

    @Test
    fun enterKitOpensTheKitChoiceAndTheHeadChangesWarehouseAndCommentAndShowsTheDocBarcode() {
        signIn()
        // a kit-mode Receipt and a kit in the catalogue
        val d = doc(receipt)
        d.template.selectSettings.useKitMode = DocUseKitMode.ENABLED
        koin<DocsRepository>().removeByOutId(receipt)
        koin<DocsRepository>().insert(d)
        val kit = koin<DemoDataRepository>().getArts().getOrElse(emptyList()).first().apply {
            id = "KIT-1"; name = "Gift set"; type = ArtType.KIT; barcodes = arrayListOf()
        }
        koin<ArtsRepository>().insertList(listOf(kit))
        val activity = open(receipt)
        // the menu offers what the loaded document allows: it is opened once the article step shows the task
        await("the article step") { compose.onAllNodes(hasText(app.getString(R.string.demo_data_art_name_char_smartphone_1), substring = true)).fetchSemanticsNodes().isNotEmpty() }
        tapInMenu(hasText(app.getString(R.string.action_enter_kit)))
        // the menu's request reaches the article step, which opens the kit choice on the task's kits; "All items" shows the catalogue's
        tap(hasText(app.getString(R.string.title_doc_template_arts_all)))
        await("the kit choice") { compose.onAllNodes(hasText("Gift set")).fetchSemanticsNodes().isNotEmpty() }
        activity.get().onBackPressedDispatcher.onBackPressed()

        tap(hasContentDescription(app.getString(R.string.title_doc_about)))
        // warehouse: chosen from the warehouses book, saved locally
        tap(hasText(app.getString(R.string.demo_data_warehouse_supermarket_name)))
        await("the warehouses") { compose.onAllNodes(hasText(app.getString(R.string.demo_data_warehouse_central_name))).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasText(app.getString(R.string.demo_data_warehouse_central_name)))[0].performClick()
        await("the warehouse saved") { doc(receipt).warehouseId == centralWarehouse }
        // comment: typed in the sheet and added; a second one typed and cancelled leaves the first
        tap(hasText(app.getString(R.string.placeholder_doc_comment_is_empty)))
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Late delivery")
        tap(hasText(app.getString(R.string.action_add)))
        await("the comment saved") { doc(receipt).comment == "Late delivery" }
        tap(hasText("Late delivery"))
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(" (wrong)")
        tap(hasText(app.getString(R.string.action_cancel)))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals("Late delivery", doc(receipt).comment)
        // pin and unpin from the head's number row: the number stays beside the icons as the pin icon changes
        tap(hasContentDescription(app.getString(R.string.action_doc_pin)))
        await("pinned") { doc(receipt).isPinned && compose.onAllNodes(hasContentDescription(app.getString(R.string.action_doc_unpin))).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(compose.onAllNodes(hasText(d.number)).fetchSemanticsNodes().isNotEmpty())
        tap(hasContentDescription(app.getString(R.string.action_doc_unpin)))
        await("unpinned") { !doc(receipt).isPinned }
        // the barcode icon: the doc's barcode drawn locally in a sheet
        tap(hasContentDescription(app.getString(R.string.title_doc_barcode)))
        await("the barcode sheet") { compose.onAllNodes(hasText(app.getString(R.string.title_doc_barcode))).fetchSemanticsNodes().isNotEmpty() }
        activity.pause().stop().destroy()
    }

    @Test
    fun continueReopensAnUploadedDocAndTheFavouriteButtonRunsItsOnlyAction() {
        signIn()
        // continue: an uploaded document is read-only; Continue in its menu reopens it (LOCAL exchange)
        koin<DocsRepository>().updateIsUnloaded(receipt, true, System.currentTimeMillis() / 1000)
        assertTrue(doc(receipt).isFinished)
        val activity = open(receipt)
        tap(hasContentDescription(app.getString(R.string.action_menu_doc_detail_open_menu)))
        tap(hasText(app.getString(R.string.title_menu_doc_item_continue)))
        await("reopened") { !doc(receipt).isFinished }
        activity.pause().stop().destroy()

        // favourite: of the cells template's three favourites only Upload is allowed there, so the round button runs it
        val cellsDoc = open(cells)
        tap(hasContentDescription(app.getString(R.string.action_doc_unload)))
        await("uploaded by the favourite") { doc(cells).isFinished && cellsDoc.get().isFinishing }
        cellsDoc.pause().stop().destroy()
    }

    @Test
    fun theFastScanHotkeySwitchesTheDocumentsFastScanModeOnAndOff() {
        signIn()
        // the document hotkey "Switch filter" bound to F, as Settings -> Keys in documents saves it
        koin<HotkeyManager>().save(Hotkey(KeyEvent.KEYCODE_F, HotkeyAction.DOC_CHANGE_FAST_SCAN_MODE))
        assertFalse(doc(receipt).template.isFastScanMode)
        val activity = open(receipt)
        await("the article step") { compose.onAllNodes(hasText(app.getString(R.string.title_doc_do_scan_art))).fetchSemanticsNodes().isNotEmpty() }
        fun pressF() {
            activity.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F))
            activity.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F))
        }
        // on: kept in the document's own copy of the template; off again with the second press
        pressF()
        await("fast scan on") { doc(receipt).template.isFastScanMode }
        pressF()
        await("fast scan off") { !doc(receipt).template.isFastScanMode }
        activity.pause().stop().destroy()
    }

    @Test
    fun theMenuOffersServerActionsOnlyWithOnlineExchangeAndKitEntryOnlyInKitMode() {
        signIn()
        val d = doc(receipt)
        val regulator = DocActionRegulator()
        fun menu(doc: Doc, exchange: AccountingExchangeType, kitInfo: com.galnodex.datamobilex.domain.entities.DocInfo.KitInfo? = null): List<DocAction> {
            regulator.setup(DocActionRegulator.Params(
                stepState = DocStepState.WAIT_ART, doc = doc, docOutIdListIfParent = emptyList(), docHeaderFormsMap = null,
                operationType = OperationType.SELECT, cell = null, tare = null, pack = null, packByTask = "", isDemoMode = false,
                kitInfo = kitInfo, accountingExchangeType = exchange, isAllowWorkWithForms = true, isAllowWorkWithPrintTickets = true,
                isAllowWorkWithFrontol = true, isAllowWorkWithMarking = true, isAllowWorkWithRfid = true, isAllowWorkWithFastAccess = true,
                isEnableFrontol = false, isReadOnly = false, isCheckPackByTask = false, isCurrentPackInTask = false, isManualEnterQty = false,
            ))
            return regulator.getMenuItems().map { it.action }
        }
        d.isOfflineMode = false
        d.status = DocState.DocStatus.NEW
        d.template.selectSettings.isSendRowToServer = true
        d.template.selectSettings.isUsePhotofixation = true
        d.template.selectSettings.useKitMode = DocUseKitMode.ENABLED
        val server = listOf(DocAction.Sync, DocAction.TakeDocPhoto, DocAction.TakeDocToWork)
        // take to work, sync and photo go to the accounting server: ONLINE only
        assertTrue(menu(d, AccountingExchangeType.ONLINE).containsAll(server))
        assertTrue(menu(d, AccountingExchangeType.LOCAL).none { it in server })
        // an offline document syncs nothing and is not taken to work; a doc already in work isn't taken again
        d.isOfflineMode = true
        assertFalse(menu(d, AccountingExchangeType.ONLINE).any { it == DocAction.Sync || it == DocAction.TakeDocToWork })
        d.isOfflineMode = false
        d.status = DocState.DocStatus.USUAL
        assertFalse(DocAction.TakeDocToWork in menu(d, AccountingExchangeType.ONLINE))
        // kit entry: in kit mode while no kit is being collected; a finished doc offers Continue instead of Upload
        assertTrue(DocAction.EnterKit in menu(d, AccountingExchangeType.LOCAL))
        d.template.selectSettings.useKitMode = DocUseKitMode.DISABLED
        assertFalse(DocAction.EnterKit in menu(d, AccountingExchangeType.LOCAL))
        d.isFinished = true
        assertFalse(DocAction.UnloadDoc in menu(d, AccountingExchangeType.LOCAL))
    }

    @Test
    fun frontolQuickAccessAndHeaderFormsShowOnlyWhenLicenceSettingAndModeAllowThem() {
        signIn()
        val d = doc(receipt)
        val regulator = DocActionRegulator()
        fun menu(
            exchange: AccountingExchangeType = AccountingExchangeType.LOCAL, isDemoMode: Boolean = false, frontolLicence: Boolean = true,
            frontolSetting: Boolean = true, fastAccess: Boolean = true, forms: Boolean = true,
            headerForms: Map<com.galnodex.datamobilex.common.enums.DocFormAttributeNumber, com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity>? = null,
        ): List<DocAction> {
            regulator.setup(DocActionRegulator.Params(
                stepState = DocStepState.WAIT_ART, doc = d, docOutIdListIfParent = emptyList(), docHeaderFormsMap = headerForms,
                operationType = OperationType.SELECT, cell = null, tare = null, pack = null, packByTask = "", isDemoMode = isDemoMode,
                kitInfo = null, accountingExchangeType = exchange, isAllowWorkWithForms = forms, isAllowWorkWithPrintTickets = true,
                isAllowWorkWithFrontol = frontolLicence, isAllowWorkWithMarking = true, isAllowWorkWithRfid = true, isAllowWorkWithFastAccess = fastAccess,
                isEnableFrontol = frontolSetting, isReadOnly = false, isCheckPackByTask = false, isCurrentPackInTask = false, isManualEnterQty = false,
            ))
            return regulator.getMenuItems().map { it.action }
        }
        // Frontol: the licence and the "Upload to Frontol" setting both
        assertTrue(DocAction.UnloadToFrontol in menu())
        assertFalse(DocAction.UnloadToFrontol in menu(frontolSetting = false))
        assertFalse(DocAction.UnloadToFrontol in menu(frontolLicence = false))
        // quick access: the licence, and ONLINE exchange or the demo mode
        assertFalse(DocAction.OpenFastAccess in menu())
        assertTrue(DocAction.OpenFastAccess in menu(exchange = AccountingExchangeType.ONLINE))
        assertTrue(DocAction.OpenFastAccess in menu(isDemoMode = true))
        assertFalse(DocAction.OpenFastAccess in menu(exchange = AccountingExchangeType.ONLINE, fastAccess = false))
        // header forms: the template uses forms, the licence allows them and one header form is entered by hand
        fun form(mode: com.galnodex.datamobilex.common.enums.DocFormEnterMode) = mapOf(com.galnodex.datamobilex.common.enums.DocFormAttributeNumber.ATTRIBUTE_1 to
            com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity().apply { enterMode = mode; attributeNum = com.galnodex.datamobilex.common.enums.DocFormAttributeNumber.ATTRIBUTE_1 })
        d.template.additionalFormsSettings.isUseAdditionalForms = true
        assertTrue(DocAction.AdditionalForms in menu(headerForms = form(com.galnodex.datamobilex.common.enums.DocFormEnterMode.MANUALLY)))
        assertFalse(DocAction.AdditionalForms in menu(headerForms = form(com.galnodex.datamobilex.common.enums.DocFormEnterMode.DEFAULT)))
        assertFalse(DocAction.AdditionalForms in menu(headerForms = form(com.galnodex.datamobilex.common.enums.DocFormEnterMode.MANUALLY), forms = false))
        assertFalse(DocAction.AdditionalForms in menu(headerForms = null))
        d.template.additionalFormsSettings.isUseAdditionalForms = false
        assertFalse(DocAction.AdditionalForms in menu(headerForms = form(com.galnodex.datamobilex.common.enums.DocFormEnterMode.MANUALLY)))
    }

    @Test
    fun yesToTheTaskChangedQuestionGoesOnWithTheOrdinaryUnloadToTheServer() {
        signIn()
        val server = ExchangeServer(port = 0, login = "dm", password = "secret").start()
        try {
            // behind the online licence, the ONLINE profile pointed at the stand-in; the Receipt online, its rows reloaded on open
            val settings = koin<SettingsManager>()
            settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
            val aYearAhead = System.currentTimeMillis() / 1000 + 365L * 24 * 3600
            koin<LicenseProvider>().applyLicense(License(LicenseVariant.LifetimeFile, LicenseSource.File, LicenseType.ONLINE, emptyList(),
                isNFR = false, isDuplicate = false, isOffline = false, subscriptionType = null,
                offlineExpiredAt = null, licenseExpiredAt = aYearAhead, supportExpiredAt = aYearAhead, offlineModeType = null))
            settings.saveExchange(settings.exchange().apply {
                accounting.type = AccountingExchangeType.ONLINE
                accounting.online.apply { endpoint = server.endpoint; username = "dm"; password = "secret"; authenticationType = AuthenticationType.DEFAULT }
            })
            assertTrue(koin<RemoteExchangeProvider>().setupSettings(RemoteServiceSettings.buildWith(settings, settings.exchange().accounting.online)).isRight)
            val d = doc(receipt).apply { isOfflineMode = false; template.isLoadRowsOnOpenDoc = true; template.selectSettings.isUseOperation = true }
            koin<DocsRepository>().removeByOutId(receipt)
            koin<DocsRepository>().insert(d)
            val activity = open(receipt)
            await("the article step") { compose.onAllNodes(hasText(app.getString(R.string.title_doc_do_scan_art))).fetchSemanticsNodes().isNotEmpty() }
            // the task changes on the server meanwhile: Upload from the menu finds it and asks whether to go on
            server.tasks[receipt] = listOf(JsonParser.parseString("""{"art": {"id": "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7c-e8be-11ed-92a7-7085c2cd8e57"}, "task_qty": 5}""").asJsonObject)
            tapInMenu(hasText(app.getString(R.string.action_doc_unload)))
            await("the task changed question") { compose.onAllNodes(hasText(app.getString(R.string.dialog_question_doc_task_change_continue_unload_title))).fetchSemanticsNodes().isNotEmpty() }
            tap(hasText(app.getString(R.string.action_yes)))
            // Yes: the ordinary unload goes on (to the accounting server, not to Frontol), no question asked again
            await("the document unloaded to the server") { receipt in server.docs && doc(receipt).isFinished }
            activity.pause().stop().destroy()
        } finally {
            server.stop()
        }
    }

    @Test
    fun cancelOnTheChildDocumentScanProgressCancelsTheScan() {
        // the progress of a child document looked up by its scanned barcode offers Cancel, which stops the scan
        var shown: com.galnodex.datamobilex.ui.base.ProgressParams? = null
        val bus = object : com.galnodex.datamobilex.ui.base.view.NotificationBus by com.galnodex.datamobilex.ui.base.view.NotificationBusImpl() {
            override suspend fun showProgress(params: com.galnodex.datamobilex.ui.base.ProgressParams) { shown = params }
        }
        var cancelled = false
        runBlocking {
            com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc.DocChooseChildDocNotificationEventHandler.handleNotificationEvent(
                com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc.ChooseChildDocScreenState.NotificationEvent.BarcodeScan.Loading,
                koin(), bus, koin()) { cancelled = true }
        }
        val cancel = shown?.action
        assertEquals(app.getString(R.string.action_cancel), cancel?.first)
        cancel!!.second()
        assertTrue(cancelled)
    }

    @Test
    fun syncCopiesTheTemplatesGetCellsSettingsToTheDocumentNotItsSendRowSettings() {
        signIn()
        // as Sync copies the server's template: each part sends rows but doesn't get cells, or the other way round
        val template = doc(receipt).template.apply {
            selectSettings.isSendRowToServer = true; selectSettings.isGetCellsFromServer = false
            insertSettings.isSendRowToServer = false; insertSettings.isGetCellsFromServer = true
        }
        koin<DocsRepository>().updateWithTemplateSettings(receipt, template)
        val saved = doc(receipt).template
        assertEquals(listOf(false, true), listOf(saved.selectSettings.isGetCellsFromServer, saved.insertSettings.isGetCellsFromServer))
    }

    /** What the launcher and the sign-in leave behind, with the demo catalogue and documents in the database. */
    private fun signIn() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        runBlocking {
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
            val demo = koin<DemoDataRepository>()
            if (koin<DocsRepository>().getByOutId(receipt) is Either.Left) {
                val arts = demo.getArts().getOrElse(emptyList())
                koin<ArtsRepository>().insertList(arts)
                koin<BarcodesRepository>().insertList(arts.flatMap { a -> a.barcodes.map { it.toBarcodeEntity() } })
                koin<UnitsRepository>().insertList(demo.getUnit().getOrElse(emptyList()))
                koin<SnTypesRepository>().insertList(demo.getSnTypes().getOrElse(emptyList()))
                koin<WarehousesRepository>().insertList(demo.getWarehouses().getOrElse(emptyList()))
                koin<ClientsRepository>().insertList(demo.getClients().getOrElse(emptyList()))
                koin<TemplatesRepository>().insertList(demo.getTemplates().getOrElse(emptyList()))
                koin<DocsRepository>().insertList(demo.getDocs().getOrElse(emptyList()))
                koin<DocDetailsRepository>().addTaskList(demo.getDocTasks().getOrElse(emptyList()))
            }
            val user = koin<UsersRepository>().getUsers().getOrElse(emptyList()).first()
            koin<SignInUseCase>().run(SignInUseCase.Params(user.userName))
        }
    }

    /** Polls up to 20 s (the screens work on other threads), letting the main looper run. */
    private fun await(what: String, cond: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            if (cond()) return
            Thread.sleep(100)
        }
        error("not reached: $what")
    }

    private fun tap(matcher: SemanticsMatcher) {
        val m = matcher and hasClickAction()
        await(m.description) { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(m)[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Taps [item] in the document's menu. The menu holds the actions loaded when it opens, which may come after the
     * step shows: it is closed and opened again until [item] is there.
     */
    private fun tapInMenu(item: SemanticsMatcher) {
        val menu = hasContentDescription(app.getString(R.string.action_menu_doc_detail_open_menu)) and hasClickAction()
        val openSheet = SemanticsMatcher.keyIsDefined(SemanticsActions.Dismiss)
        val m = item and hasClickAction()
        var polls = 0
        await(m.description) {
            val shown = compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()
            if (!shown && polls++ % 20 == 0) when {
                compose.onAllNodes(openSheet).fetchSemanticsNodes().isNotEmpty() -> compose.onAllNodes(openSheet)[0].performSemanticsAction(SemanticsActions.Dismiss)
                compose.onAllNodes(menu).fetchSemanticsNodes().isNotEmpty() -> compose.onAllNodes(menu)[0].performClick()
            }
            shown
        }
        compose.onAllNodes(m)[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
