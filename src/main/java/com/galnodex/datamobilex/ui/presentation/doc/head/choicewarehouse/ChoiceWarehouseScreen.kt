/*
 * Lets the user pick a warehouse from a paged, searchable list and sends the choice back to the
 * previous screen along with the WarehouseType it was opened for. On entry the toolbar is set up
 * once, the toolbar's search text is passed to the view model as a filter, and the view model's
 * events are collected for as long as the screen is shown. Tapping a card calls selectWarehouse,
 * and the screen navigates up only when a SetResult notification event comes back through that
 * event flow. Previews build the item card from a stub view model that serves three fixed
 * warehouses.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head.choicewarehouse

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.compose.ChangedEffect
import com.galnodex.datamobilex.core.ext.isPrefetchLoading
import com.galnodex.datamobilex.core.ext.isRefreshLoading
import com.galnodex.datamobilex.core.ext.tryRefresh
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.cardTop
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.TitleText
import org.koin.androidx.compose.koinViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

@Composable
fun ChoiceWarehouseScreen(
    model: ChoiceWarehouseViewModel = koinViewModel(),
    warehouseType: WarehouseType,
) {
    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    // This screen state receives every view model event below and hands notification events back
    // through the callback.
    val state = rememberChoiceWarehouseState()
    val lazyListState = rememberLazyListState()
    val toolbarState = LocalToolbarState.current
    val appScreenState = LocalScreenState.current

    // Setup toolbar
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once when the screen enters composition, so the toolbar is not
        // set up again on each recomposition.
        setupToolbarState(
            resourcesProvider,
            toolbarState,
            navigator,
            appScreenState,
            lazyListState
        )
    }

    // Setup filter
    toolbarState.search?.searchValue?.let { filterValue ->
        ChangedEffect(filterValue) {
            // The filter is passed on only when the toolbar has a search with a non-null value;
            // otherwise onFilterChanged is never called here.
            model.onFilterChanged(it)
        }
    }

    // Setup event collector
    LaunchedEffect(Unit) {
        // collect suspends for the life of the effect, so events keep being handled until the
        // screen leaves composition, with warehouseType captured for the result.
        model.eventFlow.collect { event ->
            state.handleEvent(event) { notificationEvent ->
                handleNotificationEvent(notificationEvent, navigator, warehouseType)
            }
        }
    }

    ChoiceWarehouseContent(model, lazyListState, resourcesProvider)
}

@Composable
private fun ChoiceWarehouseContent(
    model: ChoiceWarehouseViewModel,
    state: LazyListState,
    resourcesProvider: ResourcesProvider,
) {
    // remember keeps one Flow instance across recompositions, so collecting it does not start a
    // new paging stream each time; a null flow leaves pagingItems null and the placeholder shows.
    val pagingItems = remember { model.getWarehousesFlow() }?.collectAsLazyPagingItems()
    // Keyed on the refresh load state; the result is a nullable Boolean, so a null pagingItems
    // counts as not refreshing through the == true check.
    val isRefreshing by
        remember(pagingItems?.loadState?.refresh) { derivedStateOf { pagingItems?.loadState?.isRefreshLoading() } }

    AppPullRefresh(
        modifier = Modifier.fillMaxSize(),
        isRefreshing = isRefreshing == true,
        onRefresh = { pagingItems?.tryRefresh() },
    ) {
        when {
            // An empty list also shows the placeholder while the first page is loading, because
            // itemCount is still zero then.
            pagingItems == null || pagingItems.itemCount == 0 -> {
                DataNotFoundPlaceholder(
                    modifier = Modifier.fillMaxSize(),
                    text = resourcesProvider.getString(R.string.state_warehouses_is_empty),
                )
            }

            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = state,
                    contentPadding = AppPadding.content,
                    verticalArrangement = Arrangement.spacedBy(AppPadding.cardTop),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Reading pagingItems[index] also tells Paging which rows are visible so it
                    // can load more pages; null placeholder rows render nothing.
                    items(pagingItems.itemCount) { index ->
                        pagingItems[index]?.let {
                            WarehouseItemView(it, model)
                        }
                    }

                    // Bottom item shown while the next page is prefetched
                    if (pagingItems.loadState.isPrefetchLoading()) {
                        item {
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun WarehouseItemView(
    entity: WarehouseEntity,
    model: ChoiceWarehouseViewModel,
) {
    // The click only informs the model; the result is delivered later by handleNotificationEvent.
    AppCard(onClick = { model.selectWarehouse(entity) }) {
        AppCardBox {
            TitleText(entity.name, modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * Turns on scanning and the floating scan button, titles the toolbar, adds a collapsed search, and
 * ties toolbar scrolling to the list's LazyListState; the back handler navigates up and returns
 * true.
 */
private fun setupToolbarState(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
    navigator: Navigator,
    appScreenState: AppScreenState,
    lazyListState: LazyListState,
) {
    appScreenState.canScan = true
    appScreenState.hasSoftFloatingScanButton = true
    toolbarState.title = resourcesProvider.getString(R.string.title_toolbar_choice_warehouse)
    toolbarState.setupSearch(hasSearch = true, isExpanded = false)
    toolbarState.scrollState = lazyListState
    toolbarState.navigation.isShowBack = true
    toolbarState.navigation.onBackClick = {
        navigator.navigateUp()
        true
    }
}

private fun handleNotificationEvent(
    notificationEvent: ChoiceWarehouseScreenState.NotificationEvent,
    navigator: Navigator,
    warehouseType: WarehouseType,
) {
    // The result pairs the chosen warehouse with the warehouseType passed into the screen, so the
    // receiving screen can tell which warehouse field was being chosen.
    when (notificationEvent) {
        is ChoiceWarehouseScreenState.NotificationEvent.SetResult ->
            navigator.navigateUp(
                result = NavigatorResult.ChooseWarehouse(
                    notificationEvent.warehouse,
                    warehouseType
                )
            )
    }
}


// DEVELOP PREVIEWS

private fun getPreviewViewModel() = object : ChoiceWarehouseViewModel() {
    // Serves a single fixed page of three warehouses so previews need no data source.
    override fun getWarehousesFlow(): Flow<PagingData<WarehouseEntity>> =
        flowOf(
            PagingData.from(
                listOf(
                    getPreviewWarehouse(1),
                    getPreviewWarehouse(2),
                    getPreviewWarehouse(3)
                )
            )
        )

    // Filtering and selection do nothing in previews.
    override fun onFilterChanged(filterValue: String?) {}

    override fun selectWarehouse(warehouse: WarehouseEntity) {}
}

/**
 * Builds a preview warehouse whose id and name both include the index, for example "id 2" and
 * "name 2".
 */
private fun getPreviewWarehouse(index: Int) = WarehouseEntity(
    id = "id $index",
    name = "name $index",
)

@Composable
@Preview
private fun WarehouseItemViewPreview() {
    AppThemePreview {
        // Renders one card with the first preview warehouse; clicking it does nothing because
        // selectWarehouse is a no-op.
        WarehouseItemView(getPreviewWarehouse(1), getPreviewViewModel())
    }
}

@Composable
@Preview
private fun WarehousesScreenPreview() {
    AppThemePreview {
    }
}
