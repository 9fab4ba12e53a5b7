/*
 * Renders one level of the settings tree and turns taps on its rows into bottom sheets, saves or
 * navigation. SettingsContentScreen connects the view model, toolbar and activity event bus
 * through LaunchedEffect collectors. SettingsContentScreenContent then picks loading, not-found or
 * list output from the shared SettingsContentScreenState. The click handlers below either open
 * bottom sheets whose callbacks reach the view model's save methods, or navigate to a dedicated
 * destination or a nested copy of this screen. View model events come back through
 * handleViewModelEvent, which sends hardware and system changes to the screen component or
 * activity bus and passes the rest to the screen state.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.compose.ChangedEffect
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.navigation.destinations.settings.SettingsDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.general.content.SettingsContentViewModel.Event
import com.galnodex.datamobilex.ui.presentation.settings.sheet.getSoundsBottomSheet
import com.galnodex.datamobilex.ui.presentation.settings.sheet.getTemplatePrintingsBottomSheet
import com.galnodex.datamobilex.ui.presentation.settings.sheet.getTemplatesBottomSheet
import com.galnodex.datamobilex.ui.presentation.settings.sheet.handleSettingsItemClick
import com.galnodex.datamobilex.ui.presentation.settings.sheet.getPrintingTemplatesIds
import com.galnodex.datamobilex.ui.presentation.settings.sheet.showSettingsHint
import com.galnodex.datamobilex.ui.presentation.settings.sheet.getSoundsIds
import com.galnodex.datamobilex.ui.presentation.settings.sheet.getTemplatesIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Entry point for one settings category. The category id "MAIN" marks the root level: only there
 * are the toolbar search and the list footer enabled. Every other id shows a plain list titled
 * with the category name. The default model comes from Koin, and the preview replaces it with a
 * stub.
 */
@Composable
fun SettingsContentScreen(
    model: SettingsContentViewModel = koinViewModel(),
    categoryId: String,
    categoryName: String,
) {
    val resourcesProvider = LocalResources.current
    val activityEventBus = LocalActivityEventBus.current
    val toolbarState = LocalToolbarState.current
    val context = LocalContext.current
    val soundManager = LocalSoundManager.current
    // Built once per composition through remember, so the context and sound manager it captures
    // are the ones present on first composition, and the same instance is shared by the event
    // handler and all rows.
    val component = remember {
        SettingsContentScreenComponent(
            context = context,
            soundManager = soundManager,
        )
    }
    // The list state is created here rather than in the list so that the toolbar can be given the
    // same scroll state in the first LaunchedEffect below.
    val listState = rememberLazyListState()
    // The screen state starts as LOADING, so the loading indicator shows until an event handled by
    // the screen state moves it to another state.
    val screenState = rememberSettingsContentScreenState(
        SettingsContentScreenState.ScreenState.LOADING,
        categoryId,
        categoryName,
    )

    // Event Handlers
    LaunchedEffect(Unit) {
        // Keyed on Unit, this block runs once when the screen enters composition, and the toolbar
        // setup is not redone on recomposition.
        val title = screenState.categoryName
        // Empty, null or "MAIN" names fall back to the localized settings title. For example, a
        // category name of "Printing" is shown as is, while "MAIN" shows R.string.title_settings.
        toolbarState.title =
            if (title.isNullOrEmpty() || title == "MAIN") resourcesProvider.getString(R.string.title_settings) else title
        toolbarState.scrollState = listState
        // All four search flags depend on the same "MAIN" test. The root screen gets a visible
        // search field with the keyboard shown, bound to screenState.searchValue, and nested
        // categories get no search and a null value state.
        toolbarState.setupSearch(
            hasSearch = screenState.categoryId == "MAIN",
            isVisible = screenState.categoryId == "MAIN",
            isShowKeyboard = screenState.categoryId == "MAIN",
            valueState = if (screenState.categoryId == "MAIN") screenState.searchValue else null,
        )
    }
    // Listens to app-wide events for as long as the screen is composed. Only
    // BarcodeScannerConnected is acted on, and all other events are ignored.
    LaunchedEffect(Unit) {
        activityEventBus.eventFlow.collect { event ->
            if (event is AppEvent.BarcodeScannerConnected) {
                // The current search text is read at event time, so a reconnect reloads with
                // whatever the user has typed so far.
                model.onBarcodeScannerConnected(screenState.searchValue.value)
            }
        }
    }
    // The single consumer of view model events. Each event is handled inside this collector, so a
    // slow handler delays the events queued after it.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            handleViewModelEvent(
                event = event,
                screenState = screenState,
                screenComponent = component,
                activityEventBus = activityEventBus,
            )
        }
    }
    // init and the first loadSettings run in order inside one coroutine, so the category is handed
    // to the model before the first load is requested.
    LaunchedEffect(Unit) {
        model.init(categoryId, categoryName)
        model.loadSettings(screenState.searchValue.value)
    }
    // Reloads with each new search value observed through screenState.searchValue, so the typed
    // filter drives what loadSettings returns.
    com.galnodex.datamobilex.compose.ChangedEffect(screenState.searchValue) { searchValue ->
        model.loadSettings(searchValue)
    }

    // Show content
    SettingsContentScreenContent(
        state = screenState,
        model = model,
        component = component,
        listState = listState,
    )
}

