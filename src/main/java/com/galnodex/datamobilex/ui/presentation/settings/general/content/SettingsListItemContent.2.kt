package com.galnodex.datamobilex.ui.presentation.settings.general.content

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import kotlinx.coroutines.CoroutineScope

/**
 * Renders one settings row as a full-width card and hands every shared dependency down to
 * SettingsListItemDetails.
 */
internal class SettingsListItemContent(
    private val items: List<SettingsItem>,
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
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must lie within items, or this throws IndexOutOfBoundsException.
        val item = items[index]
        AppCard(modifier = Modifier.fillMaxWidth()) {
            SettingsListItemDetails(
                item = item, navigator = navigator, resourcesProvider = resourcesProvider,
                viewModel = viewModel, bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope, screenState = screenState,
                screenComponent = screenComponent, notificationBus = notificationBus
            )
        }
    }
}
