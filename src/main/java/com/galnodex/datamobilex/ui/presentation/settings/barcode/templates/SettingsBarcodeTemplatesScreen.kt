/*
 * Shows the barcode-template settings screen: a list of setting rows followed by swipeable
 * template cards, with a toolbar menu and an add button. The public composable reads the shared
 * navigator, resources, notification bus, toolbar and bottom sheet from composition locals. It
 * feeds view model events into the screen state, configures the toolbar once, and then asks the
 * model to load. The internal overload only renders, choosing content from the screen state. Row
 * clicks go through handleItemClick to shared sheet helpers, which commit values back through the
 * view model's save methods, and template deletion always passes a confirmation sheet first.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.DismissDirection
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import org.koin.androidx.compose.koinViewModel
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AllowedBarcodeTypes
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.Delimiter
import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.settings.SettingsDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.cardEnd
import com.galnodex.datamobilex.theme.cardStart
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.theme.swipeCardItemDeleteBackground
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState
import com.galnodex.datamobilex.ui.presentation.settings.SettingsBarcodeTemplatesToolbarMenuItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItemContent
import com.galnodex.datamobilex.ui.presentation.settings.sheet.handleSettingsItemClick
import com.galnodex.datamobilex.ui.presentation.settings.sheet.handleSettingsListItemClick
import com.galnodex.datamobilex.ui.presentation.settings.sheet.showSettingsHint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Entry composable that gathers dependencies, builds the screen state, starts the one-time side
 * effects and hands rendering to the internal overload; the model defaults to one resolved by
 * Koin.
 */
@Composable
fun SettingsBarcodeTemplatesScreen(
    model: SettingsBarcodeTemplatesViewModel = koinViewModel(),
) {
    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    // This one list state is passed to the LazyColumn and also set as the toolbar's scrollState,
    // so the toolbar follows the same scroll position as the list.
    val lazyListState = rememberLazyListState()

    val coroutineScope = rememberCoroutineScope()

    // The state starts in USUAL rather than LOADING and is given the app-wide bottom sheet, which
    // every sheet opened from this screen then shares.
    val screenState = rememberSettingsBarcodeTemplatesScreenState(
        resourcesProvider = resourcesProvider,
        screenState = SettingsBarcodeTemplatesScreenState.ScreenState.USUAL,
        appBottomSheetState = bottomSheetState,
    )

    // Kept in its own effect because collect suspends for as long as the screen is composed;
    // placed in the toolbar effect below, it would block every later step, including the load
    // request.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            screenState.handleEvent(event, notificationBus)
        }
    }

    // Keyed on Unit, so it runs once per entry into composition and not on recomposition. The
    // steps set the title, turn search off, attach the scroll state, install the menu and the add
    // action, and only then request loading.
    LaunchedEffect(Unit) {
        toolbarState.title = resourcesProvider.getString(R.string.title_settings_device_scan_barcode_templates)
        toolbarState.setupSearch(false)
        toolbarState.scrollState = lazyListState
        toolbarState.setupMenu(
            toolbarContent(
                bottomSheetState = screenState.bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                onUnloadBarcodeTemplatesClicked = {
                    model.unloadBarcodeTemplates()
                },
                onDeleteAllBarcodeTemplatesClicked = {
                    model.deleteAllBarcodeTemplates()
                },
            )
        )
        // The add button passes id 0 to the edit destination, while existing templates pass their
        // own id, so the editor receives 0 for a new template.
        toolbarState.withAdditional {
            ActionsContent(
                onCreateNewClicked = {
                    navigator.navigate(SettingsDestinations.Settings.BarcodeTemplates.EditTemplate.data(0))
                },
            )
        }

        // Requested last inside the one-time effect, so templates are loaded once per entry, after
        // the toolbar is ready.
        model.loadBarcodeTemplates()
    }

    // Reverses this screen's toolbar changes on leaving: search off, scroll state cleared so the
    // toolbar no longer holds this list's state, and the additional slot hidden.
    DisposableEffect(Unit) {
        onDispose {
            toolbarState.setupSearch(hasSearch = false)
            toolbarState.scrollState = null
            toolbarState.hideAdditional()
        }
    }

    SettingsBarcodeTemplatesScreen(
        state = screenState,
        model = model,
        scope = coroutineScope,
        lazyListState = lazyListState,
        navigator = navigator,
        bottomSheetState = bottomSheetState,
    )
}