/**
 * Chooses what to draw from screenState. Any state other than USUAL and LOADING draws nothing.
 */
@Composable
private fun SettingsContentScreenContent(
    state: SettingsContentScreenState,
    model: SettingsContentViewModel,
    component: SettingsContentScreenComponent,
    listState: LazyListState,
) {
    when (state.screenState) {
        SettingsContentScreenState.ScreenState.USUAL -> {
            // The not-found placeholder needs both an empty list and a non-empty search. An empty
            // list with no search text still goes to the list, which on the root screen still
            // shows its footer.
            if (state.settings.isEmpty() && !state.searchValue.value.isNullOrEmpty()) {
                SettingsNotFoundContent()
            } else {
                SettingsListContent(
                    state = state,
                    component = component,
                    model = model,
                    listState = listState,
                )
            }
        }

        SettingsContentScreenState.ScreenState.LOADING -> {
            LoadingContent()
        }

        else -> Unit
    }
}

/**
 * Fills the screen but pins the indicator to the top centre, offset by the shared
 * loadDataIndicator padding.
 */
@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter,
    ) {
        LoadDataIndicator()
    }
}

@Composable
private fun SettingsNotFoundContent() = with(LocalResources.current) {
    DataNotFoundPlaceholder(
        modifier = Modifier.fillMaxSize(),
        text = getString(R.string.state_data_not_found),
    )
}

/**
 * Reads the composition locals once here and passes them to each row and the footer, so the rows
 * do not look them up themselves.
 */
@Composable
private fun SettingsListContent(
    state: SettingsContentScreenState,
    component: SettingsContentScreenComponent,
    model: SettingsContentViewModel,
    listState: LazyListState,
) {
    // This scope is tied to the list's composition. The bottom sheet launches started from rows
    // run in it and are cancelled if the list leaves composition.
    val scope = rememberCoroutineScope()
    val resources = LocalResources.current
    val navigator = LocalNavigator.current
    val bottomSheetState = LocalBottomSheetState.current
    val notificationBus = LocalNotificationBus.current

    // Show content
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = AppPadding.content,
        reverseLayout = false,
        verticalArrangement = Arrangement.spacedBy(AppSize.listSpacer),
    ) {
        // One row per entry in state.settings, in list order. The row composable receives every
        // dependency it needs to open sheets, save values or navigate.
        items(state.settings) { item ->
            SettingsListItemContent(
                item = item,
                navigator = navigator,
                resources = resources,
                model = model,
                bottomSheetState = bottomSheetState,
                scope = scope,
                state = state,
                component = component,
                notificationBus = notificationBus,
            )
        }
        // The footer is added as the last list item only on the root "MAIN" screen.
        if (state.categoryId == "MAIN") item {
            SettingsListFooter(
                resources = resources,
                bottomSheetState = bottomSheetState,
                scope = scope,
                component = component,
            )
        }
    }
}

