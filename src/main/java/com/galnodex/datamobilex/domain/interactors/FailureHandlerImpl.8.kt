package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.license.RejectedByLicenseFailureHandler

// Private helpers that turn specific document-related failures into FailureResult values.
// Members used here and declared elsewhere in this class:
//   private fun asResourceString(id: Int): String
//   private fun asResourceString(id: Int, vararg params: String): String
//   private fun Failure.toFailureResult(title: String, message: String? = ...,
//           messages: List<String>? = ..., extra: String? = ...,
//           displayType: DisplayType = ..., soundType: SoundType? = ...,
//           errorLevel: ErrorLevel? = ...): FailureResult
class FailureHandlerImpl(
    private val rejectedByLicenseFailureHandler: RejectedByLicenseFailureHandler,
) : FailureHandler {

    /**
     * Maps KitLog failures to snackbar results. Because `when` is an expression with no else, a
     * new KitLog subtype will not compile until a branch is added.
     */
    private fun convertToDocumentKitLogFailureResult(failure: Failure.FeatureFailure.Document.KitLog): FailureResult {
        return when (failure) {
            // ------------------------------ Failure.FeatureFailure.Document.KitLog -----------------------

            is Failure.FeatureFailure.Document.KitLog.RowIdIsEmptyOrNull -> {
                // message is explicitly null, so only the title is shown.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_kit_log_has_null_or_empty_id),
                    message = null,
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.KitLog.FullBarcodeIsEmptyOrNull -> {
                // message is explicitly null here too; the title alone describes the missing
                // barcode.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_kit_log_full_barcode_null_or_empty_id),
                    message = null,
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /**
     * Maps SynchronizeDoc failures. RequiredOnlineProfile is reported with a generic title and the
     * disabled remote state as the message.
     */
    private fun convertSyncDocFailureResult(failure: Failure.FeatureFailure.Document.SynchronizeDoc): FailureResult {
        return when (failure) {
            // ------------------------------ Failure.FeatureFailure.Document.SynchronizeDoc -----------------------

            is Failure.FeatureFailure.Document.SynchronizeDoc.RequiredOnlineProfile -> {
                // soundType is passed explicitly as null, which overrides the default value of
                // toFailureResult for this case.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = asResourceString(R.string.error_remote_ws_state_is_disabled),
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
                )
            }
        }
    }

    /**
     * Every CheckLicenseModules subtype is delegated to rejectedByLicenseFailureHandler, so the
     * text for these cases is decided there.
     */
    private fun convertCheckLicenseModulesResult(failure: Failure.FeatureFailure.Document.CheckLicenseModules): FailureResult {
        return when (failure) {
            // ------------------------------ Failure.FeatureFailure.Document.CheckLicenseModules -----------------------

            is Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNeedModuleDocEgais,
            is Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNeedModuleDocEgaisMark,
            is Failure.FeatureFailure.Document.CheckLicenseModules.RejectedExpectedOnline,
            /**  Cканирование упаковок в документ запрещено */
            is Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNotAllowWorkWithPackDoc,
            /**  Cканирование ячеек в документ запрещено  */
            is Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNotAllowWorkWithCellDoc,
            /**  Cканирование серийных кодов в документ запрещено  */
            is Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNotAllowWorkWithSnDoc,
                -> {
                // The cast assumes every subtype listed in this branch also implements
                // Failure.RejectedByLicense. If a listed subtype does not, it compiles but throws
                // ClassCastException at runtime, so any new subtype added here must implement that
                // interface too.
                rejectedByLicenseFailureHandler.convertToFailureResult(failure as Failure.RejectedByLicense)
            }

        }
    }

    /**
     * Maps CancelRow failures to snackbar results; only ServerRejectedRow carries extra text.
     */
    private fun convertToCancelRowFailureResult(failure: Failure.FeatureFailure.Document.CancelRow): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CancelRow.DocDetailsIsEmpty -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_details_is_empty),
                    displayType = DisplayType.SNACKBAR
                )
            }

            // This matches by equality rather than by `is`, so CancelRow.GetScanResult is compared
            // as a single value. If it becomes a class with fields, this branch needs `is`.
            Failure.FeatureFailure.Document.CancelRow.GetScanResult -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_get_scan_result),
                    displayType = DisplayType.SNACKBAR
                )
            }

            // This is matched by equality like GetScanResult, so it relies on
            // CancelRow.CantCancelRowFromServer being a single shared value.
            Failure.FeatureFailure.Document.CancelRow.CantCancelRowFromServer -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cant_cancel_log_from_server),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CancelRow.ServerRejectedRow -> {
                // The text reported by the server is passed through as the message, below a fixed
                // title.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_server_rejected_row),
                    message = failure.message,
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /**
     * CancelRows has a single subtype, so this `when` has one branch. Adding a subtype makes it
     * non-exhaustive until a branch is added.
     */
    private fun convertToCancelRowsFailureResult(failure: Failure.FeatureFailure.Document.CancelRows): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CancelRows.DocDetailsIsEmpty -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_no_rows_to_cancel),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }
    
    /**
     * Maps Forms failures. Two branches insert the form title into the text, and one passes the
     * exception message through.
     */
    private fun convertToDocumentFormFailureResult(failure: Failure.FeatureFailure.Document.Forms): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.Forms.NotFound -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.dialog_form_not_find),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Forms.NotFormBarcode -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_scanned_barcode_not_form_barcode),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Forms.ErrorFromBarcode -> {
                // A missing exception or exception message leaves message null here, whereas the
                // Error branches below substitute "".
                failure.toFailureResult(
                    title = asResourceString(R.string.error_form_scanned_barcode_error),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Forms.PreviousFormNotFilled -> {
                // A null form title becomes "" because the vararg parameters are non-null Strings.
                // The placeholder is then filled with empty text.
                failure.toFailureResult(
                    title = asResourceString(
                        R.string.dialog_form_not_filled_message_with_data,
                        failure.docForm.title ?: ""
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Forms.NotLoaded -> {
                // This is the only Forms branch that sets SoundType.ERROR; the others keep the
                // default sound.
                failure.toFailureResult(
                    title = asResourceString(R.string.dialog_doc_additional_forms_not_loaded_title),
                    message = asResourceString(R.string.dialog_doc_additional_forms_not_loaded_message),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR,
                )
            }

            is Failure.FeatureFailure.Document.Forms.NoAddedPositions -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = asResourceString(R.string.error_doc_details_no_added_logs),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Forms.GetContentError -> {
                // A null form title is replaced with "" before formatting, just as in
                // PreviousFormNotFilled.
                failure.toFailureResult(
                    title = asResourceString(R.string.dialog_form_not_found_in_forms_contents_title),
                    message = asResourceString(
                        R.string.dialog_form_not_found_in_forms_contents_message_with_data,
                        failure.docForm.title ?: ""
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Forms.TaskNotFound -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = asResourceString(R.string.error_doc_details_not_found_task),
                    displayType = DisplayType.SNACKBAR
                )
            }

        }
    }

    /**
     * Maps CheckNewArt failures. The branch for adding an art by scan is delegated to the license
     * handler, and the others build local results.
     */
    private fun convertToDocumentCheckNewArtFailureResult(failure: Failure.FeatureFailure.Document.CheckNewArt): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CheckNewArt.Error -> {
                // This uses toString() rather than message. For a Throwable, the text then carries
                // the exception class name as well as its message.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = failure.exception.toString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CheckNewArt.ArtNotFound -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_art_not_found),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CheckNewArt.BarcodePdf417Decoding -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_barcode_pdf417_decoding),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CheckNewArt.NoRightToCreateBarcode -> {
                // ErrorLevel.MINOR overrides the default level, which the other CheckNewArt
                // branches keep.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_art_not_found_as_prohibited_create_barcodes_title),
                    message = asResourceString(R.string.error_art_not_found_as_prohibited_create_barcodes_message),
                    displayType = DisplayType.SNACKBAR,
                    errorLevel = ErrorLevel.MINOR
                )
            }

            is Failure.FeatureFailure.Document.CheckNewArt.NoRightToAddOrEditArt -> {
                // ErrorLevel.MINOR is set here as well, the same as for NoRightToCreateBarcode.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_art_not_found_as_prohibited_edit_create_arts_title),
                    message = asResourceString(R.string.error_art_not_found_as_prohibited_edit_create_arts_message),
                    displayType = DisplayType.SNACKBAR,
                    errorLevel = ErrorLevel.MINOR
                )
            }

            is Failure.FeatureFailure.Document.CheckNewArt.LicenseRejectedNotAllowAddArtWithScan -> {
                // Unlike the CheckLicenseModules branch, no cast is needed here, because this
                // subtype is already accepted by convertToFailureResult as declared.
                rejectedByLicenseFailureHandler.convertToFailureResult(failure)
            }
        }
    }

    /**
     * Maps HandleKm failures. The Error branch shows the exception message under a generic title.
     */
    private fun convertToDocumentHandleKmFailureResult(failure: Failure.FeatureFailure.Document.HandleKm): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.HandleKm.Error -> {
                // A null exception or message becomes "", so the result always has a non-null
                // message.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.HandleKm.ArtNotFound -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_art_not_found),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.HandleKm.ArtForMarkingNotFound -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_marking_art_for_marking_not_found),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /**
     * Maps UpdatePalletArts failures. The three barcode-related branches put failure.barcodeFull
     * into the title.
     */
    private fun convertToDocumentUpdatePalletArtsFailureResult(failure: Failure.FeatureFailure.Document.UpdatePalletArts): FailureResult {
        return when (failure) {
            // ------------------------------ Failure.FeatureFailure.Document.UpdatePalletArts -----------------------

            is Failure.FeatureFailure.Document.UpdatePalletArts.Error -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.UpdatePalletArts.ScannedKizNotValid -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_scanned_kiz_not_valid),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.UpdatePalletArts.DocContainsKizFromGroupPack -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_contains_kiz_from_group_pack),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.UpdatePalletArts.EgaisArtWithBarcodeNotFound -> {
                // The title is the resource formatted with the barcode. The message is the same
                // resource read without arguments, and the barcode travels separately in messages,
                // so a consumer can fill the template itself.
                failure.toFailureResult(
                    title = asResourceString(
                        R.string.error_doc_egais_art_withbarcode_not_found_with_data,
                        failure.barcodeFull
                    ),
                    message = asResourceString(R.string.error_doc_egais_art_withbarcode_not_found_with_data),
                    messages = listOf(failure.barcodeFull),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.UpdatePalletArts.EgaisArtWithBarcodeMultipleEntries -> {
                // This follows the same pattern as EgaisArtWithBarcodeNotFound: the title is
                // formatted with barcodeFull, the message is the raw template, and the barcode
                // goes in messages.
                failure.toFailureResult(
                    title = asResourceString(
                        R.string.error_doc_egais_art_withbarcode_multiple_entries_with_data,
                        failure.barcodeFull
                    ),
                    message = asResourceString(R.string.error_doc_egais_art_withbarcode_multiple_entries_with_data),
                    messages = listOf(failure.barcodeFull),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.UpdatePalletArts.MarkWasScanned -> {
                // The title is formatted with barcodeFull, but messages is explicitly empty, so
                // unlike the two branches above, no barcode is handed over alongside the
                // unformatted message.
                failure.toFailureResult(
                    title = asResourceString(
                        R.string.error_doc_egais_art_mark_was_scanned,
                        failure.barcodeFull
                    ),
                    message = asResourceString(R.string.error_doc_egais_art_mark_was_scanned),
                    messages = emptyList(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.UpdatePalletArts.DocPackContainsArtWithoutBarcode -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_pack_contains_art_without_barcode),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /**
     * Maps CheckSnLogic failures to snackbar results with fixed titles. Only Error carries a
     * message.
     */
    private fun convertToDocumentCheckCheckSnLogicFailureResult(failure: Failure.FeatureFailure.Document.CheckSnLogic): FailureResult {
        return when (failure) {
            // ------------------------------ Failure.FeatureFailure.Document.CheckSnLogic -----------------------

            is Failure.FeatureFailure.Document.CheckSnLogic.Error -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CheckSnLogic.SnAlreadyScanned -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_sn_already_scanned),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CheckSnLogic.SnNotFoundInTask -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_sn_not_found_in_task),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /**
     * Maps CheckQtyInPackPalletArts failures. Box and pallet overflows get separate titles, and
     * neither adds a message.
     */
    private fun convertToDocumentCheckQtyInPackPalletArtsFailureResult(failure: Failure.FeatureFailure.Document.CheckQtyInPackPalletArts): FailureResult {
        return when (failure) {
            // ------------------------------ Failure.FeatureFailure.Document.CheckQtyInPackPalletArts -----------------------

            is Failure.FeatureFailure.Document.CheckQtyInPackPalletArts.Error -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CheckQtyInPackPalletArts.QtyInBoxExceeded -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_verify_qty_in_box_exceeded),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CheckQtyInPackPalletArts.QtyInPalletExceeded -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_verify_qty_in_pallet_exceeded),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

}