/**
 * Takes every dependency as a parameter so the preview can call it with fixed state and a no-op
 * view model.
 */
@Composable
internal fun SettingsBarcodeTemplatesScreen(
    state: SettingsBarcodeTemplatesScreenState,
    model: SettingsBarcodeTemplatesViewModel,
    scope: CoroutineScope,
    lazyListState: LazyListState,
    navigator: Navigator,
    bottomSheetState: AppBottomSheetState,
) {
    val resourcesProvider = LocalResources.current

    Box(
        contentAlignment = Alignment.TopStart,
    ) {
        // LOADING shows the indicator and USUAL shows the list; any other screen state leaves the
        // box empty.
        when (state.screenState) {
            SettingsBarcodeTemplatesScreenState.ScreenState.LOADING -> LoadingContent()
            SettingsBarcodeTemplatesScreenState.ScreenState.USUAL -> DataContent(
                state = state,
                resourcesProvider = resourcesProvider,
                model = model,
                lazyListState = lazyListState,
                scope = scope,
                onEditBarcodeTemplateClicked = { template ->
                    template.id?.let { id ->
                        navigator.navigate(SettingsDestinations.Settings.BarcodeTemplates.EditTemplate.data(id))
                    }
                },
                onDeleteItemClicked = { template ->
                    showCommitDeleteBarcodeTemplateBottomSheet(
                        coroutineScope = scope,
                        resourcesProvider = resourcesProvider,
                        bottomSheetState = bottomSheetState,
                    ) {
                        model.deleteBarcodeTemplate(template)
                    }
                },
            )
            else -> {}
        }
    }
}

/**
 * Fills the available space and pins the indicator to the top centre, below the indicator padding.
 */
@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier.fillMaxSize().padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter,
    ) {
        LoadDataIndicator()
    }
}

/**
 * Places settings rows first and template cards after them in one LazyColumn. A null list skips
 * its section entirely, and an empty list adds no items.
 */
@Composable
internal fun DataContent(
    state: SettingsBarcodeTemplatesScreenState,
    resourcesProvider: ResourcesProvider,
    model: SettingsBarcodeTemplatesViewModel,
    lazyListState: LazyListState,
    scope: CoroutineScope,
    onEditBarcodeTemplateClicked: (BarcodeTemplate) -> Unit,
    onDeleteItemClicked: (BarcodeTemplate) -> Unit,
) {
    LazyColumn(
        state = lazyListState,
        contentPadding = AppPadding.content,
        verticalArrangement = Arrangement.spacedBy(space = AppSize.listSpacer),
    ) {
        // Items are added by count and read by index, so each row composes the element at that
        // position of the current list.
        state.settings?.let {
            items(it.size) { index ->
                SettingItemContent(
                    resourcesProvider = resourcesProvider,
                    state = state,
                    model = model,
                    scope = scope,
                    item = it[index],
                )
            }
        }

        state.barcodeTemplates?.let {
            items(it.size) { index ->
                BarcodeTemplateItemContent(
                    resourcesProvider = resourcesProvider,
                    barcodeTemplate = it[index],
                    scope = scope,
                    onEditBarcodeTemplateClicked = onEditBarcodeTemplateClicked,
                    onDeleteItemClicked = onDeleteItemClicked,
                )
            }
        }
    }
}

/**
 * Right-aligns the action buttons inside the toolbar's additional slot.
 */
@Composable
internal fun ActionsContent(
    onCreateNewClicked: () -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        ActionButtons(
            onCreateNewClicked = onCreateNewClicked,
        )
    }
}

/**
 * A single small outlined add button, padded to line up with the card edges; its label is read
 * from resources on each composition.
 */
@Composable
private fun ActionButtons(
    onCreateNewClicked: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = AppPadding.cardStart, end = AppPadding.cardEnd),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        val resourcesProvider = LocalResources.current

        val titleText = resourcesProvider.getString(R.string.action_add)

        AppButton(
            style = outlinedButtonStyle(size = ButtonSize.SMALL),
            text = titleText,
            leadingIconId = R.drawable.icon_add,
        ) {
            onCreateNewClicked()
        }
    }
}

/**
 * Wraps one settings row in a card. Value clicks call handleItemClick directly, while hint clicks
 * are launched in the scope because handleHintClick suspends.
 */
