/*
 * Builds the screen for creating a new document from a template, which shows a loading indicator
 * until the form is loaded and then a scrolling form card above a fixed Create button.
 * CreateDocScreen wires everything together. It collects client and warehouse picks returned
 * through the SavedStateHandle, sets up the scan flags and the toolbar, routes view-model events,
 * and calls viewModel.init(). Picks and comment edits flow into CreateDocScreenState through its
 * update methods. Pressing Create passes a snapshot of that state to the view model, whose events
 * come back either as a navigate-up with the new document's id or as notification events shown on
 * the NotificationBus.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.SavedStateHandle
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle

/**
 * Entry composable for the screen. The view model is resolved by Koin with templateId as its
 * parameter, and the screen state comes from rememberCreateDocScreenState() unless one is passed
 * in. Each LaunchedEffect below is keyed on Unit, so it starts once when the screen enters
 * composition and is cancelled when it leaves.
 */
@Composable
fun CreateDocScreen(
    templateId: String,
    savedStateHandle: State<SavedStateHandle?>? = null,
    viewModel: CreateDocViewModel = koinViewModel { parametersOf(templateId) },
    screenState: CreateDocScreenState = rememberCreateDocScreenState()
) {
    // --- Setup --- //
    val savedState = savedStateHandle?.value
    // These composition locals come from the app theme. Their values are captured here and passed
    // explicitly into the helpers, because the helpers are plain or suspend functions that cannot
    // read CompositionLocals themselves.
    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val appScreenState = LocalScreenState.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    // This scope is tied to this composition and is later used to show and hide the comment bottom
    // sheet.
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()

    // --- Saved State --- //
    // Получение результата из SavedStateHandle с выбранным контрагентом
    LaunchedEffect(key1 = Unit) {
        // Without a handle there is no result channel, so neither this effect nor the warehouse
        // one collects anything.
        savedState ?: return@LaunchedEffect
        // getStateFlow emits the current value under the key, starting from null when the key is
        // absent. It emits again whenever another screen writes a result under "choose_client".
        savedState.getStateFlow<NavigatorResult.ChooseClient?>("choose_client", null)
            .collect { chooseClientResult ->
                chooseClientResult ?: return@collect
                // Null values are skipped. Only a real result reaches the handler, which also
                // removes the key.
                handleChooseClientResultState(
                    savedState = savedState,
                    chooseClientResult = chooseClientResult,
                    screenState = screenState
                )
            }
    }
    // Получение результата из SavedStateHandle с выбранным складом
    LaunchedEffect(key1 = Unit) {
        savedState ?: return@LaunchedEffect
        // Works the same way as the client collector, but for the "choose_warehouse" key. The
        // result also carries which warehouse slot it is meant for.
        savedState.getStateFlow<NavigatorResult.ChooseWarehouse?>("choose_warehouse", null)
            .collect { chooseWarehouseResult ->
                chooseWarehouseResult ?: return@collect
                handleChooseWarehouseResultState(
                    savedState = savedState,
                    chooseWarehouseResult = chooseWarehouseResult,
                    screenState = screenState
                )
            }
    }

    // --- States --- //
    // инициализация состояния экрана
    LaunchedEffect(Unit) {
        // This screen has no scanning, so both the scan ability and the floating scan button are
        // turned off for as long as it is shown.
        appScreenState.canScan = false
        appScreenState.hasSoftFloatingScanButton = false
    }

    // инициализация состояния toolbar
    LaunchedEffect(Unit) {
        // Sets the title, disables search and installs a back button that navigates up. See
        // setupToolbarState.
        setupToolbarState(resourcesProvider, toolbarState, navigator)
    }

    // --- Handle Events --- //
    // обработка событий
    LaunchedEffect(key1 = Unit) {
        // This effect is declared before the one calling viewModel.init(), so the event
        // collector's coroutine is launched first. It stays active for the life of the screen.
        viewModel.eventFlow.collect { event ->
            handleViewModelEvent(
                event = event,
                notificationBus = notificationBus,
                navigator = navigator,
                resourcesProvider = resourcesProvider,
                screenState = screenState
            )
        }
    }

    // инициализация viewModel
    LaunchedEffect(Unit) {
        // Starts the view model's loading. Its progress is reported back through eventFlow as
        // events handled above.
        viewModel.init()
    }

    // --- Layout --- //
    CreateDocScreenContent(
        coroutineScope = coroutineScope,
        bottomSheetState = bottomSheetState,
        resourcesProvider = resourcesProvider,
        navigator = navigator,
        scrollState = scrollState,
        screenState = screenState,
        onCreateButtonClick = {
            viewModel.handleCreateButtonClick(
                isClientRequired = screenState.isClientRequired,
                isWarehouseRequired = screenState.isWarehouseRequired,
                isUseSecondaryWarehouse = screenState.isUseSecondaryWarehouse,
                client = screenState.client,
                warehousePrimary = screenState.warehousePrimary,
                warehouseSecondary = screenState.warehouseSecondary,
                creationTimestamp = screenState.creationTimestamp,
                comment = screenState.comment
            )
        }
    )
}

