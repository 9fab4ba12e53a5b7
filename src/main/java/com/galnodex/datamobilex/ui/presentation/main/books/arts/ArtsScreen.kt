/*
 * Shows the paged article list with pull-to-refresh, swipe actions for printing and deleting, and
 * a toolbar with search, filter and create actions. It also shows the bottom sheets and performs
 * the navigation that follow barcode scans and view model events. ArtsScreen wires everything once
 * on entry: it configures the shared screen and toolbar state, starts separate collectors for view
 * model events, activity events and navigation results, and asks the view model to initialize.
 * View model events go through handleViewModelEvent, which handles barcode-scan outcomes itself
 * and passes other events to ArtsScreenState.handleEvent, whose notification events reach
 * handleNotificationEvent and its print, unloading and scan helpers. Results of the choose-art
 * screens come back through the saved state handle under two string keys, and each result is
 * removed before navigating so it is acted on once.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.DismissDirection
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.flowWithLifecycle
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ArtCharsFilter
import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.compose.ChangedEffect
import com.galnodex.datamobilex.core.ext.isNullOrNotLoading
import com.galnodex.datamobilex.core.ext.isPrefetchLoading
import com.galnodex.datamobilex.core.ext.isRefreshLoading
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.domain.interactors.arts.ArtsMenuItem
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.cardEnd
import com.galnodex.datamobilex.theme.cardStart
import com.galnodex.datamobilex.theme.cardTop
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.swipeCardItemDeleteBackground
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.LocalUiState
import com.galnodex.datamobilex.theme.UiMode
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.PagingLoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState

import org.koin.androidx.compose.koinViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Экран для отображения списка Артикулов.
 */
@Composable
fun ArtsScreen(
    savedState: SavedStateHandle?,
    viewModel: ArtsViewModel = koinViewModel(),
) {
    // Shared services are read from composition locals here so that the helper functions below,
    // which run outside composition, can receive them as plain arguments.
    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    val activityEventBus = LocalActivityEventBus.current
    val notificationBus = LocalNotificationBus.current
    val failureHandler = LocalFailureHandler.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Both styles are created here and handed to handleViewModelEvent, where the confirm style
    // becomes createButtonStyle and the cancel style becomes bindButtonStyle for the
    // unknown-barcode sheet.
    val unloadArtsConfirmButtonStyle = primaryFilledButtonStyle()
    val unloadArtsCancelButtonStyle = outlinedButtonStyle()

    // One grid state is shared by the grid and the toolbar, which receives it as its scrollState
    // in setupToolbarState.
    val lazyListState = rememberLazyGridState()
    val coroutineScope = rememberCoroutineScope()

    val artsScreenState = rememberArtsScreenState(resourcesProvider, failureHandler)

    // Holds the character filter shown on the toolbar filter button. Because it is remembered, it
    // is seeded from the view model only on the first composition. After a change,
    // showArtCharsFilter writes the view model's filter back into it, so the label stays in step
    // with the view model.
    val charsFilter = remember { mutableStateOf(viewModel.artCharsFilter) }

    // Runs once when the screen enters composition. It enables scanning and the floating scan
    // button on the shared screen state, then configures the title, search, menu, back handling
    // and the extra action row.
    LaunchedEffect(Unit) {
        screenState.apply {
            canScan = true
            hasSoftFloatingScanButton = true
        }

        setupToolbarState(
            resourcesProvider = resourcesProvider,
            toolbarState = toolbarState,
            bottomSheetState = bottomSheetState,
            lazyGridState = lazyListState,
            navigator = navigator,
            viewModel = viewModel,
            coroutineScope = coroutineScope,
            charsFilter = charsFilter,
        )
    }

    // Kept in its own effect because collect suspends while the flow is active, so any code placed
    // after it in the same effect would not run until the flow ended.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { event ->
            handleViewModelEvent(
                event = event,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope,
                viewModel = viewModel,
                navigator = navigator,
                screenState = artsScreenState,
                notificationManager = notificationBus,
                createButtonStyle = unloadArtsConfirmButtonStyle,
                bindButtonStyle = unloadArtsCancelButtonStyle,
            )
        }
    }

    // Runs only when the toolbar has a search field. Each new search value reported by
    // ChangedEffect is passed to the view model as the list filter.
    toolbarState.search?.apply {
        ChangedEffect(searchValue) { newValue ->
            viewModel.onFilterChanged(newValue)
        }
    }

    // flowWithLifecycle collects the activity event flow only while the lifecycle is at least
    // RESUMED and stops collecting below that state, so these events reach the view model only
    // while the screen is in the foreground.
    LaunchedEffect(Unit) {
        activityEventBus.eventFlow
            .flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
            .collect(AppEventCollector(viewModel))
    }

    // Listens for a result of the ChooseArt type stored under "choose_art". Null values, including
    // the initial one, are skipped; a non-null result opens the barcode details form through
    // handleChooseArtResultState.
    LaunchedEffect(Unit) {
        savedState
            ?.getStateFlow<NavigatorResult.ChooseArt?>("choose_art", null)
            ?.collect { chooseArtResult ->
                if (chooseArtResult == null) return@collect
                handleChooseArtResultState(
                    savedState = savedState,
                    navigator = navigator,
                    chooseArtResult = chooseArtResult,
                )
            }
    }

    // Same pattern for the "choose_art_by_arts_ids" key. Its result type matches the
    // ChooseArtByArtsIds destination, which is opened when a scan matches several articles; a
    // non-null result opens the picked article's card.
    LaunchedEffect(Unit) {
        savedState
            ?.getStateFlow<NavigatorResult.ChooseArtByArtsIds?>(
                "choose_art_by_arts_ids",
                null
            )?.collect { chooseArtByBarcodeResult ->
                if (chooseArtByBarcodeResult == null) return@collect
                handleChooseArtByBarcodeForManualEnterResultState(
                    savedState = savedState,
                    result = chooseArtByBarcodeResult,
                    navigator = navigator
                )
            }
    }

    // Asks the view model to initialize once for each entry into composition.
    LaunchedEffect(Unit) {
        viewModel.initialize()
    }

    // Keyed on the lifecycle, so a new lifecycle object gets a fresh observer. An observer added
    // to an already resumed lifecycle is sent the events up to its current state at once, so it
    // receives ON_RESUME right after addObserver as well as on every later resume, and each of
    // these calls reloadItemsIfNotFirstLaunch.
    DisposableEffect(lifecycleOwner.lifecycle) {
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.reloadItemsIfNotFirstLaunch()
            }
        }

        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)

        // Removes the observer when the effect leaves composition or its key changes, so a
        // disposed screen no longer triggers reloads.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    ArtsScreenContent(
        lazyListState = lazyListState,
        viewModel = viewModel,
        state = artsScreenState
    )
}

