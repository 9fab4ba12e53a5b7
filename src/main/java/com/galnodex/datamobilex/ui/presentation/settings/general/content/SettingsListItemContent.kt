package com.galnodex.datamobilex.ui.presentation.settings.general.content

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItemContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SettingsListItemContent(
    private val item: SettingsItem,
    private val navigator: Navigator,
    private val resourcesProvider: ResourcesProvider,
    private val viewModel: SettingsContentViewModel,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val screenState: SettingsContentScreenState,
    private val screenComponent: SettingsContentScreenComponent,
    private val notificationBus: NotificationBus
) {
    @Composable
    operator fun invoke() {
        SettingsItemContent(
            item = item,
            onBasicClick = { clickedItem ->

                if (clickedItem.clickMode == SettingsItem.ClickMode.BASIC) {
                    // Category items open their own screen through the navigator. Other basic-mode
                    // items are handled in place.
                    if (clickedItem is SettingsItem.CategoryItem) {
                        navigator.navigate(clickedItem)
                    } else {
                        handleItemBasicClick(
                            resourcesProvider,
                            viewModel,
                            bottomSheetState,
                            coroutineScope,
                            clickedItem
                        )
                    }
                } else {
                    // Any click mode other than BASIC goes to the custom handler. Unlike the basic
                    // handler, it also gets the screen state, screen component and notification
                    // bus.
                    handleItemCustomClick(
                        screenState,
                        bottomSheetState,
                        viewModel,
                        resourcesProvider,
                        screenComponent,
                        coroutineScope,
                        notificationBus,
                        clickedItem
                    )
                }
            },
            onHintClick = { clickedItem ->
                coroutineScope.launch {
                    // Hint clicks run in a coroutine launched in the given scope, not directly
                    // inside the click callback.
                    handleHintClick(bottomSheetState, clickedItem)
                }
            }
        )
    }
}
