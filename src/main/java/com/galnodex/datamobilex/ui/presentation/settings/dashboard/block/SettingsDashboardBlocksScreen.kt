/*
 * Renders the settings screen where the user switches the dashboard on or off, turns single blocks
 * on or off, reorders them by dragging and opens setup for some block categories.
 * SettingsDashboardBlocksScreen ties the view model, the screen state and composition locals
 * together: it collects view-model events into the state, configures the toolbar once, calls
 * initialize and passes callbacks down to DashboardSetupContent. Switch changes and settled drags
 * go back to the view model as calls. Drag moves rearrange state.blocks at once, so the list
 * follows the finger before the model hears of it. Failure events reach the user through the
 * notification bus, and the preview functions build a view model and a state whose overrides do
 * nothing.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.core.ext.dragDropList
import com.galnodex.datamobilex.core.ext.move
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.settings.SettingsDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalHardwareManager
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.caption
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.state.rememberDragDropListState
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.TitleTextWithHint
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.CategoryButton
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.SettingsDashboardBlocksScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.settings.general.content.SettingsContentResources
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The model comes from Koin by default, and the state starts from the dashboard settings'
 * useDashboard flag, so the switch shows the stored value before the view model has loaded
 * anything. The preview passes both explicitly.
 */
@Composable
fun SettingsDashboardBlocksScreen(
    model: SettingsDashboardBlocksViewModel = koinViewModel(),
    state: SettingsDashboardBlocksScreenState = rememberSettingsDashboardBlocksScreenState(
        LocalSettingsManager.current.dashboard().useDashboard
    ),
) {
    val resourcesProvider = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val notificationBus = LocalNotificationBus.current
    val navigator = LocalNavigator.current
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    /** Collect event from view model. */
    LaunchedEffect(
        key1 = Unit,
        block = {
            model.eventFlow.collect {
                // Every collected event goes to the state, which may call back with a notification
                // event. That notification event is routed to handleNotificationEvent, so error
                // display stays out of the state. The three LaunchedEffects are keyed on Unit, so
                // each runs once per entry into composition and is not restarted by recomposition.
                state.handleEvent(event = it) { event ->
                    handleNotificationEvent(
                        notificationEvent = event,
                        notificationBus = notificationBus,
                        resourcesProvider = resourcesProvider
                    )
                }
            }
        })

    /** Set title of screen. */
    LaunchedEffect(
        key1 = Unit,
        block = {
            toolbarState.title = resourcesProvider.getString(R.string.title_settings_dashboard_blocks)
            toolbarState.scrollState = listState
            /** Set search action. */
            toolbarState.setupSearch(false)

        })

    /** Load data. */
    LaunchedEffect(key1 = Unit) {
        // Loading happens after the event collector above is launched, so events emitted during
        // initialization are likely to find a collector already in place.
        model.initialize()
    }

    // This composable only wires things: every user action becomes a view-model call, except setup
    // clicks, which are handled by navigation here.
    DashboardSetupContent(
        state = state,
        scope = coroutineScope,
        onEnabledDashboardChanged = { model.changeEnabledDashboard(it) },
        onEnabledBlockChanged = { state, it -> model.changeBlockActivity(state, it) },
        onSetupBlockClicked = { navigateToSetupBlock(navigator, it) },
        onChangeBlockPosition = { fromIndex, toIndex ->
            model.changeItemPosition(fromIndex = fromIndex, toIndex = toIndex)
        }
    )
}

/**
 * Only three categories lead anywhere. DOCS opens the block setup route with the element's id,
 * FAVORITE_OPERATIONS and QUICK_ACTIONS open their own routes without arguments, and any other
 * category does nothing on click.
 */
