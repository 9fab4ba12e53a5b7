package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.DismissDirection
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.contentSide
import com.galnodex.datamobilex.theme.swipeCardItemDeleteBackground
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.DocFilterSetupScreenState.NotificationEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Экран настройки фильтров сортировки товаров документа
 *
 * @param savedState  handle состояния экрана
 * @param viewModel  ViewModel экрана
 * @param sortTargetFields  список полей для сортировки
 */
@Composable
fun DocFilterSetupScreen(
    savedState: SavedStateHandle? = null,
    viewModel: DocFilterSetupViewModel = koinViewModel(),
    sortTargetFields: SortTargetFields
) {
    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val bottomBarState = LocalDocBottomBar.current
    val docNavigator = LocalDocNavigator.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current

    // The filter list and the exit flag live in this state, not in the view model, so the
    // BackHandler and the preview can read them directly.
    val state = rememberDocFilterSetupScreenState()
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    // These styles are taken here and passed down because the sheet builders are plain functions
    // called from click handlers.
    val outlineBtnStyle = outlinedButtonStyle()
    val docBottomBtnStyle = primaryFilledButtonStyle()

    // обработка нажатия на кнопку "Назад"
    BackHandler(true) {
        // Leaves at once when an exit was already confirmed or the view model reports no changes;
        // otherwise the user must confirm before leaving.
        if (state.isWasHandleExit || !viewModel.isHasChanges) {
            navigator.navigateUp()
        } else {
            // onStay calls discardExit, and onCommitExit calls commitExit before navigateUp, so
            // the exit is recorded first and a later back press will not ask again.
            showCommitExitBottomSheet(
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope,
                onStay = { state.discardExit() },
                onCommitExit = {
                    state.commitExit()
                    navigator.navigateUp()
                }
            )
        }
    }

    // настройка экрана, тулбара и нижней панели
    LaunchedEffect(Unit) {
        // настройка экрана
        screenState.apply {
            // This screen only edits filter settings, so scanning and the floating scan button are
            // turned off while it is shown.
            canScan = false
            hasSoftFloatingScanButton = false
        }
        // This runs once per entry into composition. The add action captures this composition's
        // coroutineScope, doc and sortTargetFields.
        setupDocBottomBar(bottomBarState)
        setupToolbar(
            toolbarState = toolbarState,
            resourcesProvider = resourcesProvider,
            lazyListState = listState,
            onAddActionClicked = CreateDocFilterItemCallback(
                coroutineScope = coroutineScope,
                navigator = docNavigator,
                screenState = state,
                doc = doc,
                sortTargetFields = sortTargetFields
            )
        )
    }
    // обработка событий
    LaunchedEffect(Unit) {
        // Every event goes through the screen state first; only the notification events it passes
        // on reach handleNotificationEvent, which may show progress, show errors or navigate.
        viewModel.eventFlow.collect { event ->
            state.handleEvent(event) {
                handleNotificationEvent(it, resourcesProvider, notificationBus, navigator)
            }
        }
    }
    // загрузка данных
    LaunchedEffect(Unit) {
        // init runs on every entry into composition, before any load, reload or addOrUpdateItem,
        // so the view model always knows the document and sort fields first.
        viewModel.init(doc, docInfo, sortTargetFields)
        // Loads only when there is no handle or the handle holds no keys. When keys are present,
        // for example a pending edit result, load is skipped and only init runs, so the list comes
        // from the view model's current data plus that result.
        if (savedState?.keys()?.isEmpty() != false) {
            viewModel.load()
        }
    }

    // подписка на результат редактирования добавление элемента фильтрации
    LaunchedEffect(Unit) {
        // Results from the add or edit screen come back under this key; the collector lives as
        // long as the screen stays in composition.
        savedState?.getStateFlow<NavigatorResult.EditDocFilterItem?>(
            "edit_doc_filter_item",
            null
        )?.collect {
            // The flow starts with null and yields null when no result is pending; only a non-null
            // result reaches the handler, which removes the key before applying it.
            handleEditDocFilterItemResultState(
                savedState,
                it ?: return@collect,
                viewModel
            )
        }
    }

    // сохранение настроек фильтров
    fun onSaveClicked() {
        // The user chooses whether the filters are saved for this document only or as a template;
        // the view model reports progress and the result through events.
        showSaveTypeBottomSheet(
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            onSaveByDocClicked = { viewModel.saveByDoc() },
            onSaveByTemplateClicked = { viewModel.saveByTemplate() },
            outlinedButtonStyle = outlineBtnStyle,
            documentBottomStyle = docBottomBtnStyle
        )
    }

    // Сброс всех добавленных фильтров
    fun onResetClicked() {
        // показываем диалог для подтверждения сброса настроек фильтров
        showResetTypeBottomSheet(
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            viewModel = viewModel,
            outlinedButtonStyle = outlineBtnStyle,
            documentBottomStyle = docBottomBtnStyle
        )
    }

    // обработчик нажатия на кнопку "Редактировать" для { docFilterItem }
    fun onEditDocFilterItemClicked(docFilterItem: DocFilterItem) {
        // Navigation to the edit screen runs in the screen scope; its result comes back through
        // the saved state key.
        coroutineScope.launch {
            EditDocFilterItemAction(
                navigator = docNavigator,
                item = docFilterItem,
                sortTargetFields = sortTargetFields
            )()
        }
    }


    // удаление опции фильтра { docFilterItem }
    fun onDeleteDocFilterItemClicked(docFilterItem: DocFilterItem) {
        // The item is removed only in the view model; the card disappears when state.filterItems
        // changes.
        viewModel.removeItem(docFilterItem)
    }

    // Local functions are passed by reference so the content stays free of the view model,
    // navigators and bottom sheet state, and the preview can supply no-op lambdas.
    DocFilterSetupScreenContent(
        listState = listState,
        coroutineScope = coroutineScope,
        state = state,
        sortTargetFields = sortTargetFields,
        onSave = ::onSaveClicked,
        onReset = ::onResetClicked,
        onEdit = ::onEditDocFilterItemClicked,
        onDelete = ::onDeleteDocFilterItemClicked
    )
}

