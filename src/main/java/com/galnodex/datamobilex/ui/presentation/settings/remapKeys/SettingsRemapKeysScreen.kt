/*
 * Shows the key-remapping settings as a scrolling list and lets the user choose a new key value
 * for integer items through a bottom sheet. The entry composable sets up the toolbar, collects the
 * view model's event flow into the screen state and asks the model to load settings. The content
 * composable draws nothing until base items exist. Tapping an integer item opens a custom sheet,
 * and the selected value reaches the model's save call through a listener. Hint taps open a
 * separate hint sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.remapKeys

import com.galnodex.datamobilex.ui.presentation.settings.sheet.showSettingsHint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItemContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun SettingsRemapKeysScreen(
    model: SettingsRemapKeysViewModel = koinViewModel()
) {
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val resources = LocalResources.current
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val screenState = rememberSettingsRemapKeysScreenState()

    // Keyed on Unit, so this runs once while the screen stays in composition. It hands the toolbar
    // this list's scroll state and turns search off.
    LaunchedEffect(Unit) {
        with(toolbarState) {
            title = resources.getString(R.string.title_settings_base_keys_remap)
            scrollState = listState
            setupSearch(false)
        }
    }
    // Collecting suspends until the flow completes, so it needs its own effect. If loadSettings
    // ran after it in the same coroutine, the load could be held back indefinitely.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { action -> screenState.handleEvent(action) }
    }
    LaunchedEffect(Unit) { model.loadSettings() }

    SettingsRemapKeysScreenContent(
        screenState,
        listState,
        coroutineScope,
        bottomSheetState,
        model
    )
}

@Composable
private fun SettingsRemapKeysScreenContent(
    screenState: SettingsRemapKeysScreenState,
    listState: LazyListState,
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    model: SettingsRemapKeysViewModel,
) {
    // While base items are null the whole list is skipped, and the notification items with it,
    // since they sit inside this block.
    screenState.baseSettingsItems?.let { baseSettingItemsList ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = AppPadding.content,
            verticalArrangement = Arrangement.spacedBy(AppSize.listSpacer)
        ) {
            // Each base item is its own lazy row, separated by listSpacer.
            items(baseSettingItemsList) {
                RemapItemContent(it, scope, bottomSheetState, model)
            }

            // All notification items go into a single lazy item. They are composed together, with
            // no spacedBy gap between them.
            screenState.notificationSettingsItems?.let { notificationSettingsItems ->
                item {
                    notificationSettingsItems.forEach {
                        RemapItemContent(it, scope, bottomSheetState, model)
                    }
                }
            }
        }
    }
}

@Composable
internal fun RemapItemContent(
    item: SettingsItem,
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    model: SettingsRemapKeysViewModel
) {
    val resources = LocalResources.current

    // Only IntItem clicks open the remap sheet, and every other item kind ignores clicks. onSave
    // captures the clicked item, so the chosen value, which may be null, is saved against that
    // item.
    SettingsItemContent(
        item = item,
        onClick = { item ->
            when (item) {
                is SettingsItem.Detail.IntItem ->
                    showRemapKeyBottomSheet(
                        coroutineScope = scope,
                        bottomSheetState = bottomSheetState,
                        resourcesProvider = resources,
                        item = item,
                        onSave = { model.save(item, it) }
                    )

                else -> {}
            }
        },
        onHintClicked = {
            scope.launch { showSettingsHint(bottomSheetState, it) }
        }
    )
}

/**
 * Called from click handlers outside any coroutine, so the sheet is shown from a coroutine
 * launched on the given scope.
 */
private fun showRemapKeyBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    item: SettingsItem.Detail.IntItem,
    onSave: (Int?) -> Unit
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Custom(
                content = getRemapKeysBottomSheet(resourcesProvider, item) {
                    // A fresh listener is built for each selection with the same scope and sheet
                    // state, and it forwards the value to onSave.
                    RemapKeySelectedListener(coroutineScope, bottomSheetState, onSave).invoke(it)
                }
            )
        )
    }
}

@Composable
@Preview(device = Devices.PIXEL_4)
private fun SettingsRemapKeysScreenPreview() {
    AppThemePreview {
        SettingsRemapKeysScreen(model = getPreviewViewModel())
    }
}

/**
 * Both overrides are no-ops, so the preview loads no settings and saves nothing.
 */
internal fun getPreviewViewModel(): SettingsRemapKeysViewModel {
    return object : SettingsRemapKeysViewModel() {
        override fun loadSettings() {}

        override fun save(item: SettingsItem.Detail.IntItem, value: Int?) {}
    }
}