/**
 * Chooses what to draw from the screen state's content state: an empty box while LOADING, the
 * paged list once LOADED, and nothing for any other state.
 */
@Composable
private fun ArtsScreenContent(
    lazyListState: LazyGridState,
    viewModel: ArtsViewModel,
    state: ArtsScreenState,
) {
    val bottomSheetState = LocalBottomSheetState.current
    val navigator = LocalNavigator.current
    when (state.contentState) {
        ArtsScreenState.ContentState.LOADING -> Box(Modifier)
        ArtsScreenState.ContentState.LOADED -> {
            ArtsScreenData(
                viewModel = viewModel,
                lazyListState = lazyListState,
                bottomSheetState = bottomSheetState,
                navigator = navigator,
                state = state
            )
        }

        else -> {
        }
    }
}

/**
 * Collects the pager flow into lazy paging items and wraps the list in pull-to-refresh. The
 * refresh indicator follows the paging refresh state, and a pull calls refresh on the paging
 * items. If the view model offers no pager flow, the list stays empty and refreshing is reported
 * as false.
 */
@Composable
private fun ArtsScreenData(
    viewModel: ArtsViewModel,
    lazyListState: LazyGridState,
    bottomSheetState: AppBottomSheetState,
    navigator: Navigator,
    state: ArtsScreenState,
) {
    // The flow reference is remembered so that recompositions keep collecting the same flow
    // instead of starting a new collection.
    val lazyPagingArts = remember { viewModel.artsPagerFlow }?.collectAsLazyPagingItems()
    // Keyed on the refresh load state, so the derived value is rebuilt whenever paging reports a
    // new refresh state. A null result, which happens when there are no paging items, becomes
    // false below.
    val isRefreshing by remember(lazyPagingArts?.loadState?.refresh) {
        derivedStateOf { lazyPagingArts?.loadState?.isRefreshLoading() }
    }

    AppPullRefresh(
        modifier = Modifier.fillMaxSize(),
        isRefreshing = isRefreshing ?: false,
        onRefresh = { lazyPagingArts?.refresh() },
        content = {
            if (lazyPagingArts == null || lazyPagingArts.itemCount == 0) {
                if (lazyPagingArts.isNullOrNotLoading()) {
                    EmptyListContent()
                }
                return@AppPullRefresh
            }

            val coroutineScope = rememberCoroutineScope()
            ArtListContent(
                lazyListState = lazyListState,
                viewModel = viewModel,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                lazyPagingArts = lazyPagingArts,
                navigator = navigator,
                state = state
            )
        }
    )
}

/**
 * Lays out the loaded articles in a vertical grid whose column count depends on the device mode.
 * Each item gets one card, and a loading cell is added while more pages are fetched.
 */
