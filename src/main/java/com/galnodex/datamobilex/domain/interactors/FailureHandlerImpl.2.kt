package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.domain.interactors.license.RejectedByLicenseFailureHandler

class FailureHandlerImpl(
    private val rejectedByLicenseFailureHandler: RejectedByLicenseFailureHandler,
) : FailureHandler {

    /**
     * Branches are tested top to bottom and the first matching `is` wins, so a broader type placed
     * above a narrower one would hide it. Any subtype not listed falls to the `else` branch.
     */
    private fun convertToFeatureFailureResult(failure: Failure.FeatureFailure): FailureResult {
        // Every branch must yield a FailureResult because the `when` is the return value. Most
        // branches fix the display type to a snackbar.
        return when (failure) {
            is Failure.FeatureFailure.Db -> {
                convertToDbFailureResult(failure)
            }
            is Failure.FeatureFailure.Document -> {
                convertToDocumentFailureResult(failure)
            }
            is Failure.FeatureFailure.Art -> {
                convertToArtFailureResult(failure)
            }
            is Failure.FeatureFailure.CheckPack -> {
                convertCheckPackFailureResult(failure)
            }
            is Failure.FeatureFailure.VerifyPack -> {
                convertVerifyPackFailureResult(failure)
            }
            is Failure.FeatureFailure.CheckKi -> {
                convertToCheckKiFailureResult(failure)
            }
            is Failure.FeatureFailure.BarcodeTemplates -> {
                convertToBarcodeTemplatesFailureResult(failure)
            }
            is Failure.FeatureFailure.Scanner -> {
                convertToScannerFailureResult(failure)
            }
            is Failure.FeatureFailure.ArtNotFoundFailure -> {
                convertArtNotFoundFailureResult(failure)
            }
            is Failure.FeatureFailure.Crpt -> {
                convertCrptFailureResult(failure)
            }
            is Failure.FeatureFailure.DocNotFoundFailure -> {
                failure.toFailureResult(
                    if (!failure.barcode.isNullOrEmpty()) {
                        R.string.error_doc_not_find_by_barcode.asResourceString().format(failure.barcode)
                    } else {
                        R.string.error_doc_not_found.asResourceString()
                    },
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.IncorrectOrUnsupportedCISFailure -> {
                failure.toFailureResult(
                    title = R.string.title_check_km_do_scan.asResourceString(),
                    message = R.string.error_check_km_unsupported_or_incorrect.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.ExchangeProfileIsNull -> {
                failure.toFailureResult(R.string.error_exchange_profile_is_null.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.RequireOnlineExchangeProfile -> {
                failure.toFailureResult(R.string.error_remote_ws_state_is_disabled.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.FastAccess -> {
                convertToFastAccessFailureResult(failure)
            }
            is Failure.FeatureFailure.Egais -> {
                convertEgaisFailureResult(failure)
            }
            is Failure.FeatureFailure.PackAsKmAlreadyScannedFailure -> {
                failure.toFailureResult(R.string.error_doc_pack_as_km_already_scanned.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.CheckPrice -> {
                convertToCheckPriceFailureResult(failure)
            }
            is Failure.FeatureFailure.PrintLabel -> {
                convertToPrintLabelFailureResult(failure)
            }
            is Failure.FeatureFailure.ArtCardBarcodeScan -> {
                convertToArtCardBarcodeScanFailureResult(failure)
            }
            is Failure.FeatureFailure.PackAlreadyScannedFailure -> {
                failure.toFailureResult(R.string.error_doc_pack_already_scanned.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.TemplateNotFound -> {
                failure.toFailureResult(R.string.error_template_not_found.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.GetYandexDiskTokenFailure -> {
                failure.toFailureResult(R.string.error_yadisk_token_is_empty.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.CheckExchangeProfileFailure -> {
                failure.toFailureResult(
                    title = R.string.error_settings_checking.asResourceString(),
                    message = failure.exception?.message ?: R.string.error_unknown.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.OnDocScan -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message.orEmpty(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.GetSelectedQtyGroupRows -> {
                failure.toFailureResult(
                    title = R.string.error_get_selected_group_rows.asResourceString(),
                    message = failure.exception?.message.orEmpty(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.BackupError -> {
                failure.toFailureResult(
                    title = R.string.error_settings_backup.asResourceString(),
                    message = failure.exception?.message.orEmpty(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.LogoutRejected -> {
                failure.toFailureResult(
                    title = R.string.error_remote_logout_denied.asResourceString(),
                    message = R.string.error_remote_logout_denied_by_accounting_system.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.SignIn.IncorrectUserNameToSignIn -> {
                failure.toFailureResult(R.string.error_sign_in_user_not_found.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.SignIn.Error -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.DocumentsPerformDoc -> {
                convertToDocumentsPerformDocFailureResult(failure)
            }
            is Failure.FeatureFailure.ArtChars -> {
                convertToArtCharsFailureResult(failure)
            }
            is Failure.FeatureFailure.BarcodeDuplicatesInPalletFailure -> {
                failure.toFailureResult(R.string.error_pallet_has_not_unique_km_title.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.SaveBarcode.CurrentArtHasSameBarcode -> {
                failure.toFailureResult(R.string.error_art_has_same_barcode.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.SaveBarcode.RejectedByLicense -> {
                // License rejections are built by the injected handler, so their text and display
                // type are not set here.
                rejectedByLicenseFailureHandler.convertToFailureResult(failure)
            }
            is Failure.FeatureFailure.AppProfiles -> {
                convertToAppProfilesFailureResult(failure)
            }
            is Failure.FeatureFailure.RateAndGoodsError -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = R.string.error_online_catalog_fail.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.SignIn.ServerRefusedAccess -> {
                failure.toFailureResult(
                    title = R.string.error_remote_ws_connection.asResourceString(),
                    message = R.string.error_remote_ws_connection_error.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.ArtBarcodeScannedOnEnterSn -> {
                failure.toFailureResult(R.string.error_art_barcode_scanned_on_enter_sn.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.Dashboard.BlockNotFound -> {
                failure.toFailureResult(R.string.error_dashboard_block_not_found.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.Gs1Parsing.ParsingError -> {
                failure.toFailureResult(R.string.error_incorrect_gs1_format.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.BluetoothPrinterConnectError -> {
                failure.toFailureResult(
                    title = R.string.error_bluetooth_printer_unreachable_title.asResourceString(),
                    message = R.string.error_bluetooth_printer_unreachable_message.asResourceString(),
                    details = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.ReplaceTaskFailure -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = R.string.error_replace_task.asResourceString(),
                    details = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.NationalCatalogEmptyApiKey -> {
                failure.toFailureResult(
                    title = R.string.error_national_catalog_empty_api_key_title.asResourceString(),
                    message = R.string.error_national_catalog_empty_api_key_message.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.NationalCatalogAuthorizationFail -> {
                failure.toFailureResult(
                    title = R.string.error_national_catalog_authorization_fail_title.asResourceString(),
                    message = R.string.error_national_catalog_authorization_fail_message.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.Retry.UpdateArt -> {
                val exception = failure.exception
                // Only a HandledRemoteException carries the server-supplied description and
                // response code. Any other exception, or none, gets the generic text in a
                // snackbar.
                if (exception is HandledRemoteException) {
                    failure.toFailureResult(
                        title = exception.message ?: R.string.error_something_wrong.asResourceString(),
                        message = exception.description,
                        displayType = if (exception.responseCode == 900) {
                            DisplayType.BOTTOM_SHEET
                        } else {
                            DisplayType.SNACKBAR
                        },
                    )
                } else {
                    failure.toFailureResult(R.string.error_something_wrong.asResourceString(), displayType = DisplayType.SNACKBAR)
                }
            }
            else -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message.orEmpty(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
        }
    }

    private fun convertToCreateDocParamsNotFilledFailureResult(
        failure: Failure.CreateDoc.ParamsNotFilled,
    ): FailureResult {
        // This `when` has no `else`, so the compiler requires every ParamsNotFilled case to be
        // listed. A new case will not compile until it is mapped here.
        val message = when (failure) {
            Failure.CreateDoc.ParamsNotFilled.Multiple -> R.string.notification_create_doc_form_param_required_multiple
            Failure.CreateDoc.ParamsNotFilled.Client -> R.string.notification_create_doc_form_param_required_client
            Failure.CreateDoc.ParamsNotFilled.WarehousePrimary -> R.string.notification_create_doc_form_param_required_warehouse_primary
            Failure.CreateDoc.ParamsNotFilled.WarehouseSecondary -> R.string.notification_create_doc_form_param_required_warehouse_secondary
        }.asResourceString()
        // The resolved text is passed as the first argument with no title, and the result is
        // always shown as a snackbar.
        return FailureResult(message, displayType = DisplayType.SNACKBAR)
    }
}
