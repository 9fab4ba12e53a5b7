/*
 * Shows the list of arts for a given art id as a paged, swipe-to-delete list and turns scan, view
 * model and notification events into bottom sheets, progress indicators and navigation.
 * ArtCharsScreen sets up the toolbar and screen flags, starts collectors for activity bus events
 * and view model events, initializes the view model with artId and reloads on resume.
 * ArtCharsContent then picks a loading indicator or ArtCharsScreenData by state.state, and
 * ArtCharsScreenData renders each paged item through ArtItemCard. View model events go to
 * handleViewModelEvent, which handles barcode-scan outcomes itself and passes the rest to
 * screenState.handleEvent; the notification events that come back are handled by
 * handleNotificationEvent.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.DismissDirection
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.flowWithLifecycle
import androidx.paging.compose.collectAsLazyPagingItems
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.compose.ChangedEffect
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.swipeCardItemDeleteBackground
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState
import com.galnodex.datamobilex.ui.presentation.main.books.arts.ArtItemView
import com.galnodex.datamobilex.ui.presentation.main.books.arts.ArtsViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.arts.SelectArtsAfterScanView
import com.galnodex.datamobilex.ui.presentation.main.books.arts.showUnknownBarcodeBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Entry composable for the screen. Its effects all read the composition locals captured below, so
 * those values are fixed for the life of each effect. The collectors for activity and view model
 * events are declared before the effect that calls initialize.
 */
@Composable
fun ArtCharsScreen(
    viewModel: ArtCharsViewModel = koinViewModel(),
    artId: String
) {
    // Read once per composition; the suspend handlers further down run outside composition, so
    // they receive these values as arguments instead of reading the locals themselves.
    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    val activityEventBus = LocalActivityEventBus.current
    val notificationBus = LocalNotificationBus.current
    val failureHandler = LocalFailureHandler.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val appScreenState = LocalScreenState.current
    // Its lifecycle drives both the RESUMED-gated scan collection and the ON_RESUME reload
    // observer.
    val lifecycle = LocalLifecycleOwner.current

    // Resolved here, during composition, and passed to handleViewModelEvent as plain values for
    // the unknown-barcode sheet buttons.
    val createButtonStyle = primaryFilledButtonStyle()
    val bindButtonStyle = outlinedButtonStyle()

    // Coroutine scope for the current screen.
    val scope = rememberCoroutineScope()

    // Data list scroll state.
    val listState = rememberLazyListState()

    // Holds the screen's LOADING/LOADED state, the rest and price display flags, and the
    // handleEvent call that maps view model events to notification events.
    val state = rememberArtCharsState(
        resourcesProvider = resourcesProvider,
        failureHandler = failureHandler
    )

    // Set up the screen when the application screen is displayed.
    LaunchedEffect(Unit) {
        // Switched on while this screen is shown, so scanning is available here.
        appScreenState.canScan = true
        appScreenState.hasSoftFloatingScanButton = true
        toolbarState.title = resourcesProvider.getString(R.string.title_book_art_parameters)
        toolbarState.navigation.isShowBack = true
        // The same listState is given to the LazyColumn, so the toolbar observes the list's
        // scroll.
        toolbarState.scrollState = listState
        // The search field starts expanded only when the view model already holds a filter. For
        // example, a stored filter of "abc" opens the field showing "abc", while null or "" leave
        // it collapsed.
        toolbarState.setupSearch(
            hasSearch = true,
            isVisible = true,
            isExpanded = !viewModel.filterValue.isNullOrEmpty(),
            value = viewModel.filterValue
        )
    }
    // Subscribe to changes in the search text input.
    toolbarState.search?.apply { ChangedEffect(searchValue) { viewModel.onFilterChanged(it) } }

    // List of arts is displayed on the screen.
    // Subscribe to the events published by the activity using event bus (used to handle scanned barcodes).
    LaunchedEffect(Unit) {
        // Collection runs only while the lifecycle is at least RESUMED. It is cancelled when the
        // lifecycle drops below that and restarted on the next resume, and each received event
        // goes to an AppEventCollector built around the view model.
        activityEventBus.eventFlow
            .flowWithLifecycle(lifecycle.lifecycle, Lifecycle.State.RESUMED)
            .collect(AppEventCollector(viewModel))
    }

    // Processing the view model events.
    LaunchedEffect(Unit) {
        // Runs for as long as the screen stays in composition. Each event is handed to
        // handleViewModelEvent together with everything it needs, because that function cannot
        // read composition locals.
        viewModel.eventFlow.collect { event ->
            handleViewModelEvent(
                event = event,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                coroutineScope = scope,
                viewModel = viewModel,
                navigator = navigator,
                screenState = state,
                notificationManager = notificationBus,
                createButtonStyle = createButtonStyle,
                bindButtonStyle = bindButtonStyle,
            )
        }
    }

    // Start loading data when the screen is opened.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once per entry into composition; a different artId passed to
        // an already-composed screen does not call initialize again.
        viewModel.initialize(artId)
    }

    // Reload data when resuming the activity.
    DisposableEffect(lifecycle.lifecycle) {
        // Create an observer that will reload data when a lifecycle event occurs.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME)
                // A newly added observer is also sent the events up to the current state, so
                // ON_RESUME arrives on first display too, not only after returning from the
                // background.
                viewModel.reloadItemsIfNotFirstLaunch()
        }
        // Add the observer when the screen is displayed.
        lifecycle.lifecycle.addObserver(observer)
        // When the screen is hidden, remove the observer.
        onDispose {
            // The effect is keyed on the lifecycle object, so a new lifecycle owner removes the
            // old observer and registers a fresh one.
            lifecycle.lifecycle.removeObserver(observer)
        }
    }

    // Receives the same listState that was given to the toolbar, so list and toolbar share
    // scrolling.
    ArtCharsContent(
        state = state,
        model = viewModel,
        listState = listState,
    )
}