// --- Private Composables --- //
/**
 * Основной контент экрана
 * @param coroutineScope [CoroutineScope] - корутин скоуп
 * @param bottomSheetState [AppBottomSheetState] - состояние нижнего листа
 * @param resourcesProvider [ResourcesProvider] - провайдер ресурсов
 * @param navigator [Navigator] - навигатор
 * @param scrollState [ScrollState] - состояние скролла
 * @param screenState [CreateDocScreenState] - состояние экрана
 * @param onCreateButtonClick [Unit] - лямбда для создания документа
 */
@Composable
internal fun CreateDocScreenContent(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    navigator: Navigator,
    scrollState: ScrollState,
    screenState: CreateDocScreenState,
    onCreateButtonClick: () -> Unit
) {
    // Animates between the two states, rebuilding the content whenever screenState.state changes.
    // Loading is matched by identity and Loaded by type, so Loaded can carry data.
    AnimatedContent(targetState = screenState.state) { state ->
        when (state) {
            CreateDocScreenState.CreateDocState.Loading -> LoadingContent()
            is CreateDocScreenState.CreateDocState.Loaded -> LoadedContent(
                coroutineScope,
                bottomSheetState,
                resourcesProvider,
                navigator,
                scrollState,
                screenState,
                onCreateButtonClick
            )
        }
    }
}

// --- Компонент загрузки --- //
@Composable
private fun LoadingContent() {
    // Full-size box with the indicator pinned to the top centre, offset by the theme's indicator
    // padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter
    ) {
        LoadDataIndicator()
    }
}

// --- Компонент загруженного состояния --- //
@Composable
private fun LoadedContent(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    navigator: Navigator,
    scrollState: ScrollState,
    screenState: CreateDocScreenState,
    onCreateButtonClick: () -> Unit
) {
    // A ConstraintLayout is used so the footer can be anchored to the bottom while the form takes
    // whatever height remains.
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        // One reference for the scrolling form and one for the bottom button bar. The form is
        // constrained against the footer's top.
        val (content, footer) = createRefs()

        // Both width and height use fillToConstraints. The form is therefore exactly as tall as
        // the space between the parent top and the footer, and the vertical scroll scrolls within
        // that band instead of pushing the button off screen.
        MainContent(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(AppPadding.content)
                .constrainAs(content) {
                    // Scroll is applied before padding in the modifier chain, so the padding is
                    // part of the scrolled content rather than fixed around it.
                    top.linkTo(parent.top)
                    bottom.linkTo(footer.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
            coroutineScope,
            bottomSheetState,
            resourcesProvider,
            navigator,
            screenState
        )

        // Фиксированная кнопка внизу экрана
        FooterContent(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(footer) {
                    // The footer is anchored only to the bottom and the sides, so its height is
                    // its own content height.
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                },
            resourcesProvider,
            onCreateButtonClick
        )
    }
}

// --- Основной контент --- //
@Composable
private fun MainContent(
    modifier: Modifier,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    navigator: Navigator,
    screenState: CreateDocScreenState
) {
    // The form fields live in a single card with one box inside it.
    AppCard(modifier = modifier) {
        AppCardBox {
            // CreateDocColumnContent(...) returns a function. That function is then invoked with
            // this, the AppCardBox receiver, so the field rows are emitted inside the box.
            CreateDocColumnContent(
                screenState,
                resourcesProvider,
                coroutineScope,
                navigator,
                bottomSheetState
            )(this)
        }
    }
}

// --- Нижняя панель кнопок --- //
@Composable
private fun FooterContent(
    modifier: Modifier,
    resourcesProvider: ResourcesProvider,
    onCreateButtonClick: () -> Unit
) {
    // The outer box adds 4 dp of vertical space around the button strip. The inner box paints the
    // secondary background across the full width.
    Box(
        modifier = modifier.padding(vertical = 4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.backgroundSecondary),
            contentAlignment = Alignment.TopStart
        ) {
            // The only action in the footer. Clicking it runs onCreateButtonClick, which in
            // CreateDocScreen passes the current screen-state fields to
            // viewModel.handleCreateButtonClick.
            AppButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(AppPadding.content),
                text = resourcesProvider.getString(R.string.action_create),
                style = positiveFilledButtonStyle(),
                onClick = onCreateButtonClick
            )
        }
    }
}

