/*
 * Starts the app as on a device and follows an unknown barcode through three steps: the
 * new-article check on two demo documents, the create use case, then a lookup by barcode. Demo
 * documents are taken from DemoDataRepository by index. The test therefore depends on the demo
 * order: index 0 refuses new articles, while index 2 allows both creating and binding. Every use
 * case is resolved from the global Koin context, which stopApp stops after the test.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Article step: an unknown barcode -> the create/bind question (as the template allows) -> a new article with its barcode. */
@RunWith(RobolectricTestRunner::class)
class DocNewArtTest {

    /**
     * Stopped so the next test starts with a new Koin context.
     */
    @After
    fun stopApp() = stopKoin()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Resolves from whichever Koin context is current at the call.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /**
     * If loading the docs fails, getOrElse gives an empty list and the index throws, failing the
     * test before any assertion.
     */
    private fun demoDoc(number: Int): Doc = koin<DemoDataRepository>().getDocs().getOrElse(emptyList())[number]

    @Test
    fun anUnknownBarcodeBecomesANewArticleOnlyWhereTheTemplateAllows() = runBlocking {
        // Must run first: the use cases below are resolved only after the providers are created
        // and the app is initialised.
        startApp()
        val code = "4600000000017"
        val check = koin<DocCheckNewArtUseCase>()
        // the demo Receipt forbids new articles: the unknown barcode stays "not found"
        val receipt = check.run(DocCheckNewArtUseCase.Params(demoDoc(0), ScanInfo(), BarcodeArgs(code)))
        assertTrue("$receipt", (receipt as Either.Left).a is Failure.FeatureFailure.Document.CheckNewArt.ArtNotFound)
        // the marked receipt asks: create or bind, both allowed in the demo
        val marked = demoDoc(2)
        // The casts fail the test with a ClassCastException if the result is Left or another
        // Result.
        val asked = (check.run(DocCheckNewArtUseCase.Params(marked, ScanInfo(), BarcodeArgs(code))) as Either.Right).b
        asked as DocCheckNewArtUseCase.Result.RequestCommitCreateNewArt
        assertTrue(asked.isAllowArtCreating && asked.isAllowBarcodeBinding)
        // "Save" on the create screen: the article and its barcode are stored, and the barcode finds it
        assertTrue(koin<ArtsRepository>().getArtByBC(code) is Either.Left)
        val art = Art().apply { name = "Kefir 1 l" }
        val barcode = Barcode().apply { this.barcode = code; name = "pcs"; coef = 1f }
        val created = koin<DocCreateArtUseCase>().run(
            DocCreateArtUseCase.Params(marked, DocInfo(koin<LicenseProvider>()), ScanInfo(), BarcodeArgs(code), art, barcode)
        )
        val details = (created as Either.Right).b.docDetails
        assertTrue(details.art!!.id.isNotEmpty())
        val found = (koin<ArtsRepository>().getArtByBC(code) as Either.Right).b
        // Both the name and the id must match, so the barcode leads to the article just created
        // and not to another one.
        assertEquals("Kefir 1 l" to details.art!!.id, found.name to found.id)
    }

    private fun startApp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        // Creates each content provider the manifest declares, except those under
        // com.google.mlkit, so that their setup runs before the app initialisation. Class.forName
        // throws if a declared name has no class.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        runBlocking {
            // Runs the app initialisation to completion on this thread; the listener ignores every
            // state change.
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
        }
    }
}
