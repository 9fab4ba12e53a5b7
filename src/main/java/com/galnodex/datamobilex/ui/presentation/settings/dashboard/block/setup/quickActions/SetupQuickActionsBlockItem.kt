/*
 * Renders the quick actions setup row at one position as a WidgetItemCard. The element is read
 * from the list at that position, and the same position is compared with the shared drag state to
 * mark the row being dragged. A switch change is sent back with the element.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.quickActions

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.obj.dashboard.QuickActionsBlockElement
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.state.DragDropListState
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.WidgetItemCard

/**
 * One reorderable element of the quick actions block (the element at index in elements): its
 * title and a visibility switch.
 */
@Composable
internal fun SetupQuickActionsBlockItem(
    elements: List<QuickActionsBlockElement>,
    index: Int,
    dragDropListState: DragDropListState,
    resourcesProvider: ResourcesProvider,
    onElementVisibilityChanged: (element: QuickActionsBlockElement, isVisible: Boolean) -> Unit,
) {
    // index must lie within elements; an index out of range throws during composition.
    val element = elements[index]
    // The same index both picks the element and drives the drag highlight, so for index 2 the
    // third element is shown and highlighted while the drag state's dragged index is 2.
    WidgetItemCard(
        modifier = Modifier.fillMaxWidth(),
        title = element.type.settingTitleValue(resourcesProvider),
        checked = element.isVisible,
        isDragged = dragDropListState.currentIndexOfDraggedItem == index,
        onCheckedChange = { isVisible -> onElementVisibilityChanged(element, isVisible) },
    )
}
