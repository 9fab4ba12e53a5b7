package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.regulator.DocAction
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.navigation.destinations.settings.SettingsDestinations
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitKitTaskExceedBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Maps each document menu action to a navigation, a view-model call or a bus event. Every
 * DocAction subtype must have a branch here or the when stops compiling.
 */
suspend fun onDocActionClicked(
    doc: Doc,
    docInfo: DocInfo,
    action: DocAction,
    viewModel: DocViewModel,
    navigator: DocNavigator,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    docEventBus: DocEventBus
) {
    when (action) {
        is DocAction.SetupFields -> {
            // isOpenedFromDoc tells the field settings screen that it was reached from a document.
            navigator.navigate(
                SettingsDestinations.Settings.DocFields.data(
                    isOpenedFromDoc = true
                )
            )
        }
        is DocAction.OpenFastAccess -> {
            viewModel.onRequestOpenFastAccess()
        }
        is DocAction.Sync -> {
            viewModel.syncDocNotSendRows()
        }
        is DocAction.TakeDocPhoto -> {
            viewModel.onRequestDocPhoto()
        }
        is DocAction.CancelLastRow -> {
            viewModel.onRequestCancelRow()
        }
        is DocAction.CommitFullPack -> {
            viewModel.commitFullPack()
        }
        is DocAction.SelectDocument -> {
            navigator.navigateToChooseChildDocs()
        }
        is DocAction.UnloadToFrontol -> {
            // Unlike the plain UnloadDoc branch below, this one also sets withUnloadTable, so the
            // two actions share unloadDoc but are not interchangeable.
            viewModel.unloadDoc(
                doc = doc,
                withReloadDoc = true,
                withUnloadTable = true
            )
        }
        is DocAction.FinishCell -> {
            // Finishing a cell goes through a confirmation sheet, and finishCell runs only from
            // its commit action.
            showCommitFinishCellBottomSheet(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                onCommit = {
                    viewModel.finishCell()
                }
            )
        }
        is DocAction.ChangePack -> {
            onChangePackClicked(
                doc = doc,
                docInfo = docInfo,
                navigator = navigator
            )
        }
        is DocAction.Postpone -> {
        }
        is DocAction.AdditionalForms -> {
            viewModel.navigateToAdditionalHeaderForms()
        }
        is DocAction.PrintDoc -> {
            viewModel.printDoc(doc = doc)
        }
        is DocAction.AddAction -> {
            // These requests go through the event bus, not the view model, so only current
            // subscribers of docEventBus react to them.
            docEventBus.sendEvent(DocEvent.RequestAddAction)
        }
        is DocAction.ChangeFilter -> {
            docEventBus.sendEvent(DocEvent.RequestChangeFilter)
        }
        is DocAction.ChangeOperationType.ToSelect -> {
            viewModel.changeOperationTypeTo(OperationType.SELECT)
        }
        is DocAction.ChangeOperationType.ToInsert -> {
            viewModel.changeOperationTypeTo(OperationType.INSERT)
        }
        is DocAction.ManualEnterArt.Enable -> {
            viewModel.changeManualEnterMode(isEnabled = true)
        }
        is DocAction.ManualEnterArt.Disable -> {
            viewModel.changeManualEnterMode(isEnabled = false)
        }
        is DocAction.OpenCheckKi -> {
            navigator.navigate(MainDestinations.Operations.CheckKi.data())
        }
        is DocAction.OpenPrintTicket -> {
            navigator.navigate(MainDestinations.Operations.Printing.data())
        }
        is DocAction.OpenFindRfid -> {
            navigator.navigate(MainDestinations.Operations.RfidSearch.data())
        }
        is DocAction.PinDoc.Pin -> {
            viewModel.setDocPinned(isPinned = true)
        }
        is DocAction.PinDoc.Unpin -> {
            viewModel.setDocPinned(isPinned = false)
        }
        is DocAction.UnloadDoc -> {
            viewModel.unloadDoc(
                doc = doc,
                withReloadDoc = true
            )
        }
        is DocAction.TakeDocToWork -> {
            // The first attempt never bypasses the no-data warning. Only a later, user-confirmed
            // call may pass true.
            viewModel.takeDocToWork(doc = doc, isUserIgnoresNoDataWarning = false)
        }
        is DocAction.EnterKit -> {
            docEventBus.sendEvent(DocEvent.RequestEnterKit)
        }
        is DocAction.CancelRows -> {
            viewModel.onRequestCancelRows()
        }
    }
}

