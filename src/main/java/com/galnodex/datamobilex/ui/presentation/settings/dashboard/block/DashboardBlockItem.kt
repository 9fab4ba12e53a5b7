/*
 * Renders one dashboard block as a full-width switch row. Its title and hint come from the block's
 * category, and each toggle is reported through a BlockEnabledChanged bound to that block.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.state.DragDropListState

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun DashboardBlockItem(
    index: Int,
    item: DashboardBlock,
    dragDropListState: DragDropListState,
    resourcesProvider: ResourcesProvider,
    scope: CoroutineScope,
    onEnabledBlockChanged: (isEnabled: Boolean, block: DashboardBlock) -> Unit
) {
    DashboardAppSwitch(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        title = item.category.stringValue(resourcesProvider),
        checked = item.isActive,
        // The item is being reordered while it is the one dragged
        isDragged = dragDropListState.currentIndexOfDraggedItem?.let {
            // The drag state's index runs one ahead of this item's index, so block 2 shows as
            // dragged when the state reports 3. A null index means no drag is under way and gives
            // false.
            it == index + 1
        } ?: false,
        isCaption = false,
        onCheckedChange = BlockEnabledChanged(
            onEnabledBlockChanged,
            item
        ),
        enabled = true,
        hint = item.category.hintValue(resourcesProvider),
        scope = scope,
    )
}