@Composable
internal fun SettingItemContent(
    resourcesProvider: ResourcesProvider,
    state: SettingsBarcodeTemplatesScreenState,
    model: SettingsBarcodeTemplatesViewModel,
    scope: CoroutineScope,
    item: SettingsItem,
) {
    AppCard(modifier = Modifier.fillMaxWidth()) {
        SettingsItemContent(
            item = item,
            onClick = { data ->
                handleItemClick(
                    resourcesProvider = resourcesProvider,
                    screenState = state,
                    viewModel = model,
                    coroutineScope = scope,
                    item = data,
                )
            },
            onHintClicked = { data ->
                scope.launch {
                    handleHintClick(state, data)
                }
            },
        )
    }
}

/**
 * A template card that opens the editor on tap and, when swiped from end to start, reveals a
 * delete action.
 */
@Composable
internal fun BarcodeTemplateItemContent(
    resourcesProvider: ResourcesProvider,
    barcodeTemplate: BarcodeTemplate,
    scope: CoroutineScope,
    onEditBarcodeTemplateClicked: (BarcodeTemplate) -> Unit,
    onDeleteItemClicked: (BarcodeTemplate) -> Unit,
) {
    // Only EndToStart is enabled, which matches the single hiddenItemsEnd action; no start-side
    // action can be revealed.
    val revealSwipeState = rememberRevealSwipeState(
        directions = setOf(
            DismissDirection.EndToStart,
        ),
    )

    RevealSwipe(
        state = revealSwipeState,
        modifier = Modifier
            .fillMaxWidth(),
        hiddenItemsEnd = listOf(
            RevealSwipeItem(
                icon = R.drawable.icon_delete,
                color = MaterialTheme.colors.swipeCardItemDeleteBackground,
                iconTint = MaterialTheme.colors.error,
                onClick = {
                    scope.launch {
                        revealSwipeState.reset()
                    }
                    onDeleteItemClicked(barcodeTemplate)
                }
            )
        ),
    ) {
        AppCard(
            modifier = Modifier
                .fillMaxWidth(),
            onClick = {
                onEditBarcodeTemplateClicked(barcodeTemplate)
            }
        ) {
            BarcodeTemplateItemCard(
                barcodeTemplate = barcodeTemplate,
                resourcesProvider = resourcesProvider,
            )
        }
    }
}

/**
 * Renders a title and subtitle column only when the subtitle has text; with an empty subtitle
 * nothing is emitted, including the space the caller's modifier would take.
 */
@Composable
fun BarcodeTemplateItemDataColumnBagdeContent(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
) {
    if (subtitle.isNotEmpty()) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TitleSubtitleView(title = title, subtitle = subtitle)
        }
    }
}

/**
 * Suspends while the shared helper shows the item's hint in the screen's bottom sheet.
 */
internal suspend fun handleHintClick(
    screenState: SettingsBarcodeTemplatesScreenState,
    settingsItem: SettingsItem,
) {
    showSettingsHint(
        bottomSheetState = screenState.bottomSheetState,
        item = settingsItem,
    )
}

/**
 * LIST rows that really are ListItem go to the list helper below, and a LIST row of any other
 * class does nothing. Every other type goes to the shared helper, whose four typed callbacks each
 * forward to the save overload matching the item's type.
 */
internal fun handleItemClick(
    resourcesProvider: ResourcesProvider,
    screenState: SettingsBarcodeTemplatesScreenState,
    viewModel: SettingsBarcodeTemplatesViewModel,
    coroutineScope: CoroutineScope,
    item: SettingsItem,
) {
    when (item.elementType) {
        SettingsItem.Type.LIST -> {
            // The smart cast is needed because elementType alone does not tell the compiler the
            // subtype; the star-projected item is then passed to the generic overload, which keeps
            // the item and the committed value on the same T.
            if (item is SettingsItem.Detail.ListItem<*>) {
                handleSettingsListItemClick(
                    resourcesProvider = resourcesProvider,
                    screenState = screenState,
                    viewModel = viewModel,
                    coroutineScope = coroutineScope,
                    item = item,
                )
            }
        }

        else -> {
            // Each callback calls save with a differently typed changedData, so overload
            // resolution picks the Boolean, String, Int or Float save at compile time.
            handleSettingsItemClick(
                resourcesProvider = resourcesProvider,
                bottomSheetState = screenState.bottomSheetState,
                coroutineScope = coroutineScope,
                item = item,
                onBooleanCommit = { changedData, value ->
                    viewModel.save(changedData, value)
                },
                onStringCommit = { changedData, value ->
                    viewModel.save(changedData, value)
                },
                onIntCommit = { changedData, value ->
                    viewModel.save(changedData, value)
                },
                onFloatCommit = { changedData, value ->
                    viewModel.save(changedData, value)
                },
            )
        }
    }
}

