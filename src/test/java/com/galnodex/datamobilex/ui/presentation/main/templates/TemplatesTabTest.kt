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

/** The Templates tab: the templates of the database, a template's documents (filter, sort) and opening one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TemplatesTabTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stopApp() = stopKoin()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    @Test
    fun templateCardOpensItsDocumentsAndACardOpensTheDocument() {
        signIn()
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        tap(hasContentDescription(app.getString(R.string.title_menu_docs)))
        tap(hasText(app.getString(R.string.demo_data_template_receipt_name)))
        tap(hasText(app.getString(R.string.demo_data_doc_number_receipt)))
        assertEquals(DocActivity::class.java.name, nextStartedActivity().component?.className)
    }

    @Test
    fun savedFilterAndSortingDecideTheDocumentsOfATemplate() {
        signIn()
        val demo = koin<DemoDataRepository>()
        val docs = listOf("B-2" to "urgent", "A-1" to "later", "C-3" to "urgent, fragile").mapIndexed { i, (number, comment) ->
            demo.getDocs().getOrElse(emptyList()).first().apply { outID = "doc-$i"; this.number = number; this.comment = comment }
        }
        koin<DocsRepository>().insertList(docs)
        val template = docs.first().template
        val numbers = { f: TemplateFilterItem?, status: DocState.DocCompletionStatus? ->
            koin<DocsRepository>().getByTemplate(template.id, template.name, f, "", status, null, warehouseId = null, clientId = null)
                .getOrElse(emptyList()).map { it.number }.filter { it in listOf("A-1", "B-2", "C-3") }
        }

        // the filter screen saves: comment contains "urg", by number, descending; the list reads it back
        val saved = runBlocking {
            koin<SaveTemplateFilterUseCase>().run(SaveTemplateFilterUseCase.Params(TemplateFilterItem(
                templateId = template.id, filterBy = TemplateFilterField(TemplateFilterFieldType.COMMENT), filterValue = "urg",
                sortBy = TemplateSortingField.NUMBER, sortType = SortingValues.DESC,
            )))
        }
        assert(saved is Either.Right) { "$saved" }
        val filter = koin<TemplateFiltersRepository>().getTemplateFilterByTemplateId(template.id)!!
        assertEquals(listOf("C-3", "B-2"), numbers(filter, null))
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

    /** What the launcher and the sign-in leave behind: the demo work mode fills the database with its catalogues and documents. */
    private fun signIn() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        runBlocking {
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
            val user = koin<UsersRepository>().getUsers().getOrElse(emptyList()).first()
            koin<SignInUseCase>().run(SignInUseCase.Params(user.userName))
        }
    }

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
        val m = matcher and hasClickAction()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            if (compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()) {
                compose.onAllNodes(m)[0].performClick()
                shadowOf(Looper.getMainLooper()).idle()
                return
            }
            Thread.sleep(100)
        }
        error("not shown: ${m.description}")
    }
}
