/*
 * Shows a two-column, pull-to-refresh grid of paged templates from TemplatesBookViewModel, with a
 * "data not found" placeholder when no items are present. TemplateBookScreen first sets up the
 * shared screen and toolbar state. It then collects the view model's event flow: selecting a
 * template navigates to its details, and other events go to the screen state, whose failure
 * notifications are shown as errors on the notification bus. Each grid item is a card whose hint
 * button opens a bottom sheet with the template's description. The preview functions build sample
 * templates, one for each process type.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.core.ext.isNullOrNotLoading
import com.galnodex.datamobilex.core.ext.isRefreshLoading
import com.galnodex.datamobilex.core.ext.tryRefresh
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppCardButton
import com.galnodex.datamobilex.ui.base.view.AppIcon
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.HintContent
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun TemplateBookScreen(
    viewModel: TemplatesBookViewModel = koinViewModel()
) {
    val resourcesProvider = LocalResources.current
    val lazyGridState = rememberLazyGridState()
    val toolbarState = LocalToolbarState.current
    val appScreenState = LocalScreenState.current
    val bottomSheetState = LocalBottomSheetState.current
    val notificationBus = LocalNotificationBus.current
    val navigator = LocalNavigator.current
    val coroutineScope = rememberCoroutineScope()

    // Because the key is Unit, this runs once each time the screen enters composition. It turns
    // scanning off, sets the toolbar title, disables search, shows the back button and gives the
    // toolbar the grid state to use as its scroll state.
    LaunchedEffect(key1 = Unit) {
        appScreenState.canScan = false
        appScreenState.hasSoftFloatingScanButton = false

        toolbarState.title = resourcesProvider.getString(R.string.title_toolbar_templates)
        toolbarState.setupSearch(false)
        toolbarState.scrollState = lazyGridState
        toolbarState.navigation.isShowBack = true
    }

    val screenState = rememberTemplatesBookScreenState()

    // Collection lasts as long as the screen stays in composition. handleViewModelEvent suspends,
    // so a slow handler holds back the next event until it returns.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { event ->
            handleViewModelEvent(
                event = event,
                screenState = screenState,
                notificationBus = notificationBus,
                navigator = navigator
            )
        }
    }

    // The hint callback launches on coroutineScope because showTemplateDescription suspends and a
    // click lambda cannot call it directly.
    TemplateBookScreenContent(
        viewModel = viewModel,
        lazyGridState = lazyGridState,
        onTemplateHintClick = {
            coroutineScope.launch { showTemplateDescription(bottomSheetState, it) }
        }
    )
}

@Composable
private fun TemplateBookScreenContent(
    viewModel: TemplatesBookViewModel,
    lazyGridState: LazyGridState,
    onTemplateHintClick: (TemplateEntity) -> Unit
) {
    // Since remember has no key, the flow reference read on first composition is kept for the life
    // of this composable.
    val templatesPagerFlow = remember { viewModel.templatesPagerFlow }
    // When the view model exposes no flow, lazyItems is null and the grid branch below is skipped.
    val lazyItems = templatesPagerFlow?.collectAsLazyPagingItems()

    // Keyed on the refresh load state, so the derived value is rebuilt whenever that state
    // changes. The result is nullable when lazyItems is null, which is why it is compared with
    // true below.
    val isRefreshing by remember(lazyItems?.loadState?.refresh) {
        derivedStateOf { lazyItems?.loadState?.isRefreshLoading() }
    }

    AppPullRefresh(
        modifier = Modifier.fillMaxSize(),
        isRefreshing = isRefreshing == true,
        onRefresh = { lazyItems?.tryRefresh() },
        content = {
        when {
            // The when takes its first matching branch, so the grid appears only when there is at
            // least one item, for example itemCount 3 fills two rows of two columns.
            lazyItems != null && lazyItems.itemCount != 0 -> {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(count = 2),
                    state = lazyGridState,
                    contentPadding = AppPadding.content,
                    verticalArrangement = Arrangement.Top,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // Reading lazyItems[index] also signals the paging library that the item was
                    // accessed, which can trigger loading of further pages. A null entry draws
                    // nothing in its slot.
                    items(count = lazyItems.itemCount) { index ->
                        lazyItems[index]?.let { template ->
                            TemplateItemView(
                                modifier = Modifier,
                                template = template,
                                onHintClick = onTemplateHintClick,
                                onClick = { viewModel.onSelectTemplate(it) }
                            )
                        }
                    }
                }
            }

            // This branch is reached when lazyItems is null or itemCount is zero. The placeholder
            // appears only if isNullOrNotLoading holds; otherwise the refresh container is left
            // empty while the refresh indicator shows.
            lazyItems.isNullOrNotLoading() ->
                DataNotFoundPlaceholder(
                    modifier = Modifier.fillMaxSize(),
                    text = LocalResources.current.getString(R.string.state_data_not_found)
                )
        }
    })
}

/**
 * Wraps TemplateItemContent in a clickable card. A tap on the card passes the template to onClick,
 * hint taps go to onHintClick, and dirty is always passed as 0.
 */