@Composable
private fun ArtListContent(
    lazyListState: LazyGridState,
    viewModel: ArtsViewModel,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    lazyPagingArts: LazyPagingItems<ArtsViewModel.ArtListItem>,
    navigator: Navigator,
    state: ArtsScreenState
) {
    val resourcesProvider = LocalResources.current
    val currentUiState = LocalUiState.current
    // Phones use one column and tablets use two, in either orientation; for example,
    // TABLET_LANDSCAPE gives GridCells.Fixed(2). The value is remembered per mode, so it is
    // recalculated only when the mode changes.
    val columnsCount by remember(currentUiState.mode) {
        derivedStateOf {
            when (currentUiState.mode) {
                UiMode.PHONE_PORTRAIT -> 1
                UiMode.TABLET_PORTRAIT -> 2
                UiMode.PHONE_LANDSCAPE -> 1
                UiMode.TABLET_LANDSCAPE -> 2
            }
        }
    }
    LazyVerticalGrid(
        columns = GridCells.Fixed(columnsCount),
        modifier = Modifier.fillMaxSize(),
        state = lazyListState,
        contentPadding = AppPadding.content,
        verticalArrangement = Arrangement.spacedBy(AppSize.listSpacer),
        horizontalArrangement = Arrangement.spacedBy(AppSize.listSpacer)
    ) {
        // Reading an item by index through LazyPagingItems also tells paging which position is
        // shown, and this drives the loading of further pages. Items that are not available yet
        // come back null and draw nothing in the else branch.
        items(lazyPagingArts.itemCount) { index: Int ->
            when (val listItem = lazyPagingArts[index]) {
                is ArtsViewModel.ArtListItem -> {
                    // Delete asks for confirmation first, and viewModel.deleteArt runs only after
                    // the positive answer. Print is passed straight to the view model.
                    ArtItemCard(
                        modifier = Modifier.fillMaxWidth(),
                        art = listItem.art,
                        imagePaths = listItem.imagePaths,
                        navigator = navigator,
                        viewModel = viewModel,
                        screenState = state,
                        onDeleteItemClicked = { data ->
                            showCommitDeleteArtBottomSheet(
                                coroutineScope = coroutineScope,
                                bottomSheetState = bottomSheetState,
                                resourcesProvider = resourcesProvider,
                                art = data,
                                onCommit = viewModel::deleteArt
                            )
                        },
                        onItemPrintClicked = { data ->
                            viewModel.print(art = data)
                        }
                    )
                }

                else -> {}
            }
        }
        // When isPrefetchLoading holds for the paging load state, one more grid item after the
        // last article shows the loading indicator.
        if (lazyPagingArts.loadState.isPrefetchLoading()) {
            item {
                PagingLoadDataIndicator()
            }
        }
    }
}

/**
 * Placeholder for an empty list, with its text taken from the state_data_not_found string.
 */
@Composable
private fun EmptyListContent() =
    DataNotFoundPlaceholder(
        modifier = Modifier.fillMaxSize(),
        text = LocalResources.current.getString(R.string.state_data_not_found),
    )

/**
 * Shows a confirmation sheet for deleting one article, with the article's name in the message. Yes
 * runs onCommit with the article and then hides the sheet; No only hides it. Each action starts
 * its own coroutine, so the sheet callbacks return at once.
 */
