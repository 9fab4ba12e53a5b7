/*
 * Builds the templates screen in Compose, driven by a TemplatesViewModel. TemplatesScreen reads
 * the composition locals, collects the view model's event stream, sets up the toolbar and ties
 * document loading to the lifecycle. TemplatesScreenContent turns the paged TemplateItem flow into
 * a pull-to-refresh grid of cards. Each view model event goes through handleViewModelEvent. It
 * opens bottom sheets, navigates back, or passes the event to screenState.handleEvent, whose
 * NotificationEvent callbacks handleNotificationEvent turns into progress dialogs, snackbars,
 * navigation, cursor moves and hints. On ON_RESUME the screen reloads items, starts document
 * loading and registers the key handler; ON_PAUSE undoes the last two.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.KeyListenerLevel
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.enums.TemplateGroupingType
import com.galnodex.datamobilex.common.enums.TemplatesMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.common.utils.NotificationHelper
import com.galnodex.datamobilex.compose.ChangedEffect
import com.galnodex.datamobilex.core.ext.isLoading
import com.galnodex.datamobilex.core.ext.isPrefetchLoading
import com.galnodex.datamobilex.core.ext.isRefreshLoading
import com.galnodex.datamobilex.core.ext.scrollToItemIfNotVisible
import com.galnodex.datamobilex.core.manager.HintManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalHintManager
import com.galnodex.datamobilex.theme.LocalKeyEventBus
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.card
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.contentSide
import com.galnodex.datamobilex.theme.hint
import com.galnodex.datamobilex.theme.reliefPrimary
import com.galnodex.datamobilex.theme.roundCornerShape
import com.galnodex.datamobilex.theme.templateWithNewDocsBackground
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor
import com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.ButtonIcon
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.HintContent
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.presentation.OpenDocActivityResultHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Основной Composable принимает ViewModel, UI логика находится в TemplatesScreenContent
 *
 */
