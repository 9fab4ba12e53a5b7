package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.state.DragDropListState

import kotlinx.coroutines.CoroutineScope

/**
 * Draws one reorderable dashboard block as a switch labelled with its category, with a hint from
 * the same category.
 */
internal class DashboardBlockItem(
    private val block: DashboardBlock,
    private val resourcesProvider: ResourcesProvider,
    private val dragDropListState: DragDropListState,
    private val index: Int,
    private val coroutineScope: CoroutineScope,
    private val onEnabledBlockChanged: (isEnabled: Boolean, block: DashboardBlock) -> Unit
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // Draws unless the composer may skip and the change flags allow it; otherwise jumps to the
        // group end.
        if (changed and 0x0000000b != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -2094418813,
                    changed,
                    -1,
                    "com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.DashboardSetupContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SettingsDashboardBlocksScreen.kt:199)"
                )
            }
            DashboardAppSwitch(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                block.category.stringValue(resourcesProvider),
                block.isActive,
                // The item is being reordered while it is the one dragged
                dragDropListState.currentIndexOfDraggedItem?.let {
                    // Offset by one, so the block at index 0 matches a dragged index of 1; no drag
                    // in progress (null) means not dragged.
                    it == index + 1
                } ?: false,
                false,
                BlockEnabledChanged(
                    onEnabledBlockChanged,
                    block
                ),
                true,
                block.category.hintValue(resourcesProvider),
                coroutineScope,
                composer,
                135815168,
                0
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
