package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Maps a failed document unload to user-facing text. Known remote failures get fixed messages.
 * Anything else uses the handler's title, or the generic error when that title is null.
 */
private fun getFailureTextForCompleteUnloadDoc(
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    failure: Failure
) = when (failure) {
    is Failure.MainFailure.RemoteFailure.NetworkConnectionFailure ->
        resourcesProvider.getString(R.string.error_remote_need_active_network_connection)
    is Failure.MainFailure.RemoteFailure.ServerNotRespondingFailure,
    is Failure.MainFailure.RemoteFailure.NetworkNoDataFailure ->
        resourcesProvider.getString(R.string.error_remote_ws_connection_error)
    is Failure.MainFailure.RemoteFailure.RemoteServerUnreachable ->
        resourcesProvider.getString(R.string.error_remote_need_check_server_settings)
    // Matched by equality rather than `is`, so this branch only hits that single object instance.
    Failure.FeatureFailure.UnloadDoc.AppIsInOfflineMode ->
        resourcesProvider.getString(R.string.error_unload_doc_app_is_in_offline_mode)

    else -> failureHandler.convertToFailureResult(failure).title
        ?: resourcesProvider.getString(R.string.error_something_wrong)
}

private suspend fun handleViewModelExitEvent(
    event: DocViewModel.Event.ExitEvent,
    docScreenState: DocScreenState,
    viewModel: DocViewModel,
    docScreenComponent: DocScreenComponent,
    failureHandler: FailureHandler,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider
) {
    when (event) {

        is DocViewModel.Event.ExitEvent.Exit -> event.failure?.also {
            // `also` returns the non-null failure, so `finishActivity` runs only when the exit
            // event carries no failure.
            docScreenComponent.finishWithFailureResult(failureHandler.convertToFailureResult(it))
        } ?: docScreenComponent.finishActivity()

        // The choice made in the sheet is passed straight to the view model. This handler keeps no
        // state of its own.
        DocViewModel.Event.ExitEvent.RequestCheckEgaisBox ->
            showRequestCheckEgaisBoxBottomSheet(
                coroutineScope,
                bottomSheetState,
                resourcesProvider,
                docScreenState.doc
            ) { viewModel.onCommitRequestCheckEgaisBox(it) }

        is DocViewModel.Event.ExitEvent.BackToParentDoc -> viewModel.backToParentDoc(event.docOutId)

        DocViewModel.Event.ExitEvent.RequestCheckReplacing ->
            showRequestCheckReplacingBottomSheet(
                coroutineScope,
                bottomSheetState,
                resourcesProvider
            ) { viewModel.onCommitRequestCheckReplacing() }

        is DocViewModel.Event.ExitEvent.ExitAfterUnload -> {
            // Only the document number is handed back with the result, not the `Doc` itself.
            docScreenComponent.finishWithUnloadResult(unloadedDocNumber = event.doc.number)
        }

        is DocViewModel.Event.ExitEvent.ExitAfterDelete -> {
            docScreenComponent.finishWithDeleteResult(deletedDocNo = event.doc.number)
        }
    }
}

/**
 * Broadcasts the cell or pack that a template applied, then warns the user. Events of any other
 * type are ignored.
 */
private suspend fun handleCellPackWasAppliedByTemplateEvent(
    event: DocViewModel.Event,
    docEventBus: DocEventBus,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus
) {
    when (event) {
        is DocViewModel.Event.BarcodeScanned.Result.CellWasAppliedByTemplate -> {
            docEventBus.sendEvent(DocEvent.CellChanged(event.cell))
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(
                        R.string.notification_doc_cell_was_changed_with_data, event.cell.name
                    )
                )
            )
        }

        is DocViewModel.Event.BarcodeScanned.Result.BoxWasAppliedByTemplate -> {
            // Box and pallet both publish `PackChanged`. Only the snackbar text tells them apart.
            docEventBus.sendEvent(DocEvent.PackChanged(event.pack))
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(
                        R.string.notification_doc_box_was_changed_with_data, event.pack
                    )
                )
            )
        }

        is DocViewModel.Event.BarcodeScanned.Result.PalletWasAppliedByTemplate -> {
            docEventBus.sendEvent(DocEvent.PackChanged(event.pack))
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(
                        R.string.notification_doc_pallet_was_changed_with_data, event.pack
                    )
                )
            )
        }

        else -> Unit
    }
}

/**
 * Shows a warning only. No bus event is sent, since nothing changed.
 */
private suspend fun handleAlreadyInCellPackEvent(
    event: DocViewModel.Event,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus
) {
    when (event) {
        is DocViewModel.Event.BarcodeScanned.Result.DocAlreadyInThisCell -> {
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(
                        R.string.error_doc_already_in_this_cell_with_data, event.cell
                    )
                )
            )
        }

        is DocViewModel.Event.BarcodeScanned.Result.DocAlreadyInThisBox -> {
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(
                        R.string.error_doc_already_in_this_box_with_data, event.pack
                    )
                )
            )
        }

        is DocViewModel.Event.BarcodeScanned.Result.DocAlreadyInThisPallet -> {
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(
                        R.string.error_doc_already_in_this_pallet_with_data, event.pack
                    )
                )
            )
        }

        else -> Unit
    }
}


/**
 * Launches the sheet and returns at once without waiting for it to show. The callbacks below run
 * after this function has already returned.
 */
private suspend fun showRequestUnloadWithTaskDifferencesBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel,
    isUnloadToFrontol: Boolean,
    doc: Doc,
    isManual: Boolean,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_question_doc_task_change_continue_unload_title),
                description = resourcesProvider.getString(R.string.dialog_question_doc_task_change_continue_unload_message),
                question = resourcesProvider.getString(R.string.dialog_question_doc_task_change_continue_unload_question),
                false,
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    // Button callbacks are plain lambdas, so a coroutine is needed to call the
                    // suspending `hide`. The sheet is fully hidden before the unload starts.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        viewModel.unloadDoc(doc, isUnloadToFrontol, isManual)
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }

}

/**
 * Asks for a quantity per pack. Unlike the unload sheet, this suspends the caller's coroutine on
 * `show` directly.
 */
private suspend fun showEnterQtyInPackBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    settingsManager: SettingsManager,
    onCommit: (Int) -> Unit
) {
    val title = resourcesProvider.getString(R.string.dialog_doc_details_enter_qty_in_pack_title)
    // The field opens prefilled with 1.
    val value = mutableStateOf(1)
    val showKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnQuantity
    // Input is limited to positive integers by the corrector.
    val keyboardCorrector = KeyboardCorrector(typeCorrector = TypeCorrector.INT_POSITIVE)
    // The sheet starts in the SUCCESS state.
    val bottomSheetDataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))

    val commitTitleAndIce: Pair<String, (Int?) -> Unit> = Pair(resourcesProvider.getString(R.string.action_accept)) { q ->
        coroutineScope.launch {
            bottomSheetState.hide()
            // A null quantity closes the sheet without calling `onCommit`, so nothing is applied.
            q?.also(onCommit)
        }
    }

    val cancelTitleAndIce: Pair<String, () -> Unit> = Pair(resourcesProvider.getString(R.string.action_cancel)) {
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }

    // With `isCancelable` false, only the two buttons close the sheet.
    bottomSheetState.show(
        AppBottomSheetState.Content.EditInt(
            dataState = bottomSheetDataState,
            showKeyboard = showKeyboard,
            value = value,
            title = title,
            commitButton = commitTitleAndIce,
            cancelButton = cancelTitleAndIce,
            isCancelable = false,
            keyboardCorrector = keyboardCorrector,
        )
    )
}
