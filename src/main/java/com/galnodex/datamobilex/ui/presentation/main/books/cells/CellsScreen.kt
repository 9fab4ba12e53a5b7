/*
 * Shows a pull-to-refresh list of cells, paged from the view model, with a search filter and
 * barcode scanning. On first composition it configures the shared screen and toolbar state, then
 * starts collectors for view-model events and app-wide barcode events. The toolbar search text and
 * scanned barcodes go to the view model, and view-model events go to the screen state. A non-null
 * foundCell on that state opens a bottom sheet with the cell's name and barcode. In choose mode,
 * tapping a cell navigates up and returns the tapped cell as the result.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.cells

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.CellsBookMode
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.compose.ChangedEffect
import com.galnodex.datamobilex.core.ext.isNullOrNotLoading
import com.galnodex.datamobilex.core.ext.isPrefetchLoading
import com.galnodex.datamobilex.core.ext.isRefreshLoading
import com.galnodex.datamobilex.core.ext.tryRefresh
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.cardContent
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.base.view.TitleText
import org.koin.androidx.compose.koinViewModel

/**
 * The screen entry point; mode sets only the screen state's initial mode, and the view model comes
 * from Koin unless one is passed in.
 */
@Composable
fun CellsScreen(model: CellsViewModel = koinViewModel(), mode: CellsBookMode = CellsBookMode.USUAL_BOOK_VIEW) {
    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    val appEventBus = LocalActivityEventBus.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val appScreenState = LocalScreenState.current
    // The list state is shared with the toolbar (as scrollState) and with the LazyColumn in
    // CellsScreenContent, so both see the same scroll position.
    val lazyListState = rememberLazyListState()

    // Keyed on Unit, so it runs once when the screen enters composition; it enables scanning with
    // the floating scan button and sets up the toolbar title, search and back navigation.
    LaunchedEffect(Unit) {
        appScreenState.canScan = true
        appScreenState.hasSoftFloatingScanButton = true
        with(toolbarState) {
            title = resourcesProvider.getString(R.string.title_toolbar_cells)
            scrollState = lazyListState
            setupSearch(true)
            navigation.isShowBack = true
            // Back navigation calls navigateUp and then returns true from the handler.
            navigation.onBackClick = {
                navigator.navigateUp()
                true
            }
        }
    }

    // Holds the current mode and foundCell, and receives the view model's events below.
    val screenState = rememberCellsScreenState(resourcesProvider, initialMode = mode)

    // Runs for as long as the screen is composed; each event from the view model is passed to the
    // screen state together with the notification bus.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { screenState.handleEvent(it, notificationBus) }
    }

    // The filter effect exists only while the toolbar has a search object; ChangedEffect passes
    // each new search value to the view model's filter.
    toolbarState.search?.let { search ->
        ChangedEffect(search.searchValue) {
            model.onFilterChanged(it)
        }
    }

    LaunchedEffect(Unit) {
        // Of the app events, only BarcodeScanned is acted on; its arguments go to the view model,
        // and every other event is ignored.
        appEventBus.eventFlow.collect {
            when (it) {
                is AppEvent.BarcodeScanned -> {
                    model.onBarcodeScanned(it.barcodeArgs)
                }

                else -> {}
            }
        }
    }

    // Keyed on foundCell, so the sheet opens each time it changes to a non-null cell; a change to
    // null shows nothing and does not hide an open sheet.
    LaunchedEffect(screenState.foundCell) {
        screenState.foundCell?.let {
            bottomSheetState.show(
                AppBottomSheetState.Content.Custom(
                    content = {
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(AppPadding.cardContent),
                            text = resourcesProvider.getString(
                                R.string.title_doc_cell_name_barcode_with_data,
                                it.name,
                                it.barcode
                            )
                        )
                    }
                )
            )
        }
    }

    // The screen state's mode is read when a cell is tapped, not when the list is composed.
    CellsScreenContent(
        model = model,
        state = lazyListState,
        onCellSelected = { cell ->
            // A selected cell is returned to the caller only in choose mode
            if (screenState.mode == CellsBookMode.CHOOSE_CELL) {
                navigator.navigateUp(NavigatorResult.ChooseCell(cell))
            }
        }
    )
}

