/*
 * Shows a paged, searchable list of articles (Art) and returns the chosen article to the previous
 * screen through the navigator. The public composable gets the view model from Koin and reads
 * composition locals. Its LaunchedEffects run setup once, forward view-model events to
 * handleNotificationEvent, report paging errors and pass activity events on to the view model.
 * Search text, pull-to-refresh and the toolbar filter chips each update the view model and then
 * call lazyArts.refresh(). The keyboard cursor moves the highlighted row, and Enter, like a tap,
 * calls loadBarcodes for that row's article. Barcode events lead to progress, bottom sheets,
 * bindBarcodes or navigateUp with a result type chosen by typeSelectArt.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.compose.ChangedEffect
import com.galnodex.datamobilex.core.ext.error
import com.galnodex.datamobilex.core.ext.isLoading
import com.galnodex.datamobilex.core.ext.isRefreshLoading
import com.galnodex.datamobilex.core.ext.scrollToItemIfNotVisible
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor
import com.galnodex.datamobilex.ui.base.keys.listenKeyboardNavigation
import com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.checkableChipStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Public entry point. It wires the view model, toolbar, scanner flags, event collectors and
 * keyboard navigation, then delegates rendering to the private overload at the end.
 */
@Composable
fun ChooseArtScreen(
    /**
     * Список идентификаторов документов, для которых есть типовые артикулы
     */
    docOutIdList: List<String>,
    /**
     * Тип выбора артикула, определяет результат выбора
     */
    typeSelectArt: TypeSelectArt,
    /**
     * Тип операции
     */
    operationType: OperationType,
    /**
     * Штрихкод
     */
    barcode: String?,
    /**
     * Признак документа типа маркировка
     */
    isMarkingDoc: Boolean,
    /**
     * Показать кнопки с фильтрами в тулбаре
     */
    isNeedShowFilter: Boolean = true,
    scanInfo: ScanInfo = ScanInfo(),
    /**
     * Аргументы сканирования, передаваемые в результат выбора
     */
    barcodeArgs: BarcodeArgs? = null,
    /**
     * Список идентификаторов артикулов для выбора по идентификаторам
     */
    artsId: List<String>? = null,
    /**
     * Приоритет поиска по штрихкоду
     */
    searchBarcodePriority: SearchBarcodePriority? = null,
    /**
     * Идентификатор набора
     */
    kitId: String? = null,
    viewModel: ChooseArtViewModel = koinViewModel {
        // The default view model is built with these Params only. scanInfo and barcodeArgs are
        // used only when the result is built in handleNotificationEvent, and artsId reaches the
        // view model later through setArtsId.
        parametersOf(
            ChooseArtViewModel.Params(
                docOutIdList,
                typeSelectArt,
                operationType,
                barcode,
                isMarkingDoc,
                isNeedShowFilter,
                searchBarcodePriority,
                kitId
            )
        )
    }
) {
    // Locals section.
    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current

    val activityEventBus = LocalActivityEventBus.current

    // Scope tied to this composition; bottom sheet show/hide and bindBarcodes calls started from
    // sheet callbacks are launched in it.
    val coroutineScope = rememberCoroutineScope()
    val lazyListState = rememberLazyListState()
    // Paged article rows collected from the view model; filter changes, search changes,
    // pull-to-refresh and the list UI all use this one instance.
    val lazyArts = viewModel.artsPagedList.collectAsLazyPagingItems()

    // The "from task" chip starts selected only when documents were passed and either the mode is
    // not selection by ids or the barcode priority is TASK. For example, ["d1"] with
    // SELECT_ART_BY_ARTS_IDS and a null priority starts on "all", while ["d1"] with JOIN_ART
    // starts on "from task".
    val chooseArtScreenState =
        rememberChooseArtScreenState(
            resourcesProvider = resourcesProvider,
            initialIsFromTaskValueState = docOutIdList.isNotEmpty()
                    && (typeSelectArt != TypeSelectArt.SELECT_ART_BY_ARTS_IDS
                    || searchBarcodePriority == SearchBarcodePriority.TASK)
        )
    val keyboardCursor = rememberKeyboardCursor()

    // Runs once while this screen stays in composition. setArtsId is called after initialization
    // and only in the by-ids mode, and artsId may still be null there.
    LaunchedEffect(Unit) {
        viewModel.initialization()

        if (typeSelectArt == TypeSelectArt.SELECT_ART_BY_ARTS_IDS) {
            viewModel.setArtsId(artsId)
        }
    }

    // Lets the hardware scanner and the floating soft scan button be used on this screen.
    LaunchedEffect(Unit) {
        screenState.canScan = true
        screenState.hasSoftFloatingScanButton = true

        // The filter callback first passes the new flag to the view model and then refreshes the
        // paging items, so the reload is requested after the flag has changed.
        setupToolbarState(
            toolbarState = toolbarState,
            resourcesProvider = resourcesProvider,
            lazyListState = lazyListState,
            docOutIdList = docOutIdList,
            isNeedShowFilter = isNeedShowFilter,
            screenState = chooseArtScreenState,
            onFilterChanged = { isFromTask ->
                viewModel.setIsDataFromTask(isFromTask)
                lazyArts.refresh()
            }
        )
    }

    // Collects view-model events for as long as the screen is composed. handleEvent turns each one
    // into a NotificationEvent, if any, and the lambda passes that on with every dependency the
    // handlers need.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { event ->
            chooseArtScreenState.handleEvent(event) { notificationEvent ->
                handleNotificationEvent(
                    notificationEvent = notificationEvent,
                    viewModel = viewModel,
                    bottomSheetState = bottomSheetState,
                    resourcesProvider = resourcesProvider,
                    coroutineScope = coroutineScope,
                    notificationBus = notificationBus,
                    typeSelectArt = typeSelectArt,
                    scanInfo = scanInfo,
                    barcodeArgs = barcodeArgs,
                    docOutIdList = docOutIdList,
                    navigator = navigator
                )
            }
        }
    }

    // Restarts whenever the paging error changes, so each new failure is reported.
    val pagingError = lazyArts.loadState.error
    // A null error means there is no failure, so nothing is reported.
    LaunchedEffect(pagingError) {
        pagingError?.let { failure ->
            chooseArtScreenState.handlePagingFailure(failure.error, notificationBus)
        }
    }

    // Activity-level events are forwarded to a collector that wraps the view model.
    LaunchedEffect(Unit) {
        activityEventBus.eventFlow.collect(ChooseArtAppEventCollector(viewModel))
    }

    // Обработчик изменения строки поиска
    toolbarState.search?.apply {
        // Runs only when the toolbar has a search field. A null search value becomes an empty
        // string, and the list is refreshed after the text is set so it reloads with the new
        // filter.
        ChangedEffect(searchValue) { search ->
            viewModel.setSearchText(search.orEmpty())
            lazyArts.refresh()
        }
    }

    // Remembered per screen state and list state, so keyboard moves reuse one lambda. It stores
    // the highlighted row in the screen state and scrolls only when that row is off screen.
    val toggleSelectRow: suspend (Int) -> Unit = remember(chooseArtScreenState, lazyListState) {
        { position ->
            chooseArtScreenState.selectedPosition = position
            lazyListState.scrollToItemIfNotVisible(position, 1, false)
        }
    }

    // The upper bound passed is the last loaded index. For example, 20 loaded items give 19, so
    // the cursor moves only within the rows loaded so far.
    val onMoveKey: (keyCode: Int) -> Unit = { keyCode ->
        keyboardCursor.handleMoveKeyCode(keyCode, lazyArts.itemCount - 1, 1)
    }

    // Cursor changes drive highlighting and scrolling. Enter acts on the cursor position, not on
    // screenState.selectedPosition.
    listenKeyboardNavigation(
        cursor = keyboardCursor,
        onPositionChanged = toggleSelectRow,
        onMove = onMoveKey,
        onEnter = {
            handleEnterKeyEvent(keyboardCursor, lazyArts, viewModel)
        }
    )

    // Delegates to the stateless overload, which renders the list itself.
    ChooseArtScreen(
        viewModel,
        chooseArtScreenState,
        lazyListState,
        lazyArts
    )
}

