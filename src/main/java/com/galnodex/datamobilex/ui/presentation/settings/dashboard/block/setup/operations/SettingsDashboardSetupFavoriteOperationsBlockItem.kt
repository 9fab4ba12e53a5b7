/*
 * Renders one row of the favourite operations setup list as a WidgetItemCard. The caller passes
 * the row's index and the drag state shared by the whole list. A switch change is sent back
 * through onElementVisibilityChanged together with the element.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.operations

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.obj.dashboard.FavoriteOperationsBlockElement
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.state.DragDropListState
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.WidgetItemCard

/**
 * One reorderable operation of the favourite operations block: its title and a visibility switch.
 */
@Composable
internal fun SettingsDashboardSetupFavoriteOperationsBlockItem(
    index: Int,
    element: FavoriteOperationsBlockElement,
    dragDropListState: DragDropListState,
    resourcesProvider: ResourcesProvider,
    onElementVisibilityChanged: (FavoriteOperationsBlockElement, Boolean) -> Unit,
) {
    // The row is marked dragged only while the drag state's dragged index equals index, so index
    // must be this row's position in the list the drag state tracks. The callback gets the element
    // captured at this composition plus the new switch value.
    WidgetItemCard(
        modifier = Modifier.fillMaxWidth(),
        title = element.type.titleValue(resourcesProvider),
        checked = element.isVisible,
        isDragged = dragDropListState.currentIndexOfDraggedItem == index,
        onCheckedChange = { isVisible -> onElementVisibilityChanged(element, isVisible) },
    )
}
