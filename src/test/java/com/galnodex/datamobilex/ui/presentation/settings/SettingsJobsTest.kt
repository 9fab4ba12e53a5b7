package com.galnodex.datamobilex.ui.presentation.settings

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.HotkeyAction
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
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

    @get:Rule val compose = createEmptyComposeRule()

    @After fun stopApp() = stopKoin()

    private val koin get() = GlobalContext.get()

    /** Opens the active profile's database as the app does at start (InitAppComponentsUseCase). */
    private fun openDatabase() =
        koin.get<AppDatabaseSource>().open(koin.get<AppProfilesManager>().getActiveProfile())

    /** Runs [action] and lets the main looper work until the view model sends an event that [done] accepts. */
    private fun <E : VMEvent> BaseViewModel<E>.await(action: () -> Unit, done: (E) -> Boolean): E {
        val events = mutableListOf<E>()
        val job = eventFlow.onEach { events += it }.launchIn(CoroutineScope(Dispatchers.Main))
        shadowOf(Looper.getMainLooper()).idle()
        action()
        val end = System.currentTimeMillis() + 20_000
        while (events.none(done) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        job.cancel()
        return events.firstOrNull(done) ?: error("no such event among $events")
    }

    @Test
    fun settingsActivityOpensACategoryAndBackReturnsToTheList() {
        openDatabase()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("General")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("General").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Terminal name")).fetchSemanticsNodes().isNotEmpty() }

        activity.onBackPressedDispatcher.onBackPressed()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Keys")).fetchSemanticsNodes().isNotEmpty() }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aKeyBoundOnceIsRefusedInItsOwnLocationOnly() {
        openDatabase()
        val main = koin.get<SettingsHotkeyListViewModel>()
        val doc = koin.get<SettingsDocHotkeysViewModel>()
        main.saveHotkey(Hotkey(KeyEvent.KEYCODE_A, HotkeyAction.OPEN_OPERATION_PRINT, 'a'))
        doc.saveHotkey(Hotkey(KeyEvent.KEYCODE_C, HotkeyAction.DOC_PRINT, 'c'))

        val mainForbidden = main.getForbiddenKeycodes()
        assertTrue(KeyEvent.KEYCODE_A in mainForbidden)
        assertFalse(KeyEvent.KEYCODE_C in mainForbidden)
        assertTrue(KeyEvent.KEYCODE_DPAD_UP in mainForbidden)
        assertFalse(KeyEvent.KEYCODE_ENTER in mainForbidden)
        assertTrue(KeyEvent.KEYCODE_C in doc.forbiddenKeycodes)
        assertFalse(KeyEvent.KEYCODE_A in doc.forbiddenKeycodes)

        // the editor: a new hotkey on a bound key is an error; the hotkey's own key stays allowed when it is edited
        val resources = koin.get<ResourcesProvider>()
        assertEquals(BottomSheetDataState.ERROR,
            getBottomBarState(resources, null, KeyEvent.KEYCODE_A, HotkeyAction.OPEN_OPERATION_SCANNER, mainForbidden).state)
        val bound = Hotkey(KeyEvent.KEYCODE_A, HotkeyAction.OPEN_OPERATION_PRINT)
        assertEquals(BottomSheetDataState.SUCCESS,
            getBottomBarState(resources, bound, KeyEvent.KEYCODE_A, HotkeyAction.OPEN_OPERATION_PRINT, mainForbidden).state)
    }

    @Test
    fun databaseIsExportedAndTheRestoreStopsWhenItsBackupFails() {
        openDatabase()
        val templates = koin.get<BarcodeTemplatesManager>()
        val model = koin.get<SettingsDataBaseViewModel>()
        templates.save(BarcodeTemplate(name = "Kept", templateType = BarcodeTemplateType.ART, totalLength = 13))
        val folder = model.await({ model.initFileOutPath() }) { it is SettingsDataBaseViewModel.Event.Path }
            .let { (it as SettingsDataBaseViewModel.Event.Path).fileOutPath }
        model.await({ model.exportDatabase() }) { it is SettingsDataBaseViewModel.Event.Export.Success }
        val open = File(koin.get<AppDatabaseSource>().activeDatabase().activeConnection().path)
        assertEquals(open.length(), File(folder, "dmx.db").length())

        // the restore backs the data up first, into Downloads through MediaStore, which Robolectric lacks: the backup
        // fails, and the restore stops there and leaves the database as it was
        templates.save(BarcodeTemplate(name = "Added later", templateType = BarcodeTemplateType.ART, totalLength = 8))
        model.await({ model.importDatabase() }) { it is SettingsDataBaseViewModel.Event.Import.Error }
        assertEquals(setOf("Kept", "Added later"), templates.getAll().map { it.name }.toSet())
    }

    @Test
    fun settingsExportedToTheExchangeFolderAreImportedBack() {
        openDatabase()
        val settings = koin.get<SettingsManager>()
        val model = koin.get<SettingsImportExportViewModel>()
        val folder = model.await({ model.loadSettings() }) { it is SettingsImportExportViewModel.Event.Settings }
            .let { (it as SettingsImportExportViewModel.Event.Settings).localPath }
        settings.saveGeneral(settings.general().apply { terminalName = "TSD-EXPORT" })
        model.await({ model.exportSettings(AppSettingsExchangeType.BY_SETTINGS) }) {
            it is SettingsImportExportViewModel.Event.ImportExport.Export.Success
        }
        val exported = File(folder, "out/others/dmsettings.json")
        assertTrue(exported.readText().contains("TSD-EXPORT"))

        // nothing to import yet: the in folder is empty
        model.await({ model.importSettings(AppSettingsExchangeType.BY_SETTINGS) }) {
            it is SettingsImportExportViewModel.Event.ImportExport.Import.Error
        }
        exported.copyTo(File(folder, "in/others/dmsettings.json").apply { parentFile!!.mkdirs() })
        settings.saveGeneral(settings.general().apply { terminalName = "changed" })
        model.await({ model.importSettings(AppSettingsExchangeType.BY_SETTINGS) }) {
            it is SettingsImportExportViewModel.Event.ImportExport.Import.Success
        }
        assertEquals("TSD-EXPORT", settings.general().terminalName)
    }
}
