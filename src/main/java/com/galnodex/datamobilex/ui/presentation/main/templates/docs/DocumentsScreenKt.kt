/*
 * Renders the paged documents list and turns its callbacks into view-model calls, and turns
 * view-model events back into printer, navigation and bottom-sheet actions. A document menu click
 * goes from DocumentsScreenDataContent to handleMenuClick, which dispatches on the item's enum
 * type either straight to the view model or, for CONTINUE, to a confirmation sheet.
 * showDocumentMenuItems splits the available items between a grid and the MenuButtons column, and
 * both report the chosen item through the same onItemClick. handleViewModelEvent handles the
 * events the view model emits in response, and passes any unmatched event to the screen state. All
 * sheets share one AppBottomSheetState, and every action button hides the sheet before it runs its
 * action in the same coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.CompletedMenuItem
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.DocState.DocCompletionStatus
import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.common.enums.FinishedMenuItem
import com.galnodex.datamobilex.common.enums.InWorkMenuItem
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.utils.NotificationHelper
import com.galnodex.datamobilex.core.ext.isLoading
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalHotkeyActionHandler
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItemDetails
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.presentation.license.showLicenseWarning
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch


// Wires the documents list to its menu, open, comment, alarm message and pin actions.
@Composable
internal fun DocumentsScreenDataContent(
    lazyItems: LazyPagingItems<Doc>,
    state: DocumentsScreenState,
    viewModel: DocumentsViewModel,
    listState: LazyListState,
    keyboardCursor: KeyboardCursor,
    isRefreshing: Boolean
) {
    val res = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    val hotkeyActionHandler = LocalHotkeyActionHandler.current
    // This scope is remembered with the composition, and the menu, comment and alarm-message
    // handlers launch their bottom-sheet show and hide calls in it.
    val coroutineScope = rememberCoroutineScope()

    // Clear focused document when list becomes empty
    LaunchedEffect(lazyItems.itemCount, lazyItems.loadState.isLoading()) {
        // The loading check matters because itemCount is also 0 while the first page is still
        // loading; without it, the hotkey handler would lose its document on every refresh.
        if (lazyItems.itemCount == 0 && !lazyItems.loadState.isLoading()) {
            hotkeyActionHandler.clearDoc()
        }
    }

    // Document clicks are disabled while refreshing. The open and pin lambdas are remembered per
    // viewModel, so recomposition reuses the same instances. The click position is ignored, and a
    // pin click toggles the document's current isPinned value.
    ContentView(
        modifier = Modifier.fillMaxSize(),
        documents = lazyItems,
        docsListState = listState,
        cursor = keyboardCursor,
        isDocClickable = !isRefreshing,
        docMenuItems = state.availableMenuItems,
        onDocMenuClick = { doc, menuItem ->
            if (doc != null && menuItem != null) {
                // A click where either the document or the menu item is null is silently ignored.
                handleMenuClick(doc, menuItem, viewModel, bottomSheetState, res, coroutineScope)
            }
        },
        onDocClick = remember(viewModel) {
            { position: Int, doc: Doc? ->
                doc?.let { viewModel.performOpenDoc(it) }
            }
        },
        onCommentDetailsClick = { comment ->
            showCommentDetails(bottomSheetState, res, coroutineScope, comment)
        },
        onAlarmMessageDetailsClick = { alarmMessage ->
            showAlarmMessageDetails(bottomSheetState, res, coroutineScope, alarmMessage)
        },
        onPinClicked = remember(viewModel) {
            { doc: Doc? ->
                doc?.let { viewModel.setPinned(it, !it.isPinned) }
            }
        },
        docCompletionStatus = state.completionStatus // Передаем статус завершения документов
    )
}

// Builds the document quick-actions bottom sheet and shows it in a coroutine.
internal fun showDocumentMenuItems(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    isDocPinned: Boolean,
    completionStatus: DocState.DocCompletionStatus,
    items: List<DocumentsMenuItem>,
    isOfflineMode: Boolean,
    isMultiDoc: Boolean,
    docStatus: DocState.DocStatus,
    offlineModeActivationType: OfflineModeActivationType,
    onPinClick: () -> Unit,
    onItemClick: (DocumentsMenuItem) -> Unit,
) {
    // The sheet is built and shown inside the launched coroutine, so this function returns before
    // the sheet appears.
    coroutineScope.launch {
        // The three DELETE constants belong to different enum types, hence the Any array. The
        // first match becomes the delete button under the grid; if none matches, deleteItem is
        // null and MenuButtons draws no delete button.
        val deleteItem = items.firstOrNull {
            it in arrayOf<Any>(InWorkMenuItem.DELETE, FinishedMenuItem.DELETE, CompletedMenuItem.DELETE)
        }
        // This item is only removed from the grid. Offline, SET_LOCAL is dropped and SYNCHRONIZE
        // may stay; online, SYNCHRONIZE is dropped.
        val syncItem = if (isOfflineMode) InWorkMenuItem.SET_LOCAL else InWorkMenuItem.SYNCHRONIZE
        // SET_LOCAL is removed only for a multi-document when the activation type is DIALOG or
        // AUTO. Otherwise this value is null, and since items holds non-null values, the null in
        // the filter array removes nothing.
        val setLocalItem = if (
            isMultiDoc &&
            offlineModeActivationType in arrayOf(
                OfflineModeActivationType.DIALOG,
                OfflineModeActivationType.AUTO
            )
        ) InWorkMenuItem.SET_LOCAL else null
        // TAKE_TO_WORK stays in the grid only for a single, online document whose status is NEW or
        // VIEWED. For example, a multi-document with status NEW, or any offline document, loses
        // it.
        val takeToWorkItem = if (
            !isMultiDoc && !isOfflineMode &&
            docStatus in listOf(DocState.DocStatus.NEW, DocState.DocStatus.VIEWED)
        ) null else InWorkMenuItem.TAKE_TO_WORK
        // Items shown elsewhere in the sheet (or not applicable) are left out of the grid
        val gridItems = items.filter {
            // Besides the computed items, UNLOAD and both CONTINUE items are always removed,
            // because MenuButtons shows unload and continue as full-width buttons based on the
            // completion status.
            it !in arrayOf<DocumentsMenuItem?>(
                syncItem,
                deleteItem,
                takeToWorkItem,
                setLocalItem,
                InWorkMenuItem.UNLOAD,
                FinishedMenuItem.CONTINUE,
                CompletedMenuItem.CONTINUE,
                CompletedMenuItem.UNLOAD
            )
        }
        // The grid titles, the click handler and the colour lookup all index into the same
        // gridItems list, so the positions stay aligned; filtering after building the grid would
        // break that.
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromGridList(
                mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                mutableStateOf(-1),
                resourcesProvider.getString(R.string.title_doc_item_quick_actions),
                {
                    PinButton(
                        completionStatus = completionStatus,
                        isDocPinned = isDocPinned,
                        onPinClick = onPinClick
                    )
                },
                3,
                gridItems.map { item ->
                    BottomSheetGridItem(item.icon, item.getTitle(resourcesProvider))
                },
                { index, _ ->
                    coroutineScope.launch {
                        // Hiding first, inside the same coroutine, means a sheet the action opens
                        // afterwards, such as the continue confirmation, is not closed by this
                        // hide.
                        bottomSheetState.hide()
                        onItemClick(gridItems[index])
                    }
                },
                { index, _ -> BottomSheetGridItemDetails(gridItems[index].getColor()) },
                bottomContent = {
                    MenuButtons(
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                        onItemClick = onItemClick,
                        deleteItem = deleteItem,
                        resourcesProvider = resourcesProvider,
                        docCompletionStatus = completionStatus
                    )
                },
            )
        )
    }
}

// Buttons shown under the document context menu: the optional delete item,
// "continue" for completed/unloaded documents and "unload" for documents in work or completed.
@Composable
internal fun MenuButtons(
  coroutineScope: CoroutineScope,
  bottomSheetState: AppBottomSheetState,
  onItemClick: (DocumentsMenuItem) -> Unit,
  deleteItem: DocumentsMenuItem?,
  resourcesProvider: ResourcesProvider,
  docCompletionStatus: DocCompletionStatus,
) {
  // The status decides which buttons appear. COMPLETED shows both continue and unload, UNLOADED
  // shows only continue, IN_WORK shows only unload, and any other status shows just the optional
  // delete button.
  Column(
    modifier = Modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    if (deleteItem != null) {
      AppButton(
        text = deleteItem.getTitle(resourcesProvider),
        style = negativeOutlinedButtonStyle(),
        modifier = Modifier
          .fillMaxWidth()
          .padding(AppPadding.content),
        onClick = {
          coroutineScope.launch {
            // This follows the same hide-then-act order as the grid, so the delete flow can open
            // its own confirmation sheet.
            bottomSheetState.hide()
            onItemClick(deleteItem)
          }
        }
      )
    }
    // FinishedMenuItem.CONTINUE is reported even for a COMPLETED document; handleMenuClick sends
    // it to the same continue sheet as CompletedMenuItem.CONTINUE.
    if (docCompletionStatus == DocCompletionStatus.COMPLETED ||
      docCompletionStatus == DocCompletionStatus.UNLOADED
    ) {
      AppButton(
        text = FinishedMenuItem.CONTINUE.getTitle(resourcesProvider),
        style = outlinedButtonStyle(),
        modifier = Modifier
          .fillMaxWidth()
          .padding(AppPadding.content),
        onClick = {
          coroutineScope.launch {
            bottomSheetState.hide()
            onItemClick(FinishedMenuItem.CONTINUE)
          }
        }
      )
    }
    // Both statuses report InWorkMenuItem.UNLOAD, so handleMenuClick unloads with every ignore
    // flag false, exactly as CompletedMenuItem.UNLOAD would.
    if (docCompletionStatus == DocCompletionStatus.IN_WORK ||
      docCompletionStatus == DocCompletionStatus.COMPLETED
    ) {
      AppButton(
        text = InWorkMenuItem.UNLOAD.getTitle(resourcesProvider),
        style = positiveFilledButtonStyle(),
        modifier = Modifier
          .fillMaxWidth()
          .padding(AppPadding.content),
        onClick = {
          coroutineScope.launch {
            bottomSheetState.hide()
            onItemClick(InWorkMenuItem.UNLOAD)
          }
        }
      )
    }
  }
}

/**
 * Dispatches first on the menu item's type, then on the constant. An item of any other type, and
 * any InWorkMenuItem not listed, does nothing.
 */