/**
 * Для обработки результата редактирования/добавление опции фильтра { docFilterItem }
 *
 * @param savedState handle состояния экрана
 * @param result результат редактирования/добавление
 * @param viewModel ViewModel экрана
 */
internal fun handleEditDocFilterItemResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.EditDocFilterItem,
    viewModel: DocFilterSetupViewModel
) {
    // удаляем результат из состояния экрана для того чтобы не сработал повторно
    savedState?.remove<NavigatorResult.EditDocFilterItem>("edit_doc_filter_item")
    // если результат успешный то сохраняем { docFilterItem } в модели
    if (result.isSuccess) viewModel.addOrUpdateItem(result.docFilterItem)
    // иначе перезагружаем данные
    else viewModel.reload()
}


/**
 * Контент для экрана настройки фильтров сортировки товаров документа
 *
 * @param listState  состояние скролла списка
 * @param coroutineScope  scope корутин
 * @param state  состояние экрана
 * @param sortTargetFields  список полей для сортировки
 * @param onSave  сохранение настроек фильтров
 * @param onReset  сброс всех добавленных фильтров
 * @param onEdit  обработчик нажатия на кнопку "Редактировать" для [com.galnodex.datamobilex.common.obj.DocFilterItem]
 * @param onDelete  удаление опции фильтра
 *
 */
