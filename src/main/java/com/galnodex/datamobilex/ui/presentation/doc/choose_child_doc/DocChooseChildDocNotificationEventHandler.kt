/*
 * Turns screen notification events into progress dialogs, error messages and error sounds.
 * handleNotificationEvent picks a private handler by event family (barcode scan, initialization,
 * document change, restore of initial data), and that handler branches on the phase. Loading
 * phases open a progress dialog and finishing phases close it. Failed phases close it, play the
 * error sound if allowed and then show the failure. Nothing is stored between calls, since every
 * collaborator comes in as a parameter.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

object DocChooseChildDocNotificationEventHandler {

    /**
     * Returns once the chosen handler's bus and sound calls have run; onCancelBarcodeScan is used
     * only by the barcode-scan Loading branch.
     */
    suspend fun handleNotificationEvent(
        notificationEvent: ChooseChildDocScreenState.NotificationEvent,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
        onCancelBarcodeScan: () -> Unit
    ) {
        // Any other NotificationEvent subtype reaches else and produces no dialog, sound or
        // message.
        when (notificationEvent) {
            is ChooseChildDocScreenState.NotificationEvent.BarcodeScan -> handleBarcodeScanEvent(
                notificationEvent = notificationEvent,
                notificationBus = notificationBus,
                resourcesProvider = resourcesProvider,
                soundManager = soundManager,
                onCancelBarcodeScan = onCancelBarcodeScan
            )
            is ChooseChildDocScreenState.NotificationEvent.Initialization -> handleInitializationEvent(
                notificationEvent = notificationEvent,
                notificationBus = notificationBus,
                soundManager = soundManager
            )
            is ChooseChildDocScreenState.NotificationEvent.ChangeDoc -> handleChangeDocEvent(
                notificationEvent = notificationEvent,
                notificationBus = notificationBus,
                resourcesProvider = resourcesProvider,
                soundManager = soundManager
            )
            is ChooseChildDocScreenState.NotificationEvent.RestoreInitialDocData -> handleRestoreInitialDocDataEvent(
                notificationEvent = notificationEvent,
                notificationBus = notificationBus,
                resourcesProvider = resourcesProvider,
                soundManager = soundManager
            )
            else -> Unit
        }
    }

    /**
     * Loading opens a cancellable dialog, Finished closes it, Failed closes it and reports the
     * error; other scan events are ignored.
     */
    private suspend fun handleBarcodeScanEvent(
        notificationEvent: ChooseChildDocScreenState.NotificationEvent.BarcodeScan,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
        soundManager: SoundManager,
        onCancelBarcodeScan: () -> Unit
    ) {
        when (notificationEvent) {
            is ChooseChildDocScreenState.NotificationEvent.BarcodeScan.Failed -> {
                // Closing the dialog first means the error is never shown while a Loading dialog
                // from the same operation is still open.
                notificationBus.hideProgress()
                soundManager.playSoundIfAllow(SoundType.ERROR)
                notificationBus.showError(notificationEvent.failure)
            }

            // A successful scan only closes the dialog, with no sound and no message.
            ChooseChildDocScreenState.NotificationEvent.BarcodeScan.Finished -> {
                notificationBus.hideProgress()
            }

            ChooseChildDocScreenState.NotificationEvent.BarcodeScan.Loading -> {
                // The dialog's Cancel stops the scan; its Canceled event hides the dialog as Finished does.
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_load_child_docs_message),
                        action = resourcesProvider.getString(R.string.action_cancel) to onCancelBarcodeScan
                    )
                )
            }

            else -> Unit
        }
    }

    /**
     * Only Failed has a branch here, so this handler never opens a dialog; it only closes one and
     * reports the failure.
     */
    private suspend fun handleInitializationEvent(
        notificationEvent: ChooseChildDocScreenState.NotificationEvent.Initialization,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is ChooseChildDocScreenState.NotificationEvent.Initialization.Failed -> {
                notificationBus.hideProgress()
                soundManager.playSoundIfAllow(SoundType.ERROR)
                notificationBus.showError(notificationEvent.failure)
            }

            else -> Unit
        }
    }

    /**
     * Same Loading, Changed and Failed pattern as the barcode scan, but the dialog offers no
     * action.
     */
    private suspend fun handleChangeDocEvent(
        notificationEvent: ChooseChildDocScreenState.NotificationEvent.ChangeDoc,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is ChooseChildDocScreenState.NotificationEvent.ChangeDoc.Failed -> {
                notificationBus.hideProgress()
                soundManager.playSoundIfAllow(SoundType.ERROR)
                notificationBus.showError(notificationEvent.failure)
            }

            ChooseChildDocScreenState.NotificationEvent.ChangeDoc.Changed -> {
                notificationBus.hideProgress()
            }

            ChooseChildDocScreenState.NotificationEvent.ChangeDoc.Loading -> {
                // With no action in ProgressParams the dialog has no cancel button, so it stays
                // open until a Changed or Failed event arrives.
                notificationBus.showProgress(
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_data_processing))
                )
            }

            else -> Unit
        }
    }

    /**
     * Follows the same three-phase pattern as handleChangeDocEvent, with Restored as the success
     * phase.
     */
    private suspend fun handleRestoreInitialDocDataEvent(
        notificationEvent: ChooseChildDocScreenState.NotificationEvent.RestoreInitialDocData,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is ChooseChildDocScreenState.NotificationEvent.RestoreInitialDocData.Failed -> {
                notificationBus.hideProgress()
                soundManager.playSoundIfAllow(SoundType.ERROR)
                notificationBus.showError(notificationEvent.failure)
            }

            ChooseChildDocScreenState.NotificationEvent.RestoreInitialDocData.Loading -> {
                // Uses the same data-processing text as the document change, so the user sees the
                // same message for both operations.
                notificationBus.showProgress(
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_data_processing))
                )
            }

            // Restored only closes the dialog, with no sound and no message.
            ChooseChildDocScreenState.NotificationEvent.RestoreInitialDocData.Restored -> {
                notificationBus.hideProgress()
            }

            else -> Unit
        }
    }
}
