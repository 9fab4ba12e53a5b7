/*
 * Routes each doc screen notification event to a reaction on the UI: a progress indicator, a
 * snackbar, an error, a bottom sheet, a sound, navigation or a call on the screen component.
 * handleNotificationEvent is the single entry point. It receives every collaborator and callback
 * from its caller and passes each private handler only the ones its branch uses, so the object
 * keeps no state between calls. Most event families follow an InProcess or Loading step that shows
 * progress on the notification bus, then a Finished or Completed step that hides it, and many Fail
 * variants hide progress before showing the failure. Confirmation events build a Commit bottom
 * sheet whose buttons launch on the given coroutine scope to hide the sheet and, for a positive
 * answer, call the matching callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.SnackbarStyle
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenComponent
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenState
import kotlinx.coroutines.CoroutineScope
import com.galnodex.datamobilex.ui.base.ProgressParams
import kotlinx.coroutines.launch
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.presentation.license.showLicenseWarning
import com.galnodex.datamobilex.core.exception.Failure

/**
 * Maps each unload-document notification event to a progress indicator, snackbar, error or bottom
 * sheet, using the given notification bus, bottom sheet state and navigator.
 */
// Turns doc screen notification events into progress, error, snackbar and navigation calls.
/**
 * Turns doc screen notification events into progress, snackbar and error calls on the
 * notification bus, and turns the license-modules failure into a commit bottom sheet.
 */
