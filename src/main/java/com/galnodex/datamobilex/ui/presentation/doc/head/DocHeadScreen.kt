/*
 * Builds the document header screen: a scrolling column of cards for the document's totals, its
 * main fields, optional extra header attributes and action buttons, plus an unload button in the
 * bottom bar. Data flows one way: the ViewModel emits events, DocHeadScreenState turns most of
 * them into NotificationEvent values, and the handlers below map those onto progress dialogs,
 * snackbars, error displays and confirmation bottom sheets. Results picked on other screens arrive
 * through SavedStateHandle keys and are passed back to the ViewModel. Destructive actions take two
 * passes: the buttons call clearDoc or deleteDoc unconfirmed, and only the Yes action of the
 * confirmation sheet calls them again with isConfirmed = true.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.contentSide
import com.galnodex.datamobilex.theme.elementPrimaryVariant
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.component.AppBackHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.RoundIcon
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.head.DocHeadScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.doc.head.DocHeadScreenState.NotificationEvent.ClearDoc
import com.galnodex.datamobilex.ui.presentation.doc.head.DocHeadScreenState.NotificationEvent.CreateDocBarcodeImage
import com.galnodex.datamobilex.ui.presentation.doc.head.DocHeadScreenState.NotificationEvent.DeleteDoc
import com.galnodex.datamobilex.ui.presentation.doc.head.DocHeadScreenState.NotificationEvent.SetDocPinned
import com.galnodex.datamobilex.ui.presentation.doc.head.DocHeadScreenState.NotificationEvent.UpdateClient
import com.galnodex.datamobilex.ui.presentation.doc.head.DocHeadScreenState.NotificationEvent.UpdateComment
import com.galnodex.datamobilex.ui.presentation.doc.head.DocHeadScreenState.NotificationEvent.UpdateWarehouse
import com.galnodex.datamobilex.ui.presentation.doc.head.model.DocHeadCommonData
import com.galnodex.datamobilex.ui.presentation.doc.head.model.DocHeaderAttribute
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenComponent
import com.galnodex.datamobilex.ui.presentation.doc.main.rememberDocScreenComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * Отображает меню шапки документа, включая информацию о документе, поставщике и дополнительные действия
 * над документом.
 *
 * @param info Информация о режиме работы с документом [DocInfo].
 * @param doc Документ [Doc].
 * @param model ViewModel, созданный с использованием Koin с переданными параметрами.
 * @param handle Состояние сохраненное [SavedStateHandle]. Используется для получения результата из других экранов.
 */
@Composable
fun DocHeadScreen(
    info: DocInfo = LocalDocInfo.current,
    doc: Doc = LocalDoc.current,
    model: DocHeadViewModel = koinViewModel { parametersOf(info, doc) },
    handle: SavedStateHandle? = null,
) {
    // Get needed managers
    val navigator = LocalNavigator.current
    // Every collaborator is read from a CompositionLocal, so the screen depends on whatever the
    // enclosing composition provides for these locals.
    val resourcesProvider = LocalResources.current
    val notificationManager = LocalNotificationBus.current
    val appScreenState = LocalScreenState.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val docBottomBarState = LocalDocBottomBar.current
    val docNavigator = LocalDocNavigator.current

    // Create screen state
    val screenState = rememberDocHeadScreenState(doc)
    // The click lambdas of bottom sheets are not suspend functions, so they launch their hide and
    // show calls in this scope; it is cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Holds the component that DeleteDoc.Success uses to finish the screen with the deleted
    // document's number.
    val docScreenComponent = rememberDocScreenComponent()

    // Consumes the back press only after the ViewModel reports the document as cleared. It then
    // navigates up carrying NavigatorResult.DocWasCleared so the caller learns about the clearing.
    // In every other case the handler returns false and does not navigate.
    AppBackHandler {
        if (model.isDocWasCleared()) {
            navigator.navigateUp(NavigatorResult.DocWasCleared)
            true
        } else {
            false
        }
    }

    // Runs once while the screen is in composition and listens for a client chosen on another
    // screen under the "choose_client" key. Null values, the initial state, are skipped by
    // return@collect. When handle is null there is nothing to collect and the effect ends at once
    // through the elvis branch.
    LaunchedEffect(Unit) {
        handle?.getStateFlow<NavigatorResult.ChooseClient?>("choose_client", null)
            ?.collect { chooseClientResult ->
                handleChooseClientResultState(
                    savedState = handle,
                    chooseClientResult = chooseClientResult ?: return@collect,
                    viewModel = model,
                    doc = doc
                )
            } ?: return@LaunchedEffect
    }

    // Same mechanism as the client listener, keyed by "choose_warehouse". The warehouse type
    // carried with the result is forwarded, so one key serves every warehouse kind the chooser
    // returns.
    LaunchedEffect(Unit) {
        handle?.getStateFlow<NavigatorResult.ChooseWarehouse?>("choose_warehouse", null)
            ?.collect { chooseWarehouseResult ->
                handleChooseWarehouseResultState(
                    savedState = handle,
                    chooseWarehouseResult = chooseWarehouseResult ?: return@collect,
                    viewModel = model,
                    doc = doc
                )
            } ?: return@LaunchedEffect
    }

    // Setup screen
    LaunchedEffect(Unit) {
        // The shared document bottom bar is hidden because this screen draws its own bottom bar
        // with the unload button in its Scaffold.
        docBottomBarState.isVisible = false
        // Screen and toolbar setup run once on entry, not on every recomposition, because the
        // effect is keyed on Unit.
        setupAppScreenState(appScreenState)
        setupToolbarState(
            resourcesProvider = resourcesProvider,
            toolbarState = toolbarState,
            navigator = navigator
        )
    }

    // Subscribe to ViewModel events
    LaunchedEffect(Unit) {
        // Collects for as long as the screen is shown. Every ViewModel event passes through
        // handleViewModelEvent. The two confirmed callbacks call clearDoc and deleteDoc with
        // isConfirmed = true; they are invoked only from the Yes button of the matching
        // confirmation sheet.
        model.eventFlow.collect { event ->
            handleViewModelEvent(
                screenState = screenState,
                event = event,
                notificationManager = notificationManager,
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                docNavigator = docNavigator,
                docScreenComponent = docScreenComponent,
                onClearConfirmed = {
                    model.clearDoc(isConfirmed = true)
                },
                onDeleteConfirmed = {
                    model.deleteDoc(isConfirmed = true)
                }
            )
        }
    }

    // Init VM data
    LaunchedEffect(Unit) {
        // These three calls run in this order once per entry into composition, after init has been
        // called.
        model.init()
        model.loadDocHeadAttributesIfNeed()
        model.loadCommonData()
    }

    // Setup content
    DocHeadsContent(
        screenState = screenState,
        info = info,
        docNavigator = docNavigator,
        coroutineScope = coroutineScope,
        bottomSheetState = bottomSheetState,
        resourcesProvider = resourcesProvider,
        viewModel = model
    )
}

