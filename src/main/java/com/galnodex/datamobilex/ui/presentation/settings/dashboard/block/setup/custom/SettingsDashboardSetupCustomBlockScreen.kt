/*
 * Compose screen for editing the widgets of one custom dashboard block. It lists the widgets,
 * reorders them by drag, deletes them by swipe, and adds new ones through a bottom sheet opened
 * from a toolbar button. The view model is built by Koin with the blockId. Its eventFlow is passed
 * into screenState.handleEvent, which hands notification events back to handleNotificationEvent
 * for progress and error display. During a drag, items move inside screenState.widgets; only when
 * the drag settles are the from and to indexes sent to the view model. The preview helpers at the
 * end swap in a view model and a state whose overridden members do nothing or return fixed data.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.DismissDirection
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.LastDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.NewDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.PinnedDocsWidget
import com.galnodex.datamobilex.core.ext.dragDropList
import com.galnodex.datamobilex.core.ext.move
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalHardwareManager
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.cardEnd
import com.galnodex.datamobilex.theme.cardStart
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.swipeCardItemDeleteBackground
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.state.DragDropListState
import com.galnodex.datamobilex.ui.base.state.rememberDragDropListState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.HardwareManager
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The default screen state starts with isCanAddWidget false, so the toolbar add button stays
 * hidden until the state reports true.
 */
@Composable
fun SettingsDashboardSetupCustomBlockScreen(
    blockId: Long,
    viewModel: SettingsDashboardSetupCustomBlockViewModel = koinViewModel { parametersOf(blockId) },
    screenState: SettingsDashboardSetupCustomBlockScreenState = rememberSettingsDashboardSetupCustomBlockScreenState(
        isCanAddWidget = false
    )
) {
    val resourcesProvider: ResourcesProvider = LocalResources.current
    val toolbarState: AppToolbarState = LocalToolbarState.current
    val bottomSheet: AppBottomSheetState = LocalBottomSheetState.current
    val notificationBus: NotificationBus = LocalNotificationBus.current
    // This one list state is shared by the toolbar (as its scrollState) and by the drag-and-drop
    // state, so both follow the same list.
    val lazyListState: LazyListState = rememberLazyListState()
    val scope: CoroutineScope = rememberCoroutineScope()

    // Keyed on Unit, so the collector starts once and is not restarted on recomposition; it is
    // cancelled when the screen leaves composition. Notification events reach the notification bus
    // only through the callback passed to handleEvent.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { event ->
            screenState.handleEvent(event) { notificationEvent ->
                handleNotificationEvent(
                    notificationEvent,
                    notificationBus,
                    resourcesProvider
                )
            }
        }
    }

    // Reruns whenever blockCategory changes; while the category is null the toolbar title is an
    // empty string. The same block also binds the toolbar to this list's scroll state and turns
    // search off.
    LaunchedEffect(screenState.blockCategory) {
        toolbarState.apply {
            title = screenState.blockCategory?.stringValue(resourcesProvider).orEmpty()
            scrollState = lazyListState
            setupSearch(hasSearch = false)
        }
    }

    // Keyed on isCanAddWidget, so the toolbar's extra content is rebuilt with the new flag each
    // time it flips. The click reads screenState.allowedWidgets at the moment of the click, so the
    // sheet offers whatever types are allowed then.
    LaunchedEffect(screenState.isCanAddWidget) {
        toolbarState.withAdditional {
            ActionsContent(
                isCanAddWidget = screenState.isCanAddWidget,
                onAddWidgetClicked = {
                    scope.launch {
                        showSelectedWidgetBottomSheet(
                            coroutineScope = scope,
                            bottomSheetState = bottomSheet,
                            resourcesProvider = resourcesProvider,
                            allowedWidgets = screenState.allowedWidgets,
                            onSelect = { widgetType -> viewModel.addWidget(widgetType) }
                        )
                    }
                }
            )
        }
    }

    // Keyed on Unit, so its disposal runs once, when the screen leaves composition;
    // ToolbarAdditionalDisposable gets the shared toolbar state for that.
    DisposableEffect(Unit) {
        ToolbarAdditionalDisposable(toolbarState)
    }

    // Runs once, on first composition; the data then arrives through the event collector started
    // above.
    LaunchedEffect(Unit) {
        viewModel.loadData()
    }

    // Deletes and position changes go straight to the view model; adding goes through the toolbar
    // button and the bottom sheet instead.
    DashboardSetupBlockContent(
        screenState = screenState,
        lazyListState = lazyListState,
        coroutineScope = scope,
        onDeleteClicked = viewModel::deleteWidget,
        onChangeWidgetPosition = viewModel::changeWidgetPosition
    )
}

