/*
 * Builds the operations menu screen and connects it to its view model and app-wide UI services.
 * The public composable reads the navigator, resources, toolbar, screen, notification,
 * bottom-sheet and hint services from composition locals, then builds a screen state and a
 * component from them. Each view model event goes to the state's handleEvent, which may call back
 * with a notification event. That notification event is routed to the notification bus, the hint
 * manager or the license warning sheet. A private stateless overload draws the menu entries and
 * sends each tapped entry back to the view model.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OperationsMenu
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.core.manager.HintManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalHintManager
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.chipUsualGreyColor
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.CategoryButton
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.license.showLicenseWarning
import kotlinx.coroutines.CoroutineScope
import org.koin.androidx.compose.koinViewModel

@Composable
fun OperationsScreen(
    model: OperationsViewModel = koinViewModel(),
) {
    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val screenState = LocalScreenState.current
    val notificationBus = LocalNotificationBus.current
    val bottomSheetState = LocalBottomSheetState.current
    val coroutineScope = rememberCoroutineScope()
    val hintManager = LocalHintManager.current
    val listState = rememberLazyListState()
    // The state is remembered from the navigator and resources provider, so it survives
    // recomposition and holds the operations list, the hint map and main-hint visibility read
    // below.
    val state = rememberOperationsScreenState(
        navigator = navigator,
        resourcesProvider = resourcesProvider,
    )
    val component = rememberOperationsComponent()

    // Keyed on Unit, so it runs once each time the screen enters composition. It turns off
    // scanning and the floating scan button and points the toolbar at this screen's title and
    // list.
    LaunchedEffect(Unit) {
        screenState.canScan = false
        screenState.hasSoftFloatingScanButton = false
        setupToolbarState(toolbarState, resourcesProvider, listState)
    }

    // Keyed on isMainHintVisible, so the toolbar hint is set up again whenever that flag changes.
    // Its action shows the Operations.Main hint only if that key is in the hints map; otherwise
    // tapping does nothing.
    LaunchedEffect(state.isMainHintVisible) {
        toolbarState.setupHint(state.isMainHintVisible) {
            state.hints[AppHintType.Operations.Main]?.let { hintManager.showSingleHint(it) }
        }
    }

    // The collector lives as long as the composition. collect handles one event at a time, so a
    // slow suspending handleEvent, such as one waiting on a notification, holds back later events
    // until it returns.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            state.handleEvent(event) { notificationEvent ->
                handleNotificationEvent(
                    notificationEvent = notificationEvent,
                    notificationBus = notificationBus,
                    coroutineScope = coroutineScope,
                    resourcesProvider = resourcesProvider,
                    bottomSheetState = bottomSheetState,
                    screenComponent = component,
                    hintManager = hintManager,
                )
            }
        }
    }

    // Effects launch in the order they are declared, so the event collector above is launched
    // before initialize is called.
    LaunchedEffect(Unit) {
        model.initialize()
    }

    // Hands rendering to the stateless overload, which keeps the view model out of the previews.
    OperationsScreen(
        screenState = state,
        lazyListState = listState,
        onClick = { operationDataItem -> model.handleOperationAction(operationDataItem) },
    )
}

/**
 * Stateless renderer that depends only on the given state, list state and click callback, so
 * previews can drive it with a fake state.
 */
@Composable
private fun OperationsScreen(
    screenState: OperationsScreenState,
    lazyListState: LazyListState,
    onClick: (OperationsMenu) -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = lazyListState,
            contentPadding = AppPadding.content,
            verticalArrangement = Arrangement.Top
        ) {
            // A single lazy item holds every entry, so all entries are composed together rather
            // than one by one. A separator follows every entry but the last: with 3 entries
            // lastIndex is 2, so indexes 0 and 1 get one and index 2 does not. An empty list draws
            // nothing.
            items(1) {
                screenState.operations.forEachIndexed { index, operationDataItem ->
                    OperationsItem(
                        modifier = Modifier,
                        operationDataItem = operationDataItem,
                        withSeparator = index < screenState.operations.lastIndex,
                        onClick = { onClick(operationDataItem) },
                    )
                }
            }
        }
    }
}

/**
 * Turns one menu value into a CategoryButton, taking its title and subtitle from the resources
 * provider and its icon from the enum value.
 */