/**
 * Builds a yes/no confirmation sheet for resetting data and shows it from a coroutine, because
 * show is called inside launch. Both buttons hide the sheet in their own launched coroutine.
 */
internal fun showCommitResetDataBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onConfirmClicked: () -> Unit,
) {
    coroutineScope.launch {
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_settings_reset_data_title),
            text = resourcesProvider.getString(R.string.dialog_settings_reset_data_message),
            question = resourcesProvider.getString(R.string.dialog_settings_reset_data_question),
            positive = resourcesProvider.getString(R.string.action_yes) to {
                // The hide is launched rather than awaited, so onConfirmClicked runs straight
                // away, possibly while the sheet is still closing.
                coroutineScope.launch { bottomSheetState.hide() }
                onConfirmClicked()
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch { bottomSheetState.hide() }
            },
        ).also { bottomSheetState.show(it) }
    }
}

/**
 * A suspend wrapper, so callers need a coroutine. It delegates directly to showSettingsHint with
 * the sheet state and item.
 */
internal suspend fun handleHintClick(
    bottomSheetState: AppBottomSheetState,
    item: SettingsItem,
) {
    showSettingsHint(bottomSheetState, item)
}

/**
 * Handles rows whose click behaviour depends on their id. The branches are tested in order, so an
 * id found in more than one id list takes the first matching branch. Ids that match no branch do
 * nothing. The cast to a concrete type argument is unchecked, and the suppression covers the three
 * casts below.
 */
@Suppress("UNCHECKED_CAST")
internal fun handleItemCustomClick(
    screenState: SettingsContentScreenState,
    bottomSheetState: AppBottomSheetState,
    viewModel: SettingsContentViewModel,
    resourcesProvider: ResourcesProvider,
    screenComponent: SettingsContentScreenComponent,
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus,
    item: SettingsItem,
) {
    when (item.id) {
        in getPrintingTemplatesIds() -> {
            // Each id-list branch acts only when the item is a ListItem. An item with a matching
            // id but another type is ignored.
            if (item is SettingsItem.Detail.ListItem<*>) {
                showPrintingTemplatesBottomSheet(
                    screenState = screenState,
                    bottomSheetState = bottomSheetState,
                    viewModel = viewModel,
                    coroutineScope = coroutineScope,
                    item = item as SettingsItem.Detail.ListItem<String>,
                    itemId = item.id,
                    resourcesProvider = resourcesProvider,
                )
            }
        }

        in getSoundsIds() -> {
            if (item is SettingsItem.Detail.ListItem<*>) {
                showSoundsBottomSheet(
                    bottomSheetState = bottomSheetState,
                    screenState = screenState,
                    screenComponent = screenComponent,
                    viewModel = viewModel,
                    coroutineScope = coroutineScope,
                    item = item as SettingsItem.Detail.ListItem<String>,
                )
            }
        }

        in getTemplatesIds() -> {
            if (item is SettingsItem.Detail.ListItem<*>) {
                showTemplatesBottomSheet(
                    screenState = screenState,
                    bottomSheetState = bottomSheetState,
                    viewModel = viewModel,
                    resourcesProvider = resourcesProvider,
                    coroutineScope = coroutineScope,
                    item = item as SettingsItem.Detail.ListItem<TemplateEntity>,
                )
            }
        }

        "DEVICE_PRINTING_GROUP_DEFAULT_PRINTER" -> {
            // With no entries in the printer list, an error snackbar is shown instead of an empty
            // picker. Any other case, including a non-ListItem with this id, goes through
            // handleItemBasicClick.
            if (item is SettingsItem.Detail.ListItem<*> && item.data.isEmpty()) {
                coroutineScope.launch {
                    notificationBus.showSnackbar(
                        params = SnackbarParams.byError(
                            resourcesProvider.getString(R.string.error_no_bluetooth_devices),
                        ),
                    )
                }
            } else {
                handleItemBasicClick(
                    resourcesProvider = resourcesProvider,
                    viewModel = viewModel,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    item = item,
                )
            }
        }
    }
}