@Composable
fun TemplatesScreen(
    viewModel: TemplatesViewModel = koinViewModel()
) {
    // Локальные провайдеры
    val resources = LocalResources.current
    // Every local is read once here. The event helpers further down are plain suspend functions,
    // not composables, so they get these values as parameters rather than reading the locals
    // themselves.
    val navigator = LocalNavigator.current
    val eventBus = LocalActivityEventBus.current
    val localNotificationBus = LocalNotificationBus.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    val soundManager = LocalSoundManager.current
    val localToolbarState = LocalToolbarState.current
    val localScreenState = LocalScreenState.current
    val localBottomSheetState = LocalBottomSheetState.current
    val settingsManager = LocalSettingsManager.current
    val hintManager = LocalHintManager.current

    // Состояние экрана
    val screenState = rememberTemplatesScreenState(resources, settingsManager.template().templateGroupingType)
    // Scope tied to this composition and cancelled when the screen leaves it. It runs the
    // bottom-sheet jobs, the filter callback and the open-document result handling.
    val coroutineScope = rememberCoroutineScope()
    val keyboardCursor = rememberKeyboardCursor()
    // One grid state is shared by the toolbar (as its scrollState), the cursor-follow scrolling in
    // TemplatesScreenContent and the grid in ContentView, so all three see the same scroll
    // position.
    val lazyListState = rememberLazyGridState()
    // Remembered once per composition. Its only use is in handleLoadDocsEvent, to hide the
    // new-documents notification.
    val notificationHelper = remember { NotificationHelper(context, resources) }
    // Launcher for document activities started through screenComponent.openDoc. Only a RESULT_OK
    // result reaches OpenDocActivityResultHandler; a cancelled or other result code is dropped
    // silently.
    val openDocumentLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Runs the result handling with the screen's coroutine scope, notification bus and
            // resources, so any follow-up it shows goes through the same bus as the rest of the
            // screen.
            OpenDocActivityResultHandler.handle(
                result,
                coroutineScope,
                localNotificationBus,
                resources
            )
        }
    }
    // Created once with the context and sound manager from the first composition. It is given to
    // both screenState.handleEvent and handleNotificationEvent, where it opens documents.
    val componentScreen = remember { TemplatesScreenComponent(context, soundManager) }

    // Collect events from ViewModel
    LaunchedEffect(Unit) {
        // Keyed on Unit, so collection starts once and lasts while the screen is composed. collect
        // waits for each handleViewModelEvent call to return, so events are handled one at a time,
        // in emission order.
        viewModel.eventFlow.collect { event ->
            handleViewModelEvent(
                event,
                localNotificationBus,
                componentScreen,
                navigator,
                resources,
                keyboardCursor,
                soundManager,
                notificationHelper,
                screenState,
                coroutineScope,
                localBottomSheetState,
                viewModel::unloadCompletedDocs,
                openDocumentLauncher,
                hintManager,
            )
        }
    }

    // Collect events app exchange
    LaunchedEffect(Unit) {
        // App-wide events from the activity event bus are passed to the view model through
        // AppEventCollector for as long as the screen is composed.
        eventBus.eventFlow.collect(AppEventCollector(viewModel))
    }

    // Set indication of receiving barcode data
    LaunchedEffect(Unit) {
        // Set once on entry so the shared screen state accepts barcode input and shows the soft
        // floating scan button on this screen.
        localScreenState.canScan = true
        localScreenState.hasSoftFloatingScanButton = true
    }

    // Trigger the configuration installation after the settings change
    val templateGroupingType = screenState.templateGroupingType
    // Both values are read here and used as effect keys, because the toolbar title depends on
    // both; a change to either one rebuilds the toolbar.
    val selectedTemplateName = screenState.selectedTemplateName
    LaunchedEffect(templateGroupingType, selectedTemplateName) {
        // The filter callback given to the toolbar is a plain lambda, while showing the sheet
        // suspends. So the callback starts a coroutine in the screen scope rather than suspending
        // itself.
        setupToolbar(
            resources,
            screenState,
            localToolbarState,
            lazyListState,
        ) {
            // The applied grouping type goes to viewModel.applyTemplateGroupingType only after the
            // user picks one in the sheet.
            coroutineScope.launch {
                showSelectFilterBottomSheet(
                    localBottomSheetState,
                    screenState,
                    resources,
                    coroutineScope,
                    viewModel::applyTemplateGroupingType
                )
            }
        }
    }

    // Свойства хинта соответствуют свойствам экрана
    LaunchedEffect(screenState.isMainHintVisible) {
        // Keyed on isMainHintVisible, so the toolbar hint appears or disappears whenever the
        // screen state flips it. The action given with it is built from the same screen state and
        // the hint manager.
        localToolbarState.setupHint(
            screenState.isMainHintVisible,
            ShowTemplatesHintAction(screenState, hintManager)
        )
    }

    // Search text changed observe
    localToolbarState.search?.let {
        // Only active while the toolbar has a search state, which setupToolbar enables. A null
        // search value reaches the view model as "", so clearing the field clears the filter text.
        ChangedEffect(it.searchValue) { text -> viewModel.setSearchText(text ?: "") }
    }

    // Initialize screen
    LaunchedEffect(Unit) {
        // Called once with the screen mode and a name for every ProcessType. A type whose
        // stringValue is null maps to "" through orEmpty, so the map always has a key for every
        // enum value.
        viewModel.initialize(
            mode = screenState.templatesMode,
            processTypeNames = ProcessType.values().associateWith { it.stringValue(resources).orEmpty() }
        )
    }

    // Привязка обработчика событий ON_RESUME и ON_PAUSE владельцу жизненного цикла
    DisposableEffect(lifecycleOwner.lifecycle) {
        // On resume the items are reloaded first and then document loading starts. On pause
        // document loading stops, so it only runs while the screen is resumed. When the observer
        // is added to a lifecycle that is already resumed, it gets ON_RESUME straight away, so the
        // first composition starts loading too.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    viewModel.reloadItemsIfNotFirstLaunch()
                    viewModel.startLoadDocs()
                }

                Lifecycle.Event.ON_PAUSE -> viewModel.stopLoadDocs()
                else -> Unit
            }
        }
        // Removed in onDispose. If the lifecycle owner changes, the effect restarts and the old
        // lifecycle no longer drives the view model.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Back button pressed
    BackHandler { viewModel.handleBackPressed() }

    // Show content
    TemplatesScreenContent(
        screenState,
        viewModel,
        lazyListState,
        keyboardCursor,
        coroutineScope
    )
}

/**
 * Renders the paged template grid inside pull-to-refresh. It also registers the screen-level key
 * handler while resumed and scrolls the grid to keep the keyboard cursor's position visible. The
 * loading indicator is on while the paging refresh is loading or while the screen state reports a
 * server load in progress.
 */