/**
 * Shows either a placeholder or the draggable list, depending on whether screenState.widgets is
 * empty.
 */
@Composable
private fun DashboardSetupBlockContent(
    screenState: SettingsDashboardSetupCustomBlockScreenState,
    lazyListState: LazyListState,
    coroutineScope: CoroutineScope,
    onDeleteClicked: (DashboardWidget) -> Unit,
    onChangeWidgetPosition: (fromIndex: Int, toIndex: Int) -> Unit
) {
    val hardwareManager: HardwareManager = LocalHardwareManager.current
    // onMove reorders the shown list on every step of a drag, so rows follow the finger without
    // calling the view model. onSettle then reports a single move. For example, dragging the first
    // row below the third calls changeWidgetPosition(0, 2) once. onSettleEffects triggers a
    // vibration of 100 as feedback.
    val dragDropListState: DragDropListState = rememberDragDropListState(
        lazyListState = lazyListState,
        onMove = { fromIndex: Int, toIndex: Int ->
            screenState.widgets.move(fromIndex, toIndex)
        },
        onSettle = { from, to -> onChangeWidgetPosition(from, to) },
        onSettleEffects = { coroutineScope.launch { hardwareManager.vibrate(100) } }
    )

    // With no widgets the LazyColumn is not composed at all, so the drag modifier is not attached
    // either.
    if (screenState.widgets.isEmpty()) {
        EmptyListContent()
    } else {
        // Uses the list state held by the drag state, which was built from lazyListState, so drag
        // tracking and the toolbar see the same scroll position.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .dragDropList(dragDropListState),
            state = dragDropListState.lazyListState,
            contentPadding = AppPadding.content
        ) {
            // No item key is given, so rows are identified by position. isDragged is true only for
            // the row whose index equals currentIndexOfDraggedItem; while row 1 is dragged, only
            // row 1 is highlighted.
            itemsIndexed(
                items = screenState.widgets
            ) { index: Int, item: DashboardWidget ->
                WidgetItem(
                    widget = item,
                    coroutineScope = coroutineScope,
                    isDragged = dragDropListState.currentIndexOfDraggedItem == index,
                    onDeleteClicked = onDeleteClicked
                )
            }
        }
    }
}

/**
 * Wraps one widget card in a swipe container; only an end-to-start swipe is allowed, and it
 * reveals a delete action.
 */
@Composable
private fun WidgetItem(
    widget: DashboardWidget,
    coroutineScope: CoroutineScope,
    isDragged: Boolean,
    onDeleteClicked: (DashboardWidget) -> Unit
) {
    val revealSwipeState = rememberRevealSwipeState(
        directions = setOf(DismissDirection.EndToStart),
    )

    RevealSwipe(
        modifier = Modifier.fillMaxWidth(),
        state = revealSwipeState,
        // Swipe action that deletes the widget
        hiddenItemsEnd = buildList {
            // The reset is launched in a coroutine, so onDeleteClicked runs at once and does not
            // wait for the swipe to close.
            add(
                RevealSwipeItem(
                    icon = R.drawable.icon_delete,
                    color = MaterialTheme.colors.swipeCardItemDeleteBackground,
                    iconTint = MaterialTheme.colors.error,
                    onClick = {
                        coroutineScope.launch { revealSwipeState.reset() }
                        onDeleteClicked(widget)
                    }
                )
            )
        }
    ) {
        WidgetCard(
            Modifier.fillMaxWidth(),
            isDragged,
            widget = widget
        )
    }
}