/**
 * Asks the model to load templates, then shows the sheet at once, so the sheet is built before the
 * load has necessarily finished. The commit and clear handlers share the same scope, model, item,
 * sheet state and screen state.
 */
private fun showTemplatesBottomSheet(
    screenState: SettingsContentScreenState,
    bottomSheetState: AppBottomSheetState,
    viewModel: SettingsContentViewModel,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    item: SettingsItem.Detail.ListItem<TemplateEntity>,
) {
    viewModel.loadTemplates()
    // Only this sheet is launched explicitly on Dispatchers.Main. The other sheets use the scope's
    // own dispatcher.
    coroutineScope.launch(Dispatchers.Main) {
        AppBottomSheetState.Content.Custom(
            content = getTemplatesBottomSheet(
                resourcesProvider = resourcesProvider,
                screenState = screenState,
                item = item,
                onCommit = TemplateSelectedHandler(coroutineScope, viewModel, item, bottomSheetState, screenState)::invoke,
                onClear = TemplateClearedHandler(coroutineScope, viewModel, item, bottomSheetState, screenState)::invoke,
            ),
        ).also { bottomSheetState.show(it) }
    }
}

/**
 * Same pattern as the templates sheet: loadSounds is requested first and the sheet is shown
 * without waiting. The screen component is passed in as well as the state.
 */
private fun showSoundsBottomSheet(
    bottomSheetState: AppBottomSheetState,
    screenState: SettingsContentScreenState,
    screenComponent: SettingsContentScreenComponent,
    viewModel: SettingsContentViewModel,
    coroutineScope: CoroutineScope,
    item: SettingsItem.Detail.ListItem<String>,
) {
    viewModel.loadSounds()
    coroutineScope.launch {
        AppBottomSheetState.Content.Custom(
            content = getSoundsBottomSheet(
                screenState = screenState,
                screenComponent = screenComponent,
                item = item,
                onCommit = SettingsSoundsSelected(viewModel, item, screenState, coroutineScope, bottomSheetState),
            ),
        ).also { bottomSheetState.show(it) }
    }
}

/**
 * The sheet is built from the item's title and current value. The selection is committed through
 * SettingsPrintingTemplateSelected after loadPrintingTemplates has been requested.
 */
private fun showPrintingTemplatesBottomSheet(
    screenState: SettingsContentScreenState,
    bottomSheetState: AppBottomSheetState,
    viewModel: SettingsContentViewModel,
    coroutineScope: CoroutineScope,
    item: SettingsItem.Detail.ListItem<String>,
    itemId: String,
    resourcesProvider: ResourcesProvider,
) {
    viewModel.loadPrintingTemplates()
    coroutineScope.launch {
        AppBottomSheetState.Content.Custom(
            content = getTemplatePrintingsBottomSheet(
                screenState = screenState,
                title = item.title,
                value = item.value,
                itemId = itemId,
                resourcesProvider = resourcesProvider,
                onCommit = SettingsPrintingTemplateSelected(viewModel, item, screenState, coroutineScope, bottomSheetState),
            ),
        ).also { bottomSheetState.show(it) }
    }
}

/**
 * The general click path. A LIST-typed row opens a single or multi choice sheet depending on its
 * class. Every other type goes to handleSettingsItemClick with four typed save callbacks, one per
 * value type, each forwarding to the matching viewModel.save overload.
 */
