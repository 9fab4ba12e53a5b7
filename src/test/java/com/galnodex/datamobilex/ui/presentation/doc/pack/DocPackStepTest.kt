package com.galnodex.datamobilex.ui.presentation.doc.pack

import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.extensions.toBarcodeEntity
import com.galnodex.datamobilex.common.obj.ArtMark
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.data.db.ArtMarksRepository
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.domain.entities.LogEntity
import com.galnodex.datamobilex.domain.interactors.SignInUseCase
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.datamobilex.ui.presentation.doc.main.DocActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The pack step of a box-mode document as DocActivity joins it: a box is required, and the rows after it go into it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DocPackStepTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stopApp() = stopKoin()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    // GS1 DataMatrix marking codes of the demo milk (GTIN 02000000066745): AI 01, 21, GS, 93
    private fun km(serial: String) = "010200000006674521$serial\u001D93Ab${serial.takeLast(2)}"

    @Test
    fun packStepWantsABoxAndTheRowsAfterItGoIntoThatBox() {
        val doc = "d82-09a1d521-4bf9-11ee-84b3-0492265ba64a" // demo "Packing of marked goods", box mode
        open(doc)
        await("the pack step") { shown(hasText(app.getString(R.string.action_pack_generate), substring = true)) }

        // no box yet: Accept is refused and the step stays
        tap(hasText(app.getString(R.string.action_accept)))
        await("enter the pack") { shown(hasText(app.getString(R.string.error_doc_pack_enter_value), substring = true)) }
        // a box scanned: the article step; a marked item goes into that box
        scan("BOX-0001")
        await("the article step") { !shown(hasText(app.getString(R.string.action_pack_generate), substring = true)) }
        scan(km("Ouks33"))
        tap(hasText(app.getString(R.string.action_accept)))
        await("the row") { logs(doc).size == 1 }
        assertEquals("BOX-0001", logs(doc).single().let { it.box.ifEmpty { it.pack } })
    }

    /** A pack of the task scanned under selective check opens the check screen: its route hands that screen the scan info it needs. */
    @Test
    fun selectiveCheckRouteCarriesTheScanInfo() {
        val scanInfo = com.galnodex.datamobilex.domain.entities.ScanInfo(isUplScanned = true)
        val bundle = com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations.Document.Pack.SelectiveCheck.data(scanInfo).bundle
        org.junit.Assert.assertSame(scanInfo, bundle?.getParcelable<com.galnodex.datamobilex.domain.entities.ScanInfo>(com.galnodex.datamobilex.ui.presentation.doc.DocParamsConst.SCAN_INFO))
    }

    /** In set mode the pack is a set's marking code: an SSCC passes the pack check, yet no set is read from it, so no pack is taken. */
    @Test
    fun setModeRefusesAnSsccWithNoSetAndStaysOnThePackStep() {
        val doc = "d82-09a1d521-4bf9-11ee-84b3-0492265ba64a" // demo "Packing of marked goods", its template switched to sets
        open(doc) {
            val d = (koin<DocsRepository>().getByOutId(doc) as Either.Right).b
            d.template.selectSettings.usePackMode = UsePack.SET
            koin<DocsRepository>().removeByOutId(doc)
            koin<DocsRepository>().insert(d)
        }
        val setStep = hasText(app.getString(R.string.title_scan_km_of_set))
        await("the set step") { shown(setStep) }
        // an 18-digit SSCC is not a marking code: the error, and the step still waits for the set
        scan("146012340000000019")
        await("the error") { shown(hasText(app.getString(R.string.error_doc_do_scan_mark), substring = true)) }
        assertTrue("left the set step with the SSCC taken as the pack", shown(setStep) && !shown(hasText(app.getString(R.string.title_doc_do_scan_art))))
    }

    private fun logs(doc: String): List<LogEntity> =
        koin<DocDetailsRepository>().getLogsByDocOutId(doc, OperationType.SELECT).getOrElse(emptyList())

    /**
     * The broadcast of the vendor-neutral scanner (common/terminals/vendors/Universal), as a terminal sends it, with two
     * seconds before it (the step finishes the last row and frees the scanner) and after it (the step takes it).
     */
    private fun scan(code: String) {
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); compose.waitForIdle(); Thread.sleep(100) }
        app.sendBroadcast(Intent("com.galnodex.barcode.SCANNED").putExtra("Data", code).putExtra("Type", "EAN"))
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); compose.waitForIdle(); Thread.sleep(100) }
    }

    /** What the launcher and the demo sign-in leave behind (demo catalogue, marks and documents), [adjust] of the data, then the document. */
    private fun open(docId: String, adjust: () -> Unit = {}) {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        runBlocking {
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
            val demo = koin<DemoDataRepository>()
            val arts = demo.getArts().getOrElse(emptyList())
            koin<ArtsRepository>().insertList(arts)
            koin<BarcodesRepository>().insertList(arts.flatMap { a -> a.barcodes.map { it.toBarcodeEntity() } })
            koin<ArtMarksRepository>().insertList(demo.getArtMarks().getOrElse(emptyList()).map { ArtMark.toEntity(it) })
            koin<UnitsRepository>().insertList(demo.getUnit().getOrElse(emptyList()))
            koin<WarehousesRepository>().insertList(demo.getWarehouses().getOrElse(emptyList()))
            koin<TemplatesRepository>().insertList(demo.getTemplates().getOrElse(emptyList()))
            koin<BarcodeTemplatesRepository>().insertList(demo.getBarcodeTemplates().getOrElse(emptyList()))
            koin<DocsRepository>().insertList(demo.getDocs().getOrElse(emptyList()))
            koin<DocDetailsRepository>().addTaskList(demo.getDocTasks().getOrElse(emptyList()))
            val user = koin<UsersRepository>().getUsers().getOrElse(emptyList()).first()
            koin<SignInUseCase>().run(SignInUseCase.Params(user.userName))
        }
        adjust()
        Robolectric.buildActivity(DocActivity::class.java, Intent(app, DocActivity::class.java).putExtra(DocActivity.DOC_ID_ARG, docId)).setup()
    }

    private fun shown(m: SemanticsMatcher) = compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()

    /** Polls up to 20 s (the steps work on other threads), letting the main looper run. */
    private fun await(what: String, cond: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            if (cond()) return
            Thread.sleep(100)
        }
        error("not reached: $what; shown: " + compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .mapNotNull { n -> n.config.firstOrNull { it.key.name == "Text" }?.value })
    }

    private fun tap(matcher: SemanticsMatcher) {
        val m = matcher and hasClickAction()
        await(m.description) { shown(m) }
        compose.onAllNodes(m)[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
