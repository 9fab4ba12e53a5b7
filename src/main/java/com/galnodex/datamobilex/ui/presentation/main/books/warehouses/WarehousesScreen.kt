/*
 * Shows a pull-to-refresh, paged list of warehouse names with toolbar search. WarehousesScreen
 * sets up the shared screen and toolbar state once and forwards view-model events to a remembered
 * screen state. It also passes search text changes to the model's filter. WarehousesScreenContent
 * collects the model's pager flow and uses the paging load state to choose between a not-found
 * placeholder, the list, and a trailing loading row. Previews render one card, and the content
 * with an injected model.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.warehouses

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.paging.compose.collectAsLazyPagingItems

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.compose.ChangedEffect
import com.galnodex.datamobilex.core.ext.isNullOrNotLoading
import com.galnodex.datamobilex.core.ext.isPrefetchLoading
import com.galnodex.datamobilex.core.ext.isRefreshLoading
import com.galnodex.datamobilex.core.ext.tryRefresh
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.LoadingPlaceholder
import com.galnodex.datamobilex.ui.base.view.TitleText

import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

@Composable
fun WarehousesScreen(model: WarehousesViewModel = koinViewModel()) {
    val navigator = LocalNavigator.current
    val res = LocalResources.current
    val tbState = LocalToolbarState.current
    val screenState = LocalScreenState.current
    val listState = rememberLazyListState()
    // Keyed on Unit, so this runs once when the screen enters composition. It turns off scanning
    // and gives the shared toolbar this screen's title, search, list scroll state and back
    // handling.
    LaunchedEffect(Unit) {
        screenState.canScan = false
        screenState.hasSoftFloatingScanButton = false

        tbState.title = res.getString(R.string.title_toolbar_warehouses)
        tbState.setupSearch(true)
        tbState.scrollState = listState
        tbState.navigation.isShowBack = true
        tbState.navigation.onBackClick = {
            navigator.navigateUp()
            true
        }
    }
    val state = rememberWarehousesScreenState()
    // collect suspends for as long as the screen stays composed, handing every emitted event to
    // the remembered screen state.
    LaunchedEffect(Unit) {
        model.eventFlow.collect(state::handleEvent)
    }

    // Runs only when the toolbar currently has a search object. Each change of searchValue is
    // passed to onFilterChanged, which is how typed text reaches the paged query.
    tbState.search?.let { search -> ChangedEffect(search.searchValue) { model.onFilterChanged(it) } }

    WarehousesScreenContent(model, listState)
}

@Composable
private fun WarehousesScreenContent(
    model: WarehousesViewModel,
    listState: LazyListState,
) {
    // The unkeyed remember captures the model's flow once, so recompositions keep collecting the
    // same flow. The flow may be null, which leaves warehousesPaging null and routes to the empty
    // branch below.
    val warehousesFlow = remember { model.warehousesPagerFlow }
    val warehousesPaging = warehousesFlow?.collectAsLazyPagingItems()

    // Recomputed when the refresh load state changes. The value is null while paging is null,
    // which is why the indicator compares it with == true.
    val isRefreshing by
    remember(warehousesPaging?.loadState?.refresh) {
        derivedStateOf { warehousesPaging?.loadState?.isRefreshLoading() }
    }
    AppPullRefresh(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.content),
        isRefreshing = isRefreshing == true,
        onRefresh = {
            if (warehousesPaging != null) {
                // Refresh is skipped while paging is null, since there is nothing to reload.
                warehousesPaging.tryRefresh()
            }
        },
        content = {
        if (warehousesPaging == null || warehousesPaging.itemCount < 1) {
            // The not-found text appears only when paging is null or not loading. An empty list
            // that is still loading shows no placeholder, only the refresh indicator.
            if (warehousesPaging.isNullOrNotLoading()) {
                DataNotFoundPlaceholder(
                    modifier = Modifier.fillMaxSize(),
                    text = LocalResources.current.getString(R.string.state_data_not_found),
                )
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
                // Reading warehousesPaging[index] is what lets the paging library load further
                // pages as rows come into view. A null entry renders nothing, not even its spacer.
                items(warehousesPaging.itemCount) { index ->
                    val entity = warehousesPaging[index]
                    if (entity != null) {
                        WarehouseItemView(
                            modifier = Modifier.fillMaxWidth(),
                            entity = entity,
                        )
                        Spacer(modifier = Modifier.height(AppSize.listSpacer))
                    }
                }
                // While the next page is being prefetched, one extra row with a loading indicator
                // is appended after the items.
                if (warehousesPaging.loadState.isPrefetchLoading()) {
                    item {
                        LoadingPlaceholder()
                    }
                }
            }
        }
    })
}

@Composable
internal fun WarehouseItemView(
    modifier: Modifier,
    entity: WarehouseEntity,
) {
    AppCard(
        modifier = modifier,
    ) {
        AppCardBox {
            TitleText(
                text = entity.name,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * Builds sample data from an index, so index 1 gives id "id 1" and name "name 1".
 */
internal fun getPreviewWarehouse(index: Int) = WarehouseEntity(
    id = "id $index",
    name = "name $index",
)

@Preview
@Composable
private fun WarehouseItemViewPreview() {
    AppThemePreview {
        WarehouseItemView(
            modifier = Modifier.fillMaxWidth(),
            entity = getPreviewWarehouse(1),
        )
    }
}

@Preview
@Composable
private fun WarehousesScreenPreview() {
    AppThemePreview {
        // Resolves the model through koinInject and renders only the content. The toolbar setup,
        // event collection and search wiring from WarehousesScreen are not part of this preview.
        WarehousesScreenContent(
            model = koinInject(),
            listState = rememberLazyListState(),
        )
    }
}
