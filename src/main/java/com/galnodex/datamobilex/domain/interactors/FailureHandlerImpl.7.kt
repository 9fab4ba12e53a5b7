package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.exception.Failure

/**
 * Maps each Failure subtype to the FailureResult the UI shows. Every branch here uses
 * DisplayType.SNACKBAR. Each converter uses `when` as an expression with no `else` branch, so it
 * must cover every subtype. A new subtype will not compile until a branch is added for it.
 */
class FailureHandlerImpl : FailureHandler {

    /**
     * Every branch matches a single object and shows a fixed title with no exception text.
     */
    private fun convertToSelectiveCheckPackFailureResult(failure: Failure.FeatureFailure.Document.SelectiveCheckPack): FailureResult {
        return when (failure) {
            // The AM and KM cases look alike but use separate strings for "already scanned" and
            // "not in pack". Keep each pair in step when changing the text.
            Failure.FeatureFailure.Document.SelectiveCheckPack.AmAlreadyScanned -> failure.toFailureResult(
                    title = asResourceString(R.string.error_am_already_scanned_in_pack),
                    displayType = DisplayType.SNACKBAR
            )
            Failure.FeatureFailure.Document.SelectiveCheckPack.AmNotInTask -> failure.toFailureResult(
                    title = asResourceString(R.string.error_am_not_in_pack),
                    displayType = DisplayType.SNACKBAR
            )
            Failure.FeatureFailure.Document.SelectiveCheckPack.KmAlreadyScanned -> failure.toFailureResult(
                    title = asResourceString(R.string.error_km_already_scanned_in_pack),
                    displayType = DisplayType.SNACKBAR
            )
            Failure.FeatureFailure.Document.SelectiveCheckPack.KmNotInTask -> failure.toFailureResult(
                    title = asResourceString(R.string.error_km_not_in_pack),
                    displayType = DisplayType.SNACKBAR
            )
            // Uses the generic title, with the specific reason in the message, unlike the other
            // pack cases, which put the reason in the title.
            Failure.FeatureFailure.Document.SelectiveCheckPack.ModeDisabled -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = asResourceString(R.string.error_selective_check_pack_mode_disabled),
                    displayType = DisplayType.SNACKBAR
            )
            Failure.FeatureFailure.Document.SelectiveCheckPack.PackScanNotAllowed -> failure.toFailureResult(
                    title = asResourceString(R.string.error_selective_check_pack_pack_scan_unavailable),
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    private fun convertToDocumentProcessScopeOfSelectedArtsFailureResult(failure: Failure.FeatureFailure.Document.ProcessScopeOfSelectedArts): FailureResult {
        // The only branch is Error. Its message is the exception's toString(), which gives the
        // class name plus its message rather than the message alone. If exception is null, the
        // string template renders the literal text "null".
        return when (failure) {
            is Failure.FeatureFailure.Document.ProcessScopeOfSelectedArts.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    private fun convertToDocumentProcessPartialUplFailureResult(failure: Failure.FeatureFailure.Document.ProcessPartialUpl): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.ProcessPartialUpl.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    private fun convertToDocumentProcessPalletFailureResult(failure: Failure.FeatureFailure.Document.ProcessPallet): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.ProcessPallet.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    private fun convertToDocumentInsertArtsIfNotExistsFailureResult(failure: Failure.FeatureFailure.Document.InsertArtsIfNotExists): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.InsertArtsIfNotExists.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    private fun convertToDocumentHandleKmWithCrptCheckFailureResult(failure: Failure.FeatureFailure.Document.HandleKmWithCrptCheck): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.HandleKmWithCrptCheck.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    private fun convertToDocumentGetArtsOnBarcodeFailureResult(failure: Failure.FeatureFailure.Document.GetArtsOnBarcode): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.GetArtsOnBarcode.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    private fun convertToDocumentCreateArtFailureResult(failure: Failure.FeatureFailure.Document.CreateArt): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CreateArt.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    private fun convertToDocumentDocFilterCheckItemOnArtScanFailureResult(failure: Failure.FeatureFailure.Document.DocFilterCheckItemOnArtScan): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.DocFilterCheckItemOnArtScan.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    private fun convertToDocumentCheckSelectedArtsKizDuplicatesFailureResult(failure: Failure.FeatureFailure.Document.CheckSelectedArtsKizDuplicates): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CheckSelectedArtsKizDuplicates.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    private fun convertToDocumentCheckFindArtFailureResult(failure: Failure.FeatureFailure.Document.CheckFindArt): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CheckFindArt.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    private fun convertToDocumentCheckCreatedArtFailureResult(failure: Failure.FeatureFailure.Document.CheckCreatedArt): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CheckCreatedArt.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    private fun convertToDocumentBindBarcodeToArtFailureResult(failure: Failure.FeatureFailure.Document.BindBarcodeToArt): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.BindBarcodeToArt.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    // Apart from Error, these results pass an explicit null sound instead of the default one.
    private fun convertToDocumentEgaisPdfBarcodeScanFailureResult(failure: Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan): FailureResult {
        // Error keeps the toString() message used by the other converters. The object branches
        // below use exception?.message instead, so they show no message when there is no exception
        // or it has no message.
        return when (failure) {
            is Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
            // Matched by identity, without `is`, so this case has a single instance. It is not a
            // class carrying data.
            Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.RequiredEgaisVersion30 -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_egais_requeried_version_3_0),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
            )
            Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.RequiredScanAM -> failure.toFailureResult(
                    title = asResourceString(R.string.title_doc_template_do_scan_pdf417),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
            )
            Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.BarcodeAlreadyScanned -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_egais_barcode_pfd_already_was_scanned),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
            )
            Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.EgaisArtNotFound -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_egais_art_not_found),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
            )
            Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.EgaisArtNotFoundInTask -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_egais_art_not_found_in_task),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
            )
            Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.EgaisArtFromOtherPack -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_egais_pack_box_not_valid_id),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
            )
            Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.TaskExceed -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_verify_task_violate),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
            )
        }
    }

    /**
     * Scale failures take their detail from exception?.message, so the message is empty when the
     * exception or its message is null. Quantity-entry failures are delegated to the nested GetQty
     * mapping.
     */
    private fun convertToDocumentCommitArtFailureResult(failure: Failure.FeatureFailure.Document.CommitArt): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CommitArt.GetArtQtyByScales -> failure.toFailureResult(
                    title = asResourceString(R.string.error_get_art_qty_by_scales),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
            )
            is Failure.FeatureFailure.Document.CommitArt.GetArtWeightByScales -> failure.toFailureResult(
                    title = asResourceString(R.string.error_parse_art_weight),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
            )
            is Failure.FeatureFailure.Document.CommitArt.GetQty -> {
                // GetQty is a hierarchy of its own. This inner `when` is also an expression, so it
                // must name every GetQty subtype. Without it the outer branch would have no single
                // result to return.
                when (failure) {
                    is Failure.FeatureFailure.Document.CommitArt.GetQty.ConvertError -> failure.toFailureResult(
                            title = asResourceString(R.string.error_doc_commit_art_qty_failed_convert_quantity),
                            message = failure.exception?.message,
                            displayType = DisplayType.SNACKBAR
                    )
                    // The two fractional-part cases are separate. The zero-digit case has fixed
                    // text. The N-digit case below passes failure.num through args so its message
                    // can show the allowed digit count, for example "3".
                    Failure.FeatureFailure.Document.CommitArt.GetQty.FractionalPartOver0Chars -> failure.toFailureResult(
                            title = asResourceString(R.string.error_doc_commit_art_qty_fractional_part_over_0_chars),
                            displayType = DisplayType.SNACKBAR
                    )
                    is Failure.FeatureFailure.Document.CommitArt.GetQty.FractionalPartOverNChars -> failure.toFailureResult(
                            title = asResourceString(R.string.error_title_doc_commit_art_qty_fractional_part_over_n_chars),
                            message = asResourceString(R.string.error_message_doc_commit_art_qty_fractional_part_over_n_chars),
                            args = listOf("${failure.num}"),
                            displayType = DisplayType.SNACKBAR
                    )
                    // A fixed-text case with no message or args, like the other object cases in
                    // GetQty.
                    Failure.FeatureFailure.Document.CommitArt.GetQty.IntegerPartOver7Chars -> failure.toFailureResult(
                            title = asResourceString(R.string.error_doc_commit_art_qty_integer_part_over_7_chars),
                            displayType = DisplayType.SNACKBAR
                    )
                    // An empty entry gets a prompt-style title asking for a value, not an error
                    // title, so it reads as "waiting for input" rather than a fault.
                    Failure.FeatureFailure.Document.CommitArt.GetQty.IsEmpty -> failure.toFailureResult(
                            title = asResourceString(R.string.title_doc_enter_qty_waiting_value),
                            displayType = DisplayType.SNACKBAR
                    )
                    // Zero is reported apart from empty input, so the user sees that the value
                    // itself is not allowed.
                    Failure.FeatureFailure.Document.CommitArt.GetQty.IsZero -> failure.toFailureResult(
                            title = asResourceString(R.string.error_doc_commit_art_qty_zero_value_forbid),
                            displayType = DisplayType.SNACKBAR
                    )
                    is Failure.FeatureFailure.Document.CommitArt.GetQty.QtyCantBeFractal -> failure.toFailureResult(
                            title = asResourceString(R.string.error_doc_multisn_qty_fractal_value_is_not_allowed),
                            displayType = DisplayType.SNACKBAR
                    )
                }
            }
        }
    }

    /**
     * Except for Error, the titles here take format arguments directly through asResourceString.
     * The GetQty N-digit case uses the separate args list instead. Box and pallet both fill their
     * title from failure.pack, and the cell case uses failure.cell.
     */
    private fun convertToDocumentScanFailureResult(failure: Failure.FeatureFailure.Document.Scan): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.Scan.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
            is Failure.FeatureFailure.Document.Scan.ClientNotFoundByTemplate -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_client_not_found),
                    displayType = DisplayType.SNACKBAR
            )
            is Failure.FeatureFailure.Document.Scan.DocAlreadyInThisBox -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_already_in_this_box_with_data, failure.pack),
                    displayType = DisplayType.SNACKBAR
            )
            is Failure.FeatureFailure.Document.Scan.DocAlreadyInThisCell -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_already_in_this_cell_with_data, failure.cell),
                    displayType = DisplayType.SNACKBAR
            )
            is Failure.FeatureFailure.Document.Scan.DocAlreadyInThisPallet -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_already_in_this_pallet_with_data, failure.pack),
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * The message is passed as null explicitly, so only the title is shown for either kit failure.
     */
    private fun convertToDocumentKitFailureResult(failure: Failure.FeatureFailure.Document.Kit): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.Kit.IdIsEmptyOrNull -> failure.toFailureResult(
                    title = asResourceString(R.string.error_kit_has_null_or_empty_id),
                    message = null,
                    displayType = DisplayType.SNACKBAR
            )
            is Failure.FeatureFailure.Document.Kit.HasNotArts -> failure.toFailureResult(
                    title = asResourceString(R.string.error_kit_has_not_arts),
                    message = null,
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

}
