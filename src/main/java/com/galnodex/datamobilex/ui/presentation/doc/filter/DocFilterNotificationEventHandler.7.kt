package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterScreenState.NotificationEvent

// Suspending handlers that show progress, hide progress and report errors for the RFID scan,
// barcode binding, pallet art update and selected-art scope notification events.
class DocFilterNotificationEventHandler {

    /**
     * Progress shown on InProcess is hidden only when a Finished, Canceled or Fail event follows,
     * and nothing here hides it after a delay.
     */
    private suspend fun handleRfidScannedNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.RfidScanned,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        // Canceled is handled like Finished: progress is hidden, with no error and no sound. Any
        // other subtype reaches the empty else branch and changes nothing on screen.
        when (notificationEvent) {
            is NotificationEvent.RfidScanned.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        message = resourcesProvider.getString(R.string.state_rfid_tickets_processing)
                    )
                )
            }
            is NotificationEvent.RfidScanned.Finished -> notificationBus.hideProgress()
            is NotificationEvent.RfidScanned.Canceled -> notificationBus.hideProgress()
            is NotificationEvent.RfidScanned.Fail -> {
                // Progress is hidden before the error is shown, so only the error stays visible.
                // The error sound plays last.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> {}
        }
    }


    private suspend fun handleBindBarcodeNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: NotificationEvent.BindBarcode,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        // Only InProcess, Finished and Fail are handled. Any other subtype falls to the empty else
        // branch and leaves a shown progress indicator as it is.
        when (notificationEvent) {

            is NotificationEvent.BindBarcode.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        message = resourcesProvider.getString(R.string.dialog_binding_barcode_to_art_message)
                    )
                )
            }

            is NotificationEvent.BindBarcode.Finished -> {
                notificationBus.hideProgress()
            }

            is NotificationEvent.BindBarcode.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> {}
        }
    }

    private suspend fun handleUpdatePalletArtsNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: NotificationEvent.UpdatePalletArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        when (notificationEvent) {

            is NotificationEvent.UpdatePalletArts.InProcess -> {
                // This is the same generic processing message that the selected-arts scope handler
                // uses.
                notificationBus.showProgress(
                    ProgressParams(message = resourcesProvider.getString(R.string.state_data_processing))
                )
            }

            is NotificationEvent.UpdatePalletArts.Finished -> notificationBus.hideProgress()
            is NotificationEvent.UpdatePalletArts.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> {}
        }
    }

    private suspend fun handleProcessScopeOfSelectedArtsNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: NotificationEvent.ProcessScopeOfSelectedArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        // This follows the pallet arts handler: any subtype other than InProcess, Finished and
        // Fail is ignored.
        when (notificationEvent) {

            is NotificationEvent.ProcessScopeOfSelectedArts.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(message = resourcesProvider.getString(R.string.state_data_processing))
                )
            }

            is NotificationEvent.ProcessScopeOfSelectedArts.Finished -> notificationBus.hideProgress()
            is NotificationEvent.ProcessScopeOfSelectedArts.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> {}
        }
    }
}