/**
 * Предпросмотр экрана шапки документа.
 */
@Preview(showBackground = true)
@Composable
private fun DocHeadScreenContentPreview() {
    // Preview only: a fixed screen state and a no-op ViewModel stand in for the Koin-created ones,
    // so no data is loaded and no event is ever emitted.
    AppThemePreview {
        DocHeadsContent(
            screenState = remember { getPreviewScreenState() },
            info = LocalDocInfo.current,
            docNavigator = LocalDocNavigator.current,
            coroutineScope = rememberCoroutineScope(),
            bottomSheetState = LocalBottomSheetState.current,
            resourcesProvider = LocalResources.current,
            viewModel = getPreviewViewModel(scanManager = koinInject())
        )
    }
}

/**
 * Возвращает состояние экрана [DocHeadScreenState] для предпросмотра.
 */
internal fun getPreviewScreenState(): DocHeadScreenState {
    // Constant values for the preview. docHeaderAttributes is null, so the attributes card is not
    // drawn, and handleScreenEvent ignores every event.
    return object : DocHeadScreenState() {
        override val warehouse: String = "Склад"
        override val secondWarehouse = "Склад назначения"
        override val client: String = "ООО Ромашка"
        override val comment: String = "Комментарий"
        override val isAllowPrint: Boolean = true
        override val isAllowDeleteDocs: Boolean = true
        override val doc: Doc = Doc().apply {
            number = "123"
            date = "12.12.12"
        }
        override val commonData: DocHeadCommonData = DocHeadCommonData(10F, 11, 12F)
        override val isCommonDataLoading: Boolean = false
        override val docHeaderAttributes: Map<DocFormAttributeNumber, DocHeaderAttribute>? = null

        override suspend fun handleScreenEvent(
            event: DocHeadViewModel.Event,
            notificationEvent: suspend (NotificationEvent) -> Unit
        ) {
        }
    }
}

/**
 * Возвращает ViewModel [DocHeadViewModel] для предпросмотра.
 *
 * @param scanManager Менеджер сканирования [ScanManager]
 *
 * @return ViewModel [DocHeadViewModel]
 */
internal fun getPreviewViewModel(scanManager: ScanManager): DocHeadViewModel {
    // Every override is empty or returns false. Buttons in the preview therefore change nothing,
    // and isDocWasCleared never lets the back handler navigate.
    return object : DocHeadViewModel() {
        override val scanManager: ScanManager = scanManager
        override fun isDocWasCleared(): Boolean = false
        override fun clearDoc(isConfirmed: Boolean) {}
        override fun deleteDoc(isConfirmed: Boolean) {}
        override fun setDocPinned(isPin: Boolean, doc: Doc) {}
        override fun navigateToAdditionalHeaderForm(
            docFormAttributeNumber: DocFormAttributeNumber
        ) {
        }

        override fun createBarcodeImage(barcode: String) {}
        override fun updateClient(client: ClientEntity?, warehouse: WarehouseEntity?, doc: Doc) {}
        override fun updateWarehouse(
            warehouse: WarehouseEntity?, doc: Doc, warehouseType: WarehouseType?
        ) {
        }

        override fun updateComment(comment: String, doc: Doc) {}
        override fun loadDocHeadAttributesIfNeed() {}
        override fun loadCommonData() {}
        override fun isUseSequenceScan(): Boolean {
            return false
        }
    }
}

/**
 * Обрабатывает событие [DocHeadViewModel.Event].
 * В зависимости от типа события выполняет соответствующее действие.
 */
