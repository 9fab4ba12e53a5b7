/*
 * Shows a searchable, paged list of clients with pull-to-refresh. ClientsScreen sets up the shared
 * screen and toolbar state once, forwards view-model events to a remembered clients screen state,
 * and passes toolbar search changes through ChangedEffect to model.onFilterChanged.
 * ClientsScreenContent collects the model's pager flow as lazy paging items and, from their load
 * state, shows a not-found placeholder, a list of client cards, or a loading footer.
 * ClientItemView draws one client card, and the previews build fake clients with getPreviewClient.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.clients

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.compose.ChangedEffect
import com.galnodex.datamobilex.core.ext.isNullOrNotLoading
import com.galnodex.datamobilex.core.ext.isPrefetchLoading
import com.galnodex.datamobilex.core.ext.isRefreshLoading
import com.galnodex.datamobilex.core.ext.tryRefresh
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.LoadingTextFooter
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.base.view.TitleText

import org.koin.androidx.compose.getViewModel

@Composable
fun ClientsScreen(model: ClientsViewModel = getViewModel()) {
    val navigator = LocalNavigator.current
    val resources = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val screenState = LocalScreenState.current
    val listState = rememberLazyListState()

    // Keyed on Unit, so this runs once when the screen enters composition: scanning is turned off,
    // the toolbar gets its title and search, and it is bound to this list's scroll state.
    LaunchedEffect(Unit) {
        screenState.canScan = false
        screenState.hasSoftFloatingScanButton = false
        with(toolbarState) {
            title = resources.getString(R.string.title_toolbar_clients)
            setupSearch(true)
            scrollState = listState
            navigation.isShowBack = true
            navigation.onBackClick = {
                navigator.navigateUp()
                true
            }
        }
    }

    val clientsScreenState = rememberClientsScreenState(resources)

    // Collection lasts as long as the screen stays in composition and is cancelled when it leaves.
    LaunchedEffect(Unit) {
        model.eventFlow.collect {
            clientsScreenState.handleEvent(it)
        }
    }

    // When the toolbar has no search, no filter effect is composed and the model's filter is never
    // updated from here.
    toolbarState.search?.let {
        ChangedEffect(it.searchValue) {
            model.onFilterChanged(it)
        }
    }

    ClientsScreenContent(model, listState)
}

@Composable
private fun ClientsScreenContent(
    model: ClientsViewModel,
    state: LazyListState
) {
    // The flow is read once and kept across recompositions, so collectAsLazyPagingItems keeps
    // working on the same flow instead of starting a new collection each time.
    val pagerFlow = remember {
        model.clientsPagerFlow
    }
    // Null when the model exposes no flow; every branch below then treats the list as empty.
    val clientList = pagerFlow?.collectAsLazyPagingItems()
    // Keyed on the refresh load state so the derived value is rebuilt when it changes. The result
    // is a nullable Boolean, hence the == true check below.
    val isRefreshing by remember(clientList?.loadState?.refresh) {
        derivedStateOf {
            clientList?.loadState?.isRefreshLoading()
        }
    }

    AppPullRefresh(
        modifier = Modifier.fillMaxSize(),
        isRefreshing = isRefreshing == true,
        onRefresh = {
            clientList?.tryRefresh()
        },
        content = {
            if (clientList == null || clientList.itemCount == 0) {
                // With zero items, the placeholder appears only when isNullOrNotLoading holds.
                // While a load is running with zero items, nothing is drawn.
                if(clientList.isNullOrNotLoading()) {
                    DataNotFoundPlaceholder(
                        Modifier.fillMaxSize(),
                        LocalResources.current.getString(R.string.state_data_not_found)
                    )
                }
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = state,
                    contentPadding = PaddingValues(8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // In the Paging library, reading clientList[index] also reports the access to
                    // the pager, which can start loading the next page. A null item makes the
                    // lambda return early, so neither its card nor its spacer is drawn.
                    items(clientList.itemCount) { index ->
                        val item = clientList[index]
                        item ?: return@items
                        ClientItemView(
                            Modifier.fillMaxWidth(),
                            item
                        )
                        Spacer(Modifier.height(AppSize.listSpacer))
                    }
                    // Loading footer
                    if (clientList.loadState.isPrefetchLoading()) {
                        // Added after the last client only while isPrefetchLoading reports a load,
                        // so the footer disappears once the page arrives.
                        item { LoadingTextFooter() }
                    }
                }
            }
        }
    )
}

@Composable
internal fun ClientItemView(modifier: Modifier, item: ClientEntity) {
    val resources = LocalResources.current
    AppCard(modifier) {
        AppCardBox {
            TitleText(item.name, modifier = Modifier.fillMaxWidth())
            // Clients with an empty barcode show only their name.
            if (item.barcode.isNotEmpty()) {
                TitleSubtitleView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    title = resources.getString(R.string.barcode),
                    subtitle = item.barcode
                )
            }
        }
    }
}

@Preview(showBackground = false)
@Composable
private fun ClientItemViewPreview() {
    AppThemePreview {
        ClientItemView(
            modifier = Modifier.fillMaxWidth(),
            item = getPreviewClient(0)
        )
    }
}

@Preview(showBackground = false)
@Composable
private fun ClientsScreenPreview() {
    AppThemePreview {
        // Builds a fixed list of ten fake clients with no paging, and uses spacedBy instead of a
        // Spacer after each item.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(AppSize.listSpacer)
        ) {
            items(10) { index ->
                ClientItemView(
                    modifier = Modifier.fillMaxWidth(),
                    item = getPreviewClient(index)
                )
            }
        }
    }
}

/**
 * For index 3 this gives name "name 3", barcode "barcode 3" and id "id 3". Because the barcode is
 * never empty, previews always show the barcode row.
 */
internal fun getPreviewClient(index: Int): ClientEntity =
    ClientEntity().apply {
        name = "name $index"
        barcode = "barcode $index"
        id = "id $index"
    }
