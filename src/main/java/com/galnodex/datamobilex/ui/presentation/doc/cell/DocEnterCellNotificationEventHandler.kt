/*
 * Turns notification events from the document cell-entry screen state into user-facing feedback:
 * progress dialogs, error displays, snackbars and sounds. handleNotificationEvent first handles a
 * top-level Fail event. It then sends the event, narrowed to its operation family, to one private
 * handler per operation. Each handler switches on that family's InProcess, Finished and Fail (or
 * Failed) variants. InProcess shows a progress dialog; Finished hides it and sometimes shows a
 * snackbar; a failure hides it, shows the failure and requests the ERROR sound. No state is kept
 * between calls, so whether a progress dialog is later hidden depends entirely on the caller
 * delivering a Finished or failure event after the matching InProcess.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

/**
 * Stateless singleton: every collaborator arrives as a parameter on each call, so one instance
 * serves any screen that can supply a ResourcesProvider, NotificationBus and SoundManager.
 */
object DocEnterCellNotificationEventHandler {
    /**
     * Entry point for every notification event. Events should be passed in the order they were
     * emitted. Each InProcess opens a progress dialog that only a later Finished or failure event
     * of the same family closes, because this object remembers nothing.
     */
    suspend fun handleNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocEnterCellScreenState.NotificationEvent,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // The generic Fail is handled before the family dispatch, and the return stops it from
        // reaching the when below. Progress is hidden before the error is shown, so a failure in
        // any running operation also closes the dialog opened by its InProcess.
        if (notificationEvent is DocEnterCellScreenState.NotificationEvent.Fail) {
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
            soundManager.playSoundIfAllow(SoundType.ERROR)
            return
        }

