/*
 * Builds and shows the bottom sheets used while entering a document: picking one of several doc
 * details or barcodes, reporting an art not found by barcode, and asking for confirmation when a
 * task, kit, unit, limit, place quantity or CRPT check condition is broken. Each function reads
 * its texts through ResourcesProvider, fills one AppBottomSheetState.Content variant
 * (SelectFromFlowList, CommitTextWithChips or Commit) and hands it to bottomSheetState.show. Every
 * button action launches on the caller's coroutine scope, calls hide first and only after that
 * runs the caller's callback. getTextDialogForLimit is a private helper called only by the
 * limit-exceed sheet to build its message and chips.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.LimitExceedAction
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.utils.SingleEventHandler
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.crpt.CrptMismatchesContainer
import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.domain.entities.crpt.CrptDocResult
import com.galnodex.datamobilex.domain.entities.crpt.Mismatch
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Bottom Sheet: select doc details from list.
 */
suspend fun showDocSelectDocDetailsBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    list: List<DocDetails>,
    onCommit: (index: Int?, entity: DocDetails) -> Unit,
    onDismiss: () -> Unit = {},
) {
    // The whole list is passed in ready, so the sheet's data state is created already as SUCCESS
    // rather than going through a loading state.
    val data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
    bottomSheetState.show(
        content = AppBottomSheetState.Content.SelectFromFlowList(
            dataState = data,
            title = resourcesProvider.getString(R.string.dialog_art_select_title),
            values = list,
            onSelect = { index, item ->
                coroutineScope.launch {
                    // hide runs before onCommit inside the same coroutine, so the callback starts
                    // only once hide has returned; the index and item are passed through exactly
                    // as the list reports them.
                    bottomSheetState.hide()
                    onCommit(index, item)
                }
            },
            textItem = { _, item -> item.art?.name.orEmpty() },
            negative = resourcesProvider.getString(R.string.action_cancel) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onDismiss()
                }
            },
            isHasSearch = true,
        ),
    )
}

/**
 * Bottom Sheet: select barcode from list if there are many in the table.
 */
suspend fun showDocSelectBarcodeBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    list: List<BarcodeEntity>,
    onCommit: suspend (index: Int?, entity: BarcodeEntity) -> Unit,
    onDismiss: suspend () -> Unit = {},
) {
    // Only the select action is routed through this handler, created with 300; the cancel action
    // launches directly, as in the doc-details sheet above.
    val singleEventHandler = SingleEventHandler(300)
    val selectedItem = mutableStateOf<BarcodeEntity?>(null)
    val data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))

    bottomSheetState.show(
        content = AppBottomSheetState.Content.SelectFromFlowList(
            dataState = data,
            title = resourcesProvider.getString(R.string.dialog_barcode_select_title),
            values = list,
            onSelect = { index, item ->
                singleEventHandler.processEvent {
                    // onCommit and onDismiss are suspend here, so they can only be called from
                    // inside the launched coroutine, after hide.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onCommit(index, item)
                    }
                }
            },
            textItem = { _, item -> item.barcode },
            negative = resourcesProvider.getString(R.string.action_cancel) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onDismiss()
                }
            },
            isHasSearch = true,
        ),
    )
}

/**
 * Bottom Sheet: art have not been found (by barcode)
 */
