package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItem
import com.galnodex.datamobilex.ui.presentation.doc.getDocDetailMenuListItemBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemType
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocDeletePositionFromDocBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shown in place of the list when the document has no tare.
 */
@Composable
private fun EmptyTareListContent() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        AppText(
            text = "Тары нет",
            modifier = Modifier.padding(start = 16.dp),
        )
    }
}

private fun handleDocDetailFilterMenuClick(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    item: DocDetailMenuListItemType,
    docDetails: DocDetails,
    viewModel: DocEnterTareViewModel
) {
    // Only the two delete entries act here; any other menu type is ignored on purpose by the empty
    // else branch.
    when (item) {
        DocDetailMenuListItemType.DELETE_ART_FROM_DOC -> {
            // This handler is not suspend, but the sheet functions are, so each branch launches
            // them in the caller's scope.
            coroutineScope.launch {
                showCommitDeleteArtFromDocBottomSheet(
                    resourcesProvider = resourcesProvider,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    docDetails = docDetails,
                    onCommit = {
                        deleteArtFromDocAction(
                            viewModel = viewModel,
                            docDetails = docDetails,
                            resourcesProvider = resourcesProvider
                        )
                    }
                )
            }
        }
        DocDetailMenuListItemType.DELETE_POSITION -> {
            coroutineScope.launch {
                showDocDeletePositionFromDocBottomSheet(
                    resourcesProvider = resourcesProvider,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    docDetails = docDetails,
                    onCommit = {
                        deletePositionAction(
                            viewModel = viewModel,
                            docDetails = docDetails
                        )
                    }
                )
            }
        }
        else -> {}
    }
}

private suspend fun showCommitDeleteArtFromDocBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docDetails: DocDetails,
    onCommit: () -> Unit
) {
    // The sheet shows the line's quantity as its single chip (useBigTextForList), so the user sees
    // how much will be removed before confirming.
    bottomSheetState.show(
        AppBottomSheetState.Content.CommitTextWithChips(
            headerText = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_title),
            titleText = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_message),
            listItems = listOf(docDetails.qty.toString()),
            hintText = resourcesProvider.getString(R.string.dialog_question_doc_delete_detail_by_art_question),
            useBigTextForList = true,
            commitButton = resourcesProvider.getString(R.string.action_yes) to {
                // Button lambdas run outside a coroutine, so the confirm and cancel work is
                // launched in coroutineScope rather than called directly.
                coroutineScope.launch {
                    commitDeleteArtAction(
                        bottomSheetState = bottomSheetState,
                        onCommit = { onCommit() }
                    )
                }
            },
            cancelButton = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    cancelCommitDeleteArtAction(bottomSheetState = bottomSheetState)
                }
            }
        )
    )
}

private suspend fun showDocDetailFilterMenuBottomSheet(
    screenState: DocEnterTareScreenState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    docDetail: DocDetails,
    bottomSheetState: AppBottomSheetState,
    onDocDetailMenuItemClicked: (DocDetailMenuListItemType, DocDetails) -> Unit
) {
    // DELETE_ART_FROM_DOC is always offered; the list is mutable only so DELETE_POSITION can be
    // appended under the filter check below.
    val list = mutableListOf(
        DocDetailMenuListItem(DocDetailMenuListItemType.DELETE_ART_FROM_DOC)
    )

    // Deleting a single position is offered only under the "selected" filter
    if (screenState.filter == DMDocFilters.SELECTED) {
        list.add(DocDetailMenuListItem(DocDetailMenuListItemType.DELETE_POSITION))
    }

    // Items are sorted by type priority before display, so their display order never depends on
    // the order they were added.
    bottomSheetState.show(
        content = getDocDetailMenuListItemBottomSheet(
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            items = list.sortedWith(compareBy { it.type.priority }),
            onItemClicked = { item ->
                coroutineScope.launch {
                    // The chosen item and this docDetail are handed to docDetailMenuItemClicked,
                    // which also receives the sheet state and the outer callback.
                    docDetailMenuItemClicked(
                        bottomSheetState = bottomSheetState,
                        onDocDetailMenuItemClicked = onDocDetailMenuItemClicked,
                        selectedItem = item,
                        docDetail = docDetail
                    )
                }
            }
        )
    )
}
