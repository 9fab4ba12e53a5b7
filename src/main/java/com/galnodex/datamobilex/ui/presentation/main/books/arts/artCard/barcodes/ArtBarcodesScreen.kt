/*
 * Shows the barcodes of one article and wires the user's actions and the view model's events to
 * navigation, bottom sheets, snackbars and progress overlays. The entry composable starts several
 * once-only collectors: activity events go to the view model, view model events go through
 * handleViewModelEvent, and a saved-state navigation result triggers a jump to another article
 * card. handleViewModelEvent handles opening a barcode card itself and passes every other event to
 * the screen state. The screen state calls back with notification events, and
 * handleNotificationEvent turns each one into UI work. Bottom sheets are shown and hidden from
 * coroutines launched on the Main dispatcher, and content is drawn only in the Loaded state.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.cardEnd
import com.galnodex.datamobilex.theme.cardStart
import com.galnodex.datamobilex.theme.cardTop
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.theme.AppThemePreview
import org.koin.androidx.compose.koinViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

/**
 * Entry point for the screen. Every LaunchedEffect is keyed on Unit, so each collector and the
 * initialization run once while the screen stays in composition, and recomposition does not
 * restart them.
 */
@Composable
fun ArtBarcodesScreen(
    artId: String,
    viewModel: ArtBarcodesViewModel = koinViewModel(),
    savedState: SavedStateHandle?,
) {
    // Composition locals are read once here and then captured by the effects and callbacks below,
    // so the handlers work with the same instances this composition provided.
    val resources = LocalResources.current
    val activityEventBus = LocalActivityEventBus.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val navigator = LocalNavigator.current
    val scope = rememberCoroutineScope()
    val scrollState = rememberLazyListState()

    // The screen state is remembered, so events the view model sends change the same object that
    // ArtBarcodesScreenContent reads.
    val state: ArtBarcodesScreenState = rememberArtBarcodesScreenState(resourcesProvider = resources)

    // Event flows
    LaunchedEffect(Unit) { activityEventBus.eventFlow.collect(AppEventCollector(viewModel)) }

    // Toolbar
    LaunchedEffect(Unit) {
        // setupToolbarState is not composable, so it is called from an effect; the toolbar then
        // holds the composable lambda and runs it later.
        setupToolbarState(resources, toolbarState, navigator, scrollState, viewModel)
    }

    // Collect FlowEvents
    LaunchedEffect(Unit) {
        // collect never returns, and handleViewModelEvent suspends, so events are handled one at a
        // time in the order they were emitted.
        viewModel.eventFlow.collect {
            handleViewModelEvent(
                event = it,
                screenState = state,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resources,
                navigator = navigator,
                notificationManager = notificationBus,
                viewModel = viewModel,
                coroutineScope = scope
            )
        }
    }

    // Initialize
    LaunchedEffect(Unit) {
        // initialize gets the article id before refresh is called; both calls run one after the
        // other in the same coroutine.
        viewModel.initialize(artId)
        viewModel.refresh()
    }

    // Collect results
    LaunchedEffect(Unit) {
        // The flow starts at null and stays null until the article-choice screen stores a result
        // under this key, so the null check skips the initial value.
        savedState?.getStateFlow<NavigatorResult.ChooseArtByArtsIds?>("choose_art_by_arts_ids", null)
            ?.collect {
                if (it != null) {
                    // The handler removes the key before navigating, so a stored result leads to
                    // only one navigation.
                    handleChooseArtByBarcodeForManualEnterResultState(savedState, it, navigator)
                }
            }
    }

    // Screen content
    ArtBarcodesScreenContent(
        state = state,
        scrollState = scrollState,
        model = viewModel,
        bottomSheetState = bottomSheetState,
        scope = scope,
        artId = artId,
    )
}

/**
 * Экран содержимое ШК.
 * @param state Состояние экрана.
 * @param scrollState Состояние скролла.
 * @param model ViewModel экрана.
 * @param scope Корутин скоуп.
 */
