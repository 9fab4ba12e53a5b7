package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.paging.compose.collectAsLazyPagingItems
import com.galnodex.datamobilex.common.enums.KeyListenerLevel
import com.galnodex.datamobilex.core.ext.isLoading
import com.galnodex.datamobilex.core.ext.isNullOrNotLoading
import com.galnodex.datamobilex.core.ext.isRefreshLoading
import com.galnodex.datamobilex.core.ext.scrollToItemIfNotVisible
import com.galnodex.datamobilex.theme.LocalKeyEventBus
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh

@Composable
private fun DocumentsScreenContent(
    model: DocumentsViewModel,
    state: DocumentsScreenState,
    listState: LazyListState,
    cursor: KeyboardCursor,
) {
    val keyBus = LocalKeyEventBus.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // remember has no key, so the flow is taken once, on first composition; a later docsPagerFlow
    // from the model is not picked up here.
    val pagerFlow = remember { model.docsPagerFlow }
    val lazyItems = pagerFlow?.collectAsLazyPagingItems()

    // Calculate position when items loaded
    LaunchedEffect(lazyItems?.loadState) {
        if (lazyItems != null) {
            // The last position is computed only when paging is idle and no server load is
            // running, so the snapshot is not read while it is still partial.
            if (!lazyItems.loadState.isLoading() && !state.isLoadingFromServerInProcess()) {
                model.calculateLastDocPosition(lazyItems.itemSnapshotList.items)
            }
        }
    }

    // Scroll on select.
    LaunchedEffect(cursor.selectedPosition) {
        cursor.selectedPosition?.let {
            listState.scrollToItemIfNotVisible(it, 1, animate = true)
        }
    }

    //Listeners
    // LifecycleObserver for key up listener
    DisposableEffect(lifecycle) {
        // The screen-level key-up listener is active only between ON_RESUME and ON_PAUSE.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                keyBus.listenKeyUp(
                    keyUpListener(lazyItems, cursor, model),
                    level = KeyListenerLevel.SCREEN
                )
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                keyBus.cancelListenKeyUp(level = KeyListenerLevel.SCREEN)
            }
        }

        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }

    // Modifier, Content, IsRefreshing
    val isRefreshing by
        remember { derivedStateOf { lazyItems?.loadState?.isRefreshLoading() == true || state.isLoadingFromServerInProcess() } }
    AppPullRefresh(
        modifier = Modifier.fillMaxSize(),
        // Spinner on pull-to-refresh startup
        isRefreshing = isRefreshing,
        onRefresh = remember(model) { { model.refresh() } },
        content = {
            if (lazyItems != null && lazyItems.itemCount != 0) {
                DocumentsScreenDataContent(
                    items = lazyItems,
                    state = state,
                    model = model,
                    listState = listState,
                    cursor = cursor,
                    isRefreshing
                )
            } else if (lazyItems.isNullOrNotLoading()) {
                // verticalScroll gives the empty view a scrollable child, so the pull-to-refresh
                // gesture still works when there are no documents.
                EmptyContentView(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                )
            }
        }
    )
}