// --- Вспомогательные функции --- //
/**
 * Подготавливает состояние для экрана при выборе клиента
 */
internal fun handleChooseClientResultState(
    savedState: SavedStateHandle?,
    chooseClientResult: NavigatorResult.ChooseClient,
    screenState: CreateDocScreenState
) {
    // The key is removed before the state is updated, so the stored pick is consumed rather than
    // left in the handle under "choose_client".
    savedState?.remove<NavigatorResult.ChooseClient>("choose_client")
    // Replaces the screen's client with the picked one.
    screenState.updateClient(chooseClientResult.client)
}

/**
 * Подготавливает состояние для экрана при выборе склада
 */
internal fun handleChooseWarehouseResultState(
    savedState: SavedStateHandle?,
    chooseWarehouseResult: NavigatorResult.ChooseWarehouse,
    screenState: CreateDocScreenState
) {
    // The stored result is cleared first, as in the client handler.
    savedState?.remove<NavigatorResult.ChooseWarehouse>("choose_warehouse")
    // The warehouse type decides which slot is filled: TYPE_1 sets the primary warehouse and
    // TYPE_2 the secondary one. Any other type is ignored after the key has already been removed.
    when (chooseWarehouseResult.warehouseType) {
        WarehouseType.TYPE_1 -> screenState.updateWarehousePrimary(chooseWarehouseResult.warehouse)
        WarehouseType.TYPE_2 -> screenState.updateWarehouseSecondary(chooseWarehouseResult.warehouse)
        else -> {}
    }

}

/**
 * Обрабатывает события [CreateDocViewModel.Event]
 */
internal suspend fun handleViewModelEvent(
    event: CreateDocViewModel.Event,
    notificationBus: NotificationBus,
    navigator: Navigator,
    resourcesProvider: ResourcesProvider,
    screenState: CreateDocScreenState
) {
    // DocCreated is handled here directly: the screen navigates up with a CreatedDoc result
    // holding the new document's outID. Every other event goes to the screen state. The screen
    // state receives a callback that turns the NotificationEvents it emits into NotificationBus
    // calls.
    when (event) {
        is CreateDocViewModel.Event.DocCreated -> navigator.navigateUp(NavigatorResult.CreatedDoc(event.doc.outID))
        else -> screenState.handleEvent(event) { notificationEvent ->
            handleNotificationEvent(notificationEvent, notificationBus, resourcesProvider)
        }
    }
}

/**
 * Обрабатывает события уведомлений [CreateDocScreenState.NotificationEvent]
 */
private suspend fun handleNotificationEvent(
    notificationEvent: CreateDocScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    // Dispatches on the kind of notification. Loading and CreateDoc each have their own progress
    // handler, while a validation failure shows its error without touching progress.
    when (notificationEvent) {
        is CreateDocScreenState.NotificationEvent.Loading ->
            handleLoadingNotificationEvent(notificationEvent, notificationBus, resourcesProvider)

        is CreateDocScreenState.NotificationEvent.CreateDoc ->
            handleCreateDocNotificationEvent(notificationEvent, notificationBus, resourcesProvider)

        // ОБРАБОТКА ВАЛИДАЦИОННЫХ СОБЫТИЙ
        is CreateDocScreenState.NotificationEvent.ParamsNotFilledFailure -> {
            notificationBus.showError(notificationEvent.failure)
        }
    }
}

/**
 * ОБРАБОТКА СОБЫТИЙ ПОЛУЧЕНИЯ ДАННЫХ
 */
private suspend fun handleLoadingNotificationEvent(
    notificationEvent: CreateDocScreenState.NotificationEvent.Loading,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    // InProcess shows a progress dialog with the form-loading text. Failed and Finished both hide
    // it, and Failed then also shows its failure. Hiding first keeps the error from appearing
    // under a still-open progress dialog.
    when (notificationEvent) {
        CreateDocScreenState.NotificationEvent.Loading.InProcess -> {
            notificationBus.showProgress(
                params = ProgressParams(
                    text = resourcesProvider.getString(R.string.dialog_new_doc_form_data_loading)
                )
            )
        }

        is CreateDocScreenState.NotificationEvent.Loading.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }

        CreateDocScreenState.NotificationEvent.Loading.Finished -> {
            notificationBus.hideProgress()
        }
    }
}

/**
 * ОБРАБОТКА СОБЫТИЙ СОЗДАНИЯ ДОКУМЕНТА
 */