/**
 * Renders the list inside pull-to-refresh. It takes the price and rest flags from the screen state
 * and the name overflow mode from general settings.
 */
@Composable
private fun ChooseArtScreen(
    model: ChooseArtViewModel,
    screenState: ChooseArtScreenState,
    lazyListState: LazyListState,
    lazyArts: LazyPagingItems<ChooseArtViewModel.ArtListItem>,
) {
    // Locals section.
    val settingsManager = LocalSettingsManager.current
    val bottomSheetState = LocalBottomSheetState.current

    val coroutineScope = rememberCoroutineScope()

    // Keyed on the refresh load state, so the derived flag is recreated each time the refresh
    // state changes and the spinner follows paging's refresh.
    val isRefreshing by remember(lazyArts.loadState.refresh) {
        derivedStateOf {
            lazyArts.loadState.isRefreshLoading()
        }
    }

    // Pulling down triggers a full paging refresh. A tap on an article calls loadBarcodes, the
    // same call the Enter key makes.
    AppPullRefresh(
        modifier = Modifier.fillMaxSize(),
        isRefreshing = isRefreshing,
        onRefresh = { lazyArts.refresh() },
        content = {
        ArtsContent(
            modifier = Modifier.fillMaxSize(),
            lazyListState = lazyListState,
            lazyArts = lazyArts,
            currency = model.currency,
            attributeNames = model.attributeNames,
            onArtClick = model::loadBarcodes,
            isShowPrice = screenState.isShowArtPrice,
            isShowRest = screenState.isShowArtRest,
            artNameOverflowMode = settingsManager.general().artNameOverflowMode,
            screenState = screenState,
            onShowArtName = { artName ->
                coroutineScope.launch {
                    // With no bottom sheet host the full name is not shown. Otherwise the
                    // untruncated article name appears in a plain sheet.
                    bottomSheetState?.show(
                        content = AppBottomSheetState.Content.Usual(dataContent = { AppText(text = artName) })
                    )
                }
            }
        )
    })
}

