/*
 * Builds the confirmation and edit bottom sheets used on a document detail screen. Every function
 * resolves its texts through ResourcesProvider, wraps them in an AppBottomSheetState.Content
 * variant and passes that to bottomSheetState.show. Button lambdas are plain callbacks, so each
 * one launches a coroutine on the caller's scope, calls hide() there and only then runs the
 * caller's callback. In all sheets except the doc-or-cell one, the second button only hides the
 * sheet. The CommitTextWithChips variants also get textValues built from DocDetails fields or a
 * passed quantity, while the price sheet creates its own state holders for the editor.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Asks the user to confirm committing the task for the detail's article, with the article name
 * supplied as the only chip value.
 */
suspend fun showCommitAcceptTaskBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docDetail: DocDetails,
    onCommit: () -> Unit
) {
    // A detail with a null art still opens the sheet; the chip just shows an empty string instead
    // of the call failing.
    val acceptedArtName = docDetail.art?.name ?: ""
    bottomSheetState.show(
        AppBottomSheetState.Content.CommitTextWithChips(
            title = resourcesProvider.getString(R.string.dialog_question_doc_commit_task_by_art_title),
            text = resourcesProvider.getString(R.string.dialog_question_doc_commit_task_by_art_message_with_data),
            textValues = listOf(acceptedArtName),
            question = resourcesProvider.getString(R.string.dialog_question_doc_commit_task_by_art_question),
            isCancelable = true,
            positive = resourcesProvider.getString(R.string.action_yes) to {
                // hide() is called before onCommit inside the same coroutine, so the callback only
                // starts after hide() returns. Reversing the order would run the commit while the
                // sheet is still shown.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        )
    )
}

/**
 * Asks the user to confirm deleting the unselected rest of a task line, showing the remaining
 * quantity as a chip.
 */
suspend fun showCommitDeleteTaskBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docDetail: DocDetails,
    onCommit: () -> Unit
) {

    // The remainder is the task quantity minus what was already selected, e.g. taskQty 10 and
    // selectedQty 4 give 6. Nothing clamps it, so a selectedQty above taskQty shows a negative
    // number.
    val deletedQty = (docDetail.taskQty - docDetail.selectedQty)
    // Unlike the accept sheet, the article name is passed as a format argument of the message
    // string, and only the quantity goes into textValues.
    bottomSheetState.show(
        AppBottomSheetState.Content.CommitTextWithChips(
            title = resourcesProvider.getString(R.string.dialog_question_doc_delete_task_by_art_title),
            text = resourcesProvider.getString(
                R.string.dialog_question_doc_delete_task_by_art_message_with_data,
                docDetail.art?.name ?: ""
            ),
            textValues = listOf(deletedQty.toString()),
            question = resourcesProvider.getString(R.string.dialog_question_doc_delete_task_by_art_question),
            isCancelable = true,
            positive = resourcesProvider.getString(R.string.action_yes) to {
                // Same hide-then-commit order as the other sheets, so onCommit runs after hide()
                // returns.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        )
    )
}

/**
 * Asks for confirmation before the task is replaced. It uses the plain Commit content, since no
 * document data is shown in the text.
 */
suspend fun showCommitReplaceTaskBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    onCommit: () -> Unit
) {
    // The text, question and both buttons come straight from resources, so the sheet looks the
    // same on every call.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_question_doc_replace_task_by_art_title),
            text = resourcesProvider.getString(R.string.dialog_question_doc_replace_task_by_art_message),
            question = resourcesProvider.getString(R.string.dialog_question_doc_replace_task_by_art_question),
            isCancelable = true,
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        )
    )
}

/**
 * Confirms removing an article from the document, showing the caller's local selected quantity as
 * the only chip value.
 */
suspend fun showCommitDeleteArtFromDocBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    localSelectedQuantity: Float,
    onCommit: () -> Unit
) {
    // The quantity text comes from Float.toString, so 2.5f shows as 2.5 and a whole 3f shows as
    // 3.0.
    bottomSheetState.show(
        AppBottomSheetState.Content.CommitTextWithChips(
            title = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_title),
            text = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_message_with_data),
            question = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_question),
            isCancelable = true,
            textValues = listOf(localSelectedQuantity.toString()),
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        )

    )
}

/**
 * Confirms deleting kit logs from the document. Both button labels are dedicated strings instead
 * of the shared yes/no actions.
 */
suspend fun showCommitDeleteKitLogsFromDocBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    onCommit: () -> Unit
) {
    // The positive button runs onCommit after hiding; the negative one only hides.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_question_doc_delete_kit_logs_title),
            text = resourcesProvider.getString(R.string.dialog_question_doc_delete_kit_logs_message),
            question = resourcesProvider.getString(R.string.dialog_question_doc_delete_kit_logs_question),
            isCancelable = true,
            positive = resourcesProvider.getString(R.string.dialog_question_doc_delete_kit_logs_positive_button) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            },
            negative = resourcesProvider.getString(R.string.dialog_question_doc_delete_kit_logs_negative_button) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        )
    )

}

