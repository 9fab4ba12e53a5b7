/*
 * Shows a paged, searchable list of clients so the user can pick one, then returns the chosen
 * client to the previous screen. ChoiceClientScreen sets up the shared toolbar and screen state,
 * passes search text changes to the view model's filter, and copies scanned barcodes into the
 * search field. It also collects the view model's events and turns SetResult into navigateUp
 * carrying a ChooseClient result. ChoiceClientContent draws the paged clients with
 * pull-to-refresh, a loading footer and an empty placeholder, and each card calls selectClient
 * when tapped. The preview helpers build a stub view model that holds two sample clients.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head.choiceclient

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.unit.dp
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.compose.ChangedEffect
import com.galnodex.datamobilex.core.ext.isNullOrNotLoading
import com.galnodex.datamobilex.core.ext.isPrefetchLoading
import com.galnodex.datamobilex.core.ext.isRefreshLoading
import com.galnodex.datamobilex.core.ext.tryRefresh
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.cardTop
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.LoadingTextFooter
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.koin.androidx.compose.koinViewModel

@Composable
fun ChoiceClientScreen(model: ChoiceClientViewModel = koinViewModel()) {
    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    val screenState = rememberChoiceClientState()
    val lazyListState = rememberLazyListState()

    val activityEventBus = LocalActivityEventBus.current
    val toolbarState = LocalToolbarState.current
    val appScreenState = LocalScreenState.current

    // Keyed on Unit, so the toolbar is set up once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        setupToolbarState(resourcesProvider, toolbarState, navigator, appScreenState, lazyListState)
    }
    // The filter follows the search text only when the toolbar has a search object; if search is
    // null, no filtering effect is registered.
    toolbarState.search?.let { search ->
        ChangedEffect(search.searchValue) {
            model.onFilterChanged(it)
        }
    }

    // A scanned barcode is written into the search value, which the ChangedEffect above watches. A
    // scan therefore filters the list the same way as typed text.
    LaunchedEffect(Unit) {
        activityEventBus.eventFlow.collect { event ->
            if (event is AppEvent.BarcodeScanned) {
                toolbarState.search?.searchValue?.value = event.barcodeArgs.barcode
            }
        }
    }

    // View model events go to the screen state, and the callback receives notification events such
    // as SetResult.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            screenState.handleEvent(event) {
                handleNotificationEvent(it, navigator)
            }
        }
    }

    ChoiceClientContent(model, lazyListState)
}

@Composable
private fun ChoiceClientContent(model: ChoiceClientViewModel, lazyListState: LazyListState) {
    // Remembering the flow means the same instance is collected across recompositions. clientsFlow
    // can be null, and then clients is null too.
    val pagingData = remember { model.clientsFlow }
    val clients = pagingData?.collectAsLazyPagingItems()
    // The value is recomputed when the refresh load state changes. It is null when clients is
    // null, which is why the check below compares it with true.
    val isRefreshing by remember(clients?.loadState?.refresh) {
        derivedStateOf { clients?.loadState?.isRefreshLoading() }
    }
    AppPullRefresh(
        modifier = Modifier.fillMaxSize(),
        isRefreshing = isRefreshing == true,
        onRefresh = { clients?.tryRefresh() }
    ) {
        // The list is drawn only when there are items. Otherwise the placeholder appears only if
        // isNullOrNotLoading holds; during a first load with zero items, only the refresh
        // indicator shows.
        if (clients != null && clients.itemCount != 0) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = lazyListState,
                contentPadding = AppPadding.content,
                verticalArrangement = Arrangement.spacedBy(AppPadding.cardTop),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Reading clients[index] also tells the pager which item is being accessed, which
                // can trigger the next page load. Null placeholders are skipped.
                items(clients.itemCount) { index ->
                    clients[index]?.let { client ->
                        ClientItemView(client, model)
                    }
                }
                // While isPrefetchLoading holds, one extra item is appended after the last client.
                if (clients.loadState.isPrefetchLoading()) {
                    item { LoadingTextFooter() }
                }
            }
        } else if (clients.isNullOrNotLoading()) {
            DataNotFoundPlaceholder(
                modifier = Modifier.fillMaxSize(),
                text = LocalResources.current.getString(R.string.state_clients_is_empty)
            )
        }
    }
}

@Composable
internal fun ClientItemView(client: ClientEntity, model: ChoiceClientViewModel) {
    val resources = LocalResources.current
    // Tapping only notifies the view model. Leaving the screen happens later, when the view model
    // emits SetResult.
    AppCard(onClick = { model.selectClient(client) }) {
        AppCardBox {
            TitleText(text = client.name, modifier = Modifier.fillMaxWidth())
            // The barcode row is left out for clients with an empty barcode, so the card then
            // shows only the name.
            if (client.barcode.isNotEmpty()) {
                TitleSubtitleView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    title = resources.getString(R.string.barcode),
                    subtitle = client.barcode
                )
            }
        }
    }
}

/**
 * This mutates shared screen and toolbar state. The scan flags enable scanning, which feeds the
 * barcode collector in ChoiceClientScreen.
 */
private fun setupToolbarState(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
    navigator: Navigator,
    appScreenState: AppScreenState,
    lazyListState: LazyListState
) {
    appScreenState.canScan = true
    appScreenState.hasSoftFloatingScanButton = true
    toolbarState.title = resourcesProvider.getString(R.string.title_doc_choice_client)
    toolbarState.setupSearch(
        isVisible = true,
        hasSearch = false
    )
    // Linking the list state lets the toolbar react to the list's scroll position.
    toolbarState.scrollState = lazyListState
    toolbarState.navigation.isShowBack = true
    toolbarState.navigation.onBackClick = {
        navigator.navigateUp()
        true
    }
}

private fun handleNotificationEvent(
    it: ChoiceClientScreenState.NotificationEvent,
    navigator: Navigator
) {
    // SetResult is the only notification event handled here, and it passes the selected client
    // back to the previous screen.
    when (it) {
        is ChoiceClientScreenState.NotificationEvent.SetResult -> {
            navigator.navigateUp(NavigatorResult.ChooseClient(it.client))
        }
    }
}

@Composable
private fun ClientItemViewPreview() {
    AppThemePreview {
        val model = getPreviewViewModel()
        ClientItemView(getPreviewClient(1), model)
    }
}

@Composable
private fun ClientsScreenPreview() {
    AppThemePreview {
        ChoiceClientContent(getPreviewViewModel(), rememberLazyListState())
    }
}

//region ViewModels preview
internal fun getPreviewViewModel() = object : ChoiceClientViewModel() {
    // A fixed two-item PagingData means the content preview shows two cards without any loading
    // states.
    override val clientsFlow: Flow<PagingData<ClientEntity>> =
        flowOf(PagingData.from(listOf(getPreviewClient(1), getPreviewClient(2))))

    override fun onFilterChanged(filterValue: String?) {
        // do nothing
    }

    override fun selectClient(client: ClientEntity) {
        // do nothing
    }
}

//endregion

//region Entities preview
internal fun getPreviewClient(id: Int): ClientEntity {
    // Fields are built from id, so id 1 gives "name 1" and "barcode 1". The non-empty barcode
    // makes the preview show the barcode row.
    return ClientEntity().apply {
        name = "name $id"
        barcode = "barcode $id"
        this.id = "id $id"
    }
}
//endregion