@Composable
private fun TemplatesScreenContent(
    screenState: TemplatesScreenState,
    model: TemplatesViewModel,
    lazyListState: LazyGridState,
    keyboardCursor: KeyboardCursor,
    coroutineScope: CoroutineScope,
) {
    val eventBus = LocalKeyEventBus.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The flow is captured once, so recomposition cannot start collecting a different flow
    // instance. If the view model exposes null, pagingItems stays null and the pull-refresh box
    // stays empty.
    val templatesPagerFlow = remember { model.templatesPagerFlow }
    val pagingItems = templatesPagerFlow?.collectAsLazyPagingItems()
    // Recreated when the refresh load state changes. The result is null when there are no paging
    // items, and the check further down counts only an explicit true as refreshing.
    val isRefreshing by
    remember(pagingItems?.loadState?.refresh) {
        derivedStateOf {
            pagingItems?.loadState?.let {
                it.isRefreshLoading()
            }
        }
    }

    // Отслеживание позиции курсора для прокрутки
    LaunchedEffect(keyboardCursor.selectedPosition) {
        // Runs whenever the cursor's selected position changes, including changes made by the key
        // handler and by a template click. A null position causes no scroll.
        keyboardCursor.selectedPosition?.let { position ->
            lazyListState.scrollToItemIfNotVisible(position, 2, true)
        }
    }

    // Перехват событий нажатий
    DisposableEffect(lifecycleOwner.lifecycle) {
        // Key-up handling is registered at SCREEN level on resume and cancelled on pause, so keys
        // reach TemplatesKeyHandler only while this screen is resumed. As in TemplatesScreen, a
        // lifecycle that is already resumed delivers ON_RESUME when the observer is added.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                eventBus.listenKeyUp(
                    TemplatesKeyHandler(pagingItems, keyboardCursor, screenState, model),
                    KeyListenerLevel.SCREEN
                )
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                eventBus.cancelListenKeyUp(KeyListenerLevel.SCREEN)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Основное содержимое
    AppPullRefresh(
        modifier = Modifier.fillMaxSize(),
        isRefreshing = isRefreshing == true || screenState.isLoadingFromServerInProcess,
        onRefresh = { model.refresh() },
        content = {
        pagingItems?.let {
            // Clicks reach TemplateItemAction, which is built from the screen state and the model.
            TemplatesScreenDataContent(lazyListState, keyboardCursor, it, coroutineScope, TemplateItemAction(screenState, model))
        }
    })
}

/**
 * Picks what the grid area shows. With zero items and no load running it shows the empty
 * placeholder. With zero items while loading it shows nothing, and the pull-refresh indicator
 * covers that state. With one or more items it shows the grid.
 */
@Composable
private fun TemplatesScreenDataContent(
    lazyListState: LazyGridState,
    keyboardCursor: KeyboardCursor,
    pagingItems: LazyPagingItems<TemplateItem>,
    coroutineScope: CoroutineScope,
    onTemplateClicked: (Int, TemplateItem) -> Unit,
) {
    // isLoading checks the paging load state. An empty list during the first fetch therefore never
    // flashes the "not found" placeholder.
    if (pagingItems.itemCount == 0) {
        // Контент пуст и не загружается,
        if (!pagingItems.loadState.isLoading()) {
            // то надо вывести информационный вид
            EmptyContentView(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            )
        }
    } else {
        // Контент есть, его можно вывести
        // (при загрузке следующей страницы в конце показывается ее загрузчик)
        ContentView(
            modifier = Modifier.fillMaxSize(),
            pagingItems = pagingItems,
            lazyListState = lazyListState,
            keyboardCursor = keyboardCursor,
            coroutineScope = coroutineScope,
            onTemplateClicked = onTemplateClicked
        )
    }
}

/**
 *  Установка данных на верхнюю панель
 */
private fun setupToolbar(
    resources: ResourcesProvider,
    screenState: TemplatesScreenState,
    toolbarState: AppToolbarState,
    gridState: LazyGridState,
    onShowFilterBottomSheet: () -> Unit,
) {
    // Title
    val title = if (screenState.templateGroupingType != null) {
        // With a grouping type set, the title is the fixed documents title. Without one, it is the
        // selected template name, or the no-group title when no name is selected. For example, a
        // null grouping type with the name "Receipt" gives the title "Receipt".
        resources.getString(R.string.title_toolbar_docs)
    } else {
        screenState.selectedTemplateName ?: resources.getString(R.string.title_no_group_template)
    }
    toolbarState.title = title
    // First row
    toolbarState.scrollState = gridState
    // The back arrow is shown only in the ungrouped view, which matches the title rule above.
    toolbarState.navigation.isShowBack = screenState.templateGroupingType == null
    // Additional content
    toolbarState.withAdditional {
        // The additional row is empty when there is no grouping type, so the filter button exists
        // only in grouped mode.
        screenState.templateGroupingType?.let {
            ToolbarAdditionalContent(
                templateGroupingType = it,
                resources = resources,
                onShowFilterBottomSheet = onShowFilterBottomSheet
            )
        }
    }
    // Search
    toolbarState.setupSearch(true)
}

