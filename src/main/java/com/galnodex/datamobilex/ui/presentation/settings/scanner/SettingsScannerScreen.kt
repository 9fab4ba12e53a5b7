/*
 * Shows the barcode scanner settings screen. The entry composable sets up the shared screen and
 * toolbar state, asks the view model to load settings, and then renders either a loading indicator
 * or a list of cards, depending on the state holder's current state. Events from the view model's
 * flow navigate up on Exit; all other events go to the screen state holder, which keeps the list
 * of scanner properties. getItem turns each property, and its sub-items recursively, into a
 * SettingsItem. Clicks open bottom sheets whose commits write values back through onItemChanged,
 * and a back press hands the current list to model.save.
 */
package com.galnodex.datamobilex.ui.presentation.settings.scanner

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.terminals.AvailableBarcodeScannerProperty
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.sp.mappers.BarcodeScannerPropertyNameMapper
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.component.AppBackHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItemContent
import com.galnodex.datamobilex.ui.presentation.settings.sheet.handleSettingsItemClick
import com.galnodex.datamobilex.ui.presentation.settings.sheet.handleSettingsListItemClick

import kotlinx.coroutines.CoroutineScope

import org.koin.androidx.compose.koinViewModel

/**
 * The model defaults to the Koin-provided view model; the preview passes a stub instead. The
 * shared states below come from composition locals, so this screen changes objects that other
 * parts of the app also read.
 */
@Composable
fun SettingsScannerScreen(
    model: SettingsScannerViewModel = koinViewModel()
) {
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val appScreenState = LocalScreenState.current
    val navigator = LocalNavigator.current
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // The state starts in LOADING, so the indicator shows until handleEvent moves it to another
    // state.
    val screenState = rememberSettingsScannerScreenState(SettingsScannerScreenState.ScreenState.LOADING)

    // Keyed on Unit, so it runs once each time the screen enters composition. It disables scanning
    // and points the toolbar title and scroll tracking at this screen's list.
    LaunchedEffect(Unit) {
        setupAppScreenState(appScreenState)
        setupToolbarState(resourcesProvider, toolbarState, listState)
    }

    // This is a separate one-shot effect, so loading starts on entry without waiting on the other
    // effects' work.
    LaunchedEffect(Unit) {
        model.loadSettings()
    }

    // Collection lasts as long as the screen stays in composition and is cancelled when it leaves.
    // Exit is handled here because it needs the navigator; every other event changes the state
    // holder.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            if (event is SettingsScannerViewModel.Event.Exit) {
                navigator.navigateUp()
            } else {
                screenState.handleEvent(event, notificationBus)
            }
        }
    }

    // toList hands save a new list rather than the live settings collection, so later edits to the
    // state holder do not alter what was passed.
    AppBackHandler {
        model.save(screenState.settings.toList())
        true
    }

    SettingsScannerScreenContent(
        bottomSheetState,
        screenState,
        listState,
        scope,
        model
    )
}

@Composable
private fun SettingsScannerScreenContent(
    bottomSheetState: AppBottomSheetState,
    screenState: SettingsScannerScreenState,
    listState: LazyListState,
    scope: CoroutineScope,
    model: SettingsScannerViewModel
) {
    // Any other state value renders nothing.
    when (screenState.state) {
        SettingsScannerScreenState.ScreenState.LOADING -> {
            LoadingContent()
        }

        SettingsScannerScreenState.ScreenState.USUAL -> {
            DataContent(
                bottomSheetState,
                screenState,
                listState,
                scope,
                model
            )
        }

        else -> {}
    }
}

@Composable
private fun LoadingContent() {
    Box(
        contentAlignment = Alignment.TopCenter,
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator)
    ) {
        LoadDataIndicator()
    }
}

