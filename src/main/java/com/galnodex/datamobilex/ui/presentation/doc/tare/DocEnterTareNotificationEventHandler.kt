/*
 * Turns notification events from the tare-entry document screen into user feedback: a progress
 * indicator, an error display, a snackbar and a sound. The public dispatcher sends each event
 * family to a private handler by type. Each family follows the same three phases: InProcess shows
 * progress, Finished hides it, and Fail hides it, shows the failure and plays the error sound. The
 * object keeps no state, and every collaborator is passed in on each call. Progress shown by an
 * InProcess event therefore stays up until a later Finished or Fail event calls hideProgress.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.tare.DocEnterTareScreenState.NotificationEvent

/**
 * It has no fields, so callers share nothing through it and can call it from any coroutine that
 * can run the suspend functions.
 */
object DocEnterTareNotificationEventHandler {
    /**
     * Entry point for every screen notification event. The result is only side effects on
     * notificationBus and soundManager, and nothing is returned. Any NotificationEvent subtype not
     * named in the when reaches the else branch and produces no feedback at all.
     */
    suspend fun handleNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: NotificationEvent,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // Dispatch is by runtime type of the event family. The family's phase (InProcess, Finished
        // or Fail) is resolved inside each private handler, except for the top-level Fail event,
        // which is handled inline.
        when (notificationEvent) {
            is NotificationEvent.BarcodeScanned -> handleBarcodeScannedEvent(
                resourcesProvider,
                notificationEvent,
                notificationBus,
                soundManager
            )
            is NotificationEvent.CheckTask -> handleCheckTaskEvent(
                resourcesProvider,
                notificationEvent,
                notificationBus,
                soundManager
            )
            is NotificationEvent.GetItemsForDoTaskAsLog -> handleGetItemsForDoTaskAsLogEvent(
                resourcesProvider,
                notificationEvent,
                notificationBus,
                soundManager
            )
            is NotificationEvent.DoTaskAsLog -> handleDoTaskAsLogEvent(
                resourcesProvider,
                notificationEvent,
                notificationBus,
                soundManager
            )
            is NotificationEvent.CheckItemsForDoTaskAsLog -> handleCheckItemsForDoTaskAsLogEvent(
                resourcesProvider,
                notificationEvent,
                notificationBus,
                soundManager
            )
            is NotificationEvent.Fail -> {
                // Progress is hidden before the error is shown. This way a failure that arrives
                // while an operation is still running does not leave the progress indicator on
                // screen.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                // The sound is requested after the visual error. Whether it is actually heard is
                // decided inside SoundManager, not here.
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
            is NotificationEvent.InsertFromSelect -> handleInsertFromSelectEvent(
                resourcesProvider,
                notificationEvent,
                notificationBus,
                soundManager
            )
            is NotificationEvent.DeleteArtFromDoc -> handleDeleteArtFromDocEvent(
                resourcesProvider,
                notificationEvent,
                notificationBus,
                soundManager
            )
            is NotificationEvent.DeletePosition -> handleDeletePositionEvent(
                resourcesProvider,
                notificationEvent,
                notificationBus,
                soundManager
            )
            else -> Unit
        }
    }

