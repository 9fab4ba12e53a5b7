/*
 * Builds the documents list screen for one template. DocumentsScreen collects shared composition
 * locals, forwards lifecycle callbacks, view-model events and app events to a DocumentsViewModel,
 * and then draws a paged, pull-to-refresh list of swipeable document cards. Hotkey events are
 * routed by the screen's completion status: in-work documents accept pin, print, unload, clear and
 * delete, while any other status accepts only delete and print and shows a snackbar error for the
 * rest. A document created on another screen arrives through the SavedStateHandle key
 * "created_doc", and that key is removed before the view model loads the document. The
 * bottom-sheet helpers cover turning offline mode on or off, a failed unload, comments and alarm
 * messages, and each one runs in a coroutine scope that the caller passes in.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.SavedStateHandle
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.CompletedMenuItem
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.common.enums.InWorkMenuItem
import com.galnodex.datamobilex.common.enums.KeyListenerLevel
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.common.obj.documents.DocumentsParams
import com.galnodex.datamobilex.common.utils.NotificationHelper
import com.galnodex.datamobilex.compose.ChangedEffect
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.UnloadDoc.AppIsInOfflineMode
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.NetworkConnectionFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.NetworkNoDataFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.RemoteServerUnreachable
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.ServerNotRespondingFailure
import com.galnodex.datamobilex.core.ext.isLoading
import com.galnodex.datamobilex.core.ext.isNullOrNotLoading
import com.galnodex.datamobilex.core.ext.isPrefetchLoading
import com.galnodex.datamobilex.core.ext.isRefreshLoading
import com.galnodex.datamobilex.core.ext.scrollToItemIfNotVisible
import com.galnodex.datamobilex.core.ext.selected
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalHotkeyActionHandler
import com.galnodex.datamobilex.theme.LocalKeyEventBus
import com.galnodex.datamobilex.theme.LocalMainBottomBarState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.positiveButtonText
import com.galnodex.datamobilex.theme.positiveChipBackground
import com.galnodex.datamobilex.theme.reliefVariant
import com.galnodex.datamobilex.theme.success
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor
import com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.PagingLoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState
import com.galnodex.datamobilex.ui.presentation.OpenDocActivityResultHandler
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf


// Documents screen: resolves its view model and the shared composition locals,
// sets up the launcher, effects and toolbar, and then renders the content.
@Composable
fun DocumentsScreen(
    documentsParams: DocumentsParams,
    savedStateHandle: State<SavedStateHandle?>? = null,
    viewModel: DocumentsViewModel = koinViewModel { parametersOf(documentsParams) }
) {
    val navigator = LocalNavigator.current
    val resources = LocalResources.current
    val appEventBus = LocalActivityEventBus.current
    val notificationBus = LocalNotificationBus.current
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val failureHandler = LocalFailureHandler.current
    val soundManager = LocalSoundManager.current

    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val mainBottomBarState = LocalMainBottomBarState.current
    val settingsManager = LocalSettingsManager.current
    val hotkeyActionHandler = LocalHotkeyActionHandler.current

    // This is read during composition, but the created-doc effect below is keyed on Unit, so it
    // only ever uses the handle seen on the first composition. A handle that appears later is not
    // collected.
    val savedStateHandlerValue = savedStateHandle?.value

    val coroutineScope = rememberCoroutineScope()
    val lazyListState = rememberLazyListState()

    val documentsScreenState = rememberDocumentsScreenState(
        resourcesProvider = resources,
        failureHandler = failureHandler,
        templateFilterItem = TemplateFilterItem(templateId = documentsParams.templateId),
    )
    val keyboardCursor = rememberKeyboardCursor()
    // The remember call has no keys, so one NotificationHelper is built for the screen's lifetime
    // with the first context and resources. Later changes to either are not passed on to it.
    val notificationHelper = remember { NotificationHelper(context, resources) }

    val positiveButtonColors = positiveFilledButtonStyle()
    val secondaryButtonColors = outlinedButtonStyle()
    val primaryButtonColors = primaryFilledButtonStyle()


    // Only RESULT_OK results reach the shared handler. A cancelled or failed activity result is
    // dropped without any notification.
    val openDocActivityResult = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                OpenDocActivityResultHandler.handle(
                    result,
                    coroutineScope,
                    notificationBus,
                    resources
                )
            }
        }
    )

    // This is created once and passed to handleViewModelEvent as screenComponent. Because it is
    // remembered without keys, it keeps the first context and sound manager.
    val hotkeyHandler = remember { DocumentsScreenComponent(context, soundManager) }

    // Adding a LifecycleEventObserver replays events up to the current state. If the screen is
    // composed while already resumed, ON_RESUME fires at once, so loading starts without waiting
    // for a real resume. ON_RESUME and ON_PAUSE are paired: docs loading starts on resume and
    // stops on pause, and the scanner is unlocked in both cases.
    DisposableEffect(lifecycleOwner.lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // The view model decides whether this counts as the first launch. The name
                    // suggests the initial load is left to initialize(), and later resumes reload
                    // the items.
                    viewModel.reloadItemsIfNotFirstLaunch()
                    viewModel.unlockScanner()
                    viewModel.startLoadDocs()
                }

                Lifecycle.Event.ON_PAUSE -> {
                    viewModel.unlockScanner()
                    viewModel.stopLoadDocs()
                }

                else -> Unit
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Clearing the hotkey handler's document on dispose keeps a doc selected on this
            // screen from being acted on by hotkeys after the screen leaves composition.
            hotkeyActionHandler.clearDoc()
        }
    }

    // Opens a document created on another screen once we come back here
    LaunchedEffect(Unit) {
        // If no SavedStateHandle was supplied, the safe calls make this effect do nothing. The
        // StateFlow starts at null when the key is absent.
        savedStateHandlerValue
            ?.getStateFlow<NavigatorResult.CreatedDoc?>(key = "created_doc", null)
            // The key is removed before the document is loaded, so a later collection starts
            // from null and the same document is not opened twice.
            ?.collect(CreatedDocCollector(savedStateHandlerValue, viewModel))
    }

    // Collection lasts as long as the screen is composed. Every view-model event is forwarded
    // together with every dependency a handler might need. The button styles passed in were
    // resolved during composition, because they are composable calls and cannot be made inside
    // this coroutine.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { event ->
            handleViewModelEvent(
                event = event,
                screenState = documentsScreenState,
                notificationBus = notificationBus,
                bottomSheetState = bottomSheetState,
                navigator = navigator,
                resourcesProvider = resources,
                notificationHelper = notificationHelper,
                screenComponent = hotkeyHandler,
                coroutineScope = coroutineScope,
                viewModel = viewModel,
                launcher1 = openDocActivityResult,
                soundManager = soundManager,
                failureHandler = failureHandler,
                settingsManager = settingsManager,
                keyboardCursor = keyboardCursor,
                positiveCommitCompleteButtonStyle = positiveButtonColors,
                neutralCommitCompleteButtonStyle = secondaryButtonColors,
                primaryFilledButtonStyle = primaryButtonColors,
            )
        }
    }

    // App-level events, including hotkeys routed by handleHotkeyEvent, reach this screen only
    // while this effect is active.
    LaunchedEffect(Unit) {
        appEventBus.eventFlow.collect(
            AppEventCollector(viewModel, documentsScreenState, coroutineScope, notificationBus, resources)
        )
    }

    LaunchedEffect(Unit) {
        // The scan flags are set before initialize() runs and are set only once, because the
        // effect key is Unit.
        screenState.canScan = true
        screenState.hasSoftFloatingScanButton = true

        // The view model starts its work only after the scan flags above are set.
        viewModel.initialize()
    }

    // Keying on both permission flags rebuilds the toolbar whenever the view model changes what
    // the user may do. For example, if create becomes disallowed, the toolbar is set up again with
    // isAllowCreateNewDocument false. The toolbar callbacks only forward to the view model.
    LaunchedEffect(
        documentsScreenState.isAllowCreateDocuments,
        documentsScreenState.isAllowDeleteDocuments
    ) {
        setupDocumentsToolbar(
            toolbarState = toolbarState,
            bottomSheetState = bottomSheetState,
            lazyListState = lazyListState,
            templateName = documentsParams.templateName,
            screenState = documentsScreenState,
            isAllowCreateNewDocument = documentsScreenState.isAllowCreateDocuments,
            isAllowDeleteAllDocuments = documentsScreenState.isAllowDeleteDocuments,
            isMultiDoc = documentsParams.isMultiDoc,
            resourcesProvider = resources,
            navigator = navigator,
            coroutineScope = coroutineScope,
            onDeleteAllDocs = { viewModel.deleteAllDocs() },
            onCreateNewDoc = { viewModel.checkCreateNewDoc() },
            onCompletionStatusChanged = { completionStatus, additionalStatus -> viewModel.setStatus(completionStatus, additionalStatus) }
        )
    }

    // The "unload all" panel above the bottom bar shows only for COMPLETED. Switching to IN_WORK
    // or any other status clears it on the next run of this effect.
    LaunchedEffect(documentsScreenState.completionStatus) {
        if (documentsScreenState.completionStatus == DocState.DocCompletionStatus.COMPLETED) {
            mainBottomBarState.topContent = {
                BottomBarTopContent { viewModel.unloadCompletedDocs() }
            }
        } else {
            mainBottomBarState.topContent = null
        }
    }

    // Search is wired only while the toolbar actually has a search field. A null search value is
    // sent to the view model as an empty string.
    toolbarState.search?.let { toolbarSearch ->
        ChangedEffect(toolbarSearch.searchValue) { searchValue ->
            viewModel.setSearchText(searchValue.orEmpty())
        }
    }

    // This is a separate dispose hook, so the bottom-bar panel added for completed documents does
    // not stay on screen after the user leaves this screen.
    DisposableEffect(lifecycleOwner.lifecycle) {
        onDispose {
            mainBottomBarState.topContent = null
        }
    }

    DocumentsScreenContent(
        model = viewModel,
        state = documentsScreenState,
        listState = lazyListState,
        cursor = keyboardCursor
    )
}

/**
 * The completion status is read when the event arrives. For example, an UnloadDoc hotkey while the
 * status is COMPLETED falls into the second branch and produces the snackbar error, not an unload.
 */