internal fun showCommitDeleteArtBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    art: Art,
    onCommit: (Art) -> Unit,
) {
    // The sheet is shown from a coroutine on the main dispatcher, so this function returns
    // immediately and can be called directly from click handlers.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_delete_art_title),
                text = resourcesProvider.getString(R.string.dialog_delete_art_message, art.name),
                question = resourcesProvider.getString(R.string.dialog_delete_art_question),
                true,
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch(Dispatchers.Main) {
                        onCommit(art)
                        bottomSheetState.hide()
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}

/**
 * Maps one view model event to UI. An unknown barcode opens a sheet for binding it or creating an
 * article, and the event's two permission flags are passed on to that sheet. A barcode with no
 * article shows a closable message, one match opens the article card, and several matches open a
 * chooser limited to those article ids. Any other event goes to ArtsScreenState.handleEvent with a
 * callback that forwards its notification events to handleNotificationEvent.
 */
internal suspend fun handleViewModelEvent(
    event: ArtsViewModel.Event,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    viewModel: ArtsViewModel,
    navigator: Navigator,
    screenState: ArtsScreenState,
    notificationManager: NotificationBus,
    createButtonStyle: ButtonStyle,
    bindButtonStyle: ButtonStyle,
) {
    when (event) {
        is ArtsViewModel.Event.BarcodeScan.UnknownBarcode -> {
            // Each button starts its own coroutine so the sheet callback returns at once. Both
            // helpers receive the whole event, so they get the scanned barcode along with it.
            showUnknownBarcodeBottomSheet(
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                barcode = event.barcode,
                isAllowBarcodeBinding = event.isAllowBarcodeBinding,
                isAllowArtCreating = event.isAllowArtCreating,
                coroutineScope = coroutineScope,
                onBindBarcode =
                    {
                        coroutineScope.launch {
                            hideAndJoinBarcodeToArt(
                                state = bottomSheetState,
                                viewModel = viewModel,
                                event = event
                            )
                        }
                    },
                onCreateArt =
                    {
                        coroutineScope.launch {
                            hideAndCreateArt(
                                state = bottomSheetState,
                                viewModel = viewModel,
                                event = event
                            )
                        }
                    },
                bindButtonStyle = bindButtonStyle,
                createButtonStyle = createButtonStyle,
            )
        }

        is ArtsViewModel.Event.BarcodeScan.ArtNotFound -> {
            // A message-only sheet that shows the scanned barcode in its text and has a single
            // close button; its question is null.
            bottomSheetState.show(
                content = AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.error_art_not_found_by_barcode_title),
                    text = resourcesProvider.getString(
                        R.string.error_art_not_found_by_barcode_message_with_data,
                        event.barcode
                    ),
                    question = null,
                    false,
                    negative = resourcesProvider.getString(R.string.action_close) to {
                        coroutineScope.launch {
                            bottomSheetState.hide()
                        }
                    }
                )
            )
        }

        is ArtsViewModel.Event.BarcodeScan.ArtFound -> {
            // Exactly one article matched, so its card opens directly by id.
            navigator.navigate(
                MainDestinations.Books.Arts.ArtCard.data(
                    artId = event.art.id
                )
            )
        }

        is ArtsViewModel.Event.BarcodeScan.ManyArtsFound -> {
            // The chooser is given the barcode, the ids of all matched articles and the selection
            // type SELECT_ART_BY_ARTS_IDS. For example, two matches with ids 5 and 9 pass [5, 9].
            // A result stored under "choose_art_by_arts_ids" is then handled in ArtsScreen.
            coroutineScope.launch {
                navigator.navigate(
                    MainDestinations.ChooseArtByArtsIds.data(
                        barcode = event.barcode,
                        typeSelectArt = TypeSelectArt.SELECT_ART_BY_ARTS_IDS,
                        artsIds = event.arts.map { it.id },
                    )
                )
            }
        }

        else -> {
            screenState.handleEvent(event = event) { notificationEvent ->
                handleNotificationEvent(
                    notificationEvent = notificationEvent,
                    resourcesProvider = resourcesProvider,
                    viewModel = viewModel,
                    bottomSheetState = bottomSheetState,
                    navigator = navigator,
                    coroutineScope = coroutineScope,
                    notificationBus = notificationManager
                )
            }
        }
    }
}

/**
 * Turns the notification events produced by ArtsScreenState into sheets, progress, snackbars,
 * errors and navigation. Progress is hidden before an error or the barcode details screen is
 * shown, so a spinner left by an earlier Loading event does not remain over them.
 */
private suspend fun handleNotificationEvent(
    notificationEvent: ArtsScreenState.NotificationEvent,
    resourcesProvider: ResourcesProvider,
    viewModel: ArtsViewModel,
    bottomSheetState: AppBottomSheetState,
    navigator: Navigator,
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus,
) {
    when (notificationEvent) {
        is ArtsScreenState.NotificationEvent.FillNameToCreateArt.Show -> {
            // Asks for a name for a new article. The sheet stays open after Add; in this file, the
            // Hide event below is the path that closes it.
            showFillArtNameToCreateArt(
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                barcode = notificationEvent.barcode,
                coroutineScope = coroutineScope,
                viewModel = viewModel
            )
        }

        ArtsScreenState.NotificationEvent.FillNameToCreateArt.Hide -> {
            bottomSheetState.hide()
        }

        is ArtsScreenState.NotificationEvent.BarcodeScanState -> {
            handleBarcodeScanNotificationEvent(
                barcodeScanState = notificationEvent,
                resourcesProvider = resourcesProvider,
                notificationBus = notificationBus
            )
        }

        is ArtsScreenState.NotificationEvent.UnloadingState -> {
            handleUnloadingState(
                resourcesProvider = resourcesProvider,
                unloadingState = notificationEvent,
                notificationBus = notificationBus
            )
        }

        is ArtsScreenState.NotificationEvent.FailedResult -> {
            notificationBus.hideProgress()
            // The failure result may be null; in that case only the progress is hidden and no
            // error is shown.
            notificationEvent.failureResult?.let { notificationBus.showError(failureResult = it) }
        }

        ArtsScreenState.NotificationEvent.HideProgress -> {
            notificationBus.hideProgress()
        }

        is ArtsScreenState.NotificationEvent.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(failure = notificationEvent.failure)
        }

        is ArtsScreenState.NotificationEvent.NavigateToArtCard -> {
            navigator.navigate(MainDestinations.Books.Arts.ArtCard.data(notificationEvent.artId))
        }

        is ArtsScreenState.NotificationEvent.NavigateToBarcodeDetails -> {
            notificationBus.hideProgress()
            navigator.navigate(
                MainDestinations.Books.Arts.ArtCard.Barcodes.BarcodeDetails.data(
                    barcode = notificationEvent.barcode,
                    operation = notificationEvent.operation,
                )
            )
        }

        is ArtsScreenState.NotificationEvent.NavigateToChooseArtForJoin -> {
            // Opens the article chooser in JOIN_ART mode for this barcode. A result stored under
            // "choose_art" is then handled in ArtsScreen and leads to the barcode details form for
            // a new barcode.
            navigator.navigate(
                MainDestinations.ChooseArt.data(
                    barcode = notificationEvent.barcode,
                    typeSelectArt = TypeSelectArt.JOIN_ART,
                )
            )
        }

        is ArtsScreenState.NotificationEvent.Print -> handlePrintEvent(
            resourcesProvider = resourcesProvider,
            notificationEvent = notificationEvent,
            notificationBus = notificationBus,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            navigator = navigator
        )

        else -> {}
    }
}

