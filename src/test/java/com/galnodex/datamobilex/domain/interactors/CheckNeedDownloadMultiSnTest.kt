package com.galnodex.datamobilex.domain.interactors

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.domain.entities.TaskEntity
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Opening a document of a multi-SN template (DocViewModel's checkMultiSnLogic): the SN types must be at hand only when its task holds multi-SNs. */
@RunWith(RobolectricTestRunner::class)
class CheckNeedDownloadMultiSnTest {

    @After
    fun stopApp() = stopKoin()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    @Test
    fun onlyATaskWithMultiSnsNeedsTheSnTypesDownloaded() {
        startApp()
        // no SN types in the database (as on a device before its first download)
        koin<SnTypesRepository>().removeAll()
        fun doc(id: String, vararg sns: String): Doc {
            koin<DocDetailsRepository>().addTaskList(sns.map { s ->
                TaskEntity().apply { operationType = OperationType.SELECT; docId = id; artId = "art-$s"; sn = s; qty = 1f }
            })
            return Doc().apply { outID = id; template.isMultiSnLogic = true }
        }
        fun needsDownload(d: Doc) = runBlocking {
            (koin<CheckNeedDownloadMultiSnUseCase>().run(CheckNeedDownloadMultiSnUseCase.Params(d)) as Either.Right).b
        }

        // plain serial numbers (the demo Receipt's kind): the document opens
        assertEquals(false, needsDownload(doc("doc-plain", "1808128", "1808256")))
        // a multi-SN (a JSON list of parts) with no SN types known: the download is asked for
        assertEquals(true, needsDownload(doc("doc-multi", "1808128", "[\"SN-1\",\"01.01.25\"]")))
        // a template without the multi-SN logic never asks
        assertEquals(false, needsDownload(doc("doc-multi-2", "[\"SN-2\"]").apply { template.isMultiSnLogic = false }))
    }

    private fun startApp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        runBlocking {
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
        }
    }
}