private fun navigateToSetupBlock(navigator: Navigator, block: SetupBlockElement) {
    when (block.category) {
        DashboardBlockCategory.DOCS -> navigator.navigate(
            navigationData = SettingsDestinations.Settings.Dashboard.Setup.Block.data(
                blockId = block.id
            )
        )

        DashboardBlockCategory.FAVORITE_OPERATIONS -> {
            navigator.navigate(
                navigationData = SettingsDestinations.Settings.Dashboard.Setup.FavoriteOperations.data()
            )
        }

        DashboardBlockCategory.QUICK_ACTIONS -> {
            navigator.navigate(
                navigationData = SettingsDestinations.Settings.Dashboard.Setup.QuickActions.data()
            )
        }

        else -> {}
    }
}

//region Content
/** Main content of the dashboard blocks setup screen. */
@Composable
private fun DashboardSetupContent(
    state: SettingsDashboardBlocksScreenState,
    scope: CoroutineScope,
    onEnabledDashboardChanged: (Boolean) -> Unit,
    onEnabledBlockChanged: (Boolean, DashboardBlock) -> Unit,
    onSetupBlockClicked: (SetupBlockElement) -> Unit,
    onChangeBlockPosition: (Int, Int) -> Unit,
) {
    // The list keeps its own lazyListState, which is wrapped by the drag-drop state and passed to
    // the LazyColumn below. It is a separate object from the listState handed to the toolbar in
    // the screen.
    val resourcesProvider = LocalResources.current
    val hardwareManager = LocalHardwareManager.current
    val lazyListState = rememberLazyListState()
    // The first list item is the usage switch, so list indexes are shifted by one against the blocks.
    // The state is remembered anew when the block count changes, so the setup card index stays right.
    val dragDropListState = key(state.blocks.size) { rememberDragDropListState(
        lazyListState = lazyListState,
        onMove = { fromIndex, toIndex -> state.blocks.move(fromIndex - 1, toIndex - 1) },
        onSettle = { fromIndex, toIndex ->
            onChangeBlockPosition(fromIndex - 1, toIndex - 1)
        },
        onSettleEffects = {
            /** Play sound. */
            scope.launch {
                // The vibration runs in a launched coroutine, so the settle effect returns at once
                // instead of waiting for the hardware call. The 100 is passed through as given.
                hardwareManager.vibrate(100)
            }
        },
        unDraggedIndexes = listOf(0, state.blocks.size + 1)
    ) }

    // dragDropList attaches the drag gestures to the whole column, and the column scrolls through
    // the same lazyListState the drag state was built on. Drag offsets and visible items therefore
    // refer to one state.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppPadding.content)
            .dragDropList(state = dragDropListState),
        state = dragDropListState.lazyListState,
        contentPadding = PaddingValues(
            horizontal = 0.dp,
            vertical = 2.dp
        )
    ) {

        /** Dashboard usage switch. */
        item {
            // The switch item is always list index 0, whether or not the dashboard is in use,
            // which is why 0 is among the undragged indexes.
            SetupUseSwitcherItem(
                screenState = state,
                coroutineScope = scope,
                onEnabledDashboardChanged = onEnabledDashboardChanged,
                resourcesProvider = resourcesProvider
            ).invoke(this)
        }

        /** Dashboard blocks. */
        if (state.isUseDashboard) {

            // index here is the block's own 0-based position. Its list position is index + 1,
            // because the switch item comes first. For example, the third block is list item 3,
            // and a drag of it down by one becomes move(2, 3) on state.blocks.
            itemsIndexed(
                items = state.blocks) { index, block ->
                DashboardBlockItem(
                    index = index,
                    item = block,
                    dragDropListState = dragDropListState,
                    resourcesProvider = resourcesProvider,
                    scope = scope,
                    onEnabledBlockChanged = onEnabledBlockChanged
                )
            }

            /** Category buttons card. */
            item {
                // With N blocks this card sits at list index N + 1. That matches the second
                // undragged index, so blocks cannot be dropped onto or past it. It is only emitted
                // while the dashboard is in use.
                SetupButtonsItem(
                    resourcesProvider = resourcesProvider,
                    screenState = state,
                    onSetupBlockClicked = onSetupBlockClicked
                ).invoke(this)
            }
        }
    }
}
//endregion