private suspend fun handleViewModelEvent(
    screenState: DocHeadScreenState,
    event: DocHeadViewModel.Event,
    notificationManager: NotificationBus,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docNavigator: DocNavigator,
    docScreenComponent: DocScreenComponent,
    onClearConfirmed: () -> Unit,
    onDeleteConfirmed: () -> Unit
) {
    // ShowAdditionalHeaderForm is the only event handled directly, as a navigation. Every other
    // event is handed to the screen state, which decides which NotificationEvent values, if any,
    // to report back through the callback.
    when (event) {
        is DocHeadViewModel.Event.ShowAdditionalHeaderForm -> {
            navigateToHeaderAdditionalForm(
                docNavigator = docNavigator,
                docFormEntity = event.docFormEntity
            )
        }

        else -> {
            // The callback may be invoked several times for one event, for example a Loading state
            // followed by a result. Each NotificationEvent is then routed to the UI feedback that
            // matches it.
            screenState.handleScreenEvent(event) { notificationEvent ->
                handleNotificationEvent(
                    notificationEvent = notificationEvent,
                    notificationBus = notificationManager,
                    resourcesProvider = resourcesProvider,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    docScreenComponent = docScreenComponent,
                    onClearConfirmed = onClearConfirmed,
                    onDeleteConfirmed = onDeleteConfirmed,
                    onRequestShowDocBarcode = { barcodeImage ->
                        showDocBarcodeBottomSheet(
                            bottomSheetState = bottomSheetState,
                            resourcesProvider = resourcesProvider,
                            coroutineScope = coroutineScope,
                            image = barcodeImage
                        )
                    }
                )
            }
        }
    }
}

/**
 * Показывает нижнее всплывающее окно с изображением штрихкода документа.
 */
