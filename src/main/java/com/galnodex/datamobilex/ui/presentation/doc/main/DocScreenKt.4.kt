package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows the action selector for EGAIS box or pallet pack mode.
 * The index of the selected action is returned via [onCommit].
 */
private suspend fun showRequestCheckEgaisBoxBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    doc: Doc,
    onCommit: (Int) -> Unit
) {
    // Only PALLET gets the pallet variants. Every other usePackMode value, BOX included, falls
    // back to the box list.
    val arrayId = if (doc.template.selectSettings.usePackMode == UsePack.PALLET) {
        R.array.doc_pack_egais_pallet_variants
    } else {
        R.array.doc_pack_egais_box_variants
    }
    // onCommit gets a position in the chosen string array, so reordering that array resource
    // changes which action each index means. No row starts preselected.
    bottomSheetState.show(
        content = AppBottomSheetState.Content.SelectStringFromList(
            title = resourcesProvider.getString(R.string.title_select_action),
            preselectedPos = mutableStateOf(null),
            dataList = resourcesProvider.getStringArray(id = arrayId).toList(),
            onSelect = { pos, _ ->
                pos?.let {
                    // hide() and onCommit run in one launched coroutine because hide() suspends
                    // and onSelect is a plain lambda. The sheet is fully hidden before onCommit
                    // runs, so a sheet opened by the callback is not closed by this one.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onCommit(pos)
                    }
                }
            },
            rejectBtnData = (resourcesProvider.getString(R.string.action_cancel) to {
                // Cancel only hides the sheet, so onCommit is never called on this path.
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            })
        )
    )
}

// ===================== Bottom sheet builders =====================

/**
 * Shows confirmation sheet for changing the pack list (box/pallet is ready).
 */
private suspend fun showRequestChangePackBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    packMode: UsePack,
    onCommit: () -> Unit
) {
    // Only BOX gets the box texts. Any other pack mode is shown the pallet wording.
    val (title, msg, question) =
        when (packMode) {
            UsePack.BOX -> Triple(
                resourcesProvider.getString(R.string.dialog_question_doc_warning_box_is_ready_change_pack_list_title),
                resourcesProvider.getString(R.string.dialog_question_doc_warning_box_is_ready_change_pack_list_message),
                resourcesProvider.getString(R.string.dialog_question_doc_warning_box_is_ready_change_pack_list_question)
            )

            else -> Triple(
                resourcesProvider.getString(R.string.dialog_question_doc_warning_pallet_is_ready_change_pack_list_title),
                resourcesProvider.getString(R.string.dialog_question_doc_warning_pallet_is_ready_change_pack_list_message),
                resourcesProvider.getString(R.string.dialog_question_doc_warning_pallet_is_ready_change_pack_list_question)
            )
        }
    bottomSheetState.show(
        content = AppBottomSheetState.Content.Commit(
            title = title,
            message = msg,
            question = question,
            acceptBtnData = (resourcesProvider.getString(R.string.action_yes) to {
                // The sheet is hidden before onCommit runs, in the same coroutine, so the
                // follow-up action starts with no sheet on screen.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            }),
            rejectBtnData = (resourcesProvider.getString(R.string.action_no) to {
                // Answering No only closes the sheet and leaves the pack list unchanged.
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            })
        )
    )
}

/**
 * Shows confirmation sheet for marking cell as finished.
 */
private suspend fun showCommitFinishCellBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onCommit: () -> Unit
) {
    bottomSheetState.show(
        content = AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_question_ask_set_cell_is_finished_title),
            message = resourcesProvider.getString(R.string.dialog_question_ask_set_cell_is_finished_message),
            question = resourcesProvider.getString(R.string.dialog_question_ask_set_cell_is_finished_question),
            acceptBtnData = (resourcesProvider.getString(R.string.action_yes) to {
                // The sheet is hidden before onCommit, so the cell is marked finished only after
                // the sheet is gone.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            }),
            rejectBtnData = (resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            })
        )
    )
}

/**
 * Shows confirmation sheet when the pallet limit is exceeded during verification.
 */
private suspend fun showRequestCommitFullPackLimitExceedBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onCommit: () -> Unit
) {
    bottomSheetState.show(
        content = AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.error_doc_verify_pallet_limit_exceeded_title),
            message = resourcesProvider.getString(R.string.error_doc_verify_pallet_limit_exceeded_message),
            question = resourcesProvider.getString(R.string.error_doc_verify_pallet_limit_exceeded_question),
            acceptBtnData = (resourcesProvider.getString(R.string.action_yes) to {
                // Yes continues despite the exceeded limit. Any follow-up runs after the sheet is
                // hidden.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            }),
            rejectBtnData = (resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            })
        )
    )
}

/**
 * Shows success snackbar with the number of the first completed document.
 */
private suspend fun showDocsCompletedBottomSheet(
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    docs: List<Doc>
) {
    // Only the first document's number is shown, even when several were completed. An empty list
    // puts an empty string in its place.
    notificationBus.showSnackbar(
        SnackbarParams.bySuccess(
            text = resourcesProvider.getString(
                R.string.dialog_doc_was_completed_with_data_title,
                docs.firstOrNull()?.number ?: ""
            )
        )
    )
}

/**
 * Shows confirmation sheet when the document position selected for insertion is lost.
 */
private suspend fun showRequestCheckReplacingBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onCommit: () -> Unit
) {
    bottomSheetState.show(
        content = AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_question_insert_by_select_doc_position_lost_title),
            message = resourcesProvider.getString(R.string.dialog_question_insert_by_select_doc_position_lost_message),
            question = resourcesProvider.getString(R.string.dialog_question_insert_by_select_doc_position_lost_question),
            acceptBtnData = (resourcesProvider.getString(R.string.action_yes) to {
                // The sheet is hidden before onCommit, so any sheet shown by the callback is not
                // hidden by this one.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            }),
            rejectBtnData = (resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            })
        )
    )
}
