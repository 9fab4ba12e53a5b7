/*
 * Shows a yes/no confirmation bottom sheet for resetting filters, with isDocType choosing the
 * document or template wording. The sheet can be cancelled. Yes builds and runs
 * RemoveAllItemsAction with the same scope, view model, type flag and sheet state. No builds and
 * runs HideBottomSheetAction. Both actions are created only when their button fires.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal suspend fun resetByTypeClick(
    bottomSheetState: AppBottomSheetState,
    isDocType: Boolean,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    viewModel: DocFilterSetupViewModel
) {
    // Title, text and question all branch on the same isDocType, so one sheet never mixes document
    // and template wording.
    val content = AppBottomSheetState.Content.Commit(
        title = if (isDocType) {
            resourcesProvider.getString(R.string.dialog_doc_items_doc_filters_reset_title)
        } else {
            resourcesProvider.getString(R.string.dialog_doc_items_template_filters_reset_title)
        },
        text = if (isDocType) {
            resourcesProvider.getString(R.string.dialog_doc_items_doc_filters_reset_message)
        } else {
            resourcesProvider.getString(R.string.dialog_doc_items_template_filters_reset_message)
        },
        question = if (isDocType) {
            resourcesProvider.getString(R.string.dialog_doc_items_doc_filters_reset_question)
        } else {
            resourcesProvider.getString(R.string.dialog_doc_items_template_filters_reset_question)
        },
        isCancelable = true,
        positive = resourcesProvider.getString(R.string.action_yes) to {
            // The trailing () invokes the freshly built action at once; the same flag that chose
            // the wording is passed on as the removal type.
            RemoveAllItemsAction(
                coroutineScope,
                viewModel,
                isDocType,
                bottomSheetState
            )()
        },
        negative = resourcesProvider.getString(R.string.action_no) to {
            // Declining only hides the sheet; the filter items are left untouched.
            HideBottomSheetAction(
                coroutineScope,
                bottomSheetState
            )()
        }
    )
    bottomSheetState.show(content)
}
