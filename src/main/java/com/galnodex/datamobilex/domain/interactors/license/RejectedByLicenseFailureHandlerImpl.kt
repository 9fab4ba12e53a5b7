/*
 * Turns a license-rejection failure into a snackbar message. convertToFailureResult maps each
 * known rejection to a Params pair: an optional action text and an optional SettingsType.
 * getLicenseRejectedFailureResult then picks one of four description strings by which of the two
 * are present and fills in their values. It always adds a text built from the current license's
 * type, modules and NFR flag. Every string comes from the ResourcesProvider, and the license is
 * read again from the LicenseProvider on each conversion.
 */
package com.galnodex.datamobilex.domain.interactors.license

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult

class RejectedByLicenseFailureHandlerImpl(
    private val resourcesProvider: ResourcesProvider,
    private val licenseProvider: LicenseProvider
): RejectedByLicenseFailureHandler {

    /**
     * Selects the settings title that becomes the last description value; a null SettingsType in
     * Params drops that value and switches to a shorter description.
     */
    enum class SettingsType {
        DOCUMENT,
        APPLICATION;

        /**
         * The when is an expression over the enum, so it must be exhaustive: adding a constant
         * will not compile until it gets its own string resource here.
         */
        fun stringValue(resourcesProvider: ResourcesProvider): String {
            return resourcesProvider.getString(
                when(this) {
                    DOCUMENT -> R.string.title_error_license_is_rejected_for_document
                    APPLICATION -> R.string.title_error_license_is_rejected_for_application
                }
            )
        }
    }

    /**
     * Inputs for choosing the message: each field left null removes its value from
     * descriptionValues and selects the matching "without" description string.
     */
    data class Params(
        val actionType: String?,
        val settingsType: SettingsType?
    )

    /**
     * Builds the license text as the type name, a space, the module names joined by single spaces,
     * a space, then the NFR label. For example, type T, modules A and B and isNFR true give "T A B
     * N", where N is the NFR string. With isNFR false the result ends in a trailing space, and
     * with no modules it is the type followed by two spaces.
     */
    private fun getLicenseTypeModulesNames(): String {
        val license = licenseProvider.license()
        val licenseType = license.type.stringValue(resourcesProvider)
        val nfrTypeInfo = if(license.isNFR) resourcesProvider.getString(R.string.state_license_type_nfr) else ""
        return license.modules.joinToString(separator = " ", prefix = "$licenseType ", postfix = " $nfrTypeInfo") {
            it.stringValue(resourcesProvider)
        }
    }

    /**
     * The four branches cover every null combination of actionType and settingsType, so the else
     * branch means both are null. Title and SNACKBAR display are the same in every case; only the
     * description and its values differ. Values keep the order action, license text, settings
     * title, with absent ones left out. For example, a null action and DOCUMENT settings give the
     * license text followed by the document title.
     */
    private fun getLicenseRejectedFailureResult(params: Params): FailureResult {
        // Computed before the when because every branch includes it, so the license is read even
        // for the general message.
        val licenseTypeModules = getLicenseTypeModulesNames()
        val actionType = params.actionType
        val settingsType = params.settingsType
        return when {
            actionType != null && settingsType != null -> FailureResult(
                title = resourcesProvider.getString(R.string.title_error_license_is_rejected),
                description = resourcesProvider.getString(R.string.error_license_rejected_with_action_and_settings_data),
                descriptionValues = listOf(actionType, licenseTypeModules, settingsType.stringValue(resourcesProvider)),
                displayType = DisplayType.SNACKBAR,
            )
            actionType != null && settingsType == null -> FailureResult(
                title = resourcesProvider.getString(R.string.title_error_license_is_rejected),
                description = resourcesProvider.getString(R.string.error_license_rejected_without_settings_data),
                descriptionValues = listOf(actionType, licenseTypeModules),
                displayType = DisplayType.SNACKBAR,
            )
            actionType == null && settingsType != null -> FailureResult(
                title = resourcesProvider.getString(R.string.title_error_license_is_rejected),
                description = resourcesProvider.getString(R.string.error_license_rejected_without_action_data),
                descriptionValues = listOf(licenseTypeModules, settingsType.stringValue(resourcesProvider)),
                displayType = DisplayType.SNACKBAR,
            )
            else -> FailureResult(
                title = resourcesProvider.getString(R.string.title_error_license_is_rejected),
                description = resourcesProvider.getString(R.string.error_license_rejected_without_action_and_settings_data),
                descriptionValues = listOf(licenseTypeModules),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }

    /**
     * Builds Params in a local lambda that is called once at the end, then hands them to
     * getLicenseRejectedFailureResult.
     */
    override fun convertToFailureResult(failure: Failure.RejectedByLicense): FailureResult {
        val createParams: () -> Params = {
            when (failure) {
                // This failure and License.DocTaskRejected below yield identical Params, so both
                // show the same load-task message with the document settings title.
                Failure.MainFailure.Dictionary.DocTaskErrorLicenseRejected -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_for_load_task_value)
                    Params(actionType = actionType, settingsType = SettingsType.DOCUMENT)
                }
                Failure.License.DocTaskRejected -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_for_load_task_value)
                    Params(actionType = actionType, settingsType = SettingsType.DOCUMENT)
                }
                Failure.License.FastAccessRejected -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_for_fast_access_value)
                    Params(actionType = actionType, settingsType = null)
                }
                // No action text here: the typed null keeps actionType null, so the message falls
                // to the without-action description with only the license text and the document
                // title.
                Failure.FeatureFailure.Document.DocDetails.FastAccessRejectedRequiredLicenseOnline -> {
                    val actionType = null
                    Params(actionType = actionType, settingsType = SettingsType.DOCUMENT)
                }
                Failure.License.GenerateBarcodeRejected -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_for_generate_barcode_value)
                    Params(actionType = actionType, settingsType = null)
                }
                Failure.FeatureFailure.Document.CheckNewArt.LicenseRejectedNotAllowAddArtWithScan -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_not_allow_add_art_with_scan_value)
                    Params(actionType = actionType, settingsType = SettingsType.DOCUMENT)
                }
                is Failure.FeatureFailure.FastAccess.NotAllowLicense -> {
                    val actionType = null
                    Params(actionType = actionType, settingsType = null)
                }
                // Uses the standard-printing string with no settings title. PrintRejected and
                // PrintRejectedByLicense below share the other printing string but differ in
                // settings title: DOCUMENT versus APPLICATION.
                Failure.FeatureFailure.PrintLabel.PrintLabelRejectedByLicense -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_standart_for_printing_value)
                    Params(actionType = actionType, settingsType = null)
                }
                Failure.License.PrintRejected -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_for_printing_value)
                    Params(actionType = actionType, settingsType = SettingsType.DOCUMENT)
                }
                Failure.FeatureFailure.PrintLabel.PrintRejectedByLicense -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_for_printing_value)
                    Params(actionType = actionType, settingsType = SettingsType.APPLICATION)
                }
                Failure.FeatureFailure.Document.DocDetails.PrintRejectedRequiredLicenseOnline -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_standart_for_printing_value)
                    Params(actionType = actionType, settingsType = null)
                }
                Failure.License.RejectedAccessForOnlineExchangeByLicense -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_for_online_exchange_value)
                    Params(actionType = actionType, settingsType = SettingsType.APPLICATION)
                }
                // Shares its action string with LicenseRejectedNotAllowAddArtWithScan above but
                // omits the settings title, so the two messages use different descriptions.
                Failure.FeatureFailure.Art.CreateArt.RejectedByLicense -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_not_allow_add_art_with_scan_value)
                    Params(actionType = actionType, settingsType = null)
                }
                Failure.FeatureFailure.Art.JoinBarcode.RejectedByLicense -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_not_allow_bind_barcode_to_art_with_scan_value)
                    Params(actionType = actionType, settingsType = null)
                }
                Failure.FeatureFailure.SaveBarcode.RejectedByLicense -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_not_allow_add_barcode_to_art_with_scan_value)
                    Params(actionType = actionType, settingsType = null)
                }
                // Same action string and null settings as JoinBarcode.RejectedByLicense above, so
                // both produce identical messages.
                Failure.FeatureFailure.ArtCardBarcodeScan.RejectedByLicense -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_not_allow_bind_barcode_to_art_with_scan_value)
                    Params(actionType = actionType, settingsType = null)
                }
                // Has no action text, like FastAccessRejectedRequiredLicenseOnline, and produces
                // the same message as that case.
                Failure.FeatureFailure.Document.CheckLicenseModules.RejectedExpectedOnline -> {
                    val actionType = null
                    Params(actionType = actionType, settingsType = SettingsType.DOCUMENT)
                }
                Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNeedModuleDocEgais -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_need_module_doc_egais_value)
                    Params(actionType = actionType, settingsType = SettingsType.DOCUMENT)
                }
                Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNeedModuleDocEgaisMark -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_need_module_doc_egais_mark_value)
                    Params(actionType = actionType, settingsType = SettingsType.DOCUMENT)
                }
                Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNotAllowWorkWithCellDoc -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_not_allow_work_with_cell_doc_value)
                    Params(actionType = actionType, settingsType = SettingsType.DOCUMENT)
                }
                Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNotAllowWorkWithPackDoc -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_not_allow_work_with_pack_doc_value)
                    Params(actionType = actionType, settingsType = SettingsType.DOCUMENT)
                }
                Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNotAllowWorkWithSnDoc -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_not_allow_work_with_sn_doc_value)
                    Params(actionType = actionType, settingsType = SettingsType.DOCUMENT)
                }
                // Together with PrintRejectedByLicense and
                // RejectedAccessForOnlineExchangeByLicense, one of the three cases that name the
                // application settings title.
                Failure.License.RfidRejected -> {
                    val actionType = resourcesProvider.getString(R.string.error_license_rejected_for_rfid_value)
                    Params(actionType = actionType, settingsType = SettingsType.APPLICATION)
                }
                // RejectedByLicense is an interface, so other rejections get the general text.
                else -> Params(actionType = null, settingsType = null)
            }
        }
        return getLicenseRejectedFailureResult(createParams())
    }
}