internal fun handleHotkeyEvent(
    event: AppEvent.Hotkey,
    viewModel: DocumentsViewModel,
    screenState: DocumentsScreenState,
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    if (screenState.completionStatus == DocState.DocCompletionStatus.IN_WORK) {
        handleHotkeyForInWorkDocStatus(event, viewModel)
    } else {
        handleHotkeyForCompleteAndUnloadedDocStatus(
            event = event,
            viewModel = viewModel,
            coroutineScope = coroutineScope,
            notificationBus = notificationBus,
            resourcesProvider = resourcesProvider
        )
    }
}

/**
 * Handles hotkeys when the list shows in-work documents. Every hotkey case acts directly on the
 * document carried by the event.
 */
private fun handleHotkeyForInWorkDocStatus(event: AppEvent.Hotkey, viewModel: DocumentsViewModel) {
    when (event) {
        is AppEvent.Hotkey.PinDoc -> {
            // Pinning is a toggle: the new value is the negation of the document's current
            // isPinned flag.
            viewModel.setPinned(event.doc, !event.doc.isPinned)
        }

        is AppEvent.Hotkey.PrintDoc -> {
            viewModel.printDoc(event.doc)
        }

        is AppEvent.Hotkey.UnloadDoc -> {
            // A hotkey unload always starts with isUnloadToFrontol and every ignore flag set to
            // false. The retry sheet in showCommitCompleteUnloadDocBottomSheet passes whatever
            // flags it is given back into the next attempt.
            viewModel.unloadDoc(
                event.doc,
                isUnloadToFrontol = false,
                isIgnoreForms = false,
                isIgnorePack = false,
                isIgnoreIncorrect = false,
                isIgnoreTaskDifferences = false
            )
        }

        is AppEvent.Hotkey.ClearDoc -> {
            viewModel.clearDoc(event.doc)
        }

        is AppEvent.Hotkey.DeleteDoc -> {
            viewModel.deleteDoc(event.doc)
        }
    }
}