internal fun showDocBarcodeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    image: ImageBitmap
) {
    // This function is not suspend, so the sheet is built and shown from a coroutine in the given
    // scope. The title comes from resources and the barcode image is stretched to the full sheet
    // width with no content description.
    coroutineScope.launch {
        val bottomSheetContent = AppBottomSheetState.Content.Usual(
            topContent = {
                AppText(
                    text = resourcesProvider.getString(R.string.title_doc_barcode),
                    style = MaterialTheme.typography.h5
                )
            },
            dataContent = {
                Image(
                    bitmap = image,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        )
        bottomSheetState.show(bottomSheetContent)
    }
}

/**
 * Обрабатывает событие уведомления [NotificationEvent].
 * В зависимости от типа события выполняет соответствующее действие.
 */
private suspend fun handleNotificationEvent(
    notificationEvent: NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docScreenComponent: DocScreenComponent,
    onClearConfirmed: () -> Unit,
    onDeleteConfirmed: () -> Unit,
    onRequestShowDocBarcode: (barcodeImage: ImageBitmap) -> Unit
) {
    // Dispatches on the category of NotificationEvent. Any category not listed here falls into the
    // else branch and produces no UI.
    when (notificationEvent) {
        is UpdateClient -> {
            handleUpdateClientNotificationEvent(
                notificationEvent = notificationEvent,
                notificationManager = notificationBus,
                resourcesProvider = resourcesProvider
            )
        }

        is UpdateWarehouse -> {
            handleUpdateWarehouseNotificationEvent(
                notificationEvent = notificationEvent,
                notificationManager = notificationBus,
                resourcesProvider = resourcesProvider
            )
        }

        is UpdateComment -> {
            handleUpdateCommentNotificationEvent(
                notificationEvent = notificationEvent,
                notificationManager = notificationBus,
                resourcesProvider = resourcesProvider
            )
        }

        is CreateDocBarcodeImage -> {
            // Barcode generation goes through three states. Loading opens a progress dialog.
            // Success closes it and converts the platform bitmap with asImageBitmap so Compose can
            // draw it in the sheet. Failed closes it and then reports the failure.
            when (notificationEvent) {
                CreateDocBarcodeImage.Loading -> {
                    notificationBus.showProgress(
                        params = ProgressParams(
                            title = resourcesProvider.getString(R.string.dialog_doc_barcode_generating_title)
                        )
                    )
                }

                is CreateDocBarcodeImage.Success -> {
                    notificationBus.hideProgress()
                    onRequestShowDocBarcode(notificationEvent.barcodeImage.asImageBitmap())
                }

                is CreateDocBarcodeImage.Failed -> {
                    notificationBus.hideProgress()
                    with(notificationEvent.failure) {
                        // An empty barcode is shown as a warning snackbar with its own message.
                        // Every other failure goes to the bus's generic error display.
                        when (this) {
                            is Failure.FeatureFailure.BarcodeGenerationFailure.BarcodeIsEmpty -> {
                                notificationBus.showSnackbar(
                                    SnackbarParams.byWarning(
                                        resourcesProvider.getString(R.string.error_generate_barcode_image_is_empty)
                                    )
                                )
                            }

                            else -> {
                                notificationBus.showError(this)
                            }
                        }
                    }
                }
            }
        }

        is SetDocPinned -> {
            handleSetDocPinnedEvent(
                notificationEvent = notificationEvent,
                resourcesProvider = resourcesProvider,
                notificationManager = notificationBus
            )
        }

        is NotificationEvent.Failed -> {
            // The progress dialog is closed before the error is shown, so a dialog opened by an
            // earlier Loading state does not stay over the error.
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }

        is ClearDoc -> {
            handleClearDocEvent(
                notificationEvent = notificationEvent,
                notificationManager = notificationBus,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope,
                onClearDocConfirmClicked = onClearConfirmed
            )
        }

        is DeleteDoc -> {
            handleDeleteDocEvent(
                notificationEvent = notificationEvent,
                notificationManager = notificationBus,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope,
                docScreenComponent = docScreenComponent,
                onDeleteDocConfirmClicked = onDeleteConfirmed
            )
        }

        else -> Unit
    }
}

/**
 * Обрабатывает событие [UpdateClient].
 * В зависимости от типа события показывает соответствующее уведомление об обновление поставщика.
 */
private suspend fun handleUpdateClientNotificationEvent(
    notificationEvent: UpdateClient,
    notificationManager: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    // Loading opens the shared "updating info" progress dialog and Finished closes it. Failed
    // passes the failure to showError.
    when (notificationEvent) {
        UpdateClient.Loading -> {
            notificationManager.showProgress(
                params = ProgressParams(
                    title = resourcesProvider.getString(
                        R.string.dialog_doc_update_info_message
                    )
                )
            )
        }

        UpdateClient.Finished -> {
            notificationManager.hideProgress()
        }

        is UpdateClient.Failed -> {
            notificationManager.showError(
                failure = notificationEvent.failure
            )
        }
    }
}

/**
 * Обрабатывает событие [UpdateWarehouse].
 * В зависимости от типа события показывает соответствующее уведомление об обновление данных
 * по складу или ответственному лицу.
 */
private suspend fun handleUpdateWarehouseNotificationEvent(
    notificationEvent: UpdateWarehouse,
    notificationManager: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    // Uses the same progress message as the client update, so warehouse changes and client changes
    // look the same to the user.
    when (notificationEvent) {
        UpdateWarehouse.Loading -> {
            notificationManager.showProgress(
                params = ProgressParams(
                    title = resourcesProvider.getString(
                        R.string.dialog_doc_update_info_message
                    )
                )
            )
        }

        UpdateWarehouse.Finished -> {
            notificationManager.hideProgress()
        }

        is UpdateWarehouse.Failed -> {
            notificationManager.showError(
                failure = notificationEvent.failure
            )
        }
    }
}

/**
 * Обрабатывает событие [UpdateComment].
 * В зависимости от типа события показывает соответствующее уведомление об обновление
 * комментария к документу.
 */
private suspend fun handleUpdateCommentNotificationEvent(
    notificationEvent: UpdateComment,
    notificationManager: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    // Follows the same Loading/Finished/Failed pattern as the client and warehouse updates, with
    // the same progress title.
    when (notificationEvent) {
        UpdateComment.Loading -> {
            notificationManager.showProgress(
                params = ProgressParams(
                    title = resourcesProvider.getString(
                        R.string.dialog_doc_update_info_message
                    )
                )
            )
        }

        UpdateComment.Finished -> {
            notificationManager.hideProgress()
        }

        is UpdateComment.Failed -> {
            notificationManager.showError(
                failure = notificationEvent.failure
            )
        }
    }
}

/**
 * Обрабатывает событие [DeleteDoc].
 * Перед удалением показывает пользователю запрос о подтверждении, а после успешного удаления
 * завершает экран с результатом удаления.
 */
private suspend fun handleDeleteDocEvent(
    notificationEvent: DeleteDoc,
    notificationManager: NotificationBus,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    docScreenComponent: DocScreenComponent,
    onDeleteDocConfirmClicked: () -> Unit
) {
    // ConfirmRequired asks the user first. After confirmation, Loading opens progress. Success
    // finishes the whole screen through docScreenComponent with the deleted document's number.
    // Completed closes the progress dialog.
    when (notificationEvent) {
        DeleteDoc.Loading -> {
            notificationManager.showProgress(
                params = ProgressParams(
                    title = resourcesProvider.getString(R.string.dialog_doc_delete_title)
                )
            )
        }

        is DeleteDoc.Success -> {
            // Finishing goes through the document screen component, not through this screen's
            // navigator, and carries the document number as the delete result.
            docScreenComponent.finishWithDeleteResult(
                docNumber = notificationEvent.docNumber
            )
        }

        DeleteDoc.Completed -> {
            notificationManager.hideProgress()
        }

        is DeleteDoc.ConfirmRequired -> {
            // Builds a yes/no commit sheet from resource strings. Pressing No only hides the
            // sheet, so the document stays untouched unless Yes is pressed.
            val bottomSheetContent = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_question_doc_delete_title),
                text = resourcesProvider.getString(R.string.dialog_question_doc_delete_message),
                question = resourcesProvider.getString(R.string.dialog_question_doc_delete_question),
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    // The sheet is hidden first and the confirm callback runs after hide returns
                    // inside the same coroutine, so the sheet is gone before the progress dialog
                    // of the actual deletion appears.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onDeleteDocConfirmClicked()
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
            // Shown directly because this handler already runs as a suspend function; the
            // coroutineScope parameter is used only by the button lambdas.
            bottomSheetState.show(bottomSheetContent)
        }
    }
}

/**
 * Обрабатывает событие [ClearDoc].
 * Обрабатывает событие очистки документа. Показывает пользователю уведомление:
 * перед очисткой с запросом о подтверждении, а также после успешной очистки.
 */
private suspend fun handleClearDocEvent(
    notificationEvent: ClearDoc,
    notificationManager: NotificationBus,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onClearDocConfirmClicked: () -> Unit
) {
    // Uses the same confirm, progress and finish sequence as deletion, but the screen stays open
    // afterwards. A success snackbar is shown instead, and the back handler can later report
    // DocWasCleared.
    when (notificationEvent) {
        ClearDoc.Loading -> {
            notificationManager.showProgress(
                params = ProgressParams(
                    title = resourcesProvider.getString(R.string.dialog_doc_clear_title)
                )
            )
        }

        // Success closes the progress dialog itself. Completed also closes it, so whichever of the
        // two arrives, no dialog is left open.
        ClearDoc.Success -> {
            notificationManager.hideProgress()
            notificationManager.showSnackbar(
                SnackbarParams.bySuccess(
                    resourcesProvider.getString(
                        R.string.notification_doc_clear_success
                    )
                )
            )
        }

        ClearDoc.Completed -> {
            notificationManager.hideProgress()
        }

        is ClearDoc.ConfirmRequired -> {
            val bottomSheetContent = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_question_doc_clear_title),
                text = resourcesProvider.getString(R.string.dialog_question_doc_clear_message),
                question = resourcesProvider.getString(R.string.dialog_question_doc_clear_question),
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    // Hides the sheet, then calls the confirmed clear. In DocHeadScreen that
                    // callback is model.clearDoc(isConfirmed = true).
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onClearDocConfirmClicked()
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
            bottomSheetState.show(bottomSheetContent)
        }
    }
}

