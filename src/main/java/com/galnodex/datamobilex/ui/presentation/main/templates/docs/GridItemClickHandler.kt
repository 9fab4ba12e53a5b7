/*
 * Implements a two-argument function type, so an instance can serve directly as a grid click
 * callback. Only the index is used, to pick the entry from filteredItems.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Hides the bottom sheet first, then reports the clicked menu item
private class GridItemClickHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onItemClick: (DocumentsMenuItem) -> Unit,
    private val filteredItems: List<DocumentsMenuItem>,
) : (Int?, BottomSheetGridItem) -> Unit {
    override fun invoke(index: Int?, item: BottomSheetGridItem) {
        // A null index is ignored, and nothing is launched.
        if (index == null) return
        scope.launch {
            bottomSheetState.hide()
            // Runs only after hide() returns, because both calls share one coroutine.
            onItemClick(filteredItems[index])
        }
    }
}