/**
 * Used for every status other than IN_WORK. Only delete and print are allowed here, and any other
 * hotkey lands in the else branch.
 */
private fun handleHotkeyForCompleteAndUnloadedDocStatus(
    event: AppEvent.Hotkey,
    viewModel: DocumentsViewModel,
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    when (event) {
        is AppEvent.Hotkey.DeleteDoc -> {
            viewModel.deleteDoc(event.doc)
        }

        is AppEvent.Hotkey.PrintDoc -> {
            viewModel.printDoc(event.doc)
        }

        else -> {
            showErrorQuickAction(coroutineScope, notificationBus, resourcesProvider)
        }
    }
}

/**
 * The snackbar is launched in the given scope so that this can be called from the non-suspending
 * hotkey handlers above. Its text is the same fixed unavailable-action message for every rejected
 * hotkey.
 */
private fun showErrorQuickAction(
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    coroutineScope.launch {
        notificationBus.showError(
            FailureResult(
                description = resourcesProvider.getString(R.string.error_doc_quick_action_change_qty_action_unavailable),
                displayType = DisplayType.SNACKBAR
            )
        )
    }
}

/**
 * The key is removed before loading, so a re-emission from the StateFlow or a later collection
 * does not open the same created document again.
 */
internal fun handleCreatedDocResultState(
    savedState: SavedStateHandle?,
    createdDocResult: NavigatorResult.CreatedDoc,
    viewModel: DocumentsViewModel
) {
    // Consume the result so it is not handled again
    savedState?.remove<NavigatorResult.CreatedDoc>("created_doc")
    // Only the document id from the result is passed on. The view model looks up and opens the
    // document itself.
    viewModel.loadCreatedDoc(createdDocResult.docOutId)
}