suspend fun showDocArtNotFindBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    barcodeArgs: BarcodeArgs,
    isAllowBarcodeBinding: Boolean,
    isAllowArtCreating: Boolean,
    onCommit: () -> Unit,
    onBindBarcode: () -> Unit,
    createButtonStyle: ButtonStyle,
    bindButtonStyle: ButtonStyle,
) {
    // Prepare dialog data and show.
    val barcode = barcodeArgs.kiz?.gtin ?: barcodeArgs.barcode
    // barcode above is the KIZ GTIN when barcodeArgs.kiz and its gtin are both non-null, otherwise
    // the scanned barcode; it is the single chip shown with the message.
    val chipsData = listOf(barcode)
    // The negative slot carries the "bind barcode to art" action and is null when binding is not
    // allowed.
    val negative: Pair<String, () -> Unit>? = if (isAllowBarcodeBinding) {
        resourcesProvider.getString(R.string.action_barcode_join_to_art) to {
            coroutineScope.launch {
                bottomSheetState.hide()
                onBindBarcode()
            }
        }
    } else {
        null
    }
    // The positive slot carries the "create" action and is null when creating an art is not
    // allowed.
    val positive: Pair<String, () -> Unit>? = if (isAllowArtCreating) {
        resourcesProvider.getString(R.string.action_create) to {
            coroutineScope.launch {
                bottomSheetState.hide()
                onCommit()
            }
        }
    } else {
        null
    }
    // The question is shown only when both actions are offered; e.g. binding allowed and creating
    // not gives no question and only the bind action.
    val reason = if (isAllowBarcodeBinding && isAllowArtCreating) {
        resourcesProvider.getString(R.string.dialog_doc_art_not_found_by_barcode_question)
    } else { null }

    // Both button styles are passed as given, even when the matching action is null.
    bottomSheetState.show(
        content = AppBottomSheetState.Content.CommitTextWithChips(
            title = resourcesProvider.getString(R.string.dialog_doc_art_not_found_by_barcode_title),
            text = resourcesProvider.getString(R.string.dialog_doc_art_not_found_by_barcode_message_with_data),
            textValues = chipsData,
            question = reason,
            positive = positive,
            negative = negative,
            positiveButtonStyle = createButtonStyle,
            negativeButtonStyle = bindButtonStyle,
        ),
    )
}

/**
 * Bottom Sheet: confirm commit quantity exceeded if there is a task
 *
 * @param changedQty -- value of qty caused exceed
 */
