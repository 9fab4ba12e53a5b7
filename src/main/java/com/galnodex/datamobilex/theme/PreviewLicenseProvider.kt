/*
 * Stubs the licence provider: license() builds a none licence of the cloud variant from a virtual
 * source on each call. Every type and capability check returns false, and applyLicense and
 * setNoneLicense are ignored, so its answers never change.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Поставщик лицензии для предпросмотра: лицензии нет, ни одна возможность не разрешена,
 * применение лицензии ничего не меняет.
 */
class PreviewLicenseProvider : LicenseProvider {
    override fun license(): License = License.getNone(LicenseVariant.Cloud, LicenseSource.Virtual)

    /**
     * The given licence is dropped, so license() keeps returning the none licence after this call.
     */
    override fun applyLicense(license: License) {}

    /**
     * The licence name is always empty, whatever resources are passed in.
     */
    override fun getLicenseName(resourcesProvider: ResourcesProvider): String = ""

    override fun isLicenseInstalled(): Boolean = false

    /**
     * False here also means not demo, so GetIsNewDataUseCase goes on to the network check instead
     * of returning an empty IsNewData at once.
     */
    override fun isDemoMode(): Boolean = false

    override fun isStandartType(): Boolean = false

    override fun isStandartOrProType(): Boolean = false

    override fun isStandartProType(): Boolean = false

    override fun isOnlineType(): Boolean = false

    /**
     * With false, PerformOpenDocUseCase does not reject a doc that needs the server as OnlineLite;
     * it goes on to the server reachability check instead.
     */
    override fun isOnlineLiteType(): Boolean = false

    override fun isAllowEgais(): Boolean = false

    override fun isAllowMarking(): Boolean = false

    override fun isAllowsMultiBarcode(): Boolean = false

    override fun isAllowGenerateBarcodes(): Boolean = false

    override fun isAllowWorkWithPackList(): Boolean = false

    override fun isAllowFastAccess(): Boolean = false

    override fun isAllowsTaskCheck(): Boolean = false

    override fun isAllowWorkWithCells(): Boolean = false

    override fun isAllowWorkWithRfid(): Boolean = false

    override fun isAllowGroupWork(): Boolean = false

    override fun isAllowBarcodeBindingByScan(): Boolean = false

    override fun isAllowBarcodeSettings(): Boolean = false

    override fun isAllowWorkWithImages(): Boolean = false

    override fun isAllowWorkWithForms(): Boolean = false

    override fun isAllowArtAddingByScan(): Boolean = false

    override fun isAllowWorkWithSn(): Boolean = false

    override fun isAllowGetCellOrTareContentFromRemote(): Boolean = false

    override fun isAllowLoadData(): Boolean = false

    override fun isAllowUnloadData(): Boolean = false

    override fun isAllowOnlineUpdateDocs(): Boolean = false

    override fun isAllowExchange(): Boolean = false

    override fun isAllowFrontol(): Boolean = false

    override fun isAllowOnline(): Boolean = false

    override fun isAllowOffline(): Boolean = false

    /**
     * The provider reports no ban, even though it also reports no installed licence.
     */
    override fun isBanned(): Boolean = false

    override fun isNeedShowHints(): Boolean = false

    override fun isNeedShowDemoLicenseInfo(): Boolean = false

    override fun isDemoLimitForArtBarcodes(): Boolean = false

    override fun isNeedCheckCloud(): Boolean = false

    override fun isAllowLoggerSettings(): Boolean = false

    override fun isAllowJsonSettings(): Boolean = false

    override fun isAllowIntegrationsSettings(): Boolean = false

    override fun isAllowServiceDataBase(): Boolean = false

    override fun isAllowPrinting(): Boolean = false

    override fun isAllowPrintServer(): Boolean = false

    override fun isAllowTrueApi(): Boolean = false

    /**
     * There is nothing to reset, since the provider keeps no state.
     */
    override fun setNoneLicense() {}
}