internal fun handleMenuClick(
  doc: Doc,
  menuItem: DocumentsMenuItem,
  viewModel: DocumentsViewModel,
  bottomSheetState: AppBottomSheetState,
  resourcesProvider: ResourcesProvider,
  coroutineScope: CoroutineScope
) {
  when (menuItem) {
    is InWorkMenuItem -> {
      when (menuItem) {
        InWorkMenuItem.SET_LOCAL -> viewModel.setDocLocal(doc)
        InWorkMenuItem.SYNCHRONIZE -> viewModel.synchronizeDoc(doc)
        // This is only the first, unconfirmed request. The confirmed call with isConfirmed = true
        // comes later from the notification callbacks wired in handleViewModelEvent.
        InWorkMenuItem.CLEAR -> viewModel.clearDoc(doc, isConfirmed = false)
        InWorkMenuItem.PRINT_DOC -> viewModel.printDoc(doc)
        // The first unload attempt ignores nothing. If it fails, the view model can emit
        // FailWithCommitComplete carrying these flags, and that sheet can retry with some of them
        // set.
        InWorkMenuItem.UNLOAD -> viewModel.unloadDoc(
          doc,
          isUnloadToFrontol = false,
          isIgnoreForms = false,
          isIgnorePack = false,
          isIgnoreIncorrect = false,
          isIgnoreTaskDifferences = false
        )

        // This is identical to UNLOAD except that the Frontol flag is true, so a failure event
        // reports isUnloadToFrontol = true.
        InWorkMenuItem.UNLOAD_TO_FRONTOL -> viewModel.unloadDoc(
          doc,
          isUnloadToFrontol = true,
          isIgnoreForms = false,
          isIgnorePack = false,
          isIgnoreIncorrect = false,
          isIgnoreTaskDifferences = false
        )

        // This is the unconfirmed delete; the confirmed call is passed to handleNotificationEvent
        // further down.
        InWorkMenuItem.DELETE -> viewModel.deleteDoc(doc, isConfirmed = false)
        // False is the unconfirmed request; the confirmed call with isConfirmed = true is wired in
        // handleViewModelEvent.
        InWorkMenuItem.TAKE_TO_WORK -> viewModel.takeDocToWork(doc, false)
        InWorkMenuItem.TEMPLATE -> viewModel.openTemplate(doc)
        // The image is built from the document's barcode value alone, not from the whole document.
        InWorkMenuItem.DOC_BARCODE -> viewModel.createBarcodeImage(doc.barcode)
        else -> {}
      }
    }

    is FinishedMenuItem -> {
      when (menuItem) {
        FinishedMenuItem.DELETE -> viewModel.deleteDoc(doc, isConfirmed = false)
        FinishedMenuItem.PRINT_DOC -> viewModel.printDoc(doc)
        FinishedMenuItem.DOC_BARCODE -> viewModel.createBarcodeImage(doc.barcode)
        // Nothing changes yet: the confirmation sheet decides the onlyTSD value, and only then is
        // continueDoc called.
        FinishedMenuItem.CONTINUE -> showContinueBottomSheet(
          bottomSheetState,
          resourcesProvider,
          coroutineScope
        ) { onlyTSD ->
          viewModel.continueDoc(doc, onlyTSD)
        }
      }
    }

    is CompletedMenuItem -> {
      when (menuItem) {
        CompletedMenuItem.DELETE -> viewModel.deleteDoc(doc, isConfirmed = false)
        CompletedMenuItem.PRINT_DOC -> viewModel.printDoc(doc)
        CompletedMenuItem.UNLOAD -> viewModel.unloadDoc(
          doc,
          isUnloadToFrontol = false,
          isIgnoreForms = false,
          isIgnorePack = false,
          isIgnoreIncorrect = false,
          isIgnoreTaskDifferences = false
        )

        CompletedMenuItem.DOC_BARCODE -> viewModel.createBarcodeImage(doc.barcode)
        // This matches the FinishedMenuItem.CONTINUE branch, so both menu types produce the same
        // confirmation sheet.
        CompletedMenuItem.CONTINUE ->
          showContinueBottomSheet(
            bottomSheetState,
            resourcesProvider,
            coroutineScope
          ) { onlyTSD ->
            viewModel.continueDoc(doc, onlyTSD)
          }
      }
    }
  }
}

