package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Asks whether to apply the tare to the document in full; Yes passes the cell and task entities to
 * setTareToDoc, No only hides the sheet.
 */
private suspend fun showCommitDoTareContentBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
    data: List<BaseTaskEntity>?,
) {
    bottomSheetState.show(
        data =
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_question_doc_tare_apply_full_title),
                message = resourcesProvider.getString(R.string.dialog_question_doc_tare_apply_full_message),
                question = resourcesProvider.getString(R.string.dialog_question_doc_tare_apply_full_question),
                positiveButton = resourcesProvider.getString(R.string.action_yes) to {
                    // The button callback is not suspending, so the suspending confirm handler
                    // runs in a new coroutine on the given scope.
                    coroutineScope.launch {
                        commitDoTareYes(bottomSheetState, viewModel, cell, data)
                    }
                },
                negativeButton = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        dismissCommitSheet(bottomSheetState)
                    }
                },
            ),
    )
}

/**
 * Asks whether to go on with a tare already used in other documents; Yes copies the request tare
 * into the log and sets it on the document.
 */
private suspend fun showCommitRequestExistTareInLogBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
    data: List<BaseTaskEntity>?,
) {
    bottomSheetState.show(
        data =
            AppBottomSheetState.Content.Commit(
                title =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_use_in_other_docs_continue_title,
                    ),
                message =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_use_in_other_docs_continue_message,
                    ),
                question =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_use_in_other_docs_continue_question,
                    ),
                positiveButton = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch {
                        commitRequestExistTareYes(bottomSheetState, viewModel, cell, data)
                    }
                },
                negativeButton = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        dismissCommitSheet(bottomSheetState)
                    }
                },
            ),
    )
}

/**
 * Warns that the serial number was not found in the task; the serial is shown as a chip, and Yes
 * sets the tare through setSnNotFoundInTaskTareToDoc.
 */
private suspend fun showCommitSnNotFoundInTaskBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
    docDetails: DocDetails?,
) {
    bottomSheetState.show(
        data =
            AppBottomSheetState.Content.CommitTextWithChips(
                title =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_sn_not_found_in_task_by_bc_title,
                    ),
                message =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_sn_not_found_in_task_by_bc_message_with_data,
                    ),
                chips = listOf(docDetails?.sn ?: ""),
                question =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_sn_not_found_in_task_by_bc_question,
                    ),
                positiveButton = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch {
                        commitSnNotFoundYes(bottomSheetState, viewModel, cell)
                    }
                },
                negativeButton = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        dismissCommitSheet(bottomSheetState)
                    }
                },
            ),
    )
}

/**
 * Warns that the tare was not found in the task and asks whether to continue; Yes sets it through
 * setTareNotFoundInTaskTareToDoc.
 */
private suspend fun showCommitTareNotFoundInTaskBottomSheet(
    screenState: DocEnterTareScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
) {
    // Chip text: the tare barcode, followed by its name when that differs
    var message1 =
        cell.run {
            buildString {
                append(barcode)
                // Barcode "123" with name "Box" gives "123 (Box)"; an empty name or a name equal
                // to the barcode gives just "123".
                if (name.isNotEmpty() && name != barcode) {
                    append(" ($name)")
                }
            }
        }
    val message =
        when {
            cell.barcode.isEmpty() ->
                resourcesProvider.getString(
                    R.string.dialog_question_doc_tare_arts_without_tare_not_found,
                )

            // Modes BEFORE_ART and BEFORE_ART_ALWAYS get the plain not-found text; every other
            // mode gets the variant worded for an article scan. The empty-barcode branch above is
            // checked first, so it wins in any mode.
            listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(screenState.mode) ->
                resourcesProvider.getString(
                    R.string.dialog_doc_tare_not_found_in_task_by_barcode_with_data,
                )

            else ->
                resourcesProvider.getString(
                    R.string.dialog_doc_tare_not_found_in_task_by_barcode_for_art_with_data,
                )
        }
    bottomSheetState.show(
        data =
            AppBottomSheetState.Content.CommitTextWithChips(
                title =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_arts_without_tare_title,
                    ),
                message = message,
                chips = listOf(message1),
                question = resourcesProvider.getString(R.string.title_question_continue),
                positiveButton = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch {
                        commitTareNotFoundYes(bottomSheetState, viewModel, cell)
                    }
                },
                negativeButton = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        dismissCommitSheet(bottomSheetState)
                    }
                },
            ),
    )
}

/**
 * Offers no positive button, only Close, so dismissing it applies nothing to the document.
 */
private suspend fun showTareRejectedByTaskBottomSheet(
    screenState: DocEnterTareScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    cell: Cell,
) {
    // Chip text: the tare barcode, followed by its name when that differs
    var message1 =
        cell.run {
            buildString {
                append(barcode)
                // Barcode "123" with name "Box" gives "123 (Box)"; an empty name or a name equal
                // to the barcode gives just "123".
                if (name.isNotEmpty() && name != barcode) {
                    append(" ($name)")
                }
            }
        }
    val message =
        when {
            cell.barcode.isEmpty() ->
                resourcesProvider.getString(
                    R.string.dialog_question_doc_tare_arts_without_tare_not_found,
                )

            // Same mode split as the not-found sheet: BEFORE_ART and BEFORE_ART_ALWAYS get the
            // plain text, other modes the article variant, and an empty barcode is checked first.
            listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(screenState.mode) ->
                resourcesProvider.getString(
                    R.string.dialog_doc_tare_not_found_in_task_by_barcode_with_data,
                )

            else ->
                resourcesProvider.getString(
                    R.string.dialog_doc_tare_not_found_in_task_by_barcode_for_art_with_data,
                )
        }
    bottomSheetState.show(
        data =
            AppBottomSheetState.Content.CommitTextWithChips(
                title =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_arts_without_tare_title,
                    ),
                message = message,
                chips = listOf(message1),
                negativeButton = resourcesProvider.getString(R.string.action_close) to {
                    coroutineScope.launch {
                        closeTareRejectedSheet(bottomSheetState)
                    }
                },
            ),
    )
}

/**
 * Handles Yes on the full-apply sheet; data may be null and is passed on unchanged.
 */
private suspend fun commitDoTareYes(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
    data: List<BaseTaskEntity>?,
) {
    // hide() suspends, so the view model call starts only after it returns.
    bottomSheetState.hide()
    viewModel.setTareToDoc(
        cell = cell,
        docDetails = data,
    )
}

private suspend fun commitRequestExistTareYes(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
    data: List<BaseTaskEntity>?,
) {
    bottomSheetState.hide()
    // Only the barcode of the cell is forwarded here, not the whole cell.
    viewModel.copyRequestTareToLogAndSetToDoc(
        barcode = cell.barcode,
        docDetails = data,
    )
}

private suspend fun commitSnNotFoundYes(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
) {
    bottomSheetState.hide()
    viewModel.setSnNotFoundInTaskTareToDoc(
        cell = cell,
    )
}

private suspend fun commitTareNotFoundYes(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
) {
    bottomSheetState.hide()
    viewModel.setTareNotFoundInTaskTareToDoc(
        cell = cell,
    )
}

private suspend fun dismissCommitSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}

private suspend fun closeTareRejectedSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