/**
 * Switches between an empty placeholder and the article list. Row content is built by
 * ArtsLazyColumnItems with the given display flags and callbacks.
 */
@Composable
fun ArtsContent(
    modifier: Modifier,
    lazyListState: LazyListState,
    lazyArts: LazyPagingItems<ChooseArtViewModel.ArtListItem>,
    currency: String,
    attributeNames: Attrs,
    onArtClick: (Art) -> Unit,
    isShowPrice: Boolean,
    isShowRest: Boolean,
    /** Режим обрезки текста наименования артикула в списке артикулов */
    artNameOverflowMode: TextOverflowMode,
    screenState: ChooseArtScreenState,
    onShowArtName: ((String) -> Unit)
) {
    // The animation key is the LazyPagingItems instance. Changes of item count inside the same
    // instance recompose the content without a new transition.
    AnimatedContent(
        targetState = lazyArts,
        label = "ArtsContent"
    ) { arts ->
        when {
            // With no items the placeholder appears only once loading has ended. While the first
            // page loads the area stays blank, so "empty" does not flash.
            arts.itemCount == 0 -> {
                if (!arts.loadState.isLoading()) {
                    DataNotFoundPlaceholder(
                        modifier = modifier,
                        text = LocalResources.current.getString(R.string.state_arts_is_empty)
                    )
                }
            }

            else -> {
                // The shared lazyListState keeps scroll position for the toolbar and for the
                // keyboard scroll helper.
                LazyColumn(
                    modifier = modifier,
                    state = lazyListState
                ) {
                    // ArtsLazyColumnItems returns a LazyListScope builder, which is applied to
                    // this LazyColumn's scope.
                    ArtsLazyColumnItems(
                        arts = arts,
                        screenState = screenState,
                        currency = currency,
                        attributeNames = attributeNames,
                        isShowRest = isShowRest,
                        isShowPrice = isShowPrice,
                        artNameOverflowMode = artNameOverflowMode,
                        onShowArtName = onShowArtName,
                        onArtClick = onArtClick
                    ).invoke(this)
                }
            }
        }
    }
}