/**
 * Handles two events directly: NeedUnloadDocs opens a confirmation sheet, and BackPressed may
 * navigate up. Every other event goes to screenState.handleEvent, which may call back one or more
 * times with a NotificationEvent that is then passed to handleNotificationEvent. It suspends until
 * that handling is done.
 */
internal suspend fun handleViewModelEvent(
    event: TemplatesViewModel.Event,
    notificationBus: NotificationBus,
    screenComponent: TemplatesScreenComponent,
    navigator: Navigator,
    resources: ResourcesProvider,
    keyboardCursor: KeyboardCursor,
    soundManager: SoundManager,
    notificationHelper: NotificationHelper,
    screenState: TemplatesScreenState,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onUnloadCompletedDocs: (List<Doc>) -> Unit,
    openDocumentLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    hintManager: HintManager,
) {
    // The branches are is-checks tried in order, and else catches every event type not listed
    // here.
    when {
        // Обработка события нужды попросить пользователя выгрузить завершенные документы
        event is TemplatesViewModel.Event.NeedUnloadDocs -> {
            // This returns at once, because the sheet is shown from a coroutine it launches. Event
            // collection therefore does not wait for the user's answer.
            showUnloadCompletedDocsBottomSheet(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resources = resources,
                onUnloadCompletedDocs = onUnloadCompletedDocs,
                docs = event.docs,
            )
        }
        // Обработка события нажатия клавиши назад
        event is TemplatesViewModel.Event.BackPressed -> {
            // When navigation up is not allowed, the back press does nothing, since BackHandler
            // has already consumed it.
            if (event.isCanNavigateUp)
                navigator.navigateUp()
        }
        // Обрабатываем стандартное событие экрана
        else -> {
            // The screen component lets the state run screen-side actions, and the lambda sends
            // its notification events back out through the helpers below.
            screenState.handleEvent(event, screenComponent) { notificationEvent ->
                handleNotificationEvent(
                    notificationEvent = notificationEvent,
                    notificationBus = notificationBus,
                    screenComponent = screenComponent,
                    navigator = navigator,
                    resources = resources,
                    keyboardCursor = keyboardCursor,
                    soundManager = soundManager,
                    notificationHelper = notificationHelper,
                    openDocumentLauncher = openDocumentLauncher,
                    hintManager = hintManager,
                )
            }
        }
    }
}

/**
 * Shows the filter sheet with a title and the options for the current grouping type. If the
 * grouping type is null, the sheet shows only its title. Picking a type hides the sheet first and
 * then applies the type, inside a launched coroutine, because the option callback is not
 * suspending.
 */
internal suspend fun showSelectFilterBottomSheet(
    bottomSheetState: AppBottomSheetState,
    screenState: TemplatesScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onApplyFilter: (TemplateGroupingType) -> Unit,
) {
    // A fresh grid state on every call, shared by the titled frame and the option list, so each
    // opening starts scrolled to the top.
    val lazyListState = LazyGridState()
    bottomSheetState.show(
        AppBottomSheetState.Content.Titled(
            lazyListState,
            title = resourcesProvider.getString(R.string.title_filter_settings),
        ) {
            screenState.templateGroupingType?.let {
                TemplatesSelectFilterBottomSheetContent(
                    resourcesProvider,
                    it,
                    lazyListState
                ) { type ->
                    coroutineScope.launch {
                        // hide is awaited before onApplyFilter runs, so the view model gets the
                        // new type only after the hide call has returned.
                        bottomSheetState.hide()
                        onApplyFilter(type)
                    }
                }
            }
        }
    )
}

/**
 * Not suspending: it launches its own coroutine to show the Commit sheet. The positive action
 * hides the sheet and then passes the same docs list that came with the event to the callback. The
 * negative action only hides the sheet. Because the sheet is cancelable, it can also be dismissed
 * with neither action.
 */
private fun showUnloadCompletedDocsBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resources: ResourcesProvider,
    onUnloadCompletedDocs: (List<Doc>) -> Unit,
    docs: List<Doc>,
) {
    coroutineScope.launch {
        // All texts are resolved when the sheet is built, so a change of language while the sheet
        // is open does not change them.
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resources.getString(R.string.dialog_templates_unload_completed_docs_title),
                text = resources.getString(R.string.dialog_templates_unload_completed_docs_message),
                question = resources.getString(R.string.dialog_templates_unload_completed_docs_question),
                isCancelable = true,
                positive = resources.getString(R.string.action_unload_completed_docs_unload) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onUnloadCompletedDocs(docs)
                    }
                },
                negative = resources.getString(R.string.action_unload_completed_docs_later) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                },
            )
        )
    }
}

/**
 * Turns each screen notification event into one UI effect: a progress dialog, hiding the progress,
 * a snackbar, navigation, a cursor move, an error, or a hint. UnloadSystemData, LoadDocs and
 * UnloadDocs have subtypes, so each goes to its own helper. ShowLicenseWarning and any event type
 * not listed are ignored.
 */
private suspend fun handleNotificationEvent(
    notificationEvent: TemplatesScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    screenComponent: TemplatesScreenComponent,
    navigator: Navigator,
    resources: ResourcesProvider,
    keyboardCursor: KeyboardCursor,
    soundManager: SoundManager,
    notificationHelper: NotificationHelper,
    openDocumentLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    hintManager: HintManager,
) {
    // Singleton events are matched by equality and events that carry data by is-checks. Every
    // loading event shows progress with its own text, and only HideLoading hides it.
    when (notificationEvent) {
        // Загрузка
        is TemplatesScreenState.NotificationEvent.LicenseChecking ->
            notificationBus.showProgress(
                ProgressParams(text = resources.getString(R.string.state_license_checking))
            )

        // Like the other loading events, this replaces whatever progress text is currently shown,
        // if the bus keeps a single progress dialog.
        TemplatesScreenState.NotificationEvent.BarcodeScanLoading ->
            notificationBus.showProgress(
                ProgressParams(text = resources.getString(R.string.state_barcode_processing))
            )

        TemplatesScreenState.NotificationEvent.FindDocsLoading ->
            notificationBus.showProgress(
                ProgressParams(text = resources.getString(R.string.dialog_doc_search_in_db))
            )

        TemplatesScreenState.NotificationEvent.ReauthorizationLoading ->
            notificationBus.showProgress(
                ProgressParams(text = resources.getString(R.string.auth))
            )

        TemplatesScreenState.NotificationEvent.ApplyFilterLoading ->
            notificationBus.showProgress(
                ProgressParams(
                    text = resources.getString(
                        R.string.state_applying_template_grouping_type
                    )
                )
            )

        // This is the only general event here that hides progress. The unload helpers below hide
        // it themselves.
        TemplatesScreenState.NotificationEvent.HideLoading ->
            notificationBus.hideProgress()

        // Сообщения пользователю
        is TemplatesScreenState.NotificationEvent.UserChanged -> {
            // The user name is formatted into the text, and the same string is passed as both
            // arguments of the success snackbar.
            val message = resources.getString(R.string.error_user_authorized_with_data, notificationEvent.userName)
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    message,
                    message,
                )
            )
        }

        // Навигация
        is TemplatesScreenState.NotificationEvent.NavigateToDocs ->
            navigator.navigate(
                MainDestinations.Templates.Documents.data(
                    notificationEvent.template.id,
                    notificationEvent.template.name,
                    notificationEvent.template.isAllowCreateOnDevice,
                    notificationEvent.parentDocOutId,
                    notificationEvent.template.isMultiDoc,
                    notificationEvent.warehouseId,
                    notificationEvent.clientId,
                )
            )

        is TemplatesScreenState.NotificationEvent.NavigateToDoc ->
            screenComponent.openDoc(
                notificationEvent.docOutId,
                openDocumentLauncher
            )

        is TemplatesScreenState.NotificationEvent.IndicateSelectedPosition ->
            keyboardCursor.updateSelectedPosition(notificationEvent.position)

        is TemplatesScreenState.NotificationEvent.ShowLicenseWarning -> Unit

        is TemplatesScreenState.NotificationEvent.UnloadSystemData -> {
            // The subtypes are handled in handleUnloadSystemDataNotificationEvent: Unloading shows
            // progress and Finished hides it.
            handleUnloadSystemDataNotificationEvent(
                notificationEvent,
                notificationBus,
                resources
            )
        }

        is TemplatesScreenState.NotificationEvent.LoadDocs -> {
            // Only LoadDocs.FoundNew has an effect. It hides the new-documents notification and
            // may play a sound.
            handleLoadDocsEvent(notificationEvent, soundManager, notificationHelper)
        }

        is TemplatesScreenState.NotificationEvent.UnloadDocs -> {
            // Loading shows progress. Failed and Success both hide progress before showing their
            // snackbar.
            handleUnloadDocsNotificationEvent(notificationEvent, notificationBus, resources)
        }

        is TemplatesScreenState.NotificationEvent.Failed -> {
            // Failed carries a failure object and FailedResult carries a failure result. Each is
            // passed unchanged to showError.
            notificationBus.showError(notificationEvent.failure)
        }

        is TemplatesScreenState.NotificationEvent.FailedResult -> {
            notificationBus.showError(notificationEvent.failureResult)
        }

        // Отображение хинта
        is TemplatesScreenState.NotificationEvent.Hints.ShowContent -> {
            // The hints carried by the event are shown through the hint manager, which is the same
            // one the toolbar hint action uses.
            hintManager.show(notificationEvent.hints)
        }

        else -> Unit
    }
}