/**
 * Follows printing for one article. Loading shows a wait message, and DoPrint opens the printing
 * screen with the event's barcode if there is one. RequestSelectBarcodeForPrint hides progress and
 * lets the user pick one of several barcodes before printing opens with it. HideLoading only hides
 * progress, and any other print event is ignored.
 */
private suspend fun handlePrintEvent(
    resourcesProvider: ResourcesProvider,
    notificationEvent: ArtsScreenState.NotificationEvent.Print,
    notificationBus: NotificationBus,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    navigator: Navigator,
) {
    when (notificationEvent) {
        is ArtsScreenState.NotificationEvent.Print.Loading -> {
            notificationBus.showProgress(
                params = ProgressParams(
                    text = resourcesProvider.getString(R.string.title_do_wait)
                )
            )
        }

        is ArtsScreenState.NotificationEvent.Print.DoPrint -> {
            // The barcode is optional: a null barcode in the event passes a null barcode string to
            // the printing destination.
            navigator.navigate(
                navigationData = MainDestinations.Operations.Printing.dataFromCard(
                    artId = notificationEvent.art.id,
                    barcode = notificationEvent.barcode?.barcode,
                )
            )
        }

        is ArtsScreenState.NotificationEvent.Print.RequestSelectBarcodeForPrint -> {
            notificationBus.hideProgress()
            // The selection callback receives the position and the barcode entity; only the
            // barcode text is used, together with the article id from the event.
            showSelectBarcodeBottomSheet(
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                data = notificationEvent.barcodes
            ) { _, barcode ->
                navigator.navigate(
                    navigationData = MainDestinations.Operations.Printing.dataFromCard(
                        artId = notificationEvent.art.id,
                        barcode = barcode.barcode,
                    )
                )
            }
        }

        is ArtsScreenState.NotificationEvent.Print.HideLoading -> {
            notificationBus.hideProgress()
        }

        else -> {}
    }
}

/**
 * Reports the state of article unloading. Loading shows a progress message, NoData shows a warning
 * snackbar saying no changed data was found, and Unloaded shows a success snackbar.
 */
private suspend fun handleUnloadingState(
    resourcesProvider: ResourcesProvider,
    unloadingState: ArtsScreenState.NotificationEvent.UnloadingState,
    notificationBus: NotificationBus,
) {
    when (unloadingState) {
        ArtsScreenState.NotificationEvent.UnloadingState.Loading -> notificationBus.showProgress(
            params = ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_art_unload_updated_message)
            )
        )

        is ArtsScreenState.NotificationEvent.UnloadingState.NoData -> notificationBus.showSnackbar(
            params = SnackbarParams.byWarning(
                message = resourcesProvider.getString(R.string.notification_changed_data_not_find)
            )
        )

        is ArtsScreenState.NotificationEvent.UnloadingState.Unloaded -> notificationBus.showSnackbar(
            params = SnackbarParams.bySuccess(
                message = resourcesProvider.getString(R.string.notification_arts_unload_success)
            )
        )
    }
}

/**
 * Handles an article picked for joining a barcode. It builds a Barcode with the picked article id,
 * the scanned barcode text and no unit, then opens the barcode details form in ADD_NEW_BC mode.
 * The result must carry a barcode, because the non-null assertion throws on a null one.
 */
