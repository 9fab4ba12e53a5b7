package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.common.enums.ScreenViewType
import com.galnodex.datamobilex.common.enums.canScan
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import org.koin.androidx.compose.koinViewModel

// Wires the printing screen's state, effects and content together.
@Composable
fun PrintingScreen(
    handle: SavedStateHandle? = null,
    model: PrintingViewModel = koinViewModel(),
    params: PrintingParams? = null,
    type: ScreenViewType = ScreenViewType.MAIN,
    state: PrintingScreenState = rememberPrintingScreenState(
        priceCurrency = LocalSettingsManager.current.general().currency ?: "",
        artAttrs = LocalSettingsManager.current.artAttrs().run {
            // Missing attribute names become empty strings. The additional prices are passed as
            // they are.
            Attrs(
                attr1 = attr1 ?: "", attr2 = attr2 ?: "", attr3 = attr3 ?: "",
                attr4 = attr4 ?: "", attr5 = attr5 ?: "", attr6 = attr6 ?: "",
                attr7 = attr7 ?: "", attr8 = attr8 ?: "", attr9 = attr9 ?: "",
                attr10 = attr10 ?: "", addPrice1 = additionalPrice1,
                addPrice2 = additionalPrice2, addPrice3 = additionalPrice3
            )
        },

        type = type
    ),
) {
    val provider = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val navigator = LocalNavigator.current
    val activityEventBus = LocalActivityEventBus.current
    val notificationBus = LocalNotificationBus.current
    val settingsManager = LocalSettingsManager.current

    // This scope is cancelled when the screen leaves composition, which also ends work launched by
    // the collectors.
    val coroutineScope = rememberCoroutineScope()
    val component = rememberPrintingComponent()
    val scrollState = rememberScrollState()

    // Обработка событий
    LaunchedEffect(key1 = Unit) {
        // Keyed on Unit, so a single collector runs for as long as this screen stays in
        // composition.
        model.eventFlow.collect(
            PrintingScreenEventCollector(
                screenState, notificationBus, provider, model,
                state, component, bottomSheetState, coroutineScope, navigator
            )
        )
    }
    // Recomputed whenever the view type or the scan destination changes, since scanning is allowed
    // only when both agree.
    LaunchedEffect(key1 = type, key2 = screenState.barcodeScanDestination) {
        state.applyCanScan(type.canScan(screenState.barcodeScanDestination))
    }
    // Mirrors the local flag into the shared screen state, so the floating scan button appears
    // only while scanning is allowed.
    LaunchedEffect(key1 = state.canScan) {
        screenState.canScan = state.canScan
        screenState.hasSoftFloatingScanButton = state.canScan
    }
    LaunchedEffect(Unit) {
        activityEventBus.eventFlow.collect(
            PrintingScreenAppEventCollector(state, model, bottomSheetState)
        )
    }
    // Настройка тулбара
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once: the keyboard type and toolbar-options visibility are
        // read at first composition, and later setting changes do not reapply them.
        setupToolBar(
            toolbarState = toolbarState, scrollState = scrollState,
            provider = provider, bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope, state = state, navigator = navigator,
            model = model,
            keyboardType = if (settingsManager.general().isShowOnlyNumbersKeyboardOnBarcodeSearch)
                KeyboardType.Number else KeyboardType.Text,
            settingsManager = settingsManager,
            isVisibleToolbarOptions = state.isVisibleToolBarOptions &&
                    type == ScreenViewType.MAIN
        )
    }
    // Result навигации
    if (type == ScreenViewType.MAIN) {
        // Navigation results are collected only on the main view. With no handle, nothing is
        // collected. The flow starts at null, so the collector also receives null.
        LaunchedEffect(Unit) {
            handle?.let { handle ->
                val savePointHandle =
                    handle.getStateFlow("choose_art_by_arts_ids", null)
                savePointHandle.collect(
                    ChooseArtByArtsIdsCollector(handle, model)
                )
            }
        }
        LaunchedEffect(Unit) {
            handle?.let { handle ->
                val savePointHandle =
                    handle.getStateFlow("choose_art", null)
                savePointHandle.collect(
                    ChooseArtCollector(handle, model)
                )
            }
        }
    }
    // Инициализация
    LaunchedEffect(key1 = Unit) { model.initialize(params) }


    PrintingScreenContent(
        state = state, model = model, scrollState = scrollState,
        bottomSheetState = bottomSheetState, provider = provider,
        scope = coroutineScope
    )
}
