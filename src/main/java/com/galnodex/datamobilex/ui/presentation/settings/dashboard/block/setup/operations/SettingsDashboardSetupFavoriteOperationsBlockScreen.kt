/*
 * A Compose screen lets the user reorder the favorite-operations dashboard block and switch each
 * operation's visibility. The view model's event flow is handed to a screen state object, and the
 * state reports notification events back, of which only failures reach the notification bus. On
 * entry the screen sets up the toolbar and calls the model's initialize. The content renders the
 * state's element list in a drag-and-drop LazyColumn: onMove rearranges that list in place, while
 * onSettle sends the from/to indices to the model and onSettleEffects triggers a vibration. The
 * preview runs the same screen with stub model and state objects.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.operations

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.OperationsMenu
import com.galnodex.datamobilex.common.obj.dashboard.FavoriteOperationsBlockElement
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Экран настройки блока "Избранные операции".
 * Позволяет переупорядочивать и скрывать/показывать операции.
 *
 * @param model ViewModel экрана.
 * @param state Состояние экрана.
 */
@Composable
fun SettingsDashboardSetupFavoriteOperationsBlockScreen(
    model: SettingsDashboardSetupFavoriteOperationsBlockViewModel = koinViewModel(),
    state: SettingsDashboardSetupFavoriteOperationsBlockScreenState = rememberSettingsDashboardSetupFavoriteOperationsBlockScreenState()
) {
    val resourcesProvider = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val notificationBus = LocalNotificationBus.current
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Keyed on Unit, this collector starts once when the screen enters composition and is
    // cancelled when it leaves. Each event goes to state.handleEvent, which may call back with
    // notification events that are routed to the bus.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            state.handleEvent(event) { notificationEvent ->
                handleNotificationEvent(notificationEvent, notificationBus)
            }
        }
    }

    // Runs once, so a later change of resourcesProvider does not refresh the title. The same
    // lazyListState is later handed to the LazyColumn, so the toolbar tracks that list's
    // scrolling.
    LaunchedEffect(Unit) {
        setupToolbar(toolbarState, lazyListState, resourcesProvider)
    }

    // Kept in its own effect because the collector above suspends for as long as the screen lives,
    // so initialize could not follow it in the same block.
    LaunchedEffect(Unit) { model.initialize() }

    // remember(model) gives the lambda a stable identity across recompositions, and a new one is
    // built only if the model instance changes. Each list item receives this callback.
    val onElementVisibilityChanged = remember(model) {
        { element: FavoriteOperationsBlockElement, isVisible: Boolean ->
            model.changeItemVisibility(element, isVisible)
        }
    }

    SetupFavoriteOperationsBlockContent(
        state = state,
        onElementVisibilityChanged = onElementVisibilityChanged,
        model = model,
        lazyListState = lazyListState,
        coroutineScope = coroutineScope
    )
}

/**
 * Основное содержимое экрана настройки блока.
 * Отображает список операций с возможностью drag-n-drop и переключения видимости.
 *
 * @param state Состояние экрана.
 * @param onElementVisibilityChanged Колбэк при изменении видимости элемента.
 * @param model ViewModel экрана (используется для изменения позиции).
 * @param lazyListState Состояние прокрутки списка.
 * @param coroutineScope Скоуп корутин.
 */
@Composable
private fun SetupFavoriteOperationsBlockContent(
    state: SettingsDashboardSetupFavoriteOperationsBlockScreenState,
    onElementVisibilityChanged: (FavoriteOperationsBlockElement, Boolean) -> Unit,
    model: SettingsDashboardSetupFavoriteOperationsBlockViewModel,
    lazyListState: LazyListState,
    coroutineScope: CoroutineScope
) {
    // Nothing is drawn while the state has no element list.
    state.widgetElements?.let { elements ->
        val resourcesProvider = LocalResources.current
        val hardwareManager = LocalHardwareManager.current

        // The lambda reads state.widgetElements when it is called instead of capturing elements,
        // so it always moves items in the list the state holds at that moment. The safe call turns
        // it into a no-op if that list has become null.
        val onMove: (Int, Int) -> Unit = remember(state) {
            { from: Int, to: Int -> state.widgetElements?.move(from, to) }
        }

        // The model hears only the final from/to pair through onSettle, while onMove handles the
        // in-place reordering.
        val onItemPositionChanged = remember(model) {
            { from: Int, to: Int -> model.changeItemPosition(from, to) }
        }

        // The drag-drop state wraps the screen's lazyListState, so scrolling, dragging and the
        // toolbar all share one list state.
        val dragDropListState = rememberDragDropListState(
            lazyListState = lazyListState,
            onMove = onMove,
            onSettle = onItemPositionChanged,
            onSettleEffects = {
                coroutineScope.launch {
                    // hardwareManager.vibrate is suspending, so it runs in the screen's
                    // composition scope, which cancels it if the screen leaves composition.
                    hardwareManager.vibrate(100)
                }
            }
        )

        // dragDropList attaches the drag gesture handling to the whole column, and padding is
        // applied before it.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(AppPadding.content)
                .dragDropList(dragDropListState),
            state = dragDropListState.lazyListState
        ) {
            // The index goes to each item so the item can be matched with the drag state's
            // positions. No keys are given, so rows are identified by their position in elements.
            itemsIndexed(elements) { index, element ->
                SettingsDashboardSetupFavoriteOperationsBlockItem(
                    index = index,
                    element = element,
                    dragDropListState = dragDropListState,
                    resourcesProvider = resourcesProvider,
                    onElementVisibilityChanged = onElementVisibilityChanged
                )
            }
        }
    }
}