suspend fun showDocCommitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    docDetails: DocDetails,
    onCommit: () -> Unit,
    onDismiss: () -> Unit = {},
    changedQty: Float? = null,
) {
    // A task exists only when taskQty is greater than zero; without one the sheet uses the
    // "violated" texts instead of the "exceeded" ones.
    val taskIsExists = docDetails.taskQty > 0
    // workTask collects the message fragments and tablePlaceholderData the chip values; each
    // fragment's value is added right after that fragment, so both grow in the same order.
    val workTask = StringBuilder()
    val tablePlaceholderData = mutableListOf<String>()
    // Title is the art name when art is non-null and its name non-empty, otherwise the EGAIS art
    // name.
    val title = docDetails.art?.name.orEmpty().ifEmpty { docDetails.egaisArt.name }
    // With a task the pack-aware text is chosen when pack is non-empty; without a task the
    // "violated" text is used regardless of pack.
    val messageTaskExceeded = if (taskIsExists) {
        if (docDetails.pack.isNotEmpty()) {
            resourcesProvider.getString(R.string.dialog_doc_details_task_exceeded_with_pack_message_with_data)
        } else {
            resourcesProvider.getString(R.string.dialog_doc_details_task_exceeded_message_with_data)
        }
    } else {
        resourcesProvider.getString(R.string.dialog_doc_details_task_violated_message_with_data)
    }

    // Adding information about quantities
    val isTaskExceeded = changedQty?.let { docDetails.isTaskExceeded(changedQty) }
        ?: docDetails.isTaskExceeded()

    // isTaskExceeded is computed from changedQty when given, else from DocDetails' own state; when
    // false the first fragment and the name chip are skipped, so the text then starts with the
    // line break of the next fragment added.
    if (isTaskExceeded) {
        workTask.append(messageTaskExceeded)
        tablePlaceholderData.add(title)
    }
    // The exceed amount chip, and the pack chip after it, are added only when a task exists and is
    // exceeded, matching the texts chosen at 176.
    if (taskIsExists && isTaskExceeded) {
        val taskExceedValue = changedQty?.let { docDetails.calcTaskExceedValue(it) }
            ?: docDetails.calcTaskExceedValue()
        tablePlaceholderData.add(
            taskExceedValue.formatUI(),
        )
        if (docDetails.pack.isNotEmpty()) {
            tablePlaceholderData.add(docDetails.pack)
        }
    }
    // Adding information about barcode
    if (docDetails.kiz.gtin.isBlank()) {
        // The barcode fragment is used only when there is no GTIN, the barcode is non-empty and
        // the exceed amount was not added; e.g. a task exceeded with a plain barcode shows amount
        // chips but no barcode chip.
        if (docDetails.barcode.barcode.isNotEmpty() && !(taskIsExists && isTaskExceeded)) {
            workTask.append('\n')
            workTask.append(resourcesProvider.getString(R.string.dialog_doc_details_task_exceeded_barcode_with_data))
            tablePlaceholderData.add(docDetails.barcode.barcode)
        }
    }
    // Adding information about cell
    if (docDetails.cell.name.isNotEmpty()) {
        // Each optional fragment below starts with a line break and adds exactly one chip, so
        // fragment order here fixes chip order.
        workTask.append('\n')
        workTask.append(resourcesProvider.getString(R.string.dialog_doc_details_task_exceeded_cell_with_data))
        tablePlaceholderData.add(docDetails.cell.name)
    }
    // Adding information about tare
    if (docDetails.tare.name.isNotEmpty()) {
        workTask.append('\n')
        workTask.append(resourcesProvider.getString(R.string.dialog_doc_details_task_exceeded_tare_with_data))
        tablePlaceholderData.add(docDetails.tare.name)
    }
    // Adding information about the KIZ serial number
    if (docDetails.kiz.sn.isNotEmpty()) {
        // The KIZ serial number is added on its own condition, independent of the GTIN check.
        workTask.append('\n')
        workTask.append(resourcesProvider.getString(R.string.dialog_doc_details_task_exceeded_sn_with_data))
        tablePlaceholderData.add(docDetails.kiz.sn)
    }
    // Adding information about the KIZ GTIN
    if (docDetails.kiz.gtin.isNotEmpty()) {
        // The GTIN fragment is added whenever it is non-empty, so for a non-blank GTIN the sheet
        // shows the GTIN and never the barcode fragment from 206.
        workTask.append('\n')
        workTask.append(resourcesProvider.getString(R.string.dialog_doc_details_task_exceeded_gtin_with_data))
        tablePlaceholderData.add(docDetails.kiz.gtin)
    }

    // Form the title and data for the dialog box
    val dialogTitle = resourcesProvider.getString(
        if (taskIsExists) {
            // Title follows the same taskIsExists choice as the message, "exceeded" with a task
            // and "violated" without.
            R.string.dialog_doc_details_task_exceeded_title
        } else {
            R.string.dialog_doc_details_task_violated_title
        },
    )
    val dialogMessage = workTask.toString()
    val question = resourcesProvider.getString(R.string.dialog_question_continue)

    // "Yes" hides the sheet and then commits.
    val positiveButton: Pair<String, () -> Unit> = resourcesProvider.getString(R.string.action_yes) to {
        coroutineScope.launch {
            bottomSheetState.hide()
            onCommit()
        }
    }
    // "No" hides and calls onDismiss; the same onDismiss is also passed to show below as the
    // sheet's own dismiss handler.
    val negativeButton: Pair<String, () -> Unit> = resourcesProvider.getString(R.string.action_no) to {
        coroutineScope.launch {
            bottomSheetState.hide()
            onDismiss()
        }
    }

    // Bottom sheet show
    bottomSheetState.show(
        content = AppBottomSheetState.Content.CommitTextWithChips(
            title = dialogTitle,
            text = dialogMessage,
            textValues = tablePlaceholderData,
            question = question,
            positive = positiveButton,
            negative = negativeButton,
        ),
        onDismiss = onDismiss,
    )
}

/**
 * Bottom Sheet: confirm commit not full kit.
 */
