package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocToolbarMenuItem
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body for a tap in the toolbar actions sheet: the sheet is hidden first, then the item at
 * index is run. DELETE_DOCS asks for confirmation before onDeleteAllDocs is called.
 */
internal fun DeleteAllDocsBlock(
    bottomSheetState: AppBottomSheetState,
    items: Array<DocToolbarMenuItem>,
    index: Int,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onDeleteAllDocs: () -> Unit,
): suspend CoroutineScope.() -> Unit = {
    bottomSheetState.hide()
    when (items[index]) {
        DocToolbarMenuItem.DELETE_DOCS -> showConfirmToDeleteAllDocs(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            onConfirm = onDeleteAllDocs
        )
    }
}
