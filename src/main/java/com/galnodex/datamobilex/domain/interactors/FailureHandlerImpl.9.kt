package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Turns each document Failure into a FailureResult for the UI. Every when below is an expression
 * over the subtypes with no else branch, so a new subtype will not compile until it gets a case
 * here. Most cases use a snackbar, while limit, place quantity, full-pack commit and task checks
 * mostly use a bottom sheet.
 */
class FailureHandlerImpl(
    private val resourcesProvider: ResourcesProvider,
) : FailureHandler {

    /**
     * start region Document
     */

    private fun convertToDocumentPartialUplFailureResult(
        failure: Failure.FeatureFailure.Document.PartialUpl
    ): FailureResult {
        // Each Error case in this file uses the same generic title and falls back to an empty
        // message when there is no exception or it has no message.
        return when (failure) {
            is Failure.FeatureFailure.Document.PartialUpl.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
            is Failure.FeatureFailure.Document.PartialUpl.EmptyPallet -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_egais_on_pallet_scan_empty),
                message = failure.exception.toString(),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }
    /**
     * Only PackNotInTask passes a value (the pack), and only VerifyLimitExceeded formats a number
     * into its title. The other cases are title-only snackbars.
     */
    private fun convertToDocumentPalletScanFailureResult(
        failure: Failure.FeatureFailure.Document.PalletScan
    ): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.PalletScan.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.PackAlreadyScanned -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_pack_already_scanned),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.PackContainsDifferentArtTypes -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_pack_contains_different_art_types),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.PackContainsEmptyBarcodeFull -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_pack_contains_empty_barcode_full),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.OnPalletScanEmpty -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_egais_on_pallet_scan_empty),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.PackNotComparedScanArtsInPack -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_pack_not_compared_scan_arts_in_pack),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.ArtsNotFoundInTask -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_pack_arts_not_found_in_task),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.VerifyTaskViolated -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_verify_task_violate),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.VerifyTaskExceeded -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_verify_task_exceeded),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.PackNotInTask -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_verify_task_pallet_exceed_title),
                message = asResourceString(R.string.error_doc_verify_task_pallet_exceed_message),
                values = listOf(failure.pack),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.VerifyLimitExceeded -> failure.toFailureResult(
                title = asResourceString(
                    R.string.error_doc_verify_limit_exceeded_with_data,
                    failure.limitExceedValue.formatUI()
                ),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.ArtNotCompared -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_art_not_compared),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }
    private fun convertToDocumentCheckLimitFailureResult(
        failure: Failure.FeatureFailure.Document.CheckLimit
    ): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CheckLimit.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
            is Failure.FeatureFailure.Document.CheckLimit.IncorrectLimit -> {
                // getTextDialogForLimit returns the message and its values as a pair, built from
                // the row, the task settings and the selected quantity.
                val (message, values) = getTextDialogForLimit(
                    failure.docDetails,
                    failure.taskSettings,
                    failure.actualSelectedQty
                )
                failure.toFailureResult(
                    title = asResourceString(R.string.dialog_doc_details_limit_exceeded_title),
                    message = message,
                    values = values,
                    displayType = DisplayType.BOTTOM_SHEET,
                )
            }
        }
    }
    /**
     * An exceeded place quantity shows a fixed message in a bottom sheet, with no values.
     */
    private fun convertToDocumentCheckPlaceQtyFailureResult(
        failure: Failure.FeatureFailure.Document.CheckPlaceQty
    ): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CheckPlaceQty.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
            is Failure.FeatureFailure.Document.CheckPlaceQty.Exceeded -> failure.toFailureResult(
                title = asResourceString(R.string.dialog_doc_details_task_place_qty_exceeded_title),
                message = asResourceString(R.string.error_doc_verify_place_qty_exceeded),
                displayType = DisplayType.BOTTOM_SHEET,
            )
        }
    }
    private fun convertToDocumentCommitFullPackFailureResult(
        failure: Failure.FeatureFailure.Document.CommitFullPack
    ): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CommitFullPack.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
            is Failure.FeatureFailure.Document.CommitFullPack.TaskExceed -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_verify_task_exceeded),
                displayType = DisplayType.BOTTOM_SHEET,
            )
            is Failure.FeatureFailure.Document.CommitFullPack.TaskViolated -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_verify_task_violate),
                displayType = DisplayType.BOTTOM_SHEET,
            )
            is Failure.FeatureFailure.Document.CommitFullPack.LimitExceed -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_verify_limit_exceeded_with_data),
                displayType = DisplayType.BOTTOM_SHEET,
            )
        }
    }
    private fun convertToDocumentInsertRowFailureResult(
        failure: Failure.FeatureFailure.Document.InsertRow
    ): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.InsertRow.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
        }
    }
    private fun convertToDocumentBeforeInsertRowFailureResult(
        failure: Failure.FeatureFailure.Document.BeforeInsertRow
    ): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.BeforeInsertRow.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
            is Failure.FeatureFailure.Document.BeforeInsertRow.VerifyQtyInBoxExceeded -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_verify_qty_in_box_exceeded),
                displayType = DisplayType.SNACKBAR,
            )
            is Failure.FeatureFailure.Document.BeforeInsertRow.VerifyQtyInPalletExceeded -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_verify_qty_in_pallet_exceeded),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }
    private fun convertToDocumentCheckTaskFailureResult(
        failure: Failure.FeatureFailure.Document.CheckTask
    ): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CheckTask.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckTask.IncorrectQty -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_enter_incorrect_qty),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckTask.QtyLessThanTotalQty -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_enter_qty_must_be_greater_zero),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckTask.ArtNotFound -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_art_not_found),
                message = asResourceString(R.string.error_doc_art_not_found_with_data),
                values = listOf(
                    failure.docDetails.art?.name ?: ""
                ),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckTask.IncorrectTask -> {
                // The message is built line by line, and each value is added next to the line that
                // uses it. If a section is moved without its value, the values no longer match the
                // text.
                val docDetails: DocDetails = failure.docDetails
                // A positive task quantity means the row exceeds the task, and zero or less means
                // it violates it. This flag picks both the short message and the title.
                val isQtyGreatThan0 = docDetails.taskQty > 0f
                val message = StringBuilder()
                val values = mutableListOf<String>()
                val artName = docDetails.art?.name ?: ""
                // Uses the EGAIS article name when the article is missing or has an empty name.
                // The chosen name is always the first value.
                val existingArt = if (artName.isEmpty()) {
                    docDetails.egaisArt.name
                } else {
                    artName
                }
                // Only the with-pack variant carries the pack, which is why the pack value is
                // added after the exceed amount below only when pack is non-empty.
                val shortMessage = if (isQtyGreatThan0) {
                    if (docDetails.pack.isNotEmpty()) {
                        asResourceString(R.string.dialog_doc_details_task_exceeded_with_pack_message_with_data)
                    } else {
                        asResourceString(R.string.dialog_doc_details_task_exceeded_message_with_data)
                    }
                } else {
                    asResourceString(R.string.dialog_doc_details_task_violated_message_with_data)
                }
                // Поле "Строка 1"
                values.add(existingArt)
                // Поле с текстом и количеством "Превышение задания на 4 шт"
                val isTaskExceeded =
                    failure.changedQty?.let { docDetails.isTaskExceeded(changedQty = it) }
                        ?: docDetails.isTaskExceeded()
                // The isTaskExceeded check above uses the failure's changedQty when it is present,
                // and otherwise the quantity already on the row.
                val isPlaceQtyExceeded = docDetails.isPlaceQtyExceeded()
                // When neither limit fired, no summary line is written and the first optional
                // section below starts with a line break. The article name is still the first
                // value in that case.
                if (isTaskExceeded && isPlaceQtyExceeded) { // если сработали оба ограничения
                    message.append(shortMessage)
                    message.append('\n')
                    message.append(resourcesProvider.getString(R.string.error_doc_verify_place_qty_exceeded))
                } else if (isTaskExceeded && !isPlaceQtyExceeded) { // если сработало первое ограничение
                    message.append(shortMessage)
                } else if (!isTaskExceeded && isPlaceQtyExceeded) { // если сработало второе ограничение
                    message.append(resourcesProvider.getString(R.string.error_doc_verify_place_qty_exceeded))
                }
                // The exceed amount, and then the pack, are added only when the exceeded summary
                // was chosen, so they line up with the data that message carries. The amount uses
                // changedQty the same way isTaskExceeded does.
                if (isQtyGreatThan0 && isTaskExceeded) {
                    // Добавление количества превышения в доп. поле "Строка 2"
                    val exeeedValue = failure.changedQty?.let {
                        docDetails.calcTaskExceedValue(
                            changedQty = it
                        )
                    } ?: docDetails.calcTaskExceedValue()
                    values.add(exeeedValue.formatUI())
                    if (docDetails.pack.isNotEmpty()) {
                        values.add(docDetails.pack)
                    }
                }

                // The barcode line appears only for rows without a GTIN, and never together with
                // the exceeded-with-amount summary.
                if (docDetails.kiz.gtin.isBlank() && docDetails.barcode.barcode.isNotEmpty() && (!isQtyGreatThan0 || !isTaskExceeded)) {
                    message
                        .append('\n')
                        .append(asResourceString(R.string.dialog_doc_details_task_exceeded_barcode_with_data))
                    values.add(docDetails.barcode.barcode)
                }
                // Cell, tare, serial number and GTIN lines are each appended only when that field
                // is non-empty. They always come in this fixed order, each followed by its value.
                if (docDetails.cell.name.isNotEmpty()) {
                    message
                        .append('\n')
                        .append(asResourceString(R.string.dialog_doc_details_task_exceeded_cell_with_data))
                    values.add(docDetails.cell.name)
                }
                if (docDetails.tare.name.isNotEmpty()) {
                    message
                        .append('\n')
                        .append(asResourceString(R.string.dialog_doc_details_task_exceeded_tare_with_data))
                    values.add(docDetails.tare.name)
                }
                if (docDetails.kiz.sn.isNotEmpty()) {
                    message
                        .append('\n')
                        .append(resourcesProvider.getString(R.string.dialog_doc_details_task_exceeded_sn_with_data))
                    values.add(docDetails.kiz.sn)
                }
                if (docDetails.kiz.gtin.isNotEmpty()) {
                    message
                        .append('\n')
                        .append(resourcesProvider.getString(R.string.dialog_doc_details_task_exceeded_gtin_with_data))
                    values.add(docDetails.kiz.gtin)
                }
                // This uses the same taskQty test as the short message, so the title and the text
                // always agree on exceeded versus violated.
                val title = if (isQtyGreatThan0) {
                    asResourceString(R.string.dialog_doc_details_task_exceeded_title)
                } else {
                    asResourceString(R.string.dialog_doc_details_task_violated_title)
                }
                failure.toFailureResult(
                    title = title,
                    message = message.toString(),
                    values = values,
                    displayType = DisplayType.BOTTOM_SHEET,
                )
            }

            is Failure.FeatureFailure.Document.CheckTask.IncorrectUnitTask -> failure.toFailureResult(
                title = asResourceString(R.string.dialog_doc_details_unit_task_exceeded_title),
                message = asResourceString(R.string.dialog_doc_details_unit_task_violated_message_with_data),
                values = listOf(
                    failure.docDetails.barcode.name.toString(),
                    failure.docDetails.barcode.barcode
                ),
                displayType = DisplayType.BOTTOM_SHEET,
            )
        }
    }
}
