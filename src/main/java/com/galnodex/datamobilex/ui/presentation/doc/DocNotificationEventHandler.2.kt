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

/**
 * Holds no state. Every dependency and callback comes in as a parameter on each call, so one
 * instance can serve any doc screen.
 */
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
        // Each event gets exactly one branch. Some branches call hideProgress() first and others
        // leave the progress indicator as it is, so a new branch has to decide this explicitly.
        when (event) {
            is DocScreenState.NotificationEvent.Error -> {
                // The progress indicator is closed before the error appears, so the error is not
                // left showing under a spinner for the operation that failed.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            is DocScreenState.NotificationEvent.LicenseModulesFail -> {
                // Progress is hidden before the license bottom sheet opens. The sheet receives
                // onCloseDocClicked, so the user can leave the document from it.
                notificationBus.hideProgress()
                handleLicenseModulesFailEvent(
                    bottomSheetState, resourcesProvider, event.failure,
                    failureHandler, onCloseDocClicked
                )
            }

            is DocScreenState.NotificationEvent.InsertRow -> {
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
                handleCheckInsertedPalletRowsEvent(
                    event, resourcesProvider, notificationBus, settingsManager, soundManager
                )
            }

            is DocScreenState.NotificationEvent.TakePhoto -> {
                handleTakePhotoEvent(event, resourcesProvider, notificationBus, docScreenComponent)
            }

            is DocScreenState.NotificationEvent.CancelRow -> {
                handleCancelRowEvent(event, resourcesProvider, notificationBus)
            }

            is DocScreenState.NotificationEvent.SynchronizeDoc -> {
                handleSynchronizedDocEvent(event, resourcesProvider, notificationBus)
            }

            is DocScreenState.NotificationEvent.FastAccess -> {
                // FastAccess is given the docNavigator parameter. UnloadDoc below is given the
                // separate navigator parameter, although both have the same type, so swapping them
                // at the call site changes which navigator each flow uses.
                handleFastAccessEvent(event, resourcesProvider, notificationBus, docNavigator)
            }

            is DocScreenState.NotificationEvent.UnloadDoc -> {
                // The only branch that passes arguments by name. It forwards the navigator
                // parameter as docNavigator and sends primaryFilledButtonStyle to the unload flow.
                handleUnloadDocEvent(
                    event = event,
                    resourcesProvider = resourcesProvider,
                    notificationBus = notificationBus,
                    failureHandler = failureHandler,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    docScreenComponent = docScreenComponent,
                    docNavigator = navigator,
                    primaryFilledButtonStyle = primaryFilledButtonStyle,
                    onCancelUnloadDoc = onCancelUnloadDoc
                )
            }

            is DocScreenState.NotificationEvent.UnloadDocs -> {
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
                // The sound is not played directly. playSoundIfAllow gets the final decision on
                // whether it plays.
                soundManager.playSoundIfAllow(event.soundType)
            }

            is DocScreenState.NotificationEvent.CheckTask -> {
                handleCheckTaskNotificationEvent(resourcesProvider, event, notificationBus, soundManager)
            }

            is DocScreenState.NotificationEvent.CheckLimit -> {
                handleCheckLimitNotificationEvent(resourcesProvider, event, notificationBus, soundManager)
            }

            is DocScreenState.NotificationEvent.CheckPlaceQty -> {
                handleCheckPlaceQtyNotificationEvent(resourcesProvider, event, notificationBus, soundManager)
            }

            is DocScreenState.NotificationEvent.DeleteDoc -> {
                handleDeleteDocEvent(
                    event, notificationBus, bottomSheetState, resourcesProvider,
                    coroutineScope, cancelDeleteDoc, deleteConfirmed
                )
            }

            is DocScreenState.NotificationEvent.ContinueDoc -> {
                handleContinueDocEvent(
                    event, notificationBus, resourcesProvider, continueSuccess
                )
            }

            is DocScreenState.NotificationEvent.SetDocPinned -> {
                handleSetDocPinnedEvent(event, resourcesProvider, notificationBus, bottomSheetState)
            }

            is DocScreenState.NotificationEvent.CompleteDoc -> {
                handleCompleteDocEvent(event, resourcesProvider, notificationBus, docScreenComponent)
            }

            is DocScreenState.NotificationEvent.FailedResult -> {
                // Unlike Error, this branch does not call hideProgress(), so any progress
                // indicator already shown stays visible together with the error.
                notificationBus.showError(event.failureResult)
            }

            is DocScreenState.NotificationEvent.PrintDoc -> {
                handlePrintDocEvent(event, notificationBus, resourcesProvider)
            }

            // CellCompleted and DocCompleted carry no data and are matched by value rather than
            // with is. CellCompleted leaves the progress indicator untouched.
            DocScreenState.NotificationEvent.CellCompleted -> {
                val snackbarParams = SnackbarParams(
                    text = resourcesProvider.getString(R.string.notification_cell_completed),
                    style = SnackbarStyle.SUCCESS,
                    soundType = SoundType.SUCCESS_CELL
                )
                notificationBus.showSnackbar(snackbarParams)
            }

            // Hides progress before the success snackbar. It uses the SUCCESS_DOC sound, while
            // cell completion uses SUCCESS_CELL.
            DocScreenState.NotificationEvent.DocCompleted -> {
                notificationBus.hideProgress()
                val snackbarParams = SnackbarParams(
                    text = resourcesProvider.getString(R.string.notification_doc_completed),
                    style = SnackbarStyle.SUCCESS,
                    soundType = SoundType.SUCCESS_DOC
                )
                notificationBus.showSnackbar(snackbarParams)
            }

            is DocScreenState.NotificationEvent.UnloadSystemData -> {
                handleUnloadSystemDataNotificationEvent(event, notificationBus, resourcesProvider)
            }

            is DocScreenState.NotificationEvent.SetLocal -> {
                handleSetLocalNotificationEvent(event, notificationBus, resourcesProvider)
            }

            is DocScreenState.NotificationEvent.PrintTicket -> {
                // Progress is closed before printing is handed to docScreenComponent, so the print
                // flow does not start behind an active progress indicator.
                notificationBus.hideProgress()
                docScreenComponent.printTicket(event.printerData)
            }

            is DocScreenState.NotificationEvent.Initialization -> {
                handleInitializationDocEvent(
                    event, resourcesProvider, notificationBus, bottomSheetState,
                    coroutineScope, soundManager
                )
            }

            is DocScreenState.NotificationEvent.ChangeOperationType -> {
                handleChangeOperationTypeEvent(event, resourcesProvider, notificationBus)
            }

            is DocScreenState.NotificationEvent.ClearDoc -> {
                handleClearDocEvent(
                    event, notificationBus, bottomSheetState, resourcesProvider,
                    coroutineScope, clearDocConfirmed
                )
            }

            is DocScreenState.NotificationEvent.TakeToWork -> {
                handleTakeToWorkEvent(
                    event, notificationBus, bottomSheetState, resourcesProvider,
                    coroutineScope, onTakeToWorkConfirmed
                )
            }

            is DocScreenState.NotificationEvent.Kit -> {
                handleKitEvent(event, notificationBus, resourcesProvider)
            }

            is DocScreenState.NotificationEvent.CancelRows -> {
                handleCancelRowsEvent(event, resourcesProvider, notificationBus)
            }
        }
    }

}
