package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.license.RejectedByLicenseFailureHandler

// Converts specific failures into FailureResult values shown to the user.
class FailureHandlerImpl(
    private val rejectedByLicenseFailureHandler: RejectedByLicenseFailureHandler
) : FailureHandler {

    /**
     * The `when` is used as an expression with no else branch, so it must cover every
     * UserRightMissing subtype. Adding a subtype without a branch here stops compilation. Every
     * branch builds the result directly with a title and message resource, a snackbar and
     * ErrorLevel.MINOR.
     */
    private fun convertToAccessDeniedFailureResult(failure: Failure.UserRightMissing) = when (failure) {
        is Failure.UserRightMissing.Settings -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_settings_title),
                asResourceString(R.string.error_access_denied_settings_message),
                displayType = DisplayType.SNACKBAR,
                level = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.TemplateSettings -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_template_settings_title),
                asResourceString(R.string.error_access_denied_template_settings_message),
                displayType = DisplayType.SNACKBAR,
                level = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.CreateArts -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_create_arts_title),
                asResourceString(R.string.error_access_denied_create_arts_message),
                displayType = DisplayType.SNACKBAR,
                level = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.EditArts -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_edit_arts_title),
                asResourceString(R.string.error_access_denied_edit_arts_message),
                displayType = DisplayType.SNACKBAR,
                level = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.CreateBarcodes -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_create_barcodes_title),
                asResourceString(R.string.error_access_denied_create_barcodes_message),
                displayType = DisplayType.SNACKBAR,
                level = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.EditBarcodes -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_edit_barcodes_title),
                asResourceString(R.string.error_access_denied_edit_barcodes_message),
                displayType = DisplayType.SNACKBAR,
                level = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.ViewPrice -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_view_price_title),
                asResourceString(R.string.error_access_denied_view_price_message),
                displayType = DisplayType.SNACKBAR,
                level = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.Docs -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_docs_title),
                asResourceString(R.string.error_access_denied_docs_message),
                displayType = DisplayType.SNACKBAR,
                level = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.CreateDocs -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_create_docs_title),
                asResourceString(R.string.error_access_denied_create_docs_message),
                displayType = DisplayType.SNACKBAR,
                level = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.DeleteDocs -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_delete_docs_title),
                asResourceString(R.string.error_access_denied_delete_docs_message),
                displayType = DisplayType.SNACKBAR,
                level = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.FastAccess -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_fast_access_title),
                asResourceString(R.string.error_access_denied_fast_access_message),
                displayType = DisplayType.SNACKBAR,
                level = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.Print -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_print_title),
                asResourceString(R.string.error_access_denied_print_message),
                displayType = DisplayType.SNACKBAR,
                level = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.LicenseSettings -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_license_settings_title),
                asResourceString(R.string.error_access_denied_license_settings_message),
                displayType = DisplayType.SNACKBAR,
                level = ErrorLevel.MINOR
            )
        }
    }

    /**
     * The `when` must be exhaustive because it is an expression. Every app-profile failure is
     * shown as a snackbar with a single text resource.
     */
    private fun convertToAppProfilesFailureResult(failure: Failure.FeatureFailure.AppProfiles): FailureResult = when (failure) {
        Failure.FeatureFailure.AppProfiles.AppProfileAlreadyExist -> {
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_already_exist),
                displayType = DisplayType.SNACKBAR
            )
        }
        is Failure.FeatureFailure.AppProfiles.AppProfilesPreferencesFailure -> {
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_load),
                displayType = DisplayType.SNACKBAR
            )
        }
        is Failure.FeatureFailure.AppProfiles.CantLoadAppProfiles -> {
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_load_profiles),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.AppProfiles.InvalidName -> {
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_invalid_name),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.AppProfiles.UpdateError -> {
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_cant_edit),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.AppProfiles.CreateError -> {
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_cant_create),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.AppProfiles.DeleteError -> {
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_cant_delete),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.AppProfiles.CantCreateDefaultProfile -> {
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_cant_create_default_profile),
                displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * ArtChars currently has one case. A new subtype must get a branch before this compiles.
     */
    private fun convertToArtCharsFailureResult(failure: Failure.FeatureFailure.ArtChars): FailureResult = when (failure) {
        is Failure.FeatureFailure.ArtChars.ArtCharsNotLoaded -> {
            failure.toFailureResult(asResourceString(R.string.error_art_parameters_not_loaded), displayType = DisplayType.SNACKBAR)
        }
    }

    /**
     * Only the branches in this converter request SoundType.ERROR. All other results in this class
     * leave the sound to the toFailureResult default.
     */
    private fun convertToDocumentsPerformDocFailureResult(failure: Failure.FeatureFailure.DocumentsPerformDoc) = when (failure) {
        is Failure.FeatureFailure.DocumentsPerformDoc.DocIsPostponed -> {
            // A postponed document gets a separate title and explanation, plus an error sound.
            failure.toFailureResult(asResourceString(R.string.title_doc_is_postponed), asResourceString(R.string.error_postponed_doc_cant_be_opened), displayType = DisplayType.SNACKBAR, soundType = SoundType.ERROR)
        }
        is Failure.FeatureFailure.DocumentsPerformDoc.RejectedByOnlineLiteLicense -> {
            // Unlike the other license rejections, this one builds its own snackbar here with an
            // error sound rather than going through rejectedByLicenseFailureHandler.
            failure.toFailureResult(asResourceString(R.string.error_license_rejected_expected_online), displayType = DisplayType.SNACKBAR, soundType = SoundType.ERROR)
        }
        is Failure.FeatureFailure.DocumentsPerformDoc.RequiredOnlineProfile -> {
            // Shows a title and a message about the disabled remote state and the need for a
            // network connection, with an error sound.
            failure.toFailureResult(asResourceString(R.string.error_remote_ws_state_is_disabled), asResourceString(R.string.error_remote_need_active_network_connection), displayType = DisplayType.SNACKBAR, soundType = SoundType.ERROR)
        }
    }

    /**
     * License rejections are passed to rejectedByLicenseFailureHandler, so their text, display
     * type and sound are decided there, not in this class.
     */
    private fun convertToArtCardBarcodeScanFailureResult(failure: Failure.FeatureFailure.ArtCardBarcodeScan) = when (failure) {
        is Failure.FeatureFailure.ArtCardBarcodeScan.RejectedByLicense -> {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        }
        is Failure.FeatureFailure.ArtCardBarcodeScan.ArtNotFound -> {
            failure.toFailureResult(asResourceString(R.string.error_art_not_found), displayType = DisplayType.SNACKBAR)
        }
    }

    /**
     * Two license cases, PrintLabelRejectedByLicense and PrintRejectedByLicense, both go to
     * rejectedByLicenseFailureHandler. Branches without `is` match singleton objects by equality.
     * Branches with `is` match subclasses.
     */
    private fun convertToPrintLabelFailureResult(failure: Failure.FeatureFailure.PrintLabel) = when (failure) {
        is Failure.FeatureFailure.PrintLabel.PrintLabelRejectedByLicense -> {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        }
        // Matched by equality because LogQtyIsZero is an object.
        Failure.FeatureFailure.PrintLabel.LogQtyIsZero -> {
            failure.toFailureResult(asResourceString(R.string.error_print_log_qty_0), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.NoKMForPrint -> {
            failure.toFailureResult(asResourceString(R.string.error_print_km_not_found), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.ScanBarcodeForPrint -> {
            failure.toFailureResult(asResourceString(R.string.error_printing_need_scan_barcode), displayType = DisplayType.SNACKBAR)
        }
        // Matched by equality because TaskQtyIsZero is an object, with its own text separate from
        // LogQtyIsZero.
        Failure.FeatureFailure.PrintLabel.TaskQtyIsZero -> {
            failure.toFailureResult(asResourceString(R.string.error_print_task_qty_0), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.NoArtSelected -> {
            // NoArtSelected reuses the error_art_not_found text, so the user sees the same
            // snackbar as ArtCardBarcodeScan.ArtNotFound.
            failure.toFailureResult(asResourceString(R.string.error_art_not_found), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.KMPrintRestrictions -> {
            failure.toFailureResult(asResourceString(R.string.error_printing_km_only_bth_or_file), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.PrintRejectedByLicense -> {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        }
        is Failure.FeatureFailure.PrintLabel.NeedSelectServerPrintType -> {
            failure.toFailureResult(asResourceString(R.string.error_printing_required_select_print_server), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.KMQuantityIsEmpty -> {
            failure.toFailureResult(asResourceString(R.string.error_qty_can_not_be_empty), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.KMQuantityCanNotBeZero -> {
            failure.toFailureResult(asResourceString(R.string.error_qty_can_not_be_zero), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.ThisArtIsNotMarkingType -> {
            failure.toFailureResult(asResourceString(R.string.error_doc_details_does_not_require_marking), displayType = DisplayType.SNACKBAR)
        }
        // NoDiscountPriceForArt and ArtHasDiscountPrice are opposite conditions and each has its
        // own message.
        Failure.FeatureFailure.PrintLabel.NoDiscountPriceForArt -> {
            failure.toFailureResult(asResourceString(R.string.error_print_no_discount_for_art), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.PrinterMaskNotFound -> {
            // The mask name is formatted into the message, so the with_data resource needs exactly
            // one placeholder that matches maskName. The title stays the plain not-found text, and
            // detailsMessage is passed on as details.
            failure.toFailureResult(
                asResourceString(R.string.error_print_mask_not_found),
                message = String.format(asResourceString(R.string.error_print_mask_not_found_with_data), failure.maskName),
                details = failure.detailsMessage ,
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.PrintLabel.NoData -> {
            // The same resource is used for both the title and the message.
            failure.toFailureResult(
                asResourceString(R.string.error_print_data_is_empty),
                message = asResourceString(R.string.error_print_data_is_empty),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.PrintLabel.ArtHasDiscountPrice -> {
            failure.toFailureResult(
                asResourceString(R.string.error_print_art_has_discount_price),
                displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * All price-check failures become plain snackbars with no sound override.
     */
    private fun convertToCheckPriceFailureResult(failure: Failure.FeatureFailure.CheckPrice) = when (failure) {

        is Failure.FeatureFailure.CheckPrice.NoTemplatesToPrintPrice -> {
            failure.toFailureResult(asResourceString(R.string.error_bc_templates_not_setup_for_print), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.CheckPrice.BarcodeDoesNotMatchTemplate -> {
            failure.toFailureResult(asResourceString(R.string.error_barcode_art_does_not_match_template), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.CheckPrice.PriceDoesNotMatchBarcodeTemplate -> {
            failure.toFailureResult(asResourceString(R.string.error_art_price_not_equals_for_barcode), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.CheckPrice.TemplateLengthNotSet -> {
            failure.toFailureResult(asResourceString(R.string.error_barcode_template_length), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.CheckPrice.PriceNumericFormatFailure -> {
            // The failure's message is passed as a format argument, so error_convert_value must
            // contain a placeholder for it.
            failure.toFailureResult(asResourceString(R.string.error_convert_value, failure.message), displayType = DisplayType.SNACKBAR)
        }
    }

    /**
     * Photo failures are shown as snackbars. The send and save cases add the exception message.
     */
    private fun convertTakePhotoFailureResult(failure: Failure.FeatureFailure.Document.TakeDocPhoto) = when (failure) {
        is Failure.FeatureFailure.Document.TakeDocPhoto.CreatePhoto -> {
            failure.toFailureResult(asResourceString(R.string.error_create_photo), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.Document.TakeDocPhoto.SendPhoto -> {
            // When there is no exception, or it has no message, the message argument falls back to
            // "" rather than null, and the title alone carries the meaning.
            failure.toFailureResult(asResourceString(R.string.error_send_photo), failure.exception?.message ?: "", displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.Document.TakeDocPhoto.SavePhoto -> {
            // Uses the same null fallback as SendPhoto, with the photo-loading title.
            failure.toFailureResult(asResourceString(R.string.error_doc_detail_photo_loading), failure.exception?.message ?: "", displayType = DisplayType.SNACKBAR)
        }
    }
}