/**
 * The panel holds a single full-width button on a white background. The COMPLETED effect in
 * DocumentsScreen installs it above the main bottom bar.
 */
@Composable
internal fun BottomBarTopContent(
    unloadCompletedDocs: () -> Unit
) {
    val resources = LocalResources.current
    // Top White Panel
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .wrapContentHeight(),
        contentAlignment = Alignment.Center
    ) {
        AppButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppPadding.content),
            text = resources.getString(R.string.action_documents_unload_all),
            onClick = unloadCompletedDocs,
            style = positiveFilledButtonStyle()
        )
    }
}

/**
 * Holds the paging list, the keyboard cursor and the pull-to-refresh state for the screen. The
 * list itself is drawn by DocumentsScreenDataContent, and the empty-state placeholder by
 * EmptyContentView.
 */
@Composable
internal fun DocumentsScreenContent(
    model: DocumentsViewModel,
    state: DocumentsScreenState,
    listState: LazyListState,
    cursor: KeyboardCursor,
) {
    val keyBus = LocalKeyEventBus.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The pager flow is captured once without keys. If docsPagerFlow is null on first composition,
    // lazyItems stays null for as long as this content is composed.
    val pagerFlow = remember { model.docsPagerFlow }
    val lazyItems = pagerFlow?.collectAsLazyPagingItems()

    // Calculate position when items loaded
    LaunchedEffect(lazyItems?.loadState) {
        if (lazyItems != null) {
            if (!lazyItems.loadState.isLoading() && !state.isLoadingFromServerInProcess) {
                model.calculateLastDocPosition(lazyItems.itemSnapshotList.items)
            }
        }
    }

    // Scroll on select.
    LaunchedEffect(cursor.selectedPosition) {
        // Whenever the keyboard cursor moves to a position, the list scrolls to that item unless
        // it is already visible, and the scroll is animated.
        cursor.selectedPosition?.let {
            listState.scrollToItemIfNotVisible(it, 1, isWithAnimation = true)
        }
    }

    //Listeners
    // LifecycleObserver for key up listener
    DisposableEffect(lifecycle) {
        // Screen-level key-up handling is registered on each resume and cancelled on each pause,
        // so keys reach this list only while it is in the foreground. The handler is created with
        // the lazyItems captured when this effect started, which is stable because the pager flow
        // is remembered.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                keyBus.listenKeyUp(
                    DocumentsKeyHandler(lazyItems, cursor, model),
                    listenerLevel = KeyListenerLevel.SCREEN
                )
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                keyBus.cancelListenKeyUp(listenerLevel = KeyListenerLevel.SCREEN)
            }
        }

        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }

    // Modifier, Content, IsRefreshing
    val isRefreshing by
        remember { derivedStateOf { lazyItems?.loadState?.isRefreshLoading() == true || state.isLoadingFromServerInProcess } }
    AppPullRefresh(
        modifier = Modifier.fillMaxSize(),
        // Spinner on pull-to-refresh startup
        isRefreshing = isRefreshing,
        onRefresh = remember(model) { { model.refresh() } },
        content = {
            if (lazyItems != null && lazyItems.itemCount != 0) {
                DocumentsScreenDataContent(
                    lazyItems = lazyItems,
                    state = state,
                    viewModel = model,
                    listState = listState,
                    keyboardCursor = cursor,
                    isRefreshing = isRefreshing
                )
            } else if (lazyItems.isNullOrNotLoading()) {
                EmptyContentView(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                )
            }
        }
    )
}