/**
 * Any state other than LOADING or LOADED renders nothing.
 */
@Composable
private fun ArtCharsContent(
    state: ArtCharsScreenState,
    model: ArtCharsViewModel,
    listState: LazyListState,
) {
    // Choose a screen state view depending on the current state.
    when (state.state) {
        ArtCharsScreenState.ArtCharsState.LOADING -> Loading()
        ArtCharsScreenState.ArtCharsState.LOADED ->
            ArtCharsScreenData(model = model, listState = listState, screenState = state)

        else -> {}
    }
}

/**
 * Renders the paged list. Deleting an item first asks for confirmation through
 * showCommitDeleteArtBottomSheet and calls model.deleteArt only after "yes".
 */
@Composable
private fun ArtCharsScreenData(
    model: ArtCharsViewModel,
    listState: LazyListState,
    screenState: ArtCharsScreenState,

    ) {
    // Subscribe to arts data changes.
    val artsPagerFlow = remember { model.artsPagerFlow }
    // The flow is remembered without a key, so it is captured on the first composition of this
    // view. If artsPagerFlow is null, no list is drawn at all.
    val artsLazyPagingItems = artsPagerFlow?.collectAsLazyPagingItems()

    // Navigator to navigate to card item.
    val navigator = LocalNavigator.current

    // Coroutine scope for the current screen.
    val scope = rememberCoroutineScope()

    // State of the bottom sheet to show popup menu for art card.
    val bottomSheetState = LocalBottomSheetState.current

    // Resources provider.
    val resourcesProvider = LocalResources.current

    // Displaying data list.
    artsLazyPagingItems?.let {
        // Uses the listState shared with the toolbar, so scroll position and toolbar scroll
        // behaviour stay in sync.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = AppPadding.content,
        ) {
            // Reading artsLazyPagingItems[index] also tells the paging library which position is
            // being accessed, which triggers further page loads. Null placeholders render nothing.
            items(artsLazyPagingItems.itemCount) { index ->
                artsLazyPagingItems[index]?.let { item ->
                    ArtItemCard(
                        modifier = Modifier.fillMaxWidth(),
                        art = item.art,
                        imagePaths = item.imagePaths,
                        navigator = navigator,
                        viewModel = model,
                        screenState = screenState,
                        onDeleteItemClicked = { art ->
                            showCommitDeleteArtBottomSheet(
                                scope, bottomSheetState, resourcesProvider, art
                            ) { model.deleteArt(it) }
                        }
                    )
                }
            }
        }
    }
}

