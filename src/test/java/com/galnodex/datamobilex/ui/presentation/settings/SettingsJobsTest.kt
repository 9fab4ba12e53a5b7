/*
 * Robolectric tests that drive the settings screens' view models, use cases and managers from the
 * global Koin context, then read the result back through the same managers, repositories or files.
 * Each test first prepares the app in one of two ways: openDatabase opens only the active
 * profile's database, while startApp also creates the manifest's content providers, runs
 * InitApplicationUseCase and inserts the demo templates. View model jobs are run through await,
 * which collects the model's eventFlow on the main looper and idles that looper until a matching
 * event arrives. Koin is stopped after every test, so no test reuses another's context.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.KeyEvent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.HotkeyAction
import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.enums.OpenOnRunAppForms
import com.galnodex.datamobilex.common.terminals.AvailableBarcodeScannerProperty
import com.galnodex.datamobilex.common.terminals.ScannerParams
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.FastAccessRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.domain.interactors.BackupDataUseCase
import com.galnodex.datamobilex.domain.interactors.features.main.FindTemplateForOpenWhenLogInUseCase
import com.galnodex.datamobilex.domain.interactors.settings.fast_access.InsertFastAccessFunctionUseCase
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.SettingsBarcodeTemplatesViewModel
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.SettingsDashboardBlocksViewModel
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom.SettingsDashboardSetupCustomBlockViewModel
import com.galnodex.datamobilex.ui.presentation.settings.scanner.SettingsScannerViewModel
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.operations.SettingsDashboardSetupFavoriteOperationsBlockViewModel
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.quickActions.SettingsDashboardSetupQuickActionsBlockViewModel
import com.galnodex.datamobilex.common.enums.DashboardQuickActionsType
import kotlinx.coroutines.runBlocking
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import org.koin.core.parameter.parametersOf
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.repositories.settings.hotkeys.HotkeyRepository
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.presentation.settings.db.SettingsDataBaseViewModel
import com.galnodex.datamobilex.ui.presentation.settings.exchange.SettingsImportExportViewModel
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base.SettingsHotkeyListViewModel
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc.SettingsDocHotkeysViewModel
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.getBottomBarState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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
import java.io.File

/** The settings jobs as SettingsActivity and its screens' view models run them, on the real App's Koin graph. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    /**
     * No activity is launched by this rule; it only finds the Compose content of whatever activity
     * a test builds with Robolectric, and its waitUntil polls that semantics tree.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Clears the global Koin context after each test, so no instance resolved in one test is
     * resolved again from the same context in the next.
     */
    @After fun stopApp() = stopKoin()

    /**
     * A getter rather than a stored field: GlobalContext.get() is read again on every access, so
     * it always returns the context that is current at the time of use.
     */
    private val koin get() = GlobalContext.get()

    /** Opens the active profile's database as the app does at start (InitAppComponentsUseCase). */
    private fun openDatabase() =
        koin.get<AppDatabaseSource>().open(koin.get<AppProfilesManager>().getActiveProfile())

    /** The app's start as the splash runs it (database, exchange folders, default dashboard blocks), and the demo templates. */
    private fun startApp() = runBlocking {
        // Only used for its content resolver and package manager below; the application is
        // Robolectric's instance for this test.
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // A fixed ANDROID_ID is written before any provider or use case runs, so code that reads
        // the device id finds the same value in every test.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        // Each provider declared in the package is instantiated and given its own ProviderInfo, so
        // its onCreate runs with the manifest's authority. Providers whose class name starts with
        // com.google.mlkit are left out, and a null provider list skips the loop entirely.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            // asSubclass throws ClassCastException if a declared name is not a ContentProvider, so
            // a wrong manifest entry fails the test here rather than later.
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        // The listener ignores every state change. runBlocking returns only when run returns, so
        // the template insert below comes after the start steps.
        koin.get<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
            override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
        }))
        // getOrElse(emptyList()) turns a failed read of the demo data into an empty insert instead
        // of an exception.
        koin.get<TemplatesRepository>().insertList(koin.get<DemoDataRepository>().getTemplates().getOrElse(emptyList()))
    }

    /** Runs [action] and lets the main looper work until the view model sends an event that [done] accepts. */
    private fun <E : VMEvent> BaseViewModel<E>.await(action: () -> Unit, done: (E) -> Boolean): E {
        // The collector runs on Dispatchers.Main, which under Robolectric is the looper of the
        // test's own thread. Events are therefore appended only while idle() runs queued tasks.
        val events = mutableListOf<E>()
        // A fresh scope is used, not tied to the view model, so the collection must be cancelled
        // by hand once the wait is over.
        val job = eventFlow.onEach { events += it }.launchIn(CoroutineScope(Dispatchers.Main))
        // Idling before action lets the collection start first; an event sent before that would be
        // missing from the list unless the flow replays it.
        shadowOf(Looper.getMainLooper()).idle()
        action()
        // The deadline is 20 s of wall-clock time. Work the view model moves off the main thread
        // runs on real threads, so the loop sleeps 20 ms between idles to give that work time to
        // post back.
        val end = System.currentTimeMillis() + 20_000
        // The loop stops at the first collected event that done accepts, even if other events came
        // before it. For example, a Started event followed by Finished ends the wait once Finished
        // is in the list.
        while (events.none(done) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        job.cancel()
        // Returns the first matching event, not the last. On timeout, the error lists every event
        // that did arrive.
        return events.firstOrNull(done) ?: error("no such event among $events")
    }

    /** A category's rows know it as their parent once setParents has run (the sounds sheet takes its title from it). */
    @Test
    fun setParentsMakesTheCategoryTheParentOfItsRows() {
        val row = SettingsItem.CategoryItem(id = "sounds", title = "Sounds")
        val category = SettingsItem.Category(id = "scanner", title = "Scanner", subItems = listOf(row))
        // setParents has to be called explicitly; building the Category with subItems alone is not
        // what is checked here.
        category.setParents()
        // assertSame checks identity, not equality, so the row must point at this exact Category
        // instance.
        assertSame(category, row.parentItem)
    }

    @Test
    fun settingsActivityOpensACategoryAndBackReturnsToTheList() {
        // Only the database is opened here, without InitApplicationUseCase, and the providers are
        // created below by the same steps startApp uses.
        openDatabase()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        // setup() takes the activity through create, start and resume, so its Compose content is
        // set before the waits below.
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // onAllNodes(...).fetchSemanticsNodes() returns an empty list instead of failing, which
        // lets waitUntil poll until the list screen has drawn "General".
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("General")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("General").performClick()
        // "Terminal name" is expected only on the General category's screen, so its appearance
        // shows the click opened the category.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Terminal name")).fetchSemanticsNodes().isNotEmpty() }

        // Back goes through the dispatcher, so any callback the screen registered runs first. Only
        // if none handles it does the activity finish.
        activity.onBackPressedDispatcher.onBackPressed()
        // "Keys" is looked for as an entry of the top list, so its return shows the category was
        // closed.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Keys")).fetchSemanticsNodes().isNotEmpty() }
        // A finishing activity would mean back closed SettingsActivity rather than returning from
        // the category.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun digitsTypedOneByOneInANumberSheetStayInTheirOrder() {
        // The int sheet of a number setting (EditValueBottomSheet) keeps the corrector's result as the field's value, and
        // the next key goes in at that value's cursor; the sheet opens on "0", all of it selected
        val corrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE)
        // TextRange(0, 1) selects the whole "0", so the first key replaces it instead of being
        // added to it.
        var field = TextFieldValue("0", TextRange(0, 1))
        for (key in listOf("1", "2")) {
            // Trace: for "1", "0" with range 0..1 replaced becomes "1" and the cursor goes to 1.
            // For "2", the selection is read from the corrector's result; a cursor at 1 gives
            // "12", while one moved back to 0 would give "21".
            val typed = field.text.replaceRange(field.selection.min, field.selection.max, key)
            // The cursor is placed right after the inserted key (selection start plus the key's
            // length) before the value is corrected.
            field = corrector.correct(TextFieldValue(typed, TextRange(field.selection.min + key.length)))
        }
        assertEquals("12", field.text)
    }

    @Test
    fun aKeyBoundOnceIsRefusedInItsOwnLocationOnly() {
        openDatabase()
        val main = koin.get<SettingsHotkeyListViewModel>()
        val doc = koin.get<SettingsDocHotkeysViewModel>()
        // Key code A is bound in the main location and C in the document location, so each list
        // below can be checked against a key bound elsewhere.
        main.saveHotkey(Hotkey(KeyEvent.KEYCODE_A, HotkeyAction.OPEN_OPERATION_PRINT, 'a'))
        doc.saveHotkey(Hotkey(KeyEvent.KEYCODE_C, HotkeyAction.DOC_PRINT, 'c'))

        // Read after both saves. The list holds the location's own bound key A, not C from the
        // other location, and DPAD_UP without any binding; ENTER is not in it.
        val mainForbidden = main.getForbiddenKeycodes()
        assertTrue(KeyEvent.KEYCODE_A in mainForbidden)
        assertFalse(KeyEvent.KEYCODE_C in mainForbidden)
        assertTrue(KeyEvent.KEYCODE_DPAD_UP in mainForbidden)
        assertFalse(KeyEvent.KEYCODE_ENTER in mainForbidden)
        // The document model offers its list as a property, while the main model computes its list
        // through a call.
        assertTrue(KeyEvent.KEYCODE_C in doc.forbiddenKeycodes)
        assertFalse(KeyEvent.KEYCODE_A in doc.forbiddenKeycodes)
        // a saved hotkey is found by its key code
        assertEquals(HotkeyAction.DOC_PRINT, koin.get<HotkeyRepository>().getByKeycode(KeyEvent.KEYCODE_C)?.action)

        // the editor: a new hotkey on a bound key is an error; the hotkey's own key stays allowed when it is edited
        val resources = koin.get<ResourcesProvider>()
        // A null current hotkey stands for a new one. Key code A is in mainForbidden, so the
        // bottom bar state is ERROR whatever action is chosen.
        assertEquals(BottomSheetDataState.ERROR,
            getBottomBarState(resources, null, KeyEvent.KEYCODE_A, HotkeyAction.OPEN_OPERATION_SCANNER, mainForbidden).state)
        // Passed as the hotkey being edited. Its own key A is then accepted even though it is in
        // mainForbidden.
        val bound = Hotkey(KeyEvent.KEYCODE_A, HotkeyAction.OPEN_OPERATION_PRINT)
        assertEquals(BottomSheetDataState.SUCCESS,
            getBottomBarState(resources, bound, KeyEvent.KEYCODE_A, HotkeyAction.OPEN_OPERATION_PRINT, mainForbidden).state)
    }

    @Test
    fun databaseIsExportedAndTheRestoreBringsTheExportedDataBack() {
        openDatabase()
        val templates = koin.get<BarcodeTemplatesManager>()
        val model = koin.get<SettingsDataBaseViewModel>()
        // Saved before the export, so "Kept" must come back after the restore.
        templates.save(BarcodeTemplate(name = "Kept", templateType = BarcodeTemplateType.ART, totalLength = 13))
        // initFileOutPath has to run first; it answers with the folder that exportDatabase writes
        // into. The cast cannot fail because await only returns Path events here.
        val folder = model.await({ model.initFileOutPath() }) { it is SettingsDataBaseViewModel.Event.Path }
            .let { (it as SettingsDataBaseViewModel.Event.Path).fileOutPath }
        model.await({ model.exportDatabase() }) { it is SettingsDataBaseViewModel.Event.Export.Success }
        // The path of the currently open database file, read through the same source that opened
        // it.
        val open = File(koin.get<AppDatabaseSource>().activeDatabase().activeConnection().path)
        // Equal sizes stand for a byte copy of the open database; the copy must be named dmx.db in
        // the answered folder.
        assertEquals(open.length(), File(folder, "dmx.db").length())

        // the restore backs the data up first (into Downloads), then puts the exported database in place of the open one
        templates.save(BarcodeTemplate(name = "Added later", templateType = BarcodeTemplateType.ART, totalLength = 8))
        model.await({ model.importDatabase() }) { it is SettingsDataBaseViewModel.Event.Import.Success }
        // Compared as a set, so only which template names remain matters, not their order.
        assertEquals(setOf("Kept"), templates.getAll().map { it.name }.toSet())
    }

    @Test
    fun aBackupAnswersWithTheCopySavedInDownloads() {
        openDatabase()
        // not the cache zip, which the backup deletes once it is saved
        val path = (runBlocking { koin.get<BackupDataUseCase>().run(UseCase.None) } as Either.Right).b
        // The answered file's folder must equal the path of the Downloads content URI.
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI.path, File(path).parent)
    }

    @Test
    fun aFastAccessFunctionIsRenamedUnderItsOwnFunctionButNoOtherTakesIt() {
        openDatabase()
        // Each insert runs the use case to completion and returns its Either, so the result of
        // each case can be checked.
        val insert = { entity: FastAccessEntity -> runBlocking { koin.get<InsertFastAccessFunctionUseCase>().run(InsertFastAccessFunctionUseCase.Params(entity)) } }
        insert(FastAccessEntity(name = "Stock check", function = "stock"))
        // single fails on zero or several rows with function "stock". The stored row, carrying
        // whatever id the repository gave it, is used for the rename.
        val stored = koin.get<FastAccessRepository>().getAll().single { it.function == "stock" }
        // A copy of the stored row keeps its identity and changes only the name, so this counts as
        // a rename of the same function.
        assertTrue(insert(stored.copy(name = "Stock")) is Either.Right)
        assertEquals("Stock", koin.get<FastAccessRepository>().getAll().single { it.function == "stock" }.name)
        // A new entity claiming a function already taken is refused with a Left, and no second
        // "stock" row is added.
        assertTrue(insert(FastAccessEntity(name = "Stock 2", function = "stock")) is Either.Left)
    }

    @Test
    fun settingsExportedToTheExchangeFolderAreImportedBack() {
        openDatabase()
        val settings = koin.get<SettingsManager>()
        val model = koin.get<SettingsImportExportViewModel>()
        // loadSettings answers with the local exchange folder; the out and in paths below are
        // built under it.
        val folder = model.await({ model.loadSettings() }) { it is SettingsImportExportViewModel.Event.Settings }
            .let { (it as SettingsImportExportViewModel.Event.Settings).localPath }
        // Changed before the export, so the exported JSON has to carry this name.
        settings.saveGeneral(settings.general().apply { terminalName = "TSD-EXPORT" })
        model.await({ model.exportSettings(AppSettingsExchangeType.BY_SETTINGS) }) {
            it is SettingsImportExportViewModel.Event.ImportExport.Export.Success
        }
        // The export is expected at out/others/dmsettings.json under the answered folder.
        val exported = File(folder, "out/others/dmsettings.json")
        assertTrue(exported.readText().contains("TSD-EXPORT"))

        // nothing to import yet: the in folder is empty
        model.await({ model.importSettings(AppSettingsExchangeType.BY_SETTINGS) }) {
            it is SettingsImportExportViewModel.Event.ImportExport.Import.Error
        }
        // The in folder's parents may not exist yet, so mkdirs runs before copyTo writes the
        // exported file there.
        exported.copyTo(File(folder, "in/others/dmsettings.json").apply { parentFile!!.mkdirs() })
        // Changed after the export, so only a real import can bring "TSD-EXPORT" back.
        settings.saveGeneral(settings.general().apply { terminalName = "changed" })
        model.await({ model.importSettings(AppSettingsExchangeType.BY_SETTINGS) }) {
            it is SettingsImportExportViewModel.Event.ImportExport.Import.Success
        }
        assertEquals("TSD-EXPORT", settings.general().terminalName)
    }

    @Test
    fun dashboardBlocksAreHiddenAndMovedAndTurningTheDashboardOffMovesTheStartScreen() {
        startApp()
        val settings = koin.get<SettingsManager>()
        val model = koin.get<SettingsDashboardBlocksViewModel>()
        // After startApp the default blocks load in this order: documents, favourite operations,
        // quick actions.
        val loaded = model.await({ model.initialize() }) { it is SettingsDashboardBlocksViewModel.Event.LoadBlocks.Finished }
            .let { (it as SettingsDashboardBlocksViewModel.Event.LoadBlocks.Finished).blocks }
        assertEquals(listOf(DashboardBlockCategory.DOCS, DashboardBlockCategory.FAVORITE_OPERATIONS, DashboardBlockCategory.QUICK_ACTIONS),
            loaded.map { it.category })

        // hide the operations block: the list reloads with it inactive
        val hidden = model.await({ model.changeBlockActivity(false, loaded[1]) }) { it is SettingsDashboardBlocksViewModel.Event.LoadBlocks.Finished }
            .let { (it as SettingsDashboardBlocksViewModel.Event.LoadBlocks.Finished).blocks }
        assertFalse(hidden.first { it.category == DashboardBlockCategory.FAVORITE_OPERATIONS }.isActive)
        // the documents block moved to the end, as a drag would leave it
        model.await({ model.changeItemPosition(0, 2) }) { it is SettingsDashboardBlocksViewModel.Event.ChangePosition.Finished }
        val moved = model.await({ model.initialize() }) { it is SettingsDashboardBlocksViewModel.Event.LoadBlocks.Finished }
            .let { (it as SettingsDashboardBlocksViewModel.Event.LoadBlocks.Finished).blocks }
        assertEquals(DashboardBlockCategory.DOCS, moved.last().category)

        // the dashboard is the start screen: turned off, the documents become the start screen
        assertEquals(OpenOnRunAppForms.DASHBOARD_FORM, settings.docs().formOpeningOnRunApp)
        // The event is compared with ==, so only the one carrying false ends the wait, not an
        // earlier change.
        model.await({ model.changeEnabledDashboard(false) }) { it == SettingsDashboardBlocksViewModel.Event.EnabledDashboardChanged(false) }
        assertFalse(settings.dashboard().useDashboard)
        assertEquals(OpenOnRunAppForms.DOCS_FORM, settings.docs().formOpeningOnRunApp)
        // turned on again, the start screen stays where it is
        model.await({ model.changeEnabledDashboard(true) }) { it == SettingsDashboardBlocksViewModel.Event.EnabledDashboardChanged(true) }
        // Turning the dashboard back on leaves formOpeningOnRunApp as it was; it does not return
        // to DASHBOARD_FORM.
        assertEquals(OpenOnRunAppForms.DOCS_FORM, settings.docs().formOpeningOnRunApp)
    }

    @Test
    fun aDocumentsBlockWidgetIsDeletedAndAddedBackAtTheEnd() {
        startApp()
        val blocks = koin.get<SettingsDashboardBlocksViewModel>()
        val docsBlock = blocks.await({ blocks.initialize() }) { it is SettingsDashboardBlocksViewModel.Event.LoadBlocks.Finished }
            .let { (it as SettingsDashboardBlocksViewModel.Event.LoadBlocks.Finished).blocks }.first { it.category == DashboardBlockCategory.DOCS }
        // The view model is built for this block's id, so all its loads and changes apply to the
        // documents block only.
        val model = koin.get<SettingsDashboardSetupCustomBlockViewModel> { parametersOf(docsBlock.id) }
        // The same predicate serves every action below, because delete and add both answer with a
        // fresh LoadBlock.Finished.
        val load: (E: SettingsDashboardSetupCustomBlockViewModel.Event) -> Boolean = { it is SettingsDashboardSetupCustomBlockViewModel.Event.LoadBlock.Finished }
        val full = model.await({ model.loadData() }, load) as SettingsDashboardSetupCustomBlockViewModel.Event.LoadBlock.Finished
        assertEquals(listOf(DashboardWidgetType.NEW_DOCS, DashboardWidgetType.LAST_DOCS, DashboardWidgetType.PINNED_DOCS), full.widgets!!.map { it.type })
        // the default blocks' limits come back as saved (no limit reads as 0)
        assertEquals(listOf(10, 10, 0), full.widgets!!.map { (it.params as DashboardWidgetParams.Docs).limit })
        // With all three document widget types present, no more can be added.
        assertFalse(full.isCanAddWidget)

        // deleted: it may be added again, and only it
        val deleted = model.await({ model.deleteWidget(full.widgets!![1]) }, load) as SettingsDashboardSetupCustomBlockViewModel.Event.LoadBlock.Finished
        assertEquals(listOf(DashboardWidgetType.NEW_DOCS, DashboardWidgetType.PINNED_DOCS), deleted.widgets!!.map { it.type })
        // allowedWidgets holds only the types missing from the block, here the one just deleted.
        assertEquals(listOf(DashboardWidgetType.LAST_DOCS), deleted.allowedWidgets)
        assertTrue(deleted.isCanAddWidget)
        // The re-added widget goes at the end, after PINNED_DOCS, not back into its old place.
        val added = model.await({ model.addWidget(DashboardWidgetType.LAST_DOCS) }, load) as SettingsDashboardSetupCustomBlockViewModel.Event.LoadBlock.Finished
        assertEquals(listOf(DashboardWidgetType.NEW_DOCS, DashboardWidgetType.PINNED_DOCS, DashboardWidgetType.LAST_DOCS), added.widgets!!.map { it.type })
        assertFalse(added.isCanAddWidget)
    }

    @Test
    fun theStartTemplateIsFoundAtTheNextStartOnlyWhileItExists() {
        startApp()
        val settings = koin.get<SettingsManager>()
        // userId null is passed to read the templates; a Left would fail the cast.
        val templates = (koin.get<TemplatesRepository>().getTemplates(userId = null) as Either.Right).b
        // Only a template that may be created on the device is chosen as the start template.
        val chosen = templates.first { it.isAllowCreateOnDevice }
        // Both the start form and the template id are saved together in the docs settings.
        settings.saveDocs(settings.docs().apply { formOpeningOnRunApp = OpenOnRunAppForms.TEMPLATE_FORM; openTemplateOnLoginId = chosen.id })

        val find = koin.get<FindTemplateForOpenWhenLogInUseCase>()
        // The id is read back from the saved settings, so this also checks it was stored; !! fails
        // if it is null.
        val found = runBlocking { find.run(FindTemplateForOpenWhenLogInUseCase.Params(settings.docs().openTemplateOnLoginId!!, null)) }
        assertEquals(chosen.name, (found as Either.Right).b.name)
        // An id that matches no template gives a Left with TemplateNotFound rather than a Right.
        val gone = runBlocking { find.run(FindTemplateForOpenWhenLogInUseCase.Params("no-such-template", null)) }
        assertEquals(Failure.MainFailure.TemplateNotFound, (gone as Either.Left).a)
    }

    @Test
    fun scannerPropertiesAreSavedForTheVendorAndShownAgain() {
        openDatabase()
        val settings = koin.get<SettingsManager>()
        // The vendor is saved in the device settings, and the provider below is initialised with
        // the same vendor.
        settings.saveDevice(settings.device().apply { barcodeScanner = ScannerProvider.ScannerVendor.HONEYWELL })
        val provider = koin.get<ScannerProvider>()
        provider.init(ApplicationProvider.getApplicationContext(), ScannerProvider.ScannerVendor.HONEYWELL, ScannerParams(false, 0, false, 0, null))
        // A precondition: the scanner must expose settings, or there would be no properties to
        // load.
        assertTrue(provider.get().hasSettings())

        val model = koin.get<SettingsScannerViewModel>()
        val properties = model.await({ model.loadSettings() }) { it is SettingsScannerViewModel.Event.SettingsLoaded }
            .let { (it as SettingsScannerViewModel.Event.SettingsLoaded).settings }
        // The first boolean property is picked as the one whose value the test flips.
        val switch = properties.filterIsInstance<AvailableBarcodeScannerProperty.ScannerBooleanProperty>().first()
        // Flipping the current value makes the save observable whatever the scanner's default is.
        val turned = !(switch.property.value as Boolean)
        // The property is changed in place inside the list that is then passed to save.
        switch.property.value = turned
        // Exit is the event save sends when it is done.
        model.await({ model.save(properties) }) { it is SettingsScannerViewModel.Event.Exit }
        // The saved list is matched by key; !! fails if nothing was saved.
        assertEquals(turned, settings.barcodeScanner()!!.first { it.key == switch.property.key }.value)

        // opened again: the saved value stands over the scanner's own
        val again = koin.get<SettingsScannerViewModel>()
        val shown = again.await({ again.loadSettings() }) { it is SettingsScannerViewModel.Event.SettingsLoaded }
            .let { (it as SettingsScannerViewModel.Event.SettingsLoaded).settings }
        assertEquals(turned, shown.first { it.property.key == switch.property.key }.property.value)
    }

    @Test
    fun barcodeTemplatesAreUnloadedToTheOutFolderAndAllRemoved() {
        startApp()
        val templates = koin.get<BarcodeTemplatesManager>()
        // Two templates are added to the two that startApp leaves, so the unload has four lines to
        // write.
        templates.save(BarcodeTemplate(name = "Weight EAN", templateType = BarcodeTemplateType.ART, totalLength = 13))
        templates.save(BarcodeTemplate(name = "Piece code", templateType = BarcodeTemplateType.ART, totalLength = 12))
        val model = koin.get<SettingsBarcodeTemplatesViewModel>()
        model.await({ model.unloadBarcodeTemplates() }) { it is SettingsBarcodeTemplatesViewModel.Event.UnloadedAllBarcodeTemplates }
        // The unload is looked for by name pattern in the out folder: "BCTemplates_", 8 digits,
        // "_", 6 digits, ".dm". single fails if there is none or more than one.
        val file = File(koin.get<LocalStorageRepository>().outPath()).listFiles()!!.single { it.name.matches(Regex("BCTemplates_\\d{8}_\\d{6}\\.dm")) }
        // Read in the encoding set for the accounting unload, the same setting the unload is
        // written with.
        val lines = file.readLines(charset(koin.get<SettingsManager>().exchange().accounting.encodingUnload.code))
        // the count header (templates + 1), the load-with-clear code, a line per template (the two defaults among them)
        val all = templates.getAll()
        // A leading U+FEFF byte order mark, if written, is stripped before comparing. For example,
        // 4 templates give a first line of "5" and then "-".
        assertEquals(listOf("${all.size + 1}", "-"), lines.take(2).map { it.removePrefix("\uFEFF") })
        // Every line after the two header lines is one template, so their count equals the
        // template count.
        assertEquals(all.size, lines.drop(2).size)
        // Fields are separated by ';', so the template's name must appear as a whole field.
        assertTrue(lines.any { ";Piece code;" in it })

        // Deletes every template, the two defaults included.
        model.await({ model.deleteAllBarcodeTemplates() }) { it is SettingsBarcodeTemplatesViewModel.Event.DeletedAllBarcodeTemplates }
        assertTrue(templates.getAll().isEmpty())
    }

    @Test
    fun aFavouriteOperationHiddenIsSentAsNewRowsAndStaysHidden() {
        startApp()
        val model = koin.get<SettingsDashboardSetupFavoriteOperationsBlockViewModel>()
        val loaded: (SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event) -> Boolean = { it is SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event.ElementsLoaded }
        val rows = (model.await({ model.initialize() }, loaded) as SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event.ElementsLoaded).widgetElements
        // The first row is expected visible by default, so hiding it is a real change.
        val first = rows.first()
        assertTrue(first.isVisible)
        // The visibility change answers with a fresh ElementsLoaded carrying the rows.
        val after = (model.await({ model.changeItemVisibility(first, false) }, loaded) as SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event.ElementsLoaded).widgetElements
        // new rows, not the ones the screen shows (changed in place), so the screen redraws the switch
        assertFalse(after.first { it.type == first.type }.isVisible)
        // Identity check: no returned row may be the object passed in.
        assertTrue(after.none { it === first })
        // A newly resolved view model reads the stored rows, so the hidden state has to have been
        // saved.
        val again = koin.get<SettingsDashboardSetupFavoriteOperationsBlockViewModel>()
        val stored = (again.await({ again.initialize() }, loaded) as SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event.ElementsLoaded).widgetElements
        assertFalse(stored.first { it.type == first.type }.isVisible)
    }

    @Test
    fun theLoadDataQuickActionIsHiddenAndStaysHidden() {
        startApp()
        val model = koin.get<SettingsDashboardSetupQuickActionsBlockViewModel>()
        val loaded: (SettingsDashboardSetupQuickActionsBlockViewModel.Event) -> Boolean = { it is SettingsDashboardSetupQuickActionsBlockViewModel.Event.ElementsLoaded }
        val rows = (model.await({ model.initialize() }, loaded) as SettingsDashboardSetupQuickActionsBlockViewModel.Event.ElementsLoaded).widgetElements
        // After startApp the quick actions block has only the LOAD_DATA row.
        assertEquals(listOf(DashboardQuickActionsType.LOAD_DATA), rows.map { it.type })
        model.await({ model.changeItemVisibility(rows.single(), false) }, loaded)
        // A newly resolved view model reads the stored rows, so the hidden state has to have been
        // saved.
        val again = koin.get<SettingsDashboardSetupQuickActionsBlockViewModel>()
        val stored = (again.await({ again.initialize() }, loaded) as SettingsDashboardSetupQuickActionsBlockViewModel.Event.ElementsLoaded).widgetElements
        assertFalse(stored.single().isVisible)
    }
}