        // Each branch passes the event on after a smart cast to its family type. Any event type
        // not matched here, including one added later, reaches else and produces no feedback at
        // all.
        when (notificationEvent) {
            is DocEnterCellScreenState.NotificationEvent.BarcodeScanned -> {
                handleBarcodeScannedEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            }
            is DocEnterCellScreenState.NotificationEvent.CheckTask -> {
                handleCheckTaskEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            }
            is DocEnterCellScreenState.NotificationEvent.GetItemsForDoTaskAsLog -> {
                handleGetItemsForDoTaskAsLogEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            }
            is DocEnterCellScreenState.NotificationEvent.DoTaskAsLog -> {
                handleDoTaskAsLogEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            }
            is DocEnterCellScreenState.NotificationEvent.CheckItemsForDoTaskAsLog -> {
                handleCheckItemsForDoTaskAsLogEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            }
            is DocEnterCellScreenState.NotificationEvent.InsertFromSelect -> {
                handleInsertFromSelectEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            }
            is DocEnterCellScreenState.NotificationEvent.DeleteArtFromDoc -> {
                handleDeleteArtFromDocEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            }
            is DocEnterCellScreenState.NotificationEvent.DeletePosition -> {
                handleDeletePositionEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            }
            is DocEnterCellScreenState.NotificationEvent.ReplaceTask -> {
                handleReplaceTaskEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            }
            is DocEnterCellScreenState.NotificationEvent.ReplaceCell -> {
                handleReplaceCellEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            }
            else -> Unit
        }
    }

    /**
     * Barcode scans give feedback only through the progress dialog and failures. A successful scan
     * just closes the dialog, with no snackbar and no sound.
     */
    private suspend fun handleBarcodeScannedEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEnterCellScreenState.NotificationEvent.BarcodeScanned,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // The failure branches here and in every other handler repeat the top-level Fail sequence:
        // hide progress, show the carried failure, then request the ERROR sound.
        when (event) {
            is DocEnterCellScreenState.NotificationEvent.BarcodeScanned.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is DocEnterCellScreenState.NotificationEvent.BarcodeScanned.Finished -> {
                notificationBus.hideProgress()
            }
            is DocEnterCellScreenState.NotificationEvent.BarcodeScanned.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Same three-state pattern as barcode scanning, with the generic data-processing text. A
     * successful check is silent apart from the dialog closing.
     */
    private suspend fun handleCheckTaskEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEnterCellScreenState.NotificationEvent.CheckTask,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEnterCellScreenState.NotificationEvent.CheckTask.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is DocEnterCellScreenState.NotificationEvent.CheckTask.Finished -> {
                notificationBus.hideProgress()
            }
            is DocEnterCellScreenState.NotificationEvent.CheckTask.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Loading items before doing the task as a log follows the same silent-success pattern. Only
     * InProcess and the failure branch produce anything visible beyond hiding the dialog.
     */
    private suspend fun handleGetItemsForDoTaskAsLogEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEnterCellScreenState.NotificationEvent.GetItemsForDoTaskAsLog,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEnterCellScreenState.NotificationEvent.GetItemsForDoTaskAsLog.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is DocEnterCellScreenState.NotificationEvent.GetItemsForDoTaskAsLog.Finished -> {
                notificationBus.hideProgress()
            }
            is DocEnterCellScreenState.NotificationEvent.GetItemsForDoTaskAsLog.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Performing the task as a log also ends silently on success. No snackbar confirms completion,
     * unlike insert, delete and replace.
     */
    private suspend fun handleDoTaskAsLogEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEnterCellScreenState.NotificationEvent.DoTaskAsLog,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEnterCellScreenState.NotificationEvent.DoTaskAsLog.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            // Unlike its sibling branches, this one has no `is`. Finished is therefore matched by
            // equality with that single value rather than by type, so it must be an object or a
            // value whose equals matches it.
            DocEnterCellScreenState.NotificationEvent.DoTaskAsLog.Finished -> {
                notificationBus.hideProgress()
            }
            is DocEnterCellScreenState.NotificationEvent.DoTaskAsLog.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Checking items for the log task reuses the generic data-processing text and, like the other
     * check and get handlers, gives no success message.
     */
    private suspend fun handleCheckItemsForDoTaskAsLogEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEnterCellScreenState.NotificationEvent.CheckItemsForDoTaskAsLog,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEnterCellScreenState.NotificationEvent.CheckItemsForDoTaskAsLog.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is DocEnterCellScreenState.NotificationEvent.CheckItemsForDoTaskAsLog.Finished -> {
                notificationBus.hideProgress()
            }
            is DocEnterCellScreenState.NotificationEvent.CheckItemsForDoTaskAsLog.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Insert is the only operation that confirms success both visually and audibly. Finished shows
     * a success snackbar and then requests the SCANNER_OK sound.
     */
    private suspend fun handleInsertFromSelectEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEnterCellScreenState.NotificationEvent.InsertFromSelect,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEnterCellScreenState.NotificationEvent.InsertFromSelect.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is DocEnterCellScreenState.NotificationEvent.InsertFromSelect.Finished -> {
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_doc_was_inserted_success)
                    )
                )
                // Requested after the snackbar so both confirmations follow the dialog closing.
                // Whether it actually plays is left to playSoundIfAllow.
                soundManager.playSoundIfAllow(SoundType.SCANNER_OK)
            }
            is DocEnterCellScreenState.NotificationEvent.InsertFromSelect.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Deleting an article uses its own progress title instead of the generic processing text. Its
     * Finished event carries an isSuccess flag, so a completed call can still report a negative
     * result.
     */
    private suspend fun handleDeleteArtFromDocEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEnterCellScreenState.NotificationEvent.DeleteArtFromDoc,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEnterCellScreenState.NotificationEvent.DeleteArtFromDoc.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_doc_state_delete_art_from_doc_title)
                    )
                )
            }
            is DocEnterCellScreenState.NotificationEvent.DeleteArtFromDoc.Finished -> {
                notificationBus.hideProgress()
                // The flag picks the snackbar style. For example, Finished with isSuccess = false
                // gives an error-styled snackbar with the not-success message. It does not go
                // through showError, and no sound is requested, so a negative result sounds
                // different from a Fail event.
                val snackbarParams = if (event.isSuccess) {
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_doc_state_delete_task_success)
                    )
                } else {
                    SnackbarParams.byError(
                        message = resourcesProvider.getString(R.string.notification_doc_state_delete_task_not_success)
                    )
                }
                // A snackbar is shown on both outcomes. No success sound is requested for deletion
                // either way.
                notificationBus.showSnackbar(snackbarParams)
            }
            is DocEnterCellScreenState.NotificationEvent.DeleteArtFromDoc.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Deleting a position mirrors article deletion: dedicated progress text, and a Finished event
     * whose isSuccess flag picks between success and error snackbars.
     */
    private suspend fun handleDeletePositionEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEnterCellScreenState.NotificationEvent.DeletePosition,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEnterCellScreenState.NotificationEvent.DeletePosition.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_doc_state_delete_position)
                    )
                )
            }
            is DocEnterCellScreenState.NotificationEvent.DeletePosition.Finished -> {
                notificationBus.hideProgress()
                // With isSuccess = true the success message from the doc-detail strings is used;
                // otherwise the not-success message appears in an error-styled snackbar, again
                // without any sound.
                val snackbarParams = if (event.isSuccess) {
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_doc_detail_delete_position_success)
                    )
                } else {
                    SnackbarParams.byError(
                        message = resourcesProvider.getString(R.string.notification_doc_detail_delete_position_not_success)
                    )
                }
                notificationBus.showSnackbar(snackbarParams)
            }
            is DocEnterCellScreenState.NotificationEvent.DeletePosition.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Replacing a task treats every Finished event as a success and always shows the success
     * snackbar. Its failure subtype is named Failed rather than Fail, so a branch copied from
     * another handler must be renamed to match.
     */
    private suspend fun handleReplaceTaskEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEnterCellScreenState.NotificationEvent.ReplaceTask,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEnterCellScreenState.NotificationEvent.ReplaceTask.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_doc_state_replace_task_title)
                    )
                )
            }
            is DocEnterCellScreenState.NotificationEvent.ReplaceTask.Finished -> {
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_doc_state_replace_task_success)
                    )
                )
            }
            is DocEnterCellScreenState.NotificationEvent.ReplaceTask.Failed -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Replacing a cell follows the replace-task pattern, with an unconditional success snackbar
     * and a failure subtype named Failed. Its progress text comes from a notification string
     * resource rather than a dialog one.
     */
    private suspend fun handleReplaceCellEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEnterCellScreenState.NotificationEvent.ReplaceCell,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEnterCellScreenState.NotificationEvent.ReplaceCell.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.notification_doc_state_replace_cell_progress)
                    )
                )
            }
            is DocEnterCellScreenState.NotificationEvent.ReplaceCell.Finished -> {
                // The dialog is hidden before the success snackbar, keeping the same order as
                // every other Finished branch. No sound confirms a cell replacement.
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_doc_state_replace_cell_success)
                    )
                )
            }
            is DocEnterCellScreenState.NotificationEvent.ReplaceCell.Failed -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }
}
