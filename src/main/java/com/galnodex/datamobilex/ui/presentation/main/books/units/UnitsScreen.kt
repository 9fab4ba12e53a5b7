/*
 * Shows a searchable, pull-to-refresh, paged list of units. UnitsScreen sets up the shared screen
 * and toolbar state once and passes events from the view model to a remembered screen state. It
 * also sends each change of the search text to the view model as a filter. UnitsScreenContent
 * collects the view model's pager flow and shows the list, a trailing loading row or a not-found
 * placeholder. The same LazyListState goes to both the toolbar and the LazyColumn, so both see one
 * scroll position.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.units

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
import com.galnodex.datamobilex.domain.entities.UnitEntity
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

/**
 * Экран списка единиц измерения.
 *
 * Поддерживает:
 * - Поиск
 * - Pull-to-refresh
 * - Пагинация через Paging3
 */
@Composable
fun UnitsScreen(
    model: UnitsViewModel = koinViewModel(),
) {
    val navigator = LocalNavigator.current
    val res = LocalResources.current
    val toolbar = LocalToolbarState.current
    val screenState = LocalScreenState.current
    val listState = rememberLazyListState()

    // Keyed on Unit, this runs only on the first composition. It turns off scanning and the
    // floating scan button, then sets the toolbar title, search and back navigation. Its back
    // handler navigates up and returns true.
    LaunchedEffect(Unit) {
        screenState.apply {
            canScan = false
            hasSoftFloatingScanButton = false
        }
        toolbar.apply {
            title = res.getString(R.string.title_toolbar_units)
            setupSearch(true)
            scrollState = listState
            navigation.apply {
                isShowBack = true
                onBackClick = {
                    navigator.navigateUp()
                    true
                }
            }
        }
    }

    val unistScreenState = rememberUnitsScreenState()
    // Collects events for as long as the screen stays composed and hands each one to the
    // remembered screen state.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event -> unistScreenState.handleEvent(event) }
    }

    // Передаём фильтр во ViewModel при изменении поиска
    toolbar.search?.let { searchState ->
        ChangedEffect(searchState.searchValue) { model.onFilterChanged(it) }
    }

    UnitsScreenContent(model, listState)
}

@Composable
private fun UnitsScreenContent(model: UnitsViewModel, state: LazyListState) {
    // The flow is read once and remembered, so every recomposition collects the same flow. When it
    // is null, there are no paging items, the list branch is skipped and refresh does nothing.
    val pagerFlow = remember { model.unitsPagerFlow }
    val unitsPagingItems = pagerFlow?.collectAsLazyPagingItems()

    // Rebuilt whenever the refresh load state changes. A null result, when there are no paging
    // items, is treated below as not refreshing.
    val isRefreshing by remember(unitsPagingItems?.loadState?.refresh) {
        derivedStateOf { unitsPagingItems?.loadState?.let { loadState -> loadState.isRefreshLoading() } }
    }
    AppPullRefresh(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.content),
        isRefreshing = isRefreshing ?: false,
        onRefresh = { unitsPagingItems?.tryRefresh() },
        content = {
            if (unitsPagingItems != null && unitsPagingItems.itemCount != 0) {
                // Used only when at least one item is present. For example, with 20 items loaded
                // it emits 20 rows, plus one loading row while a prefetch runs.
                LazyColumn(modifier = Modifier.fillMaxSize(), state = state) {
                    // Reading items by index lets Paging know which items are in use, which can
                    // start loading further pages. Rows that are still null render nothing and
                    // take no space.
                    items(unitsPagingItems.itemCount) { index ->
                        unitsPagingItems[index]?.let { unit ->
                            UnitItemView(
                                modifier = Modifier.fillMaxWidth(),
                                entity = unit
                            )
                            // The gap is added only after a row that rendered, so null rows leave
                            // no empty spacers.
                            Spacer(modifier = Modifier.height(AppSize.listSpacer))
                        }
                    }
                    // Adds one trailing card with a loading indicator while the next page is being
                    // prefetched.
                    if (unitsPagingItems.loadState.isPrefetchLoading()) {
                        item {
                            AppCard {
                                AppCardBox {
                                    LoadingPlaceholder(modifier = Modifier.fillMaxWidth())
                                }
                            }
                        }
                    }
                }
            } else if (unitsPagingItems.isNullOrNotLoading()) {
                // Reached when the list is empty or missing. The placeholder shows only if
                // isNullOrNotLoading holds, so an empty list that is still loading shows neither
                // the list nor this text.
                DataNotFoundPlaceholder(
                    Modifier.fillMaxSize(),
                    text = LocalResources.current.getString(R.string.state_data_not_found)
                )
            }
        }
    )
}

@Composable
internal fun UnitItemView(
    modifier: Modifier,
    entity: UnitEntity,
) {
    // A unit is drawn as a card that shows only its name, as a full-width title.
    AppCard(modifier = modifier) {
        AppCardBox {
            TitleText(
                text = entity.name,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * Builds a sample entity for previews. Index 1 gives id "id 1" and name "name 1".
 */
internal fun getPreviewUnit(index: Int) = UnitEntity(id = "id $index", name = "name $index")

@Preview("UnitItem", showBackground = true)
@Composable
private fun UnitItemViewPreview() {
    AppThemePreview {
        UnitItemView(modifier = Modifier.fillMaxWidth(), entity = getPreviewUnit(1))
    }
}

@Preview("UnitsScreen", showBackground = true)
@Composable
private fun UnitsScreenPreview() {
    AppThemePreview {

    }
}
