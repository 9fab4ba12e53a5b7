/*
 * Robolectric tests for the Books tab that drive MainActivity through Compose semantics matchers
 * and also call the Koin-resolved use cases directly. Every test first runs signIn, so the
 * database is filled and a user is signed in before any activity is built or use case resolved.
 * The UI tests feed scans in as scanner broadcasts and poll with waitFor, because the screens load
 * off the main thread. The use-case tests unwrap Either results and compare them with what
 * DemoDataRepository holds. Koin is stopped after each test.
 */
package com.galnodex.datamobilex.ui.presentation.main.books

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
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.interactors.SignInUseCase
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.ArtsBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.SaveBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.arts.CreateArtUseCase
import com.galnodex.datamobilex.domain.interactors.arts.CreateArtUseCaseParams
import com.galnodex.datamobilex.ui.presentation.main.MainActivity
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

/** The Books tab: the catalogues of the database, an item found by its scanned barcode, binding a new barcode. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BooksTabTest {

    /**
     * An empty rule launches no activity: each test builds MainActivity itself with Robolectric,
     * and the rule then finds that activity's Compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * GlobalContext is process-wide, while Robolectric gives each test a new Application; stopping
     * Koin here keeps one test's graph from reaching the next.
     */
    @After
    fun stopApp() = stopKoin()

    /**
     * A getter, so each use fetches the current test's Application instead of one captured
     * earlier.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Resolves by the reified type from the global Koin context, so it only works once the app has
     * started Koin, which is after signIn has run.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()
    /**
     * A getter, so each use resolves the repository again from the current Koin graph.
     */
    private val demo get() = koin<DemoDataRepository>()

    /**
     * Walks four catalogues from the directories menu, opens the items list, and then lets a scan
     * open an item card.
     */
    @Test
    fun cataloguesListTheDatabaseAndAScanOpensTheItemCard() {
        signIn()
        // setup() takes the activity through its start-up lifecycle; get() keeps the instance so
        // its back dispatcher can leave each catalogue.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        tap(hasContentDescription(app.getString(R.string.title_menu_dirs)))
        // Each pair is a tile title and the first demo row expected on that tile's screen;
        // getOrElse turns a failed read into an empty list, so first() throws and the test fails.
        listOf(
            R.string.title_menu_cells to demo.getCells().getOrElse(emptyList()).first().name,
            R.string.title_menu_warehouses to demo.getWarehouses().getOrElse(emptyList()).first().name,
            R.string.title_menu_clients to demo.getClients().getOrElse(emptyList()).first().name,
            R.string.title_menu_units to demo.getUnit().getOrElse(emptyList()).first().name,
        ).forEach { (tile, shown) ->
            tap(hasText(app.getString(tile)))
            // The catalogue fills on another thread, so the test polls rather than checking at
            // once.
            waitFor(hasText(shown))
            // Returns to the directories menu so that the next tile can be tapped.
            main.onBackPressedDispatcher.onBackPressed()
        }
        tap(hasText(app.getString(R.string.title_menu_arts)))
        // The scan is sent only after the items list shows its first demo item.
        waitFor(hasText(app.getString(R.string.demo_data_art_name_char_smartphone_1)))
        // the scanner's broadcast with a barcode of the second smartphone variant: its card, then its barcodes
        app.sendBroadcast(Intent("com.galnodex.barcode.SCANNED").putExtra("Data", "2000000000002").putExtra("Type", "EAN"))
        // The Barcodes tab of the card that the scan opened.
        tap(hasText(app.getString(R.string.barcodes)))
        waitFor(hasText("2000000000002"))
    }

    /**
     * Runs the barcode lookup and binding use cases directly: a known code, an unknown one with
     * and without the right to create, and then binding rules.
     */
    @Test
    fun scannedBarcodeIsLookedUpAndANewOneIsBoundOnce() {
        signIn()
        // The second argument is the flag that lets an unknown code be offered for creation;
        // runBlocking is needed because run is a suspend function.
        val scan = { code: String, mayCreate: Boolean ->
            runBlocking { koin<ArtsBarcodeScanUseCase>().run(ArtsBarcodeScanUseCase.Params(BarcodeArgs(code, BarcodeTypes.EAN), mayCreate)) }
        }
        val found = scan("2000000000002", true)
        assertEquals(app.getString(R.string.demo_data_art_name_char_smartphone_1),
            ((found as Either.Right).b as ArtsBarcodeScanUseCase.Result.ArtFound).art.name)
        // unknown: offered for creation or binding, or refused without the right to create barcodes
        assertEquals(ArtsBarcodeScanUseCase.Result.UnknownBarcode("4601234567893"), (scan("4601234567893", true) as Either.Right).b)
        // With the flag false, the same unknown code gives a Left failure instead of
        // UnknownBarcode.
        assertEquals(Failure.FeatureFailure.Art.CheckNew.NoRightToCreateBarcode, (scan("4601234567893", false) as Either.Left).a)

        // The cast in the earlier assertion smart-casts found to Either.Right, so .b is reachable
        // here without another cast.
        val art = (found.b as ArtsBarcodeScanUseCase.Result.ArtFound).art
        // Binds a new code to an item with coefficient 1, no tare, the first demo unit and no
        // serial numbers; oldBarcode is empty because isCreateNew is true.
        val bind = { code: String, artId: String, ignoreUnique: Boolean ->
            runBlocking {
                koin<SaveBarcodeUseCase>().run(SaveBarcodeUseCase.Params(
                    isCreateNew = true, isIgnoreUniqueBarcode = ignoreUnique, artId = artId, oldBarcode = "", newBarcode = code,
                    coef = 1f, tareWeight = null, unitEntity = demo.getUnit().getOrElse(emptyList()).first(), useSnType = BarcodeUseSnType.NOT_USE,
                ))
            }
        }
        // An empty code is refused with a Left.
        assertTrue(bind("", art.id, false) is Either.Left)
        assertTrue((bind("4601234567893", art.id, false) as Either.Right).b.isSaved)
        // the barcode keeps the unit it was saved with
        assertEquals(demo.getUnit().getOrElse(emptyList()).first().id, koin<BarcodesRepository>().getByBarcodeAndArtId("4601234567893", art.id)?.unitId)
        // Once bound, the formerly unknown code is found and resolves to the same item.
        assertEquals(art.id, (((scan("4601234567893", true) as Either.Right).b) as ArtsBarcodeScanUseCase.Result.ArtFound).art.id)
        // the same code again: on this item, on another item; another item only when uniqueness is waived
        val other = demo.getArts().getOrElse(emptyList()).first { it.id != art.id }
        assertTrue(bind("4601234567893", art.id, false) is Either.Left)
        assertTrue(bind("4601234567893", other.id, false) is Either.Left)
        // Only this call passes isIgnoreUniqueBarcode = true, and only it succeeds in binding the
        // same code to a second item.
        assertTrue((bind("4601234567893", other.id, true) as Either.Right).b.isSaved)
    }

    /**
     * Follows the Create path for an unknown code through the use cases: two items are created,
     * the code is bound to the first, and a rescan finds it.
     */
    @Test
    fun anItemCreatedForAnUnknownCodeGetsItsOwnIdAndIsFoundOnceTheCodeIsBound() {
        signIn()
        val scan = { code: String ->
            runBlocking { koin<ArtsBarcodeScanUseCase>().run(ArtsBarcodeScanUseCase.Params(BarcodeArgs(code, BarcodeTypes.EAN), true)) }
        }
        // The code is unknown before any item exists for it.
        assertEquals(ArtsBarcodeScanUseCase.Result.UnknownBarcode("4607000000031"), (scan("4607000000031") as Either.Right).b)
        // not exchanging online: the item is made in the local database, marked as changed on this device
        val create = { name: String -> (runBlocking { koin<CreateArtUseCase>().run(CreateArtUseCaseParams(name)) } as Either.Right).b }
        val first = create("Test item")
        val second = create("Another item")
        // Both items get ids with the "dm" prefix that differ from each other, and the first is
        // flagged as changed by hand.
        assertTrue(first.id.startsWith("dm") && first.id != second.id && first.isManuallyChanged)
        // the sheet's next step: the scanned code saved as the new item's barcode
        val saved = runBlocking {
            koin<SaveBarcodeUseCase>().run(SaveBarcodeUseCase.Params(
                isCreateNew = true, isIgnoreUniqueBarcode = false, artId = first.id, oldBarcode = "", newBarcode = "4607000000031",
                coef = 1f, tareWeight = null, unitEntity = demo.getUnit().getOrElse(emptyList()).first(), useSnType = BarcodeUseSnType.NOT_USE,
            ))
        }
        assertTrue((saved as Either.Right).b.isSaved)
        // A rescan now returns the created item rather than UnknownBarcode.
        val found = ((scan("4607000000031") as Either.Right).b as ArtsBarcodeScanUseCase.Result.ArtFound).art
        assertEquals(listOf(first.id, "Test item"), listOf(found.id, found.name))
    }

    /**
     * Runs the same Create flow through the UI and checks that the name sheet leaves the screen
     * once the barcode step appears.
     */
    @Test
    fun theNameSheetClosesWhenTheNewItemGoesOnToItsBarcode() {
        signIn()
        // The activity instance is not kept because this test never presses Back.
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        tap(hasContentDescription(app.getString(R.string.title_menu_dirs)))
        tap(hasText(app.getString(R.string.title_menu_arts)))
        waitFor(hasText(app.getString(R.string.demo_data_art_name_char_smartphone_1)))
        // An unknown code, so the screen offers Create.
        app.sendBroadcast(Intent("com.galnodex.barcode.SCANNED").putExtra("Data", "4607000000062").putExtra("Type", "EAN"))
        tap(hasText(app.getString(R.string.action_create)))
        val nameSheet = hasText(app.getString(R.string.title_art_new_enter_name_waiting_enter_value))
        waitFor(nameSheet)
        // The first node that accepts text input receives the new name.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Test juice")
        // the sheet's Add, below the list's own Add button
        waitFor(hasText(app.getString(R.string.action_add)) and hasClickAction())
        // Takes the last clickable Add in fetch order, which is the sheet's button rather than the
        // list's.
        compose.onAllNodes(hasText(app.getString(R.string.action_add)) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        // Accept appears on the barcode step that follows the name.
        waitFor(hasText(app.getString(R.string.action_accept)))
        // Twenty extra rounds of idling the looper and Compose let the sheet's hiding settle
        // before its nodes are checked.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); compose.waitForIdle() }
        // a hidden sheet may stay composed below the screen's edge: none of it is on the screen
        compose.onAllNodes(nameSheet).fetchSemanticsNodes().indices.forEach { compose.onAllNodes(nameSheet)[it].assertIsNotDisplayed() }
    }

    /** What the launcher and the sign-in leave behind: the demo work mode fills the database with its catalogues. */
    private fun signIn() {
        // A fixed device id in secure settings, so the app reads the same value in every run.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        // Creates each content provider declared in the manifest, except ML Kit's; passing the
        // ProviderInfo to create() gives the provider its authority and runs its onCreate. The
        // safe calls cover a null provider list.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        runBlocking {
            // The listener discards progress states; only the completion of run matters here.
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
            // Signs in as the first stored user; first() throws if initialization left no users.
            val user = koin<UsersRepository>().getUsers().getOrElse(emptyList()).first()
            koin<SignInUseCase>().run(SignInUseCase.Params(user.userName))
        }
    }

    /** Waits up to 30 s for a node: the screens load their data on other threads. */
    private fun waitFor(matcher: SemanticsMatcher) {
        // 300 rounds with a 100 ms sleep give a timeout of about 30 s, plus the time spent idling.
        repeat(300) {
            // Runs the work queued on the main looper, such as results posted back from other
            // threads, so that Compose can recompose with it.
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            // Returns from waitFor as soon as any node matches; matches further down do not
            // matter.
            if (compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()) return
            Thread.sleep(100)
        }
        // Throws IllegalStateException naming the matcher that never appeared.
        error("not shown: ${matcher.description}")
    }

    private fun tap(matcher: SemanticsMatcher) {
        // Waits for a clickable match, so a label that is only text is not tapped.
        waitFor(matcher and hasClickAction())
        // Clicks the first clickable match, then drains the main looper so the work the click
        // posted runs before the next step.
        compose.onAllNodes(matcher and hasClickAction())[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
