/*
 * A thin composable wrapper that forwards every argument unchanged to MenuButtons, renaming
 * completionStatus to the docCompletionStatus parameter.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

@Composable
fun MenuButtonsContent(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onItemClick: (DocumentsMenuItem) -> Unit,
    deleteItem: DocumentsMenuItem,
    resourcesProvider: ResourcesProvider,
    completionStatus: DocState.DocCompletionStatus
) {
    // Adds no state or layout of its own, so any change to MenuButtons' parameters must be
    // mirrored in this signature.
    MenuButtons(
        coroutineScope = coroutineScope,
        bottomSheetState = bottomSheetState,
        onItemClick = onItemClick,
        deleteItem = deleteItem,
        resourcesProvider = resourcesProvider,
        docCompletionStatus = completionStatus
    )
}