internal fun handleItemBasicClick(
    resourcesProvider: ResourcesProvider,
    viewModel: SettingsContentViewModel,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    item: SettingsItem,
) {
    // The branch is chosen by elementType, not by class. A LIST-typed item that is neither
    // ListItem nor MultiSelectListItem matches the empty else and does nothing.
    if (item.elementType == SettingsItem.Type.LIST) {
        when (item) {
            is SettingsItem.Detail.ListItem<*> -> {
                handleSettingsListItemClick(
                    resourcesProvider = resourcesProvider,
                    bottomSheetState = bottomSheetState,
                    viewModel = viewModel,
                    coroutineScope = coroutineScope,
                    item = item,
                )
            }

            is SettingsItem.Detail.MultiSelectListItem<*> -> {
                handleSettingsMultiListItemClick(
                    resourcesProvider = resourcesProvider,
                    bottomSheetState = bottomSheetState,
                    viewModel = viewModel,
                    coroutineScope = coroutineScope,
                    item = item,
                )
            }

            else -> {}
        }
    } else {
        handleSettingsItemClick(
            resourcesProvider,
            bottomSheetState,
            coroutineScope,
            item,
            { changedItem: SettingsItem.Detail.BooleanItem, value: Boolean -> viewModel.save(changedItem, value) },
            { changedItem: SettingsItem.Detail.StringItem, value: String? -> viewModel.save(changedItem, value) },
            { changedItem: SettingsItem.Detail.IntItem, value: Int? -> viewModel.save(changedItem, value) },
            { changedItem: SettingsItem.Detail.FloatItem, value: Float? -> viewModel.save(changedItem, value) },
        )
    }
}

/**
 * Binds the shared single choice handler to viewModel.saveFromList. The chosen value and its
 * position are passed on together.
 */
private fun <T> handleSettingsListItemClick(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: SettingsContentViewModel,
    coroutineScope: CoroutineScope,
    item: SettingsItem.Detail.ListItem<T>,
) {
    // The name is fully qualified because an unqualified call here would resolve to this same
    // private function and recurse.
    com.galnodex.datamobilex.ui.presentation.settings.sheet.handleSettingsListItemClick(
        resourcesProvider,
        bottomSheetState,
        coroutineScope,
        item,
    ) { changedItem, value, selectedPosition ->
        viewModel.saveFromList(changedItem, value, selectedPosition)
    }
}

/**
 * The multi choice counterpart. The chosen values and their indexes are forwarded to
 * saveFromMultiList, and the call below is fully qualified for the same reason as above.
 */
private fun <T> handleSettingsMultiListItemClick(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: SettingsContentViewModel,
    coroutineScope: CoroutineScope,
    item: SettingsItem.Detail.MultiSelectListItem<T>,
) {
    com.galnodex.datamobilex.ui.presentation.settings.sheet.handleSettingsMultiListItemClick(
        resourcesProvider,
        bottomSheetState,
        coroutineScope,
        item,
    ) { changedItem, values, selectedIndexes ->
        viewModel.saveFromMultiList(changedItem, values, selectedIndexes)
    }
}

/**
 * Categories with their own screen are matched by fixed id. Any other category opens a nested
 * settings screen for that item, pushed as a new copy of the category destination so that Back
 * returns to the list it was opened from.
 */