suspend fun showDocCommitKitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    docDetails: DocDetails,
    onCommit: () -> Unit,
) {
    val dialogTitle = resourcesProvider.getString(R.string.dialog_doc_details_kit_task_violated_title)
    val dialogMessage = resourcesProvider.getString(R.string.dialog_doc_details_kit_task_violated_message_with_data)
    // The single chip is the art name, or an empty string when art is null.
    val chipsData = mutableListOf(docDetails.art?.name ?: "")
    val reason = resourcesProvider.getString(R.string.dialog_doc_details_kit_task_violated_question)
    val positiveButtonText = resourcesProvider.getString(R.string.dialog_doc_details_kit_task_violated_positive_button)
    val negativeButtonText = resourcesProvider.getString(R.string.dialog_doc_details_kit_task_violated_negative_button)

    // Bottom sheet show
    bottomSheetState.show(
        content = AppBottomSheetState.Content.CommitTextWithChips(
            title = dialogTitle,
            text = dialogMessage,
            textValues = chipsData,
            question = reason,
            positive = positiveButtonText to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            },
            negative = negativeButtonText to {
                // The negative button only hides the sheet; no callback is passed in, so the
                // caller gets no notice of the refusal.
                coroutineScope.launch { bottomSheetState.hide() }
            },
        ),
    )
}

/**
 * Bottom Sheet: confirm commit not full units on barcode.
 */
suspend fun showDocCommitUnitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    docDetails: DocDetails,
    onCommit: () -> Unit,
    onDismiss: () -> Unit = {},
) {
    val dialogTitle = resourcesProvider.getString(R.string.dialog_doc_details_unit_task_exceeded_title)
    val dialogMessage = resourcesProvider.getString(R.string.dialog_doc_details_unit_task_violated_message_with_data)
    // The chips are the barcode's name, converted to text by the string template, followed by the
    // barcode value.
    val chipsData = listOf(
        "${docDetails.barcode.name}",
        docDetails.barcode.barcode,
    )
    // Same "continue?" question and yes/no pattern as the task-exceed sheet; onDismiss runs on
    // "No" and on sheet dismissal.
    val question = resourcesProvider.getString(R.string.dialog_question_continue)

    val positiveButton: Pair<String, () -> Unit> = resourcesProvider.getString(R.string.action_yes) to {
        coroutineScope.launch {
            bottomSheetState.hide()
            onCommit()
        }
    }
    val negativeButton: Pair<String, () -> Unit> = resourcesProvider.getString(R.string.action_no) to {
        coroutineScope.launch {
            bottomSheetState.hide()
            onDismiss()
        }
    }

    // Bottom sheet show
    bottomSheetState.show(
        content = AppBottomSheetState.Content.CommitTextWithChips(
            title = dialogTitle,
            text = dialogMessage,
            textValues = chipsData,
            question = question,
            positive = positiveButton,
            negative = negativeButton,
        ),
        onDismiss = onDismiss,
    )
}

/**
 * Bottom Sheet: confirm commit quantity exceeded if there is a limit
 *
 * @param actualSelectedQty -- value of qty caused exceed
 */
suspend fun showDocCommitLimitExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    docDetails: DocDetails,
    taskSettings: DocTaskSettings,
    actualSelectedQty: Float?,
    onCommit: () -> Unit,
    onDismiss: () -> Unit = {},
) {
    // Form text for dialog
    val (dialogMessage, chips) = getTextDialogForLimit(resourcesProvider, docDetails, taskSettings, actualSelectedQty)

    // Dialog show and wait action.
    val dialogTitle = resourcesProvider.getString(R.string.dialog_doc_details_limit_exceeded_title)
    // Message and chips come from getTextDialogForLimit above; only the title and question are
    // fixed here.
    val question = resourcesProvider.getString(R.string.dialog_question_continue)

    // "Yes" hides then commits; actualSelectedQty affects only the chip values, not the buttons.
    val positiveButton: Pair<String, () -> Unit> = resourcesProvider.getString(R.string.action_yes) to {
        coroutineScope.launch {
            bottomSheetState.hide()
            onCommit()
        }
    }
    // "No" hides and calls onDismiss, which is also passed to show as the dismiss handler.
    val negativeButton: Pair<String, () -> Unit> = resourcesProvider.getString(R.string.action_no) to {
        coroutineScope.launch {
            bottomSheetState.hide()
            onDismiss()
        }
    }

    // Bottom sheet show
    bottomSheetState.show(
        content = AppBottomSheetState.Content.CommitTextWithChips(
            title = dialogTitle,
            text = dialogMessage,
            textValues = chips,
            question = question,
            positive = positiveButton,
            negative = negativeButton,
        ),
        onDismiss = onDismiss,
    )
}