@Composable
internal fun DocFilterSetupScreenContent(
    listState: LazyListState,
    coroutineScope: CoroutineScope,
    state: DocFilterSetupScreenState,
    sortTargetFields: SortTargetFields,
    onSave: () -> Unit,
    onReset: () -> Unit,
    onEdit: (DocFilterItem) -> Unit,
    onDelete: (DocFilterItem) -> Unit,
) {
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        // The list is bound between the top of the parent and the top of the footer, and the
        // footer is pinned to the bottom, so the last filters are not drawn under the buttons.
        val (content, footer) = createRefs()

        Content(
            modifier = Modifier
                .padding(AppPadding.content)
                .constrainAs(content) {
                    top.linkTo(parent.top)
                    bottom.linkTo(footer.top)
                    height = Dimension.fillToConstraints
                },
            state = state,
            listState = listState,
            sortTargetFields = sortTargetFields,
            coroutineScope = coroutineScope,
            onEdit = onEdit,
            onDelete = onDelete
        )

        FooterContent(
            modifier = Modifier
                .background(MaterialTheme.colors.backgroundSecondary)
                .padding(AppPadding.content)
                .constrainAs(footer) {
                    bottom.linkTo(parent.bottom)
                },
            onSave = onSave,
            onReset = onReset
        )
    }
}

/**
 * Контент для нижней части экрана настройки фильтров сортировки товаров документа
 *
 * @param modifier  модификатор для контента
 * @param onSave  сохранение настроек фильтров
 * @param onReset  сброс всех добавленных фильтров
 */
@Composable
private fun FooterContent(
    modifier: Modifier,
    onSave: () -> Unit,
    onReset: () -> Unit
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // Both buttons use weight 1f, so they split the row width equally whatever their text
        // length.
        AppButton(
            modifier = Modifier
                .padding(4.dp)
                .fillMaxWidth()
                .weight(1f),
            text = LocalResources.current.getString(R.string.action_reset),
            onClick = onReset,
            style = negativeOutlinedButtonStyle()
        )
        AppButton(
            modifier = Modifier
                .padding(4.dp)
                .fillMaxWidth()
                .weight(1f),
            text = LocalResources.current.getString(R.string.action_apply),
            onClick = onSave,
            style = positiveFilledButtonStyle()
        )
    }
}

/**
 * Контент экрана настройки фильтров сортировки товаров документа
 *
 * @param modifier  модификатор для контента
 * @param state  состояние экрана
 * @param sortTargetFields  список полей для сортировки
 * @param listState  состояние списка
 * @param coroutineScope  coroutineScope
 * @param onEdit  обработчик нажатия на кнопку "Редактировать" для [DocFilterItem]
 * @param onDelete  обработчик нажатия на кнопку "Удалить" для [DocFilterItem]
 */
@Composable
private fun Content(
    modifier: Modifier,
    state: DocFilterSetupScreenState,
    sortTargetFields: SortTargetFields,
    listState: LazyListState,
    coroutineScope: CoroutineScope,
    onEdit: (DocFilterItem) -> Unit,
    onDelete: (DocFilterItem) -> Unit
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        LazyColumn(
            state = listState,
        ) {
            // One card per filter, in the order of state.filterItems; the order matters because
            // these are sort filters.
            items(state.filterItems) { item ->
                DocFilterItemCard(
                    modifier = Modifier,
                    coroutineScope = coroutineScope,
                    docFilterItem = item,
                    sortTargetFields = sortTargetFields,
                    onEdit = onEdit,
                    onDelete = onDelete
                )
            }
        }
    }
}

/**
 * Адаптер для списка фильтров сортировки товаров документа для одного элемента списка фильтров
 *
 * @param modifier  модификатор для контента
 * @param coroutineScope  coroutineScope
 * @param docFilterItem  элемент списка фильтров
 * @param sortTargetFields  список полей для сортировки
 * @param onEdit  обработчик нажатия на кнопку "Редактировать" для [DocFilterItem]
 * @param onDelete  обработчик нажатия на кнопку "Удалить" для [DocFilterItem]
 */