@Composable
private fun ArtBarcodesScreenContent(
    state: ArtBarcodesScreenState,
    scrollState: LazyListState,
    model: ArtBarcodesViewModel,
    bottomSheetState: AppBottomSheetState?,
    scope: CoroutineScope,
    artId: String,
) {
    val resources = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val navigator = LocalNavigator.current

    // Only Loading and Loaded draw anything; every other screen state leaves the area empty.
    when (val screenState = state.screenState) {
        ArtBarcodesScreenState.ScreenState.Loading -> {
            Loading(modifier = Modifier.fillMaxSize())
        }

        is ArtBarcodesScreenState.ScreenState.Loaded -> {
            // The three permission flags are read from the model on each recomposition, so a
            // change in the model shows up the next time this branch recomposes.
            BarcodesContent(
                modifier = Modifier.fillMaxSize(),
                scrollState = scrollState,
                barcodes = screenState.barcodes,
                isAllowDeleting = model.isAllowDeleteBarcodes(),
                isAllowEditing = model.isAllowEditBarcodes(),
                isAllowPrinting = model.isAllowPrinting(),
                onDeleteClicked = { barcode ->
                    showConfirmDeleteBarcode(barcode, resources, bottomSheetState, scope) {
                        // Deletion is requested only from the confirmation sheet's accept action,
                        // never straight from the click.
                        model.deleteBarcode(it)
                    }
                },
                onPrintClicked = { barcode ->
                    if (model.isAllowPrinting()) {
                        navigator.navigate(
                            MainDestinations.Operations.Printing.dataFromCard(
                                artId,
                                barcode.barcode
                            )
                        )
                    } else {
                        scope.launch { LicenseErrorAction(notificationBus).showLicenseError() }
                    }
                },
                onClicked = remember(model) { { model.openBarcodeCard(it) } },
            )
        }

        else -> {}
    }
}

/**
 * Setup toolbar state.
 * @param resourcesProvider Resources provider.
 * @param toolbarState Toolbar state.
 * @param navigator Navigator.
 * @param scrollState Scroll state.
 * @param viewModel View model.
 */
private fun setupToolbarState(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
    navigator: Navigator,
    scrollState: LazyListState,
    viewModel: ArtBarcodesViewModel,
) {
    toolbarState.title = resourcesProvider.getString(R.string.title_form_art_barcodes)

    // Navigation
    toolbarState.navigation.apply {
        isShowBack = true
        // Goes up one level and returns true as the callback's Boolean result.
        onBackClick = {
            navigator.navigateUp()
            true
        }
    }

    // Scroll
    toolbarState.scrollState = scrollState

    // Additional actions
    toolbarState.withAdditional {
        // This lambda runs during composition inside the toolbar, which is why remember is allowed
        // here. The create permission is also read there, at composition time.
        ActionsContent(
            isAllowCreateBarcodes = viewModel.isAllowCreateBarcodes(),
            onCreateNewClicked = remember(viewModel) { AddEmptyBarcodeAction(viewModel) }
        )
    }
}

/**
 * Wraps the action buttons in a right-aligned row for the toolbar's extra area.
 */
@Composable
private fun ActionsContent(
    isAllowCreateBarcodes: Boolean,
    onCreateNewClicked: () -> Unit,
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        ActionButtons(
            isAllowCreateBarcodes = isAllowCreateBarcodes,
            onCreateNewClicked = remember(onCreateNewClicked) { { onCreateNewClicked() } }
        )
    }
}

@Composable
private fun ActionButtons(
    isAllowCreateBarcodes: Boolean,
    onCreateNewClicked: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = AppPadding.cardStart, top = AppPadding.cardTop, end = AppPadding.cardEnd),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // Add new
        if (isAllowCreateBarcodes) {
            // The add button exists only when creating barcodes is allowed; otherwise the padded
            // row stays empty.
            AppButton(
                text = LocalResources.current.getString(R.string.action_add),
                style = outlinedButtonStyle(size = ButtonSize.SMALL),
                leadingIconId = R.drawable.icon_add,
                onClick = remember(onCreateNewClicked) { { onCreateNewClicked() } }
            )
        }
    }

}