@Composable
internal fun EmptyContentView(modifier: Modifier) {
    // Renders the "data not found" placeholder centred inside whatever modifier the caller passes.
    val res = LocalResources.current
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        DataNotFoundPlaceholder(
            text = res.getString(R.string.state_data_not_found)
        )
    }
}

/**
 * Draws the paged list of document cards. Every callback receives the document, or the document
 * and its index, so that the caller can act on it.
 */
@Composable
internal fun ContentView(
    modifier: Modifier,
    documents: LazyPagingItems<Doc>,
    docsListState: LazyListState,
    cursor: KeyboardCursor,
    isDocClickable: Boolean,
    docMenuItems: List<DocumentsMenuItem>,
    onDocMenuClick: (Doc?, DocumentsMenuItem?) -> Unit,
    onDocClick: (idx: Int, doc: Doc?) -> Unit,
    onCommentDetailsClick: (String) -> Unit,
    onAlarmMessageDetailsClick: (String) -> Unit,
    onPinClicked: (doc: Doc?) -> Unit,
    docCompletionStatus: DocState.DocCompletionStatus
) {
    // The hotkey handler obtained here gets the current document from the cursor effect below.
    // That is how hotkey events know which document to act on.
    val handler = LocalHotkeyActionHandler.current
    // Apply the document under the keyboard cursor whenever the selection or the loaded items change
    LaunchedEffect(cursor.selectedPosition, documents.itemSnapshotList) {
        cursor.selectedPosition?.let { sel ->
            if (sel < documents.itemSnapshotList.size) {
                // A loaded position can still hold a null placeholder. In that case getOrNull plus
                // the null check means no document is applied.
                documents.itemSnapshotList.getOrNull(sel)?.let { handler.applyDoc(it) }
            }
        }
    }
    LazyColumn(
        modifier = modifier,
        state = docsListState,
        contentPadding = AppPadding.content,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Reading documents[idx] is what tells Paging to load nearby pages. Null placeholders draw
        // nothing, not even the spacer, so the list has no gaps for items that are not loaded yet.
        items(count = documents.itemCount) { idx ->
            val doc = documents[idx]
            if (doc != null) {
                DocumentItemView(
                    modifier = Modifier.fillMaxWidth(),
                    doc = doc,
                    isSelected = cursor.selectedPosition == idx,
                    isClickable = isDocClickable,
                    availableMenuItems = docMenuItems,
                    onMenuClick = { menuItem -> onDocMenuClick(doc, menuItem) },
                    onClick = { clickedDoc -> onDocClick(idx, clickedDoc) },
                    onCommentDetailsClick = onCommentDetailsClick,
                    onPinClick = { onPinClicked(doc) },
                    completionStatus = docCompletionStatus,
                    onAlarmMessageDetailsClick = onAlarmMessageDetailsClick
                )
                // Each drawn card is followed by the standard list spacer.
                Spacer(Modifier.height(AppSize.listSpacer))
            }
        }
        // Ячейка с "грузиль-ником" для последующей выгрузки порций
        if (documents.loadState.isPrefetchLoading()) {
            // The indicator is added after all document rows and appears only while prefetch
            // loading reports activity.
            item { PagingLoadDataIndicator(modifier = Modifier.fillMaxWidth()) }
        }
    }
}