@Composable
internal fun TemplateItemView(
    modifier: Modifier,
    template: TemplateEntity,
    hintText: String = "?",
    onHintClick: (TemplateEntity) -> Unit,
    onClick: (TemplateEntity) -> Unit
) {
    AppCard(
        modifier = modifier,
        onClick = { onClick(template) },
        content = {
            TemplateItemContent(
                template = template,
                hintText = hintText,
                dirty = 0,
                onHintClick = onHintClick
            )
        }
    )
}

/**
 * SelectTemplate navigates to the template details destination with isDoc false and the selected
 * template's id and name. Every other event is handed to screenState.handleEvent, and a Failed
 * notification from it is shown as an error through the notification bus.
 */
private suspend fun handleViewModelEvent(
    event: TemplatesBookViewModel.Event,
    screenState: TemplatesBookScreenState,
    notificationBus: NotificationBus,
    navigator: Navigator
) {
    when (event) {
        is TemplatesBookViewModel.Event.SelectTemplate ->
            navigator.navigate(
                MainDestinations.Books.Templates.Details.data(
                    isDoc = false,
                    templateId = event.template.id,
                    templateName = event.template.name
                )
            )

        else -> screenState.handleEvent(
            event = event,
            notificationEvent = { notification ->
                when (notification) {
                    is TemplatesBookScreenState.NotificationEvent.Failed ->
                        notificationBus.showError(notification.failure)
                }
            }
        )
    }
}

/**
 * The sheet shows the template name as its title. A null description becomes an empty hint.
 */
private suspend fun showTemplateDescription(
    bottomSheetState: AppBottomSheetState,
    template: TemplateEntity
) {
    bottomSheetState.show(
        AppBottomSheetState.Content.Custom {
            HintContent(
                title = template.name,
                hint = template.description.orEmpty()
            )
        }
    )
}

/**
 * Builds preview data from the index; for example, index 1 gives id "id 1" and name "name 1", with
 * the given process type.
 */
internal fun getPreviewTemplate(
    index: Int,
    processType: ProcessType
): TemplateEntity = TemplateEntity().apply {
    id = "id $index"
    name = "name $index"
    this.processType = processType
}

@Composable
private fun TemplateItemViewPreview() {
    AppThemePreview {
        val modifier = Modifier.padding(4.dp)

        Column {
            // Draws one item for each ProcessType entry, all built with index 1, so only the
            // process type differs between them.
            ProcessType.entries.forEach {
                TemplateItemView(
                    modifier = modifier,
                    template = getPreviewTemplate(1, it),
                    onHintClick = { },
                    onClick = { },
                    hintText = "i"
                )
            }
        }
    }
}

@Composable
private fun TemplateBookScreenPreview() {
    AppThemePreview {
        // Relies on the default koinViewModel argument, so the preview needs Koin to be able to
        // resolve TemplatesBookViewModel.
        TemplateBookScreen()
    }
}
