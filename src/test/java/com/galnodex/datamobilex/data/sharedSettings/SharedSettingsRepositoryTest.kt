package com.galnodex.datamobilex.data.sharedSettings

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Settings exported to JSON come back on import; a file that isn't JSON is refused with its failure. */
@RunWith(RobolectricTestRunner::class)
class SharedSettingsRepositoryTest {

    @After fun stopApp() = stopKoin()

    @Test
    fun exportedJsonRestoresChangedSettingsAndMalformedJsonIsRefused() = runBlocking {
        val koin = GlobalContext.get()
        koin.get<AppDatabaseSource>().open(koin.get<AppProfilesManager>().getActiveProfile())
        val settings = koin.get<SettingsManager>()
        val shared = koin.get<SharedSettingsRepository>()
        settings.saveGeneral(settings.general().apply { terminalName = "TSD-7" })
        settings.savePack(settings.pack().apply { prefix = "PK" })

        val json = (shared.asJsonString() as Either.Right).b
        settings.saveGeneral(settings.general().apply { terminalName = "other" })
        settings.savePack(settings.pack().apply { prefix = "XX" })
        assertTrue(shared.fromJsonString(json).isRight)
        settings.readAll()
        assertEquals("TSD-7", settings.general().terminalName)
        assertEquals("PK", settings.pack().prefix)

        assertEquals(Either.Left(Failure.JsonToSettingsImportParsingFailure), shared.fromJsonString("{\"common\": [1,"))
        assertEquals("TSD-7", settings.general().terminalName)
    }
}