    /**
     * Handles the three barcode-scan phases. This when has no else branch, so its reactions cover
     * exactly InProcess, Finished and Fail.
     */
    private suspend fun handleBarcodeScannedEvent(
        resourcesProvider: ResourcesProvider,
        event: NotificationEvent.BarcodeScanned,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ){
        when (event) {
            is NotificationEvent.BarcodeScanned.InProcess -> {
                // It uses the same generic data-processing text as the check-task, get-items,
                // do-task and check-items handlers.
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is NotificationEvent.BarcodeScanned.Finished -> {
                // A finished scan only closes the progress indicator. There is no snackbar or
                // sound, so success is silent.
                notificationBus.hideProgress()
            }
            is NotificationEvent.BarcodeScanned.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Handles the task-check phases with the same progress, hide and error pattern as the barcode
     * handler.
     */
    private suspend fun handleCheckTaskEvent(
        resourcesProvider: ResourcesProvider,
        event: NotificationEvent.CheckTask,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ){
        when (event) {
            is NotificationEvent.CheckTask.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is NotificationEvent.CheckTask.Finished -> {
                // No success message is shown, so any result of the check must reach the user
                // through other screen state.
                notificationBus.hideProgress()
            }
            is NotificationEvent.CheckTask.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Handles the phases of fetching the items used by the do-task-as-log operation, with the same
     * three reactions.
     */
    private suspend fun handleGetItemsForDoTaskAsLogEvent(
        resourcesProvider: ResourcesProvider,
        event: NotificationEvent.GetItemsForDoTaskAsLog,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ){
        when (event) {
            is NotificationEvent.GetItemsForDoTaskAsLog.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is NotificationEvent.GetItemsForDoTaskAsLog.Finished -> {
                notificationBus.hideProgress()
            }
            is NotificationEvent.GetItemsForDoTaskAsLog.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Handles the phases of the do-task-as-log operation itself.
     */
    private suspend fun handleDoTaskAsLogEvent(
        resourcesProvider: ResourcesProvider,
        event: NotificationEvent.DoTaskAsLog,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ){
        when (event) {
            is NotificationEvent.DoTaskAsLog.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            // This branch matches by equality rather than a type check, which is how a singleton
            // object is matched. The other handlers use is for their Finished cases.
            NotificationEvent.DoTaskAsLog.Finished -> {
                notificationBus.hideProgress()
            }
            is NotificationEvent.DoTaskAsLog.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Handles the phases of checking items before the do-task-as-log operation, with the same
     * three reactions as above.
     */
    private suspend fun handleCheckItemsForDoTaskAsLogEvent(
        resourcesProvider: ResourcesProvider,
        event: NotificationEvent.CheckItemsForDoTaskAsLog,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ){
        when (event) {
            is NotificationEvent.CheckItemsForDoTaskAsLog.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is NotificationEvent.CheckItemsForDoTaskAsLog.Finished -> {
                notificationBus.hideProgress()
            }
            is NotificationEvent.CheckItemsForDoTaskAsLog.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }
    /**
     * This is the only handler whose Finished phase plays a sound. Its else branch silently
     * ignores any InsertFromSelect subtype other than the three named here.
     */
    private suspend fun handleInsertFromSelectEvent(
        resourcesProvider: ResourcesProvider,
        event: NotificationEvent.InsertFromSelect,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ){
        when (event) {
            is NotificationEvent.InsertFromSelect.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is NotificationEvent.InsertFromSelect.Finished -> {
                // Progress is hidden first, and then the success snackbar appears.
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        resourcesProvider.getString(R.string.notification_doc_was_inserted_success)
                    )
                )
                // The success case plays the SCANNER_OK sound, while failure plays ERROR.
                soundManager.playSoundIfAllow(SoundType.SCANNER_OK)
            }
            is NotificationEvent.InsertFromSelect.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
            else -> Unit
        }
    }

    /**
     * Deleting an article from the document uses its own progress title instead of the generic
     * processing text. Its Finished event carries an isSuccess flag.
     */
    private suspend fun handleDeleteArtFromDocEvent(
        resourcesProvider: ResourcesProvider,
        event: NotificationEvent.DeleteArtFromDoc,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ){
        when (event) {
            is NotificationEvent.DeleteArtFromDoc.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_doc_state_delete_art_from_doc_title)
                    )
                )
            }
            is NotificationEvent.DeleteArtFromDoc.Finished -> {
                // A Finished event always reports an outcome. For example, isSuccess = false shows
                // an error-styled snackbar with the "not success" text but plays no sound, whereas
                // a Fail event shows the failure and plays ERROR.
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    if (event.isSuccess) SnackbarParams.bySuccess(
                        resourcesProvider.getString(R.string.notification_doc_state_delete_task_success)
                    )
                    else SnackbarParams.byError(
                        resourcesProvider.getString(R.string.notification_doc_state_delete_task_not_success)
                    )
                )
            }
            is NotificationEvent.DeleteArtFromDoc.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }
    /**
     * Deleting a position follows the same pattern as deleting an article, with position-specific
     * progress and result texts.
     */
    private suspend fun handleDeletePositionEvent(
        resourcesProvider: ResourcesProvider,
        event: NotificationEvent.DeletePosition,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ){
        when (event) {
            is NotificationEvent.DeletePosition.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_doc_state_delete_position)
                    )
                )
            }
            is NotificationEvent.DeletePosition.Finished -> {
                notificationBus.hideProgress()
                // The snackbar style and text are picked from isSuccess: true gives a success
                // snackbar with the success text, and false gives an error snackbar with the
                // not-success text. Neither result plays a sound.
                notificationBus.showSnackbar(
                    if (event.isSuccess) SnackbarParams.bySuccess(
                        resourcesProvider.getString(R.string.notification_doc_detail_delete_position_success)
                    )
                    else SnackbarParams.byError(
                        resourcesProvider.getString(R.string.notification_doc_detail_delete_position_not_success)
                    )
                )
            }
            is NotificationEvent.DeletePosition.Fail -> {
                // The failure path is the same as in every other handler: hide progress, show the
                // failure object, then request the ERROR sound.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }
}
