/*
 * Declares the state contract for the barcode templates settings screen and a composable that
 * creates its implementation. The state carries its resources provider, loading mode, bottom
 * sheet, settings rows and templates, and receives view model events through a suspending handler.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

abstract class SettingsBarcodeTemplatesScreenState : BaseScreenState() {
    abstract val resourcesProvider: ResourcesProvider
    abstract val screenState: ScreenState
    abstract val bottomSheetState: AppBottomSheetState
    abstract val settings: List<SettingsItem>?
    abstract val barcodeTemplates: List<BarcodeTemplate>?

    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1)
    }

    /**
     * This is a suspend function, so it can only be called from a coroutine; the notification bus
     * is supplied on each call rather than held by the state.
     */
    abstract suspend fun handleEvent(event: SettingsBarcodeTemplatesViewModel.Event, notificationBus: NotificationBus)
}

@Composable
fun rememberSettingsBarcodeTemplatesScreenState(
    resourcesProvider: ResourcesProvider,
    screenState: SettingsBarcodeTemplatesScreenState.ScreenState,
    appBottomSheetState: AppBottomSheetState
): SettingsBarcodeTemplatesScreenState = remember {
    // remember has no keys, so the first instance is kept across recompositions and later argument
    // values are ignored.
    SettingsBarcodeTemplatesScreenStateImpl(resourcesProvider, screenState, appBottomSheetState)
}
