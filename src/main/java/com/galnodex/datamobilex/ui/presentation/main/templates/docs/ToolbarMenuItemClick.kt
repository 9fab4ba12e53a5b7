/*
 * Handles a tap on a toolbar menu entry in a bottom sheet by first hiding the sheet. For
 * DELETE_DOCS it then starts a coroutine that shows the delete confirmation, with onDeleteAllDocs
 * as the confirm action. Any other entry only hides the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocToolbarMenuItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ToolbarMenuItemClick(
    private val bottomSheetState: AppBottomSheetState,
    private val items: Array<DocToolbarMenuItem>,
    private val position: Int,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val onDeleteAllDocs: () -> Unit
) : suspend () -> Unit {

    override suspend fun invoke() {
        bottomSheetState.hide()
        // position must be a valid index into items, or the array access throws
        // ArrayIndexOutOfBoundsException.
        when (items[position]) {
            DocToolbarMenuItem.DELETE_DOCS -> {
                // Launched in coroutineScope, so invoke returns without waiting for the
                // confirmation flow.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    showConfirmToDeleteAllDocs(
                        bottomSheetState = bottomSheetState,
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        onConfirm = onDeleteAllDocs
                    )
                }
            }
            else -> {}
        }
    }
}