/**
 * Draws the paged list, a progress row while more pages load, or a not-found placeholder, inside a
 * pull-to-refresh container.
 */
@Composable
private fun CellsScreenContent(
    model: CellsViewModel,
    state: LazyListState,
    onCellSelected: ((Cell) -> Unit)? = null
) {
    // The pager flow is read once and remembered without a key, so this composition keeps
    // collecting that same flow; the flow is nullable, so pagingItems may be null.
    val flow = remember { model.cellsPagerFlow }
    val pagingItems = flow?.collectAsLazyPagingItems()

    // Recreated whenever the refresh load state changes; the value is a nullable Boolean, so the
    // indicator compares it with true.
    val isRefreshing = remember(pagingItems?.loadState?.refresh) {
        derivedStateOf { pagingItems?.loadState?.isRefreshLoading() }
    }

    AppPullRefresh(
        modifier = Modifier.fillMaxSize(),
        isRefreshing = isRefreshing.value == true,
        onRefresh = { pagingItems?.tryRefresh() },
        content = {
            when {
                // The list is shown only when at least one item exists, even while a refresh is
                // running.
                pagingItems != null && pagingItems.itemCount != 0 -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = state,
                        contentPadding = PaddingValues(8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Reading pagingItems[index] also lets Paging load pages near that index;
                        // a null entry (an unloaded placeholder) renders nothing, not even a
                        // spacer.
                        items(pagingItems.itemCount) { index ->
                            pagingItems[index]?.let { item ->
                                CellItemView(
                                    modifier = Modifier.fillMaxWidth(),
                                    cell = item,
                                    onCellSelected = onCellSelected
                                )
                                Spacer(modifier = Modifier.height(AppSize.listSpacer))
                            }
                        }
                        // While the next page is being prefetched, a spinner row is appended after
                        // the items.
                        if (pagingItems.loadState.isPrefetchLoading()) {
                            item {
                                CircularProgressIndicator()
                            }
                        }
                    }
                }

                // Reached only when there are no items; if this check fails as well, no branch
                // matches and the container stays empty.
                pagingItems.isNullOrNotLoading() -> {
                    DataNotFoundPlaceholder(
                        Modifier.fillMaxSize(),
                        LocalResources.current.getString(R.string.state_data_not_found)
                    )
                }
            }
        }
    )
}

/**
 * A tappable card with the cell name and optional barcode and description rows; a null
 * onCellSelected makes the tap do nothing.
 */
@Composable
internal fun CellItemView(modifier: Modifier, cell: Cell, onCellSelected: ((Cell) -> Unit)? = null) {
    val resourcesProvider = LocalResources.current
    AppCard(
        modifier = modifier,
        onClick = { onCellSelected?.invoke(cell) }
    ) {
        AppCardBox {
            TitleText(cell.name, Modifier.fillMaxWidth())
            // The barcode is a non-null string here, so only emptiness is checked.
            if (cell.barcode.isNotEmpty()) {
                TitleSubtitleView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    title = resourcesProvider.getString(R.string.barcode),
                    subtitle = cell.barcode
                )
            }
            // The description is nullable; the row appears only when it is non-null and non-empty,
            // and orEmpty only satisfies the String parameter type.
            if (cell.description.isNullOrEmpty().not()) {
                TitleSubtitleView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    title = resourcesProvider.getString(R.string.books_cells_description),
                    subtitle = cell.description.orEmpty()
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun CellItemViewPreview() = AppThemePreview {
    // Index 1 is odd, so this preview cell has a description and shows all three rows.
    CellItemView(Modifier.fillMaxWidth(), getPreviewCell(1))
}

@Preview(showBackground = true)
@Composable
private fun CellsScreenPreview() = AppThemePreview {
    // Uses the default arguments, so the view model comes from Koin in usual-book mode.
    CellsScreen()
}

/**
 * Builds sample cells for previews: odd indices get a description and even ones get null, so index
 * 3 yields "description 3" and index 2 has no description row.
 */
internal fun getPreviewCell(index: Int): Cell {
    return Cell().apply {
        name = "name $index"
        barcode = "barcode $index"
        description = if (index % 2 != 0) "description $index" else null
    }
}