/**
 * Обрабатывает событие [SetDocPinned].
 * После закрепления или открепления документа показывает пользователю соответствующее
 * уведомление. В случае ошибки вызывает общий обработчик отображения ошибок пользователю.
 */
private suspend fun handleSetDocPinnedEvent(
    notificationEvent: SetDocPinned,
    resourcesProvider: ResourcesProvider,
    notificationManager: NotificationBus
) {
    // Both pin outcomes are reported with warning-styled snackbars and different messages. A
    // failure goes to the generic error display.
    when (notificationEvent) {
        SetDocPinned.Pinned -> {
            notificationManager.showSnackbar(
                SnackbarParams.byWarning(
                    resourcesProvider.getString(
                        R.string.notification_doc_successful_pinned
                    )
                )
            )
        }

        SetDocPinned.Unpinned -> {
            notificationManager.showSnackbar(
                SnackbarParams.byWarning(
                    resourcesProvider.getString(
                        R.string.notification_doc_successful_unpinned
                    )
                )
            )
        }

        is SetDocPinned.Failed -> {
            notificationManager.showError(notificationEvent.failure)
        }
    }
}

/**
 * Обрабатывает выбор поставщика пользователем.
 * Удаляет результат выбора клиента из [SavedStateHandle], после чего вызывает метод
 * для редактирования клиента в ViewModel [DocHeadViewModel].
 *
 * @param savedState Состояние сохраненное [SavedStateHandle].
 * @param chooseClientResult Результат выбора клиента [NavigatorResult.ChooseClient].
 * @param viewModel Используемый ViewModel [DocHeadViewModel].
 * @param doc Документ [Doc].
 */
internal fun handleChooseClientResultState(
    savedState: SavedStateHandle?,
    chooseClientResult: NavigatorResult.ChooseClient,
    viewModel: DocHeadViewModel,
    doc: Doc
) {
    // The key is removed before the ViewModel is called so the same chosen client is not applied
    // again from saved state. The chosen client and the screen's document are then passed to
    // updateClient.
    savedState?.remove<NavigatorResult.ChooseClient>("choose_client")
    viewModel.updateClient(
        client = chooseClientResult.client,
        doc = doc
    )
}

/**
 * Обрабатывает выбор склада/ответственного лица пользователем.
 * Удаляет результат выбора из [SavedStateHandle], после чего вызывает метод для редактирования
 * склада или ответственного лица в ViewModel [DocHeadViewModel].
 *
 * @param savedState Состояние сохраненное [SavedStateHandle].
 * @param chooseWarehouseResult Результат выбора склада/ответственного лица [NavigatorResult.ChooseWarehouse].
 * @param viewModel Используемый ViewModel [DocHeadViewModel].
 * @param doc Документ [Doc].
 */
internal fun handleChooseWarehouseResultState(
    savedState: SavedStateHandle?,
    chooseWarehouseResult: NavigatorResult.ChooseWarehouse,
    viewModel: DocHeadViewModel,
    doc: Doc
) {
    // Mirrors the client handler: it clears "choose_warehouse", then forwards the warehouse, the
    // document and the warehouse type to updateWarehouse.
    savedState?.remove<NavigatorResult.ChooseWarehouse>("choose_warehouse")
    viewModel.updateWarehouse(
        warehouse = chooseWarehouseResult.warehouse,
        doc = doc,
        warehouseType = chooseWarehouseResult.warehouseType
    )
}

/**
 * Отображает содержимое экрана шапки документа.
 *
 * @param screenState Состояние экрана [DocHeadScreenState].
 * @param info Информация о текущем документе [DocInfo].
 * @param docNavigator Навигатор в режиме работы с документом [DocNavigator].
 * @param coroutineScope Корутина.
 * @param bottomSheetState Состояние нижнего всплывающего окна.
 * @param resourcesProvider Поставщик ресурсов [ResourcesProvider].
 * @param viewModel ViewModel, созданный с использованием Koin.
 */
