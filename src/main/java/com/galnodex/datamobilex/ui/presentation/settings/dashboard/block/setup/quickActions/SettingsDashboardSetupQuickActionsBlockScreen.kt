package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.quickActions

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.DashboardQuickActionsType
import com.galnodex.datamobilex.common.obj.dashboard.QuickActionsBlockElement
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.obj.dashboard.params.WidgetUsualElement
import com.galnodex.datamobilex.core.ext.dragDropList
import com.galnodex.datamobilex.core.ext.move
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalHardwareManager
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.state.rememberDragDropListState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.quickActions.SettingsDashboardSetupQuickActionsBlockScreenState.NotificationEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun SettingsDashboardSetupQuickActionsBlockScreen(
    model: SettingsDashboardSetupQuickActionsBlockViewModel = koinViewModel(),
    state: SettingsDashboardSetupQuickActionsBlockScreenState = rememberSettingsDashboardSetupQuickActionsBlockScreenState(),
) {
    // dependencies
    val resourcesProvider = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val notificationBus = LocalNotificationBus.current
    // One list state is shared by the toolbar (as its scroll state) and the drag-drop list, so
    // both follow the same scroll position.
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // events
    LaunchedEffect(Unit) {
        // Collection suspends for as long as the screen stays composed; keying the effect on Unit
        // keeps recomposition from restarting the collector and collecting events twice.
        model.eventFlow.collect { event ->
            state.handleEvent(event) { handleNotificationEvent(it, notificationBus) }
        }
    }

    // effects
    LaunchedEffect(Unit) { setupToolbar(toolbarState, lazyListState, resourcesProvider) }
    // Keyed on Unit, so initialize runs when the screen enters composition and not on every
    // recomposition.
    LaunchedEffect(Unit) { model.initialize() }

    SetupQuickActionsBlockContent(
        state = state,
        model = model,
        lazyListState = lazyListState,
        scope = coroutineScope,
        onElementVisibilityChanged = { element, isVisible ->
            model.changeItemVisibility(element, isVisible)
        })
}

@Composable
private fun SetupQuickActionsBlockContent(
    model: SettingsDashboardSetupQuickActionsBlockViewModel,
    state: SettingsDashboardSetupQuickActionsBlockScreenState,
    lazyListState: LazyListState,
    scope: CoroutineScope,
    onElementVisibilityChanged: (element: QuickActionsBlockElement, isVisible: Boolean) -> Unit
) {
    // Nothing is drawn while the element list is null.
    state.widgetElements?.let { elements ->
        val resourcesProvider = LocalResources.current
        val hardwareManager = LocalHardwareManager.current
        // The list is read from the state again at call time rather than using the captured
        // elements. Because it is a SnapshotStateList, moving an entry in place recomposes the
        // rows in the new order during the drag.
        val onMove: (Int, Int) -> Unit = { from, to -> state.widgetElements?.move(from, to) }
        // The drag state joins three steps: onMove reorders the UI list during the drag, onSettle
        // reports the from and to indexes to the view model, and onSettleEffects starts a 100 ms
        // vibration in the screen's coroutine scope.
        val dragDropListState =
            rememberDragDropListState(
                lazyListState = lazyListState,
                onMove = onMove,
                onSettle = { from, to ->
                    model.changeItemPosition(from, to)
                },
                onSettleEffects = {
                    scope.launch { hardwareManager.vibrate(100) }
                })


        // The column uses the drag state's list state and the dragDropList modifier, so the
        // gesture handling and the scrolling act on the same list.
        LazyColumn(
            state = dragDropListState.lazyListState,
            modifier = Modifier
                .fillMaxSize()
                .padding(AppPadding.content)
                .dragDropList(dragDropListState)
        ) {
            // Each row receives the whole list and its own index together with the drag state, and
            // visibility changes go through the callback from the caller.
            itemsIndexed(elements) { index, element ->
                SetupQuickActionsBlockItem(
                    elements = elements,
                    index = index,
                    dragDropListState = dragDropListState,
                    resourcesProvider = resourcesProvider,
                    onElementVisibilityChanged = onElementVisibilityChanged
                )
            }
        }
    }
}

/**
 * Called once from a launched effect, so these toolbar values are set when the screen enters
 * composition.
 */
private fun setupToolbar(
    toolbarState: AppToolbarState,
    scrollState: ScrollableState,
    resourcesProvider: ResourcesProvider
) {
    // The title comes from the quick-actions block category, resolved to a string through the
    // resources provider.
    toolbarState.title = DashboardBlockCategory.QUICK_ACTIONS.stringValue(resourcesProvider)
    toolbarState.scrollState = scrollState
    // Search is switched off in the toolbar for this screen.
    toolbarState.setupSearch(false)
}

/**
 * Handles notification events for block loading operations and other events.
 */
internal suspend fun handleNotificationEvent(
    notificationEvent: NotificationEvent,
    notificationBus: NotificationBus
) = when (notificationEvent) {
    is NotificationEvent.Fail -> notificationBus.showError(notificationEvent.failure)
    is NotificationEvent.LoadBlock.Fail -> notificationBus.showError(notificationEvent.failure)

    // nothing to show for progress and completion
    is NotificationEvent.LoadBlock.InProcess -> Unit

    is NotificationEvent.LoadBlock.Finished -> Unit
}

@Preview
@Composable
private fun SettingsDashboardSetupQuickActionsBlockScreenPreview() {
    AppThemePreview {
        // Passing a stub model and state keeps the preview from resolving a view model through
        // Koin.
        SettingsDashboardSetupQuickActionsBlockScreen(
            model = getPreviewViewModel(), state = getPreviewScreenState()
        )
    }
}

/**
 * All three overridden members do nothing, so the preview triggers no loading or persistence.
 */
internal fun getPreviewViewModel(): SettingsDashboardSetupQuickActionsBlockViewModel =
    object : SettingsDashboardSetupQuickActionsBlockViewModel() {
        override fun initialize() {}
        override fun changeItemPosition(fromIndex: Int, toIndex: Int) {}
        override fun changeItemVisibility(element: QuickActionsBlockElement, isVisible: Boolean) {}
    }

/**
 * This stub state ignores every event, so no notification is ever shown in the preview.
 */
internal fun getPreviewScreenState(): SettingsDashboardSetupQuickActionsBlockScreenState =
    object : SettingsDashboardSetupQuickActionsBlockScreenState() {
        override suspend fun handleEvent(
            event: SettingsDashboardSetupQuickActionsBlockViewModel.Event,
            notificationEvent: suspend (NotificationEvent) -> Unit
        ) {
        }

        // The getter builds a new single-element list each time the property is read.
        override val widgetElements: SnapshotStateList<QuickActionsBlockElement>
            get() {
                // The position and visibility come from a load-data widget element created with
                // the arguments 0 and true.
                val loadData =
                    DashboardWidgetParams.QuickActions(loadData = WidgetUsualElement(0, true)).loadData
                // With only one element, sorting by positionIndex leaves the order unchanged; the
                // result is turned into a snapshot list to match the declared type.
                return listOf(
                    QuickActionsBlockElement(
                        type = DashboardQuickActionsType.LOAD_DATA,
                        positionIndex = loadData.positionIndex,
                        isVisible = loadData.isVisible
                    )
                ).sortedBy { it.positionIndex }.toMutableStateList()
            }
    }