/**
 * Asks whether to continue when the place quantity is exceeded; uses the plain Commit content, so
 * no chips and no data from the document are shown.
 */
suspend fun showDocCommitPlaceQtyExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit,
    onDismiss: () -> Unit = {},
) {
    // All three texts are fixed resources; nothing here depends on the caller's data.
    val dialogTitle = resourcesProvider.getString(R.string.dialog_doc_details_task_place_qty_exceeded_title)
    val message = resourcesProvider.getString(R.string.error_doc_verify_place_qty_exceeded)
    val question = resourcesProvider.getString(R.string.dialog_question_continue)

    // "Yes" hides then commits; "No" and a dismissal of the sheet both end in onDismiss.
    val positiveButton: Pair<String, () -> Unit> = resourcesProvider.getString(R.string.action_yes) to {
        coroutineScope.launch {
            bottomSheetState.hide()
            onCommit()
        }
    }
    val negativeButton: Pair<String, () -> Unit> = resourcesProvider.getString(R.string.action_no) to {
        coroutineScope.launch {
            bottomSheetState.hide()
            onDismiss()
        }
    }

    // Bottom sheet show
    bottomSheetState.show(
        content = AppBottomSheetState.Content.Commit(
            title = dialogTitle,
            text = message,
            question = question,
            positive = positiveButton,
            negative = negativeButton,
        ),
        onDismiss = onDismiss,
    )
}

/**
 * Bottom Sheet: request commit despite the CRPT check result.
 */
suspend fun showDocRequestCommitCrptMismatchesBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    crptResult: CrptDocResult,
    onCommit: () -> Unit,
) {
    // Title
    val hasMark = crptResult is CrptDocResult.CrptMarkNotFound
    // Only CrptMarkNotFound gets the mark-not-found title; every other result, CrptOK included,
    // gets the inconsistencies title.
    val title = if (hasMark) {
        resourcesProvider.getString(R.string.dialog_crpt_mark_not_found_format_title)
    } else {
        resourcesProvider.getString(R.string.dialog_question_check_km_inconsistencies_found_message)
    }

    // Message and chips
    val warningTitleWithData = when (crptResult) {
        is CrptDocResult.CrptMismatches -> {
            // Replace INN mismatches with empty valid data by a placeholder text
            val updatedContainer = crptResult.mismatchesContainer.mismatches.toMutableList()
            // The loop reads the original list and writes into the copy by index, so the original
            // container is left unchanged; only Inn mismatches with empty validData are replaced,
            // keeping their mismatchData and deny.
            crptResult.mismatchesContainer.mismatches.forEachIndexed { index, runner ->
                if (runner is Mismatch.Inn && runner.validData.isEmpty()) {
                    // The replacement puts a resource text in validData so the chip shows a
                    // readable value instead of an empty one.
                    updatedContainer[index] = Mismatch.Inn(
                        mismatchData = runner.mismatchData,
                        validData = resourcesProvider.getString(R.string.mismatch_valid_data_without_owner),
                        deny = runner.deny,
                    )
                }
            }
            // A new container is built from the updated list with the original strings provider,
            // and getMismatchDataWithValues gives the message and chip values used below.
            CrptMismatchesContainer(
                mismatches = updatedContainer,
                crptStringsProvider = crptResult.mismatchesContainer.crptStringsProvider,
            ).getMismatchDataWithValues()
        }
        is CrptDocResult.CrptMarkNotFound -> {
            // Mark not found shows a fixed message and no chips.
            val message = resourcesProvider.getString(R.string.dialog_crpt_mark_not_found_format_message)
            message to emptyList<String>()
        }
        is CrptDocResult.CrptOK -> null to emptyList<String>()
        is CrptDocResult.InnCheckNotSupported -> null to emptyList<String>()
    }

    // CrptOK and InnCheckNotSupported give a null message, which becomes empty text; their chip
    // list is empty.
    val message = warningTitleWithData.first.orEmpty()
    val chips = warningTitleWithData.second
    val question = resourcesProvider.getString(R.string.dialog_question_check_km_inconsistencies_found_question)

    val positiveButton: Pair<String, () -> Unit> = resourcesProvider.getString(R.string.action_yes) to {
        coroutineScope.launch {
            bottomSheetState.hide()
            onCommit()
        }
    }
    val negativeButton: Pair<String, () -> Unit> = resourcesProvider.getString(R.string.action_no) to {
        // "No" only hides the sheet; the caller gets no callback.
        coroutineScope.launch { bottomSheetState.hide() }
    }

    // Bottom sheet show
    bottomSheetState.show(
        content = AppBottomSheetState.Content.CommitTextWithChips(
            title = title,
            text = message,
            textValues = chips,
            question = question,
            positive = positiveButton,
            negative = negativeButton,
        ),
    )
}