@Composable
internal fun DocHeadsContent(
    screenState: DocHeadScreenState,
    info: DocInfo,
    docNavigator: DocNavigator,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocHeadViewModel
) {
    // Used by the bottom bar to ask the enclosing document screen to unload the document.
    val docEventBus = LocalDocEvents.current
    // The pull-to-refresh indicator only reflects isCommonDataLoading; onRefresh is empty, so
    // pulling starts no load. Scaffold padding is applied before verticalScroll so content is not
    // hidden behind the bottom bar. The content-side padding comes after the scroll, so it scrolls
    // with the cards.
    val body = @Composable { padding: PaddingValues ->
        AppPullRefresh(
            modifier = Modifier.fillMaxSize(),
            isRefreshing = screenState.isCommonDataLoading,
            onRefresh = {},
            content = {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .verticalScroll(rememberScrollState())
                        .padding(AppPadding.contentSide),
                    verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.Top),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    DocHeadsCommonDataContent(
                        commonData = screenState.commonData,
                        resourcesProvider = resourcesProvider
                    )
                    DocHeadsInfo(
                        doc = screenState.doc,
                        warehouse = screenState.warehouse,
                        secondWarehouse = screenState.secondWarehouse,
                        client = screenState.client,
                        comment = screenState.comment,
                        info = info,
                        docNavigator = docNavigator,
                        bottomSheetState = bottomSheetState,
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        viewModel = viewModel
                    )
                    // The attributes card appears only once the screen state holds a non-null map.
                    // With null, the column goes from the info card straight to the actions.
                    screenState.docHeaderAttributes?.let { docHeaderAttributes ->
                        DocHeadAttributes(
                            docHeaderAttributes = docHeaderAttributes,
                            navigateToAdditionalHeaderForm = viewModel::navigateToAdditionalHeaderForm
                        )
                    }
                    // The content buttons call clearDoc and deleteDoc with isConfirmed = false,
                    // which starts the confirmation path, not the operation itself.
                    DocActions(
                        isAllowPrint = screenState.isAllowPrint,
                        isAllowDeleteDocs = screenState.isAllowDeleteDocs,
                        clearDoc = { viewModel.clearDoc(isConfirmed = false) },
                        deleteDoc = { viewModel.deleteDoc(isConfirmed = false) }
                    )
                }
            }
        )
    }
    // Read-only documents get no unload button; visibility changes are animated. A tap sends
    // RequestUnloadDoc on the document event bus rather than calling the ViewModel.
    val bottomBar = @Composable {
        AnimatedVisibility(
            visible = !info.isReadOnly,
            content = {
                UnloadBottomBarButton(
                    onUnloadClicked = {
                        docEventBus.sendEvent(DocEvent.RequestUnloadDoc)
                    }
                )
            }
        )
    }
    // The Scaffold supplies the PaddingValues the body applies, reserving room for the bottom bar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        bottomBar = bottomBar,
        content = body
    )
}

/**
 * Кнопка выгрузки документа в нижней панели.
 *
 * @param onUnloadClicked Событие на кнопке выгрузки.
 */
@Composable
private fun UnloadBottomBarButton(
    onUnloadClicked: () -> Unit
) {
    // Wraps AppButton in the positive filled style at full width; the click only forwards to
    // onUnloadClicked.
    val resourcesProvider = LocalResources.current

    AppButton(
        modifier = Modifier.fillMaxWidth(),
        text = resourcesProvider.getString(R.string.action_doc_unload),
        style = positiveFilledButtonStyle(),
        onClick = { onUnloadClicked() }
    )
}

/**
 * Блок с общими данными документа. Включает в себя итоговое кол-во, кол-во мест и итоговую сумму.
 *
 * @param commonData Общие данные по документу [DocHeadCommonData].
 * @param resourcesProvider Поставщик ресурсов [ResourcesProvider].
 */
@Composable
internal fun DocHeadsCommonDataContent(
    commonData: DocHeadCommonData?,
    resourcesProvider: ResourcesProvider
) {
    // Accepts a null commonData while totals are still missing; each block then falls back to
    // zero.
    AppCard(
        modifier = Modifier.fillMaxWidth()
    ) {
        AppCardBox {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Quantity and place count share the first row and are pushed to opposite edges by
                // SpaceBetween. The amount gets its own full-width row below them.
                TotalQty(totalQty = commonData?.sumQtyLog)
                TotalPlaceQty(totalPlaceQty = commonData?.sumPlaceQty)
            }
            TotalAmount(
                modifier = Modifier.fillMaxWidth(),
                totalAmount = commonData?.sumOfDoc
            )
        }
    }
}

/**
 * Блок с итоговой суммой документа.
 *
 * @param modifier Модификатор [Modifier].
 * @param totalAmount Итоговая сумма документа.
 */
@Composable
private fun TotalAmount(
    modifier: Modifier,
    totalAmount: Float?
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val resourcesProvider = LocalResources.current
        // A null amount prints as "0.0"; otherwise the Float's own string form is used, for
        // example 12.5 gives "12.5". The currency from general settings follows after a space,
        // with no other formatting.
        TitleSubtitleView(
            title = "${totalAmount ?: 0.0} ${LocalSettingsManager.current.general().currency}",
            subtitle = resourcesProvider.getString(R.string.subtitle_doc_heads_total_amount)
        )
    }
}

/**
 * Блок с итоговым количеством мест документа.
 *
 * @param totalPlaceQty Итоговое количество мест документа.
 */
@Composable
private fun TotalPlaceQty(totalPlaceQty: Int?) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val resourcesProvider = LocalResources.current

        // The place count is an Int, so null prints as "0" and 11 prints as "11".
        TitleSubtitleView(
            title = "${totalPlaceQty ?: 0}",
            subtitle = resourcesProvider.getString(R.string.subtitle_doc_heads_total_place_qty)
        )
    }
}

