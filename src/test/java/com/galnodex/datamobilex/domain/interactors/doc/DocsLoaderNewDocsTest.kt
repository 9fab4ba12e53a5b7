package com.galnodex.datamobilex.domain.interactors.doc

import android.os.Looper
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The document loader that runs behind every main screen: a load from the local exchange folder that finds no
 * documents announces none ("New documents are available" would otherwise come back on every load and push any
 * later message off the main screen).
 */
@RunWith(RobolectricTestRunner::class)
class DocsLoaderNewDocsTest {

    @After
    fun stopApp() = stopKoin()

    @Test
    fun aLoadThatFindsNoDocsAnnouncesNone() {
        val koin = GlobalContext.get()
        val settings = koin.get<SettingsManager>()
        koin.get<AppDatabaseSource>().open(koin.get<AppProfilesManager>().getActiveProfile())
        settings.saveExchange(settings.exchange().apply { accounting.type = AccountingExchangeType.LOCAL })
        val loader = koin.get<DocsLoader>()
        val states = mutableListOf<DocsLoader.State>()
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch { loader.state.collect { states += it } }
        shadowOf(Looper.getMainLooper()).idle()

        loader.startLoad(DocsLoader.Params(isDeleteUnloadedDocs = false))
        val until = System.currentTimeMillis() + 20_000
        while (states.none { it is DocsLoader.State.LoadDocsCompleted } && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        scope.cancel()

        assertEquals(listOf(DocsLoader.State.LoadDocsCompleted(false)), states.filter {
            it is DocsLoader.State.LoadDocsCompleted || it is DocsLoader.State.NewDocs
        })
    }
}
