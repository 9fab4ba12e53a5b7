/*
 * Robolectric tests of the system Back inside a document. One test drives a real DocActivity from
 * the cell step to the article step with the demo data and a scanner broadcast, then presses Back.
 * The other checks AppBackHandler on its own, in a bare ComponentActivity with a hand-made
 * AppBackPressedManager. Three helpers carry the flow: signIn must run before the activity is
 * built, scan sends the broadcast and drains the main looper, and await polls the Compose tree
 * while letting the looper run. Koin is stopped after each test.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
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
import com.galnodex.datamobilex.theme.LocalAppBackPressedManager
import com.galnodex.datamobilex.ui.base.component.AppBackHandler
import com.galnodex.datamobilex.ui.base.component.AppBackListener
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManager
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

/** System Back inside a document steps back through its steps (DocScreen's back handler, DocNavigationHandler). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DocStepBackTest {

    /**
     * The empty rule attaches to whatever activity Robolectric builds later, so tests can start
     * activities with their own intents and still query their Compose nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Stopping Koin lets the next test's application start its own container instead of finding
     * one still running.
     */
    @After
    fun stopApp() = stopKoin()

    /**
     * A getter rather than a stored value, so each test reads the application instance it runs
     * with.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Resolves from the global Koin container, so it works only once the application has started
     * Koin.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /**
     * Out id of a demo document; signIn checks whether it is in the database to decide whether the
     * demo data still has to be inserted.
     */
    private val receipt = "d82-09a1d51e-4bf9-11ee-84b3-0492265ba64a"

    @Test
    fun backOnTheArticleStepReturnsToTheCellStep() {
        // Must come before the activity is built, because DocActivity loads the document for a
        // signed user from the database.
        signIn()
        // the demo "Placement to cells" document: cell first, then the item
        val cells = "d82-09a1d51f-4bf9-11ee-84b3-0492265ba64a"
        // setup() runs create, start and resume, so the screen composes and starts loading the
        // document.
        val activity = Robolectric.buildActivity(DocActivity::class.java, Intent(app, DocActivity::class.java).putExtra(DocActivity.DOC_ID_ARG, cells)).setup()
        // It also waits for the scanner to be unlocked, since a broadcast sent while it is locked
        // would not move the step on.
        await("the cell step") { shown(hasText("2-2-2")) && !koin<ScanManager>().isScannerLocked() }
        scan("1-1-1")
        // Matched as a substring, since the article name may be part of a longer text.
        await("the article step of cell 1-1-1") { shown(hasText(app.getString(R.string.demo_data_art_name_paper), substring = true)) }
        // Goes through the dispatcher as the system Back does, so the screen's own back handler
        // gets it.
        activity.get().onBackPressedDispatcher.onBackPressed()
        // Both conditions must hold: the cell list is back and the article is gone.
        await("back on the cell step") { shown(hasText("2-2-2")) && !shown(hasText(app.getString(R.string.demo_data_art_name_paper), substring = true)) }
        // Back was used by the step instead of closing the activity.
        assertFalse(activity.get().isFinishing)
        activity.pause().stop().destroy()
    }

    /** Back calls the handler of the screen's latest composition, which sees the current state, not the first one. */
    @Test
    fun backCallsTheHandlerOfTheLatestComposition() {
        // Holds whichever listener the composition registered last, so the test can call it
        // directly.
        val manager = object : AppBackPressedManager { override var listener: AppBackListener? = null }
        // Compose state, so changing it recomposes the content that reads it.
        val step = mutableStateOf("cell")
        var backFrom: String? = null
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity.get().setContent {
            CompositionLocalProvider(LocalAppBackPressedManager provides manager) {
                // Read during composition, so each recomposition gives the handler lambda a newly
                // captured value.
                val shown = step.value
                AppBackHandler { backFrom = shown; true }
            }
        }
        // The handler registers after composition, hence the wait.
        await("the handler set") { manager.listener != null }
        step.value = "article"
        // Draining the looper and Compose lets the recomposition run before Back is pressed.
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
        // A handler from the first composition would still see "cell" and make the assertion fail.
        manager.listener!!.onBackPressed()
        assertEquals("article", backFrom)
        activity.pause().stop().destroy()
    }

    /** The broadcast of the vendor-neutral scanner (common/terminals/vendors/Universal), as a terminal sends it. */
    private fun scan(code: String) {
        // Idling the looper afterwards lets the receivers handle the broadcast before the caller
        // checks the screen.
        app.sendBroadcast(Intent("com.galnodex.barcode.SCANNED").putExtra("Data", code).putExtra("Type", "EAN"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the launcher and the sign-in leave behind, with the demo catalogue and documents in the database. */
    private fun signIn() {
        // Fixes ANDROID_ID before initialisation, so every run sees the same device id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        // Creates each provider the manifest declares except those under com.google.mlkit; a null
        // provider list creates nothing.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        // runBlocking waits for the suspending use cases, so all data is written before the
        // activity starts.
        runBlocking {
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
            val demo = koin<DemoDataRepository>()
            // the start fills the demo data itself once its pictures are at hand; what it left out goes in here
            if (koin<DocsRepository>().getByOutId(receipt) is Either.Left) {
                // Each getOrElse turns a failed read into an empty list, so that part inserts
                // nothing instead of throwing.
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
            // first() throws when no user exists, which fails the test at this point.
            val user = koin<UsersRepository>().getUsers().getOrElse(emptyList()).first()
            koin<SignInUseCase>().run(SignInUseCase.Params(user.userName))
        }
    }

    /**
     * Matches in the tree count, whether or not they are drawn on screen.
     */
    private fun shown(m: SemanticsMatcher) = compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()

    /** Polls up to 20 s (the screens work on other threads), letting the main looper run. */
    private fun await(what: String, cond: () -> Boolean) {
        // 200 rounds with 100 ms pauses give about 20 s; each round drains the looper and Compose
        // before checking cond.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            if (cond()) return
            Thread.sleep(100)
        }
        // Throws IllegalStateException naming the state that was never reached.
        error("not reached: $what")
    }
}