/**
 * Maps the system-data unload states to the progress dialog: Unloading shows it with its own text
 * and Finished hides it. Any other subtype leaves the dialog as it is.
 */
private suspend fun handleUnloadSystemDataNotificationEvent(
    notificationEvent: TemplatesScreenState.NotificationEvent.UnloadSystemData,
    notificationBus: NotificationBus,
    resources: ResourcesProvider
) {
    when (notificationEvent) {
        TemplatesScreenState.NotificationEvent.UnloadSystemData.Unloading -> {
            notificationBus.showProgress(
                ProgressParams(text = resources.getString(R.string.state_unload_system_data))
            )
        }

        TemplatesScreenState.NotificationEvent.UnloadSystemData.Finished -> {
            notificationBus.hideProgress()
        }

        else -> Unit
    }
}

/**
 * Deleted and any other subtype produce no effect here. Only FoundNew does.
 */
private suspend fun handleLoadDocsEvent(
    notificationEvent: TemplatesScreenState.NotificationEvent.LoadDocs,
    soundManager: SoundManager,
    notificationHelper: NotificationHelper
) {
    when (notificationEvent) {
        TemplatesScreenState.NotificationEvent.LoadDocs.Deleted -> Unit

        is TemplatesScreenState.NotificationEvent.LoadDocs.FoundNew -> {
            // Скрываем уведомление о новых документах
            notificationHelper.hideNewDocs()
            // Звук проигрывается только если среди новых документов есть важные
            if (notificationEvent.hasImportant) {
                soundManager.playSoundIfAllow(SoundType.NEW_DATA)
            }
        }

        else -> Unit
    }
}

/**
 * Maps the document unload states. Loading shows progress. Failed and Success each hide the
 * progress first and then show an error or a success snackbar, so the progress never stays on
 * screen behind the message.
 */
private suspend fun handleUnloadDocsNotificationEvent(
    notificationEvent: TemplatesScreenState.NotificationEvent.UnloadDocs,
    notificationBus: NotificationBus,
    resources: ResourcesProvider
) {
    when (notificationEvent) {
        TemplatesScreenState.NotificationEvent.UnloadDocs.Loading -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resources.getString(
                        R.string.dialog_doc_data_loading_message
                    )
                )
            )
        }

        TemplatesScreenState.NotificationEvent.UnloadDocs.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.byError(
                    resources.getString(R.string.notification_not_all_docs_unloaded)
                )
            )
        }

        TemplatesScreenState.NotificationEvent.UnloadDocs.Success -> {
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    resources.getString(R.string.notification_docs_unload_success)
                )
            )
        }

        else -> Unit
    }
}

/**
 * Extra toolbar row for grouped mode: one small outlined button, left-aligned, labelled with the
 * grouping type's name and showing a filter icon. Tapping it opens the filter sheet.
 */
@Composable
private fun ToolbarAdditionalContent(
    templateGroupingType: TemplateGroupingType,
    resources: ResourcesProvider,
    onShowFilterBottomSheet: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = AppPadding.contentSide),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The style is computed once and used for both the icon colours and size and the
            // button, so the two always match.
            val buttonStyle = outlinedButtonStyle(ButtonSize.SMALL)
            AppButton(
                text = templateGroupingType.stringValue(resources),
                enabled = true,
                leadingContent = {
                    ButtonIcon(
                        R.drawable.icon_filter,
                        buttonStyle.iconColor,
                        buttonStyle.iconBackground,
                        buttonStyle.size
                    )
                },
                style = buttonStyle,
                onClick = onShowFilterBottomSheet,
            )
        }
    }
}