private suspend fun onChangePackClicked(
    doc: Doc,
    docInfo: DocInfo,
    navigator: DocNavigator
) {
    // Settings are read for the document's current operation type, so the same document can route
    // differently after ChangeOperationType.
    val settings = doc.getSettingsByType(docInfo.operationType)

    // Only these four pack modes use navigateToPack. Any other mode, including ones added later,
    // falls through to the Pack.Enter screen.
    if (settings.usePackMode in listOf(
            UsePack.BEFORE_ART,
            UsePack.PALLET,
            UsePack.BOX,
            UsePack.SET
        )
    ) {
        navigator.navigateToPack()
    } else {
        navigator.navigate(DocDestinations.Document.Pack.Enter.data())
    }
}

private fun showInputQtyKitBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    onCommit: (qty: Int) -> Unit
) {
    // Launched in the given scope because this function is not suspend.
    coroutineScope.launch {
        // The quantity starts at 1, and the INT_POSITIVE corrector limits keyboard input to
        // positive integers.
        bottomSheetState.show(
            AppBottomSheetState.Content.EditInt(
                bottomSheetData = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                titleValue = mutableStateOf(1),
                keyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE),
                title = resourcesProvider.getString(
                    R.string.dialog_doc_details_kit_task_input_qty_title
                ),
                isRequestFocus = true,
                onPositiveAction = Pair(
                    resourcesProvider.getString(
                        R.string.dialog_doc_details_kit_task_input_qty_positive_button
                    ),
                    { qty: Int ->
                        coroutineScope.launch {
                            // The sheet is hidden before onCommit runs, so the callback never
                            // executes while this sheet is still showing.
                            bottomSheetState.hide()
                            onCommit(qty)
                        }
                    }
                ),
                onNegativeAction = Pair(
                    resourcesProvider.getString(
                        R.string.dialog_doc_details_kit_task_input_qty_negative_button
                    ),
                    {
                        // Cancel only hides the sheet, and onCommit is not called.
                        coroutineScope.launch {
                            bottomSheetState.hide()
                        }
                    }
                ),
            )
        )
    }
}

private fun showCommitKitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    docDetails: DocDetails,
    onCommit: () -> Unit
) {
    coroutineScope.launch {
        // This delegates to the shared doc sheet. Scope, state and commit callback are passed
        // through unchanged.
        showDocCommitKitTaskExceedBottomSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            docDetails = docDetails,
            onCommit = { onCommit() }
        )
    }
}

/**
 * This is a suspend function, so the caller must already be in a coroutine. Button callbacks are
 * plain lambdas and launch in coroutineScope instead.
 */
private suspend fun showCommitCollectFinishedKit(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    docDetails: DocDetails,
    onCommit: () -> Unit
) {
    // The chip list always holds one entry, even when docDetails.art is null. The commit button is
    // styled as destructive.
    bottomSheetState.show(
        AppBottomSheetState.Content.CommitTextWithChips(
            title = resourcesProvider.getString(
                R.string.dialog_doc_details_kit_already_finished_title
            ),
            message = resourcesProvider.getString(
                R.string.dialog_doc_details_kit_already_finished_message_with_data
            ),
            chipList = mutableListOf(
                docDetails.art?.name ?: ""
            ),
            question = resourcesProvider.getString(
                R.string.dialog_doc_details_kit_already_finished_question
            ),
            isCommitDestructive = true,
            commitButtonAction = Pair(
                first = resourcesProvider.getString(
                    R.string.dialog_doc_details_kit_already_finished_positive_button
                ),
                second = {
                    coroutineScope.launch {
                        // The sheet is hidden first, then onCommit runs, matching the order used
                        // by the other sheets here.
                        bottomSheetState.hide()
                        onCommit()
                    }
                }
            ),
            cancelButtonAction = Pair(
                first = resourcesProvider.getString(
                    R.string.dialog_doc_details_kit_already_finished_negative_button
                ),
                second = {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            ),
        )
    )
}