private suspend fun handleCreateDocNotificationEvent(
    notificationEvent: CreateDocScreenState.NotificationEvent.CreateDoc,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    // This has the same three-step shape as the loading handler, but uses the document-creating
    // text. The progress shown by InProcess is closed by either Failed or Finished.
    when (notificationEvent) {
        CreateDocScreenState.NotificationEvent.CreateDoc.InProcess -> {
            notificationBus.showProgress(
                params = ProgressParams(
                    text = resourcesProvider.getString(R.string.dialog_new_doc_form_doc_creating)
                )
            )
        }

        is CreateDocScreenState.NotificationEvent.CreateDoc.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }

        CreateDocScreenState.NotificationEvent.CreateDoc.Finished -> {
            notificationBus.hideProgress()
        }
    }
}

/**
 * Показ нижней шторки с вводом комментария
 * @param coroutineScope [CoroutineScope] - корутин скоуп
 * @param bottomSheetState [AppBottomSheetState] - состояние нижнего листа
 * @param resourcesProvider [ResourcesProvider] - провайдер ресурсов
 * @param screenState [CreateDocScreenState] - состояние экрана
 */
internal fun showCommentBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    screenState: CreateDocScreenState
) {
    // Everything runs in a launched coroutine, so this function can be called from a plain click
    // handler.
    coroutineScope.launch {
        // The edit field starts from the current comment, or empty text when there is none. This
        // state belongs only to this sheet instance.
        val commentText = mutableStateOf(screenState.comment.orEmpty())
        // The sheet is created already in the SUCCESS data state, so the edit field is shown
        // straight away and the keyboard is requested.
        val content = AppBottomSheetState.Content.EditText(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS, null)),
            valueState = commentText,
            title = resourcesProvider.getString(R.string.title_doc_comment),
            positive = resourcesProvider.getString(R.string.action_add) to { comment: String ->
                coroutineScope.launch { bottomSheetState.hide() }
                // Hiding is launched in its own coroutine and not awaited, so the comment is
                // stored straight away while the sheet is still closing.
                screenState.updateComment(comment)
            },
            negative = resourcesProvider.getString(R.string.action_cancel) to {
                // Cancel only hides the sheet. The comment in the screen state stays as it was.
                coroutineScope.launch { bottomSheetState.hide() }
                // An explicit Unit is returned so the lambda's result type is Unit rather than the
                // Job from launch.
                Unit
            },
            isShowKeyboard = true
        )

        bottomSheetState.show(content)
    }
}

/**
 * Устанавливает состояние для toolbar
 * @param resourcesProvider [ResourcesProvider] - провайдер ресурсов
 * @param toolbarState [AppToolbarState] - состояние toolbar
 * @param navigator [Navigator] - навигатор
 */
private fun setupToolbarState(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
    navigator: Navigator
) {
    // Search is turned off and the back arrow is shown.
    toolbarState.title = resourcesProvider.getString(R.string.title_new_doc_form_screen)
    toolbarState.setupSearch(
        hasSearch = false
    )
    toolbarState.navigation.isShowBack = true
    // The back handler navigates up and returns true.
    toolbarState.navigation.onBackClick = {
        navigator.navigateUp()
        true
    }
}

/**
 * The preview uses a stub state fixed to Loading, so it renders only the loading indicator. The
 * theme wrapper provides the composition locals read here.
 */
@Preview
@Composable
private fun CreateDocScreenContentPreview() {
    AppThemePreview {
        CreateDocScreenContent(
            coroutineScope = rememberCoroutineScope(),
            bottomSheetState = LocalBottomSheetState.current,
            resourcesProvider = LocalResources.current,
            navigator = LocalNavigator.current,
            scrollState = rememberScrollState(),
            screenState = getPreviewScreenState(),
            onCreateButtonClick = {}
        )
    }
}

/**
 * Stub screen state for the preview. Every value is fixed, with all three "required/use" flags set
 * to true and no data, and every update or event method does nothing. User actions in the preview
 * therefore never change what is shown.
 */
internal fun getPreviewScreenState() = object : CreateDocScreenState() {
    override val state: CreateDocScreenState.CreateDocState = CreateDocScreenState.CreateDocState.Loading
    override val isClientRequired = true
    override val isWarehouseRequired = true
    override val isUseSecondaryWarehouse = true
    override val client: ClientEntity? = null
    override val warehousePrimary: WarehouseEntity? = null
    override val warehouseSecondary: WarehouseEntity? = null
    override val docNumber: Long? = null
    override val creationTimestamp: Long? = null
    override val comment: String? = null
    override suspend fun handleEvent(
        event: CreateDocViewModel.Event,
        notificationEvent: suspend (CreateDocScreenState.NotificationEvent) -> Unit
    ) {
    }

    override fun updateClient(client: ClientEntity) {}
    override fun updateWarehousePrimary(warehousePrimary: WarehouseEntity) {}
    override fun updateWarehouseSecondary(warehouseSecondary: WarehouseEntity) {}
    override fun updateComment(comment: String) {}
}
