package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Handles navigation events of [SettingsEditBarcodeTemplateScreenState].
 *
 * Each event is delegated to [handleNavigationEvent].
 *
 * @param navigator The navigator for screen navigation.
 * @param bottomSheetState The state controller for managing bottom sheets.
 * @param resourcesProvider Provides access to localized string resources.
 * @param coroutineScope The coroutine scope for launching asynchronous operations.
 */
class NavigationEventHandler(
    private val navigator: Navigator,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
) : (SettingsEditBarcodeTemplateScreenState.NavigationEvent) -> Unit {

    /**
     * Processes a navigation event.
     *
     * @param navigationEvent The event to be handled.
     */
    override fun invoke(navigationEvent: SettingsEditBarcodeTemplateScreenState.NavigationEvent) {
        // Forwards the stored dependencies to the top-level handleNavigationEvent. Because the
        // class implements the function type, an instance can be passed wherever a
        // navigation-event lambda is expected.
        handleNavigationEvent(
            navigationEvent, navigator, bottomSheetState, resourcesProvider, coroutineScope
        )
    }
}