internal fun handleChooseArtResultState(
    savedState: SavedStateHandle?,
    navigator: Navigator,
    chooseArtResult: NavigatorResult.ChooseArt,
) {
    // The stored result is removed first, so a new collection of this key, for example when the
    // screen enters composition again, does not handle the same result twice.
    savedState?.remove<NavigatorResult.ChooseArt>("choose_art")
    val barcode = Barcode()
    barcode.artId = chooseArtResult.art.id
    barcode.barcode = chooseArtResult.barcode!!.barcode
    barcode.unitId = null
    navigator.navigate(
        MainDestinations.Books.Arts.ArtCard.Barcodes.BarcodeDetails.data(
            barcode = barcode,
            operation = TypeOpenBarcodeForm.ADD_NEW_BC,
        )
    )
}

/**
 * Handles the article picked among several matches for a barcode. It removes the stored result so
 * that it is acted on once, then opens that article's card.
 */
internal fun handleChooseArtByBarcodeForManualEnterResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.ChooseArtByArtsIds,
    navigator: Navigator,
) {
    savedState?.remove<NavigatorResult.ChooseArtByArtsIds>("choose_art_by_arts_ids")
    navigator.navigate(MainDestinations.Books.Arts.ArtCard.data(artId = result.art.id))
}

/**
 * Only the Loading and HideLoading scan states matter here: Loading shows a barcode processing
 * message and HideLoading hides it. Any other scan state is ignored.
 */
private suspend fun handleBarcodeScanNotificationEvent(
    barcodeScanState: ArtsScreenState.NotificationEvent.BarcodeScanState,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
) {
    when (barcodeScanState) {
        ArtsScreenState.NotificationEvent.BarcodeScanState.Loading -> notificationBus.showProgress(
            params = ProgressParams(
                text = resourcesProvider.getString(R.string.state_barcode_processing)
            )
        )

        ArtsScreenState.NotificationEvent.BarcodeScanState.HideLoading -> notificationBus.hideProgress()

        else -> {}
    }
}

/**
 * Extra toolbar row holding the filter and add buttons; setupToolbarState adds it only when the
 * view model allows creating articles.
 */
@Composable
private fun ActionsContent(
    onCreateNewClicked: () -> Unit,
    parametersFilter: MutableState<ArtCharsFilter>,
    onFilterClicked: () -> Unit = {},
) {
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        ActionButtons(
            onCreateNewClicked = onCreateNewClicked,
            parametersFilter = parametersFilter,
            onFilterClicked = onFilterClicked
        )
    }
}

@Composable
private fun ActionButtons(
    onCreateNewClicked: () -> Unit,
    parametersFilter: MutableState<ArtCharsFilter>,
    onFilterClicked: () -> Unit
) {
    val resourcesProvider = LocalResources.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppPadding.cardStart,
                top = AppPadding.cardTop,
                end = AppPadding.cardEnd,
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // The label is read from parametersFilter.value during composition, so when
        // showArtCharsFilter replaces the value, the button recomposes with the new filter text.
        AppButton(
            text = parametersFilter.value.stringValue(resourcesProvider),
            leadingIconId = R.drawable.icon_filter,
            style = outlinedButtonStyle(size = ButtonSize.SMALL),
            onClick = { onFilterClicked() }
        )
        AppButton(
            text = LocalResources.current.getString(R.string.action_add),
            leadingIconId = R.drawable.icon_add,
            style = outlinedButtonStyle(size = ButtonSize.SMALL),
            onClick = { onCreateNewClicked() }
        )
    }
}

/**
 * Wraps one article card in a swipe that reveals actions when swiped from end to start only. Print
 * is always offered, while delete appears only when the view model allows editing articles. Each
 * action starts resetting the swipe in a coroutine and calls its callback right away, without
 * waiting for the reset to finish.
 */
@Composable
internal fun ArtItemCard(
    modifier: Modifier,
    art: Art,
    imagePaths: List<String>?,
    navigator: Navigator,
    viewModel: ArtsViewModel,
    screenState: ArtsScreenState,
    onDeleteItemClicked: (Art) -> Unit,
    onItemPrintClicked: (Art) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    val swipeActionsState = rememberRevealSwipeState(
        directions = setOf(DismissDirection.EndToStart),
    )
    RevealSwipe(
        state = swipeActionsState,
        modifier = modifier,
        hiddenItemsEnd = buildList {
            add(
                RevealSwipeItem(
                    icon = R.drawable.icon_printer,
                    title = LocalResources.current.getString(R.string.action_print),
                ) {
                    coroutineScope.launch {
                        swipeActionsState.reset()
                    }
                    onItemPrintClicked(art)
                }
            )
            if (viewModel.isAllowEditArts) {
                add(
                    RevealSwipeItem(
                        icon = R.drawable.icon_delete,
                        color = MaterialTheme.colors.swipeCardItemDeleteBackground,
                        iconTint = MaterialTheme.colors.error,
                        title = LocalResources.current.getString(R.string.title_menu_doc_item_remove),
                    ) {
                        coroutineScope.launch {
                            swipeActionsState.reset()
                        }
                        onDeleteItemClicked(art)
                    }
                )
            }
        }
    ) {
        ArtItemCardContent(
            art = art,
            imagePaths = imagePaths,
            viewModel = viewModel,
            screenState = screenState,
            navigator = navigator,
            coroutineScope = coroutineScope
        )
    }
}

