package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.license.RejectedByLicenseFailureHandler

/**
 * Implements `FailureHandler` by converting document-feature failures into `FailureResult`s. Every
 * branch shown uses `DisplayType.SNACKBAR`, and title and message text come from string resources
 * through `asResourceString()`.
 */
class FailureHandlerImpl(
    private val rejectedByLicenseFailureHandler: RejectedByLicenseFailureHandler,
) : FailureHandler {
    /**
     * Maps each article-scan check failure to a snackbar result. `ArtNotFoundWithData` and
     * `UnitPackNotFoundWithData` pass their fields in `params` alongside the message resource, in
     * the listed order. Swapping `unitName` and `barcode` changes which value lands where in the
     * text.
     */
    private fun convertToDocumentCheckItemOnArtScanFailureResult(
        f: Failure.FeatureFailure.Document.CheckItemOnArtScan
    ): FailureResult {
        // This is a `when` expression with no `else`, so it compiles only while every subtype has
        // a branch. A new `CheckItemOnArtScan` subtype fails the build until it is mapped here.
        return when (f) {
            is Failure.FeatureFailure.Document.CheckItemOnArtScan.Error -> f.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = f.exception?.message.orEmpty(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckItemOnArtScan.ItemIsDisabled -> f.toFailureResult(
                title = R.string.error_doc_details_is_disabled.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckItemOnArtScan.ItemRequireMarkingDoScanMark -> f.toFailureResult(
                title = R.string.error_doc_details_require_marking_do_scan_mark.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckItemOnArtScan.DocNeedOnlyArtWithMark -> f.toFailureResult(
                title = R.string.error_doc_need_only_art_with_mark.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckItemOnArtScan.DoScanPdf417 -> f.toFailureResult(
                title = R.string.title_doc_template_do_scan_pdf417.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckItemOnArtScan.ArtNotFoundWithData -> f.toFailureResult(
                title = R.string.error_doc_art_not_found.asResourceString(),
                message = R.string.error_doc_art_not_found_with_data.asResourceString(),
                params = listOf(f.artName),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckItemOnArtScan.UnitPackNotFoundWithData -> f.toFailureResult(
                title = R.string.dialog_doc_details_unit_task_exceeded_title.asResourceString(),
                message = R.string.dialog_doc_details_unit_task_violated_message_with_data.asResourceString(),
                params = listOf(f.unitName, f.barcode),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }

    /**
     * Maps document-detail failures. The two license rejections are handed to
     * `rejectedByLicenseFailureHandler`, so their title, message and display type come from there,
     * not from this class. `SavePhoto` is a nested group and goes through its own converter.
     */
    private fun convertToDocumentDocDetailFailureResult(
        f: Failure.FeatureFailure.Document.DocDetails
    ): FailureResult {
        // Exhaustive `when` used as the return value. Every `DocDetails` subtype, including nested
        // groups, needs a branch or the file stops compiling.
        return when (f) {

            is Failure.FeatureFailure.Document.DocDetails.Error -> f.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = f.exception?.message.orEmpty(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.DocDetails.CantRemoveDocDetailTask -> f.toFailureResult(
                title = R.string.error_doc_detail_delete_task.asResourceString(),
                message = f.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.DocDetails.CantRemoveDetailsByOutUserProhibited -> f.toFailureResult(
                title = R.string.error_doc_remove_details_by_outuser_prohibited.asResourceString(),
                message = f.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.DocDetails.FastAccessRejectedRequiredLicenseOnline -> rejectedByLicenseFailureHandler.convertToFailureResult(
                f
            )
            is Failure.FeatureFailure.Document.DocDetails.PrintRejectedRequiredLicenseOnline -> rejectedByLicenseFailureHandler.convertToFailureResult(
                f
            )

            is Failure.FeatureFailure.Document.DocDetails.SavePhoto -> convertToDocumentDocDetailSavePhotoFailureResult(
                f
            )

            // Without `is`, this branch matches by equality against the single
            // `DeleteTaskUnavailable` object.
            Failure.FeatureFailure.Document.DocDetails.DeleteTaskUnavailable -> f.toFailureResult(
                title = R.string.error_action_unavailable_in_group_doc.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }

    /**
     * Has only one branch. The `when` stays so that a new `SavePhoto` subtype becomes a compile
     * error here rather than going unmapped.
     */
    private fun convertToDocumentDocDetailSavePhotoFailureResult(
        f: Failure.FeatureFailure.Document.DocDetails.SavePhoto
    ): FailureResult {
        return when (f) {
            is Failure.FeatureFailure.Document.DocDetails.SavePhoto.Error -> f.toFailureResult(
                title = R.string.error_create_photo.asResourceString(),
                message = f.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )
        }
    }

    /**
     * Maps filter-scan failures. Only `Error` and `GetQtyFromBarcode` carry an exception message.
     * `Error` turns a missing exception or message into an empty string through `orEmpty()`, while
     * `GetQtyFromBarcode` passes a null message through as is. All the others show a title only.
     */
    private fun convertToDocumentFilterBarcodeScanFailureResult(
        f: Failure.FeatureFailure.Document.FilterBarcodeScan
    ): FailureResult {
        return when (f) {
            is Failure.FeatureFailure.Document.FilterBarcodeScan.Error -> f.toFailureResult(
                title = R.string.error_doc_filter_barcode_scanned_error.asResourceString(),
                message = f.exception?.message.orEmpty(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.BoxCantContainPack -> f.toFailureResult(
                title = R.string.error_doc_box_cant_contain_pack.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.GetQtyFromBarcode -> f.toFailureResult(
                title = R.string.error_doc_barcode_get_qty_from.asResourceString(),
                message = f.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.BoxCantContainPallet -> f.toFailureResult(
                title = R.string.error_doc_box_cant_contain_pallet.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.NeedScanBox -> f.toFailureResult(
                title = R.string.error_doc_need_scan_box.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.NeedScanKM -> f.toFailureResult(
                title = R.string.error_doc_do_scan_mark.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.EnterEanWaitingValue -> f.toFailureResult(
                title = R.string.title_doc_enter_ean_waiting_value.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.PackAlreadyScanned -> f.toFailureResult(
                title = R.string.error_doc_pack_already_scanned.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.ArtNotFound -> f.toFailureResult(
                title = R.string.error_art_not_found.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.BarcodeWrongFormat -> f.toFailureResult(
                title = R.string.error_doc_barcode_wrong_format.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.ScannedMarkCodeForTest -> f.toFailureResult(
                title = R.string.error_doc_marking_scanned_mark_code_for_test.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.SuchMarkCodeAlreadyScanned -> f.toFailureResult(
                title = R.string.error_doc_marking_such_mark_code_already_scanned.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.BarcodeAlreadyWasScanned -> f.toFailureResult(
                title = R.string.error_doc_barcode_already_was_scanned.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.EgaisRequeriedVersion_3_0 -> f.toFailureResult(
                title = R.string.error_doc_egais_requeried_version_3_0.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }

    /**
     * Maps EAN scan failures in marking flows. Apart from `Error`, every case is a single object,
     * so the branches test equality, not type.
     */
    private fun convertToDocumentMarkingEanBarcodeScanFailureResult(
        f: Failure.FeatureFailure.Document.MarkingEanBarcodeScan
    ): FailureResult {
        return when (f) {
            is Failure.FeatureFailure.Document.MarkingEanBarcodeScan.Error -> f.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = f.exception?.message.orEmpty(),
                displayType = DisplayType.SNACKBAR,
            )

            // Reuses the same title resource as `FilterBarcodeScan.EnterEanWaitingValue`, so one
            // string change affects both flows.
            Failure.FeatureFailure.Document.MarkingEanBarcodeScan.EnterEanWaitingValue -> f.toFailureResult(
                title = R.string.title_doc_enter_ean_waiting_value.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            Failure.FeatureFailure.Document.MarkingEanBarcodeScan.EanNotMatchKm -> f.toFailureResult(
                title = R.string.error_doc_ean_correspond_km.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            Failure.FeatureFailure.Document.MarkingEanBarcodeScan.ArtNotFound -> f.toFailureResult(
                title = R.string.error_doc_marking_art_for_marking_not_found.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            // Shares its title resource with `MarkingKizBarcodeScan.KmBelongsToAnotherArt`.
            Failure.FeatureFailure.Document.MarkingEanBarcodeScan.KmBelongsToOtherArt -> f.toFailureResult(
                title = R.string.error_doc_marking_code_belongs_to_another_art.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }

    /**
     * Maps marking-code scan failures. Unlike the other converters, most branches here set
     * `SoundType.ERROR` explicitly. `Error` and `KmBelongsToAnotherArt` omit `soundType`, so they
     * take whatever default `toFailureResult` declares.
     */
    private fun convertToDocumentMarkingKizBarcodeScanFailureResult(
        f: Failure.FeatureFailure.Document.MarkingKizBarcodeScan
    ): FailureResult {
        // Exhaustive over `MarkingKizBarcodeScan`. Object subtypes are compared by equality, while
        // `PackNotFound` and `Error` are matched by type because they carry data.
        return when (f) {
            // Shares its title resource with `FilterBarcodeScan.NeedScanKM`.
            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.NeedScanKM -> f.toFailureResult(
                title = R.string.error_doc_do_scan_mark.asResourceString(),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR,
            )

            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.KmNotMatchBarcode -> f.toFailureResult(
                title = R.string.error_km_not_match_barcode.asResourceString(),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR,
            )

            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.KmFormatIncorrect -> f.toFailureResult(
                title = R.string.error_doc_marking_code_wrong_format.asResourceString(),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR,
            )

            // Uses the same test-code title as `FilterBarcodeScan.ScannedMarkCodeForTest`.
            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.TestKm -> f.toFailureResult(
                title = R.string.error_doc_marking_scanned_mark_code_for_test.asResourceString(),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR,
            )

            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.KmShouldMatchEan -> f.toFailureResult(
                title = R.string.error_doc_marking_code_must_satisfy_ean.asResourceString(),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR,
            )

            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.ProhibitToScanUnknownKm -> f.toFailureResult(
                title = R.string.error_doc_marking_is_prohibited_to_scan_unknown_codes_in_doc.asResourceString(),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR,
            )

            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.KmNotFoundInLocal -> f.toFailureResult(
                title = R.string.error_doc_marking_km_not_found_in_base.asResourceString(),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR,
            )

            is Failure.FeatureFailure.Document.MarkingKizBarcodeScan.PackNotFound -> f.toFailureResult(
                title = R.string.error_doc_pack_is_not_found.asResourceString(),
                message = R.string.error_doc_pack_is_not_found_with_data.asResourceString(),
                params = listOf(f.fullBarcode),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR
            )

            is Failure.FeatureFailure.Document.MarkingKizBarcodeScan.Error -> f.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = f.exception.toString(),
                displayType = DisplayType.SNACKBAR,
            )

            // No `soundType` is given here, unlike most of the sibling branches above, so this
            // case plays the default sound of `toFailureResult`.
            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.KmBelongsToAnotherArt -> f.toFailureResult(
                title = R.string.error_doc_marking_code_belongs_to_another_art.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }

}