/**
 * Shares its name with the imported helper but takes the screen state and view model instead. It
 * pulls the bottom sheet from the state and forwards the committed value and selected position to
 * saveFromList.
 */
private fun <T> handleSettingsListItemClick(
    resourcesProvider: ResourcesProvider,
    screenState: SettingsBarcodeTemplatesScreenState,
    viewModel: SettingsBarcodeTemplatesViewModel,
    coroutineScope: CoroutineScope,
    item: SettingsItem.Detail.ListItem<T>,
) {
    handleSettingsListItemClick(
        resourcesProvider = resourcesProvider,
        bottomSheetState = screenState.bottomSheetState,
        coroutineScope = coroutineScope,
        item = item,
        onCommit = { changedData, value, selectedPosition ->
            viewModel.saveFromList(changedData, value, selectedPosition)
        },
    )
}

/**
 * Builds a yes/no confirmation with localized texts and shows it in the shared sheet. Both answers
 * hide the sheet, and only the positive answer runs onCommit.
 */
private fun showCommitDeleteBarcodeTemplateBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit,
) {
    coroutineScope.launch {
        val commitDialog = AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_delete_barcode_template_title),
            text = resourcesProvider.getString(R.string.dialog_delete_barcode_template_message),
            question = resourcesProvider.getString(R.string.dialog_delete_barcode_template_question),
            positive = resourcesProvider.getString(R.string.action_yes) to {
                // The button callback launches because hide suspends; the trailing Unit makes the
                // lambda return Unit rather than the Job from launch.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    // Runs in the same coroutine after hide returns, so the deletion starts only
                    // once the sheet has been dismissed.
                    onCommit()
                }
                Unit
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    // The negative answer only dismisses the sheet; no model call is made.
                    bottomSheetState.hide()
                }
                Unit
            },
        )
        bottomSheetState.show(commitDialog)
    }
}

/**
 * Builds the toolbar menu data. Its click handler launches on the Main dispatcher and shows the
 * menu items in the bottom sheet, routing the unload and delete-all choices to the given
 * callbacks.
 */
private fun toolbarContent(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onUnloadBarcodeTemplatesClicked: () -> Unit,
    onDeleteAllBarcodeTemplatesClicked: () -> Unit,
): AppToolbarState.MenuData {
    // Evaluated once when the menu is built and captured by the click lambda, so every click
    // offers the same entries.
    val items = SettingsBarcodeTemplatesToolbarMenuItem.values()
    return AppToolbarState.MenuData(true) {
        // Shows the toolbar menu items in the bottom sheet
        coroutineScope.launch(Dispatchers.Main) {
            showToolbarAdditionalActions(
                state = bottomSheetState,
                resourcesProvider = resourcesProvider,
                items = items,
                scope = coroutineScope,
                onDeleteAllBarcodeTemplatesClicked = onDeleteAllBarcodeTemplatesClicked,
                onUnloadBarcodeTemplatesClicked = onUnloadBarcodeTemplatesClicked,
            )
        }
    }
}

/**
 * Renders the internal overload in both light and dark themes using fixed preview state and a
 * no-op view model.
 */
@Composable
@PreviewLightDark
private fun SettingsBarcodeTemplatesScreenPreview() {
    return AppThemePreview {
        val resourcesProvider = LocalResources.current
        val bottomSheetState = LocalBottomSheetState.current
        SettingsBarcodeTemplatesScreen(
            state = getPreviewScreenState(resourcesProvider, bottomSheetState),
            model = getPreviewViewModel(),
            scope = rememberCoroutineScope(),
            lazyListState = rememberLazyListState(),
            navigator = LocalNavigator.current,
            bottomSheetState = bottomSheetState,
        )
    }
}

/**
 * Fixed state as an anonymous subclass: always USUAL, one boolean setting and three templates,
 * with events ignored.
 */