//region Switch sections
@Composable
internal fun DashboardSetupUseSwitcher(
    state: SettingsDashboardBlocksScreenState,
    scope: CoroutineScope,
    onEnabledChanged: (Boolean) -> Unit,
) {

    // The bottom sheet state is read here, at composition time, and passed down, because the hint
    // click runs later in a coroutine where composition locals cannot be read.
    val bottomSheetState = LocalBottomSheetState.current
    val resourcesProvider = LocalResources.current

    AppCard {
        AppCardBox {
            DashboardUseSwitchContent(
                resourcesProvider = resourcesProvider,
                state = state,
                onEnabledChanged = onEnabledChanged,
                bottomSheetState = bottomSheetState,
                scope = scope
            )
        }
    }
}
//endregion

/** Dashboard usage switch with its hint. */
@Composable
internal fun DashboardUseSwitchContent(
    resourcesProvider: ResourcesProvider,
    state: SettingsDashboardBlocksScreenState,
    onEnabledChanged: (Boolean) -> Unit,
    bottomSheetState: AppBottomSheetState,
    scope: CoroutineScope,
) {
    // The title is resolved once and used both as the row label and as the hint sheet's title, so
    // the two always match.
    val title = resourcesProvider.getString(R.string.title_settings_dashboard_use)
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        TitleTextWithHint(
            text = title,
            modifier = Modifier.weight(1f),
            onIconClick = {
                scope.launch {
                    // The value returned by ShowHintSheet is invoked with this coroutine's scope.
                    // The launch is needed because onIconClick is a plain callback and cannot
                    // suspend.
                    ShowHintSheet(
                        bottomSheetState,
                        title,
                        resourcesProvider.getString(R.string.hint_settings_dashboard_use)
                    )(this)
                }
            }
        )
        // The switch is controlled: it shows state.isUseDashboard and only reports the new value.
        // It flips on screen only once that state changes.
        AppSwitch(
            checked = state.isUseDashboard,
            onCheckedChange = onEnabledChanged
        )
    }
}
//endregion

//region Setup buttons
/** Buttons for setting up dashboard blocks. */
@Composable
internal fun DashboardSetupContentSetupButtons(
    modifier: Modifier = Modifier,
    state: SettingsDashboardBlocksScreenState,
    onSetupBlockClicked: (SetupBlockElement) -> Unit,
) {
    // The card is for the setup categories, which are separate from the draggable blocks above.
    val resourcesProvider = LocalResources.current

    AppCard(modifier = modifier) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // One button is built for each element of setupBlocks, in list order. Title, subtitle
            // and icon all come from the element's category, and every button shares the dashboard
            // colors. A click hands the whole element, not just its category, to
            // onSetupBlockClicked.
            state.setupBlocks.forEach { setupBlockElement ->
                CategoryButton(
                    modifier = Modifier.fillMaxWidth(),
                    title = setupBlockElement.category.stringValue(resourcesProvider),
                    subtitle = setupBlockElement.category.subtitleValue(resourcesProvider),
                    icon = setupBlockElement.category.icon(),
                    tintColor = SettingsContentResources.Colors.Category.DASHBOARD_PRIMARY,
                    buttonBackgroundColor = SettingsContentResources.Colors.Category.DASHBOARD_SECONDARY,
                    isShowChevron = true,
                    onClick = {
                        onSetupBlockClicked(setupBlockElement)
                    }
                )
            }
        }
    }
}
//endregion

