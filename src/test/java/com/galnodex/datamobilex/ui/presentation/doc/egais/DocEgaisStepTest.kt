package com.galnodex.datamobilex.ui.presentation.doc.egais

import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.common.enums.EnterDataMatrixMode
import com.galnodex.datamobilex.core.functional.Either
import androidx.compose.ui.test.performClick
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.entities.LogEntity
import com.galnodex.datamobilex.domain.interactors.SignInUseCase
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.datamobilex.ui.presentation.doc.main.DocActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The EGAIS steps as DocActivity joins them: excise mark (PDF417) -> EAN -> committed row; an unknown EAN and a mark twice refused. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DocEgaisStepTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stopApp() = stopKoin()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    private val doc = "d82-09a1d524-4bf9-11ee-84b3-0492265ba64a" // demo EGAIS TTN-0001: 4 bottles of red wine
    private val wineMark = "22N000003DZJ812CHCL09K5812050011019988H5VAAH98HN7GURCI9GD98GR4RMN9X8"

    @Test
    fun anExciseMarkAndAnEanMakeOneRowAndTheMarkIsTakenOnce() {
        open(doc)
        await("the article step") { shown(hasText(app.getString(R.string.demo_data_art_name_wine), substring = true)) }

        scan(wineMark, "PDF417")
        // an EAN nobody knows, in a template that takes no new items: refused, no row
        scan("4600000000031")
        await("unknown EAN") { shown(hasText(app.getString(R.string.error_art_not_found))) }
        assertEquals(0, logs().size)
        // a known EAN: the row of the wine, with its mark
        scan("2000000000007")
        await("row") { logs().size == 1 }
        assertEquals(wineMark, logs().single().barcodeFull)

        // the same mark again: refused, still one row
        scan(wineMark, "PDF417")
        await("mark twice") { shown(hasText(app.getString(R.string.error_doc_egais_barcode_pfd_already_was_scanned))) }
        assertEquals(1, logs().size)
    }

    @Test
    fun aTemplateWithTheDataMatrixStepTakesTheBottlesDataMatrixIntoTheRow() {
        // the demo doc's own copy of its template: the mark alone (no EAN compare), then the bottle's DataMatrix
        open(doc) {
            val docs = koin<DocsRepository>()
            val d = (docs.getByOutId(doc) as Either.Right).b
            d.template.enterDataMatrixMode = EnterDataMatrixMode.ONE
            d.template.isEgaisCompare = false
            docs.update(d)
        }
        await("the article step") { shown(hasText(app.getString(R.string.demo_data_art_name_wine), substring = true)) }

        scan(wineMark, "PDF417")
        await("the DataMatrix step") { shown(hasText(app.getString(R.string.title_doc_template_do_scan_datamatrix))) }
        scan("EGDM00000000000001", "DATA_MATRIX")
        await("the article info") { shown(hasText(app.getString(R.string.action_accept))) }
        compose.onNode(hasText(app.getString(R.string.action_accept))).performClick()
        await("row") { logs().size == 1 }
        // the row holds the DataMatrix: the step's own check finds it in the log
        assertEquals(1, (koin<DocDetailsRepository>().getCountOfMatrixInLogEither(doc, dataMatrix = "EGDM00000000000001") as Either.Right).b)
    }

    private fun logs(): List<LogEntity> =
        koin<DocDetailsRepository>().getLogsByDocOutId(doc, OperationType.SELECT).getOrElse(emptyList())

    /** The vendor-neutral scanner's broadcast, with time before (the step frees the scanner) and after (the step takes it). */
    private fun scan(code: String, type: String = "EAN") {
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); compose.waitForIdle(); Thread.sleep(100) }
        app.sendBroadcast(Intent("com.galnodex.barcode.SCANNED").putExtra("Data", code).putExtra("Type", type))
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); compose.waitForIdle(); Thread.sleep(100) }
    }

    /** The app's start (it fills the demo data in the demo work mode) and the demo user's sign-in, then the document. */
    private fun open(docId: String, prepare: () -> Unit = {}) {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        runBlocking {
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
            val user = koin<UsersRepository>().getUsers().getOrElse(emptyList()).first()
            koin<SignInUseCase>().run(SignInUseCase.Params(user.userName))
        }
        prepare()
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
}