/**
 * Resolves the cursor position against the loaded snapshot. An out-of-range index, an unloaded
 * placeholder or a row with no art does nothing. Otherwise it calls loadBarcodes just like a tap.
 */
private fun handleEnterKeyEvent(
    keyboardCursor: KeyboardCursor,
    lazyArts: LazyPagingItems<ChooseArtViewModel.ArtListItem>,
    viewModel: ChooseArtViewModel
) {
    keyboardCursor.selectedPosition?.let { position ->
        lazyArts.itemSnapshotList.getOrNull(position.toInt())?.let { artListItem ->
            artListItem.art?.let { art ->
                viewModel.loadBarcodes(art)
            }
        }
    }
}

/**
 * Установка значений тулбара для текущего экрана
 */
private fun setupToolbarState(
    toolbarState: AppToolbarState,
    resourcesProvider: ResourcesProvider,
    lazyListState: LazyListState,
    docOutIdList: List<String>? = null,
    isNeedShowFilter: Boolean,
    screenState: ChooseArtScreenState,
    onFilterChanged: (Boolean) -> Unit
) = toolbarState.run {
    // Resets the toolbar for this screen: title, no menu, search on, back button shown, and list
    // scroll state attached.
    title = resourcesProvider.getString(R.string.title_toolbar_choice_arts)
    setupMenu(menuData = null)
    scrollState = lazyListState
    setupSearch(hasSearch = true)
    navigation.isShowBack = true

    // Переключатель фильтра показывается только при наличии документов
    if (!docOutIdList.isNullOrEmpty() && isNeedShowFilter) {
        // Besides documents being present, isNeedShowFilter must also be true. The extra toolbar
        // area holds the two filter chips.
        withAdditional {
            ToolbarAdditionalContent(
                onFilterChanged = onFilterChanged,
                state = screenState
            )
        }
    }
}

/**
 * Обработка событий нотификационной шины
 */