/**
 * Функция обработки событий, поступающих от View Model.
 *
 * @param event Событие, поступающее от View Model.
 * @param screenState Состояние экрана.
 * @param bottomSheetState Состояние нижней шторки.
 * @param resourcesProvider Провайдер ресурсов приложения.
 * @param navigator Навигатор.
 * @param notificationManager Менеджер уведомлений.
 * @param viewModel Вью модель экрана.
 * @param coroutineScope Корутин скоуп.
 */
internal suspend fun handleViewModelEvent(
    event: ArtBarcodesViewModel.Event,
    screenState: ArtBarcodesScreenState,
    resourcesProvider: ResourcesProvider,
    navigator: Navigator,
    notificationManager: NotificationBus,
    bottomSheetState: AppBottomSheetState?,
    viewModel: ArtBarcodesViewModel,
    coroutineScope: CoroutineScope,
) {
    // Open Barcode Card
    if (event is ArtBarcodesViewModel.Event.BarcodeCard.Open) {
        // Opening a card goes straight to the details form in update mode, without passing through
        // the screen state.
        navigator.navigate(
            MainDestinations.Books.Arts.ArtCard.Barcodes.BarcodeDetails.data(
                barcode = event.barcode,
                operation = TypeOpenBarcodeForm.UPDATE_BC,
            )
        )
        // The early return keeps this event away from screenState.handleEvent, so it is handled
        // only once.
        return
    }

    // The screen state updates itself from the event and calls this lambda for any notification
    // the event produces; that notification is handled inside the same suspended call.
    screenState.handleEvent(event) { notificationEvent ->
        handleNotificationEvent(
            resourcesProvider,
            notificationEvent,
            navigator,
            notificationManager,
            bottomSheetState,
            viewModel,
            coroutineScope
        )
    }
}

/**
 * Обработка события оповещения.
 * @param resourcesProvider Провайдера ресурсов.
 * @param notificationEvent Событие оповещения.
 * @param navigator Navigator.
 * @param notificationBus Шина оповещений.
 * @param bottomSheetState Состояние нижней шторки.
 * @param viewModel View Model.
 * @param coroutineScope Корутин скоуп.
 */