internal fun navigate(
    navigator: Navigator,
    item: SettingsItem.CategoryItem,
) {
    // Ids are compared as exact strings. Any id that is not listed, including a misspelled one,
    // opens the generic nested settings screen rather than failing.
    when (item.id) {
        "DASHBOARD_SETUP_BLOCKS" -> navigateToDashboardSetupBlocks(navigator)
        "LANGUAGE_LANGUAGE_GROUP" -> navigateToLanguage(navigator)
        "BASE_KEYS_GROUP_REMAP" -> navigateToRemapKeys(navigator)
        "BASE_UI_GROUP_DOC_FIELDS" -> navigateToDocFields(navigator)
        "BASE_FAST_ACCESS" -> navigateToFastAccess(navigator)
        "SERVICE_DB" -> navigateToDataBase(navigator)
        "SERVICE_IMPORT_EXPORT_SETTINGS" -> navigateToImportExportSettings(navigator)
        "DEVICE_SCAN_GROUP_SCAN_SCANNER_SETTINGS" -> navigateToScannerSettings(navigator)
        "DEVICE_SCAN_GROUP_BARCODE_TEMPLATES" -> navigateToBarcodeTemplates(navigator)
        "EXCHANGE_GROUP_TYPES_GROUP_ACCOUNTING" -> navigateToExchangeAccounting(navigator)
        "EXCHANGE_GROUP_TYPES_GROUP_APP_UPDATE" -> navigateToExchangeAppUpdate(navigator)
        "EXCHANGE_GROUP_TYPES_GROUP_UNLOAD_SYSTEM_DATA" -> navigateToExchangeSystemData(navigator)
        "BASE_KEYS_GROUP_LIST_GROUP_MAIN" -> navigateToMainHotkeys(navigator)
        "BASE_KEYS_GROUP_LIST_GROUP_DOC" -> navigateToDocHotkeys(navigator)
        "APP_PROFILES_GROUP" -> navigateToAppProfiles(navigator)
        else -> navigator.navigate(SettingsDestinations.Settings.data(item), SettingsContentNavigateOptions)
    }
}

private fun navigateToAppProfiles(navigator: Navigator) {
    navigator.navigate(
        navigationData = SettingsDestinations.Settings.AppProfiles.data(),
    )
}

private fun navigateToExchangeSystemData(navigator: Navigator) {
    navigator.navigate(
        navigationData = SettingsDestinations.Settings.Exchange.SystemData.data(),
    )
}

private fun navigateToExchangeAppUpdate(navigator: Navigator) {
    navigator.navigate(
        navigationData = SettingsDestinations.Settings.Exchange.AppUpdate.data(),
    )
}

private fun navigateToExchangeAccounting(navigator: Navigator) {
    navigator.navigate(
        navigationData = SettingsDestinations.Settings.Exchange.Accounting.data(),
    )
}

private fun navigateToBarcodeTemplates(navigator: Navigator) {
    navigator.navigate(
        navigationData = SettingsDestinations.Settings.BarcodeTemplates.data(),
    )
}

/**
 * Unlike the other navigation helpers in this file, it is public, so it can be called from outside
 * this file.
 */
fun navigateToScannerSettings(navigator: Navigator) {
    navigator.navigate(
        navigationData = SettingsDestinations.Settings.Scanner.data(),
    )
}

private fun navigateToMainHotkeys(navigator: Navigator) {
    navigator.navigate(
        navigationData = SettingsDestinations.Settings.Hotkeys.Main.data(),
    )
}

private fun navigateToDocHotkeys(navigator: Navigator) {
    navigator.navigate(
        navigationData = SettingsDestinations.Settings.Hotkeys.Doc.data(),
    )
}

private fun navigateToImportExportSettings(navigator: Navigator) {
    navigator.navigate(
        navigationData = SettingsDestinations.Settings.ImportExport.data(),
    )
}

private fun navigateToDataBase(navigator: Navigator) {
    navigator.navigate(
        navigationData = SettingsDestinations.Settings.Database.data(),
    )
}

private fun navigateToFastAccess(navigator: Navigator) {
    navigator.navigate(
        navigationData = SettingsDestinations.Settings.FastAccess.data(),
    )
}

/**
 * This is the only dedicated destination here whose data() is given an argument, isFromDoc =
 * false.
 */
private fun navigateToDocFields(navigator: Navigator) {
    navigator.navigate(
        navigationData = SettingsDestinations.Settings.DocFields.data(isFromDoc = false),
    )
}

private fun navigateToRemapKeys(navigator: Navigator) {
    navigator.navigate(
        navigationData = SettingsDestinations.Settings.RemapKeys.data(),
    )
}

private fun navigateToLanguage(navigator: Navigator) {
    navigator.navigate(
        navigationData = SettingsDestinations.Settings.Language.data(),
    )
}