internal suspend fun handleNotificationEvent(
    notificationEvent: ChooseArtScreenState.NotificationEvent,
    viewModel: ChooseArtViewModel,
    bottomSheetState: AppBottomSheetState?,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus,
    typeSelectArt: TypeSelectArt,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs?,
    docOutIdList: List<String>? = null,
    navigator: Navigator
) {
    // Dispatches each screen notification to UI effects. Only SetResult leaves the screen, by
    // navigating up with a result.
    when (notificationEvent) {
        /** Обработка события сканирования штрихкода */
        is ChooseArtScreenState.NotificationEvent.BarcodeScan -> {
            handleBarcodeScanNotificationEvent(
                notificationEvent,
                viewModel,
                bottomSheetState,
                resourcesProvider,
                coroutineScope,
                notificationBus,
            )
        }

        /** Обработка события загрузки ШК */
        is ChooseArtScreenState.NotificationEvent.LoadBarcodes -> {
            // Progress is hidden for every LoadBarcodes outcome. Only Loaded then binds the loaded
            // barcodes, and other outcomes only hide the progress.
            notificationBus.hideProgress()
            when (notificationEvent) {
                is ChooseArtScreenState.NotificationEvent.LoadBarcodes.Loaded -> {
                    viewModel.bindBarcodes(notificationEvent.art, notificationEvent.barcodes)
                }

                else -> {}
            }
        }

        /** Скрыть прогресс ожидания */
        ChooseArtScreenState.NotificationEvent.HideProgress -> {
            notificationBus.hideProgress()
        }

        /** Обработка события ошибка */
        is ChooseArtScreenState.NotificationEvent.Failed -> {
            // Failures are shown through the notification bus. The screen stays open.
            notificationBus.showError(notificationEvent.failure)
        }

        is ChooseArtScreenState.NotificationEvent.ChooseBarcode -> {
            // Lets the user pick one of several barcodes of an article before binding.
            showChooseBarcode(
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                viewModel = viewModel,
                art = notificationEvent.art,
                barcodes = notificationEvent.barcodes,
                coroutineScope = coroutineScope,
            )
        }

        /**
         * Если артикул отобран для выбора, то передать наверх
         * в навигаторе выбранное значение
         */
        is ChooseArtScreenState.NotificationEvent.SetResult -> {
            // The first matching branch wins. JOIN_ART with a null or empty docOutIdList falls
            // through to ChooseArt, and SELECT_ART_BY_ARTS_IDS with a null barcode also ends as
            // ChooseArt. Only the first two result types carry scanInfo and barcodeArgs.
            when {
                typeSelectArt == TypeSelectArt.JOIN_ART && !docOutIdList.isNullOrEmpty() ->
                    NavigatorResult.ChooseArtForBindDoc(
                        art = notificationEvent.art,
                        barcode = notificationEvent.barcode,
                        scanInfo = scanInfo,
                        barcodeArgs = barcodeArgs
                    )

                typeSelectArt == TypeSelectArt.SELECT_ART_BY_ARTS_IDS
                        && notificationEvent.barcode != null -> {
                    NavigatorResult.ChooseArtByArtsIds(
                        art = notificationEvent.art,
                        barcode = notificationEvent.barcode,
                        scanInfo = scanInfo,
                        barcodeArgs = barcodeArgs
                    )
                }

                typeSelectArt == TypeSelectArt.SELECT_KIT -> {
                    NavigatorResult.ChooseKit(
                        art = notificationEvent.art,
                        barcode = notificationEvent.barcode
                    )
                }

                else -> {
                    NavigatorResult.ChooseArt(
                        art = notificationEvent.art,
                        barcode = notificationEvent.barcode
                    )
                }
            }.let { navigatorResult ->
                navigator.navigateUp(result = navigatorResult)
            }
        }
    }
}

/**
 * Handles the outcomes of looking up a scanned barcode: bind directly, ask which article, report
 * not found, or show progress.
 */
private suspend fun handleBarcodeScanNotificationEvent(
    notificationEvent: ChooseArtScreenState.NotificationEvent.BarcodeScan,
    viewModel: ChooseArtViewModel,
    bottomSheetState: AppBottomSheetState?,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus
) {
    when (notificationEvent) {
        is ChooseArtScreenState.NotificationEvent.BarcodeScan.ArtFound -> {
            // Автоматически запускается процесс привязки ШК к артикулу
            viewModel.bindBarcodes(
                art = notificationEvent.art,
                barcodes = listOf(notificationEvent.barcode)
            )
        }

        is ChooseArtScreenState.NotificationEvent.BarcodeScan.ManyArtsFound -> {
            // Lists the matching articles by name, with an empty string for a null name. Choosing
            // one hides the sheet first and then binds the scanned barcode to that article. Cancel
            // only hides the sheet.
            bottomSheetState?.show(
                content = AppBottomSheetState.Content.SelectFromFlowList(
                    dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                    title = resourcesProvider.getString(R.string.dialog_art_select_title),
                    values = notificationEvent.arts,
                    onSelect = { _, art: Art ->
                        coroutineScope.launch {
                            bottomSheetState?.hide()
                            viewModel.bindBarcodes(
                                art = art,
                                barcodes = listOf(notificationEvent.barcode)
                            )
                        }
                    },
                    textItem = { _, art: Art -> art.name.orEmpty() },
                    negative = resourcesProvider.getString(R.string.action_cancel) to {
                        coroutineScope.launch {
                            bottomSheetState?.hide()
                        }
                    },
                    isCancelable = true
                )
            )
        }

        is ChooseArtScreenState.NotificationEvent.BarcodeScan.ArtNotFound -> {
            // Tells the user that no article matched the scanned barcode. The barcode appears both
            // in the message and as a chip value, and Close only hides the sheet.
            bottomSheetState?.show(
                content = AppBottomSheetState.Content.CommitTextWithChips(
                    title = resourcesProvider.getString(R.string.dialog_art_not_found_by_bc_when_binding_title),
                    text = resourcesProvider.getString(
                        R.string.dialog_art_not_found_by_bc_when_binding_message_with_data,
                        notificationEvent.barcode
                    ),
                    textValues = listOf(notificationEvent.barcode),
                    negative = resourcesProvider.getString(R.string.action_close) to {
                        coroutineScope.launch { bottomSheetState?.hide() }
                    },
                )
            )
        }

        // The progress shown here stays until a LoadBarcodes or HideProgress event hides it.
        ChooseArtScreenState.NotificationEvent.BarcodeScan.Loading -> {
            notificationBus.showProgress(
                params = ProgressParams(title = resourcesProvider.getString(R.string.state_barcode_processing))
            )
        }
    }
}