/**
 * Блок с итоговым количеством документа.
 *
 * @param totalQty Итоговое количество документа.
 */
@Composable
private fun TotalQty(totalQty: Float?) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val resourcesProvider = LocalResources.current

        // A present quantity is formatted with formatUI. A null quantity prints as the Int 0, so
        // the fallback shows "0" and not "0.0" as the amount does.
        TitleSubtitleView(
            title = "${totalQty?.formatUI() ?: 0}",
            subtitle = resourcesProvider.getString(R.string.subtitle_doc_heads_total_qty)
        )
    }
}

/**
 * Блок с основными данными документа: поставщик, склад, второй склад и комментарий.
 *
 * @param doc Документ [Doc].
 * @param warehouse Наименование склада.
 * @param secondWarehouse Наименование второго склада, будет отображаться только если задано.
 * @param client Наименование поставщика.
 * @param comment Комментарий к документу.
 * @param info Информация о текущем документе [DocInfo].
 * @param docNavigator Навигатор в режиме работы с документом [DocNavigator].
 * @param bottomSheetState Состояние нижнего всплывающего окна.
 * @param coroutineScope Корутина.
 * @param resourcesProvider Поставщик ресурсов [ResourcesProvider].
 * @param viewModel ViewModel, созданный с использованием Koin.
 */
@Composable
private fun DocHeadsInfo(
    doc: Doc,
    warehouse: String?,
    secondWarehouse: String?,
    client: String?,
    comment: String?,
    info: DocInfo,
    docNavigator: DocNavigator,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    viewModel: DocHeadViewModel
) {
    // Only adds the card frame. The fields are drawn by the DocHeadsInfo overload whose first
    // parameter is named docInfo, reached here through named arguments.
    AppCard(
        modifier = Modifier.fillMaxWidth()
    ) {
        AppCardBox {
            DocHeadsInfo(
                docInfo = info, doc = doc, client = client, resourcesProvider = resourcesProvider,
                warehouse = warehouse, secondWarehouse = secondWarehouse, comment = comment,
                viewModel = viewModel, coroutineScope = coroutineScope, docNavigator = docNavigator,
                bottomSheetState = bottomSheetState
            )
        }
    }
}

/**
 * Блок с дополнительными реквизитами шапки документа.
 *
 * @param docHeaderAttributes Реквизиты шапки документа по номерам.
 * @param navigateToAdditionalHeaderForm Переход к форме редактирования реквизита.
 */
@Composable
internal fun DocHeadAttributes(
    docHeaderAttributes: Map<DocFormAttributeNumber, DocHeaderAttribute>,
    navigateToAdditionalHeaderForm: (DocFormAttributeNumber) -> Unit
) {
    // Resources are read here to build fallback titles for attributes that have no title of their
    // own.
    val resourcesProvider = LocalResources.current
    AppCard(
        modifier = Modifier.fillMaxWidth()
    ) {
        AppCardBox {
            // Draws one row per map entry in the map's iteration order. The placeholder is the
            // attribute's title or, if that is null, the default title for its number. A click
            // passes that number to the ViewModel to open the attribute's form.
            docHeaderAttributes.forEach { (attributeNumber, attribute) ->
                DocHeadsInfoElement(
                    text = attribute.valueName,
                    placeholder = attribute.title
                        ?: getHeaderAttributeDefaultTitle(attributeNumber, resourcesProvider),
                    leadingIconId = R.drawable.ic_attribute,
                    trailingIconId = R.drawable.ic_arrow_right,
                    onClick = { navigateToAdditionalHeaderForm(attributeNumber) }
                )
            }
        }
    }
}

/**
 * Wraps the form entity in a Header navigation payload with its flag set to true and hands it to
 * the document navigator; this is a suspend call made from the event collector.
 */
private suspend fun navigateToHeaderAdditionalForm(
    docNavigator: DocNavigator,
    docFormEntity: DocFormEntity
) {
    docNavigator.navigateToAdditionalForm(
        DocFormNavigationData.Header(docFormEntity, true)
    )
}

/**
 * Shared row for header fields: a leading round icon, one line of text and an optional trailing
 * icon. When isClickable is false the row ignores taps but keeps its layout.
 */
@Composable
internal fun DocHeadsInfoElement(
    modifier: Modifier = Modifier,
    text: String? = null,
    placeholder: String? = null,
    leadingIconId: Int,
    trailingIconId: Int? = null,
    onClick: () -> Unit,
    isClickable: Boolean = true
) {
    // Clip comes before clickable so the press ripple is bounded by the rounded shape. Padding
    // comes after it, so the vertical padding is part of the tappable area.
    Row(
        modifier = modifier
            .clip(CircleShape)
            .clickable(
                enabled = isClickable,
                onClick = onClick
            )
            .padding(vertical = AppPadding.contentSide),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        RoundIcon(
            modifier = Modifier.size(26.dp),
            iconId = leadingIconId,
            iconBackground = MaterialTheme.colors.secondary
        )

        // A non-empty text is shown in the primary variant colour. A null or empty text falls back
        // to the placeholder in the secondary colour, or to "" when both are null. For example,
        // text "" with placeholder "Склад" shows "Склад" in the secondary colour.
        AppText(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = AppPadding.contentSide),
            text = if (!text.isNullOrEmpty()) text else (placeholder ?: ""),
            style = MaterialTheme.typography.h5,
            color = if (!text.isNullOrEmpty()) {
                MaterialTheme.colors.elementPrimaryVariant
            } else {
                MaterialTheme.colors.secondary
            },
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // Rows built without trailingIconId, like the unclickable ones, simply end at the text.
        if (trailingIconId != null) {
            RoundIcon(
                modifier = Modifier.size(26.dp),
                iconId = trailingIconId,
                iconColor = MaterialTheme.colors.elementPrimaryVariant,
                iconBackground = MaterialTheme.colors.secondary
            )
        }
    }
}

