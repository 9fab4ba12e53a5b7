/*
 * Exports settings to JSON through SharedSettingsRepository and imports them back, and checks how
 * exchange settings are read from QR codes. Each test first opens the active profile's database
 * through Koin. The first test saves distinct values, exports them, overwrites them, imports the
 * export and reloads everything before comparing. The second test checks that settings codes are
 * refused in demo mode and applied once the licence work mode is set.
 */
package com.galnodex.datamobilex.data.sharedSettings

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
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

    /**
     * Clears the global Koin context that the application start registers, so the next test's
     * start can register it again.
     */
    @After fun stopApp() = stopKoin()

    @Test
    fun exportedJsonRestoresChangedSettingsAndMalformedJsonIsRefused() = runBlocking {
        val koin = GlobalContext.get()
        // The active profile's database is opened before any settings are saved or read.
        koin.get<AppDatabaseSource>().open(koin.get<AppProfilesManager>().getActiveProfile())
        val settings = koin.get<SettingsManager>()
        val shared = koin.get<SharedSettingsRepository>()
        settings.saveGeneral(settings.general().apply { terminalName = "TSD-7" })
        settings.savePack(settings.pack().apply { prefix = "PK" })
        settings.saveGs1(settings.gs1().apply { qtyDefaultLogic = false })

        // If the export returns a Left, this cast fails the test; b holds the JSON text.
        val json = (shared.asJsonString() as Either.Right).b
        settings.saveGeneral(settings.general().apply { terminalName = "other" })
        settings.savePack(settings.pack().apply { prefix = "XX" })
        settings.saveGs1(settings.gs1().apply { qtyDefaultLogic = true })
        // All three values now differ from the exported ones, so each check below passes only if
        // the import wrote that value back.
        assertTrue(shared.fromJsonString(json).isRight)
        // readAll reloads the settings from storage, so the checks see what the import stored.
        settings.readAll()
        assertEquals("TSD-7", settings.general().terminalName)
        assertEquals("PK", settings.pack().prefix)
        assertEquals(false, settings.gs1().qtyDefaultLogic)

        // The text stops inside an array, so parsing fails. The next line shows that the failed
        // import left terminalName at TSD-7.
        assertEquals(Either.Left(Failure.JsonToSettingsImportParsingFailure), shared.fromJsonString("{\"common\": [1,"))
        assertEquals("TSD-7", settings.general().terminalName)
    }

    @Test
    fun exchangeSettingsFromQrCodesOnlyBehindTheLicenceAndOnlyWhenWellFormed() {
        val koin = GlobalContext.get()
        koin.get<AppDatabaseSource>().open(koin.get<AppProfilesManager>().getActiveProfile())
        val settings = koin.get<SettingsManager>()
        val shared = koin.get<SharedSettingsRepository>()
        val online = """ConnectSettings{"online":{"endpoint":"http://127.0.0.1:8089","username":"dm","password":"secret"}}"""

        // demo work mode: the licence reads no settings code
        assertTrue(shared.readOnlineSettingsFromQrCode(online) is Either.Left)
        // The refused code leaves the accounting exchange type at LOCAL.
        assertEquals(AccountingExchangeType.LOCAL, settings.exchange().accounting.type)

        // Switching the work mode to License is what lets the codes below be read.
        settings.saveLicense(settings.license().apply { workMode = LicenseWorkMode.License })
        // The prefix alone, with no JSON after it, is refused.
        assertTrue(shared.readOnlineSettingsFromQrCode("ConnectSettings") is Either.Left)
        // the online code sets the online exchange at its address: a new source, so the old data is to be cleared
        assertEquals(Either.Right(true), shared.readOnlineSettingsFromQrCode(online))
        assertEquals(AccountingExchangeType.ONLINE, settings.exchange().accounting.type)
        assertEquals("http://127.0.0.1:8089", settings.exchange().accounting.online.endpoint)
        // an offline code sets the FTP exchange; an ONLINE type in an offline code is not applied
        assertTrue(shared.readOfflineSettingsFromQrCode("""OfflineSettings{"type":"FTP","ftp":{"endpoint":"127.0.0.1","port":2121}}""").isRight)
        assertEquals(AccountingExchangeType.FTP, settings.exchange().accounting.type)
        // Right(false) means the code parsed but its ONLINE type was not applied, so the type
        // stays FTP, as the next line checks.
        assertEquals(Either.Right(false), shared.readOfflineSettingsFromQrCode("""OfflineSettings{"type":"ONLINE"}"""))
        assertEquals(AccountingExchangeType.FTP, settings.exchange().accounting.type)
    }
}