/**
 * Настройка тулбара для экрана настройки блока.
 */
private fun setupToolbar(
    toolbarState: AppToolbarState,
    scrollState: ScrollableState,
    resourcesProvider: ResourcesProvider
) {
    // The title comes from the category enum, resolved through the resources provider. Search is
    // turned off for this screen.
    toolbarState.title = DashboardBlockCategory.FAVORITE_OPERATIONS.stringValue(resourcesProvider)
    toolbarState.scrollState = scrollState
    toolbarState.setupSearch(false)
}

/**
 * Обработка событий уведомлений: ошибки показываются через шину уведомлений.
 */
internal suspend fun handleNotificationEvent(
    notificationEvent: SettingsDashboardSetupFavoriteOperationsBlockScreenState.NotificationEvent,
    notificationBus: NotificationBus,
) {
    // Fail and LoadBlock.Fail both go to showError with their failure, while LoadBlock.Finished
    // and LoadBlock.InProcess produce no visible reaction.
    when (notificationEvent) {
        is SettingsDashboardSetupFavoriteOperationsBlockScreenState.NotificationEvent.Fail -> {
            notificationBus.showError(notificationEvent.failure)
        }

        is SettingsDashboardSetupFavoriteOperationsBlockScreenState.NotificationEvent.LoadBlock.Fail -> {
            notificationBus.showError(notificationEvent.failure)
        }

        is SettingsDashboardSetupFavoriteOperationsBlockScreenState.NotificationEvent.LoadBlock.Finished -> {
            // Do nothing.
        }

        is SettingsDashboardSetupFavoriteOperationsBlockScreenState.NotificationEvent.LoadBlock.InProcess -> {
            // Do nothing.
        }
    }
}

/**
 * Runs the real screen inside the preview theme, with stubs passed in so koinViewModel and the
 * default state factory are not used.
 */
@Composable
@Preview
private fun SettingsDashboardSetupFavoriteOperationsBlockScreenPreview() {
    AppThemePreview {
        SettingsDashboardSetupFavoriteOperationsBlockScreen(
            model = getPreviewViewModel(),
            state = getPreviewScreenState()
        )
    }
}

/**
 * Each overridden call does nothing, so initialize, visibility toggles and settled moves have no
 * effect in the preview.
 */
internal fun getPreviewViewModel(): SettingsDashboardSetupFavoriteOperationsBlockViewModel {
    return object : SettingsDashboardSetupFavoriteOperationsBlockViewModel() {
        override fun initialize() {}
        override fun changeItemVisibility(element: FavoriteOperationsBlockElement, isVisible: Boolean) {}
        override fun changeItemPosition(fromIndex: Int, toIndex: Int) {}
    }
}

/**
 * The preview state ignores every incoming event, so no notification events are ever produced.
 */
internal fun getPreviewScreenState(): SettingsDashboardSetupFavoriteOperationsBlockScreenState {
    return object : SettingsDashboardSetupFavoriteOperationsBlockScreenState() {
        override suspend fun handleEvent(
            event: SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event,
            notificationEvent: suspend (SettingsDashboardSetupFavoriteOperationsBlockScreenState.NotificationEvent) -> Unit
        ) {
            // Do nothing for preview
        }

        /**
         * The list is rebuilt on every read of the property, and each element takes its position
         * and visibility from the matching property of the params object.
         */
        override val widgetElements: SnapshotStateList<FavoriteOperationsBlockElement>
            get() = DashboardWidgetParams.FavoriteOperations(
                WidgetUsualElement(positionIndex = 0, isVisible = true),
                WidgetUsualElement(positionIndex = 1, isVisible = true),
                WidgetUsualElement(positionIndex = 2, isVisible = true),
                WidgetUsualElement(positionIndex = 3, isVisible = true),
                WidgetUsualElement(positionIndex = 4, isVisible = true)
            ).run {
                // run gives unqualified access to the params' checkKi, fastAccess, rfidSearch and
                // scanner properties. sortedBy then orders the elements by positionIndex; for
                // example, if scanner held 0 and checkKi held 3, SCANNER would come first and
                // CHECK_KI last.
                listOf(
                    FavoriteOperationsBlockElement(
                        type = OperationsMenu.CHECK_KI,
                        positionIndex = checkKi.positionIndex,
                        isVisible = checkKi.isVisible
                    ),
                    FavoriteOperationsBlockElement(
                        type = OperationsMenu.FAST_ACCESS,
                        positionIndex = fastAccess.positionIndex,
                        isVisible = fastAccess.isVisible
                    ),
                    FavoriteOperationsBlockElement(
                        type = OperationsMenu.RFID_SEARCH,
                        positionIndex = rfidSearch.positionIndex,
                        isVisible = rfidSearch.isVisible
                    ),
                    FavoriteOperationsBlockElement(
                        type = OperationsMenu.SCANNER,
                        positionIndex = scanner.positionIndex,
                        isVisible = scanner.isVisible
                    ),
                ).sortedBy { it.positionIndex }.toMutableStateList()
            }
    }
}
