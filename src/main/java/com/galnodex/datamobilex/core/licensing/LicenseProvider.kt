/*
 * Declares a contract around a License value: one getter, applyLicense taking a License and
 * setNoneLicense taking nothing (both returning Unit), a display-name method, and parameterless
 * Boolean queries. No state or call order is fixed here, so any such rules belong to the
 * implementing class.
 */
package com.galnodex.datamobilex.core.licensing

import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Провайдер текущей лицензии
 */
interface LicenseProvider {

    /**
     * The return type is non-null, so an implementation must supply some License even before
     * applyLicense is first called.
     */
    fun license(): License
    fun applyLicense(license: License)

    /**
     * Apart from getLicenseName, every query from here to isAllowTrueApi takes no arguments and
     * returns a plain Boolean, so each answer must come from state the implementation already
     * holds.
     */
    fun isLicenseInstalled(): Boolean

    fun isDemoMode(): Boolean
    fun isStandartType(): Boolean
    fun isStandartOrProType(): Boolean
    fun isStandartProType(): Boolean
    fun isOnlineType(): Boolean
    fun isOnlineLiteType(): Boolean

    /**
     * The ResourcesProvider is passed in on each call rather than held by the provider, so the
     * text returned depends on the resources the caller supplies.
     */
    fun getLicenseName(resourcesProvider: ResourcesProvider): String

    fun isAllowEgais(): Boolean
    fun isAllowMarking(): Boolean
    fun isAllowsMultiBarcode(): Boolean
    fun isAllowGenerateBarcodes(): Boolean
    fun isAllowWorkWithPackList(): Boolean
    fun isAllowFastAccess(): Boolean
    fun isAllowsTaskCheck(): Boolean
    fun isAllowWorkWithCells(): Boolean
    fun isAllowWorkWithRfid(): Boolean
    fun isAllowGroupWork(): Boolean
    fun isAllowBarcodeBindingByScan(): Boolean
    fun isAllowBarcodeSettings(): Boolean
    fun isAllowWorkWithImages(): Boolean
    fun isAllowWorkWithForms(): Boolean
    fun isAllowArtAddingByScan(): Boolean
    fun isAllowWorkWithSn(): Boolean
    fun isAllowGetCellOrTareContentFromRemote(): Boolean
    fun isAllowLoadData(): Boolean
    fun isAllowUnloadData(): Boolean
    fun isAllowOnlineUpdateDocs(): Boolean
    fun isAllowExchange(): Boolean
    fun isAllowFrontol(): Boolean
    fun isAllowOnline(): Boolean
    fun isAllowOffline(): Boolean
    fun isBanned(): Boolean
    fun isNeedShowHints(): Boolean
    fun isNeedShowDemoLicenseInfo(): Boolean
    fun isDemoLimitForArtBarcodes(): Boolean
    fun isNeedCheckCloud(): Boolean

    fun isAllowLoggerSettings(): Boolean
    fun isAllowJsonSettings(): Boolean
    fun isAllowIntegrationsSettings(): Boolean
    fun isAllowServiceDataBase(): Boolean
    fun isAllowPrinting(): Boolean
    fun isAllowPrintServer(): Boolean
    fun isAllowTrueApi(): Boolean
    fun setNoneLicense()
}