// Show bottom sheet with continue buttons
private fun showContinueBottomSheet(
  bottomSheetState: AppBottomSheetState,
  resourcesProvider: ResourcesProvider,
  coroutineScope: CoroutineScope,
  onItemClick: (onlyTSD: Boolean) -> Unit
) {
  // The sheet can be cancelled, and in that case onItemClick is never called and the document
  // stays as it is.
  coroutineScope.launch {
    bottomSheetState.show(
      AppBottomSheetState.Content.Commit(
        title = resourcesProvider.getString(R.string.dialog_doc_continue_title),
        text = resourcesProvider.getString(R.string.dialog_doc_continue_document_title),
        isCancelable = true,
        // Continue only on the terminal: the document keeps its scanned rows.
        positive = resourcesProvider.getString(R.string.action_continue) to {
          // The positive button always passes false to onItemClick, after hiding the sheet.
          coroutineScope.launch {
            bottomSheetState.hide()
            onItemClick(false)
          }
        },
        // Continue with clear: ContinueBottomSheetConfirm passes true, which clears the document.
        neutral = resourcesProvider.getString(R.string.action_doc_clear) to
          ContinueBottomSheetConfirm(coroutineScope, bottomSheetState, onItemClick),
      )
    )
  }
}

// Routes document view-model events to the printer, the bottom sheets and the navigator;
// any other event is passed to the screen state as a notification event.
internal suspend fun handleViewModelEvent(
    event: DocumentsViewModel.Event,
    screenState: DocumentsScreenState,
    notificationBus: NotificationBus,
    bottomSheetState: AppBottomSheetState,
    navigator: Navigator,
    resourcesProvider: ResourcesProvider,
    notificationHelper: NotificationHelper,
    screenComponent: DocumentsScreenComponent,
    coroutineScope: CoroutineScope,
    viewModel: DocumentsViewModel,
    launcher1: ManagedActivityResultLauncher<Intent, ActivityResult>,
    soundManager: SoundManager,
    failureHandler: FailureHandler,
    settingsManager: SettingsManager,
    keyboardCursor: KeyboardCursor,
    positiveCommitCompleteButtonStyle: ButtonStyle,
    neutralCommitCompleteButtonStyle: ButtonStyle,
    primaryFilledButtonStyle: ButtonStyle,
) {
    // Each handled branch hides the progress indicator itself where needed, because the else
    // branch delegates to the screen state and does not do it here.
    when (event) {
        is DocumentsViewModel.Event.PrintDoc.AllowedDocLabel -> {
            // The progress is hidden only after the document is handed to the printer component,
            // which keeps the indicator up during the send.
            screenComponent.sendDocToPrinter(doc = event.doc, qty = event.qty)
            notificationBus.hideProgress()
        }

        is DocumentsViewModel.Event.PrintDoc.AllowedArtLabels -> {
            screenComponent.sendArtsToPrinter(event.arts)
            notificationBus.hideProgress()
        }

        is DocumentsViewModel.Event.OpenDoc -> {
            // The current sheet is closed and the connection server service is stopped before the
            // document opens. The opened screen's result returns through launcher1.
            bottomSheetState.hide()
            screenComponent.stopConnectionServerService()
            screenComponent.openDoc(
                event.docOutId,
                event.isNeedEnterPackImmediately,
                launcher1
            )
        }

        is DocumentsViewModel.Event.FocusOnPosition -> {
            // The keyboard cursor follows the position chosen by the view model, for example after
            // a list change.
            keyboardCursor.updateSelectedPosition(event.position)
        }

        is DocumentsViewModel.Event.UnloadDoc.FailWithCommitComplete -> {
            // The ignore flags and the Frontol choice come back from the event, so the sheet can
            // retry the same unload with more checks ignored. The accounting type is read from
            // settings at the moment the event arrives.
            notificationBus.hideProgress()
            showCommitCompleteUnloadDocBottomSheet(
                bottomSheetState,
                coroutineScope,
                resourcesProvider,
                positiveCommitCompleteButtonStyle,
                neutralCommitCompleteButtonStyle,
                event.isUnloadToFrontol,
                event.doc,
                event.isIgnoreForms,
                event.isIgnorePack,
                event.isIgnoreIncorrect,
                event.isIgnoreTaskDifferences,
                viewModel,
                event.failure,
                failureHandler,
                settingsManager.exchange().accounting.type,
            )
        }

        is DocumentsViewModel.Event.OpenNewDocForm -> {
            // The new-document form receives only the template id taken from the event.
            navigator.navigate(MainDestinations.Templates.Documents.CreateNewDocForm.data(event.templateId))
        }

        is DocumentsViewModel.Event.PerformOpenDoc.EnableOfflineMode -> {
            notificationBus.hideProgress()
            // Confirming this sheet calls setLocalAndOpenDoc, so the document becomes local before
            // it opens.
            showEnableOfflineModeBottomSheet(
                event,
                bottomSheetState,
                resourcesProvider,
                coroutineScope,
                viewModel::setLocalAndOpenDoc
            )
        }

        is DocumentsViewModel.Event.PerformOpenDoc.DisableOfflineMode -> {
            notificationBus.hideProgress()
            // This is the reverse of the branch above: confirming synchronizes the document and
            // then opens it.
            showDisableOfflineModeBottomSheet(
                event,
                bottomSheetState,
                resourcesProvider,
                coroutineScope,
                viewModel::synchronizeAndOpenDoc
            )
        }

        is DocumentsViewModel.Event.PerformOpenDoc.ShowLicenseWarning -> {
            notificationBus.hideProgress()

            // The only action offered leads out to the sign-in screen through the screen
            // component.
            showLicenseWarning(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                onExitClicked = { screenComponent.exitToSignInScreen() },
            )
        }

        else -> {
            // The screen state may turn the event into a notification event and call back. The
            // callbacks are passed by position, so their order must match
            // handleNotificationEvent's parameters; swapping two callbacks of the same type would
            // compile and call the wrong action. The confirmed clear, delete and take-to-work
            // calls come from here.
            screenState.handleEvent(event) { notificationEvent ->
                handleNotificationEvent(
                    notificationEvent,
                    notificationBus,
                    bottomSheetState,
                    navigator,
                    resourcesProvider,
                    notificationHelper,
                    coroutineScope,
                    soundManager,
                    primaryFilledButtonStyle,
                    ExitToSignInAction(screenComponent),
                    CancelCreateNewDocAction(viewModel),
                    { doc -> viewModel.performOpenDoc(doc) },
                    MakeDocOfflineLambda(viewModel),
                    viewModel::cancelDeleteAllDocs,
                    viewModel::cancelUnloadDoc,
                    UnloadDocPlainLambda(viewModel),
                    UnloadDocIncorrectLambda(viewModel),
                    UnloadDocFullLambda(viewModel),
                    viewModel::cancelContinueDoc,
                    viewModel::cancelSynchronizeDoc,
                    viewModel::cancelClearDoc,
                    { doc -> viewModel.clearDoc(doc, isConfirmed = true) },
                    viewModel::cancelDeleteDoc,
                    { doc -> viewModel.deleteDoc(doc, isConfirmed = true) },
                    { doc -> viewModel.takeDocToWork(doc, isConfirmed = true) },
                    OpenDocAction(viewModel),
                )
            }
        }
    }
}
