package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

// Private handlers that show progress, hide it, and report failures for the insert,
// pallet scan, pallet processing and partial upload notification events.
object DocFilterNotificationEventHandler {
    /**
     * Turns each insert-and-check state into bus actions. InProcess opens progress, Finished
     * closes it, and Fail closes it and reports the failure.
     */
    private suspend fun handleInsertAndCheckSelectedArtsNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.InsertAndCheckSelectedArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.InsertAndCheckSelectedArts.InProcess -> {
                val params = ProgressParams(
                    message = resourcesProvider.getString(R.string.state_data_processing)
                )
                notificationBus.showProgress(params)
            }
            is DocFilterScreenState.NotificationEvent.InsertAndCheckSelectedArts.Finished -> {
                // Success only closes the progress, with no message and no sound.
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.InsertAndCheckSelectedArts.Fail -> {
                // Progress is hidden before the failure is shown, so no progress indicator stays
                // up next to the error. Every failure path here keeps this order: hide, show the
                // failure, then play the error sound.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Same three-state handling as the insert handler. Only the progress title changes, picked by
     * the event's type.
     */
    private suspend fun handlePalletScanNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.PalletScan,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.PalletScan.InProcess -> {
                // Type 0 is a plain pallet scan; any other type is the EGAIS variant
                val params = ProgressParams(
                    message = resourcesProvider.getString(
                        if (notificationEvent.type == 0)
                            R.string.dialog_doc_get_information_about_pallet_title
                        else
                            R.string.dialog_doc_get_information_about_pallet_egais_title
                    )
                )
                notificationBus.showProgress(params)
            }
            is DocFilterScreenState.NotificationEvent.PalletScan.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.PalletScan.Fail -> {
                // Hide first, as in the insert handler, so the error is not shown under a running
                // progress indicator.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Same three-state handling, with a fixed pallet-processing title while in progress.
     */
    private suspend fun handleProcessPalletNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.ProcessPallet,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.ProcessPallet.InProcess -> {
                val params = ProgressParams(
                    message = resourcesProvider.getString(R.string.dialog_doc_process_pallet_title)
                )
                notificationBus.showProgress(params)
            }
            is DocFilterScreenState.NotificationEvent.ProcessPallet.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.ProcessPallet.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Same three-state handling for partial upload events. The failure path keeps the hide,
     * report, sound order.
     */
    private suspend fun handlePartialUplNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.PartialUpl,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.PartialUpl.InProcess -> {
                val params = ProgressParams(
                    message = resourcesProvider.getString(R.string.dialog_doc_get_information_about_pallet_title)
                )
                notificationBus.showProgress(params)
            }
            is DocFilterScreenState.NotificationEvent.PartialUpl.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.PartialUpl.Fail -> {
                // Hide first, as in the insert handler, so the error is not shown under a running
                // progress indicator.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }
}
