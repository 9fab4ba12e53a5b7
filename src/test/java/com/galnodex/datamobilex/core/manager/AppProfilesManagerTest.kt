/*
 * Checks that each AppProfile owns its settings and its database file. The test switches the
 * active profile through AppProfilesManager and reopens AppDatabaseSource for it. It writes a
 * terminal name under each profile and expects each profile's values and database to return after
 * switching back and forth.
 */
package com.galnodex.datamobilex.core.manager

import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Each app profile has its own settings and its own database; switching back restores the first one's. */
@RunWith(RobolectricTestRunner::class)
class AppProfilesManagerTest {

    @After fun stopApp() = stopKoin()

    @Test
    fun eachProfileKeepsItsOwnSettingsAndDatabase() {
        val koin = GlobalContext.get()
        val profiles = koin.get<AppProfilesManager>()
        val settings = koin.get<SettingsManager>()
        val databases = koin.get<AppDatabaseSource>()
        // as the app starts: the database of the active profile is opened (InitAppComponentsUseCase)
        fun switchTo(profile: AppProfile) {
            profiles.setActiveTo(profile, false)
            databases.open(profile)
        }
        val first = profiles.getActiveProfile()
        // The first profile's database is opened before anything is saved, as happens at app
        // start.
        databases.open(first)
        settings.saveGeneral(settings.general().apply { terminalName = "TSD-1" })

        val second = AppProfile("store2", "Store 2", 0, false, false)
        profiles.create(second)
        switchTo(second)
        assertEquals("store2", profiles.getActiveProfile().id)
        // The database name takes the profile id as a prefix: store2 gives store2_dmx.db, while
        // the first profile keeps plain dmx.db.
        assertEquals("store2_dmx.db", databases.activeDatabase().name)
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>().getDatabasePath("store2_dmx.db").exists())
        // A newly created profile starts with an empty terminal name rather than the first
        // profile's TSD-1.
        assertEquals("", settings.general().terminalName)
        settings.saveGeneral(settings.general().apply { terminalName = "TSD-2" })

        switchTo(first)
        assertEquals("dmx.db", databases.activeDatabase().name)
        assertEquals("TSD-1", settings.general().terminalName)
        switchTo(second)
        assertEquals("TSD-2", settings.general().terminalName)
    }
}
