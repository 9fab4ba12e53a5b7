package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.domain.entities.settings.CheckKiSettingsEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The marking-code check settings are kept per app profile: after a profile switch, the settings manager that the
 * check reads gives the new profile's values, not the ones cached for the profile before.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsManagerProfileSwitchTest {

    @After fun stopApp() = stopKoin()

    @Test
    fun checkKiSettingsFollowTheActiveProfile() {
        val koin = GlobalContext.get()
        val profiles = koin.get<AppProfilesManager>()
        val settings = koin.get<SettingsManager>()
        val first = profiles.getActiveProfile()
        settings.saveCheckKi(CheckKiSettingsEntity(CheckKiSource.WITH_TOKEN, "token-store-1"))

        val second = AppProfile("store2", "Store 2", 0, false, false)
        profiles.create(second)
        profiles.setActiveTo(second, false)
        assertEquals(CheckKiSettingsEntity(CheckKiSource.DEMO, null), settings.checkKi())
        settings.saveCheckKi(CheckKiSettingsEntity(CheckKiSource.WITH_TOKEN, "token-store-2"))

        profiles.setActiveTo(first, false)
        assertEquals("token-store-1", settings.checkKi().trueApiToken)
        profiles.setActiveTo(second, false)
        assertEquals("token-store-2", settings.checkKi().trueApiToken)
    }
}