/**
 * Helper function to generate dialog text for limit exceed reference.
 */
private fun getTextDialogForLimit(
    resourcesProvider: ResourcesProvider,
    docDetails: DocDetails,
    taskSettings: DocTaskSettings,
    selectedQty: Float?,
): Pair<String, List<String>> {
    // Formatting and filling chips with the data.
    val qty = selectedQty ?: docDetails.selectedQty
    // selectedQty falls back to docDetails.selectedQty when null; the first chip is the excess
    // over the limit, e.g. qty 8, selected 5, limit 10 gives 8 + 5 - 10 = 3, and the second chip
    // is the limit 10.
    val chipsData = listOf(
        (docDetails.qty + qty - docDetails.limitQty).formatUI(),
        docDetails.limitQty.formatUI(),
    )

    // Default message; replaced below for the cases with the cell
    var dialogMessage = StringBuilder()
        .append(resourcesProvider.getString(R.string.error_doc_verify_limit_exceeded_with_data))
        .append('\n')
        .append(resourcesProvider.getString(R.string.title_doc_details_limit_with_data))
        .toString()

    // The when has no else: only the first matching branch runs, and when neither matches the
    // default message built above is returned.
    when {
        (
            taskSettings.useCellMode !in arrayOf(UseCell.NONE, UseCell.NOT_FIND) &&
                (
                    taskSettings.artScanAction == ArtScanAction.ON_SERVER ||
                        taskSettings.artScanAction == ArtScanAction.IN_BASE
                    ) &&
                taskSettings.isCheckCellByTask
            ) && taskSettings.enterCellType == EnterCellType.AFTER_ART -> {
            // The first branch needs a cell mode other than NONE or NOT_FIND, art scan ON_SERVER
            // or IN_BASE, cell check by task and cell entry AFTER_ART; WITH_QUESTION and NOT_ALLOW
            // both produce the same cell-limit message, and any other action keeps the default.
            if (taskSettings.limitExceedAction == LimitExceedAction.WITH_QUESTION) {
                dialogMessage = StringBuilder()
                    .append(resourcesProvider.getString(R.string.error_doc_verify_cell_limit_exceeded_with_data))
                    .append('\n')
                    .append(resourcesProvider.getString(R.string.title_doc_details_limit_cell_with_data))
                    .toString()
            } else if (taskSettings.limitExceedAction == LimitExceedAction.NOT_ALLOW) {
                dialogMessage = StringBuilder()
                    .append(resourcesProvider.getString(R.string.error_doc_verify_cell_limit_exceeded_with_data))
                    .append('\n')
                    .append(resourcesProvider.getString(R.string.title_doc_details_limit_cell_with_data))
                    .toString()
            }
        }

        // The second branch needs cell entry BEFORE_ART or BEFORE_ART_ALWAYS and one of the listed
        // cell mode and art scan combinations; e.g. FIND_ON_SERVER with ON_SERVER matches whatever
        // isCheckCellByTask is.
        listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(taskSettings.enterCellType) && (
            (
                taskSettings.useCellMode == UseCell.FIND_ON_SERVER &&
                    taskSettings.artScanAction == ArtScanAction.ON_SERVER
                ) ||
                (
                    taskSettings.useCellMode == UseCell.FIND_ON_TSD &&
                        taskSettings.artScanAction == ArtScanAction.IN_BASE
                    ) ||
                (
                    taskSettings.useCellMode == UseCell.FIND_ON_TSD &&
                        taskSettings.artScanAction == ArtScanAction.ON_SERVER &&
                        taskSettings.isCheckCellByTask
                    ) ||
                (
                    taskSettings.useCellMode == UseCell.FIND_ON_TSD &&
                        taskSettings.artScanAction == ArtScanAction.IN_BASE &&
                        taskSettings.isCheckCellByTask
                    )
                ) -> {
            // As in the first branch, both limit actions give the same cell-limit message and
            // other actions keep the default.
            if (taskSettings.limitExceedAction == LimitExceedAction.WITH_QUESTION) {
                dialogMessage = StringBuilder()
                    .append(resourcesProvider.getString(R.string.error_doc_verify_cell_limit_exceeded_with_data))
                    .append('\n')
                    .append(resourcesProvider.getString(R.string.title_doc_details_limit_cell_with_data))
                    .toString()
            } else if (taskSettings.limitExceedAction == LimitExceedAction.NOT_ALLOW) {
                dialogMessage = StringBuilder()
                    .append(resourcesProvider.getString(R.string.error_doc_verify_cell_limit_exceeded_with_data))
                    .append('\n')
                    .append(resourcesProvider.getString(R.string.title_doc_details_limit_cell_with_data))
                    .toString()
            }
        }
    }
    // The chips are the same whichever message was chosen; only the message text depends on the
    // settings.
    return dialogMessage to chipsData
}