// Swipeable document item: builds the left and right swipe actions (pin, menu items) and the
// card body; the overflow action opens the menu sheet through showDocumentMenuItems.
@Composable
internal fun DocumentItemView(
    modifier: Modifier,
    doc: Doc,
    isSelected: Boolean,
    isClickable: Boolean,
    availableMenuItems: List<DocumentsMenuItem>,
    onMenuClick: (item: DocumentsMenuItem) -> Unit,
    onClick: (doc: Doc) -> Unit,
    onCommentDetailsClick: (String) -> Unit,
    onPinClick: () -> Unit,
    completionStatus: DocState.DocCompletionStatus,
    onAlarmMessageDetailsClick: (String) -> Unit
) {
    val resources = LocalResources.current
    val menuSheetState = LocalBottomSheetState.current
    val settingsManager = LocalSettingsManager.current
    val scope = rememberCoroutineScope()
    val swipeState = rememberRevealSwipeState()

    // The left swipe action, pin or unpin, exists only for in-work documents. Its icon shows the
    // document's current pin state.
    val leftItems = mutableListOf<RevealSwipeItem>().apply {
        if (completionStatus == DocState.DocCompletionStatus.IN_WORK) {
            add(
                RevealSwipeItem(
                    icon = if (doc.isPinned) R.drawable.icon_doc_pinned else R.drawable.icon_doc_unpinned,
                    color = MaterialTheme.colors.reliefVariant,
                    iconTint = Color.Unspecified,
                    onClick = {
                        scope.launch { swipeState.animatedClose() }
                        onPinClick()
                    }
                )
            )
        }
    }
    // A non-empty menu list must hold at least two items, because entries [0] and [1] are read
    // without a size check. The third swipe action appears only when there are more than two
    // items.
    val rightItems = mutableListOf<RevealSwipeItem>().apply {
        if (availableMenuItems.isNotEmpty()) {
            // The palette depends on the menu items. If every item is an InWorkMenuItem or a
            // CompletedMenuItem, the positive/success palette is used. Any other mix of items uses
            // the primary/secondary palette.
            val isWorkOrStartScreenGroup: () -> Boolean = { availableMenuItems.all { it is InWorkMenuItem || it is CompletedMenuItem } }
            // The pairs are used in reverse order: the first menu item takes pair 2, the second
            // takes pair 1, and the overflow button takes pair 0. In each pair, secondary is the
            // background and primary is the icon tint.
            val visibleActionsStylePairs: List<ColorPair> = if (isWorkOrStartScreenGroup()) {
                listOf(
                    ColorPair(MaterialTheme.colors.primary, MaterialTheme.colors.secondaryVariant),
                    ColorPair(MaterialTheme.colors.positiveButtonText, MaterialTheme.colors.primary),
                    ColorPair(MaterialTheme.colors.success, MaterialTheme.colors.positiveChipBackground)
                )
            } else {
                listOf(
                    ColorPair(MaterialTheme.colors.primary, MaterialTheme.colors.secondaryVariant),
                    ColorPair(MaterialTheme.colors.primary, MaterialTheme.colors.secondary),
                    ColorPair(MaterialTheme.colors.positiveButtonText, MaterialTheme.colors.primary)
                )
            }
            add(
                RevealSwipeItem(
                    icon = availableMenuItems[0].icon,
                    color = visibleActionsStylePairs[2].secondary,
                    iconTint = visibleActionsStylePairs[2].primary,
                    onClick = {
                        scope.launch { swipeState.animatedClose() }
                        onMenuClick(availableMenuItems[0])
                    },
                    title = availableMenuItems[0].getTitle(resources)
                )
            )
            add(
                RevealSwipeItem(
                    icon = availableMenuItems[1].icon,
                    color = visibleActionsStylePairs[1].secondary,
                    iconTint = visibleActionsStylePairs[1].primary,
                    onClick = {
                        scope.launch { swipeState.animatedClose() }
                        onMenuClick(availableMenuItems[1])
                    },
                    title = availableMenuItems[1].getTitle(resources)
                )
            )
            if (availableMenuItems.size > 2) {
                // The overflow button does not close the swipe itself. It opens the full menu
                // sheet, and closing happens in the sheet's pin or item callbacks before the
                // action runs.
                add(
                    RevealSwipeItem(
                        icon = R.drawable.icon_menu,
                        title = resources.getString(R.string.title_doc_item_quick_actions),
                        color = visibleActionsStylePairs.first().secondary,
                        iconTint = visibleActionsStylePairs.first().primary,
                        onClick = {
                            showDocumentMenuItems(
                                bottomSheetState = menuSheetState,
                                resourcesProvider = resources,
                                coroutineScope = scope,
                                isDocPinned = doc.isPinned,
                                completionStatus = completionStatus,
                                items = availableMenuItems,
                                isOfflineMode = doc.isOfflineMode,
                                isMultiDoc = doc.template.isMultiDoc,
                                docStatus = doc.status,
                                offlineModeActivationType = settingsManager.exchange().accounting.online.offlineModeActivationType,
                                onPinClick = {
                                    scope.launch { swipeState.animatedClose() }
                                    onPinClick()
                                },
                                onItemClick = { item ->
                                    scope.launch { swipeState.animatedClose() }
                                    onMenuClick(item)
                                }
                            )
                        }
                    )
                )
            }
        }
    }

    // The card fills the swipe container. A tap closes any revealed actions and reports the
    // document. When isClickable is false, the card is disabled.
    RevealSwipe(
        state = swipeState,
        modifier = modifier,
        hiddenItemsStart = leftItems,
        hiddenItemsEnd = rightItems,
        content = {
        AppCard(
            modifier = Modifier
                .fillMaxWidth()
                .selected(isSelected = isSelected),
            onClick = {
                scope.launch { swipeState.animatedClose() }
                onClick(doc)
            },
            enabled = isClickable
        ) {
            DocumentItemCard(
                doc = doc,
                completionStatus = completionStatus,
                onCommentDetailsClick = onCommentDetailsClick,
                onAlarmMessageDetailsClick = onAlarmMessageDetailsClick
            )
        }
    })
}

