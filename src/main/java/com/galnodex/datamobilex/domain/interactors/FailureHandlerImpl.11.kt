package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.exception.Failure

// Private converters that map feature-specific failures (document filters, cells, tares, barcode
// templates, KI checks) to FailureResult values.
class FailureHandlerImpl : FailureHandler {

    /**
     * RFID filter scan failures show only a title, with no message line, even for Error, so no
     * exception text reaches the user from this branch.
     */
    private fun convertToDocumentFilterRfidScanFailureResult(failure: Failure.FeatureFailure.Document.FilterRfidScan): FailureResult {
        // No else branch: the when is used as a return value, so it must cover every subtype, and
        // a new FilterRfidScan case will not compile until it is mapped here.
        return when (failure) {
            is Failure.FeatureFailure.Document.FilterRfidScan.Error -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_something_wrong.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.FilterRfidScan.ArtNotFound -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_art_not_found.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.FilterRfidScan.MarkingArtNotFound -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_doc_art_for_marking_not_found.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.FeatureFailure.Document.FilterRfidScan.RfidTickedHasManyArts -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_doc_rfid_ticked_has_many_arts.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.FilterRfidScan.DocSuchMarkCodeAlreadyScanned -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_doc_marking_such_mark_code_already_scanned.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.FilterRfidScan.RfidMarkAlreadyScanned -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_such_rfid_mark_already_scanned.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    private fun convertToDocumentFilterFailureResult(failure: Failure.FeatureFailure.Document.Filter): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.Filter.SaveError -> {
                // The exception text becomes the message, and it falls back to an empty string
                // when there is no exception or no text. The title stays generic.
                toFailureResult(
                    failure = failure,
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Filter.LoadFilterView -> {
                // LoadFilterView and LoadFilterData share this title, so only the message, which
                // comes from the exception, can differ between them.
                toFailureResult(
                    failure = failure,
                    title = R.string.error_doc_load_filter_data_error.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Filter.LoadFilterData -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_doc_load_filter_data_error.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Filter.LoadFilterDetails -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_doc_load_filter_details_error.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /**
     * SelectFromInsert is a nested sealed group and is delegated to its own converter. The other
     * cases map directly.
     */
    private fun convertToDocumentCellsFailureResult(failure: Failure.FeatureFailure.Document.Cells): FailureResult {

        return when (failure) {
            is Failure.FeatureFailure.Document.Cells.SelectFromInsert -> {
                // Delegated so the SelectFromInsert subtypes are matched exhaustively in one
                // place.
                convertToDocumentCellsSelectFromInsertFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.Cells.NotFoundByBarcode -> {
                // The message resource is filled with args, so it is expected to contain one
                // placeholder for the scanned barcode. For example, a barcode of "4600001" is
                // substituted into it.
                toFailureResult(
                    failure = failure,
                    title =  R.string.error_cell_not_found.asResourceString(),
                    message = R.string.error_doc_cell_not_found_by_barcode_with_data.asResourceString(),
                    args = listOf(failure.barcode),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Cells.Error -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /**
     * This mirrors the cells converter case for case but uses tare-specific titles for the
     * not-found branch.
     */
    private fun convertToDocumentTareFailureResult(failure: Failure.FeatureFailure.Document.Tare): FailureResult {

        return when (failure) {
            is Failure.FeatureFailure.Document.Tare.SelectFromInsert -> {
                convertToDocumentTaresSelectFromInsertFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.Tare.NotFoundByBarcode -> {
                // The message takes the scanned barcode as its single argument, as in the cell
                // not-found case.
                toFailureResult(
                    failure = failure,
                    title =  R.string.error_doc_tare_not_found.asResourceString(),
                    message = R.string.error_doc_tare_not_found_by_barcode_with_data.asResourceString(),
                    args = listOf(failure.barcode),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Tare.Error -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }
        }

    }

    /**
     * Both cases keep the snackbar display. Error carries the exception text, and NoArtsToBePlaced
     * carries none.
     */
    private fun convertToDocumentCellsSelectFromInsertFailureResult(failure: Failure.FeatureFailure.Document.Cells.SelectFromInsert): FailureResult {

        return when (failure) {
            is Failure.FeatureFailure.Document.Cells.SelectFromInsert.Error -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }


            is Failure.FeatureFailure.Document.Cells.SelectFromInsert.NoArtsToBePlaced -> {
                // A notification string is used as the title, yet it still travels as a failure
                // result, so callers show it the same way as errors.
                toFailureResult(
                    failure = failure,
                    title = R.string.notification_is_no_arts_to_be_placed.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /**
     * Same shape and strings as the cells SelectFromInsert converter. Changing one usually means
     * changing both.
     */
    private fun convertToDocumentTaresSelectFromInsertFailureResult(failure: Failure.FeatureFailure.Document.Tare.SelectFromInsert): FailureResult {

        return when (failure) {
            is Failure.FeatureFailure.Document.Tare.SelectFromInsert.Error -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }


            is Failure.FeatureFailure.Document.Tare.SelectFromInsert.NoArtsToBePlaced -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.notification_is_no_arts_to_be_placed.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /**
     * Every case except validation shows the exception text as the message, defaulting to an empty
     * string.
     */
    private fun convertToBarcodeTemplatesFailureResult(failure: Failure.FeatureFailure.BarcodeTemplates): FailureResult {

        return when (failure) {
            is Failure.FeatureFailure.BarcodeTemplates.CantUnloadToYandexDisk -> {
                // The title names Yandex Disk, and any detail from the upload comes only through
                // the exception message.
                toFailureResult(
                    failure = failure,
                    title = R.string.error_by_yandex_disk_side.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.BarcodeTemplates.DeleteAllError -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_barcode_templates_delete_all.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.BarcodeTemplates.UnloadError -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_barcode_templates_unload_all.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.BarcodeTemplates.BarcodeTemplateNotSaved -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_barcode_templates_not_saved.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate -> {
                // Validation failures have no exception, so they are delegated to a converter that
                // sets a title only.
                convertValidateBarcodeTemplateFailure(failure)
            }
        }
    }

    /**
     * These branches match by equality rather than `is`, so each validation case is a single
     * value. A case that carries data would need `is` to match.
     */
    private fun convertValidateBarcodeTemplateFailure(failure: Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate):
            FailureResult = when (failure) {
        // Each validation failure maps to a title only, with no message or args, so the title
        // string alone must describe the problem.
        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.EmptyName -> {
            toFailureResult(
                failure = failure,
                title = R.string.error_settings_barcode_templates_name_is_empty.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }

        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.EmptySnDateMask -> {
            toFailureResult(
                failure = failure,
                title = R.string.error_settings_barcode_templates_sn_date_mask_is_empty.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }

        // The title here is also used by IncorrectBarcodeLengthForGroup below.
        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.RangeGreaterBarcodeLength -> {
            toFailureResult(
                failure = failure,
                title = R.string.error_settings_barcode_templates_total_length_less_than_one_of_params.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }
        // This shares its title with RangeGreaterBarcodeLength, so the user sees the same text for
        // both failures. Give it its own resource if the two must be told apart on screen.
        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.IncorrectBarcodeLengthForGroup -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_settings_barcode_templates_total_length_less_than_one_of_params.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }
        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.StartGreaterThanEnd -> {
            toFailureResult(
                failure = failure,
                title = R.string.error_settings_barcode_templates_end_value_less_than_start_value.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }

        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.DuplicateBarcodeTemplate -> {
            toFailureResult(
                failure = failure,
                title = R.string.error_settings_barcode_templates_template_already_exists.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }

        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.BlockNumberIsEmpty -> {
            toFailureResult(
                failure = failure,
                title = R.string.error_settings_barcode_templates_block_number_is_empty.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }

        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.SnSegmentIsIncorrect -> {
            toFailureResult(
                failure = failure,
                title = R.string.error_settings_barcode_templates_range_sn_incorrect.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }

        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.SegmentIsIncorrect -> {
            toFailureResult(
                failure = failure,
                title = R.string.error_settings_barcode_templates_range_incorrect.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }

        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.IncorrectBarcodeLength -> {
            toFailureResult(
                failure = failure,
                title = R.string.error_settings_barcode_templates_barcode_length_incorrect.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.IncorrectGrammDigitsValue -> {
            toFailureResult(
                failure = failure,
                title = R.string.error_settings_barcode_templates_gramm_digits_more_then_qty_length_full.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.AiCodeIsEmpty -> {
            toFailureResult(
                failure = failure,
                title = R.string.error_settings_barcode_templates_ai_code_is_empty.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.DateMaskIsEmpty -> {
            toFailureResult(
                failure = failure,
                title = R.string.error_settings_barcode_templates_date_mask_is_empty.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.SnSegmentNotMatchesDateMask -> {
            toFailureResult(
                failure = failure,
                title = R.string.error_settings_barcode_templates_sn_segment_not_matches_date_mask.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * KI check failures are all shown as snackbars. Only Error adds a message.
     */
    private fun convertToCheckKiFailureResult(failure: Failure.FeatureFailure.CheckKi): FailureResult {

        return when (failure) {
            is Failure.FeatureFailure.CheckKi.NotMark -> {
                // The title is a prompt to scan rather than an error text; it is shown when the
                // scanned code is not a mark.
                toFailureResult(
                    failure = failure,
                    title = R.string.title_check_km_do_scan.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.CheckKi.ScanBeforeFinishCheck -> {
                toFailureResult(
                    failure = failure,
                    title = R.string.error_check_km_wait_finish.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.CheckKi.Error -> {
                // Unlike the other Error branches, the message is not defaulted to an empty
                // string, so it is null when there is no exception or the exception has no text.
                toFailureResult(
                    failure = failure,
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }
}
