/*
 * Robolectric tests for the Operations tab. The UI tests open the scanner test, the marking-code
 * check and fast access from the tab and send scans as broadcasts. The other tests call use cases
 * and a view model resolved from Koin, covering fast-access answers, print label quantities, label
 * contents and the check history. Each test starts with signIn, which creates the content
 * providers, initializes the app and signs in the first user. waitFor and tap poll the main looper
 * and Compose because the screens load their data on other threads.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations

import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.PrintDocAction
import com.galnodex.datamobilex.common.enums.PrintLabelQty
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.CalculatePrintQtyUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.PrintLabelsUseCase
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.domain.interactors.fastAccessResult.GetCustomFastAccessResultUseCase
import com.galnodex.datamobilex.domain.interactors.fastAccessResult.GetTypicalFastAccessResultUseCase
import com.galnodex.datamobilex.domain.interactors.SignInUseCase
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.datamobilex.ui.presentation.main.MainActivity
import kotlinx.coroutines.launch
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

/** The Operations tab: scanner test and the marking-code check answering scans, the check history, fast access in the demo work mode; the label count of a document. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OperationsTabTest {

    /**
     * The tests launch MainActivity themselves; this rule only reaches its Compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Stopping Koin clears the process-wide context so the next test's application starts its own.
     */
    @After
    fun stopApp() = stopKoin()

    /**
     * A getter, so every use fetches the current test's Application.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Only valid after the app has started Koin, which happens during signIn's setup.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    @Test
    fun operationsAnswerScannedCodes() {
        signIn()
        // The activity is kept so that Back can return from the scanner screen to the tab.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        // Sends the same broadcast the scanner sends, with the code in Data and its type in Type.
        val scan = { code: String -> app.sendBroadcast(Intent("com.galnodex.barcode.SCANNED").putExtra("Data", code).putExtra("Type", "EAN")) }
        tap(hasContentDescription(app.getString(R.string.title_menu_operations)))
        // scanner test: the code and its type
        tap(hasText(app.getString(R.string.title_menu_scanner)))
        waitFor(hasText(app.getString(R.string.title_action_scan_barcode)))
        scan("4601234567893")
        // The scanner test screen shows the scanned code itself.
        waitFor(hasText("4601234567893"))
        // Back to the tab's list so that the marking-code check can be tapped.
        main.onBackPressedDispatcher.onBackPressed()
        // marking-code check: a plain EAN is no marking code, and nothing is asked of the marking service
        tap(hasText(app.getString(R.string.title_menu_check_km)))
        waitFor(hasText(app.getString(R.string.title_action_scan_km)))
        scan("4601234567893")
        // After a plain EAN the screen still asks for a scan.
        waitFor(hasText(app.getString(R.string.title_check_km_do_scan)))
    }

    @Test
    fun quickAccessShowsTheAnswerToAScanAndRefusesAnUnknownCode() {
        signIn()
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        val scan = { code: String -> app.sendBroadcast(Intent("com.galnodex.barcode.SCANNED").putExtra("Data", code).putExtra("Type", "EAN")) }
        tap(hasContentDescription(app.getString(R.string.title_menu_operations)))
        tap(hasText(app.getString(R.string.title_menu_fast_access)))
        waitFor(hasText(app.getString(R.string.title_fast_access_standard_function)))
        // the demo data's answer for a smartphone variant: its rows (item, barcode, price, stock) take the screen
        scan("2000000000002")
        waitFor(hasText("2000000000002"))
        // The stock row shows a number followed by the demo unit's name.
        waitFor(hasText("17 " + app.getString(R.string.demo_data_unit_name)))
        // an unknown code: the answer's rows give way to the scan placeholder again
        scan("4601234567893")
        waitFor(hasText(app.getString(R.string.title_action_scan_barcode)))
        // After the unknown code, no node shows the earlier code any more.
        assertEquals(0, compose.onAllNodes(hasText("2000000000002")).fetchSemanticsNodes().size)
    }

    @Test
    fun fastAccessInTheDemoWorkModeAnswersFromTheDemoData() {
        signIn()
        // the screen's standard function: in the demo work mode no server is asked, the demo data answers
        val typical = { code: String ->
            runBlocking { koin<GetTypicalFastAccessResultUseCase>().run(GetTypicalFastAccessResultUseCase.Params(code, code)) }
        }
        // The standard function gives a Left ArtNotFound for a code the demo data does not hold.
        assertEquals(Failure.FeatureFailure.FastAccess.ArtNotFound, (typical("4601234567893") as Either.Left).a)
        // another function of the list: its text answer
        val text = runBlocking { koin<GetCustomFastAccessResultUseCase>().run(GetCustomFastAccessResultUseCase.Params("text", "4601234567893", "4601234567893")) }
        assertEquals(app.getString(R.string.demo_data_fast_access_text_result), (text as Either.Right).b.text)
    }

    @Test
    fun documentLabelCountFollowsTheSetting() {
        signIn()
        // The label count comes from the first demo document's outID and its task rows.
        val demo = koin<DemoDataRepository>()
        val tasks = demo.getDocTasks().getOrElse(emptyList())
        val receipt = demo.getDocs().getOrElse(emptyList()).first().outID
        // Unwraps the Right count for a given setting and action; a Left would fail the cast.
        val qty = { setting: PrintLabelQty, action: PrintDocAction ->
            (runBlocking { koin<CalculatePrintQtyUseCase>().run(CalculatePrintQtyUseCase.Params(setting, receipt, action)) } as Either.Right).b
        }
        // The ONE setting gives 1 regardless of the task.
        assertEquals(1, qty(PrintLabelQty.ONE, PrintDocAction.PRINT_DOC_LABEL))
        // the task's quantities of the document (its three serial-number rows), none scanned yet
        assertEquals(tasks.filter { it.docId == receipt }.sumOf { it.qty.toInt() }, qty(PrintLabelQty.TASK_QTY, PrintDocAction.PRINT_DOC_LABEL))
        assertEquals(3, qty(PrintLabelQty.TASK_QTY, PrintDocAction.PRINT_DOC_LABEL))
        // LOG_QTY counts what was scanned, and nothing has been scanned yet.
        assertEquals(0, qty(PrintLabelQty.LOG_QTY, PrintDocAction.PRINT_DOC_LABEL))
        // all items: what was scanned, whatever the setting
        assertEquals(0, qty(PrintLabelQty.TASK_QTY, PrintDocAction.PRINT_ALL_ARTS))
    }

    @Test
    fun aLabelCarriesTheQuantityAndSerialNumberGivenAndNeedsAnItem() {
        signIn()
        // first throws if no demo item carries this barcode.
        val art = koin<DemoDataRepository>().getArts().getOrElse(emptyList()).first { a -> a.barcodes.any { it.barcode == "2000000000007" } }
        // The item is nullable so that the no-item case can be passed through the same lambda.
        val print = { item: com.galnodex.datamobilex.common.obj.Art?, qty: Int, sn: String? ->
            runBlocking {
                koin<PrintLabelsUseCase>().run(PrintLabelsUseCase.Params(
                    art = item, sn = sn, printQty = null, replacedBarcode = null, qty = qty,
                    barcodeArgs = BarcodeArgs("2000000000007", BarcodeTypes.EAN), barcode = null, bcTemplate = null, needPrintPrice = false,
                ))
            }
        }
        // Three labels with one serial number come back as a single label entry whose qty is 3,
        // not as three entries.
        val labels = (print(art, 3, "SN-0001") as Either.Right).b
        assertEquals(1, labels.size)
        assertEquals(listOf(3, "SN-0001", "2000000000007", art.id), labels.single().let { listOf(it.qty, it.sn, it.barcode?.barcode, it.art?.id) })
        // Without a serial number the entry still carries the quantity that was given.
        assertEquals(2, ((print(art, 2, null) as Either.Right).b.single().qty))
        // no item found for the scanned code: nothing to print
        assertEquals(Failure.FeatureFailure.ArtNotFoundFailure, (print(null, 1, null) as Either.Left).a)
    }

    @Test
    fun checkHistoryIsOfferedOnceACheckIsSavedKeepsTheLastHundredAndIsCleared() {
        signIn()
        // the Check KM screen's view model: on start it says whether there is history (its toolbar menu offers History then)
        fun hasHistory(): Boolean {
            val vm = koin<com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.CheckKiViewModel>()
            // Collected on Main and read by the test thread, so the list is synchronized.
            val events = java.util.Collections.synchronizedList(mutableListOf<Any>())
            // The collector is launched before initialize so it is already running when the answer
            // is emitted.
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main).launch { vm.eventFlow.collect { events += it } }
            // Lets the launched collector start on the main looper.
            shadowOf(Looper.getMainLooper()).idle()
            vm.initialize()
            // 200 rounds with a 50 ms sleep give the view model about 10 s to answer.
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                // Iterating a synchronized list needs the lock to be held explicitly.
                synchronized(events) { events.filterIsInstance<com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.CheckKiViewModel.Event.CheckHistory.Success>().firstOrNull() }
                    ?.let { return it.hasHistory }
                Thread.sleep(50)
            }
            error("no history answer among $events")
        }
        // Saves one successful demo check result for a code; the return value exposes isRight.
        fun save(name: String, code: String) = koin<com.galnodex.datamobilex.domain.interactors.crpt.history.CrptResultToHistorySaver>().run(
            com.galnodex.datamobilex.domain.entities.crpt.CrptResult(
                isFound = true, isCheckPassed = true, productName = name, category = null, dateProdTimestamp = null, dateExpTimestamp = null,
                producerName = null, ownerName = null, inn = null, isInnCheckSupported = false, status = null, statusEx = null, isEaes = false,
            ),
            code, com.galnodex.datamobilex.common.enums.CheckKiSource.DEMO, com.galnodex.datamobilex.common.enums.MarkFormatStatus.VERIFIED,
        )
        // The row count of the stored history, unwrapped from Right.
        val count = { (koin<com.galnodex.datamobilex.domain.interactors.crpt.history.CheckKiHistoryRowsCountFinder>().run() as Either.Right).b }
        // With nothing saved, the view model reports no history.
        assertEquals(false, hasHistory())
        // two checks saved: the menu offers History, which lists them
        assertEquals(true, save("Milk 1 l", "0104600000000017215abcDEF").isRight)
        assertEquals(true, save("Running shoes", "0104600000000024215ghiJKL").isRight)
        assertEquals(true, hasHistory())
        // Reads up to 20 rows starting at offset 0, enough to hold both saved checks.
        val rows = (koin<com.galnodex.datamobilex.domain.interactors.crpt.history.CheckKiHistoryRowsFinder>().run(20, 0) as Either.Right).b
        assertEquals(setOf("Milk 1 l", "Running shoes"), rows.map { it.productName }.toSet())
        // only the last 100 checks are kept
        repeat(100) { save("Item $it", "01046000000000172150000${it}") }
        // Of those 102 saves only 100 rows remain.
        assertEquals(100, count())
        // Clear history: nothing left, and the menu no longer offers it
        assertEquals(true, koin<com.galnodex.datamobilex.domain.interactors.crpt.history.CheckKiAllHistoryDeleter>().run().isRight)
        assertEquals(0, count())
        assertEquals(false, hasHistory())
    }

    /** What the launcher and the sign-in leave behind. */
    private fun signIn() {
        // A fixed device id in secure settings, so the app reads the same value in every run.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        // Creates each manifest provider except ML Kit's, giving each its ProviderInfo and running
        // its onCreate.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        runBlocking {
            // Progress states are ignored; the coroutine waits for run to finish.
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
            // first() throws if initialization left no users to sign in with.
            val user = koin<UsersRepository>().getUsers().getOrElse(emptyList()).first()
            koin<SignInUseCase>().run(SignInUseCase.Params(user.userName))
        }
    }

    /** Waits up to 30 s for a node: the screens load their data on other threads, messages wait their turn. */
    private fun waitFor(matcher: SemanticsMatcher) {
        // About 30 s in total: 300 rounds with a 100 ms sleep after each failed check.
        repeat(300) {
            // Runs the main looper's queued work so that results posted from other threads reach
            // Compose.
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            // Returns at the first round in which any node matches.
            if (compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()) return
            Thread.sleep(100)
        }
        // Throws IllegalStateException naming the matcher that never appeared.
        error("not shown: ${matcher.description}")
    }

    private fun tap(matcher: SemanticsMatcher) {
        // Only clickable matches count, and the first one is clicked.
        waitFor(matcher and hasClickAction())
        compose.onAllNodes(matcher and hasClickAction())[0].performClick()
        // Drains the main looper so the work the click posted has run before the test continues.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