// Suspend handlers that show progress, errors and confirmation dialogs for task,
// limit, place-quantity and document-delete notifications.
// Private suspend handlers that turn doc notification events into progress, snackbar and error calls on the bus.
object DocNotificationEventHandler {
    /**
     * Обработчик событий [DocScreenState.NotificationEvent]
     */
    suspend fun handleNotificationEvent(
        event: DocScreenState.NotificationEvent,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        navigator: DocNavigator,
        docScreenComponent: DocScreenComponent,
        docNavigator: DocNavigator,
        failureHandler: FailureHandler,
        bottomSheetState: AppBottomSheetState,
        coroutineScope: CoroutineScope,
        settingsManager: SettingsManager,
        soundManager: SoundManager,
        primaryFilledButtonStyle: ButtonStyle,
        onCloseDocClicked: () -> Unit,
        onCancelUnloadDoc: () -> Unit,
        onCheckParentDocToUnload: () -> Unit,
        cancelDeleteDoc: () -> Unit,
        deleteConfirmed: () -> Unit,
        continueSuccess: (Doc) -> Unit,
        clearDocConfirmed: (Doc) -> Unit,
        onTakeToWorkConfirmed: (Doc) -> Unit
    ) {
        // Each branch either reacts inline or passes the event, already smart-cast to its family,
        // to one private handler. Handlers return nothing; their whole effect is the calls they
        // make on the bus, the sheet, the navigators, the screen component and the callbacks. A
        // new event type therefore needs a branch here and usually a handler below.
        when (event) {
            is DocScreenState.NotificationEvent.Error -> {
                // Progress is hidden before the error is shown, so a spinner left by an earlier
                // InProcess event does not stay over the error.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            is DocScreenState.NotificationEvent.LicenseModulesFail -> {
                notificationBus.hideProgress()
                // The license-modules failure opens a Commit bottom sheet instead of a bus error.
                // Its only button runs onCloseDocClicked.
                handleLicenseModulesFailEvent(
                    bottomSheetState, resourcesProvider, event.failure,
                    failureHandler, onCloseDocClicked
                )
            }

            is DocScreenState.NotificationEvent.InsertRow -> {
                // The row-level families below, such as insert, verify, after-insert, full pack
                // and pallet rows, need only resources and the bus, because they only show or hide
                // progress, snackbars and errors.
                handleInsertRowEvent(event, resourcesProvider, notificationBus)
            }

            is DocScreenState.NotificationEvent.VerifyRow -> {
                handleVerifyRowEvent(event, resourcesProvider, notificationBus)
            }

            is DocScreenState.NotificationEvent.AfterInsertRow -> {
                handleAfterInsertRowEvent(event, resourcesProvider, notificationBus)
            }

            is DocScreenState.NotificationEvent.CommitFullPack -> {
                handleCommitFullPackEvent(event, resourcesProvider, notificationBus)
            }

            is DocScreenState.NotificationEvent.InsertPalletRows -> {
                handleInsertPalletRowsEvent(event, resourcesProvider, notificationBus)
            }

            is DocScreenState.NotificationEvent.CheckInsertedPalletRows -> {
                // This is the only branch that receives settingsManager, because the pallet check
                // reads per-sound settings before it plays a sound.
                handleCheckInsertedPalletRowsEvent(
                    event, resourcesProvider, notificationBus, settingsManager, soundManager
                )
            }

            is DocScreenState.NotificationEvent.TakePhoto -> {
                // docScreenComponent is passed so that a captured image file can be handed back to
                // the screen.
                handleTakePhotoEvent(event, resourcesProvider, notificationBus, docScreenComponent)
            }

            is DocScreenState.NotificationEvent.CancelRow -> {
                handleCancelRowEvent(event, resourcesProvider, notificationBus)
            }

            is DocScreenState.NotificationEvent.SynchronizeDoc -> {
                handleSynchronizedDocEvent(event, resourcesProvider, notificationBus)
            }

            is DocScreenState.NotificationEvent.FastAccess -> {
                // FastAccess gets docNavigator, while UnloadDoc below gets navigator. Both
                // parameters have type DocNavigator, and each one is used only by its own branch.
                handleFastAccessEvent(event, resourcesProvider, notificationBus, docNavigator)
            }

            is DocScreenState.NotificationEvent.UnloadDoc -> {
                // Arguments are passed by name to a handler that takes ten parameters.
                // handleUnloadDocEvent forwards most of them to handleUnloadDocWarning for the
                // warning subtypes.
                handleUnloadDocEvent(
                    event = event,
                    resourcesProvider = resourcesProvider,
                    notificationBus = notificationBus,
                    failureHandler = failureHandler,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    docScreenComponent = docScreenComponent,
                    navigator = navigator,
                    primaryFilledButtonStyle = primaryFilledButtonStyle,
                    onCancelUnloadDoc = onCancelUnloadDoc
                )
            }

            is DocScreenState.NotificationEvent.UnloadDocs -> {
                // onCheckParentDocToUnload becomes the action of the snackbar shown after a
                // successful multi-document unload.
                handleUnloadDocsEvent(
                    event, resourcesProvider, notificationBus,
                    onCheckParentDocToUnload
                )
            }

            is DocScreenState.NotificationEvent.BarcodeScanned -> {
                handleBarcodeScannedEvent(event, resourcesProvider, notificationBus)
            }

            is DocScreenState.NotificationEvent.RfidScanned -> {
                handleRfidScannedEvent(event, resourcesProvider, notificationBus)
            }

            is DocScreenState.NotificationEvent.SyncNotSendRows -> {
                handleSyncNotSendRowsEvent(event, resourcesProvider, notificationBus)
            }

            is DocScreenState.NotificationEvent.FinishCell -> {
                handleFinishCellEvent(event, resourcesProvider, notificationBus)
            }

            is DocScreenState.NotificationEvent.PlaySound -> {
                // PlaySound needs no handler: the sound type carried by the event goes straight to
                // soundManager.playSoundIfAllow.
                soundManager.playSoundIfAllow(event.soundType)
            }

            is DocScreenState.NotificationEvent.CheckTask -> {
                // CheckTask, CheckLimit and CheckPlaceQty take resourcesProvider first and the
                // event second, unlike the other handlers. Their three bodies are alike apart from
                // the event type, and each plays the ERROR sound after showing a failure.
                handleCheckTaskNotificationEvent(resourcesProvider, event, notificationBus, soundManager)
            }

            is DocScreenState.NotificationEvent.CheckLimit -> {
                handleCheckLimitNotificationEvent(resourcesProvider, event, notificationBus, soundManager)
            }

            is DocScreenState.NotificationEvent.CheckPlaceQty -> {
                handleCheckPlaceQtyNotificationEvent(resourcesProvider, event, notificationBus, soundManager)
            }

            is DocScreenState.NotificationEvent.DeleteDoc -> {
                // Delete, clear and take-to-work each receive bottomSheetState and coroutineScope,
                // because each can open a confirmation sheet whose buttons launch coroutines to
                // hide it.
                handleDeleteDocEvent(
                    event, notificationBus, bottomSheetState, resourcesProvider,
                    coroutineScope, cancelDeleteDoc, deleteConfirmed
                )
            }

            is DocScreenState.NotificationEvent.ContinueDoc -> {
                // continueSuccess receives the document carried by ContinueDoc.ContinueAllowed,
                // after the success snackbar has been posted.
                handleContinueDocEvent(
                    event, notificationBus, resourcesProvider, continueSuccess
                )
            }

            is DocScreenState.NotificationEvent.SetDocPinned -> {
                // Pin and unpin hide the bottom sheet themselves before posting a snackbar, so
                // this handler takes bottomSheetState but no scope.
                handleSetDocPinnedEvent(event, resourcesProvider, notificationBus, bottomSheetState)
            }

            is DocScreenState.NotificationEvent.CompleteDoc -> {
                // The finished state of completion ends by calling the screen component with the
                // document number, so the component is passed here.
                handleCompleteDocEvent(event, resourcesProvider, notificationBus, docScreenComponent)
            }

            is DocScreenState.NotificationEvent.FailedResult -> {
                // FailedResult already carries a FailureResult, so it is shown directly, with no
                // progress call on this path.
                notificationBus.showError(event.failureResult)
            }

            is DocScreenState.NotificationEvent.PrintDoc -> {
                handlePrintDocEvent(event, notificationBus, resourcesProvider)
            }

            // CellCompleted and DocCompleted are matched by equality rather than with is, because
            // they are single values. Both build SnackbarParams with an explicit style and sound
            // type instead of using a bySuccess shortcut.
            DocScreenState.NotificationEvent.CellCompleted -> {
                // SUCCESS_CELL gives a completed cell a different sound from the SUCCESS_DOC used
                // for a completed document below.
                val snackbarParams = SnackbarParams(
                    message = resourcesProvider.getString(R.string.notification_cell_completed),
                    style = SnackbarStyle.SUCCESS,
                    soundType = SoundType.SUCCESS_CELL
                )
                notificationBus.showSnackbar(snackbarParams)
            }

            DocScreenState.NotificationEvent.DocCompleted -> {
                // Unlike CellCompleted, completing the whole document also hides any progress
                // still shown before the snackbar appears.
                notificationBus.hideProgress()
                val snackbarParams = SnackbarParams(
                    message = resourcesProvider.getString(R.string.notification_doc_completed),
                    style = SnackbarStyle.SUCCESS,
                    soundType = SoundType.SUCCESS_DOC
                )
                notificationBus.showSnackbar(snackbarParams)
            }

            is DocScreenState.NotificationEvent.UnloadSystemData -> {
                // Unloading of system data only toggles a titled progress indicator on and off.
                handleUnloadSystemDataNotificationEvent(event, notificationBus, resourcesProvider)
            }

            is DocScreenState.NotificationEvent.SetLocal -> {
                // SetLocal reports the setup of the document as local through progress, then a
                // snackbar or an error.
                handleSetLocalNotificationEvent(event, notificationBus, resourcesProvider)
            }

            is DocScreenState.NotificationEvent.PrintTicket -> {
                // Progress is hidden first, then the printer data from the event is handed to the
                // screen component, which does the printing.
                notificationBus.hideProgress()
                docScreenComponent.printTicket(event.printerData)
            }

            is DocScreenState.NotificationEvent.Initialization -> {
                // Initialization needs the sheet, scope and sound manager only for its
                // alarm-message state.
                handleInitializationDocEvent(
                    event, resourcesProvider, notificationBus, bottomSheetState,
                    coroutineScope, soundManager
                )
            }

            is DocScreenState.NotificationEvent.ChangeOperationType -> {
                handleChangeOperationTypeEvent(event, resourcesProvider, notificationBus)
            }

            is DocScreenState.NotificationEvent.ClearDoc -> {
                // clearDocConfirmed receives the document from the confirmation event once the
                // user answers Yes.
                handleClearDocEvent(
                    event, notificationBus, bottomSheetState, resourcesProvider,
                    coroutineScope, clearDocConfirmed
                )
            }

            is DocScreenState.NotificationEvent.TakeToWork -> {
                // onTakeToWorkConfirmed likewise receives the document of the confirmation event
                // after Yes.
                handleTakeToWorkEvent(
                    event, notificationBus, bottomSheetState, resourcesProvider,
                    coroutineScope, onTakeToWorkConfirmed
                )
            }

            is DocScreenState.NotificationEvent.Kit -> {
                // Kit events have nested families, check and not-found-in-task, which are
                // dispatched again inside handleKitEvent.
                handleKitEvent(event, notificationBus, resourcesProvider)
            }

            is DocScreenState.NotificationEvent.CancelRows -> {
                // CancelRows is the multi-row counterpart of CancelRow and reuses its progress
                // title.
                handleCancelRowsEvent(event, resourcesProvider, notificationBus)
            }
        }
    }

