/*
 * Runs the Templates tab under Robolectric, and every test first seeds the demo database and signs
 * its first user in through signIn. One test taps through the composed MainActivity screens and
 * checks which activity the last tap starts. The others call DocsRepository,
 * SaveTemplateFilterUseCase and TemplatesViewModel directly. View-model events are collected on
 * the main dispatcher into a synchronized list, and await takes them from that list in order while
 * it pumps the main looper. Every dependency is looked up in the global Koin context, and stopKoin
 * clears that context after each test.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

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
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.SortingValues
import com.galnodex.datamobilex.common.enums.TemplateFilterField
import com.galnodex.datamobilex.common.enums.TemplateFilterFieldType
import com.galnodex.datamobilex.common.enums.TemplateSortingField
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplateFiltersRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.interactors.SignInUseCase
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.datamobilex.domain.interactors.template.filter.SaveTemplateFilterUseCase
import com.galnodex.datamobilex.ui.presentation.doc.main.DocActivity
import com.galnodex.datamobilex.ui.presentation.main.MainActivity
import kotlinx.coroutines.runBlocking
import com.galnodex.datamobilex.common.enums.TemplateGroupingType
import com.galnodex.datamobilex.common.enums.TemplatesMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import org.junit.After
import org.junit.Assert.assertFalse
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

/** The Templates tab: the templates of the database, a template's documents (filter, sort) and opening one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TemplatesTabTest {

    private companion object {
        /**
         * Out ID of a demo-data document. The third test reads it, marks it completed and expects
         * it to be the only document in the unload prompt.
         */
        const val RECEIPT = "d82-09a1d51e-4bf9-11ee-84b3-0492265ba64a"
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stopApp() = stopKoin()

    /**
     * A getter, so the application context is fetched on every use rather than held from before
     * the test starts.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The type argument is reified, so every call resolves its type from whatever Koin context is
     * current at that moment. Koin's get throws when that type has no definition.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    @Test
    fun templateCardOpensItsDocumentsAndACardOpensTheDocument() {
        signIn()
        // setup() takes the activity through create, start and resume, so its compose content
        // exists before the first tap looks for nodes.
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        tap(hasContentDescription(app.getString(R.string.title_menu_docs)))
        tap(hasText(app.getString(R.string.demo_data_template_receipt_name)))
        tap(hasText(app.getString(R.string.demo_data_doc_number_receipt)))
        // The comparison uses only the class name of the started intent's component, so extras of
        // the intent are not checked.
        assertEquals(DocActivity::class.java.name, nextStartedActivity().component?.className)
    }

    @Test
    fun savedFilterAndSortingDecideTheDocumentsOfATemplate() {
        signIn()
        val demo = koin<DemoDataRepository>()
        // Each pair takes the first demo document and overwrites its outID ("doc-0" to "doc-2"),
        // number and comment before all three are inserted.
        val docs = listOf("B-2" to "urgent", "A-1" to "later", "C-3" to "urgent, fragile").mapIndexed { i, (number, comment) ->
            demo.getDocs().getOrElse(emptyList()).first().apply { outID = "doc-$i"; this.number = number; this.comment = comment }
        }
        koin<DocsRepository>().insertList(docs)
        val template = docs.first().template
        // Queries the template's documents with the given filter and completion status, an empty
        // search string and null for the other arguments. It keeps only A-1, B-2 and C-3, so the
        // demo documents of the same template stay out of the comparison.
        val numbers = { f: TemplateFilterItem?, status: DocState.DocCompletionStatus? ->
            koin<DocsRepository>().getByTemplate(template.id, template.name, f, "", status, null, warehouseId = null, clientId = null)
                .getOrElse(emptyList()).map { it.number }.filter { it in listOf("A-1", "B-2", "C-3") }
        }

        // the filter screen saves: comment contains "urg", by number, descending; the list reads it back
        val saved = runBlocking {
            // The saved filter keeps comments containing "urg", so C-3 ("urgent, fragile") and B-2
            // ("urgent") remain while A-1 ("later") is dropped. Descending by number then gives
            // C-3, B-2.
            koin<SaveTemplateFilterUseCase>().run(SaveTemplateFilterUseCase.Params(TemplateFilterItem(
                templateId = template.id, filterBy = TemplateFilterField(TemplateFilterFieldType.COMMENT), filterValue = "urg",
                sortBy = TemplateSortingField.NUMBER, sortType = SortingValues.DESC,
            )))
        }
        // Kotlin's assert checks only while JVM assertions are enabled, and its message prints the
        // whole Either.
        assert(saved is Either.Right) { "$saved" }
        // The filter is read back by template id rather than taken from the use case's result; !!
        // fails the test if nothing was stored.
        val filter = koin<TemplateFiltersRepository>().getTemplateFilterByTemplateId(template.id)!!
        assertEquals(listOf("C-3", "B-2"), numbers(filter, null))
        // The count query takes the same filter and must agree with the list: 2. The cast throws
        // if the result is a Left.
        assertEquals(2, (koin<DocsRepository>().getQtyByTemplate(template.id, template.name, filter, "", null, null, null, null, null) as Either.Right).b)
        // reset filter, ascending: every document; the In work chip keeps them, Finished has none of them
        val all = filter.copy(filterBy = TemplateFilterField(TemplateFilterFieldType.NONE), sortType = SortingValues.ASC)
        assertEquals(listOf("A-1", "B-2", "C-3"), numbers(all, null))
        assertEquals(listOf("A-1", "B-2", "C-3"), numbers(all, DocState.DocCompletionStatus.IN_WORK))
        assertEquals(emptyList<String>(), numbers(all, DocState.DocCompletionStatus.UNLOADED))
        // an update of a stored filter that no longer exists is reported
        koin<TemplateFiltersRepository>().removeEither(filter.id)
        val missing = runBlocking { koin<SaveTemplateFilterUseCase>().run(SaveTemplateFilterUseCase.Params(filter)) }
        assert(missing is Either.Left) { "$missing" }
    }

    @Test
    fun groupsDrillsOpensAScannedDocumentAndAsksToUnloadTheCompletedOnes() {
        signIn()
        val vm = GlobalContext.get().get<TemplatesViewModel>()
        val events = java.util.Collections.synchronizedList(mutableListOf<TemplatesViewModel.Event>())
        // The collector starts only when the main looper runs, so idle() is called before
        // initialize to have it collecting before the first event is sent.
        CoroutineScope(Dispatchers.Main).launch { vm.eventFlow.collect { events += it } }
        shadowOf(Looper.getMainLooper()).idle()
        vm.initialize(TemplatesMode.Templates, emptyMap())
        // nothing completed yet: no "documents need unloading" sheet
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertFalse(events.any { it is TemplatesViewModel.Event.NeedUnloadDocs })
        // group by warehouse, drill into Supermarket: its templates' documents open with that warehouse
        vm.applyTemplateGroupingType(TemplateGroupingType.WAREHOUSE)
        await(events) { it is TemplatesViewModel.Event.Filter.Applied }
        // The grouping chosen through the view model must also be saved in SettingsManager's
        // template settings.
        assertEquals(TemplateGroupingType.WAREHOUSE, koin<SettingsManager>().template().templateGroupingType)
        val supermarket = "14df5c7f-4gg8-22f1-bg16-1126f0c9d59e"
        vm.performTemplate(2, TemplateItem.Warehouse(supermarket, "Supermarket", 0, 3))
        await(events) { it is TemplatesViewModel.Event.Filter.Applied }
        val receipt = koin<DocsRepository>().getByOutId(RECEIPT).getOrElse(null)!!
        vm.performTemplate(0, TemplateItem.Templates(receipt.template, 0, 1))
        val opened = await(events) { it is TemplatesViewModel.Event.PerformTemplate.Success } as TemplatesViewModel.Event.PerformTemplate.Success
        // The Success event carries the template together with the Supermarket warehouse id it was
        // opened under and a null client id.
        assertEquals(listOf(receipt.template.id, supermarket, null), listOf(opened.template.id, opened.warehouseId, opened.clientId))
        // scans: the EGAIS document's barcode opens it (after the licence check), an unknown one is reported
        vm.onBarcodeScanned(BarcodeArgs("12345567"))
        // The scanned barcode must resolve to the out ID checked on the next line, and the
        // system-data unload it starts must also finish.
        val perform = await(events) { it is TemplatesViewModel.Event.BarcodeScan.DocScan.PerformDoc } as TemplatesViewModel.Event.BarcodeScan.DocScan.PerformDoc
        assertEquals("d82-09a1d524-4bf9-11ee-84b3-0492265ba64a", perform.docOutId)
        await(events) { it == TemplatesViewModel.Event.UnloadSystemData.Finished }
        // The scanner is unlocked between the two scans.
        koin<ScanManager>().unlockScanner()
        vm.onBarcodeScanned(BarcodeArgs("99999999"))
        // The event is compared by equality, so it must carry the unknown barcode exactly as
        // scanned.
        assertEquals(TemplatesViewModel.Event.BarcodeScan.DocScan.DocNotFound("99999999"), await(events) { it is TemplatesViewModel.Event.BarcodeScan.DocScan.DocNotFound })
        // a completed document: the next entry asks to unload it
        runBlocking { koin<ChangeLocalDocStatusUseCase>().run(ChangeLocalDocStatusUseCase.Params(receipt, DocState.DocStatus.COMPLETED)) }
        vm.initialize(TemplatesMode.Templates, emptyMap())
        val need = await(events) { it is TemplatesViewModel.Event.NeedUnloadDocs } as TemplatesViewModel.Event.NeedUnloadDocs
        assertEquals(listOf(RECEIPT), need.docs.map { it.outID })
    }

    @Test
    fun aScannedUserBarcodeSignsThatUserIn() {
        signIn()
        val entity = koin<UsersRepository>().getUsers().getOrElse(emptyList()).first()
        // orEmpty turns a missing login into "", and the barcode and segment below are built from
        // that value.
        val (user, login) = entity.userName to entity.login.orEmpty()
        // a barcode template of the USER type: "U:" then the user's login
        koin<BarcodeTemplatesManager>().save(BarcodeTemplate(name = "User", templateType = BarcodeTemplateType.USER, prefix = "U:",
            barcodeSegment = BarcodeSegment(3, 2 + login.length)))
        val vm = GlobalContext.get().get<TemplatesViewModel>()
        val events = java.util.Collections.synchronizedList(mutableListOf<TemplatesViewModel.Event>())
        CoroutineScope(Dispatchers.Main).launch { vm.eventFlow.collect { events += it } }
        shadowOf(Looper.getMainLooper()).idle()
        vm.onBarcodeScanned(BarcodeArgs("U:$login"))
        assertEquals(TemplatesViewModel.Event.BarcodeScan.Reauthorization.UserChanged(user), await(events) { it is TemplatesViewModel.Event.BarcodeScan.Reauthorization.UserChanged })
        // a login nobody has, the same length: reported as a wrong user name
        koin<ScanManager>().unlockScanner()
        // Pumps the looper for about 1 s after the unlock, before the second scan.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        // A string of x's as long as the real login keeps the barcode's length matching the
        // segment, so only the user lookup fails.
        vm.onBarcodeScanned(BarcodeArgs("U:" + "x".repeat(login.length)))
        val failed = await(events) { it is TemplatesViewModel.Event.BarcodeScan.Failed.Usual } as TemplatesViewModel.Event.BarcodeScan.Failed.Usual
        assertEquals(Failure.FeatureFailure.SignIn.IncorrectUserNameToSignIn, failed.failure)
    }

    /**
     * Polls up to 200 times with 50 ms sleeps. It returns the first matching event and removes it
     * together with every event before it, so a later await sees only what came after. The list's
     * own lock, which synchronizedList also uses, guards the search and the removal against the
     * collector appending. If nothing matches, the error lists the events that remain.
     */
    private fun <E> await(events: MutableList<E>, match: (E) -> Boolean): E {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            synchronized(events) { events.indexOfFirst(match).takeIf { it >= 0 }?.let { i -> return events[i].also { repeat(i + 1) { events.removeAt(0) } } } }
            Thread.sleep(50)
        }
        error("no such event among ${events.toList()}")
    }

    /** What the launcher and the sign-in leave behind: the demo work mode fills the database with its catalogues and documents. */
    private fun signIn() {
        // Puts a fixed ANDROID_ID in the secure settings before initialization reads device
        // settings.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        // Builds and creates every content provider the app's package declares, except those whose
        // class names start with com.google.mlkit. A null provider list creates nothing.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        runBlocking {
            // The listener ignores every init state. Sign-in then takes the first stored user, and
            // first() throws if the demo data left no users.
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
            val user = koin<UsersRepository>().getUsers().getOrElse(emptyList()).first()
            koin<SignInUseCase>().run(SignInUseCase.Params(user.userName))
        }
    }

    /**
     * Polls the application's started activities up to 100 times, 100 ms apart, pumping the looper
     * between checks. Robolectric's nextStartedActivity removes the intent it returns.
     */
    private fun nextStartedActivity(): Intent {
        repeat(100) {
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        error("no activity started")
    }

    /** Waits up to 10 s for a clickable node (the screens load on other threads), then taps it. */
    private fun tap(matcher: SemanticsMatcher) {
        // Adding hasClickAction skips nodes that show the same text or description without a click
        // handler. Only the first clickable match is tapped.
        val m = matcher and hasClickAction()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            if (compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()) {
                compose.onAllNodes(m)[0].performClick()
                // Runs the work the click posted to the main looper before the next tap or check.
                shadowOf(Looper.getMainLooper()).idle()
                return
            }
            Thread.sleep(100)
        }
        error("not shown: ${m.description}")
    }
}