/**
 * Bottom Sheet: confirm collect full kit.
 */
suspend fun showDocCommitCollectFullKitBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit,
) {
    // All texts and button labels for the full-kit sheet are fixed resources; no document data is
    // shown.
    val dialogTitle = resourcesProvider.getString(R.string.dialog_doc_commit_collect_full_kit_title)
    val dialogMessage = resourcesProvider.getString(R.string.dialog_doc_commit_collect_full_kit_message)
    val question = resourcesProvider.getString(R.string.dialog_doc_commit_collect_full_kit_question)

    // The positive button hides and commits; there is no dismiss callback at all for this sheet.
    val positiveButton: Pair<String, () -> Unit> = resourcesProvider.getString(R.string.dialog_doc_commit_collect_full_kit_positive_button) to {
        coroutineScope.launch {
            bottomSheetState.hide()
            onCommit()
        }
    }
    // The negative button only hides the sheet, and show below gets no onDismiss, so refusing is
    // not reported to the caller.
    val negativeButton: Pair<String, () -> Unit> = resourcesProvider.getString(R.string.dialog_doc_commit_collect_full_kit_negative_button) to {
        coroutineScope.launch { bottomSheetState.hide() }
    }

    // Plain Commit content is used because there are no chips to show.
    bottomSheetState.show(
        content = AppBottomSheetState.Content.Commit(
            title = dialogTitle,
            text = dialogMessage,
            question = question,
            positive = positiveButton,
            negative = negativeButton,
        ),
    )
}
