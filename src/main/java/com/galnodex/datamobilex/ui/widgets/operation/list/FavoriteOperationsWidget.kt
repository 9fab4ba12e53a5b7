/*
 * Renders the dashboard's favorite-operations widget. The entry composable gets a view model from
 * Koin, built with the widget as its parameter, then starts collecting the view model's event flow
 * and asks it to initialize. Navigation events are turned into main operation destinations in this
 * file. Every other event goes to the widget state, which may call back with a notification event
 * that is shown as an error on the notification bus. The content reads the state's screen state
 * and element list to show a loading indicator, an empty placeholder, or a horizontally scrolling
 * grid of operation buttons whose clicks go back to the view model.
 */
package com.galnodex.datamobilex.ui.widgets.operation.list

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OperationsMenu
import com.galnodex.datamobilex.common.obj.dashboard.FavoriteOperationsBlockElement
import com.galnodex.datamobilex.common.obj.dashboard.widget.FavoriteOperationsWidget
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.chipUsualGreyColor
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.CategoryButton
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.widgets.WidgetPlaceholder
import com.galnodex.datamobilex.ui.widgets.operation.list.FavoriteOperationsWidgetState.NotificationEvent
import com.galnodex.datamobilex.ui.widgets.operation.list.FavoriteOperationsWidgetState.ScreenState

import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun FavoriteOperationsWidgetView(
    modifier: Modifier = Modifier,
    widget: FavoriteOperationsWidget,
    model: FavoriteOperationsWidgetViewModel = koinViewModel { parametersOf(widget) },
    state: FavoriteOperationsWidgetState = rememberFavoriteOperationsWidgetState(ScreenState.LOADING),
) {

    // The locals are read here because handleEvent below is a plain suspend function and cannot
    // read composition locals itself.
    val navigator = LocalNavigator.current
    val resources = LocalResources.current
    val notificationBus = LocalNotificationBus.current

    // The scroll position is remembered at this level and passed down, so it is kept while the
    // inner content switches between loading and content.
    val scrollState = rememberScrollState()

    // Keyed on Unit, collection starts once when the widget enters composition and is cancelled
    // when it leaves; it is declared ahead of the initWidget effect.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { handleEvent(state, it, navigator, resources, notificationBus) }
    }

    // Runs once per entry into composition; if the widget leaves and re-enters composition,
    // initWidget is called again.
    LaunchedEffect(Unit) {
        model.initWidget()
    }

    FavoriteOperationsWidgetViewContent(
        modifier = modifier,
        state = state,
        scrollState = scrollState,
        onClick = { model.handleOperationAction(it) },
    )
}

/* Content */

@Composable
private fun FavoriteOperationsWidgetViewContent(
    modifier: Modifier = Modifier,
    state: FavoriteOperationsWidgetState,
    scrollState: ScrollState,
    onClick: (OperationsMenu) -> Unit,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // Any screen state other than LOADING and CONTENT renders nothing inside the box.
        when (state.state) {
            ScreenState.LOADING -> {
                LoadingContent(
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            ScreenState.CONTENT -> {
                // The empty placeholder appears only in the CONTENT state; while LOADING, the
                // indicator is shown even if the list is empty.
                if (state.elements.isEmpty()) {
                    EmptyContent(
                        modifier = Modifier.fillMaxWidth(),
                    )
                } else {
                    FavoriteOperationsWidgetContent(
                        modifier = Modifier.fillMaxWidth(),
                        state = state,
                        scrollState = scrollState,
                        onClick = onClick,
                    )
                }
            }

            else -> {}
        }
    }
}

@Composable
private fun LoadingContent(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopCenter,
    ) {
        LoadDataIndicator()
    }
}

@Composable
private fun EmptyContent(modifier: Modifier = Modifier) {
    val resources = LocalResources.current
    AppCard(modifier = modifier) {
        AppCardBox {
            WidgetPlaceholder(
                modifier = Modifier.fillMaxWidth(),
                iconId = R.drawable.icon_placeholder_widget_empty_docs,
                text = resources.getString(R.string.placeholder_widget_favorite_operations_not_found_title),
                subtitle = resources.getString(R.string.placeholder_widget_favorite_operations_not_found_subtitle)
            )
        }
    }
}

