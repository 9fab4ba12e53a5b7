/*
 * Turns each notification event for this screen into user feedback: a progress indicator, an error
 * message on the notification bus, an error sound, or a mix of these. The public entry point
 * branches on the event type. Barcode-scan events go to a private helper that opens and closes the
 * progress indicator. The other cases build a FailureResult from string resources. The object
 * keeps no state of its own, and its collaborators are passed in on every call.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.pdf

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.egais.pdf.DocEgaisEnterPdfScreenState.NotificationEvent

internal object DocEgaisEnterPdfNotificationEventHandler {

    suspend fun handleNotificationEvent(
        notificationEvent: NotificationEvent,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // Each NotificationEvent subtype has its own branch here, so a new subtype needs a
        // matching branch to produce any feedback.
        when (notificationEvent) {
            is NotificationEvent.BarcodeScanned -> handleBarcodeScannedEvent(
                resourcesProvider = resourcesProvider,
                event = notificationEvent,
                notificationBus = notificationBus,
                soundManager = soundManager
            )
            // This case shows only a title, as a snackbar, and plays no sound; the two not-found
            // cases play an error sound and use a bottom sheet with a description.
            NotificationEvent.EgaisArtAcceptByParts -> {
                notificationBus.showError(
                    FailureResult(
                        title = resourcesProvider.getString(R.string.error_doc_egais_need_version_2_0),
                        description = null,
                        displayType = DisplayType.SNACKBAR
                    )
                )
            }
            NotificationEvent.ArtNotFound -> {
                // The error sound is requested before the message is shown.
                soundManager.playSoundIfAllow(SoundType.ERROR)
                notificationBus.showError(
                    FailureResult(
                        title = resourcesProvider.getString(R.string.error_art_not_found),
                        description = resourcesProvider.getString(R.string.error_doc_egais_art_not_found_in_db),
                        displayType = DisplayType.BOTTOM_SHEET,
                    )
                )
            }
            // This case has the same title as ArtNotFound and differs only in its description
            // resource.
            NotificationEvent.ArtNotFoundInDoc -> {
                soundManager.playSoundIfAllow(SoundType.ERROR)
                notificationBus.showError(
                    FailureResult(
                        title = resourcesProvider.getString(R.string.error_art_not_found),
                        description = resourcesProvider.getString(R.string.error_doc_egais_art_not_found),
                        displayType = DisplayType.BOTTOM_SHEET,
                    )
                )
            }
        }
    }

    /**
     * Scan events form a small lifecycle: InProcess shows a progress dialog, and either Finished
     * or Fail hides it.
     */
    private suspend fun handleBarcodeScannedEvent(
        resourcesProvider: ResourcesProvider,
        event: NotificationEvent.BarcodeScanned,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) = when (event) {
        NotificationEvent.BarcodeScanned.InProcess -> {
            notificationBus.showProgress(
                ProgressParams(text = resourcesProvider.getString(R.string.dialog_data_processing))
            )
        }
        NotificationEvent.BarcodeScanned.Finished -> notificationBus.hideProgress()
        is NotificationEvent.BarcodeScanned.Fail -> {
            // The progress indicator opened by InProcess is hidden before the error, so it does
            // not stay over the message; the failure reaches the bus unchanged.
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
            soundManager.playSoundIfAllow(SoundType.ERROR)
        }
    }
}