@Composable
internal fun DocFilterItemCard(
    modifier: Modifier,
    coroutineScope: CoroutineScope,
    docFilterItem: DocFilterItem,
    sortTargetFields: SortTargetFields,
    onEdit: (DocFilterItem) -> Unit,
    onDelete: (DocFilterItem) -> Unit,
) {
    // The swipe state is remembered per card, so each card keeps its own open or closed position.
    val swipeState =
        rememberRevealSwipeState(setOf(DismissDirection.EndToStart))
    val swipeCardItemDeleteBackground = MaterialTheme.colors.swipeCardItemDeleteBackground
    val errorColor = MaterialTheme.colors.error
    // Only the end-to-start direction is enabled, and startItems is empty, so a swipe can reveal
    // only the delete action.
    RevealSwipe(
        state = swipeState,
        modifier = modifier,
        hiddenItemsStart = emptyList(),
        hiddenItemsEnd = listOf(
            RevealSwipeItem(
                icon = R.drawable.icon_delete,
                onClick = {
                    coroutineScope.launch { swipeState.reset() }
                    onDelete.invoke(docFilterItem)
                },
                color = swipeCardItemDeleteBackground,
                iconTint = errorColor
            )
        )
    ) {
        // The value passed to onClick is ignored; onEdit always receives the item this card was
        // built for.
        DocFilterItemContent(
            docFilterItem = docFilterItem,
            sortTargetFields = sortTargetFields,
            onClick = { onEdit.invoke(docFilterItem) })
    }
}

/**
 * Адаптер списка фильтров сортировки товаров документа для одного [DocFilterItem]
 *
 * @param docFilterItem фильтр сортировки товаров документа
 * @param onClick  обработчик события нажатия
 */
@Composable
private fun DocFilterItemContent(
    docFilterItem: DocFilterItem,
    sortTargetFields: SortTargetFields,
    onClick: (DocFilterItem) -> Unit
) {
    val resources = LocalResources.current
    AppCard(
        modifier = Modifier.fillMaxWidth(),
        onClick = { onClick.invoke(docFilterItem) }
    ) {
        AppCardBox(
            content = {
                DocFilterItemColumnContent(
                    docFilterItem,
                    resources,
                    sortTargetFields
                )(this)
            }
        )
    }
}

/** Настройка тулбара экран настройки фильтров сортировки товаров документа .
 *
 *  @param resourcesProvider  провайдер ресурсов
 *  @param onAddActionClicked  действие на кнопка для добавления нового фильтра
 */
private fun setupToolbar(
    toolbarState: AppToolbarState,
    resourcesProvider: ResourcesProvider,
    lazyListState: LazyListState,
    onAddActionClicked: () -> Unit,
) {
    toolbarState.apply {
        title = resourcesProvider.getString(R.string.title_doc_setup_filter)
        // Connects the toolbar to the list's scroll state so it can react to scrolling of the
        // filter list.
        scrollState = lazyListState
        // A back arrow is shown; a system back press goes through the BackHandler, which checks
        // for unsaved changes.
        navigation.isShowBack = true
        // The add button lives in the toolbar's extra area instead of the footer, which holds only
        // reset and apply.
        withAdditional { ToolbarAdditionalContent(onAddActionClicked) }
    }
}

/** Настройка нижней панели кнопок.
 *
 *  @param docBottomBarState состояние нижней панели кнопок
 */
private fun setupDocBottomBar(docBottomBarState: DocBottomBarState) {
    // The document bottom bar is hidden so it does not overlap the footer buttons of this screen.
    docBottomBarState.apply { isVisible = false }
}

/**
 * Дополнительное табло элементов для тулбара
 *
 * @param onAddActionClicked действие на кнопку для добавления нового фильтра
 */
@Composable
private fun ToolbarAdditionalContent(onAddActionClicked: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppPadding.contentSide),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.End
    ) {
        val resources = LocalResources.current
        AppButton(
            text = resources.getString(R.string.action_add),
            leadingIconId = R.drawable.icon_add,
            style = outlinedButtonStyle(ButtonSize.SMALL),
            onClick = { onAddActionClicked() },
        )
    }
}

/**
 * Показывает диалог подтверждения выхода без сохранения настроек фильтров
 *
 *  @param bottomSheetState  состояние нижней части экрана
 *  @param resourcesProvider  провайдер ресурсов
 *  @param coroutineScope  coroutineScope
 *  @param onStay  действие на кнопку "Остаться"
 *  @param onCommitExit  действие на кнопку "Выйти"
 */
