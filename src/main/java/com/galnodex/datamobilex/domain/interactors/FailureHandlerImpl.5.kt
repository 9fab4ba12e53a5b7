package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.exception.Failure

/**
 * This maps each Failure subtype to a FailureResult built from string resources. Every branch
 * shown uses DisplayType.SNACKBAR.
 */
class FailureHandlerImpl : FailureHandler {

    private fun convertToFileLicenseFailureResult(
        failure: Failure.License.File
    ) : FailureResult {
        // This `when` is an expression over `is` checks with no `else`, so it must cover every
        // File subtype. Adding a subtype stops the build until it gets a branch here.
        return when (failure) {
            is Failure.License.File.FileNotFound   -> {
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_lifetime_absent_license_file),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.File.FileReadError,
            is Failure.License.File.FileParseError,
            is Failure.License.File.DataDecryptError -> {
                // Read, parse and decrypt failures share one title and description, so the text
                // alone does not tell them apart.
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_lifetime_load_license_file),
                    description = asResourceString(R.string.error_lifetime_read_license_file),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.File.SelfDeviceIdIsEmpty -> {
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_lifetime_self_device_id_is_empty),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.File.DeviceIdIsEmpty -> {
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_lifetime_device_id_is_empty),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.File.DeviceIdIsBunned,
            is Failure.License.File.DeviceIdNotMatch -> {
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_lifetime_load_license_file),
                    description = asResourceString(R.string.error_lifetime_invalid_device_id),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.File.ErrorSaveToFile -> {
                // Here the description is the raw exception message and may be null. The Scanner
                // and Db branches pass "" instead.
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_license_can_save_code_1),
                    description = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.File.ErrorEncodeToJson -> {
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_license_can_save_code_2),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.File.ErrorConvertToJson -> {
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_license_can_save_code_3),
                    description = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }
//endregion

//region License-Cloud ------------------------------------------------------------------------
    private fun convertToCloudLicenseFailureResult(
        failure: Failure.License.Cloud
    ) : FailureResult {
        // Unlike the File and RequestError mappings, this `when` has an `else`. A Cloud subtype
        // added later compiles without a branch here and gets the generic connection message.
        return when (failure) {
            is Failure.License.Cloud.NoInternet       -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_no_network_title),
                    description = asResourceString(R.string.error_cloud_no_network_description),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.RequestError     -> convertToCloudRequestFailureResult(failure)
            is Failure.License.Cloud.ServerIsDown     -> {
                // A null message becomes "" so the format always gets two string arguments. The
                // code is turned into text by the string template.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_server_is_down),
                    description = asResourceString(
                        R.string.error_cloud_message_with_data,
                        failure.message ?: "",
                        "${failure.code}"
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.ServerError      -> {
                // The server message, when present, becomes the whole title. Only a null message
                // uses the formatted fallback; for example, httpCode 500 with no message fills
                // error_cloud_server_error_with_data with "500".
                failure.toFailureResult(
                    title = failure.message ?: asResourceString(
                        R.string.error_cloud_server_error_with_data,
                        "${failure.httpCode}"
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.BadResponse      -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_server_request_connection),
                    description = asResourceString(
                        R.string.error_cloud_message_with_data,
                        failure.message ?: "",
                        "${failure.code}"
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.EmptyResponseBody -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_response_body_is_empty),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.AuthenticationError -> {
                // The reason text prefers a non-blank server message, then the exception message,
                // then "". A message of only spaces counts as absent, so it falls through to the
                // exception message.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_authentication),
                    description = asResourceString(
                        R.string.error_cloud_reason_with_data,
                        (failure.message?.takeIf { it.isNotBlank() } ?: failure.exception?.message) ?: ""
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.InvalidToken -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_invalid_token),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.DeviceAlreadyHasPromoLicence -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.title_device_already_has_promo_license),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.EmptyFields      -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_request_not_filled),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.ResponseError    -> {
                // When the failure has no message, the title is an empty string and only the fixed
                // description carries text.
                failure.toFailureResult(
                    title = failure.message ?: "",
                    description = asResourceString(R.string.error_cloud_check_license_failed),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.BadLicenseConvert    -> {
                failure.toFailureResult(
                    title = failure.message ?: "",
                    description = asResourceString(R.string.error_cloud_check_license_failed_code_1),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.BadLicenseData    -> {
                failure.toFailureResult(
                    title = failure.message ?: "",
                    description = asResourceString(R.string.error_cloud_check_license_failed_code_2),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.IncorrectMerchantId -> {
                // This uses the same title as AuthenticationError, but its description is fixed
                // text rather than a server reason.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_authentication),
                    description = asResourceString(R.string.error_cloud_incorrect_merchant_id),
                    displayType = DisplayType.SNACKBAR
                )
            }
            else -> {
                // This catches every Cloud subtype not listed above. It shows the exception
                // message as the reason, or "" when there is no exception or message.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_server_request_connection),
                    description = asResourceString(
                        R.string.error_cloud_reason_with_data,
                        failure.exception?.message ?: ""
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    private fun convertToCloudRequestFailureResult(
        failure: Failure.License.Cloud.RequestError
    ) : FailureResult {
        // This is exhaustive with no `else`, so a new RequestError subtype must be mapped here
        // before the build succeeds.
        return when(failure) {
            is Failure.License.Cloud.RequestError.IncorrectNetworkRequest -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_network_request_error),
                    description = asResourceString(
                        R.string.error_cloud_reason_with_data,
                        failure.exception?.message ?: ""
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.RequestError.IncorrectSSLCertificate -> {
                // The exception message goes into `content`, not `description`, because the
                // description slot holds fixed text about the certificate.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_incorrect_ssl_certificate_title),
                    description = asResourceString(
                        R.string.error_cloud_incorrect_ssl_certificate_description
                    ),
                    content = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }
//endregion

//region FeatureFailure errors ----------------------------------------------------------------
    private fun convertToScannerFailureResult(
        failure: Failure.FeatureFailure.Scanner
    ): FailureResult {
        // Every branch except OpenScanner also sets SoundType.ERROR. These are the only branches
        // in this class that set a sound.
        return when (failure) {
            is Failure.FeatureFailure.Scanner.OpenScanner -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_photoscanner_cannot_open),
                    description = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.FeatureFailure.Scanner.Locked -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_scanner_is_locked),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            }
            is Failure.FeatureFailure.Scanner.DocBarcodeQueueIsFull -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_barcode_queue_is_full),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            }
            is Failure.FeatureFailure.Scanner.DocIsReadOnly -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_scan_is_readonly_title),
                    description = asResourceString(R.string.error_doc_scan_is_readonly_description),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            }
            is Failure.FeatureFailure.Scanner.DocCellIsReadOnly -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_cell_scan_is_readonly_title),
                    description = asResourceString(R.string.error_doc_cell_scan_is_readonly_description),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            }
        }
    }

    private fun convertToDbFailureResult(
        failure: Failure.FeatureFailure.Db
    ): FailureResult {
        // Kit failures are delegated. The two Import subtypes are matched one by one, which keeps
        // this `when` exhaustive without an `else`.
        return when (failure) {
            is Failure.FeatureFailure.Db.Kit -> convertToDbKitFailureResult(failure)

            is Failure.FeatureFailure.Db.ClearError -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_settings_db_clear),
                    description = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.FeatureFailure.Db.ExportError -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_settings_db_export),
                    description = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.FeatureFailure.Db.Import.FileNotFound -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_settings_db_restore_file_not_found),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.FeatureFailure.Db.Import.Error -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_settings_db_import),
                    description = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    private fun convertToDbKitFailureResult(
        failure: Failure.FeatureFailure.Db.Kit
    ): FailureResult {
        // There is only one branch, but the `when` is still exhaustive, so any new Kit subtype
        // must be added here.
        return when (failure) {
            is Failure.FeatureFailure.Db.Kit.ItemNotFound -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_db_kit_not_found),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }
//endregion
}
