/*
 * Wraps a LicenseProviderImpl built from the same device, settings and device-id dependencies, and
 * installs a caller-supplied License into it at construction so later queries reflect that
 * license. Nearly every LicenseProvider method forwards straight to the wrapped instance. Three
 * methods do not forward: setNoneLicense does nothing, and isNeedCheckCloud and
 * isNeedShowDemoLicenseInfo return a fixed false. The private wrapped provider is the only state,
 * so a license reaches it only through init or applyLicense.
 */
package com.galnodex.datamobilex.core.licensing

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager

/**
 * The license parameter is used only by init and is not kept as a property, so current values are
 * always read back through the wrapped provider's license().
 */
class FakeLicenseProvider(
    deviceProvider: DeviceProvider,
    settingsManager: SettingsManager,
    deviceIdProvider: DeviceIdProvider,
    license: License,
) : LicenseProvider {

    /**
     * Gets the same three dependencies this class receives; the license is not passed here but
     * applied afterwards in init.
     */
    private val licenseProvider =
        LicenseProviderImpl(
            deviceProvider = deviceProvider,
            settingsManager = settingsManager,
            deviceIdProvider = deviceIdProvider,
        )

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so licenseProvider
     * is already built here; moving this block above the property would call applyLicense on a
     * null reference.
     */
    init {
        licenseProvider.applyLicense(license)
    }

    override fun license(): License {
        return licenseProvider.license()
    }

    override fun applyLicense(license: License) {
        licenseProvider.applyLicense(license)
    }

    override fun isLicenseInstalled(): Boolean {
        return licenseProvider.isLicenseInstalled()
    }

    /**
     * Leaves the wrapped provider untouched, so the license installed in init or by the last
     * applyLicense stays in effect after this call.
     */
    override fun setNoneLicense() {
        // Do nothing
    }

    override fun isBanned(): Boolean {
        return licenseProvider.isBanned()
    }

    /**
     * Fixed false instead of delegating, so callers are never asked to check the cloud, whatever
     * license was applied.
     */
    override fun isNeedCheckCloud(): Boolean = false

    override fun isNeedShowHints(): Boolean = licenseProvider.isNeedShowHints()

    /**
     * Also fixed false rather than forwarded, independent of whether the applied license is a
     * demo.
     */
    override fun isNeedShowDemoLicenseInfo(): Boolean = false

    override fun isAllowOnline(): Boolean = licenseProvider.isAllowOnline()

    override fun isAllowOffline(): Boolean = licenseProvider.isAllowOffline()

    override fun isAllowWorkWithImages(): Boolean = licenseProvider.isAllowWorkWithImages()

    override fun isAllowArtAddingByScan(): Boolean = licenseProvider.isAllowArtAddingByScan()

    override fun isAllowBarcodeBindingByScan(): Boolean =
        licenseProvider.isAllowBarcodeBindingByScan()

    override fun isDemoLimitForArtBarcodes(): Boolean = licenseProvider.isDemoLimitForArtBarcodes()

    override fun isAllowWorkWithPackList(): Boolean = licenseProvider.isAllowWorkWithPackList()

    override fun isAllowWorkWithCells(): Boolean = licenseProvider.isAllowWorkWithCells()

    override fun isAllowWorkWithSn(): Boolean = licenseProvider.isAllowWorkWithSn()

    override fun isAllowPrinting(): Boolean = licenseProvider.isAllowPrinting()

    override fun isAllowPrintServer(): Boolean = licenseProvider.isAllowPrintServer()

    override fun isAllowGroupWork(): Boolean = licenseProvider.isAllowGroupWork()

    override fun isAllowOnlineUpdateDocs(): Boolean = licenseProvider.isAllowOnlineUpdateDocs()

    override fun isAllowGetCellOrTareContentFromRemote(): Boolean =
        licenseProvider.isAllowGetCellOrTareContentFromRemote()

    override fun isAllowFastAccess(): Boolean = licenseProvider.isAllowFastAccess()

    override fun isAllowGenerateBarcodes(): Boolean = licenseProvider.isAllowGenerateBarcodes()

    override fun isAllowEgais(): Boolean = licenseProvider.isAllowEgais()

    override fun isAllowMarking(): Boolean = licenseProvider.isAllowMarking()

    override fun isAllowWorkWithForms(): Boolean = licenseProvider.isAllowWorkWithForms()

    override fun isAllowWorkWithRfid(): Boolean = licenseProvider.isAllowWorkWithRfid()

    override fun isAllowFrontol(): Boolean = licenseProvider.isAllowFrontol()

    override fun isAllowExchange(): Boolean = licenseProvider.isAllowExchange()

    override fun isAllowServiceDataBase(): Boolean = licenseProvider.isAllowServiceDataBase()

    override fun isAllowUnloadData(): Boolean = licenseProvider.isAllowUnloadData()

    override fun isAllowLoadData(): Boolean = licenseProvider.isAllowLoadData()

    override fun isAllowJsonSettings(): Boolean = licenseProvider.isAllowJsonSettings()

    override fun isAllowBarcodeSettings(): Boolean = licenseProvider.isAllowBarcodeSettings()

    override fun isAllowIntegrationsSettings(): Boolean =
        licenseProvider.isAllowIntegrationsSettings()

    override fun isAllowLoggerSettings(): Boolean = licenseProvider.isAllowLoggerSettings()

    override fun isAllowsMultiBarcode(): Boolean = licenseProvider.isAllowsMultiBarcode()

    override fun isAllowsTaskCheck(): Boolean = licenseProvider.isAllowsTaskCheck()

    override fun isAllowTrueApi(): Boolean = licenseProvider.isAllowTrueApi()

    /**
     * The demo and type checks below are forwarded as well, so they follow the type of the most
     * recently applied license.
     */
    override fun isDemoMode(): Boolean = licenseProvider.isDemoMode()

    override fun isStandartType(): Boolean = licenseProvider.isStandartType()

    override fun isStandartProType(): Boolean = licenseProvider.isStandartProType()

    override fun isStandartOrProType(): Boolean = licenseProvider.isStandartOrProType()

    override fun isOnlineLiteType(): Boolean = licenseProvider.isOnlineLiteType()

    override fun isOnlineType(): Boolean = licenseProvider.isOnlineType()

    /**
     * Forwards the caller's resourcesProvider unchanged; the name is produced entirely by the
     * wrapped provider.
     */
    override fun getLicenseName(resourcesProvider: ResourcesProvider): String {
        return licenseProvider.getLicenseName(resourcesProvider)
    }
}