/**
 * One list row. A swipe from end to start reveals a delete action, which closes the swipe and
 * reports the art to onDeleteItemClicked. Tapping the row opens the art card for art.id.
 */
@Composable
internal fun ArtItemCard(
    modifier: Modifier,
    art: Art,
    imagePaths: List<String>?,
    navigator: Navigator,
    viewModel: ArtCharsViewModel,
    screenState: ArtCharsScreenState,
    onDeleteItemClicked: (Art) -> Unit
) {
    // Scope for the current screen.
    val scope = rememberCoroutineScope()

    // Swipe state of a card for which the overlay menu is displayed.
    val swipeState = rememberRevealSwipeState(setOf(DismissDirection.EndToStart))

    // Get the current article attributes.
    val artAttributes = LocalSettingsManager.current.artAttrs()

    // Get settings for the display code parameter.
    val artNameOverflowMode = LocalSettingsManager.current.general().artNameOverflowMode

    // State of the bottom sheet to show popup menu for art card.
    val bottomSheetState = LocalBottomSheetState.current

    // Display the card item.
    RevealSwipe(
        state = swipeState,
        hiddenItemsEnd = listOf(
            RevealSwipeItem(
                icon = R.drawable.icon_delete,
                color = MaterialTheme.colors.swipeCardItemDeleteBackground,
                iconTint = MaterialTheme.colors.error,
                onClick = {
                    scope.launch {
                        // Close the menu.
                        swipeState.reset()
                    }
                    // Show the modal window with the confirmation of the deletion.
                    onDeleteItemClicked(art)
                }
            )
        ),
        modifier = modifier
    ) {
        // The rest and price flags come from the screen state, while the ten attribute flags and
        // three additional-price flags come from the settings read above on each composition.
        ArtItemView(
            modifier = Modifier.fillMaxWidth(),
            art = art,
            imagePaths = imagePaths,
            currency = viewModel.currency,
            attributeNames = viewModel.attributeNames,
            isShowRest = screenState.isShowArtRest,
            isShowPrice = screenState.isShowArtPrice,
            isShowAttribute1 = artAttributes.showAttr1,
            isShowAttribute2 = artAttributes.showAttr2,
            isShowAttribute3 = artAttributes.showAttr3,
            isShowAttribute4 = artAttributes.showAttr4,
            isShowAttribute5 = artAttributes.showAttr5,
            isShowAttribute6 = artAttributes.showAttr6,
            isShowAttribute7 = artAttributes.showAttr7,
            isShowAttribute8 = artAttributes.showAttr8,
            isShowAttribute9 = artAttributes.showAttr9,
            isShowAttribute10 = artAttributes.showAttr10,
            isShowAdditionalPrice1 = artAttributes.showAdditionalPrice1,
            isShowAdditionalPrice2 = artAttributes.showAdditionalPrice2,
            isShowAdditionalPrice3 = artAttributes.showAdditionalPrice3,
            artNameOverflowMode = artNameOverflowMode,
            onClick = {
                navigator.navigate(MainDestinations.Books.Arts.ArtCard.data(art.id))
            },
            onShowArtName = {
                scope.launch {
                    // Launched in the card's own coroutine scope, so the call does not block the
                    // click callback.
                    bottomSheetState.hide()
                }
            }
        )
    }
}

/**
 * Fills the screen but pins the indicator to the top centre, inset by the theme's loading padding.
 */