private suspend fun handleNotificationEvent(
    resourcesProvider: ResourcesProvider,
    notificationEvent: ArtBarcodesScreenState.NotificationEvent,
    navigator: Navigator,
    notificationBus: NotificationBus,
    bottomSheetState: AppBottomSheetState?,
    viewModel: ArtBarcodesViewModel,
    coroutineScope: CoroutineScope,
) {
    when (notificationEvent) {
        ArtBarcodesScreenState.NotificationEvent.Collapsed -> {
            // Collapsed only hides the bottom sheet; nothing happens when no sheet state is
            // provided.
            bottomSheetState?.hide()
        }

        is ArtBarcodesScreenState.NotificationEvent.BarcodeDeleteLoading -> {
            // Shows a sheet during deletion whose cancel button hands control back to the view
            // model.
            showDeleteLoading(resourcesProvider, bottomSheetState, viewModel, coroutineScope)
        }

        is ArtBarcodesScreenState.NotificationEvent.BarcodeDeleted -> {
            showBarcodeDeleted(
                bottomSheetState,
                resourcesProvider,
                coroutineScope,
                notificationBus
            )
        }

        // Same pattern as delete loading, but the cancel action is the barcode-generation one.
        ArtBarcodesScreenState.NotificationEvent.BarcodeGenerateLoading -> {
            showBarcodeGenerateLoading(resourcesProvider, bottomSheetState, viewModel, coroutineScope)
        }

        is ArtBarcodesScreenState.NotificationEvent.BarcodeGenerated -> {
            // After generation the progress sheet is simply hidden; no message is shown.
            bottomSheetState?.hide()
        }

        is ArtBarcodesScreenState.NotificationEvent.Failed -> {
            // The sheet is hidden before the error is shown, so a loading sheet does not stay open
            // behind the error.
            bottomSheetState?.hide()
            notificationBus.showError(notificationEvent.failure)
        }

        is ArtBarcodesScreenState.NotificationEvent.FailedResult -> {
            // FailedResult only shows the error and leaves any open sheet as it is.
            notificationBus.showError(notificationEvent.failureResult)
        }

        is ArtBarcodesScreenState.NotificationEvent.AddBarcode -> {
            // A new barcode opens the details form in add mode; UpdateBarcode below opens the same
            // form in update mode.
            navigator.navigate(
                MainDestinations.Books.Arts.ArtCard.Barcodes.BarcodeDetails.data(
                    barcode = notificationEvent.barcode,
                    operation = TypeOpenBarcodeForm.ADD_NEW_BC,
                )
            )
        }

        is ArtBarcodesScreenState.NotificationEvent.UpdateBarcode -> {
            navigator.navigate(
                MainDestinations.Books.Arts.ArtCard.Barcodes.BarcodeDetails.data(
                    barcode = notificationEvent.barcode,
                    operation = TypeOpenBarcodeForm.UPDATE_BC,
                )
            )
        }

        ArtBarcodesScreenState.NotificationEvent.BarcodeScanCanceled -> {
            // A cancelled scan only removes the progress overlay started by BarcodeScanLoading.
            notificationBus.hideProgress()
        }

        is ArtBarcodesScreenState.NotificationEvent.BarcodeScanLoading -> {
            // Scan processing shows a progress overlay with a fixed text; it stays until a cancel
            // or another event hides it.
            val params = ProgressParams(
                text = resourcesProvider.getString(R.string.state_barcode_processing)
            )

            notificationBus.showProgress(params)
        }

        is ArtBarcodesScreenState.NotificationEvent.ChangeArtCard -> {
            changeArtCard(navigator, notificationEvent.art)
        }

        is ArtBarcodesScreenState.NotificationEvent.ChooseArtToChangeArtCard -> {
            // Only the article ids are passed on, so the choice screen receives the candidates by
            // id together with the scanned barcode.
            chooseArtToChangeArtCard(
                navigator,
                coroutineScope,
                notificationEvent.barcode,
                notificationEvent.arts.map { art -> art.id }
            )
        }
    }
}

/**
 * Переход к карточке артикула [art].
 * @param navigator Навигатор.
 * @param art Артикул, к карточке которого переходить.
 */
private fun changeArtCard(navigator: Navigator, art: Art) {
    // Leaving this screen first means the other article's card opens in its place, not on top of
    // the barcode list.
    navigator.navigateUp()
    navigator.navigate(MainDestinations.Books.Arts.ArtCard.data(artId = art.id))
}

/**
 * Переход к экрану выбора артикула для перехода к карточке артикула.
 * @param navigator Navigator.
 * @param coroutineScope Корутин скоуп.
 * @param barcode Баркод для которого найдены артикулы.
 * @param artsIds Список кодов артикулов.
 */
private suspend fun chooseArtToChangeArtCard(
    navigator: Navigator,
    coroutineScope: CoroutineScope,
    barcode: String,
    artsIds: List<String>,
) {
    // Navigation is launched in the given scope, so this function returns without waiting for it.
    coroutineScope.launch {
        navigator.navigate(
            MainDestinations.ChooseArtByArtsIds.data(
                typeSelectArt = TypeSelectArt.SELECT_ART_BY_ARTS_IDS,
                artsIds = artsIds,
                barcode = barcode
            )
        )
    }
}

/**
 * Функция обработки результата выбора артикула для карточки артикула.
 * @param savedState Сохраненное состояние экрана.
 * @param result Результат навигации экрана выбора артикула, упакованный в [NavigatorResult] объект.
 * @param navigator Навигатор.
 */
internal fun handleChooseArtByBarcodeForManualEnterResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.ChooseArtByArtsIds,
    navigator: Navigator,
) {
    // The result is removed before navigating, so the same saved choice is not handled again when
    // the flow is collected anew.
    savedState?.remove<NavigatorResult.ChooseArtByArtsIds>("choose_art_by_arts_ids")
    navigator.navigateUp()
    // As in changeArtCard, this screen is left before the chosen article's card opens.
    navigator.navigate(MainDestinations.Books.Arts.ArtCard.data(artId = result.art.id))
}

