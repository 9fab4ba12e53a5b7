package com.galnodex.datamobilex.ui.presentation.doc.main

import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.toBarcodeEntity
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertLogUseCase
import com.galnodex.datamobilex.core.manager.ScanManager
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
import com.galnodex.datamobilex.domain.interactors.SignInUseCase
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A document opened in DocActivity as the Templates screen opens it: scans dispatched to its steps, rows committed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
// the app's database outlives a test here: the scan test goes first, the unload (which finishes the document) last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class DocActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stopApp() = stopKoin()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    // the demo Receipt document: a SELECT task of three phone variants, one serial number each
    private val receipt = "d82-09a1d51e-4bf9-11ee-84b3-0492265ba64a"
    private val blackPhone = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7c-e8be-11ed-92a7-7085c2cd8e57"
    private val whitePhone = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7e-e8be-11ed-92a7-7085c2cd8e57"

    @Test
    fun scanOfATaskItemAndItsSerialCommitsARowAndTheNextScanAsksAboutTheTask() {
        signIn()
        val activity = Robolectric.buildActivity(DocActivity::class.java, Intent(app, DocActivity::class.java).putExtra(DocActivity.DOC_ID_ARG, receipt)).setup()
        await("the article step") { shown(hasText(app.getString(R.string.demo_data_art_name_char_smartphone_1), substring = true)) }

        // an unknown barcode: nothing is written
        scan("4600000000000")
        await("not found") { shown(hasText(app.getString(R.string.error_art_not_found), substring = true)) }
        // the task item goes on to its serial number step; the serial commits the row
        scan("2000000000002")
        // the step is loaded once it shows the card's fast operations (a serial scanned while it loads can be written without it)
        await("the serial number step") { shown(hasText(app.getString(R.string.action_accept))) && shown(hasText(app.getString(R.string.title_menu_print_tickets))) && !koin<ScanManager>().isScannerLocked() }
        scan("1808128")
        await("the row") { qtyInLog(blackPhone, "1808128") == 1f }

        // the same item with another serial: its task is done, so the task-exceed question comes and "No" writes nothing
        await("back on the article step") { shown(hasText(app.getString(R.string.demo_data_art_name_char_smartphone_2), substring = true)) && !koin<ScanManager>().isScannerLocked() }
        scan("2000000000002")
        await("the serial number step") { shown(hasText(app.getString(R.string.action_accept))) && shown(hasText(app.getString(R.string.title_menu_print_tickets))) && !koin<ScanManager>().isScannerLocked() }
        scan("1808130")
        tap(hasText(app.getString(R.string.action_no)))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(1, koin<DocDetailsRepository>().getLogsByDocOutId(receipt, OperationType.SELECT).getOrElse(emptyList()).size)
        activity.pause().stop().destroy()
    }

    @Test
    fun theMenuPinsCancelsTheLastRowAndUnloadsTheDocumentInDemoMode() {
        signIn()
        val doc = (koin<DocsRepository>().getByOutId(receipt) as Either.Right).b
        listOf(whitePhone to "1808256").forEach { (artId, sn) ->
            val phone = (koin<ArtsRepository>().getArtById(artId) as Either.Right).b
            val row = koin<DocDetailInsertLogUseCase>().execute(DocDetailInsertLogUseCase.Params(doc, DocDetails(art = phone, qty = 1f, operationType = OperationType.SELECT).apply { this.sn = sn }))
            assertTrue(row.toString(), row.isRight)
        }
        val activity = Robolectric.buildActivity(DocActivity::class.java, Intent(app, DocActivity::class.java).putExtra(DocActivity.DOC_ID_ARG, receipt)).setup()

        // the pin in the menu's title pins the document
        tap(hasContentDescription(app.getString(R.string.action_menu_doc_detail_open_menu)))
        tap(hasContentDescription(app.getString(R.string.action_doc_pin)))
        await("pinned") { (koin<DocsRepository>().getByOutId(receipt) as Either.Right).b.isPinned }

        // cancel row, confirmed: the row goes
        tapInMenu(hasText(app.getString(R.string.action_doc_cancel_row)))
        tap(hasText(app.getString(R.string.action_yes)))
        await("the row cancelled") { qtyInLog(whitePhone, "1808256") == 0f }

        // unload in demo mode: the incomplete task is asked about; "yes" marks the document unloaded (and unpinned) and closes it
        tapInMenu(hasText(app.getString(R.string.action_doc_unload)))
        tap(hasText(app.getString(R.string.action_yes)))
        await("unloaded") { (koin<DocsRepository>().getByOutId(receipt) as Either.Right).b.isFinished && activity.get().isFinishing }
        assertFalse((koin<DocsRepository>().getByOutId(receipt) as Either.Right).b.isPinned)
        activity.pause().stop().destroy()
    }

    private fun qtyInLog(artId: String, sn: String) =
        koin<DocDetailsRepository>().getLogsByDocOutId(receipt, OperationType.SELECT).getOrElse(emptyList())
            .filter { it.artId == artId && it.sn == sn }.sumOf { it.qty.toDouble() }.toFloat()

    /** The broadcast of the vendor-neutral scanner (common/terminals/vendors/Universal), as a terminal sends it. */
    private fun scan(code: String) {
        app.sendBroadcast(Intent("com.galnodex.barcode.SCANNED").putExtra("Data", code).putExtra("Type", "EAN"))
        shadowOf(Looper.getMainLooper()).idle()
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
            // the start fills the demo data itself once its pictures are at hand; what it left out goes in here
            if (koin<DocsRepository>().getByOutId(receipt) is Either.Left) {
                val arts = demo.getArts().getOrElse(emptyList())
                koin<ArtsRepository>().insertList(arts)
                koin<BarcodesRepository>().insertList(arts.flatMap { a -> a.barcodes.map { it.toBarcodeEntity() } })
                koin<UnitsRepository>().insertList(demo.getUnit().getOrElse(emptyList()))
                koin<SnTypesRepository>().insertList(demo.getSnTypes().getOrElse(emptyList()))
                koin<WarehousesRepository>().insertList(demo.getWarehouses().getOrElse(emptyList()))
                koin<TemplatesRepository>().insertList(demo.getTemplates().getOrElse(emptyList()))
                koin<DocsRepository>().insertList(demo.getDocs().getOrElse(emptyList()))
                koin<DocDetailsRepository>().addTaskList(demo.getDocTasks().getOrElse(emptyList()))
            }
            val user = koin<UsersRepository>().getUsers().getOrElse(emptyList()).first()
            koin<SignInUseCase>().run(SignInUseCase.Params(user.userName))
        }
    }

    private fun shown(m: SemanticsMatcher) = compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()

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
        await(m.description) { shown(m) }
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
            val isShown = shown(m)
            if (!isShown && polls++ % 20 == 0) when {
                shown(openSheet) -> compose.onAllNodes(openSheet)[0].performSemanticsAction(SemanticsActions.Dismiss)
                shown(menu) -> compose.onAllNodes(menu)[0].performClick()
            }
            isShown
        }
        compose.onAllNodes(m)[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