/**
 * The title comes from the widget type and is cut to two lines. The text turns the primary colour
 * while its row is being dragged and uses onSurface otherwise.
 */
@Composable
private fun WidgetCard(modifier: Modifier = Modifier, isDragged: Boolean, widget: DashboardWidget) {
    val resourcesProvider = LocalResources.current

    AppCard(modifier, null) {
        AppCardBox {
            Text(
                modifier = modifier,
                text = widget.type.stringValue(resourcesProvider),
                color = if (isDragged) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface,
                maxLines = 2,
                style = MaterialTheme.typography.subtitle1
            )
        }
    }
}

/**
 * Content placed in the toolbar's extra area; it only lays out ActionButtons, aligned to the end.
 */
@Composable
internal fun ActionsContent(isCanAddWidget: Boolean, onAddWidgetClicked: () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        ActionButtons(
            isCanAddWidget = isCanAddWidget,
            onAddWidgetClicked = onAddWidgetClicked
        )
    }
}

@Composable
private fun ActionButtons(isCanAddWidget: Boolean, onAddWidgetClicked: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppPadding.cardStart,
                end = AppPadding.cardEnd
            ),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        // The button animates in and out as the flag changes, while the surrounding padded row
        // stays in place.
        AnimatedVisibility(visible = isCanAddWidget) {
            val resourcesProvider = LocalResources.current

            AppButton(
                text = resourcesProvider.getString(R.string.action_dashboard_add_widget),
                leadingIconId = R.drawable.icon_add,
                style = outlinedButtonStyle(size = ButtonSize.SMALL),
                onClick = onAddWidgetClicked
            )
        }
    }
}

/**
 * Placeholder shown in place of the list when the block has no widgets.
 */
@Composable
private fun EmptyListContent() {
    val resourcesProvider: ResourcesProvider = LocalResources.current
    DataNotFoundPlaceholder(
        modifier = Modifier.fillMaxSize(),
        text = resourcesProvider.getString(R.string.state_no_widgets)
    )
}

// Shows progress and errors for the screen's notification events
internal suspend fun handleNotificationEvent(
    notificationEvent: SettingsDashboardSetupCustomBlockScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    // For adding and deleting, InProcess shows a titled progress, Finished hides it, and Fail
    // hides it and then shows the failure. For loading, only Fail is handled; it also calls
    // hideProgress. Any other event falls through to else and is ignored.
    when (notificationEvent) {
        is SettingsDashboardSetupCustomBlockScreenState.NotificationEvent.AddWidget.InProcess -> {
            notificationBus.showProgress(
                params = ProgressParams(
                    title = resourcesProvider.getString(R.string.dialog_settings_dashboard_progress_adding_widget_title)
                )
            )
        }

        is SettingsDashboardSetupCustomBlockScreenState.NotificationEvent.AddWidget.Finished -> {
            notificationBus.hideProgress()
        }

        is SettingsDashboardSetupCustomBlockScreenState.NotificationEvent.AddWidget.Fail -> {
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }

        is SettingsDashboardSetupCustomBlockScreenState.NotificationEvent.DeleteWidget.InProcess -> {
            notificationBus.showProgress(
                params = ProgressParams(
                    title = resourcesProvider.getString(R.string.dialog_settings_dashboard_progress_deleting_widget_title)
                )
            )
        }

        is SettingsDashboardSetupCustomBlockScreenState.NotificationEvent.DeleteWidget.Finished -> {
            notificationBus.hideProgress()
        }

        is SettingsDashboardSetupCustomBlockScreenState.NotificationEvent.DeleteWidget.Fail -> {
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }

        is SettingsDashboardSetupCustomBlockScreenState.NotificationEvent.LoadBlock.Fail -> {
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }

        else -> Unit
    }
}