/**
 * Placeholder shown for an empty, settled list. An empty or null search value means the user is
 * not searching, so the placeholder says there are no templates; otherwise it says nothing was
 * found.
 */
@Composable
private fun EmptyContentView(modifier: Modifier) {
    val resources = LocalResources.current

    val searchValue = LocalToolbarState.current.search?.searchValue?.value
    val isNotInSearchState = searchValue.isNullOrEmpty()

    DataNotFoundPlaceholder(
        modifier = modifier,
        text = resources.getString(
            if (isNotInSearchState) R.string.state_doc_templates_is_empty
            else R.string.state_data_not_found
        )
    )
}

/**
 * Grid of TEMPLATE_COLUMN_COUNT columns. Template items get a TemplateItemView card, and every
 * other item kind goes to TemplateGridItem. A full-width spinner row is added while the next page
 * is loading.
 */
@Composable
private fun ContentView(
    modifier: Modifier,
    pagingItems: LazyPagingItems<TemplateItem>,
    lazyListState: LazyGridState,
    keyboardCursor: KeyboardCursor,
    coroutineScope: CoroutineScope,
    onTemplateClicked: (Int, TemplateItem) -> Unit,
) {
    // Read here, during composition, because the hint click runs later in a coroutine where locals
    // cannot be read.
    val bottomSheetState = LocalBottomSheetState.current

    LazyVerticalGrid(
        modifier = modifier,
        state = lazyListState,
        columns = GridCells.Fixed(TEMPLATE_COLUMN_COUNT),
        contentPadding = AppPadding.content,
        verticalArrangement = Arrangement.Top,
        horizontalArrangement = Arrangement.Center,
        content = {
            val items = pagingItems.itemSnapshotList.items
            itemsIndexed(items, key = { index, _ -> index }) { index, item ->
                // Reading through the pager reports the access, so further pages are fetched.
                pagingItems[index]
                // Clicking a card first moves the keyboard cursor to its index and then reports
                // the click. The hint icon opens the template description sheet.
                if (item is TemplateItem.Templates) {
                    val template = item.template
                    TemplateItemView(
                        modifier = Modifier.fillMaxWidth(),
                        name = template.name,
                        qtyNew = item.qtyNew,
                        qtyTotal = item.qtyTotal,
                        icon = null,
                        isTemplateInBase = template.inBase,
                        onClick = {
                            keyboardCursor.updateSelectedPosition(index)
                            onTemplateClicked(index, item)
                        },
                        onHintClick = {
                            coroutineScope.launch { showTemplateDescription(bottomSheetState, template) }
                        }
                    )
                } else {
                    // the groups of the Process type, Warehouse and Client groupings
                    TemplateGridItem(index, items, LocalResources.current, keyboardCursor, onTemplateClicked, coroutineScope, bottomSheetState)
                }
            }
            // Индикатор загрузки следующей страницы на всю ширину сетки
            if (pagingItems.loadState.isPrefetchLoading()) {
                // maxLineSpan makes the spinner take a whole row after the last items, instead of
                // one cell next to a template card.
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
            }
        }
    )
}

/**
 * One template card. When qtyNew > 0 it uses the new-documents background, border and the
 * reliefPrimary text colour; otherwise it uses the card background, a border in the background
 * colour and the hint colour. A template that is not in the base is drawn at disabled alpha. For
 * example, qtyNew 3 and qtyTotal 10 shows "3 / 10" on the highlighted background.
 */
