package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.CompletedMenuItem
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.common.enums.FinishedMenuItem
import com.galnodex.datamobilex.common.enums.InWorkMenuItem
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Builds the document quick-actions bottom sheet and shows it in a coroutine.
private fun showDocumentMenuItems(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    isDocPinned: Boolean,
    completionStatus: DocState.DocCompletionStatus,
    items: List<DocumentsMenuItem>,
    isOfflineMode: Boolean,
    isMultiDoc: Boolean,
    docStatus: DocState.DocStatus,
    offlineModeActivationType: OfflineModeActivationType,
    onPinClick: () -> Unit,
    onItemClick: (DocumentsMenuItem) -> Unit,
) {
    coroutineScope.launch {
        // The delete action is left out of the grid and handed to the footer. It stays null when
        // the list has no DELETE entry.
        val deleteItem = items.firstOrNull {
            // The three DELETE constants belong to different enums, so the array is typed as Any.
            it in arrayOf<Any>(InWorkMenuItem.DELETE, FinishedMenuItem.DELETE, CompletedMenuItem.DELETE)
        }
        // Offline mode leaves out SET_LOCAL instead of SYNCHRONIZE.
        val syncItem = if (isOfflineMode) InWorkMenuItem.SET_LOCAL else InWorkMenuItem.SYNCHRONIZE
        // SET_LOCAL is also left out for multi-documents when offline mode is activated by DIALOG
        // or AUTO.
        val setLocalItem = if (
            isMultiDoc &&
            offlineModeActivationType in arrayOf(
                OfflineModeActivationType.DIALOG,
                OfflineModeActivationType.AUTO
            )
        ) InWorkMenuItem.SET_LOCAL else null
        // TAKE_TO_WORK stays in the grid only for a single, online document whose status is NEW or
        // VIEWED; in every other case it is filtered out.
        val takeToWorkItem = if (
            !isMultiDoc && !isOfflineMode &&
            docStatus in listOf(DocState.DocStatus.NEW, DocState.DocStatus.VIEWED)
        ) null else InWorkMenuItem.TAKE_TO_WORK
        // Items shown elsewhere in the sheet (or not applicable) are left out of the grid
        val gridItems = items.filter {
            // Null entries here (no delete item, no setLocalItem, TAKE_TO_WORK kept) match
            // nothing, so they exclude no item.
            it !in arrayOf<DocumentsMenuItem?>(
                syncItem,
                deleteItem,
                takeToWorkItem,
                setLocalItem,
                InWorkMenuItem.UNLOAD,
                FinishedMenuItem.CONTINUE,
                CompletedMenuItem.CONTINUE,
                CompletedMenuItem.UNLOAD
            )
        }
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromGridList(
                mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                mutableStateOf(null),
                resourcesProvider.getString(R.string.title_doc_item_quick_actions),
                {
                    DocMenuPinHeader(
                        completionStatus = completionStatus,
                        isDocPinned = isDocPinned,
                        onPinClick = onPinClick
                    )
                },
                3,
                gridItems.map { item ->
                    BottomSheetGridItem(item.icon, item.getTitle(resourcesProvider))
                },
                { index, _ ->
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        // The index comes from the grid built from gridItems, so it points at the
                        // same entry. The sheet is hidden before the action runs.
                        onItemClick(gridItems[index])
                    }
                },
                { index, _, _, _ -> gridItems.getOrNull(index) },
                bottomContent = {
                    DocMenuDeleteFooter(
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                        onItemClick = onItemClick,
                        deleteItem = deleteItem,
                        resourcesProvider = resourcesProvider,
                        completionStatus = completionStatus
                    )
                },
                isFullHeight = true
            )
        )
    }
}
