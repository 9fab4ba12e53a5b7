package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

// Private handlers that map check and handling notification events onto progress, error and
// sound feedback for the document filter screen.
class DocFilterNotificationEventHandler {

    /**
     * Maps CheckLimit events onto the shared progress dialog. InProcess shows it, Finished hides
     * it, and Fail hides it, then reports the failure with an error sound.
     */
    private suspend fun handleCheckLimitNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CheckLimit,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // Only InProcess, Finished and Fail produce feedback. Any other CheckLimit subtype reaches
        // else and is ignored.
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.CheckLimit.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        message = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is DocFilterScreenState.NotificationEvent.CheckLimit.Finished -> {
                // Closes the dialog that InProcess opened. Success gets no message or sound.
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.CheckLimit.Fail -> {
                // Progress is hidden before the error is shown, so a failed check does not leave
                // the processing dialog open alongside the error message.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                // The error sound follows the message and plays only on Fail. Finished closes
                // silently.
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
            else -> Unit
        }
    }

    /**
     * Same InProcess, Finished and Fail mapping as for CheckLimit, with the same generic
     * processing message.
     */
    private suspend fun handleCheckPlaceQtyNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CheckPlaceQty,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.CheckPlaceQty.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        message = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is DocFilterScreenState.NotificationEvent.CheckPlaceQty.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.CheckPlaceQty.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
            else -> Unit
        }
    }

    /**
     * Same mapping as for CheckLimit, applied to CheckSnLogic events.
     */
    private suspend fun handleCheckSnLogicNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CheckSnLogic,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.CheckSnLogic.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        message = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is DocFilterScreenState.NotificationEvent.CheckSnLogic.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.CheckSnLogic.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
            else -> Unit
        }
    }

    /**
     * Same lifecycle as the check handlers, but with a message specific to KM handling.
     */
    private suspend fun handleHandleKmNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.HandleKm,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.HandleKm.InProcess -> {
                // Uses its own string rather than the generic data-processing text, so the dialog
                // names the KM step that is running.
                notificationBus.showProgress(
                    ProgressParams(
                        message = resourcesProvider.getString(R.string.dialog_doc_handle_km)
                    )
                )
            }
            is DocFilterScreenState.NotificationEvent.HandleKm.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.HandleKm.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
            else -> Unit
        }
    }

    /**
     * Same lifecycle as HandleKm. Only the progress message differs, naming the CRPT check.
     */
    private suspend fun handleHandleKmWithCrptCheckNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.HandleKmWithCrptCheck,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.HandleKmWithCrptCheck.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        message = resourcesProvider.getString(R.string.dialog_doc_handle_km_with_crpt)
                    )
                )
            }
            is DocFilterScreenState.NotificationEvent.HandleKmWithCrptCheck.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.HandleKmWithCrptCheck.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
            else -> Unit
        }
    }
}
