package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Asks whether to unload a document whose task was completed incorrectly; the message depends on
// which operation checks failed.
private suspend fun showRequestUnloadWithIncorrectTaskBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel,
    isUnloadToFrontol: Boolean,
    doc: Doc,
    operationTypes: List<OperationTypeCheck>,
    isManual: Boolean
) {
    // Runs in a launched coroutine, so this suspend function returns without waiting for the sheet
    // to appear.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_title),
                message = when {
                    // The combined SELECT and INSERT case must stay first, otherwise the SELECT
                    // branch would catch it. INSERT_BY_SELECT gets its own message only when
                    // neither SELECT nor INSERT is present. An empty list falls to the generic
                    // message.
                    operationTypes.containsAll(listOf(OperationTypeCheck.SELECT, OperationTypeCheck.INSERT)) ->
                        resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_message)

                    operationTypes.contains(OperationTypeCheck.SELECT) ->
                        resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_select_message)

                    operationTypes.contains(OperationTypeCheck.INSERT) ->
                        resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_insert_message)

                    operationTypes.contains(OperationTypeCheck.INSERT_BY_SELECT) ->
                        resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_insert_by_select_message)

                    else -> resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_message)
                },
                question = resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_question),
                isCancelable = false,
                optionalPositiveAction = resourcesProvider.getString(R.string.action_yes) to {
                    // The button callbacks are plain lambdas, so suspending calls need their own
                    // coroutine.
                    coroutineScope.launch {
                        // The sheet is fully hidden before the unload restarts, because both steps
                        // run in order in one coroutine.
                        bottomSheetState.hide()
                        continueWithIncorrectTask(isUnloadToFrontol, viewModel, doc, isManual)
                    }
                },
                optionalNegativeAction = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}

/**
 * Asks whether to unload although the pack was not entered. Declining leaves the document as is.
 */
private suspend fun showRequestUnloadWithNotFilledPackBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel,
    isUnloadToFrontol: Boolean,
    doc: Doc,
    isManual: Boolean
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_pack_was_not_entered_title),
                message = resourcesProvider.getString(R.string.dialog_pack_was_not_entered_message),
                question = resourcesProvider.getString(R.string.dialog_pack_was_not_entered_question),
                isCancelable = false,
                optionalPositiveAction = resourcesProvider.getString(R.string.dialog_pack_was_not_entered_action_positive) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        // Restarts the unload with the pack and incorrect-task questions skipped.
                        // The task-differences and uncompleted-task checks still run.
                        continueWithNotFilledPack(
                            isUnloadToFrontol,
                            viewModel,
                            doc,
                            isManual
                        )
                    }
                },
                optionalNegativeAction = resourcesProvider.getString(R.string.dialog_pack_was_not_entered_action_negative) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}

/**
 * Only informs the user and offers a close button. There is no path to continue the unload from
 * here.
 */
private suspend fun showUnableToUnloadDocWhenRequiredFormsBlankBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_unable_to_unload_doc_when_required_forms_blank_title),
                message = resourcesProvider.getString(R.string.dialog_unable_to_unload_doc_when_required_forms_blank_message),
                isCancelable = true,
                optionalNegativeAction = resourcesProvider.getString(R.string.action_close) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}

/**
 * Skips every unload question, so nothing further is asked before unloading.
 */
internal fun continueWithTaskDifferences(
    isUnloadToFrontol: Boolean,
    viewModel: DocViewModel,
    doc: Doc,
    isManual: Boolean
) {
    viewModel.unloadDoc(
        doc = doc,
        isManual = isManual,
        isUnloadToFrontol = isUnloadToFrontol,
        skipNotFilledPackQuestion = true,
        skipIncorrectTaskQuestion = true,
        skipTaskDifferencesQuestion = true,
        skipUncompletedTaskQuestion = true,
    )
}

/**
 * Skips everything except the uncompleted-task question.
 */
internal fun continueWithIncorrectTask(
    isUnloadToFrontol: Boolean,
    viewModel: DocViewModel,
    doc: Doc,
    isManual: Boolean
) {
    viewModel.unloadDoc(
        doc = doc,
        isManual = isManual,
        isUnloadToFrontol = isUnloadToFrontol,
        skipNotFilledPackQuestion = true,
        skipIncorrectTaskQuestion = true,
        skipTaskDifferencesQuestion = true,
        skipUncompletedTaskQuestion = false,
    )
}

/**
 * Skips only the not-filled-pack and incorrect-task questions. Task differences and uncompleted
 * task are still checked.
 */
internal fun continueWithNotFilledPack(
    isUnloadToFrontol: Boolean,
    viewModel: DocViewModel,
    doc: Doc,
    isManual: Boolean
) {
    viewModel.unloadDoc(
        doc = doc,
        isManual = isManual,
        isUnloadToFrontol = isUnloadToFrontol,
        skipNotFilledPackQuestion = true,
        skipIncorrectTaskQuestion = true,
        skipTaskDifferencesQuestion = false,
        skipUncompletedTaskQuestion = false,
    )
}

private suspend fun showRequestCancelRowBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel
) {
    // Unlike the unload sheets, show is called directly, so the caller suspends here instead of
    // launching.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_question_doc_cancel_last_detail_title),
            message = resourcesProvider.getString(R.string.dialog_question_doc_cancel_last_detail_message),
            question = resourcesProvider.getString(R.string.dialog_question_doc_cancel_last_detail_question),
            optionalPositiveAction = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    // The row is cancelled only after the sheet has finished hiding.
                    viewModel.cancelRow()
                }
            },
            optionalNegativeAction = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        )
    )
}

private suspend fun showRequestCancelMarkRowBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel
) {
    // Shown directly in the caller's coroutine, the same way as the cancel-row sheet.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_cancel_mark_row_title),
            message = resourcesProvider.getString(R.string.dialog_doc_cancel_mark_row_message),
            question = resourcesProvider.getString(R.string.dialog_doc_cancel_mark_row_question),
            optionalPositiveAction = resourcesProvider.getString(R.string.action_cancel_mark_row_close) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    // Runs only after the positive action and after the sheet has hidden. The
                    // negative action just closes the sheet.
                    viewModel.cancelMarkRow()
                }
            },
            optionalNegativeAction = resourcesProvider.getString(R.string.action_cancel_mark_row_cancel) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        )
    )
}