//region Main content components
@Composable
internal fun DashboardAppSwitch(
    modifier: Modifier = Modifier,
    title: String,
    checked: Boolean,
    isDragged: Boolean,
    isCaption: Boolean = false,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
    hint: String?,
    scope: CoroutineScope,
) {
    val bottomSheetState = LocalBottomSheetState.current
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // The reorder handle turns to the primary color while its row is dragged and to the
        // caption color otherwise. Its contentDescription is null, so accessibility services skip
        // it.
        Icon(
            painter = painterResource(id = R.drawable.icon_reorder_element),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = if (isDragged) MaterialTheme.colors.primary
            else MaterialTheme.colors.caption
        )
        Spacer(modifier = Modifier.width(8.dp))
        // A null or empty hint both hide the hint marker and leave onClick null. Only a non-empty
        // hint makes the row open a sheet with the switch title and that hint.
        AppSwitch(
            modifier = Modifier.fillMaxWidth(),
            title = title,
            checked = checked,
            isCaption = isCaption,
            onCheckedChange = onCheckedChange,
            enabled = enabled,
            showHint = !hint.isNullOrEmpty(),
            onClick = if (hint.isNullOrEmpty()) null else ({
                scope.launch {
                    // As with the usage switch, the sheet is opened in a launched coroutine from a
                    // non-suspending click callback, using the bottom sheet state read during
                    // composition.
                    ShowHintSheet(bottomSheetState, title, hint)(this)
                }
            })
        )
    }
}
//endregion

//region Handlers
/**
 * Handle notification events from the view model.
 *
 * @param notificationEvent Event from the view model.
 * @param notificationBus Notification bus.
 * @param resourcesProvider Resources provider.
 */
internal suspend fun handleNotificationEvent(
    notificationEvent: NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
): Unit = when (notificationEvent) {
    is NotificationEvent.LoadBlocks.Fail -> notificationBus.showError(notificationEvent.failure)

    is NotificationEvent.AddBlock.Fail -> notificationBus.showError(notificationEvent.failure)

    is NotificationEvent.DeleteBlock.Fail -> notificationBus.showError(notificationEvent.failure)

    else -> {}
}
//endregion

//region Previews
@Preview
@Composable
private fun SettingsDashboardBlocksScreenPreview() {
    AppThemePreview {
        SettingsDashboardBlocksScreen(
            model = getPreviewViewModel(),
            state = getPreviewScreenState(),
        )
    }
}

/**
 * Every override is empty, so the preview neither loads blocks nor writes settings, and the drag
 * and switch callbacks have no effect.
 */
internal fun getPreviewViewModel(): SettingsDashboardBlocksViewModel =
    object : SettingsDashboardBlocksViewModel() {
        override fun initialize() {
        }

        override fun changeEnabledDashboard(isEnabled: Boolean) {
        }

        override fun changeBlockActivity(isVisible: Boolean, block: DashboardBlock) {
        }

        override fun changeItemPosition(fromIndex: Int, toIndex: Int) {
        }
    }

/**
 * This object skips every event, so a preview shows only the fixed values below.
 */
internal fun getPreviewScreenState(): SettingsDashboardBlocksScreenState =
    object : SettingsDashboardBlocksScreenState() {
        override suspend fun handleEvent(
            event: SettingsDashboardBlocksViewModel.Event,
            notificationEvent: (suspend (NotificationEvent) -> Unit)
        ) {
        }

        // Set to true so the preview renders the block rows and the setup card, not just the usage
        // switch.
        override val isUseDashboard: Boolean = true
        // The getter makes a new list from every DashboardBlockCategory value on each read, using
        // the ordinal index as both id and position. For example, the third category gets id 2 and
        // positionIndex 2, and every block starts active.
        override val blocks: SnapshotStateList<DashboardBlock>
            get() = DashboardBlockCategory.values().mapIndexed { index, dashboardBlockCategory ->
                DashboardBlock(
                    id = index.toLong(),
                    positionIndex = index,
                    category = dashboardBlockCategory,
                    isActive = true
                )
            }.toMutableStateList()

        // Like blocks, this list is rebuilt on every read with one element per category and the
        // index as id. The setup card therefore shows a button for each category, even ones
        // navigateToSetupBlock ignores.
        override val setupBlocks: SnapshotStateList<SetupBlockElement>
            get() = DashboardBlockCategory.values().mapIndexed { index, category ->
                SetupBlockElement(
                    id = index.toLong(),
                    category = category
                )
            }.toMutableStateList()

    }
//endregion