@Composable
private fun Loading() = Box(
    Modifier
        .fillMaxSize()
        .padding(AppPadding.loadDataIndicator),
    contentAlignment = Alignment.TopCenter
) { LoadDataIndicator() }

/**
 * Shows a 'show fill art name' bottom sheet.
 */
private fun showFillArtNameToCreateArt(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState?,
    barcode: String,
    coroutineScope: CoroutineScope,
    viewModel: ArtCharsViewModel,
) {
    // Called from a coroutine outside composition, so the sheet is shown on the Main dispatcher.
    coroutineScope.launch(Dispatchers.Main) {
        // With a null bottom sheet state nothing is shown and the call does nothing.
        bottomSheetState?.apply {
            // Opens an edit-text sheet with an empty value, a SUCCESS data state and the keyboard
            // requested. Its single validator carries the empty-name error message.
            show(
                AppBottomSheetState.Content.EditText(
                    dataState = mutableStateOf(
                        BottomSheetData(
                            BottomSheetDataState.SUCCESS,
                            null
                        )
                    ),
                    valueState = mutableStateOf(""),
                    title = resourcesProvider.getString(R.string.title_art_new_enter_name_waiting_enter_value),
                    question = if (barcode.isNotEmpty()) {
                        // A non-empty barcode is shown as the question. For example, "4600" fills
                        // the barcode template, while "" leaves the sheet without a question line.
                        resourcesProvider.getString(R.string.title_barcode_with_value, barcode)
                    } else {
                        // No question line when the art is being created without a barcode.
                        null
                    },
                    positive = resourcesProvider.getString(R.string.action_add) to { name: String ->
                        coroutineScope.launch {
                            // Add an article with a name. After adding the hide article name bottom sheet will be called.
                            viewModel.addArt(name, barcode)
                        }
                    },
                    validators = listOf(
                        EmptyStringValidator(
                            messageOnFail = resourcesProvider.getString(R.string.error_name_data_cant_be_empty)
                        ),
                    ),
                    isShowKeyboard = true
                )
            )
        }
    }
}

/**
 * Shows a yes/no delete confirmation for the given art. "Yes" hides the sheet and then calls
 * onCommit, and "No" only hides it.
 */
