package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Состояние экрана "Настройки шаблонов штрихкодов"
 */
abstract class SettingsBarcodeTemplatesScreenState {
    abstract val resourcesProvider: ResourcesProvider

    abstract val screenState: ScreenState

    abstract val bottomSheetState: AppBottomSheetState

    /**
     * Общий список настроек.
     */
    abstract val settings: List<SettingsItem>?

    /**
     * Список шаблонов штрихкодов.
     */
    abstract val barcodeTemplates: List<BarcodeTemplate>?

    /**
     * Обработка события от ViewModel.
     */
    abstract suspend fun handleEvent(
        event: SettingsBarcodeTemplatesViewModel.Event,
        notificationBus: NotificationBus
    )

    /**
     * Состояние экрана "Настройки шаблонов штрихкодов".
     */
    enum class ScreenState {
        // Set by SettingsLoading; replaced by USUAL only when SettingsLoaded delivers both lists.
        LOADING,
        USUAL
    }
}

/**
 * remember has no keys, so the state object is built once per composition and later argument
 * values are ignored; they only seed it.
 */
@Composable
fun rememberSettingsBarcodeTemplatesScreenState(
    resourcesProvider: ResourcesProvider,
    screenState: SettingsBarcodeTemplatesScreenState.ScreenState,
    appBottomSheetState: AppBottomSheetState
): SettingsBarcodeTemplatesScreenState = remember {
    SettingsBarcodeTemplatesScreenStateImpl(resourcesProvider, screenState, appBottomSheetState)
}