@Composable
private fun FavoriteOperationsWidgetContent(
    modifier: Modifier = Modifier,
    state: FavoriteOperationsWidgetState,
    scrollState: ScrollState,
    onClick: (OperationsMenu) -> Unit,
) {
    val resources = LocalResources.current
    Row(
        modifier = modifier.horizontalScroll(scrollState),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // Up to two elements go in a single row, otherwise in two rows per column
        val columnsCount = if (state.elements.size <= 2) 1 else 2
        // The chunk size is the number of buttons per column. For example, 5 elements give chunks
        // of 2, 2 and 1, so three columns with the last holding one button; 2 elements give chunk
        // size 1, so two one-button columns side by side.
        val operationsByColumns = state.elements.chunked(columnsCount)

        operationsByColumns.forEachIndexed { index, elements ->
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // This index shadows the outer column index inside the lambda, so the check below
                // counts positions within the column, while the spacer check after the Column uses
                // the outer index.
                elements.forEachIndexed { index, element ->
                    AppCard {
                        // defaultMinSize keeps each button at least 250dp wide, and the Row's
                        // horizontal scroll lets the user reach columns that do not fit the
                        // available width.
                        CategoryButton(
                            modifier = Modifier
                                .defaultMinSize(minWidth = 250.dp),
                            title = element.type.titleValue(resources),
                            icon = element.type.icon,
                            buttonBackgroundColor = MaterialTheme.colors.chipUsualGreyColor,
                            isSelected = false,
                            isSingleLine = true,
                        ) {
                            // Only the element's OperationsMenu type is passed up; navigation
                            // happens later, when the view model emits a NavigateToOperation
                            // event.
                            onClick(element.type)
                        }
                    }
                    // Gaps go only between buttons, never after the last one, so a two-button
                    // column gets a single 8dp gap and a one-button column gets none.
                    if (index != elements.size - 1) {
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }
            }

            // Same rule horizontally: 8dp between columns, none after the last column.
            if (index != operationsByColumns.size - 1) {
                Spacer(modifier = Modifier.width(8.dp))
            }
        }
    }
}

/**
 * NavigateToOperation events are handled directly. Every other event goes to the widget state,
 * together with a lambda, so the state can raise notifications without holding the bus or the
 * resources itself.
 */
private suspend fun handleEvent(
    widgetState: FavoriteOperationsWidgetState,
    event: FavoriteOperationsWidgetViewModel.Event,
    navigator: Navigator,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
) {
    when (event) {
        is FavoriteOperationsWidgetViewModel.Event.NavigateToOperation -> {
            handleNavigationEvent(event, navigator)
        }

        else -> {
            widgetState.handleEvent(
                event = event,
                notificationEvent = { handleNotificationEvent(it, resourcesProvider, notificationBus) }
            )
        }
    }
}

/**
 * Failed forwards its failure unchanged. The other two handled cases build a snackbar
 * FailureResult with a localized title. Any other notification event is ignored.
 */
private suspend fun handleNotificationEvent(
    notificationEvent: NotificationEvent,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
) {
    when (notificationEvent) {

        is NotificationEvent.Failed -> {
            notificationBus.showError(notificationEvent.failure)
        }

        is NotificationEvent.FastAccessRequiredOnlineProfile -> {
            notificationBus.showError(
                FailureResult(
                    title = resourcesProvider.getString(R.string.error_remote_ws_state_is_disabled),
                    displayType = DisplayType.SNACKBAR,
                )
            )
        }

        is NotificationEvent.RejectedByDemoLicense -> {
            notificationBus.showError(
                FailureResult(
                    title = resourcesProvider.getString(R.string.error_license_rejected_by_demo),
                    displayType = DisplayType.SNACKBAR,
                ),
            )
        }

        else -> {}
    }
}

private fun handleNavigationEvent(
    event: FavoriteOperationsWidgetViewModel.Event.NavigateToOperation,
    navigator: Navigator
) {
    // This when has no else branch, so it compiles only while these five cases cover every
    // NavigateToOperation; any new case needs a destination added here.
    val destinationData = when (event) {
        FavoriteOperationsWidgetViewModel.Event.NavigateToOperation.CheckKi ->
            MainDestinations.Operations.CheckKi.data()

        FavoriteOperationsWidgetViewModel.Event.NavigateToOperation.FastAccess ->
            MainDestinations.Operations.FastAccess.data()

        FavoriteOperationsWidgetViewModel.Event.NavigateToOperation.Printing ->
            MainDestinations.Operations.Printing.data()

        FavoriteOperationsWidgetViewModel.Event.NavigateToOperation.RfidSearch ->
            MainDestinations.Operations.RfidSearch.data()

        FavoriteOperationsWidgetViewModel.Event.NavigateToOperation.Scanner ->
            MainDestinations.Operations.Scanner.data()
    }
    navigator.navigate(destinationData)
}

@Composable
private fun FavoriteOperationsWidgetPreview() {
    AppThemePreview { }
}

/* Preview Parameters */

internal fun getPreviewFavoriteOperationsWidgetViewModel() =
    object : FavoriteOperationsWidgetViewModel() {
        override fun handleOperationAction(operationsMenu: OperationsMenu) {}
        override fun initWidget() {}
    }

/**
 * Builds a fixed state for previews. The given list is placed into a new snapshot list, and
 * handleEvent ignores every event, so the preview stays in the chosen screen state.
 */
internal fun getPreviewFavoriteOperationsWidgetState(
    screenState: ScreenState,
    list: List<FavoriteOperationsBlockElement>,
) = object : FavoriteOperationsWidgetState() {
    override val state: ScreenState = screenState
    override val elements: SnapshotStateList<FavoriteOperationsBlockElement> = list.toMutableStateList()
    override suspend fun handleEvent(
        event: FavoriteOperationsWidgetViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
    }
}