    /**
     * Handles SetLocal in three states. Loading shows a titled progress, Completed hides it and
     * shows a success snackbar, and Fail hides it and shows the failure.
     */
    private suspend fun handleSetLocalNotificationEvent(
        notificationEvent: DocScreenState.NotificationEvent.SetLocal,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider
    ) {
        when (notificationEvent) {
            is DocScreenState.NotificationEvent.SetLocal.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
            }

            DocScreenState.NotificationEvent.SetLocal.Completed -> {
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_doc_setup_local_succes),
                    )
                )
            }

            DocScreenState.NotificationEvent.SetLocal.Loading -> {
                // The title reuses the document update message rather than a string specific to
                // setting the document local.
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(
                            R.string.dialog_doc_update_info_message
                        )
                    )
                )
            }
        }
    }

    /**
     * Runs the clear flow over four states. ConfirmRequired asks the user, Loading shows progress,
     * and Success and Completed both hide it; only Success adds a snackbar. The user's answer
     * comes back only through onClearConfirmed.
     */
    private suspend fun handleClearDocEvent(
        notificationEvent: DocScreenState.NotificationEvent.ClearDoc,
        notificationBus: NotificationBus,
        bottomSheetState: AppBottomSheetState,
        resourcesProvider: ResourcesProvider,
        coroutineScope: CoroutineScope,
        onClearConfirmed: (Doc) -> Unit
    ) {
        when (notificationEvent) {
            DocScreenState.NotificationEvent.ClearDoc.Completed -> {
                // Completed only hides progress and posts no message.
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.ClearDoc.ConfirmRequired -> {
                notificationBus.hideProgress()
                // The document is read into a local before the button lambdas are built, so the
                // positive button later passes exactly the document from this event.
                val doc = notificationEvent.doc
                // Progress is hidden on the line above before the sheet opens, so the question is
                // not covered by a spinner.
                bottomSheetState.show(
                    AppBottomSheetState.Content.Commit(
                        title = resourcesProvider.getString(R.string.dialog_question_doc_clear_title),
                        text = resourcesProvider.getString(R.string.dialog_question_doc_clear_message),
                        question = resourcesProvider.getString(R.string.dialog_question_doc_clear_question),
                        positive = resourcesProvider.getString(R.string.action_yes) to {
                            // hide() runs inside the launched coroutine, and onClearConfirmed is
                            // called only after it returns. The click handler itself returns at
                            // once, without waiting for either.
                            coroutineScope.launch {
                                bottomSheetState.hide()
                                onClearConfirmed(doc)
                            }
                        },
                        negative = resourcesProvider.getString(R.string.action_no) to {
                            // No only closes the sheet; no callback runs and nothing else is
                            // shown.
                            coroutineScope.launch {
                                bottomSheetState.hide()
                            }
                        }
                    )
                )
            }

            DocScreenState.NotificationEvent.ClearDoc.Loading -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(
                            R.string.dialog_doc_clear_title
                        )
                    )
                )
            }

            DocScreenState.NotificationEvent.ClearDoc.Success -> {
                // Success hides progress before the snackbar, the same way Completed does.
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_doc_clear_success)
                    )
                )
            }
        }
    }

    /**
     * Follows the same pattern as the clear flow, with its own strings and the
     * onTakeToWorkConfirmed callback.
     */
    private suspend fun handleTakeToWorkEvent(
        notificationEvent: DocScreenState.NotificationEvent.TakeToWork,
        notificationBus: NotificationBus,
        bottomSheetState: AppBottomSheetState,
        resourcesProvider: ResourcesProvider,
        coroutineScope: CoroutineScope,
        onTakeToWorkConfirmed: (Doc) -> Unit
    ) {
        when (notificationEvent) {
            DocScreenState.NotificationEvent.TakeToWork.Completed -> {
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.TakeToWork.ConfirmRequired -> {
                notificationBus.hideProgress()
                bottomSheetState.show(
                    AppBottomSheetState.Content.Commit(
                        title = resourcesProvider.getString(R.string.dialog_question_doc_take_to_work_title),
                        text = resourcesProvider.getString(R.string.dialog_question_doc_take_to_work_message),
                        question = resourcesProvider.getString(R.string.dialog_question_doc_take_to_work_question),
                        positive = resourcesProvider.getString(R.string.action_yes) to {
                            coroutineScope.launch {
                                bottomSheetState.hide()
                                // notificationEvent is a function parameter, so its smart cast to
                                // ConfirmRequired still holds inside this lambda, and doc is read
                                // when the button is pressed.
                                onTakeToWorkConfirmed(notificationEvent.doc)
                            }
                        },
                        negative = resourcesProvider.getString(R.string.action_no) to {
                            // No closes the sheet and does nothing else.
                            coroutineScope.launch { bottomSheetState.hide() }
                        }
                    )
                )
            }

            DocScreenState.NotificationEvent.TakeToWork.Loading -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(
                            R.string.dialog_doc_take_to_work_title
                        )
                    )
                )
            }

            // Success makes no progress call; Completed is the branch of this handler that hides
            // progress.
            DocScreenState.NotificationEvent.TakeToWork.Success -> {
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(
                            R.string.notification_doc_take_to_work_success
                        )
                    )
                )
            }
        }
    }

    /**
     * Unloading shows a titled progress and Finished hides it. This family has no failure state to
     * report.
     */
    private suspend fun handleUnloadSystemDataNotificationEvent(
        notificationEvent: DocScreenState.NotificationEvent.UnloadSystemData,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider
    ) {
        when (notificationEvent) {
            DocScreenState.NotificationEvent.UnloadSystemData.Finished -> {
                notificationBus.hideProgress()
            }

            DocScreenState.NotificationEvent.UnloadSystemData.Unloading -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(
                            R.string.state_unload_system_data
                        ),
                    )
                )
            }
        }
    }

    /**
     * Приватная корутина для обработки событий завершения документа
    → При InProcess → покажет ProgressView
    → При Finished → скроет ProgressView, покажет SnackbarView и завершит экран с результатом
    • Показ прогресс бара
    • Показ сообщения об успешном завершении документа
     */
    private suspend fun handleCompleteDocEvent(
        event: DocScreenState.NotificationEvent.CompleteDoc,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        docScreenComponent: DocScreenComponent
    ) {
        // InProcess shows a progress with text only and no title. The else branch leaves any other
        // CompleteDoc value without a reaction.
        when (event) {
            DocScreenState.NotificationEvent.CompleteDoc.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_doc_data_loading_message),
                    )
                )
            }

            is DocScreenState.NotificationEvent.CompleteDoc.Finished -> {
                // The order is: hide progress, post the snackbar in warning style, then finish the
                // screen, passing the document number as the result.
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.byWarning(
                        message = resourcesProvider.getString(R.string.notification_doc_complete_success),
                    )
                )
                docScreenComponent.finishWithCompleteResult(event.doc.number)
            }

            else -> Unit
        }
    }

    /**
     * Приватная корутина для обработки событий инициализации документа
     */
    private suspend fun handleInitializationDocEvent(
        event: DocScreenState.NotificationEvent.Initialization,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        bottomSheetState: AppBottomSheetState,
        coroutineScope: CoroutineScope,
        soundManager: SoundManager
    ) {
        // InProcess shows both a title and a text, and Finished hides the progress. The alarm
        // state below is independent of progress.
        when (event) {
            DocScreenState.NotificationEvent.Initialization.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_loading_title),
                        text = resourcesProvider.getString(R.string.dialog_doc_loading_message),
                    )
                )
            }

            DocScreenState.NotificationEvent.Initialization.Finished -> {
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.Initialization.ShowAlarmMessage -> {
                // The notification sound plays before the sheet opens, and it still goes through
                // playSoundIfAllow.
                soundManager.playSoundIfAllow(SoundType.OTHER_NOTIFICATION)

                // The sheet text is the alarm message carried by the event, not a resource string.
                // isCancelable is set to false, and Close is the only button provided.
                bottomSheetState.show(
                    AppBottomSheetState.Content.Commit(
                        title = resourcesProvider.getString(R.string.dialog_doc_alarm_message_title),
                        text = event.alarmMessage,
                        isCancelable = false,
                        negative = resourcesProvider.getString(R.string.action_close) to {
                            coroutineScope.launch { bottomSheetState.hide() }
                        }
                    )
                )
            }

            else -> Unit
        }
    }

    /**
     * Приватная корутина для обработки событий смены типа операции
     */
    private suspend fun handleChangeOperationTypeEvent(
        event: DocScreenState.NotificationEvent.ChangeOperationType,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // Reuses the document loading title and text from initialization for the change of
        // operation type.
        when (event) {
            DocScreenState.NotificationEvent.ChangeOperationType.Finished -> {
                notificationBus.hideProgress()
            }

            DocScreenState.NotificationEvent.ChangeOperationType.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_loading_title),
                        text = resourcesProvider.getString(R.string.dialog_doc_loading_message),
                    )
                )
            }

            else -> Unit
        }
    }

    /**
     * Приватная корутина для обработки событий печати документа
     */
    private suspend fun handlePrintDocEvent(
        notificationEvent: DocScreenState.NotificationEvent.PrintDoc,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider
    ) {
        // PrintDoc only shows and hides a data-receiving progress; any other value does nothing.
        when (notificationEvent) {
            DocScreenState.NotificationEvent.PrintDoc.Loading -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_doc_receiving_data_message),
                    )
                )
            }

            DocScreenState.NotificationEvent.PrintDoc.Completed -> {
                notificationBus.hideProgress()
            }

            else -> Unit
        }
    }

    /**
     * Приватная корутина для обработки событий закрепления и открепления документа
     */
    private suspend fun handleSetDocPinnedEvent(
        event: DocScreenState.NotificationEvent.SetDocPinned,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        bottomSheetState: AppBottomSheetState
    ) {
        // Both states hide the bottom sheet before posting a warning-style snackbar, and they
        // differ only in the message.
        when (event) {
            DocScreenState.NotificationEvent.SetDocPinned.Pinned -> {
                bottomSheetState.hide()
                notificationBus.showSnackbar(
                    SnackbarParams.byWarning(
                        message = resourcesProvider.getString(R.string.notification_doc_successful_pinned),
                    )
                )
            }

            DocScreenState.NotificationEvent.SetDocPinned.Unpinned -> {
                bottomSheetState.hide()
                notificationBus.showSnackbar(
                    SnackbarParams.byWarning(
                        message = resourcesProvider.getString(R.string.notification_doc_successful_unpinned),
                    )
                )
            }

            else -> Unit
        }
    }

    /**
     * Приватная корутина для обработки событий выгрузки документов
     */
    private suspend fun handleUnloadDocsEvent(
        event: DocScreenState.NotificationEvent.UnloadDocs,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        onCheckParentDocToUnload: () -> Unit
    ) {
        // Completed hides progress, while SuccessfulUnloaded only posts a snackbar, so these are
        // two separate events.
        when (event) {
            is DocScreenState.NotificationEvent.UnloadDocs.Completed -> {
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.UnloadDocs.SuccessfulUnloaded -> {
                // The description joins one line per unloaded doc, each made by
                // UnloadDocsMessageFormatter, with "\n" between lines. For example, three docs
                // give three lines, and an empty list gives an empty description. The snackbar
                // action runs onCheckParentDocToUnload.
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_doc_unload_success),
                        description = event.docs.joinToString(
                            separator = "\n",
                            transform = UnloadDocsMessageFormatter(resourcesProvider)
                        ),
                        action = onCheckParentDocToUnload
                    )
                )
            }

            else -> Unit
        }
    }

    /**
     * Maps every UnloadDoc state to the bus. The progress states replace the shown progress with a
     * new title, the end states hide it, and the Warning subtypes go to handleUnloadDocWarning.
     */
    private suspend fun handleUnloadDocEvent(
        event: DocScreenState.NotificationEvent.UnloadDoc,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        failureHandler: FailureHandler,
        bottomSheetState: AppBottomSheetState,
        coroutineScope: CoroutineScope,
        docScreenComponent: DocScreenComponent,
        navigator: DocNavigator,
        primaryFilledButtonStyle: ButtonStyle,
        onCancelUnloadDoc: () -> Unit,
    ) {
        when (event) {
            is DocScreenState.NotificationEvent.UnloadDoc.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_unload_title)
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Completed -> {
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Fail -> {
                // Fail shows the failure and makes no progress call.
                notificationBus.showError(event.failure)
            }

            is DocScreenState.NotificationEvent.UnloadDoc.UnloadNotCompleted -> {
                // An incomplete unload is reported as a snackbar error built from a fixed string,
                // with no description.
                notificationBus.hideProgress()
                notificationBus.showError(
                    FailureResult(
                        title = resourcesProvider.getString(R.string.error_doc_unload),
                        displayType = DisplayType.SNACKBAR,
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.CheckingChangedData -> {
                // Checking for changed data and counting positions each replace the progress
                // title, so the user sees which step of the unload is running.
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_data_loading_message),
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.CountingPositions -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_unload_doc_calculating_pages_message),
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Bpo -> {
                // The nested when handles the five Bpo subtypes. Four of them only change the
                // progress title, including LoadedDataIsEmpty, which is shown as progress rather
                // than as an error.
                when (event) {
                    is DocScreenState.NotificationEvent.UnloadDoc.Bpo.ClientAccepted ->
                        notificationBus.showProgress(
                            ProgressParams(
                                title = resourcesProvider.getString(R.string.state_bpo_data_unloading),
                            )
                        )

                    is DocScreenState.NotificationEvent.UnloadDoc.Bpo.DataProcessing ->
                        notificationBus.showProgress(
                            ProgressParams(
                                title = resourcesProvider.getString(R.string.state_bpo_data_processing),
                            )
                        )

                    is DocScreenState.NotificationEvent.UnloadDoc.Bpo.Error ->
                        run {
                            // The Bpo error hides progress first, then shows a snackbar error with
                            // a generic title and the message from the event as its description.
                            notificationBus.hideProgress()
                            notificationBus.showError(
                                FailureResult(
                                    title = resourcesProvider.getString(R.string.error_something_wrong),
                                    description = event.message,
                                    displayType = DisplayType.SNACKBAR,
                                )
                            )
                        }

                    is DocScreenState.NotificationEvent.UnloadDoc.Bpo.WaitingForConnection ->
                        notificationBus.showProgress(
                            ProgressParams(
                                title = resourcesProvider.getString(R.string.state_bpo_wait_load_1c),
                            )
                        )

                    is DocScreenState.NotificationEvent.UnloadDoc.Bpo.LoadedDataIsEmpty ->
                        notificationBus.showProgress(
                            ProgressParams(
                                title = resourcesProvider.getString(R.string.notification_load_data_is_empty),
                            )
                        )
                }
            }

            is DocScreenState.NotificationEvent.UnloadDoc.PartialUnloading -> {
                // The value is a fraction, not a percent: progress 3 with max 12 gives 3.0f / 12 =
                // 0.25. It uses float division, so a max of 0 does not throw but gives Infinity or
                // NaN.
                val percentage: Float = event.progress.toFloat() / event.max
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_unload_title),
                        progress = percentage
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.SimpleUnloading -> {
                // SimpleUnloading shows the unload title with no progress value, unlike
                // PartialUnloading above.
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_unload_title)
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.SuccessfulUnloaded -> {
                notificationBus.hideProgress()
                // Only a child document gets the snackbar, naming its number through the formatted
                // string. Any other successful unload only hides progress.
                if (event.isChildDoc) {
                    notificationBus.showSnackbar(
                        SnackbarParams.bySuccess(
                            message = resourcesProvider.getString(R.string.notification_doc_unload_success),
                            description = resourcesProvider.getString(
                                R.string.notification_doc_unload_success_with_data,
                                event.doc.number
                            )
                        )
                    )
                }
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Warning -> {
                // Warnings are passed on without hiding progress; each warning branch below
                // decides what to show.
                handleUnloadDocWarning(
                    event = event,
                    resourcesProvider = resourcesProvider,
                    notificationBus = notificationBus,
                    failureHandler = failureHandler,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    docScreenComponent = docScreenComponent,
                    navigator = navigator,
                    primaryFilledButtonStyle = primaryFilledButtonStyle,
                )
            }
        }
    }

    /**
     * Turns each unload warning into an error, a license sheet, or a pack-entry sheet. No branch
     * here makes a progress call.
     */
    private suspend fun handleUnloadDocWarning(
        event: DocScreenState.NotificationEvent.UnloadDoc.Warning,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        failureHandler: FailureHandler,
        bottomSheetState: AppBottomSheetState,
        coroutineScope: CoroutineScope,
        docScreenComponent: DocScreenComponent,
        navigator: DocNavigator,
        primaryFilledButtonStyle: ButtonStyle,
    ) {
        when (event) {

            is DocScreenState.NotificationEvent.UnloadDoc.Warning.BpoStopped -> {
                // A manual stop of the Bpo flow is a snackbar error with no description.
                notificationBus.showError(
                    FailureResult(
                        title = resourcesProvider.getString(R.string.state_bpo_unload_canceled_manually),
                        description = null,
                        displayType = DisplayType.SNACKBAR,
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Warning.BpoTimeout -> {
                // The title string is passed as the first FailureResult argument by position,
                // while BpoStopped above passes it by name.
                notificationBus.showError(
                    FailureResult(
                        resourcesProvider.getString(R.string.state_bpo_timeout_expired),
                        displayType = DisplayType.SNACKBAR,
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Warning.License -> {
                // convertToFailureResult may return null, and then both the title and the message
                // passed to showLicenseWarning are null.
                val failureResult = failureHandler.convertToFailureResult(event.failure)
                // Exiting from the license warning leaves for the sign-in screen through the screen
                // component, as on the other screens.
                showLicenseWarning(
                    title = failureResult?.title,
                    message = failureResult?.description,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    onExitClicked = { docScreenComponent.exitToSignInScreen() },
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Warning.DocIncorrect -> {
                // The operation types are copied into a new list, and only that copy is searched
                // below.
                val operations = buildList {
                    addAll(event.operationTypes)
                }

                // Conditions are checked in order. Both SELECT and INSERT give the general text,
                // SELECT alone the select text, INSERT alone the insert text, then
                // INSERT_BY_SELECT. Example: [INSERT, INSERT_BY_SELECT] picks the insert text,
                // because INSERT is tested first. An empty list falls to the general text.
                val description =
                    when {
                        operations.containsAll(
                            listOf(
                                OperationTypeCheck.SELECT,
                                OperationTypeCheck.INSERT,
                            )
                        ) ->
                            resourcesProvider.getString(
                                R.string.dialog_doc_was_complete_incorrect_title
                            )

                        operations.contains(OperationTypeCheck.SELECT) ->
                            resourcesProvider.getString(
                                R.string.dialog_doc_was_complete_incorrect_select_title
                            )

                        operations.contains(OperationTypeCheck.INSERT) ->
                            resourcesProvider.getString(
                                R.string.dialog_doc_was_complete_incorrect_insert_title
                            )

                        operations.contains(OperationTypeCheck.INSERT_BY_SELECT) ->
                            resourcesProvider.getString(
                                R.string.dialog_doc_was_complete_incorrect_insert_by_select_title
                            )

                        else -> resourcesProvider.getString(
                            R.string.dialog_doc_was_complete_incorrect_title
                        )
                    }

                // The mismatch is shown as a bottom sheet error with a fixed title, and the chosen
                // text becomes the description.
                notificationBus.showError(
                    FailureResult(
                        title = resourcesProvider.getString(
                            R.string.dialog_question_doc_was_complete_incorrect_title
                        ),
                        description = description,
                        displayType = DisplayType.BOTTOM_SHEET,
                    ),
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Warning.DocFormsNotFilled -> {
                // Unfilled forms give a snackbar error with a fixed title and no description.
                notificationBus.showError(
                    FailureResult(
                        title = resourcesProvider.getString(R.string.error_doc_forms_not_completed),
                        displayType = DisplayType.SNACKBAR,
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Warning.PackNotFilled -> {
                // The pack sheet has only a positive button, drawn in the filled style given by
                // the caller, and that button leads to pack entry.
                bottomSheetState.show(
                    content = AppBottomSheetState.Content.Commit(
                        title = resourcesProvider.getString(R.string.dialog_require_enter_pack_title),
                        text = resourcesProvider.getString(R.string.dialog_require_enter_pack_message),
                        positive = resourcesProvider.getString(R.string.dialog_require_enter_pack_action_positive) to {
                            // Close the sheet and go to pack entry
                            coroutineScope.launch {
                                bottomSheetState.hide()
                                navigator.navigateToPack()
                            }
                            // Unit makes the lambda's result Unit rather than the Job returned by
                            // launch.
                            Unit
                        },
                        positiveButtonStyle = primaryFilledButtonStyle,
                    )
                )
            }
        }
    }

    private suspend fun handleFastAccessEvent(
        event: DocScreenState.NotificationEvent.FastAccess,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        docNavigator: DocNavigator
    ) {
        // FastAccess shows progress while the row is prepared, and on Success hides it and opens
        // fast access for the returned document.
        when (event) {

            is DocScreenState.NotificationEvent.FastAccess.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            DocScreenState.NotificationEvent.FastAccess.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_insert_row_title)
                    )
                )
            }

            is DocScreenState.NotificationEvent.FastAccess.Success -> {
                notificationBus.hideProgress()
                // Progress is hidden on the line above before navigation, so it does not stay over
                // the next screen.
                docNavigator.navigateToDocFastAccess(event.doc)
            }

            else -> {}
        }
    }

    private suspend fun handleSynchronizedDocEvent(
        event: DocScreenState.NotificationEvent.SynchronizeDoc,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // SynchronizeDoc keeps the error, the success message and the hiding of progress in
        // separate states; Failed and Synchronized make no progress call.
        when (event) {
            is DocScreenState.NotificationEvent.SynchronizeDoc.Failed -> {
                notificationBus.showError(event.failure)
            }

            is DocScreenState.NotificationEvent.SynchronizeDoc.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_state_sync_title)
                    )
                )
            }

            DocScreenState.NotificationEvent.SynchronizeDoc.Synchronized -> {
                notificationBus.showSnackbar(
                    params = SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_doc_sync_success)
                    )
                )
            }

            DocScreenState.NotificationEvent.SynchronizeDoc.Completed -> {
                notificationBus.hideProgress()
            }
        }
    }

    private suspend fun handleCancelRowEvent(
        event: DocScreenState.NotificationEvent.CancelRow,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // CancelRow shows progress with the insert-row title. Fail and Finished hide it, and only
        // Fail adds an error.
        when (event) {
            is DocScreenState.NotificationEvent.CancelRow.CancelRowSuccess -> {
                // Nothing to show on success.
            }

            DocScreenState.NotificationEvent.CancelRow.CheckDetailsSuccess -> {
                // Nothing to show either when the details check after a cancel succeeds.
            }

            is DocScreenState.NotificationEvent.CancelRow.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            DocScreenState.NotificationEvent.CancelRow.Finished -> {
                notificationBus.hideProgress()
            }

            DocScreenState.NotificationEvent.CancelRow.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_insert_row_title)
                    )
                )
            }
        }
    }

    private suspend fun handleTakePhotoEvent(
        event: DocScreenState.NotificationEvent.TakePhoto,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        docScreenComponent: DocScreenComponent
    ) {
        // TakePhoto has two success states: SuccessTakePhoto hands the captured file to the
        // screen, and SuccessSavePhoto reports that the photo was saved.
        when (event) {
            is DocScreenState.NotificationEvent.TakePhoto.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            DocScreenState.NotificationEvent.TakePhoto.Finished -> {
                notificationBus.hideProgress()
            }

            DocScreenState.NotificationEvent.TakePhoto.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_art_saving_art_photo)
                    )
                )
            }

            is DocScreenState.NotificationEvent.TakePhoto.SuccessTakePhoto -> {
                notificationBus.hideProgress()
                // Progress is hidden before the image file from the event goes to
                // docScreenComponent.takePhoto.
                docScreenComponent.takePhoto(event.imageFile)
            }

            DocScreenState.NotificationEvent.TakePhoto.SuccessSavePhoto -> {
                // The saved-photo snackbar makes no progress call.
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_photo_loading_success)
                    )
                )
            }
        }
    }

    private suspend fun handleInsertRowEvent(
        event: DocScreenState.NotificationEvent.InsertRow,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // InsertRow uses a titled progress, and any other subtype falls into the empty else.
        when (event) {
            is DocScreenState.NotificationEvent.InsertRow.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_insert_row_message)
                    )
                )
            }

            is DocScreenState.NotificationEvent.InsertRow.Finished -> {
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.InsertRow.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }
            else -> {}
        }
    }

    /**
     * Verify row notification
     */
    private suspend fun handleVerifyRowEvent(
        event: DocScreenState.NotificationEvent.VerifyRow,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // VerifyRow puts its message in the progress text, not the title, unlike InsertRow above.
        when (event) {
            is DocScreenState.NotificationEvent.VerifyRow.InProcess -> {
                val extra = ProgressParams(text = resourcesProvider.getString(R.string.dialog_doc_verify_row_message))
                notificationBus.showProgress(extra)
            }

            is DocScreenState.NotificationEvent.VerifyRow.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            is DocScreenState.NotificationEvent.VerifyRow.Finished -> {
                notificationBus.hideProgress()
            }

            else -> {
                /* Do nothing*/
            }
        }
    }

    /**
     * Finish cell notification
     */
    private suspend fun handleFinishCellEvent(
        event: DocScreenState.NotificationEvent.FinishCell,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // FinishCell also puts its message in the text. Finished hides progress and then shows a
        // success snackbar.
        when (event) {
            is DocScreenState.NotificationEvent.FinishCell.InProcess -> {
                val extra =
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_state_doc_finish_cell_message))
                notificationBus.showProgress(extra)
            }

            is DocScreenState.NotificationEvent.FinishCell.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            is DocScreenState.NotificationEvent.FinishCell.Finished -> {
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_state_doc_finish_cell_success)
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * Insert pallet rows notification
     */
    private suspend fun handleInsertPalletRowsEvent(
        event: DocScreenState.NotificationEvent.InsertPalletRows,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // Pallet row insertion reuses the single-row insert message as progress text.
        when (event) {
            is DocScreenState.NotificationEvent.InsertPalletRows.InProcess -> {
                val extra = ProgressParams(text = resourcesProvider.getString(R.string.dialog_doc_insert_row_message))
                notificationBus.showProgress(extra)
            }

            is DocScreenState.NotificationEvent.InsertPalletRows.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            is DocScreenState.NotificationEvent.InsertPalletRows.Finished -> {
                notificationBus.hideProgress()
            }

            else -> {
                /* Do nothing*/
            }
        }
    }

    /**
     * Check inserted pallet rows notification
     */
    private suspend fun handleCheckInsertedPalletRowsEvent(
        event: DocScreenState.NotificationEvent.CheckInsertedPalletRows,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        settingsManager: SettingsManager,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocScreenState.NotificationEvent.CheckInsertedPalletRows.InProcess -> {
                val extra = ProgressParams(text = resourcesProvider.getString(R.string.dialog_doc_insert_row_message))
                notificationBus.showProgress(extra)
            }

            is DocScreenState.NotificationEvent.CheckInsertedPalletRows.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            is DocScreenState.NotificationEvent.CheckInsertedPalletRows.Finished -> {
                notificationBus.hideProgress()
                // Finished picks the sound from the result: SUCCESS_ROW on success and
                // SUCCESS_SCAN otherwise. Each plays only if settingsManager.sound returns a
                // non-null setting whose isEnabled is true, and then still goes through
                // playSoundIfAllow. A null setting means no sound.
                if (event.isSuccess) {
                    settingsManager.sound(SoundType.SUCCESS_ROW)?.let { sound ->
                        if (sound.isEnabled) soundManager.playSoundIfAllow(
                            SoundType.SUCCESS_ROW
                        )
                    }
                } else {
                    settingsManager.sound(SoundType.SUCCESS_SCAN)?.let { sound ->
                        if (sound.isEnabled) soundManager.playSoundIfAllow(
                            SoundType.SUCCESS_SCAN
                        )
                    }
                }
            }

            else -> {
                /* Do nothing*/
            }
        }
    }

    private suspend fun handleAfterInsertRowEvent(
        event : DocScreenState.NotificationEvent.AfterInsertRow,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
    ){
        // After-insert processing shows progress text. Finished hides it, and Fail hides it and
        // shows the failure.
        when (event) {
            is DocScreenState.NotificationEvent.AfterInsertRow.InProcess -> {
                notificationBus.showProgress(
                    params = ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_doc_after_insert_row_message)
                    )
                )

            }
            is DocScreenState.NotificationEvent.AfterInsertRow.Finished -> notificationBus.hideProgress()
            is DocScreenState.NotificationEvent.AfterInsertRow.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }
        }
    }

    private suspend fun handleCommitFullPackEvent(
        event: DocScreenState.NotificationEvent.CommitFullPack,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
    ){
        // CommitFullPack hides progress on Finished, Success and Fail; only Success adds a
        // snackbar, and only Fail shows an error.
        when (event) {
            is DocScreenState.NotificationEvent.CommitFullPack.InProcess -> {
                notificationBus.showProgress(
                    params = ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_doc_commit_full_pack_message)
                    )
                )
            }
            is DocScreenState.NotificationEvent.CommitFullPack.Finished -> {
                notificationBus.hideProgress()
            }
            is DocScreenState.NotificationEvent.CommitFullPack.Success -> {
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.dialog_doc_commit_full_pack_success)
                    )
                )
            }
            is DocScreenState.NotificationEvent.CommitFullPack.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }
        }
    }

    private suspend fun handleSyncNotSendRowsEvent(
        event: DocScreenState.NotificationEvent.SyncNotSendRows,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
    ){
        when (event) {
            is DocScreenState.NotificationEvent.SyncNotSendRows.Finished -> {
                // Both counts are turned into strings and passed as format arguments in order:
                // uploadedCount first, wasNotSendCount second. For example, 5 and 2 are passed as
                // "5" and "2".
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(
                            R.string.dialog_doc_synced_details_of_with_data_message,
                            event.uploadedCount.toString(),
                            event.wasNotSendCount.toString()
                        )
                    )
                )
            }
            is DocScreenState.NotificationEvent.SyncNotSendRows.Failed -> {
                // Failed shows the error without a progress call; this family shows no progress at
                // all.
                notificationBus.showError(event.failure)
            }
        }
    }

    private suspend fun handleBarcodeScannedEvent(
        event: DocScreenState.NotificationEvent.BarcodeScanned,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
    ){
        // A barcode scan shows a waiting progress and hides it on Finished or Fail.
        // ClientWasAppliedByTemplate puts the applied client name into a success snackbar.
        when (event) {
            is DocScreenState.NotificationEvent.BarcodeScanned.InProcess -> {
                notificationBus.showProgress(
                    params = ProgressParams(
                        text =  resourcesProvider.getString(R.string.dialog_doc_wait_barcode_scanned),
                    )
                )
            }
            is DocScreenState.NotificationEvent.BarcodeScanned.Finished -> {
                notificationBus.hideProgress()
            }
            is DocScreenState.NotificationEvent.BarcodeScanned.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }
            is DocScreenState.NotificationEvent.BarcodeScanned.Result.ClientWasAppliedByTemplate -> {
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_doc_client_was_changed_with_data, event.name)
                    )
                )
            }
        }
    }

    private suspend fun handleRfidScannedEvent(
        event: DocScreenState.NotificationEvent.RfidScanned,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
    ){
        // RFID scans reuse the barcode waiting text and the same show and hide pattern, with no
        // result subtype.
        when (event) {
            is DocScreenState.NotificationEvent.RfidScanned.InProcess -> {
                notificationBus.showProgress(
                    params = ProgressParams(
                        text =  resourcesProvider.getString(R.string.dialog_doc_wait_barcode_scanned),
                    )
                )
            }
            is DocScreenState.NotificationEvent.RfidScanned.Finished -> {
                notificationBus.hideProgress()
            }
            is DocScreenState.NotificationEvent.RfidScanned.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }
        }
    }

    /**
     * The failure is turned into a FailureResult, and only its title becomes the sheet text. A
     * null result or a null title leaves the text empty.
     */
    private suspend fun handleLicenseModulesFailEvent(
        bottomSheetState: AppBottomSheetState,
        resourcesProvider: ResourcesProvider,
        failure: Failure.FeatureFailure.Document.CheckLicenseModules,
        failureHandler: FailureHandler,
        onCloseDocClicked: () -> Unit,
    ){

        // The Close button calls onCloseDocClicked directly, and nothing here hides the sheet
        // first.
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.error_something_wrong),
                text = failureHandler.convertToFailureResult(failure)?.title?:"",
                positive = resourcesProvider.getString(R.string.action_close) to onCloseDocClicked,
            )
        )
    }

    private suspend fun handleCheckTaskNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocScreenState.NotificationEvent.CheckTask,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // InProcess shows a processing title and Finished hides it. Fail hides progress, shows the
        // failure, then plays the ERROR sound, in that order.
        when (notificationEvent) {
            is DocScreenState.NotificationEvent.CheckTask.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocScreenState.NotificationEvent.CheckTask.Finished -> {
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.CheckTask.Fail -> {
                notificationBus.hideProgress()

                val failure = notificationEvent.failure

                notificationBus.showError(failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> {}
        }
    }

    private suspend fun handleCheckLimitNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocScreenState.NotificationEvent.CheckLimit,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // Has the same three reactions as the task check, for the limit check.
        when (notificationEvent) {
            is DocScreenState.NotificationEvent.CheckLimit.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocScreenState.NotificationEvent.CheckLimit.Finished -> {
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.CheckLimit.Fail -> {
                notificationBus.hideProgress()

                val failure = notificationEvent.failure

                notificationBus.showError(failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> {}
        }
    }

    private suspend fun handleCheckPlaceQtyNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocScreenState.NotificationEvent.CheckPlaceQty,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // Has the same three reactions again, for the place-quantity check.
        when (notificationEvent) {
            is DocScreenState.NotificationEvent.CheckPlaceQty.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocScreenState.NotificationEvent.CheckPlaceQty.Finished -> {
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.CheckPlaceQty.Fail -> {
                notificationBus.hideProgress()

                val failure = notificationEvent.failure

                notificationBus.showError(failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> {}
        }
    }

    /**
     * Delete confirmation differs from clear and take-to-work: Yes sits in the negative slot and
     * No in the neutral slot, and the confirm callback takes no document.
     */
    private suspend fun handleDeleteDocEvent(
        notificationEvent: DocScreenState.NotificationEvent.DeleteDoc,
        notificationBus: NotificationBus,
        bottomSheetState: AppBottomSheetState,
        resourcesProvider: ResourcesProvider,
        coroutineScope: CoroutineScope,
        onCancel: () -> Unit,
        onDeleteConfirmed: () -> Unit
    ) {
        // The when has no subject and tests with is, so each branch smart-casts notificationEvent,
        // which lets the Fail branch read failure.
        when {
            notificationEvent is DocScreenState.NotificationEvent.DeleteDoc.Completed -> {
                notificationBus.hideProgress()
            }

            notificationEvent is DocScreenState.NotificationEvent.DeleteDoc.ConfirmRequired -> {
                notificationBus.hideProgress()

                // Progress is hidden above before this sheet is built and shown.
                val content = AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.dialog_question_doc_delete_title),
                    text = resourcesProvider.getString(R.string.dialog_question_doc_delete_message),
                    question = resourcesProvider.getString(R.string.dialog_question_doc_delete_question),
                    negative = Pair<String, () -> Unit>(
                        resourcesProvider.getString(R.string.action_yes),
                        {
                            // The hide is launched and is not awaited. onDeleteConfirmed runs
                            // right after the launch call, so it can start before the sheet has
                            // finished hiding, unlike the clear flow.
                            coroutineScope.launch {
                                bottomSheetState.hide()
                            }
                            onDeleteConfirmed()
                        }
                    ),
                    neutral = Pair<String, () -> Unit>(
                        resourcesProvider.getString(R.string.action_no),
                        {
                            // No only launches the hide and calls nothing else.
                            coroutineScope.launch {
                                bottomSheetState.hide()
                            }
                        }
                    )
                )

                bottomSheetState.show(content = content)
            }

            notificationEvent is DocScreenState.NotificationEvent.DeleteDoc.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(
                            R.string.dialog_doc_delete_title
                        )
                    )
                )
            }

            notificationEvent is DocScreenState.NotificationEvent.DeleteDoc.Fail -> {
                // Fail hides progress, then shows the failure carried by the event.
                notificationBus.hideProgress()

                val failure = notificationEvent.failure

                notificationBus.showError(failure)
            }

            else -> {}
        }
    }

    private suspend fun handleContinueDocEvent(
        notificationEvent: DocScreenState.NotificationEvent.ContinueDoc,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
        continueSuccess: (Doc) -> Unit
    ) {
        // The single-value states, Completed and InProcess, are matched with ==, and the states
        // with data are matched with is. No branch matches any other value.
        when {
            notificationEvent == DocScreenState.NotificationEvent.ContinueDoc.Completed -> {
                notificationBus.hideProgress()
            }

            notificationEvent is DocScreenState.NotificationEvent.ContinueDoc.ContinueAllowed -> {
                // The success snackbar is posted before continueSuccess is called, and progress is
                // left to Completed.
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(resourcesProvider.getString(R.string.notification_doc_continue_success))
                )
                continueSuccess(notificationEvent.doc)
            }

            notificationEvent == DocScreenState.NotificationEvent.ContinueDoc.InProcess -> {
                // InProcess shows a titled progress for continuing the document.
                notificationBus.showProgress(
                    ProgressParams(title = resourcesProvider.getString(R.string.dialog_doc_continue_title))
                )
            }

            notificationEvent is DocScreenState.NotificationEvent.ContinueDoc.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
            }
        }
    }

    private suspend fun handleKitEvent(
        notificationEvent: DocScreenState.NotificationEvent.Kit,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider
    ) {
        // Completed posts a success snackbar with the SUCCESS_ROW sound through the full
        // constructor. Check and NotFoundInTask are dispatched to their own handlers.
        when {
            notificationEvent is DocScreenState.NotificationEvent.Kit.Check -> {
                handleKitCheckEvent(notificationEvent, notificationBus, resourcesProvider)
            }

            notificationEvent is DocScreenState.NotificationEvent.Kit.Completed -> {
                notificationBus.showSnackbar(
                    SnackbarParams(
                        message = resourcesProvider.getString(R.string.notification_doc_kit_fully_collected),
                        style = SnackbarStyle.SUCCESS,
                        soundType = SoundType.SUCCESS_ROW
                    )
                )
            }

            notificationEvent is DocScreenState.NotificationEvent.Kit.NotFoundInTask -> {
                handleKitNotFoundInTaskEvent(notificationEvent, resourcesProvider, notificationBus)
            }
        }
    }

    private suspend fun handleKitNotFoundInTaskEvent(
        notificationEvent: DocScreenState.NotificationEvent.Kit.NotFoundInTask,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        when {
            // Only the NotAllow subtype reacts, with an error snackbar; any other NotFoundInTask
            // value shows nothing.
            notificationEvent is DocScreenState.NotificationEvent.Kit.NotFoundInTask.NotAllow -> {
                notificationBus.showSnackbar(
                    SnackbarParams.byError(resourcesProvider.getString(R.string.error_doc_kit_not_found))
                )
            }
        }
    }

    private suspend fun handleKitCheckEvent(
        notificationEvent: DocScreenState.NotificationEvent.Kit.Check,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider
    ) {
        when {
            // The kit check shows titled progress. Failed hides it and shows the failure, and
            // Finished only hides it.
            notificationEvent == DocScreenState.NotificationEvent.Kit.Check.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(title = resourcesProvider.getString(R.string.dialog_doc_progress_check_kit))
                )
            }

            notificationEvent is DocScreenState.NotificationEvent.Kit.Check.Failed -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
            }

            notificationEvent == DocScreenState.NotificationEvent.Kit.Check.Finished -> {
                notificationBus.hideProgress()
            }
        }
    }

    private suspend fun handleCancelRowsEvent(
        event: DocScreenState.NotificationEvent.CancelRows,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        when {
            // Fail shows the error without hiding progress, Finished hides it, and InProcess
            // reuses the insert-row title from single-row cancel.
            event is DocScreenState.NotificationEvent.CancelRows.Fail -> {
                notificationBus.showError(event.failure)
            }

            event == DocScreenState.NotificationEvent.CancelRows.Finished -> {
                notificationBus.hideProgress()
            }

            event == DocScreenState.NotificationEvent.CancelRows.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_insert_row_title)
                    )
                )
            }
        }
    }
}
