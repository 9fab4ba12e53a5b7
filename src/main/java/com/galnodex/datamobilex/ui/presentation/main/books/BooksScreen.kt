/*
 * Shows a two-column grid of book cards, driven by BooksViewModel and a screen state remembered
 * against the navigator. BooksScreen reads its dependencies from composition locals and sets up
 * the shared screen and toolbar state when it first enters composition. It then passes view-model
 * events through the screen state, which can emit notification events that go to the notification
 * bus or the hint manager. BooksScreenContent depends only on the state, click callback and grid
 * state it is given, so the preview can render it with an empty list.
 */
package com.galnodex.datamobilex.ui.presentation.main.books

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import org.koin.androidx.compose.koinViewModel

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.core.manager.HintManager
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.PreviewNavigator
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalHintManager
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.gridCardElementHeight
import com.galnodex.datamobilex.theme.gridCards
import com.galnodex.datamobilex.ui.base.view.NotificationBus

@Composable
fun BooksScreen(
    model: BooksViewModel = koinViewModel(),
) {
    val navigator = LocalNavigator.current
    val resources = LocalResources.current
    val notify = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val screenState = LocalScreenState.current
    val listState = rememberLazyGridState()
    val state = rememberBooksScreenState(navigator)
    val hintManager = LocalHintManager.current

    // Keyed on Unit, so this runs once each time the screen enters composition. The toolbar's
    // scroll state is bound to the same listState the grid uses.
    LaunchedEffect(key1 = Unit) {
        screenState.canScan = false
        screenState.hasSoftFloatingScanButton = false

        toolbarState.title = resources.getString(R.string.title_toolbar_dirs)
        toolbarState.scrollState = listState
        toolbarState.setupMenu(null)
        toolbarState.setupSearch(false)
    }

    // Re-runs whenever hint visibility changes, which registers the toolbar hint action again. The
    // action shows the main books hint only if the state holds one for that type.
    LaunchedEffect(state.isMainHintVisible) {
        toolbarState.setupHint(state.isMainHintVisible) {
            val hint = state.hints[AppHintType.Books.Main]
            if (hint != null) {
                hintManager.showSingleHint(hint)
            }
        }
    }

    // Collects for as long as the composable stays in composition. The state handles each action
    // and hands back any notification event to route.
    LaunchedEffect(key1 = Unit) {
        model.eventFlow.collect { action ->
            state.handleEvent(action) { event ->
                handleNotificationEvent(event, notify, hintManager)
            }
        }
    }

    // Keyed on Unit, so initialization starts once per entry into composition rather than on every
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        model.initialize()
    }

    BooksScreenContent(state, model::handleBookAction, listState)
}

@Composable
internal fun BooksScreenContent(
    state: BooksScreenState,
    onItemClick: (BookDataItem) -> Unit,
    listState: LazyGridState
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = AppPadding.content,
        verticalArrangement = Arrangement.Top,
        horizontalArrangement = Arrangement.Center,
    ) {
        items(
            items = state.books,
            key = { item -> item.type.ordinal },
            contentType = { item -> item::class.java },
        ) { item ->
            BooksItem(
                modifier = Modifier
                    .padding(AppPadding.gridCards)
                    .height(AppSize.gridCardElementHeight)
                    .fillMaxWidth(),
                bookDataItem = item,
                onClick = { onItemClick(item) }
            )
        }
    }
}

private suspend fun handleNotificationEvent(
    notificationEvent: BooksScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    hintManager: HintManager,
) {
    // Only failures and hint content are acted on; any other notification event is ignored.
    when (notificationEvent) {
        is BooksScreenState.NotificationEvent.Failed -> {
            notificationBus.showError(notificationEvent.failure)
        }

        is BooksScreenState.NotificationEvent.Hints.ShowContent -> {
            hintManager.show(notificationEvent.hints)
        }

        else -> Unit
    }
}

@Preview(showBackground = true)
@Composable
private fun BooksScreenPreview() {
    AppThemePreview {
        // An empty book list makes the preview render an empty grid inside the app theme.
        BooksScreenContent(
            state = BooksScreenStateImpl(PreviewNavigator(), emptyList(), false),
            onItemClick = { },
            listState = rememberLazyGridState()
        )
    }
}
