package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.crpt.CrptMismatchesContainer
import com.galnodex.datamobilex.domain.entities.crpt.Mismatch
import com.galnodex.datamobilex.domain.interactors.license.RejectedByLicenseFailureHandler

/**
 * Maps each failure type to a FailureResult with a localized title, an optional description and a
 * display type. Most failures are shown as a snackbar. Only the CRPT mismatch list and license ID
 * generation use a bottom sheet.
 */
class FailureHandlerImpl(
    private val resourcesProvider: ResourcesProvider,
    private val licenseProvider: LicenseProvider,
    private val rejectedByLicenseFailureHandler: RejectedByLicenseFailureHandler
) : FailureHandler {

    private fun convertEgaisFailureResult(failure: Failure.FeatureFailure.Egais): FailureResult {
        return if (failure is Failure.FeatureFailure.Egais.NotCreatedEgaisArt) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_egais_art_not_created),
                description = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure == Failure.FeatureFailure.Egais.CantCreateBarcode) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_bc_art_not_created),
                description = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure == Failure.FeatureFailure.Egais.NeedScanEan) {
            failure.toFailureResult(
                title = asResourceString(R.string.title_doc_enter_ean13_waiting_or_scan_value),
                displayType = DisplayType.SNACKBAR,
            )
        } else {
            // This if/else chain is not checked for exhaustiveness. A new Egais subtype still
            // compiles, but it throws here at runtime until a branch is added.
            throw NoWhenBranchMatchedException()
        }
    }

    private fun convertDocHeadsFailureResult(failure: Failure.FeatureFailure.Document.Head): FailureResult {
        // This `when` has no else branch, so the compiler requires a branch for every Head
        // subtype.
        return when (failure) {
            is Failure.FeatureFailure.Document.Head.UpdateWarehouse -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_heads_update_warehouse),
                    description = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Document.Head.UpdateClient -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_heads_update_client),
                    description = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Document.Head.UpdateComment -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_heads_update_comment),
                    description = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR,
                )
            }
        }
    }

    private fun convertCrptFailureResult(failure: Failure.FeatureFailure.Crpt): FailureResult {
        // This `when` is also exhaustive without an else branch, so every new Crpt subtype needs a
        // branch here before the code compiles.
        return when (failure) {
            is Failure.FeatureFailure.Crpt.NotFoundFailure -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_check_km_not_found),
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Crpt.DeniedFailure -> {
                // Work on a copy and read from the original list, so indexes stay aligned while
                // single entries are replaced and the list being iterated is never changed.
                val newMismatches = failure.mismatchesContainer.mismatches.toMutableList()
                for ((index, mismatch) in failure.mismatchesContainer.mismatches.withIndex()) {
                    (mismatch as? Mismatch.Inn)?.let {
                        // An INN mismatch with empty valid data gets a localized placeholder in
                        // its place. This keeps the displayed line from being blank. Other
                        // mismatch kinds pass through unchanged, and so do INN mismatches that
                        // already have data.
                        if (it.validData.isEmpty()) {
                            newMismatches[index] = Mismatch.Inn(
                                mismatchData = it.mismatchData,
                                validData = resourcesProvider.getString(R.string.mismatch_valid_data_without_owner),
                                deny = mismatch.deny,
                            )
                        }
                    }
                }
                // The rebuilt container reuses the original strings provider, so mismatch labels
                // are formatted the same way as before the replacement.
                val newMismatchesContainer = CrptMismatchesContainer(
                    mismatches = newMismatches,
                    crptStringsProvider = failure.mismatchesContainer.crptStringsProvider
                )
                // The pair's first value becomes the description and the second becomes the bullet
                // list. That list is why this result uses a bottom sheet instead of a snackbar.
                val messages = newMismatchesContainer.getMismatchDataWithValues()
                failure.toFailureResult(
                    title = asResourceString(R.string.dialog_question_check_km_inconsistencies_found_message),
                    description = messages.first,
                    bulletsList = messages.second,
                    displayType = DisplayType.BOTTOM_SHEET,
                )
            }

            is Failure.FeatureFailure.Crpt.NoInnFoundFailure -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_check_km_inn_required),
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Crpt.MarkNotFoundFailure -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.dialog_crpt_mark_not_found_message),
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Crpt.BadResponse -> {
                // A null message is formatted as an empty string. The code is always included as
                // text.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_true_api_server_request_connection),
                    description = asResourceString(
                        R.string.error_true_api_message_with_data,
                        failure.message ?: "", failure.code.toString()
                    ),
                    displayType = DisplayType.SNACKBAR,
                )
            }

            // Matched by equality rather than by type, like the `==` checks in the if/else chains.
            Failure.FeatureFailure.Crpt.NetworkRequestError -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_true_api_network_request_error),
                    description = asResourceString(
                        R.string.error_true_api_reason_with_data,
                        failure.exception?.message ?: ""
                    ),
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Crpt.RefreshTrueApiToken -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.title_error_true_api_refresh_token),
                    description = asResourceString(R.string.error_true_api_refresh_token),
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Crpt.UnknownError -> {
                // The description stays null when there is no exception message, whereas several
                // other branches pass an empty string.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    description = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Crpt.Forbidden -> {
                // The server-supplied message is preferred. The localized forbidden text is used
                // only when it is null.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    description = failure.message
                        ?: asResourceString(R.string.error_true_api_access_forbidden),
                    displayType = DisplayType.SNACKBAR,
                )
            }
        }
    }

    /**
     * File and Cloud failures go to their own converters. All "rejected" variants are delegated to
     * rejectedByLicenseFailureHandler so they share one presentation.
     */
    private fun convertToLicenseFailureResult(failure: Failure.License): FailureResult {
        return if (failure is Failure.License.File) {
            convertToFileLicenseFailureResult(failure)
        } else if (failure is Failure.License.Cloud) {
            convertToCloudLicenseFailureResult(failure)
        } else if (failure is Failure.License.RejectedAccessForOnlineExchangeByLicense) {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        } else if (failure is Failure.License.EnableDemo) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_license_enable_demo),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.License.DisableDemo) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_license_disable_demo),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.License.PrintRejected) {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        } else if (failure is Failure.License.DocTaskRejected) {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        } else if (failure is Failure.License.GenerateBarcodeRejected) {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        } else if (failure is Failure.License.FastAccessRejected) {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        } else if (failure is Failure.License.RfidRejected) {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        } else if (failure is Failure.License.LicenseExpired || failure is Failure.License.OfflineExpired) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_license_is_expired),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.License.SupportExpired) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_support_license_is_expired),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.License.SupportExpireUnknown) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_support_license_is_unknown),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.License.ExpireStateUnknown) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_expire_stated_is_unknown_title),
                description = asResourceString(R.string.error_expire_stated_is_unknown_message),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.License.IsNone) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_license_is_none),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.License.FeatureRejected) {
            // Demo mode is read at conversion time, so the text reflects the current license
            // state, not the state when the failure was raised.
            if (licenseProvider.isDemoMode()) {
                failure.toFailureResult(
                    title = asResourceString(R.string.title_error_license_is_rejected),
                    description = asResourceString(R.string.error_license_rejected_feature_by_demo),
                    displayType = DisplayType.SNACKBAR,
                )
            } else {
                // The license type name is resolved through resourcesProvider, so it appears in
                // the current locale.
                failure.toFailureResult(
                    title = asResourceString(R.string.title_error_license_is_rejected),
                    description = asResourceString(
                        R.string.error_license_rejected_for_feature_by_license_with_data,
                        failure.currentLicenseType.stringValue(resourcesProvider)
                    ),
                    displayType = DisplayType.SNACKBAR,
                )
            }
        } else if (failure == Failure.License.GenerateId) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_generate_license_title),
                description = asResourceString(R.string.error_generate_license_message),
                displayType = DisplayType.BOTTOM_SHEET,
            )
        } else {
            // As with Egais, a License subtype not listed above compiles but throws here at
            // runtime.
            throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Unlike the Egais and License converters, unmatched subtypes here fall through to a generic
     * "something wrong" result instead of throwing.
     */
    private fun convertToFastAccessFailureResult(failure: Failure.FeatureFailure.FastAccess): FailureResult {
        return if (failure is Failure.FeatureFailure.FastAccess.ScanBeforeFinishGetData) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_fast_access_wait_get_data),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.FeatureFailure.FastAccess.DataIsEmpty) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_fast_access_data_is_empty),
                description = failure.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.FeatureFailure.FastAccess.FunctionListError) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_fast_access_function_list_error),
                description = failure.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure == Failure.FeatureFailure.FastAccess.NetworkConnection) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_remote_need_active_network_connection),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.FeatureFailure.FastAccess.NotAllowLicense) {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        } else if (failure is Failure.FeatureFailure.FastAccess.ArtNotFound) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_art_not_found),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.FeatureFailure.FastAccess.SuchFunctionAlreadyExists) {
            // The same name and function values fill both the title and the description templates.
            failure.toFailureResult(
                title = asResourceString(
                    R.string.error_settings_fast_access_function_already_exists_title_with_data,
                    failure.name, failure.function
                ),
                description = asResourceString(
                    R.string.error_settings_fast_access_function_already_exists_description_with_data,
                    failure.name, failure.function
                ),
                displayType = DisplayType.SNACKBAR,
            )
        } else {
            failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                description = failure.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )
        }
    }

    /**
     * When there is no exception message, an empty description is passed rather than null.
     */
    private fun convertArtNotFoundFailureResult(failure: Failure.FeatureFailure.ArtNotFoundFailure): FailureResult {
        return failure.toFailureResult(
            title = asResourceString(R.string.error_art_not_found),
            description = failure.exception?.message ?: "",
            displayType = DisplayType.SNACKBAR,
        )
    }
}