@Composable
internal fun TemplateItemView(
    modifier: Modifier,
    name: String,
    qtyNew: Int,
    qtyTotal: Int,
    icon: Int?,
    isTemplateInBase: Boolean,
    onClick: () -> Unit,
    onHintClick: (() -> Unit)?,
) {
    AppCard(
        modifier = modifier,
        onClick = onClick,
    ) {
        val cornerShape = MaterialTheme.shapes.roundCornerShape
        val background =
            if (qtyNew > 0) MaterialTheme.colors.templateWithNewDocsBackground else MaterialTheme.colors.card
        val iconInfoColor = if (qtyNew > 0) MaterialTheme.colors.reliefPrimary else MaterialTheme.colors.hint
        val borderColor =
            if (qtyNew > 0) MaterialTheme.colors.templateWithNewDocsBackground else MaterialTheme.colors.background

        // Card content
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Drawn first inside the Box, so the card body drawn after it sits on top. The
            // optional icon is aligned to the centre of the end edge, and its height is capped by
            // the space available.
            BoxWithConstraints(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(vertical = 4.dp)
            ) {
                // Иконка типа группировки
                icon?.let {
                    Image(
                        painter = painterResource(it),
                        contentDescription = name,
                        modifier = Modifier.heightIn(max = maxHeight)
                    )
                }
            }

            // Alpha is applied before clip, background and border, so a template that is not in
            // the base fades its whole body, not just the text.
            AppCardBox {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .alpha(if (isTemplateInBase) 1f else ContentAlpha.disabled)
                        .clip(cornerShape)
                        .background(background)
                        .border(1.dp, borderColor, cornerShape)
                        .padding(8.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(text = name, modifier = Modifier.weight(1f))
                        // The info icon always shows. It is clickable only when a hint callback is
                        // given, so passing null gives a disabled icon.
                        Icon(
                            imageVector = Icons.Outlined.Info,
                            contentDescription = null,
                            tint = iconInfoColor,
                            modifier = Modifier.clickable(enabled = onHintClick != null) { onHintClick?.invoke() }
                        )
                    }
                    // Counts in "new / total" form, in the same colour as the info icon, so the
                    // counter is highlighted only when qtyNew > 0.
                    Text(text = "$qtyNew / $qtyTotal", color = iconInfoColor)
                }
            }
        }
    }
}

/**
 * Shows a custom sheet with the template's name and description. A null description is shown as an
 * empty text.
 */
internal suspend fun showTemplateDescription(bottomSheetState: AppBottomSheetState, template: Template) {
    bottomSheetState.show(
        AppBottomSheetState.Content.Custom {
            HintContent(
                template.name,
                template.description ?: ""
            )
        }
    )
}

/**
 * Preview of one card with zero new and two total documents, which shows the plain,
 * non-highlighted look.
 */
@Composable
@Preview
fun TemplateItemViewPreview() {
    AppThemePreview {
        TemplateItemView(
            name = "Name 1",
            qtyNew = 0,
            qtyTotal = 2,
            isTemplateInBase = true,
            icon = null,
            modifier = Modifier.fillMaxWidth(),
            onClick = {},
            onHintClick = {}
        )
    }
}

/**
 * Renders the whole screen with the stub view model. koinInject gets the ScanManager from Koin, so
 * the preview needs Koin to be set up.
 */
@Composable
@Preview
fun TemplatesScreenPreview() {
    AppThemePreview {
        TemplatesScreen(getPreviewViewModel(koinInject()))
    }
}

/**
 * Preview template named "Name <index>", marked as in the base and given the process type. The two
 * counts passed are index and index + 10; for index 2 they are 2 and 12.
 */
internal fun getPreviewTemplateItem(index: Int, processType: ProcessType): TemplateItem {
    val template = Template().apply {
        name = "Name $index"
        inBase = true
        this.processType = processType
    }
    return TemplateItem.Templates(template, index, index + 10)
}

/**
 * Anonymous view model for previews. Its pager emits one fixed page of three templates with
 * different process types, and every action is a no-op, so the preview shows a static grid that
 * does not react to input.
 */
internal fun getPreviewViewModel(scannerManager: ScanManager): TemplatesViewModel {
    return object : TemplatesViewModel() {
        override val scanManager: ScanManager = scannerManager
        override val templatesPagerFlow: Flow<PagingData<TemplateItem>> = flowOf(
            PagingData.from(
                listOf(
                    getPreviewTemplateItem(1, ProcessType.PRODUCTION),
                    getPreviewTemplateItem(2, ProcessType.INSERTION),
                    getPreviewTemplateItem(3, ProcessType.INVENTORY),
                )
            )
        )

        override val searchFilter: String? = null
        override fun isUseSequenceScan(): Boolean = false
        override fun performTemplate(position: Int, templateItem: TemplateItem) {}
        override fun loadItems() {}
        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {}
        override fun setSearchText(searchValue: String) {}
        override fun refresh() {}
        override fun startLoadDocs() {}
        override fun stopLoadDocs() {}
        override fun reloadItemsIfNotFirstLaunch() {}
        override fun initialize(
            mode: TemplatesMode,
            processTypeNames: Map<ProcessType, String>
        ) {
        }
        override fun applyTemplateGroupingType(templateGroupingType: TemplateGroupingType) {}
        override fun unloadCompletedDocs(docs: List<Doc>) {}
        override fun handleBackPressed() {}
    }
}

/**
 * Column count of the template grid. The prefetch spinner spans all of these columns.
 */
private const val TEMPLATE_COLUMN_COUNT = 2