@Composable
internal fun DataContent(
    bottomSheetState: AppBottomSheetState,
    screenState: SettingsScannerScreenState,
    listState: LazyListState,
    scope: CoroutineScope,
    model: SettingsScannerViewModel
) {
    // The mapper depends on the vendor reported by the model. It decides which property keys get a
    // display name, and keys without one are dropped by getItem.
    val nameMapper = BarcodeScannerPropertyNameMapper(model.scannerVendor)

    LazyColumn(
        state = listState,
        contentPadding = PaddingValues(8.dp, 4.dp, 8.dp, 0.dp),
    ) {
        // LazyColumn needs unique keys, so the hashCode of each property in the list must differ
        // from the others. contentType uses the runtime class, so compositions are reused only
        // between items of the same property subtype.
        items(
            count = screenState.settings.size,
            key = { screenState.settings[it].property.hashCode() },
            contentType = { screenState.settings[it]::class.java },
            itemContent = {
                SettingItemContent(
                    bottomSheetState,
                    screenState,
                    scope,
                    screenState.settings[it],
                    nameMapper
                )
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
            }
        )
    }
}

@Composable
private fun SettingItemContent(
    bottomSheetState: AppBottomSheetState,
    screenState: SettingsScannerScreenState,
    scope: CoroutineScope,
    item: AvailableBarcodeScannerProperty,
    nameMapper: BarcodeScannerPropertyNameMapper
) {
    val resourcesProvider = LocalResources.current
    // The state is remembered per item and starts as null. It exists only as a value that commits
    // write to, which forces this card to recompose.
    val settingsItemState = remember { mutableStateOf<Int?>(null) }

    getItem(
        resourcesProvider,
        nameMapper,
        item
    )?.let {
        // Read so that the card recomposes after one of its values changes
        settingsItemState.value
        AppCard(modifier = Modifier.fillMaxWidth()) {
            SettingsItemContent(it, onClick = { item ->
                if (item.elementType == SettingsItem.Type.LIST) {
                    if (item is SettingsItem.Detail.ListItem<*>) {
                        handleSettingsListItemClick(
                            resourcesProvider,
                            bottomSheetState,
                            scope,
                            item
                        ) { _: SettingsItem.Detail.ListItem<*>, selected: Any?, _ ->
                            screenState.onItemChanged(item.id, selected as? String)
                            // The written value is the item hash plus the selection hash. For
                            // example, an item hash of 10 and a selection of "A" (hash 65) gives
                            // 75. Re-selecting the same value writes the same number, so this
                            // state change does not trigger recomposition.
                            settingsItemState.value = item.hashCode() + (selected?.hashCode()
                                ?: 0)
                        }
                    }
                } else {
                    // Each commit callback first updates the state holder, then bumps the local
                    // value to redraw the card. Float commits change nothing.
                    handleSettingsItemClick(
                        resourcesProvider,
                        bottomSheetState,
                        scope,
                        item,
                        onBooleanCommit = { _: SettingsItem.Detail.BooleanItem, result: Boolean ->
                            screenState.onItemChanged(item.id, result)
                            settingsItemState.value = item.hashCode() + result.hashCode()
                        },
                        onStringCommit = { _: SettingsItem.Detail.StringItem, result: String? ->
                            screenState.onItemChanged(item.id, result)
                            settingsItemState.value = item.hashCode() + (result?.hashCode() ?: 0)
                        },
                        onIntCommit = { _: SettingsItem.Detail.IntItem, result: Int? ->
                            screenState.onItemChanged(item.id, result)
                            settingsItemState.value = item.hashCode() + (result?.hashCode() ?: 0)
                        },
                        onFloatCommit = { _: SettingsItem.Detail.FloatItem, _: Float? -> }
                    )
                }
            })
        }
    }
}

/**
 * Returns null when the mapper has no name for the key, so that property and all of its sub-items
 * are left out. Sub-items are mapped recursively, and mapNotNull drops the ones without names.
 */
