package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.HintText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Asks whether a pallet or box that is already complete by its template should be opened again.
private suspend fun showRequestCommitPalletOrBoxByTemplateBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel,
    doc: Doc,
    docInfo: DocInfo,
    barcode: String,
) {
    // Each branch below assigns all three values exactly once.
    val title: String
    val message: String
    val question: String
    // Any pack mode other than BOX, null included, gets the pallet texts.
    if (doc.getSettingsByType(docInfo.operationType).usePackMode == UsePack.BOX) {
        title = resourcesProvider.getString(
            R.string.dialog_question_doc_warning_box_is_ready_need_open_title
        )
        message = resourcesProvider.getString(
            R.string.dialog_question_doc_warning_box_is_ready_need_open_message
        )
        question = resourcesProvider.getString(
            R.string.dialog_question_doc_warning_box_is_ready_need_open_question
        )
    } else {
        title = resourcesProvider.getString(
            R.string.dialog_question_doc_warning_pallet_is_ready_need_open_title
        )
        message = resourcesProvider.getString(
            R.string.dialog_question_doc_warning_pallet_is_ready_need_open_message
        )
        question = resourcesProvider.getString(
            R.string.dialog_question_doc_warning_pallet_is_ready_need_open_question
        )
    }
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = title,
            message = message,
            question = question,
            positive = Pair(resourcesProvider.getString(R.string.action_yes)) {
                // The click handler is not suspend, so hide runs in a launched coroutine. The view
                // model is told only after hide returns, so the sheet is already closed.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.onCommitPalletOrBoxByTemplate(barcode)
                }
            },
            negative = Pair(resourcesProvider.getString(R.string.action_no)) {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            },
        )
    )
}

// Asks whether the document rows should be synchronized, with an option to stop asking.
private suspend fun showRequestCommitSyncDocRowsBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel,
) {
    // Created with plain mutableStateOf, not remember, because this is a suspend function and not
    // a composable. Both buttons and the switch capture this one holder, so each show call starts
    // unchecked.
    val neverAskState = mutableStateOf(false)
    val bottomSheetDataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
    // isCancelable is false, so the sheet is meant to close only through yes or no, and each path
    // passes the neverAsk choice on to the view model.
    bottomSheetState.show(
        AppBottomSheetState.Content.CommitWithContent(
            data = bottomSheetDataState,
            title = resourcesProvider.getString(R.string.dialog_doc_out_of_sync_title),
            message = resourcesProvider.getString(R.string.dialog_doc_out_of_sync_question),
            isCancelable = false,
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    // Read when the button is pressed, so it carries the switch's last position,
                    // not the position when the sheet opened.
                    viewModel.onSyncDocRowsCommit(neverAsk = neverAskState.value)
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.onSyncDocRowsCancel(neverAsk = neverAskState.value)
                }
            },
            content = {
                Column {
                    HintText(
                        text = resourcesProvider.getString(R.string.dialog_doc_out_of_sync_message),
                    )
                    // The change handler is remembered with the state holder as its key, so
                    // recomposition reuses the same lambda while the holder is unchanged.
                    AppSwitch(
                        modifier = Modifier.padding(top = 4.dp),
                        text = resourcesProvider.getString(R.string.dialog_doc_out_of_sync_not_ask_again_message),
                        checked = neverAskState.value,
                        enabled = true,
                        onCheckedChange = remember(neverAskState) {
                            { checked: Boolean -> neverAskState.value = checked }
                        },
                    )
                }
            }
        )
    )
}

// Warns that the pack violates or exceeds the task and asks whether to commit anyway.
private suspend fun showRequestCommitFullPackTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    isHasTask: Boolean,
    onCommit: () -> Unit,
) {
    val title: String
    val message: String
    val question: String
    // Without a task the pack is reported as violating; with a task it is reported as exceeding
    // it.
    if (!isHasTask) {
        title = resourcesProvider.getString(R.string.error_doc_verify_task_pack_violate_title)
        message = resourcesProvider.getString(R.string.error_doc_verify_task_pack_violate_message)
        question = resourcesProvider.getString(R.string.error_doc_verify_task_pack_violate_question)
    } else {
        title = resourcesProvider.getString(R.string.error_doc_verify_task_pack_exceeded_title)
        message = resourcesProvider.getString(R.string.error_doc_verify_task_pack_exceeded_message)
        question = resourcesProvider.getString(R.string.error_doc_verify_task_pack_exceeded_question)
    }
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = title,
            message = message,
            question = question,
            positive = Pair(resourcesProvider.getString(R.string.action_yes)) {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    // Called only after hide has returned, so the sheet is closed before the
                    // commit runs; "No" just closes it.
                    onCommit()
                }
            },
            negative = Pair(resourcesProvider.getString(R.string.action_no)) {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            },
        )
    )
}