internal fun getPreviewScreenState(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
) =
    object : SettingsBarcodeTemplatesScreenState() {

        override val resourcesProvider = resourcesProvider
        override val screenState = SettingsBarcodeTemplatesScreenState.ScreenState.USUAL
        override val bottomSheetState: AppBottomSheetState = bottomSheetState

        // The setting's save callback does nothing, so toggling it in the preview persists
        // nothing.
        override val settings = listOf(
            SettingsItem.Detail.BooleanItem(
                id = "123",
                isChecked = true,
                title = resourcesProvider.getString(R.string.title_settings_device_scan_unload_full_barcode),
                hint = resourcesProvider.getString(R.string.hint_settings_device_scan_unload_full_barcode),
                save = { _, _ -> },
            )
        )

        // The three templates share id 1 and the same segments and differ only in templateType
        // (NONE, ART_OLD, CLIENT), so each type's card can be compared side by side.
        override val barcodeTemplates = listOf(
            BarcodeTemplate(
                id = 1L,
                templateType = BarcodeTemplateType.NONE,
                totalLength = 5,
                allowedBarcodeTypes = AllowedBarcodeTypes.ANY,
                prefix = "123",
                barcodeSegment = BarcodeSegment(1, 4),
                kgSegment = BarcodeSegment(1, 4),
                gmSegment = BarcodeSegment(1, 4),
                snSegment = BarcodeSegment(1, 4),
                qtySegment = BarcodeSegment(1, 4),
                priceRubSegment = BarcodeSegment(1, 4),
                priceKopSegment = BarcodeSegment(1, 4),
                delimiter = Delimiter.SEMICOLON,
                snList = arrayListOf(),
            ),
            BarcodeTemplate(
                id = 1L,
                templateType = BarcodeTemplateType.ART_OLD,
                totalLength = 5,
                allowedBarcodeTypes = AllowedBarcodeTypes.ANY,
                prefix = "123",
                barcodeSegment = BarcodeSegment(1, 4),
                kgSegment = BarcodeSegment(1, 4),
                gmSegment = BarcodeSegment(1, 4),
                snSegment = BarcodeSegment(1, 4),
                qtySegment = BarcodeSegment(1, 4),
                priceRubSegment = BarcodeSegment(1, 4),
                priceKopSegment = BarcodeSegment(1, 4),
                delimiter = Delimiter.SEMICOLON,
                snList = arrayListOf(),
            ),
            BarcodeTemplate(
                id = 1L,
                templateType = BarcodeTemplateType.CLIENT,
                totalLength = 5,
                allowedBarcodeTypes = AllowedBarcodeTypes.ANY,
                prefix = "123",
                barcodeSegment = BarcodeSegment(1, 4),
                kgSegment = BarcodeSegment(1, 4),
                gmSegment = BarcodeSegment(1, 4),
                snSegment = BarcodeSegment(1, 4),
                qtySegment = BarcodeSegment(1, 4),
                priceRubSegment = BarcodeSegment(1, 4),
                priceKopSegment = BarcodeSegment(1, 4),
                delimiter = Delimiter.SEMICOLON,
                snList = arrayListOf(),
            )
        )

        // Returns Unit immediately, so the screen's event collector has no effect in the preview.
        override suspend fun handleEvent(
            event: SettingsBarcodeTemplatesViewModel.Event,
            notificationBus: NotificationBus,
        ) = Unit
    }

/**
 * Every model operation is overridden to return Unit, so clicks, swipes and commits in the preview
 * trigger no loading, deletion or saving.
 */
internal fun getPreviewViewModel() = object : SettingsBarcodeTemplatesViewModel() {
    override fun loadBarcodeTemplates() = Unit

    override fun unloadBarcodeTemplates() = Unit

    override fun deleteAllBarcodeTemplates() = Unit

    override fun deleteBarcodeTemplate(barcodeTemplate: BarcodeTemplate) = Unit

    override fun save(item: SettingsItem.Detail.BooleanItem, value: Boolean) = Unit

    override fun save(item: SettingsItem.Detail.StringItem, value: String?) = Unit

    override fun save(item: SettingsItem.Detail.IntItem, value: Int?) = Unit

    override fun save(item: SettingsItem.Detail.FloatItem, value: Float?) = Unit

    override fun <T> saveFromList(item: SettingsItem.Detail.ListItem<T>, value: T, selectedPosition: Int?) = Unit
}