/**
 * Draws one article using visibility flags from two sources: rest and price come from the screen
 * state's attribute settings, while the ten attributes and three additional prices come from the
 * settings manager. Tapping the card opens the article card, and onShowArtName shows the given
 * text in a bottom sheet from a coroutine.
 */
@Composable
private fun ArtItemCardContent(
    art: Art,
    imagePaths: List<String>?,
    viewModel: ArtsViewModel,
    screenState: ArtsScreenState,
    navigator: Navigator,
    coroutineScope: CoroutineScope
) {
    val attrs = LocalSettingsManager.current.artAttrs()
    val artNameOverflowMode = LocalSettingsManager.current.general().artNameOverflowMode
    val bottomSheetState = LocalBottomSheetState.current

    ArtItemView(
        modifier = Modifier.fillMaxWidth(),
        art = art,
        imagePaths = imagePaths,
        currency = viewModel.currency,
        attributeNames = viewModel.attributeNames,
        isShowRest = screenState.artAttrsSettingsEntity.showRest,
        isShowPrice = screenState.artAttrsSettingsEntity.showPrice,
        isShowAttribute1 = attrs.showAttr1,
        isShowAttribute2 = attrs.showAttr2,
        isShowAttribute3 = attrs.showAttr3,
        isShowAttribute4 = attrs.showAttr4,
        isShowAttribute5 = attrs.showAttr5,
        isShowAttribute6 = attrs.showAttr6,
        isShowAttribute7 = attrs.showAttr7,
        isShowAttribute8 = attrs.showAttr8,
        isShowAttribute9 = attrs.showAttr9,
        isShowAttribute10 = attrs.showAttr10,
        isShowAdditionalPrice1 = attrs.showAdditionalPrice1,
        isShowAdditionalPrice2 = attrs.showAdditionalPrice2,
        isShowAdditionalPrice3 = attrs.showAdditionalPrice3,
        artNameOverflowMode = artNameOverflowMode,
        onClick = {
            navigator.navigate(MainDestinations.Books.Arts.ArtCard.data(artId = art.id))
        },
        onShowArtName = { text ->
            coroutineScope.launch {
                showArtItemCardContent(bottomSheetState = bottomSheetState, text = text)
            }
        }
    )
}

/**
 * Configures the shared toolbar for this screen. It is a plain function called once from a
 * LaunchedEffect, so its values are set on entry and are not recomputed on recomposition.
 */
private fun setupToolbarState(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
    bottomSheetState: AppBottomSheetState,
    lazyGridState: LazyGridState,
    navigator: Navigator,
    viewModel: ArtsViewModel,
    coroutineScope: CoroutineScope,
    charsFilter: MutableState<ArtCharsFilter>,
) {
    toolbarState.title = resourcesProvider.getString(R.string.title_toolbar_arts)
    // Search starts expanded only when a filter value is already set. For example, a stored filter
    // "abc" shows the field open with that text, while a null or empty value keeps it collapsed.
    toolbarState.setupSearch(
        hasSearch = true,
        isExpanded = !viewModel.filterValue.isNullOrEmpty(),
        value = viewModel.filterValue
    )
    toolbarState.navigation.isShowBack = true

    val menuItems = ArtsMenuItem.entries
    // The menu is visible only when the view model allows unloading articles. A click opens a
    // sheet listing every ArtsMenuItem entry.
    toolbarState.setupMenu(
        menuData = AppToolbarState.MenuData(
            isVisible = viewModel.isAllowUnloadArts,
            onClick = {
                coroutineScope.launch(Dispatchers.Main) {
                    showArtsToolbarActionsSheet(
                        modalBottomSheetState = bottomSheetState,
                        resourcesProvider = resourcesProvider,
                        menuItems = menuItems,
                        scope = coroutineScope,
                        viewModel = viewModel
                    )
                }
            }
        )
    )

    toolbarState.scrollState = lazyGridState

    // Back navigates up and returns true.
    toolbarState.navigation.onBackClick = {
        navigator.navigateUp()
        true
    }

    // The additional row, and with it both the filter and the add buttons, exists only when
    // creating articles is allowed. Without that permission, the character filter cannot be opened
    // from this toolbar.
    if (viewModel.isAllowCreateArts) {
        toolbarState.withAdditional {
            ActionsContent(
                onCreateNewClicked = CreateEmptyArtAction(viewModel),
                parametersFilter = charsFilter,
                onFilterClicked = {
                    showArtCharsFilter(
                        resourcesProvider = resourcesProvider,
                        bottomSheetState = bottomSheetState,
                        coroutineScope = coroutineScope,
                        viewModel = viewModel,
                        charsFilter = charsFilter
                    )
                }
            )
        }
    }
}