private fun navigateToDashboardSetupBlocks(navigator: Navigator) {
    navigator.navigate(
        navigationData = SettingsDestinations.Settings.Dashboard.Blocks.data(),
    )
}

/**
 * Events that touch hardware or the whole activity are handled here through the screen component
 * or the activity event bus. All remaining events update the screen state. It is suspend because
 * it runs inside the view model event collector.
 */
internal suspend fun handleViewModelEvent(
    event: Event,
    screenState: SettingsContentScreenState,
    screenComponent: SettingsContentScreenComponent,
    activityEventBus: ActivityEventBus,
) {
    when (event) {
        is Event.ReconnectScanner -> screenComponent.reconnectScanner()
        is Event.ReconnectRfid -> screenComponent.reconnectRfid()
        is Event.ReconnectNfc -> screenComponent.reconnectNfc()
        is Event.SystemBarsViewChanged ->
            activityEventBus.sendEvent(AppEvent.SystemBarsVisibleChanged)

        is Event.AppOrientationChanged ->
            activityEventBus.sendEvent(AppEvent.AppOrientationChanged)

        is Event.PowerSavingModeChanged -> screenComponent.setupPowerSavingModeBySettings()
        is Event.UpdateScannerParams -> {
            screenComponent.updateScannerParams()
        }

        else -> {
            // The else branch also covers any future Event subtype not listed above, so new events
            // reach the screen state unless they are given their own branch.
            screenState.handleEvent(event)
        }
    }
}

/**
 * Uses an empty category id and name. The screen therefore has no search or footer, and its title
 * falls back to the settings string.
 */
@PreviewLightDark
@Composable
private fun SettingsContentScreenPreview() {
    AppThemePreview {
        SettingsContentScreen(model = getPreviewViewModel(), categoryId = "", categoryName = "")
    }
}

/**
 * A stub view model for previews. It exposes three category items, and every load, init and save
 * method is a no-op, so nothing is fetched or stored.
 */
internal fun getPreviewViewModel(): SettingsContentViewModel {
    return object : SettingsContentViewModel() {
        override var items: List<SettingsItem> = listOf(
            getCategoryItemPreview(1),
            getCategoryItemPreview(2),
            getCategoryItemPreview(3),
        )

        override var categoryId: String? = null
        override var categoryName: String? = null
        override var filter: String? = null

        override fun loadSettings(searchValue: String?) {}
        override fun loadSounds() {}
        override fun onBarcodeScannerConnected(searchValue: String?) {}
        override fun loadTemplates() {}
        override fun loadPrintingTemplates() {}
        override fun init(categoryId: String?, categoryName: String?) {}
        override fun save(item: SettingsItem.Detail.BooleanItem, value: Boolean) {}
        override fun save(item: SettingsItem.Detail.FloatItem, value: Float?) {}
        override fun save(item: SettingsItem.Detail.IntItem, value: Int?) {}
        override fun save(item: SettingsItem.Detail.StringItem, value: String?) {}
        override fun <T> saveFromList(item: SettingsItem.Detail.ListItem<T>, value: T?, selectedPosition: Int?) {}
        override fun <T> saveFromMultiList(
            item: SettingsItem.Detail.MultiSelectListItem<T>,
            values: List<T>?,
            selectedIndexes: List<Int>?
        ) {
        }
    }
}

/**
 * Builds a placeholder category. The click mode is the ClickMode constant at the given index,
 * falling back to BASIC when the index is past the end. For example, index 1 takes the second
 * constant if there is one.
 */
private fun getCategoryItemPreview(index: Int): SettingsItem.CategoryItem {
    return SettingsItem.CategoryItem(
        id = "id $index",
        title = "title  $index",
        subtitle = "subtitle $index",
        clickMode = SettingsItem.ClickMode.values().getOrNull(index) ?: SettingsItem.ClickMode.BASIC,
    )
}