private fun getItem(
    resourcesProvider: ResourcesProvider,
    nameMapper: BarcodeScannerPropertyNameMapper,
    item: AvailableBarcodeScannerProperty
): SettingsItem? {
    val name = nameMapper.map(item.property.key) ?: return null

    return when (item) {
        is AvailableBarcodeScannerProperty.ScannerBooleanProperty -> {
            // isChecked is true only when the value equals Boolean true; null or any other value
            // gives false.
            SettingsItem.Detail.BooleanItem(
                id = item.property.key,
                isChecked = (item.property.value == true),
                title = resourcesProvider.getString(name),
                subItems = item.subItems?.mapNotNull { subItem ->
                    getItem(resourcesProvider, nameMapper, subItem)
                }
            )
        }

        is AvailableBarcodeScannerProperty.ScannerIntProperty -> {
            // data is null when the value is not an Int, while valueTitle uses toString on
            // whatever value is there.
            SettingsItem.Detail.IntItem(
                id = item.property.key,
                title = resourcesProvider.getString(name),
                data = item.property.value as? Int,
                valueTitle = item.property.value.toString(),
                null,
                rule = when {
                    // A range is set only when both bounds exist. For example, min 0 and max 10
                    // gives the rule step 1, range 0..10; if either bound is missing, the rule has
                    // only step 1.
                    item.min != null && item.max != null -> {
                        SettingsItem.SelectableRule.IntRule(step = 1, range = item.min..item.max)
                    }
                    else -> {
                        SettingsItem.SelectableRule.IntRule(step = 1)
                    }
                }
            )
        }

        is AvailableBarcodeScannerProperty.ScannerStringProperty -> {
            // The cast accepts only a String or null; a value of any other type throws
            // ClassCastException here. A null value shows as an empty title.
            SettingsItem.Detail.StringItem(
                id = item.property.key,
                title = resourcesProvider.getString(name),
                data = (item.property.value as String?),
                valueTitle = (item.property.value as String?).orEmpty(),
                null
            )
        }

        is AvailableBarcodeScannerProperty.ScannerStringListProperty -> {
            // indexOf returns -1 when the current value is not among the allowed values. The text
            // for each option and the title show non-String values as empty text.
            SettingsItem.Detail.ListItem(
                id = item.property.key,
                title = resourcesProvider.getString(name),
                value = item.property.value,
                selectedIndex = item.values.indexOf(item.property.value),
                valueTitle = (item.property.value as? String).orEmpty(),
                data = item.values,
                textItem = { _, value -> (value as? String).orEmpty() }
            )
        }

        is AvailableBarcodeScannerProperty.ScannerCategoryProperty -> {
            // Categories carry no value of their own, only their mapped sub-items, which may be
            // null when the property has none.
            SettingsItem.Category(
                id = item.property.key,
                title = resourcesProvider.getString(name),
                subItems = item.subItems?.mapNotNull { subItem ->
                    getItem(resourcesProvider, nameMapper, subItem)
                }
            )
        }

        else -> null
    }
}

/**
 * Turns off scanning and the floating scan button while this screen is shown.
 */
private fun setupAppScreenState(
    appScreenState: AppScreenState
) {
    appScreenState.canScan = false
    appScreenState.hasSoftFloatingScanButton = false
}

/**
 * Linking the list state lets the toolbar react to this list's scrolling.
 */
private fun setupToolbarState(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
    listState: LazyListState
) {
    toolbarState.title = resourcesProvider.getString(R.string.title_settings_device_scan_scanner_settings)
    toolbarState.scrollState = listState
}

/**
 * Renders the full screen with a stub model inside the preview theme.
 */
@Composable
private fun DataContentPreview() {
    AppThemePreview {
        SettingsScannerScreen(model = getPreviewViewModel())
    }
}

/**
 * The stub reports the HONEYWELL vendor to the name mapper, and its load and save do nothing, so
 * the preview runs without any data access.
 */
internal fun getPreviewViewModel(): SettingsScannerViewModel {
    return object : SettingsScannerViewModel() {
        override val scannerVendor: ScannerProvider.ScannerVendor = ScannerProvider.ScannerVendor.HONEYWELL

        override fun loadSettings() {}
        override fun save(settings: List<AvailableBarcodeScannerProperty>) {}
    }
}
