package com.galnodex.datamobilex.domain.interactors.doc

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The task check a scanned row passes before it is written (DocViewModel's checkTaskRow, the filter step). */
@RunWith(RobolectricTestRunner::class)
class DocTaskCheckTest {

    @After
    fun stopApp() = stopKoin()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    @Test
    fun aRowOverItsTaskIsAskedAboutOnceRefusedOrLetThroughByTheTemplatesAction() {
        startApp()
        // the demo Receipt document: a SELECT task, "ask when over the task"
        val doc = koin<DemoDataRepository>().getDocs().getOrElse(emptyList()).first().apply { hasTaskSelect = true }
        val check = koin<DocDetailCheckTaskUseCase>()
        fun row(selected: Float, qty: Float = 1f) = DocDetails(art = Art().apply { id = "art-in-task" }, barcode = Barcode().apply { coef = 1f })
            .apply { taskQty = 1f; selectedQty = selected; this.qty = qty }
        fun run(d: DocDetails, scan: ScanInfo = ScanInfo()) = runBlocking {
            check.run(DocDetailCheckTaskUseCase.Params(doc, DocInfo(koin<LicenseProvider>()), d, scan, null))
        }

        // within the task: written as is; over it: the question
        assertTrue((run(row(0f)) as Either.Right).b is DocDetailCheckTaskUseCase.Result.Success)
        assertTrue((run(row(1f)) as Either.Right).b is DocDetailCheckTaskUseCase.Result.NeedCommitExceed)
        // the question is asked once a scan: after "yes" the row goes through
        assertTrue((run(row(1f), ScanInfo().apply { taskErrorWasShowed = true }) as Either.Right).b is DocDetailCheckTaskUseCase.Result.Success)
        // a negative quantity below what the log holds is refused
        assertTrue((run(row(0f, qty = -2f)) as Either.Left).a is Failure.FeatureFailure.Document.CheckTask.QtyLessThanTotalQty)

        // "not allowed": the row over the task is refused; "ignore": it goes through
        doc.template.selectSettings.taskExceedAction = TaskExceedAction.NOT_ALLOW
        assertTrue((run(row(1f)) as Either.Left).a is Failure.FeatureFailure.Document.CheckTask.IncorrectTask)
        doc.template.selectSettings.taskExceedAction = TaskExceedAction.IGNORE
        assertTrue((run(row(5f)) as Either.Right).b is DocDetailCheckTaskUseCase.Result.Success)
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