private fun showCommitExitBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onStay: () -> Unit,
    onCommitExit: () -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_doc_filter_setup_commit_exit_without_save_title),
                text = resourcesProvider.getString(R.string.dialog_doc_filter_setup_commit_exit_without_save_message),
                question = resourcesProvider.getString(R.string.dialog_doc_filter_setup_commit_exit_without_save_question),
                true,
                negative =
                    resourcesProvider.getString(R.string.action_to_stay) to {
                        // The sheet hides in its own coroutine; onStay is called right away,
                        // without waiting for the hide to finish.
                        coroutineScope.launch { bottomSheetState.hide() }
                        onStay.invoke()
                    },
                positive =
                    resourcesProvider.getString(R.string.action_do_exit) to {
                        // The sheet hides in its own coroutine, and onCommitExit runs right away,
                        // so navigation may start while the sheet is still closing.
                        coroutineScope.launch { bottomSheetState.hide() }
                        onCommitExit.invoke()
                    }
            )
        )
    }
}

/**
 * Показывает диалог подтверждения сохранения настроек фильтров
 *
 * @param bottomSheetState  состояние нижней части экрана
 * @param resourcesProvider  провайдер ресурсов
 * @param coroutineScope  coroutineScope
 * @param onSaveByDocClicked  действие на кнопку "Сохранить по текущему документу"
 * @param onSaveByTemplateClicked  действие на кнопку "Сохранить как шаблон заполнения"
 * @param outlinedButtonStyle  стиль для кнопки "Сохранить как шаблон заполнения"
 * @param documentBottomStyle  стиль для кнопки "Сохранить по текущему документу"
 */
private fun showSaveTypeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onSaveByDocClicked: () -> Unit,
    onSaveByTemplateClicked: () -> Unit,
    outlinedButtonStyle: ButtonStyle,
    documentBottomStyle: ButtonStyle
) {
    // The show call runs in a coroutine, so this function returns before the sheet appears. The
    // styles are deliberately crossed: the template (positive) button gets the outlined style, and
    // the document (negative) button gets the document style.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.title_doc_filter_apply_template_doc_title),
                text = resourcesProvider.getString(R.string.title_doc_filter_apply_template_doc_message),
                question = resourcesProvider.getString(R.string.title_doc_filter_apply_template_doc_question),
                true,
                negative =
                    resourcesProvider.getString(R.string.title_doc_item) to {
                        // The hide is launched separately, and the save starts without waiting for
                        // the sheet to close.
                        coroutineScope.launch { bottomSheetState.hide() }
                        onSaveByDocClicked.invoke()
                    },
                positive =
                    resourcesProvider.getString(R.string.title_filter_value_template) to {
                        coroutineScope.launch { bottomSheetState.hide() }
                        onSaveByTemplateClicked.invoke()
                    },
                positiveButtonStyle = outlinedButtonStyle,
                negativeButtonStyle = documentBottomStyle
            )
        )
    }
}

/**
 * Показывает диалог подтверждения сброса настроек фильтров
 *
 * @param bottomSheetState  состояние нижней части экрана
 * @param resourcesProvider  провайдер ресурсов
 * @param coroutineScope  coroutineScope
 * @param viewModel  ViewModel для обработки события
 * @param outlinedButtonStyle  стиль для кнопки "Cброс настроек фильтра"
 * @param documentBottomStyle  стиль для кнопки "Сбросить настройки фильтра и удалить заполнения полей в текущем документе"
 */
private fun showResetTypeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    viewModel: DocFilterSetupViewModel,
    outlinedButtonStyle: ButtonStyle,
    documentBottomStyle: ButtonStyle
) {
    // The explicit Unit makes this lambda (Boolean) -> Unit instead of returning the Job from
    // launch, so call sites treat it as a plain action; resetByType runs in its own coroutine.
    val onResetByTypeClick = { resetByDoc: Boolean ->
        coroutineScope.launch { viewModel.removeAllItems(resetByDoc) }
        Unit
    }

    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.title_doc_filter_reset_template_doc_title),
                text = resourcesProvider.getString(R.string.title_doc_filter_reset_template_doc_message),
                question = resourcesProvider.getString(R.string.title_doc_filter_reset_template_doc_question),
                true,
                negative =
                    resourcesProvider.getString(R.string.title_doc_item) to {
                        coroutineScope.launch { bottomSheetState.hide() }
                        // true means reset by the current document; the button labelled with the
                        // document title sends true.
                        onResetByTypeClick(true)
                    },
                positive =
                    resourcesProvider.getString(R.string.title_filter_value_template) to {
                        coroutineScope.launch { bottomSheetState.hide() }
                        // false means reset the template; the button labelled with the template
                        // title sends false.
                        onResetByTypeClick(false)
                    },
                positiveButtonStyle = outlinedButtonStyle,
                negativeButtonStyle = documentBottomStyle
            )
        )
    }
}

