/*
 * Turns screen notification events into user feedback: progress dialogs, error snackbars, error
 * displays, error sounds and closing the bottom sheet. handleNotificationEvent picks a branch by
 * event type. The staged operations (task check, limit check, place quantity check and the scale
 * reading) each go to a private helper that shows a progress dialog while the operation is in
 * process and hides it once the operation finishes or fails. The handler keeps no state, so every
 * collaborator is passed in on each call, and the suspend functions must run inside a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Has no fields, so one instance can serve any number of events, and the same instance can be
 * reused across recompositions.
 */
class DocCommitArtScreenEventHandler {

    /**
     * The bottom sheet state is used only by the repeated-scan branch, and the sound manager only
     * by the three check helpers.
     */
    suspend fun handleNotificationEvent(
        event: DocCommitArtScreenState.NotificationEvent,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
        bottomSheetState: AppBottomSheetState
    ) {
        when (event) {
            is DocCommitArtScreenState.NotificationEvent.CheckTask -> {
                // A task check failure plays the error sound after the error is shown, while a
                // scales failure is silent.
                handleCheckTaskEvent(
                    event,
                    notificationBus,
                    resourcesProvider,
                    soundManager
                )
            }
            is DocCommitArtScreenState.NotificationEvent.CheckLimit -> {
                handleCheckLimitNotificationEvent(
                    resourcesProvider = resourcesProvider,
                    notificationEvent = event,
                    notificationBus = notificationBus,
                    soundManager = soundManager
                )
            }

            is DocCommitArtScreenState.NotificationEvent.CheckPlaceQty -> {
                handleCheckPlaceQtyNotificationEvent(
                    resourcesProvider = resourcesProvider,
                    notificationEvent = event,
                    notificationBus = notificationBus,
                    soundManager = soundManager
                )
            }

            is DocCommitArtScreenState.NotificationEvent.GetArtQtyByScales -> {
                // This helper takes no SoundManager, so a failed scale reading shows its error
                // with no sound.
                handleGetArtQtyByScalesEvent(event, notificationBus, resourcesProvider)
            }

            // Both scan-mismatch events only show an error snackbar. They leave any progress
            // dialog as it is and play no sound.
            DocCommitArtScreenState.NotificationEvent.NeedScanBarcodeToConfirm -> {
                notificationBus.showSnackbar(
                    SnackbarParams.byError(resourcesProvider.getString(R.string.error_doc_scan_art_barcode_to_confirm))
                )
            }

            DocCommitArtScreenState.NotificationEvent.ShowNeedScanSameArt -> {
                notificationBus.showSnackbar(
                    SnackbarParams.byError(resourcesProvider.getString(R.string.error_doc_need_scan_same_art))
                )
            }

            is DocCommitArtScreenState.NotificationEvent.Failed -> {
                // A general failure can arrive while a staged operation's progress dialog is still
                // open, so the dialog is hidden before the error is shown.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            DocCommitArtScreenState.NotificationEvent.SameBarcodeScanned -> {
                // A repeated scan closes the open bottom sheet
                if (bottomSheetState.isVisible) {
                    // The visibility check means hide is called only when the sheet is actually
                    // open.
                    bottomSheetState.hide()
                }
            }
        }
    }

    /**
     * Follows the same progress pattern as the check helpers but without a sound. InProcess opens
     * the dialog, and Failed or Finished closes it.
     */
    private suspend fun handleGetArtQtyByScalesEvent(
        event: DocCommitArtScreenState.NotificationEvent.GetArtQtyByScales,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider
    ) {
        when (event) {
            DocCommitArtScreenState.NotificationEvent.GetArtQtyByScales.InProcess -> {
                // The dialog stays open until a later Finished or Failed event for this operation
                // arrives, so every InProcess needs one of those to follow it.
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocCommitArtScreenState.NotificationEvent.GetArtQtyByScales.Failed -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            is DocCommitArtScreenState.NotificationEvent.GetArtQtyByScales.Finished -> {
                notificationBus.hideProgress()
            }
        }
    }

    /**
     * Task check lifecycle. InProcess shows progress, Finished hides it, and Failed hides it,
     * shows the failure and then plays the error sound.
     */
    private suspend fun handleCheckTaskEvent(
        event: DocCommitArtScreenState.NotificationEvent.CheckTask,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
        soundManager: SoundManager
    ) {
        when (event) {
            DocCommitArtScreenState.NotificationEvent.CheckTask.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing),
                    )
                )
            }

            is DocCommitArtScreenState.NotificationEvent.CheckTask.Failed -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                // The sound plays only if the sound manager allows it, so a muted device still
                // sees the error with no sound.
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            DocCommitArtScreenState.NotificationEvent.CheckTask.Finished -> {
                notificationBus.hideProgress()
            }
        }
    }

    /**
     * Same lifecycle as the task check. Here the failure variant is named Fail, not Failed, and it
     * carries the failure that gets shown.
     */
    private suspend fun handleCheckLimitNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocCommitArtScreenState.NotificationEvent.CheckLimit,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocCommitArtScreenState.NotificationEvent.CheckLimit.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocCommitArtScreenState.NotificationEvent.CheckLimit.Finished -> {
                notificationBus.hideProgress()
            }

            is DocCommitArtScreenState.NotificationEvent.CheckLimit.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Handles the place quantity check with the same InProcess, Finished and Fail handling as the
     * limit check, error sound included.
     */
    private suspend fun handleCheckPlaceQtyNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocCommitArtScreenState.NotificationEvent.CheckPlaceQty,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocCommitArtScreenState.NotificationEvent.CheckPlaceQty.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocCommitArtScreenState.NotificationEvent.CheckPlaceQty.Finished -> {
                notificationBus.hideProgress()
            }

            is DocCommitArtScreenState.NotificationEvent.CheckPlaceQty.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }
}

/**
 * Gives a composable a handler without building one on each recomposition.
 */
@Composable
fun rememberDocCommitArtScreenEventHandler(): DocCommitArtScreenEventHandler {
    // remember returns the same instance while this call site stays in the composition. A new one
    // is created only after the call site leaves the composition and enters it again.
    return remember { DocCommitArtScreenEventHandler() }
}
