/*
 * Answers feature-availability questions from the License it currently holds and from the work
 * mode stored in settings. The held license is replaced as a whole by applyLicense or
 * setNoneLicense, and every check reads it at call time, so answers change right after a
 * replacement. Demo mode is read from settingsManager on each call rather than cached. Many checks
 * combine the license type with that demo flag: demo opens several online-only features and closes
 * others whatever the type is.
 */
package com.galnodex.datamobilex.core.licensing

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager

class LicenseProviderImpl(
    private val deviceProvider: DeviceProvider,
    private val deviceIdProvider: DeviceIdProvider,
    private val settingsManager: SettingsManager,
) : LicenseProvider {

    /**
     * Starts as a NONE-type Cloud/Virtual license, so checks have something to answer from before
     * any license is applied; the caller's License reference is stored as is.
     */
    private var license: License = License.getNone(LicenseVariant.Cloud, LicenseSource.Virtual)
    companion object {
        // Prefix that getLicenseName puts before the type name for Cloud ONLINE and STANDART_PRO
        // licenses.
        private const val DM_CLOUD = "DMCloud"
    }

    override fun license(): License {
        return license
    }

    override fun applyLicense(license: License) {
        this.license = license
    }

    override fun setNoneLicense() {
        installLicense(License.getNone(LicenseVariant.Cloud, LicenseSource.Virtual))
    }

    /**
     * Depends only on whether the device ID is in BlackList.bannedDeviceId, not on the held
     * license or the work mode.
     */
    override fun isBanned(): Boolean {
        return BlackList.bannedDeviceId.contains(deviceIdProvider.getDeviceId())
    }

    /**
     * True only for STANDART and STANDART_PRO; ONLINE, ONLINE_LITE and NONE give false.
     */
    override fun isAllowOffline(): Boolean {
        return isStandartType() || isStandartProType()
    }

    override fun isAllowOnline(): Boolean {
        return isOnlineType() || isOnlineLiteType()
    }

    override fun isAllowsTaskCheck(): Boolean {
        // STANDART is blocked unless a MARKING or EGAIS module is present; every other type, NONE
        // included, passes.
        return !isStandartType() || isModuleMarkingOrEgais()
    }

    private fun isModuleMarkingOrEgais(): Boolean {
        return license.modules.any { it == LicenseModules.MARKING || it == LicenseModules.EGAIS }
    }

    override fun isLicenseInstalled(): Boolean {
        // Demo mode wins, so even an ONLINE license reports as not installed while the work mode
        // is Demo.
        return !isDemoMode() && license.type != LicenseType.NONE
    }

    override fun isAllowWorkWithImages(): Boolean {
        return isDemoMode() || isOnlineType()
    }

    override fun isDemoLimitForArtBarcodes(): Boolean {
        return isStandartType()
    }

    override fun isAllowArtAddingByScan(): Boolean {
        return !isStandartType() || isModuleMarkingOrEgais()
    }

    override fun isAllowWorkWithPackList(): Boolean {
        return !isStandartType()
    }

    override fun isAllowWorkWithCells(): Boolean {
        return !isStandartType()
    }

    override fun isAllowWorkWithSn(): Boolean {
        return !isStandartType()
    }

    override fun isAllowPrintServer(): Boolean {
        return isOnlineType() && !isDemoMode()
    }

    override fun isAllowGroupWork(): Boolean {
        return isDemoMode() || isOnlineType()
    }

    override fun isAllowOnlineUpdateDocs(): Boolean {
        return isDemoMode() || isOnlineType()
    }

    override fun isAllowGetCellOrTareContentFromRemote(): Boolean {
        return isDemoMode() || isOnlineType()
    }

    override fun isAllowFastAccess(): Boolean {
        // With ONLINE or NONE this is true; with STANDART_PRO it is true only in demo mode.
        return isDemoMode() || !listOf(
            LicenseType.ONLINE_LITE, LicenseType.STANDART, LicenseType.STANDART_PRO
        ).contains(
            license.type
        )
    }

    override fun isAllowGenerateBarcodes(): Boolean {
        return isDemoMode() || isOnlineType()
    }

    override fun isAllowEgais(): Boolean {
        return isDemoMode() || isModuleMarkingOrEgais()
    }

    override fun isAllowMarking(): Boolean {
        return isDemoMode() || isModuleMarkingOrEgais()
    }

    override fun isAllowWorkWithForms(): Boolean {
        return !isStandartType()
    }

    override fun isAllowWorkWithRfid(): Boolean {
        // Needs the RFID module and is denied in demo, unlike the EGAIS and marking checks, where
        // demo grants access.
        return license.modules.contains(LicenseModules.RFID) && !isDemoMode()
    }

    override fun isAllowFrontol(): Boolean {
        return !isDemoMode()
    }

    override fun isAllowExchange(): Boolean {
        return !isDemoMode()
    }

    override fun isAllowServiceDataBase(): Boolean {
        return !isDemoMode()
    }

    override fun isAllowUnloadData(): Boolean {
        return !isDemoMode()
    }

    override fun isAllowLoadData(): Boolean {
        return !isDemoMode()
    }

    override fun isAllowJsonSettings(): Boolean {
        return !isDemoMode()
    }

    override fun isAllowBarcodeSettings(): Boolean {
        return !isDemoMode()
    }

    override fun isAllowIntegrationsSettings(): Boolean {
        return !isDemoMode()
    }

    override fun isAllowLoggerSettings(): Boolean {
        return !isDemoMode()
    }

    override fun isAllowTrueApi(): Boolean {
        return !isDemoMode()
    }

    override fun isDemoMode(): Boolean {
        // Comes from settings, not from the held license, so changing the mode in settings takes
        // effect on the next call.
        return settingsManager.license().workMode == LicenseWorkMode.Demo
    }

    override fun isStandartType(): Boolean {
        return license.type == LicenseType.STANDART
    }

    override fun isStandartProType(): Boolean {
        return license.type == LicenseType.STANDART_PRO
    }

    override fun isStandartOrProType(): Boolean {
        return listOf(
            LicenseType.STANDART, LicenseType.STANDART_PRO
        ).contains(
            license.type
        )
    }

    override fun isOnlineLiteType(): Boolean {
        return license.type == LicenseType.ONLINE_LITE
    }

    override fun isOnlineType(): Boolean {
        return license.type == LicenseType.ONLINE
    }

    private fun installLicense(license: License) {
        this.license = license
    }

    override fun getLicenseName(resourcesProvider: ResourcesProvider): String {
        // For example, a Cloud ONLINE license gives "DMCloud " plus the localized ONLINE name,
        // while Cloud STANDART or LifetimeFile ONLINE gives only the localized name.
        val isCloud = license().variant == LicenseVariant.Cloud
        return buildString {
            if (isCloud && (license.type == LicenseType.ONLINE || license.type == LicenseType.STANDART_PRO)) {
                append(DM_CLOUD)
                append(" ")
            }
            append(license.type.stringValue(resourcesProvider))
        }
    }

    override fun isNeedCheckCloud(): Boolean {
        // Needs an installed license (not demo and not NONE), a license that is not lifetime
        // according to isAnyLifetime, and a merchantId that is not null or blank.
        return isLicenseInstalled() && !license().isAnyLifetime() && !settingsManager.license().merchantId.isNullOrBlank()
    }

    override fun isNeedShowDemoLicenseInfo(): Boolean {
        return isDemoMode() && settingsManager.license().isNeedShowDemoLicenseInfo
    }

    override fun isNeedShowHints(): Boolean {
        return isDemoMode()
    }

    override fun isAllowBarcodeBindingByScan(): Boolean {
        // Unconditionally true, whatever the type or work mode.
        return true
    }

    override fun isAllowPrinting(): Boolean {
        return true
    }

    override fun isAllowsMultiBarcode(): Boolean {
        return true
    }
}