/**
 * Показать запрос подтверждения удаления ШК.
 * @param barcode ШК который хотим удалить.
 * @param resourcesProvider Провайдер ресурсов приложения.
 * @param bottomSheetState Состояние нижней шторки.
 * @param coroutineScope Корутина скоуп.
 * @param onAccept Действие по удалению ШК.
 */
private fun showConfirmDeleteBarcode(
    barcode: Barcode,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState?,
    coroutineScope: CoroutineScope,
    onAccept: (barcode: Barcode) -> Unit,
) {
    // The sheet is shown from the Main dispatcher because this function is called from click
    // callbacks outside any coroutine.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState?.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_delete_barcode_title),
                text = resourcesProvider.getString(
                    R.string.dialog_delete_barcode_message,
                    barcode.barcode
                ),
                question = resourcesProvider.getString(R.string.dialog_delete_barcode_question),
                negative = resourcesProvider.getString(R.string.action_yes) to {
                    // Yes hides the sheet first and then calls onAccept with the barcode captured
                    // when the dialog was built. No only hides the sheet.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onAccept(barcode)
                    }
                },
                positive = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}

/**
 * Shows a sheet during a barcode deletion with a cancel button. The data state starts as SUCCESS
 * and the body is empty, so the sheet shows only the title and the button.
 */
private fun showDeleteLoading(
    resources: ResourcesProvider,
    bottomSheetState: AppBottomSheetState?,
    viewModel: ArtBarcodesViewModel,
    coroutineScope: CoroutineScope
) {
    // show is launched on Main; when there is no bottom sheet state, nothing is shown.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState?.show(
            AppBottomSheetState.Content.CommitWithContent(
                dataState = mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS)),
                title = resources.getString(R.string.dialog_barcode_delete_title),
                positive = resources.getString(R.string.action_cancel) to
                    DeleteLoadingAction(coroutineScope, bottomSheetState, viewModel),
                content = {}
            )
        )
    }
}

/**
 * Hides any open sheet and then shows a success snackbar, in that order, in one coroutine.
 */
private fun showBarcodeDeleted(
    bottomSheetState: AppBottomSheetState?,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus
) {
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState?.hide()

        val message = resourcesProvider.getString(R.string.notification_barcode_remove_success)
        val params = SnackbarParams.bySuccess(message = message)

        notificationBus.showSnackbar(params)
    }
}

/**
 * Same layout as the delete-loading sheet, but the cancel button is wired to
 * CancelBarcodeGenerateAction.
 */
private fun showBarcodeGenerateLoading(
    resources: ResourcesProvider,
    bottomSheetState: AppBottomSheetState?,
    viewModel: ArtBarcodesViewModel,
    coroutineScope: CoroutineScope,
) {
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState?.show(
            AppBottomSheetState.Content.CommitWithContent(
                dataState = mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS)),
                title = resources.getString(R.string.dialog_barcode_generate_message),
                positive = resources.getString(R.string.action_cancel) to
                    CancelBarcodeGenerateAction(coroutineScope, bottomSheetState, viewModel),
                content = {}
            )
        )
    }
}


// region Preview

private fun getPreviewBarcode(index: Int): Barcode {
    // Every field is derived from index for previews; for example, index 3 gives barcode "barcode
    // 3", artId "artId3" and coef 3.0.
    return Barcode().apply {
        fullBarcode = "full barcode $index"
        barcode = "barcode $index"
        coef = index.toFloat()
        name = "name $index"
        artId = "artId$index"
        isUpdated = false
    }
}

/**
 * Preview with the system UI shown and no background, drawn inside the preview theme.
 */
@Preview(showBackground = false, showSystemUi = true)
@Composable
fun ArtBarcodesScreenPreview() {
    AppThemePreview {
    }
}

// endregion Preview
