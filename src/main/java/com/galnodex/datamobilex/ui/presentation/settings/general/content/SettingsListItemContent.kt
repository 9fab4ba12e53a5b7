/*
 * Renders one settings list entry as a card and routes its clicks by item kind and click mode. The
 * card composable only forwards its arguments to the details composable. The details composable
 * picks one of three paths: navigation, basic handling or custom handling. Hint clicks are handled
 * separately on the caller's coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItemContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun SettingsListItemContent(
    item: SettingsItem,
    navigator: Navigator,
    resources: ResourcesProvider,
    model: SettingsContentViewModel,
    bottomSheetState: AppBottomSheetState,
    scope: CoroutineScope,
    state: SettingsContentScreenState,
    component: SettingsContentScreenComponent,
    notificationBus: NotificationBus
) {
    // The card fills the row's width, and all behaviour lives in the details composable inside it.
    AppCard(modifier = Modifier.fillMaxWidth()) {
        SettingsListItemDetails(
            item = item, navigator = navigator, resourcesProvider = resources,
            viewModel = model, bottomSheetState = bottomSheetState,
            coroutineScope = scope, screenState = state,
            screenComponent = component, notificationBus = notificationBus
        )
    }
}

/**
 * Takes the same dependencies as the card, under longer parameter names, so it can also be used
 * without the card.
 */
@Composable
internal fun SettingsListItemDetails(
    item: SettingsItem,
    navigator: Navigator,
    resourcesProvider: ResourcesProvider,
    viewModel: SettingsContentViewModel,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    screenState: SettingsContentScreenState,
    screenComponent: SettingsContentScreenComponent,
    notificationBus: NotificationBus
) {
    // The branch is chosen from the clicked item passed to the callback, not from the item
    // parameter.
    SettingsItemContent(
        item = item,
        onClick = { clickedItem ->

            if (clickedItem.clickMode == SettingsItem.ClickMode.BASIC) {
                // With BASIC mode, category items open their category instead of taking the basic
                // handling. For example, a CategoryItem goes to navigate, while any other BASIC
                // item goes to handleItemBasicClick.
                if (clickedItem is SettingsItem.CategoryItem) {
                    navigate(navigator, clickedItem)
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
                // Any click mode other than BASIC lands here, whatever the item type. This is the
                // only path that gets the screen state, the screen component and the notification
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
        onHintClicked = { clickedItem ->
            coroutineScope.launch {
                // Hint handling runs in a coroutine launched on the passed scope, not directly
                // inside the click callback.
                handleHintClick(bottomSheetState, clickedItem)
            }
        }
    )
}