/**
 * The sheet cannot be dismissed without answering. "Yes" hands the event and setDocLocal to
 * hideEnableOfflineModeSheetAndSetDoc, and "No" only hides the sheet.
 */
internal suspend fun showEnableOfflineModeBottomSheet(
    event: DocumentsViewModel.Event.PerformOpenDoc.EnableOfflineMode,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    setDocLocal: (Doc) -> Unit
) {
    bottomSheetState.show(
        content = Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_title),
            text = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_message),
            question = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_question),
            isCancelable = false,
            positive = resourcesProvider.getString(R.string.action_yes) to {
                // The button callbacks are not suspending, so each one launches its work in the
                // given scope.
                coroutineScope.launch {
                    hideEnableOfflineModeSheetAndSetDoc(
                        bottomSheetState = bottomSheetState,
                        setDocLocal = setDocLocal,
                        event = event
                    )
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    hideEnableOfflineModeSheet(bottomSheetState = bottomSheetState)
                }
            }
        ),
    )
}

/**
 * The sheet cannot be dismissed without answering. "Yes" hides the sheet first and then
 * synchronizes the event's document, and "No" only hides the sheet.
 */
internal suspend fun showDisableOfflineModeBottomSheet(
    event: DocumentsViewModel.Event.PerformOpenDoc.DisableOfflineMode,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    synchronizeDoc: (Doc) -> Unit
) {
    bottomSheetState.show(
        content = Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_title),
            text = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_message),
            question = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_question),
            isCancelable = false,
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    // Both steps run in the same coroutine, so synchronizeDoc starts only after
                    // hide() returns.
                    bottomSheetState.hide()
                    synchronizeDoc(event.doc)
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        ),
    )
}

internal fun showCommitCompleteUnloadDocBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    positiveButtonStyle: ButtonStyle,
    neutralButtonStyle: ButtonStyle,
    isUnloadToFrontol: Boolean,
    doc: Doc,
    isIgnoreForms: Boolean,
    isIgnorePack: Boolean,
    isIgnoreIncorrect: Boolean,
    isIgnoreTaskDifferences: Boolean,
    viewModel: DocumentsViewModel,
    failure: Failure,
    failureHandler: FailureHandler,
    accountingExchangeType: AccountingExchangeType
) {
    // The exchange type selects the sheet's explanation text. Any type not listed, such as a type
    // added later, falls back to the online message.
    val exchangeMessageRes = when (accountingExchangeType) {
        AccountingExchangeType.ONLINE -> R.string.error_doc_unload_online_message
        AccountingExchangeType.FTP -> R.string.error_doc_unload_ftp_message
        AccountingExchangeType.YA_DISK -> R.string.error_doc_unload_yadisk_message
        else -> R.string.error_doc_unload_online_message
    }
    val exchangeMessage = resourcesProvider.getString(exchangeMessageRes)
    // The sheet can be dismissed, and it offers two actions. "Try again" repeats the unload with
    // the same document and the same flags as the attempt that failed. The neutral action marks
    // the document as completed instead.
    coroutineScope.launch {
        bottomSheetState.show(
            content = Content.CommitWithDetail(
                title = resourcesProvider.getString(R.string.dialog_doc_unload_title),
                text = exchangeMessage,
                detail = getFailureTextForCompleteUnloadDoc(
                    resourcesProvider = resourcesProvider,
                    failureHandler = failureHandler,
                    failure = failure,
                ),
                question = resourcesProvider.getString(R.string.dialog_question_doc_unload),
                positive = resourcesProvider.getString(R.string.action_try_again) to UnloadDocAfterHide(
                    coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                    viewModel = viewModel, doc = doc, isUnloadToFrontol = isUnloadToFrontol,
                    isIgnoreForms = isIgnoreForms, isIgnorePack = isIgnorePack,
                    isIgnoreIncorrect = isIgnoreIncorrect, isIgnoreTaskDifferences = isIgnoreTaskDifferences
                ),
                neutral = resourcesProvider.getString(R.string.action_doc_complete) to SetCompletedDocAfterHide(
                    coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                    viewModel = viewModel, doc = doc
                ),
                positiveButtonStyle = positiveButtonStyle,
                neutralButtonStyle = neutralButtonStyle,
                isCancelable = true,
            ),
        )
    }
}