private suspend fun showChooseBarcode(
    bottomSheetState: AppBottomSheetState?,
    resourcesProvider: ResourcesProvider,
    viewModel: ChooseArtViewModel,
    art: Art,
    barcodes: List<Barcode>,
    coroutineScope: CoroutineScope,
) {
    // Starts with the first barcode selected. Accept binds the chosen barcode to the article and
    // then hides the sheet.
    bottomSheetState?.show(
        content = AppBottomSheetState.Content.SelectFromFlowList(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
            selectedValueState = mutableStateOf(0),
            title = resourcesProvider.getString(R.string.dialog_barcode_choice_title),
            values = barcodes,
            textItem = { _, barcode: Barcode -> barcode.barcode.orEmpty() },
            positive = resourcesProvider.getString(R.string.action_accept) to { _, barcode: Barcode ->
                coroutineScope.launch {
                    if (barcode != null) {
                        viewModel.bindBarcodes(art, listOf(barcode))
                    }
                    bottomSheetState?.hide()
                }
            }
        )
    )
}

@Composable
private fun ToolbarAdditionalContent(
    onFilterChanged: (Boolean) -> Unit,
    state: ChooseArtScreenState
) {
    val resourcesProvider = LocalResources.current

    // Two equal-width chips act as an exclusive toggle between "from task" and "all".
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A click on the chip that is already active does nothing, so repeated taps do not trigger
        // another refresh.
        Chip(
            modifier = Modifier.weight(1f),
            text = resourcesProvider.getString(R.string.title_doc_template_arts_from_task),
            style = checkableChipStyle(checked = state.isFromTaskValueState),
            isClickable = true,
            onClick = {
                if (!state.isFromTaskValueState) onFilterChanged(true)
            }
        )

        Spacer(modifier = Modifier.width(8.dp))

        // Mirror of the first chip: it fires onFilterChanged(false) only when "from task" is
        // currently active.
        Chip(
            modifier = Modifier.weight(1f),
            text = resourcesProvider.getString(R.string.title_doc_template_arts_all),
            style = checkableChipStyle(checked = !state.isFromTaskValueState),
            isClickable = true,
            onClick = {
                if (state.isFromTaskValueState) onFilterChanged(false)
            }
        )
    }
}

// region PREVIEW
@Preview("ChooseArtScreen Not Scrolled", widthDp = 360, heightDp = 640)
@Composable
private fun ChooseArtScreenPreview() {
    AppThemePreview {
    }
}

/**
 * Builds an Art for previews with each text field suffixed by the index and rest fixed at 10. For
 * example, index 3 gives id "id 3" and attr10 "attr10 3".
 */
internal fun getArtItemPreview(index: Int) = Art().apply {
    id = "id $index"
    name = "name $index"
    attr1 = "attr1 $index"
    attr2 = "attr2 $index"
    attr3 = "attr3 $index"
    attr4 = "attr4 $index"
    attr5 = "attr5 $index"
    attr6 = "attr6 $index"
    attr7 = "attr7 $index"
    attr8 = "attr8 $index"
    attr9 = "attr9 $index"
    attr10 = "attr10 $index"
    rest = 10f
}
// endregion PREVIEW