@Composable
private fun OperationsItem(
    modifier: Modifier,
    operationDataItem: OperationsMenu,
    withSeparator: Boolean,
    onClick: () -> Unit,
) {
    val resourcesProvider = LocalResources.current
    CategoryButton(
        modifier = modifier,
        title = operationDataItem.titleValue(resourcesProvider),
        subtitle = operationDataItem.subtitleValue(resourcesProvider),
        icon = operationDataItem.icon,
        buttonBackgroundColor = MaterialTheme.colors.chipUsualGreyColor,
        withSeparator = withSeparator,
    ) {
        onClick()
    }
}

/**
 * Tying the toolbar's scroll state to the list state lets the toolbar respond to scrolling of this
 * screen's list.
 */
private fun setupToolbarState(
    toolbarState: AppToolbarState,
    resourcesProvider: ResourcesProvider,
    listState: LazyListState,
) {
    toolbarState.title = resourcesProvider.getString(R.string.title_toolbar_operations)
    toolbarState.scrollState = listState
}

/**
 * Maps each notification event to one UI action. Subtypes with no branch fall to else and are
 * ignored.
 */
private suspend fun handleNotificationEvent(
    notificationEvent: OperationsScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    screenComponent: OperationsComponent,
    hintManager: HintManager,
) {
    when (notificationEvent) {
        is OperationsScreenState.NotificationEvent.CheckLicense -> {
            // License checks have their own handler because they drive both the progress dialog
            // and the warning sheet.
            handleCheckLicenseNotificationEvent(
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                notificationBus = notificationBus,
                bottomSheetState = bottomSheetState,
                event = notificationEvent,
                screenComponent = screenComponent,
            )
        }
        is OperationsScreenState.NotificationEvent.FailedResult -> {
            notificationBus.showError(notificationEvent.failureResult)
        }
        is OperationsScreenState.NotificationEvent.Failed -> {
            notificationBus.showError(notificationEvent.failure)
        }
        is OperationsScreenState.NotificationEvent.Hints.ShowContent -> {
            hintManager.show(notificationEvent.hints)
        }
        else -> Unit
    }
}

/**
 * Models a license check as a progress sequence. InProcess opens a progress dialog, and Failed or
 * Success closes it. Failed closes the dialog before showing the warning, so the warning is not
 * left under a progress overlay. The warning's exit action sends the user to sign-in through the
 * screen component.
 */
private suspend fun handleCheckLicenseNotificationEvent(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    bottomSheetState: AppBottomSheetState,
    event: OperationsScreenState.NotificationEvent.CheckLicense,
    screenComponent: OperationsComponent,
) {
    when (event) {
        OperationsScreenState.NotificationEvent.CheckLicense.InProcess -> {
            notificationBus.showProgress(
                ProgressParams(
                    title = resourcesProvider.getString(R.string.dialog_data_processing)
                )
            )
        }
        is OperationsScreenState.NotificationEvent.CheckLicense.Failed -> {
            notificationBus.hideProgress()
            showLicenseWarning(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                onExitClicked = { screenComponent.exitToSignInScreen() },
            )
        }
        is OperationsScreenState.NotificationEvent.CheckLicense.Success -> {
            notificationBus.hideProgress()
        }
        else -> Unit
    }
}

/**
 * Previews a single entry with a separator, using the FAST_ACCESS value.
 */
@Composable
@Preview(showBackground = true)
private fun OperationsItemPreview() {
    AppThemePreview {
        OperationsItem(
            modifier = Modifier,
            operationDataItem = OperationsMenu.FAST_ACCESS,
            withSeparator = true,
        ) { }
    }
}

/**
 * Previews the full list using the fake state below and a new list state.
 */
@Composable
@Preview
fun OperationsScreenPreview() {
    AppThemePreview {
        OperationsScreen(
            screenState = getScreenStatePreview(),
            lazyListState = rememberLazyListState(),
            onClick = { },
        )
    }
}

/**
 * Fake state for previews. It lists every OperationsMenu value, marks the main hint visible, has
 * no hint content, and ignores every event.
 */
private fun getScreenStatePreview(): OperationsScreenState = object : OperationsScreenState() {
    override val operations: List<OperationsMenu> = OperationsMenu.values().toList()
    override val isMainHintVisible: Boolean = true
    override val hints: Map<AppHintType, HintContent> = emptyMap()
    override suspend fun handleEvent(
        event: OperationsViewModel.Event,
        notificationEventHandler: suspend (OperationsScreenState.NotificationEvent) -> Unit,
    ) { }
}
