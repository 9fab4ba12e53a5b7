/*
 * Renders the screen's actions area as a callable object. ActionsContent is enabled by
 * screenState.isCanAddWidget, and a click opens the widget-selection bottom sheet with the allowed
 * widgets, passing the chosen type to a SelectWidgetHandler that wraps the view model.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ActionsContentSlot(
    private val screenState: SettingsDashboardSetupCustomBlockScreenState,
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val viewModel: SettingsDashboardSetupCustomBlockViewModel,
) {

    @Composable
    operator fun invoke() {
        ActionsContent(
            isCanAddWidget = screenState.isCanAddWidget,
            onAddWidgetClicked = {
                scope.launch {
                    // This runs in a coroutine launched on scope, so the click callback returns at
                    // once, and screenState.allowedWidgets is read when the click happens, not
                    // when this composes.
                    showSelectedWidgetBottomSheet(
                        coroutineScope = scope,
                        bottomSheetState = bottomSheetState,
                        resourcesProvider = resourcesProvider,
                        allowedWidgets = screenState.allowedWidgets,
                        onSelect = SelectWidgetHandler(viewModel),
                    )
                }
            }
        )
    }
}