internal fun showCommitDeleteArtBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    art: Art,
    onCommit: (Art) -> Unit
) {
    // Launched on Main so the sheet can be shown from callbacks that are not on the UI thread.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_delete_art_title),
                text = resourcesProvider.getString(
                    R.string.dialog_delete_art_message,
                    art.name
                ),
                question = resourcesProvider.getString(R.string.dialog_delete_art_question),
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    // A separate coroutine per button press, so the button callback itself returns
                    // at once.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        // Runs only after hide() returns in the same coroutine, so the sheet is
                        // already closing when the delete starts.
                        onCommit(art)
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    // Declining only closes the sheet; onCommit is never called on this path.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}

/**
 * Handles each event once. The four BarcodeScan cases are handled here and return immediately.
 * Every other event goes to screenState.handleEvent, and whatever notification events it produces
 * are processed by handleNotificationEvent.
 */
internal suspend fun handleViewModelEvent(
    event: ArtCharsViewModel.Event,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    viewModel: ArtCharsViewModel,
    navigator: Navigator,
    screenState: ArtCharsScreenState,
    notificationManager: NotificationBus,
    createButtonStyle: ButtonStyle,
    bindButtonStyle: ButtonStyle,
) {
    // Handle barcode received from the terminal.
    if (event is ArtCharsViewModel.Event.BarcodeScan.UnknownBarcode) {
        // Passes the view model's binding and creation permissions to the shared unknown-barcode
        // sheet, along with one callback for each action.
        showUnknownBarcodeBottomSheet(
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            barcode = event.barcode,
            isAllowBarcodeBinding = event.isAllowBarcodeBinding,
            isAllowArtCreating = event.isAllowArtCreating,
            coroutineScope = coroutineScope,
            onCreateArt = {
                coroutineScope.launch {
                    // The sheet is hidden before the create command is sent, in the same
                    // coroutine.
                    bottomSheetState.hide()
                    // Send a command to create an article with a barcode.
                    viewModel.createArt(event.barcode)
                }
            },
            onBindBarcode = {
                coroutineScope.launch {
                    // The sheet is hidden first, then the scanned barcode is attached to the
                    // current art.
                    bottomSheetState.hide()
                    // Send a command to attach a barcode to the current article.
                    viewModel.joinBarcodeToArt(event.barcode)
                }
            },
            createButtonStyle = createButtonStyle,
            bindButtonStyle = bindButtonStyle
        )
        return
    }
    // Handle barcode received from the terminal.
    else if (event is ArtCharsViewModel.Event.BarcodeScan.ArtNotFound) {
        // A message-only sheet with just a close button, because there is no question or positive
        // action to offer.
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.error_art_not_found_by_barcode_title),
                text = resourcesProvider.getString(
                    R.string.error_art_not_found_by_barcode_message_with_data,
                    event.barcode
                ),
                question = null,
                negative = resourcesProvider.getString(R.string.action_close) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
        return
    }
    // Handle barcode received from the terminal.
    else if (event is ArtCharsViewModel.Event.BarcodeScan.ArtFound) {
        // An exact match skips any sheet and opens the found art's card directly.
        navigator.navigate(MainDestinations.Books.Arts.ArtCard.data(event.art.id))
        return
    }

    // Handle barcode received from the terminal.
    else if (event is ArtCharsViewModel.Event.BarcodeScan.ManyArtsFound) {

        // Lets the user pick one of several matching arts. The only button is cancel, and choosing
        // an art hides the sheet and then opens that art's card.
        bottomSheetState.show(
            AppBottomSheetState.Content.CommitWithContent(
                dataState = mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS)),
                title = resourcesProvider.getString(R.string.dialog_art_select_title),
                question = null,
                positive = null,
                negative = resourcesProvider.getString(R.string.action_cancel) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                },
                content = {
                    SelectArtsAfterScanView(
                        arts = event.arts,
                        onArtSelected = { art ->
                            coroutineScope.launch {
                                bottomSheetState.hide()
                                navigator.navigate(MainDestinations.Books.Arts.ArtCard.data(art.id))
                            }
                        }
                    )
                }
            )
        )
        return
    }
    // Handle a screen-specific event and show an error message received from the domain layer if necessary.
    else
        screenState.handleEvent(event) { notificationEvent ->
            handleNotificationEvent(
                notificationEvent,
                resourcesProvider,
                viewModel,
                bottomSheetState,
                navigator,
                coroutineScope,
                notificationManager
            )
        }
}

/**
 * Maps the two known progress states onto the notification bus; any other BarcodeScanState value
 * is ignored.
 */
private suspend fun handleBarcodeScanNotificationEvent(
    barcodeScanState: ArtCharsScreenState.NotificationEvent.BarcodeScanState,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus
) {
    // Shows a progress indicator with the barcode-processing text while a scan is being resolved.
    if (barcodeScanState == ArtCharsScreenState.NotificationEvent.BarcodeScanState.Loading) {
        notificationBus.showProgress(
            ProgressParams(text = resourcesProvider.getString(R.string.state_barcode_processing))
        )
    } else if (barcodeScanState == ArtCharsScreenState.NotificationEvent.BarcodeScanState.HideLoading) {
        // Closes the progress indicator opened by the Loading state.
        notificationBus.hideProgress()
    }
}

/**
 * Carries out the screen-level notification events produced by screenState.handleEvent.
 */
