/*
 * Runs the data-loading screen. LoadDataScreen wires the view model, a LoadDataComponent and the
 * screen state, hands the view model's event flow to a LoadDataScreenEventCollector, and sends
 * back presses and footer clicks to the view model. LoadDataScreenContent draws the current
 * status, a two-column grid of per-book cards, and one footer button chosen from the state.
 * handleViewModelEvent first lets the screen state apply an event and report notifications, then
 * does the UI work the state leaves out: cancel confirmations, closing the screen and restarting
 * from sign-in. The calls that start a load or handle back carry doBackAfterFinishInMillis.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.utils.NotificationHelper
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalActivity
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Load data (Other.LoadData, also opened from sign-in, hotkeys and the quick-action widget).
 * With isNeedLoadImmediately the load starts on entry; doBackAfterFinishInMillis closes the screen
 * that long after a finished load.
 */
@Composable
fun LoadDataScreen(
    isNeedLoadImmediately: Boolean,
    doBackAfterFinishInMillis: Long?,
    viewModel: LoadDataViewModel = koinViewModel(),
) {
    val context = LocalContext.current
    val resourcesProvider = LocalResources.current
    val soundManager = LocalSoundManager.current
    val activity = LocalActivity.current
    val settingsManager = LocalSettingsManager.current
    val notificationBus = LocalNotificationBus.current
    val bottomSheetState = LocalBottomSheetState.current
    val navigator = LocalNavigator.current
    val toolbarState = LocalToolbarState.current
    val appScreenState = LocalScreenState.current
    val coroutineScope = rememberCoroutineScope()
    val notificationHelper = koinInject<NotificationHelper>()
    // remember builds the component once per composition from the values read at first
    // composition; later changes to these locals do not rebuild it.
    val component = remember {
        LoadDataComponent(context, soundManager, activity, settingsManager, notificationHelper)
    }
    // Starts as USUAL, so the footer shows the Load button until the view model's events move the
    // state into loading.
    val screenState = rememberLoadDataScreenState(
        screenState = LoadDataScreenState.ScreenState.USUAL,
        resourcesProvider = resourcesProvider
    )
    val gridState = rememberLazyGridState()

    LaunchedEffect(Unit) {
        appScreenState.canScan = false
        appScreenState.hasSoftFloatingScanButton = false

        toolbarState.title = resourcesProvider.getString(R.string.title_load_data)
        toolbarState.setupSearch(false)
        // The toolbar follows the grid's scroll position, not that of the whole column.
        toolbarState.scrollState = gridState
        toolbarState.navigation.isShowBack = true
    }

    // The collector object is built once per run of this effect and receives every event for as
    // long as the screen stays composed.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect(
            LoadDataScreenEventCollector<Unit>(
                screenState = screenState,
                screenComponent = component,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                notificationManager = notificationBus,
                bottomSheetState = bottomSheetState,
                viewModel = viewModel,
                navigator = navigator,
            )
        )
    }

    // Runs once per entry. Without isNeedLoadImmediately, initialize is not called here and
    // loading waits for the Load button.
    LaunchedEffect(Unit) {
        if (isNeedLoadImmediately) viewModel.initialize(doBackAfterFinishInMillis)
    }

    // The view model decides whether back is consumed (a running load asks to confirm the cancel).
    BackHandler {
        // false means the view model did not consume the press, so the screen leaves by itself;
        // true keeps the screen where it is.
        if (!viewModel.handleBackPress(doBackAfterFinishInMillis)) navigator.navigateUp()
    }

    // A card without a failure does nothing on click, and the error is shown in a new coroutine
    // because the callback is not suspend. onCloseClick is null while there is no countdown, which
    // tells the content to fall back to Cancel or Load.
    LoadDataScreenContent(
        screenState = screenState,
        gridState = gridState,
        onElementErrorClicked = { data ->
            data.failure?.let { coroutineScope.launch { notificationBus.showError(it) } }
        },
        onLoadClick = { viewModel.loadData(doBackAfterFinishInMillis) },
        onCancelClick = { viewModel.cancelLoadData() },
        onCloseClick = if (screenState.secondsUntilScreenClose != null) {
            { navigator.navigateUp() }
        } else null,
    )
}

/**
 * Current status, the per-book progress cards and the footer button: Cancel while loading, Load
 * otherwise, and Back with the countdown while the screen waits to close.
 */