/**
 * Opens a single-choice sheet that lists the allowed widget types by their display names. The data
 * state is set to SUCCESS at once because the values are already in memory; with an empty
 * allowedWidgets the list is simply empty. If Add is pressed with no row picked, the item is null,
 * so nothing is selected and the sheet stays open.
 */
suspend fun showSelectedWidgetBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    allowedWidgets: List<DashboardWidgetType>,
    onSelect: (DashboardWidgetType) -> Unit
) {
    val bottomSheetTitle: String = resourcesProvider.getString(R.string.title_dashboard_widget)

    val addButtonTitle: String = resourcesProvider.getString(R.string.action_add)

    bottomSheetState.show(
        content = AppBottomSheetState.Content.SelectFromFlowList<DashboardWidgetType?>(
            dataState = mutableStateOf(
                BottomSheetData(
                    state = BottomSheetDataState.SUCCESS
                )
            ),
            // the picked row is kept here for the Add button (nothing picked: -1, a null item)
            selectedValueState = mutableStateOf(-1),
            title = bottomSheetTitle,
            values = allowedWidgets,
            positive = addButtonTitle to { _, widgetType ->
                widgetType?.run {
                    // Launched in the given scope so that hiding the sheet, which is called from a
                    // coroutine here, can run from the button callback.
                    coroutineScope.launch {
                        // onSelect runs before the sheet hides. On the screen it is
                        // viewModel.addWidget, which is not a suspend call, so the hide follows as
                        // soon as it returns.
                        onSelect(widgetType)
                        bottomSheetState.hide()
                    }
                }
            },
            textItem = { _, item -> item?.stringValue(resourcesProvider).orEmpty() }
        )
    )
}

/**
 * Renders the full screen with the fake view model and state. blockId 0 is not used for lookup
 * here because a viewModel is passed in.
 */
@Preview
@Composable
private fun SettingsDashboardSetupBlockScreenPreview() = AppThemePreview {
    SettingsDashboardSetupCustomBlockScreen(
        blockId = 0L,
        viewModel = getPreviewViewModel(),
        screenState = getPreviewScreenState()
    )
}

/**
 * View model whose actions do nothing, so the preview neither loads nor changes any data.
 */
internal fun getPreviewViewModel() = object : SettingsDashboardSetupCustomBlockViewModel() {
    override fun addWidget(widgetType: DashboardWidgetType) {}

    override fun deleteWidget(widget: DashboardWidget) {}

    override fun changeWidgetPosition(fromIndex: Int, toIndex: Int) {}

    override fun loadData() {}
}

/**
 * Fixed state for the preview: events are ignored, the add button is shown, the category is DOCS,
 * and allowedWidgets is empty, so the add sheet would list nothing.
 */
internal fun getPreviewScreenState() =
    object : SettingsDashboardSetupCustomBlockScreenState() {
        override suspend fun handleEvent(
            event: SettingsDashboardSetupCustomBlockViewModel.Event,
            notificationEvent: suspend (SettingsDashboardSetupCustomBlockScreenState.NotificationEvent) -> Unit
        ) {}

        override val allowedWidgets: List<DashboardWidgetType> = emptyList()
        // Three document widgets, all with id 0 and positionIndex 0. They are turned into a
        // SnapshotStateList so that moves made while dragging in the preview cause recomposition.
        override val widgets: SnapshotStateList<DashboardWidget> = listOf(
            LastDocsWidget(
                id = 0L,
                positionIndex = 0,
                params = DashboardWidgetParams.Docs.LastDocs(2, 1)
            ),
            NewDocsWidget(
                id = 0L,
                positionIndex = 0,
                params = DashboardWidgetParams.Docs.NewDocs(2, 1)
            ),
            PinnedDocsWidget(
                id = 0L,
                positionIndex = 0,
                params = DashboardWidgetParams.Docs.PinnedDocs(2, 1)
            )
        ).toMutableStateList()
        override val isCanAddWidget: Boolean = true
        override val blockCategory: DashboardBlockCategory = DashboardBlockCategory.DOCS
    }