/** Обработчик события
 ** @param event Событие для обработки.
 ** @param resourcesProvider Провайдер ресурсов для доступа к строкам.
 ** @param notificationBus Шина уведомлений для отображения ошибок и показа прогрессбара
 *  @param navigator навигация
 */

internal suspend fun handleNotificationEvent(
    event: NotificationEvent,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    navigator: Navigator
) {
    // Save.Finished closes the screen. Both failure branches hide progress before showing the
    // error, so a spinner started by Save.InProcess never stays on screen behind the error.
    when (event) {
        // начало сохранения
        is NotificationEvent.Save.InProcess -> {
            notificationBus.showProgress(
                ProgressParams(
                    title = resourcesProvider.getString(R.string.dialog_doc_filter_saving)
                )
            )
        }
        // сохранение успешно
        is NotificationEvent.Save.Finished -> {
            // Progress is hidden before navigateUp so the spinner does not outlive the screen.
            notificationBus.hideProgress()
            // возврат назад
            navigator.navigateUp()
        }
        // ошибка сохранения настроек
        is NotificationEvent.Save.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }
        // ошибка при работе со списком фильтров
        is NotificationEvent.Failed -> {
            // hideProgress is called even if no progress was shown, so a failure during load or
            // list editing also clears any spinner.
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }
        // остальные события не требуют дополнительной обработки
        else -> Unit
    }
}

@Composable
private fun DocFilterSetupScreenPreview() {
    AppThemePreview {
        // Renders the content with fixed items and no-op callbacks, without a view model or
        // navigation, so it depends only on the theme.
        DocFilterSetupScreenContent(
            listState = LazyListState(),
            coroutineScope = rememberCoroutineScope(),
            state = getPreviewScreenState(),
            sortTargetFields = SortTargetFields.ARTS,
            onSave = {},
            onReset = {},
            onEdit = {},
            onDelete = {}
        )
    }
}

/**
 * Возвращает состояние экрана для предварительного просмотра на основе данных.
 */
internal fun getPreviewScreenState() = object : DocFilterSetupScreenState() {
    // дополнительные состояния
    override var isWasHandleExit: Boolean = false
    // список фильтров
    override var filterItems: SnapshotStateList<DocFilterItem> = mutableStateListOf(
        DocFilterItem(
            1L,
            "123",
            "123",
            DocFilterField(DocFilterType.ATTR1),
            "123",
            sortType = SortTypeFields.DESC
        ),
        DocFilterItem(
            1L,
            "123",
            "123",
            DocFilterField(DocFilterType.NAME),
            "Hello",
            sortType = SortTypeFields.DESC
        ),
        DocFilterItem(
            1L,
            "123",
            "123",
            DocFilterField(DocFilterType.ATTR4),
            "789",
            sortType = SortTypeFields.DESC
        )
    )

    /**
     * Обрабатывает событие и вызывает нотификацию.
     *
     * @param event Событие для обработки.
     * @param onNotificationEvent Обратный вызов для нотификации.
     */
    override suspend fun handleEvent(
        event: DocFilterSetupViewModel.Event,
        onNotificationEvent: suspend (DocFilterSetupScreenState.NotificationEvent) -> Unit
    ) {
    }

    /**
     * Подтверждает выход.
     */
    override fun commitExit() {
    }

    /**
     * Отменяет выход.
     */
    override fun discardExit() {

    }
}