@Composable
fun LoadDataScreenContent(
    screenState: LoadDataScreenState,
    gridState: LazyGridState,
    onElementErrorClicked: (LoadDataScreenState.BookData) -> Unit,
    onLoadClick: () -> Unit,
    onCancelClick: () -> Unit,
    onCloseClick: (() -> Unit)?,
) {
    val resourcesProvider = LocalResources.current
    // Copied once per composition, so the grid's item count and the index lookups in
    // BooksProgressItemContent read the same snapshot.
    val progressItems = screenState.bookProgressItems.toList()
    // Passed to BooksProgressItemContent along with the list, so the column count here and the
    // layout of each cell change together.
    val gridSize = 2

    Column(modifier = Modifier.fillMaxSize()) {
        screenState.currentLoadState?.let {
            AppText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(AppPadding.content),
                text = it.message
            )
        }

        // weight(1f) gives the grid the height left between the status text and the button, so the
        // button stays at the bottom while the grid scrolls.
        LazyVerticalGrid(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            columns = GridCells.Fixed(gridSize),
            state = gridState,
            contentPadding = AppPadding.content,
        ) {
            items(progressItems.size) { index ->
                BooksProgressItemContent(progressItems, gridSize, onElementErrorClicked, index)
            }
        }

        val seconds = screenState.secondsUntilScreenClose
        // Order matters: the countdown button wins even while the state is still LOADING, and Load
        // covers every other state. For example, seconds = 3 with a close callback shows the delay
        // text formatted with "3", while seconds = null during LOADING shows Cancel.
        when {
            onCloseClick != null && seconds != null -> AppButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(AppPadding.content),
                text = resourcesProvider.getString(
                    R.string.title_settings_dictionary_autoloading_books_back_button_delay_mask_with_data,
                    seconds.toString()
                ),
                onClick = onCloseClick
            )

            screenState.state == LoadDataScreenState.ScreenState.LOADING -> AppButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(AppPadding.content),
                text = resourcesProvider.getString(R.string.action_cancel),
                onClick = onCancelClick
            )

            else -> AppButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(AppPadding.content),
                text = resourcesProvider.getString(R.string.title_action_do_load_data),
                onClick = onLoadClick
            )
        }
    }
}

/**
 * One book's card: its title, an error icon when its load failed, and the loaded quantity.
 */
@Composable
fun BookProgressItemCard(
    modifier: Modifier,
    element: LoadDataScreenState.BookElement,
    data: LoadDataScreenState.BookData,
    onElementErrorClicked: (LoadDataScreenState.BookData) -> Unit,
) {
    AppCard(modifier = modifier) {
        Column(modifier = Modifier.padding(AppPadding.content)) {
            BookProgressItemCardContent(data, element, onElementErrorClicked)
        }
    }
}

/**
 * Applies a view-model event to the screen state and shows what it reports; the events the state
 * leaves alone (confirmations, closing, restart) are handled here.
 */
internal suspend fun handleViewModelEvent(
    screenState: LoadDataScreenState,
    event: LoadDataViewModel.Event,
    screenComponent: LoadDataComponent,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    notificationManager: NotificationBus,
    bottomSheetState: AppBottomSheetState,
    viewModel: LoadDataViewModel,
    navigator: Navigator,
) {
    // The state applies the event first. The when below then looks at the same event again, so one
    // event can both change the state and open a sheet or navigate.
    screenState.handleEvent(event, screenComponent) { notificationEvent ->
        when (notificationEvent) {
            is LoadDataScreenState.NotificationEvent.LoadingFinished.WithSomeData ->
                notificationManager.showSnackbar(
                    SnackbarParams.bySuccess(resourcesProvider.getString(R.string.notification_load_data_process_finished))
                )

            is LoadDataScreenState.NotificationEvent.LoadingFinished.WithEmptyData ->
                notificationManager.showSnackbar(
                    SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_load_data_is_empty))
                )

            is LoadDataScreenState.NotificationEvent.LoadingError ->
                notificationManager.showError(notificationEvent.failure)

            is LoadDataScreenState.NotificationEvent.LoadingCanceled ->
                notificationManager.showSnackbar(
                    SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_load_data_process_canceled))
                )
        }
    }

    // This second pass covers only the UI actions that the state does not perform. Both close
    // events just navigate up, and any event not listed gets nothing beyond the handleEvent call
    // above.
    when (event) {
        is LoadDataViewModel.Event.ConfirmCancelLoading,
        is LoadDataViewModel.Event.ConfirmCancelLoadingAndNavigateBack -> {
            // Both confirmation events open the same sheet; they differ only in whether Yes also
            // navigates up.
            val isNavigateBack = event is LoadDataViewModel.Event.ConfirmCancelLoadingAndNavigateBack
            bottomSheetState.show(
                content = AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.title_load_data),
                    text = resourcesProvider.getString(R.string.state_load_data_loading_data),
                    question = resourcesProvider.getString(R.string.action_cancel) + "?",
                    positive = resourcesProvider.getString(R.string.action_yes) to {
                        // The sheet callbacks are not suspend, so each one launches in the
                        // screen's scope. The sheet is hidden before cancelLoadData(true) and
                        // before the optional navigateUp, so it is closed before the screen
                        // leaves.
                        coroutineScope.launch {
                            bottomSheetState.hide()
                            viewModel.cancelLoadData(true)
                            if (isNavigateBack) navigator.navigateUp()
                        }
                    },
                    negative = resourcesProvider.getString(R.string.action_no) to {
                        // No only closes the sheet, and the load keeps running.
                        coroutineScope.launch { bottomSheetState.hide() }
                    },
                )
            )
        }

        is LoadDataViewModel.Event.CloseScreen.Timeout,
        is LoadDataViewModel.Event.CloseScreen.CancelLoading -> navigator.navigateUp()

        // Users were loaded: the app starts over from sign-in.
        is LoadDataViewModel.Event.NeedRestart -> screenComponent.openSignInActivity()

        else -> {}
    }
}