/**
 * Pack-before variant of the article delete confirmation: it reuses the article delete title, sets
 * no question and passes no text values.
 */
suspend fun showCommitDeleteArtFromDocByPackBeforeBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    onCommit: () -> Unit
) {
    // Compared with the pack-after sheet below, only the message resource differs; the buttons and
    // their order are identical.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_title),
            text = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_and_pack_before_message_with_data),
            isCancelable = true,
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        )
    )
}

/**
 * Pack-after counterpart of the sheet above, built the same way with its own message resource.
 */
suspend fun showCommitDeleteArtFromDocByPackAfterBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    onCommit: () -> Unit
) {
    // The positive button hides the sheet and then runs onCommit; the negative button only hides
    // it.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_title),
            text = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_and_pack_after_message_with_data),
            isCancelable = true,
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        )
    )
}

/**
 * Lets the user choose whether an article is deleted by cell or by document. Both buttons commit
 * an action, and the caller chooses each button's style.
 */
suspend fun showCommitDeleteArtFromDocByDocOrCellBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    deleteByDocButtonStyle: ButtonStyle,
    deleteByCellButtonStyle: ButtonStyle,
    onCommitByCell: () -> Unit,
    onCommitByDoc: () -> Unit
    ) {
    // The cell choice and its callback go into the positive slot, the doc choice and its callback
    // into the next argument. The styles follow the same mapping: deleteByCellButtonStyle for
    // positive and deleteByDocButtonStyle for negative.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_title),
            text = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_and_doc_or_cell_message_with_data),
            question = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_and_doc_or_cell_question),
            isCancelable = true,
            positive = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_and_doc_or_cell_action_positive) to {
                // Picking the cell option hides the sheet and then calls onCommitByCell.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommitByCell()
                }
            },
            // Second action sits right after the positive one, not in the negative slot
            resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_and_doc_or_cell_action_negative) to {
                // Picking the doc option follows the same hide-first order before calling
                // onCommitByDoc.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommitByDoc()
                }
            },
            positiveButtonStyle = deleteByCellButtonStyle,
            negativeButtonStyle = deleteByDocButtonStyle,)
    )
}

/**
 * Confirms deleting a whole position from the document, showing its article name and quantity as
 * chips.
 */
suspend fun showDocDeletePositionFromDocBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docDetail: DocDetails,
    onCommit: () -> Unit
) {
    // textValues holds the name first and the quantity second, with an empty name when art is
    // null, e.g. an article with qty 5 gives two chips: its name and 5 in the quantity type's
    // toString form.
    bottomSheetState.show(
        AppBottomSheetState.Content.CommitTextWithChips(
            title = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_title),
            text = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_message_with_data),
            question = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_question),
            isCancelable = true,
            textValues = listOf(docDetail.art?.name ?: "", docDetail.qty.toString()),
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        )
    )
}

/**
 * Opens a float editor for the detail's price and hands the accepted value to onCommit after
 * hiding the sheet.
 */
suspend fun showDocDetailChangePriceBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docDetail: DocDetails,
    onCommit: (value: Float) -> Unit,
) {
    // A fresh state holder is made on every call and starts in SUCCESS, so the editor opens
    // without an error or loading state from an earlier sheet.
    val priceChangeData =
        mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS))
    // The editor is pre-filled with changedPrice when it is non-zero and with
    // getPriceForAdditionalInfo() otherwise. For example, changedPrice 0f and a base price of
    // 120.5 give 120.5, while changedPrice 99f gives 99.0. A zero changed price is therefore
    // treated as no change at all.
    val priceData = mutableStateOf(
        if (docDetail.changedPrice != 0f)
            docDetail.changedPrice
        else
            docDetail.getPriceForAdditionalInfo()
    )
    // EditFloat gets both state holders, so the editor reads and writes priceData directly, and
    // the value it passes to the positive button is what reaches onCommit.
    bottomSheetState.show(
        AppBottomSheetState.Content.EditFloat(
            dataState = priceChangeData,
            valueState = priceData,
            title = resourcesProvider.getString(R.string.dialog_doc_detail_art_change_price_message),
            positive = resourcesProvider.getString(R.string.action_accept) to { value: Float ->
                coroutineScope.launch {
                    // The sheet is hidden before onCommit(value) runs, the same order as the
                    // confirmation sheets.
                    bottomSheetState.hide()
                    onCommit(value)
                }
            },
            negative = resourcesProvider.getString(R.string.action_cancel) to {
                // Cancelling only hides the sheet. The edited priceData is local to this call, so
                // nothing is stored or reused.
                coroutineScope.launch {
                    bottomSheetState.hide()
                }

            },
            isCancelable = true,
            keyboardCorrector = KeyboardCorrector(TypeCorrector.FLOAT_ALL_VALUES)
        )
    )
}