private suspend fun handleNotificationEvent(
    notificationEvent: ArtCharsScreenState.NotificationEvent,
    resourcesProvider: ResourcesProvider,
    viewModel: ArtCharsViewModel,
    bottomSheetState: AppBottomSheetState?,
    navigator: Navigator,
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus
) {
    // Handle a screen-specific event based on the requirements for a particular screen.
    when (notificationEvent) {
        // When an error occurs during an operation, show the error message created at the domain level.
        is ArtCharsScreenState.NotificationEvent.Failed -> {
            // Any visible progress indicator, such as the one from barcode processing, is closed
            // before the error is shown.
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }
        // Display the bottom sheet state to fill article name.
        is ArtCharsScreenState.NotificationEvent.FillNameToCreateArt.Show -> {
            // Opens the art-name sheet for the event's barcode. The view model adds the art once a
            // name is confirmed.
            showFillArtNameToCreateArt(
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                barcode = notificationEvent.barcode,
                coroutineScope = coroutineScope,
                viewModel = viewModel
            )
        }
        // Close the bottom sheet with the ability to fill article name.
        is ArtCharsScreenState.NotificationEvent.FillNameToCreateArt.Hide -> {
            // A null bottom sheet state makes this a no-op.
            bottomSheetState?.hide()
        }
        // Show progress bar when barcode scanned.
        is ArtCharsScreenState.NotificationEvent.BarcodeScanState -> {
            // Delegated so that the Loading and HideLoading handling stays in one place.
            handleBarcodeScanNotificationEvent(notificationEvent, resourcesProvider, notificationBus)
        }
        // Show error message when barcode scanned and failure result occurred.
        is ArtCharsScreenState.NotificationEvent.FailedResult -> {
            // Does nothing when the event carries no failure result.
            notificationEvent.failureResult?.let { notificationBus.showError(it) }
        }
        // Hide the progress bar.
        is ArtCharsScreenState.NotificationEvent.HideProgress -> {
            notificationBus.hideProgress()
        }
        // Navigate to selected art card.
        is ArtCharsScreenState.NotificationEvent.NavigateToArtCard -> {
            // Opens the art card for the id carried by the event.
            navigator.navigate(MainDestinations.Books.Arts.ArtCard.data(notificationEvent.artId))
        }

        // Navigate to the barcode details.
        is ArtCharsScreenState.NotificationEvent.NavigateToBarcodeDetails -> {
            // Opens the barcode details for the event's barcode and operation, passing false as
            // the third argument.
            navigator.navigate(
                MainDestinations.Books.Arts.ArtCard.Barcodes.BarcodeDetails.data(
                    notificationEvent.barcode,
                    notificationEvent.operation,
                    false
                )
            )
        }

        is ArtCharsScreenState.NotificationEvent.NavigateToChooseArtForJoin -> {
            // Opens the choose-art screen in JOIN_ART mode with the scanned barcode.
            navigator.navigate(
                MainDestinations.ChooseArt.data(
                    typeSelectArt = TypeSelectArt.JOIN_ART,
                    barcode = notificationEvent.barcode
                )
            )
        }
    }
}

/**
 * Builds a sample list item for previews. For example, index 3 gives the name "name 3", price 3.0,
 * attribute N "attrN value 3" and no image paths.
 */
internal fun getPreviewArt(index: Int): ArtsViewModel.ArtListItem {
    val art = Art().apply {
        this.name = "name $index"
        this.price = index.toFloat()
        this.attr1 = "attr1 value $index"
        this.attr2 = "attr2 value $index"
        this.attr3 = "attr3 value $index"
        this.attr4 = "attr4 value $index"
        this.attr5 = "attr5 value $index"
        this.attr6 = "attr6 value $index"
        this.attr7 = "attr7 value $index"
        this.attr8 = "attr8 value $index"
        this.attr9 = "attr9 value $index"
        this.attr10 = "attr10 value $index"
    }
    val imagePaths = emptyList<String>()
    return ArtsViewModel.ArtListItem(art, imagePaths)
}

/**
 * Renders only the preview theme wrapper with empty content.
 */
@Preview(name = "Light Mode")
@Composable
private fun ArtCharsScreenPreview() {
    AppThemePreview {

    }
}