/**
 * Opens a two-column chip grid of all ArtCharsFilter entries, with the view model's current filter
 * preselected by its ordinal; a filter with ordinal 1, for example, marks the second chip. Accept
 * hides the sheet, passes the chosen item to the view model and then copies the view model's
 * filter into charsFilter. As a result, the toolbar label shows what the view model actually
 * holds.
 */
internal fun showArtCharsFilter(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState?,
    coroutineScope: CoroutineScope,
    viewModel: ArtsViewModel,
    charsFilter: MutableState<ArtCharsFilter>,
) {
    // The selection is tracked as an index in a new state created on each call, so every opening
    // starts from the view model's current filter.
    val positionState = mutableStateOf(viewModel.artCharsFilter.ordinal)
    val values = ArtCharsFilter.entries
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState?.show(
            content = AppBottomSheetState.Content.SelectFromChipGridList(
                selectedValueState = positionState,
                title = resourcesProvider.getString(R.string.title_settings_filter_parameters),
                columnCount = 2,
                values = values,
                textItem = ArtCharsFilterLabel(resourcesProvider),
                positive = resourcesProvider.getString(R.string.action_accept) to { _, item ->
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        viewModel.onArtCharsFilterChanged(item)
                        charsFilter.value = viewModel.artCharsFilter
                    }
                },
            )
        )
    }
}

/**
 * Opens a text input for the name of a new article tied to a barcode. The barcode line appears
 * only for a non-empty barcode. The validators hold an EmptyStringValidator built with the message
 * that the name cannot be empty. Add launches viewModel.addArt with the typed name and the
 * barcode.
 */
private fun showFillArtNameToCreateArt(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState?,
    barcode: String,
    coroutineScope: CoroutineScope,
    viewModel: ArtsViewModel,
) {
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState?.show(
            content = AppBottomSheetState.Content.EditText(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS, null)),
                valueState = mutableStateOf(""),
                title = resourcesProvider.getString(R.string.title_art_new_enter_name_waiting_enter_value),
                question = if (barcode.isNotEmpty()) {
                    resourcesProvider.getString(R.string.title_barcode_with_value, barcode)
                } else {
                    null
                },
                positive = resourcesProvider.getString(R.string.action_add) to { name: String ->
                    coroutineScope.launch {
                        viewModel.addArt(name = name, barcode = barcode)
                    }
                },
                validators = listOf(
                    EmptyStringValidator(resourcesProvider.getString(R.string.error_name_data_cant_be_empty))
                ),
                isShowKeyboard = true,
            )
        )
    }
}

/**
 * Lists the given barcodes by their text so the user can pick one. Cancel only hides the sheet.
 * Selecting a barcode hides the sheet first and then calls onCommit with the position and the
 * entity, but only when the reported position is not null.
 */
private suspend fun showSelectBarcodeBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    data: List<BarcodeEntity>,
    onCommit: suspend (Int, BarcodeEntity) -> Unit,
) {
    val dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
    bottomSheetState.show(
        content = AppBottomSheetState.Content.SelectFromFlowList(
            dataState = dataState,
            values = data,
            title = resourcesProvider.getString(R.string.dialog_barcode_select_title),
            textItem = { _, item -> item.barcode },
            negative = resourcesProvider.getString(R.string.action_cancel) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            },
            onSelect = { pos, item ->
                coroutineScope.launch {
                    bottomSheetState.hide()
                    if (pos != null) {
                        onCommit(pos, item)
                    }
                }
            },
        )
    )
}

/**
 * Builds a sample list item for previews. For index 3, the article is named "name 3" and priced
 * 3.0, attr1 to attr10 hold "attr1 value 3" through "attr10 value 3", and the item has no image
 * paths.
 */
internal fun getPreviewArt(index: Int): ArtsViewModel.ArtListItem {
    val art = Art()
    art.name = "name $index"
    art.price = index.toFloat()
    art.attr1 = "attr1 value $index"
    art.attr2 = "attr2 value $index"
    art.attr3 = "attr3 value $index"
    art.attr4 = "attr4 value $index"
    art.attr5 = "attr5 value $index"
    art.attr6 = "attr6 value $index"
    art.attr7 = "attr7 value $index"
    art.attr8 = "attr8 value $index"
    art.attr9 = "attr9 value $index"
    art.attr10 = "attr10 value $index"
    return ArtsViewModel.ArtListItem(art, emptyList())
}

/**
 * Preview wrapped in the preview theme; its content comes from
 * ArtsScreenComposables.ArtsScreenPreview.
 */
@Composable
private fun ArtsScreenPreview() {
    AppThemePreview {
        ArtsScreenComposables.ArtsScreenPreview()
    }
}
