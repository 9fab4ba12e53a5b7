/*
 * Exercises ChooseChildDocViewModelImpl under Robolectric on two failure paths: a child list that
 * fails to load, and a child whose details check fails. The app is initialised through its own
 * Koin graph. model then wraps the registered DocsRepository and DocDetailsRepository in
 * delegating objects that override only the child-list, barcode, doc and task-row calls. Every
 * event from eventFlow is appended to a shared list, which await polls while idling the main
 * looper. Each test calls startApp before model, because model resolves its repositories and the
 * remaining constructor arguments from Koin.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.ChildDocData
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.GetChildDocsByArtUseCase
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocByBarcodeUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/**
 * The child document choice (ChooseChildDoc): parent P-7 with children C-71 and C-72, served by stand-in repositories over the
 * app's own, so a list load or a details check can be made to fail.
 */
@RunWith(RobolectricTestRunner::class)
class ChooseChildDocViewModelTest {

    /**
     * Clears the global Koin context after each test, so the next test does not find this test's
     * definitions still registered.
     */
    @After
    fun stopApp() = stopKoin()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Resolves from the global context on every call, with no caching; it throws if Koin has not
     * been started.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /**
     * The two children differ only in their ids; their numbers and exceed action are the same.
     */
    private val children = listOf(
        ChildDocData("C-71", "C-71", 0f, 5f, TaskExceedAction.NOT_ALLOW),
        ChildDocData("C-72", "C-72", 0f, 5f, TaskExceedAction.NOT_ALLOW),
    )
    /**
     * Synchronized because the collector appends on whatever thread emits the event, while await
     * reads the list on the test thread.
     */
    private val events = Collections.synchronizedList(mutableListOf<ChooseChildDocViewModel.Event>())

    /** [listFails]: how many list loads fail before they succeed; [detailsFailFor]: the doc whose details check fails. */
    private fun model(listFails: Int = 0, detailsFailFor: String = ""): ChooseChildDocViewModelImpl {
        // The app's own repositories are resolved so that the delegating objects below can forward
        // every call they do not override.
        val docs = koin<DocsRepository>()
        val details = koin<DocDetailsRepository>()
        // The closure captures this counter and decrements it on each list load. With listFails =
        // 1, the first call sees 1 > 0 and returns Left, leaving 0; the second call sees 0 > 0 as
        // false and returns the children.
        var fails = listFails
        val docsStub = object : DocsRepository by docs {
            override fun getChildDocsByParentId(parentDocOutId: String, isFinished: Boolean, searchFilter: String?): Either<Failure, List<ChildDocData>> =
                if (fails-- > 0) Either.Left(Failure.FeatureFailure.DocNotFoundFailure()) else Either.Right(children)
            // Only "DOC0072" resolves to C-72; every other barcode yields an empty out id.
            override fun getOutIdByBarcodeEither(barcode: String): Either<Failure, String> = Either.Right(if (barcode == "DOC0072") "C-72" else "")
            // Any out id resolves to a Doc whose parent is P-7.
            override fun getByOutId(outId: String, isUseAttributes: Boolean): Either<Failure, Doc> =
                Either.Right(Doc(outID = outId, parentDocOutId = "P-7"))
        }
        val detailsStub = object : DocDetailsRepository by details {
            // Fails whenever the requested ids include detailsFailFor; otherwise it reports zero
            // rows.
            override fun getQtyRowsInTaskEither(typeTask: OperationType, docOutIdList: List<String>): Either<Failure, Int> =
                if (detailsFailFor in docOutIdList) Either.Left(Failure.FeatureFailure.DocNotFoundFailure()) else Either.Right(0)
        }
        // Only the three use cases receive the overriding repositories; the other constructor
        // arguments come from Koin unchanged.
        val vm = ChooseChildDocViewModelImpl(
            GetChildDocsByArtUseCase(docsStub, detailsStub), DocCheckDetailsUseCase(detailsStub),
            GetDocByBarcodeUseCase(docsStub, koin(), koin()), koin(), koin(), koin(), koin()
        )
        // An unconfined launch runs the collector in the caller up to its first suspension. It is
        // therefore subscribed before initialize runs, so early events are not missed.
        CoroutineScope(Dispatchers.Unconfined).launch { vm.eventFlow.collect { events += it } }
        return vm
    }

    @Test
    fun aChildScannedAfterTheListFailedToLoadIsFoundAndOfferedForTheChoice() {
        startApp()
        val vm = model(listFails = 1)
        vm.initialize(false, Doc(outID = "P-7", isParent = true), DocInfo(koin<LicenseProvider>()), null, null)
        // With one failing load, the first list read returns Left, so the initialization fails.
        await("the list failed") { events.any { it is ChooseChildDocViewModel.Event.Initialization.Failed } }
        // the scan reads the list again and finds C-72 there
        vm.onBarcodeScanned(BarcodeArgs("DOC0072"))
        await("the choice offered") { events.any { it is ChooseChildDocViewModel.Event.ChangeDoc.ConfirmChanging } }
        // single() also checks that the choice was offered exactly once.
        assertEquals("C-72", events.filterIsInstance<ChooseChildDocViewModel.Event.ChangeDoc.ConfirmChanging>().single().childDoc.outId)
    }

    @Test
    fun aChildWhoseDetailsCheckFailsLeavesTheParentSoTheNextChoiceKeepsIt() {
        startApp()
        val vm = model(detailsFailFor = "C-71")
        val doc = Doc(outID = "P-7", isParent = true)
        vm.initialize(true, doc, DocInfo(koin<LicenseProvider>()), null, null)
        await("the list") { events.any { it is ChooseChildDocViewModel.Event.Initialization.Loaded } }
        // from a step: C-71's details cannot be read, so the doc is the parent again
        vm.chooseChildDoc(children[0], true)
        await("the failure") { events.any { it is ChooseChildDocViewModel.Event.ChangeDoc.Failed } }
        // The view model writes into the Doc passed to initialize, so reading doc shows the parent
        // was restored.
        assertEquals("P-7" to "", doc.outID to doc.parentDocOutId)
        // C-72 then: the child of P-7, not of C-71
        vm.chooseChildDoc(children[1], true)
        await("the step committed") { events.any { it is ChooseChildDocViewModel.Event.CommitStep } }
        assertEquals("C-72" to "P-7", doc.outID to doc.parentDocOutId)
    }

    /**
     * Tries up to 100 times, 50 ms apart (about 5 s), running pending main-looper work before each
     * check. On timeout it fails and lists the events received.
     */
    private fun await(what: String, cond: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(50)
        }
        error("not reached: $what; events: $events")
    }

    private fun startApp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        // Creates every content provider the manifest declares, except those whose class name
        // starts with com.google.mlkit.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        // Blocks until the application's initialization finishes; the listener ignores state
        // changes.
        runBlocking {
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
        }
    }
}