/**
 * Maps a failure to the detail line of the unload sheet. Specific remote and offline failures get
 * fixed texts, and anything else uses the failure handler's title or a generic message.
 */
private fun getFailureTextForCompleteUnloadDoc(
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    failure: Failure
): String {
    return when {
        failure is NetworkConnectionFailure -> {
            resourcesProvider.getString(R.string.error_remote_need_active_network_connection)
        }

        // A server that does not respond and a reply with no data get the same connection-error
        // text.
        failure is ServerNotRespondingFailure || failure is NetworkNoDataFailure -> {
            resourcesProvider.getString(R.string.error_remote_ws_connection_error)
        }

        failure is RemoteServerUnreachable -> {
            resourcesProvider.getString(R.string.error_remote_need_check_server_settings)
        }

        // AppIsInOfflineMode is compared by equality, not with an is check like the remote
        // failures above.
        failure == AppIsInOfflineMode -> {
            resourcesProvider.getString(R.string.error_unload_doc_app_is_in_offline_mode)
        }

        else -> {
            // The handler may return null, and its result may have no title. In both cases the
            // generic "something went wrong" string is used.
            val result = failureHandler.convertToFailureResult(failure)
            result?.title ?: resourcesProvider.getString(R.string.error_something_wrong)
        }
    }
}

/**
 * Метод отображения BottomSheet с детальной информацией по комментарию строки.
 */
internal fun showCommentDetails(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    comment: String
) {
    // Показываем БШ с информацией.
    coroutineScope.launch {
        // The sheet can be dismissed and shows the comment text unchanged under a fixed title.
        bottomSheetState.show(
            content = Content.Commit(
                title = resourcesProvider.getString(R.string.title_doc_item_comment),
                text = comment,
                isCancelable = true,
            )
        )
    }
}

// Opens the bottom sheet with the full text of a document's alarm message.
internal fun showAlarmMessageDetails(
   bottomSheetState: AppBottomSheetState,
   resourcesProvider: ResourcesProvider,
   coroutineScope: CoroutineScope,
   alarmMessage: String,
) {
   // This is launched in the caller's scope because the handler that calls it does not suspend.
   // The alarm text is shown unchanged and the sheet can be dismissed.
   coroutineScope.launch {
      bottomSheetState.show(
         AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.title_doc_item_alarm_message),
            text = alarmMessage,
            isCancelable = true,
         )
      )
   }
}

@Composable
fun DocItemContentPreview() {
   AppThemePreview {
      docsItemContentLambda?.invoke(getPreviewDoc(0))
   }
}

@Composable
fun DocumentsScreenPreview() {
   AppThemePreview {
      documentScreenContentLambda?.invoke()
   }
}

private var documentScreenContentLambda: @Composable (() -> Unit)? = null
private var docsItemContentLambda: @Composable ((doc: Doc) -> Unit)? = null

/**
 * Builds a sample document for previews from an index. The index becomes the template id and the
 * document number, and the date is the current time as a string.
 */
internal fun getPreviewDoc(index: Int): Doc =
   Doc().apply {
      template = Template().apply {
         id = index.toString()
         name = "name"
      }
      number = index.toString()
      comment = "comment $index"
      date = Date().toString()
      // The status cycles through all DocStatus values. Index 0 gives the first value, and an
      // index equal to the number of values wraps back to the first.
      status = DocState.DocStatus.values()[index % DocState.DocStatus.values().size]
   }