/**
 * Блок с кнопками действий над документом.
 *
 * @param isAllowPrint Разрешена ли печать документа.
 * @param isAllowDeleteDocs Разрешено ли удаление документа.
 * @param clearDoc Обработчик действия очистки документа.
 * @param deleteDoc Обработчик действия удаления документа.
 */
@Composable
internal fun DocActions(
    isAllowPrint: Boolean,
    isAllowDeleteDocs: Boolean,
    clearDoc: () -> Unit,
    deleteDoc: () -> Unit
) {
    val resourcesProvider = LocalResources.current
    val docEvents = LocalDocEvents.current
    val docNavigator = LocalDocNavigator.current
    val coroutineScope = rememberCoroutineScope()

    AppCard(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        AppCardBox(
            contentVerticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Print appears only when allowed, and so does delete. Clear is always shown. Print is
            // requested from the document screen through the doc event bus.
            if (isAllowPrint) {
                AppButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = resourcesProvider.getString(R.string.action_doc_print),
                    onClick = {
                        docEvents.sendEvent(DocEvent.PrintDoc)
                    }
                )
            }
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                text = resourcesProvider.getString(R.string.action_doc_clear),
                onClick = clearDoc
            )
            if (isAllowDeleteDocs) {
                AppButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = resourcesProvider.getString(R.string.action_doc_delete),
                    onClick = deleteDoc
                )
            }
        }
    }
}

/**
 * Opens a text-edit sheet pre-filled with the document's current comment, with the keyboard shown.
 * The data state starts as SUCCESS with no payload. The Add action hides the sheet and then passes
 * the edited text with the same document to updateComment; Cancel only hides the sheet.
 */
internal fun showCommentBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    viewModel: DocHeadViewModel,
    doc: Doc,
) {
    coroutineScope.launch {
        val bottomSheetContent = AppBottomSheetState.Content.EditText(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS, null)),
            valueState = mutableStateOf(doc.comment),
            title = resourcesProvider.getString(R.string.title_doc_comment),
            positive = resourcesProvider.getString(R.string.action_add) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.updateComment(it, doc)
                }
            },
            negative = resourcesProvider.getString(R.string.action_cancel) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            },
            isShowKeyboard = true,
        )
        bottomSheetState.show(bottomSheetContent)
    }
}

/**
 * Scanning is disabled on this screen and the floating scan button is hidden.
 */
private fun setupAppScreenState(appScreenState: AppScreenState) {
    appScreenState.canScan = false
    appScreenState.hasSoftFloatingScanButton = false
}

/**
 * Search is turned off and the back arrow is shown. Tapping it navigates up with no result and
 * returns true to mark the click as handled.
 */
private fun setupToolbarState(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
    navigator: Navigator
) {
    toolbarState.title = resourcesProvider.getString(R.string.title_doc_about)
    toolbarState.setupSearch(false)
    toolbarState.navigation.isShowBack = true
    toolbarState.navigation.onBackClick = {
        navigator.navigateUp()
        true
    }
}

/**
 * Возвращает заголовок реквизита шапки документа по умолчанию.
 */
internal fun getHeaderAttributeDefaultTitle(
    headerAttributeNumber: DocFormAttributeNumber,
    resourcesProvider: ResourcesProvider
): String {
    // The when is used as an expression with no else branch, so it must cover every
    // DocFormAttributeNumber. Adding an eleventh constant will not compile until it gets a default
    // title here.
    return when (headerAttributeNumber) {
        DocFormAttributeNumber.ATTRIBUTE_1 -> resourcesProvider.getString(R.string.title_doc_head_attr_1)
        DocFormAttributeNumber.ATTRIBUTE_2 -> resourcesProvider.getString(R.string.title_doc_head_attr_2)
        DocFormAttributeNumber.ATTRIBUTE_3 -> resourcesProvider.getString(R.string.title_doc_head_attr_3)
        DocFormAttributeNumber.ATTRIBUTE_4 -> resourcesProvider.getString(R.string.title_doc_head_attr_4)
        DocFormAttributeNumber.ATTRIBUTE_5 -> resourcesProvider.getString(R.string.title_doc_head_attr_5)
        DocFormAttributeNumber.ATTRIBUTE_6 -> resourcesProvider.getString(R.string.title_doc_head_attr_6)
        DocFormAttributeNumber.ATTRIBUTE_7 -> resourcesProvider.getString(R.string.title_doc_head_attr_7)
        DocFormAttributeNumber.ATTRIBUTE_8 -> resourcesProvider.getString(R.string.title_doc_head_attr_8)
        DocFormAttributeNumber.ATTRIBUTE_9 -> resourcesProvider.getString(R.string.title_doc_head_attr_9)
        DocFormAttributeNumber.ATTRIBUTE_10 -> resourcesProvider.getString(R.string.title_doc_head_attr_10)
    }
}
