/*
 * Checks that two widget moves issued back to back on the block setup view model are both stored,
 * the second applied to the order the first produced. The test starts the app for real, takes a
 * block with at least three widgets from the repository and wraps that repository so the first
 * save sleeps 500 ms. Only the position use case gets the wrapper. After loading, two moves are
 * made at once; the test polls until both saves are counted, then compares the order in memory
 * with the order in storage.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository
import com.galnodex.datamobilex.domain.interactors.CheckDefaultDashboardBlocksUseCase
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.ChangeDashboardWidgetPositionsInBlockUseCase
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
import java.util.concurrent.atomic.AtomicInteger

/** Setting up a dashboard block's widgets (Settings -> Dashboard blocks -> a block): their order, saved as the user drags. */
@RunWith(RobolectricTestRunner::class)
class SettingsDashboardSetupCustomBlockViewModelTest {

    /**
     * Koin's context is global, so stopping it after each test keeps one test's definitions out of
     * the next start.
     */
    @After
    fun stopApp() = stopKoin()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Resolves T from the global Koin context by its reified type; in the view model's constructor
     * each bare koin() takes its type from the parameter it fills.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    @Test
    fun twoQuickMovesAreBothSavedTheSecondOnTheOrderTheFirstLeft() {
        startApp()
        val repo = koin<DashboardBlockWithWidgetsRepository>()
        // the default documents block: New, Pinned, Recent documents
        val block = repo.getListSortedByPositionIndex().getOrElse(emptyList()).first { it.widgets.orEmpty().size >= 3 }
        // widgets is non-null here because the filter required at least three entries; only the
        // first three ids are named.
        val (a, b, c) = block.widgets!!.map { it.id }
        // a slow store: the first save is still running when the second move comes
        val saved = AtomicInteger()
        // Delegation hands every other repository member to the real repository unchanged.
        val slowRepo = object : DashboardBlockWithWidgetsRepository by repo {
            override fun updateWidgetPositionsInBlock(blockId: Long, data: List<Pair<Long, Int>>, updatedAt: Long): Either<Failure, Boolean> {
                // Any save that begins before the first one has returned also sees 0 and sleeps,
                // because the count only rises after a save finishes.
                if (saved.get() == 0) Thread.sleep(500)
                // The count rises whatever the Either holds, so it counts finished calls, not
                // successful ones.
                return repo.updateWidgetPositionsInBlock(blockId, data, updatedAt).also { saved.incrementAndGet() }
            }
        }
        // The other four dependencies come from Koin; only the position use case sees the slow
        // repository.
        val vm = SettingsDashboardSetupCustomBlockViewModelImpl(block.id, koin(), koin(), koin(), koin(), ChangeDashboardWidgetPositionsInBlockUseCase(slowRepo))
        vm.loadData()
        // Widgets are published asynchronously, so they are polled for instead of read right after
        // loadData.
        await("the widgets") { vm.widgets != null }

        // the first widget dragged to the end, twice: A,B,C -> B,C,A -> C,A,B
        vm.changeWidgetPosition(0, 2)
        // Issued while the first save is still sleeping; index 0 moved to 2 on B,C,A gives C,A,B.
        vm.changeWidgetPosition(0, 2)
        // Both conditions are needed: two finished saves alone would not show that the view
        // model's list reached C,A,B.
        await("both saved") { saved.get() == 2 && vm.widgets?.first()?.id == c }
        // Drains anything the view model posted to the main thread after the condition was met.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(c, a, b), vm.widgets!!.map { it.id }.take(3))
        // Storage must match memory, so the second save must not have overwritten the first save's
        // order with a stale one.
        assertEquals(listOf(c, a, b), repo.getWidgetsByBlockIdSortedByPositionIndex(block.id).getOrElse(emptyList()).map { it.id }.take(3))
    }

    /**
     * Polls up to 60 times with 50 ms sleeps, about 3 s in all. Each round idles the main looper
     * first, so results posted from other threads are applied before the check; on timeout it
     * throws IllegalStateException.
     */
    private fun await(what: String, cond: () -> Boolean) {
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(50)
        }
        error("not reached: $what")
    }

    private fun startApp() {
        // A fixed ANDROID_ID is written before initialisation, which reads the device id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        // Each content provider declared for the package is built and created with its
        // ProviderInfo, except those whose class name starts with com.google.mlkit.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        // Initialisation runs before the default block check, so the block query above finds the
        // default blocks.
        runBlocking {
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
            koin<CheckDefaultDashboardBlocksUseCase>().run()
        }
    }
}
