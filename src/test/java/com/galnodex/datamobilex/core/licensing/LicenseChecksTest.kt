/*
 * Exercises LicenseProvider's gates against the SettingsManager, both taken from the global Koin
 * context. Helpers either store a work mode or apply a Cloud/Virtual licence built from
 * License.getNone with a chosen type and modules. Each test then reads the provider's is… checks.
 * The results depend on both the stored work mode and the applied licence together.
 */
package com.galnodex.datamobilex.core.licensing

import com.galnodex.datamobilex.core.manager.SettingsManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The licence rules the jobs rest on, through the app's own provider and settings (as Koin joins them). */
@RunWith(RobolectricTestRunner::class)
class LicenseChecksTest {

    @After
    fun stopApp() = stopKoin()

    /**
     * Getters rather than fields, so each access resolves against the Koin context that is live
     * while the test runs.
     */
    private val settings: SettingsManager get() = GlobalContext.get().get()
    private val licenses: LicenseProvider get() = GlobalContext.get().get()

    private fun workMode(mode: LicenseWorkMode) = settings.saveLicense(settings.license().apply { workMode = mode })

    /**
     * copy keeps every other field of the none licence and changes only the type and the modules.
     */
    private fun apply(type: LicenseType, vararg modules: LicenseModules) = licenses.applyLicense(
        License.getNone(LicenseVariant.Cloud, LicenseSource.Virtual).copy(type = type, modules = modules.toList())
    )

    @Test
    fun aNewDeviceWorksInDemoWithoutLicenceOrOnlineExchange() {
        assertTrue(licenses.isDemoMode())
        assertFalse(licenses.isLicenseInstalled())
        assertFalse(licenses.isAllowOnline())
        assertFalse(licenses.isNeedCheckCloud())
    }

    @Test
    fun anOnlineLicenceCountsOnlyOutsideDemoAndDemoTurnsItsRfidOff() {
        apply(LicenseType.ONLINE, LicenseModules.RFID)
        assertTrue(licenses.isAllowOnline())
        // Until the work mode is License, an applied ONLINE licence still reports no licence
        // installed and no RFID.
        assertFalse(licenses.isLicenseInstalled())
        assertFalse(licenses.isAllowWorkWithRfid())

        workMode(LicenseWorkMode.License)
        assertTrue(licenses.isLicenseInstalled())
        assertTrue(licenses.isAllowWorkWithRfid())
        assertTrue(licenses.isAllowFastAccess())
        assertFalse(licenses.isAllowOffline())
    }

    @Test
    fun aStandardLicenceIsOfflineAndChecksTasksOnlyWithMarkingOrEgais() {
        workMode(LicenseWorkMode.License)
        // STANDART is used as the enum spells it.
        apply(LicenseType.STANDART)
        assertTrue(licenses.isAllowOffline())
        assertFalse(licenses.isAllowOnline())
        assertFalse(licenses.isAllowsTaskCheck())
        assertFalse(licenses.isAllowFastAccess())
        assertFalse(licenses.isAllowMarking())

        // Applying again replaces the earlier licence; adding the MARKING module turns on both
        // task check and marking.
        apply(LicenseType.STANDART, LicenseModules.MARKING)
        assertTrue(licenses.isAllowsTaskCheck())
        assertTrue(licenses.isAllowMarking())
    }
}
