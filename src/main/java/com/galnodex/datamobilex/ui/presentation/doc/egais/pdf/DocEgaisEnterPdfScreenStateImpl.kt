/*
 * Translates view-model Events into NotificationEvents for this screen and passes each result to
 * the callback given to handleScreenEvent. Events that have a notification counterpart map
 * one-to-one, and scan events go through a private helper that keeps the Failure. The remaining
 * events produce nothing here. The class has no fields, so nothing carries over between calls.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.pdf

import com.galnodex.datamobilex.ui.presentation.doc.egais.pdf.DocEgaisEnterPdfScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.doc.egais.pdf.DocEgaisEnterPdfViewModel.Event

internal class DocEgaisEnterPdfScreenStateImpl : DocEgaisEnterPdfScreenState() {

    override suspend fun handleScreenEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // CommitStep, ConfirmArtNotFound, ConfirmArtNotFoundInDoc and ShowBaseStep have empty
        // branches, so they never reach the callback.
        when (event) {
            is Event.CommitStep -> {}
            Event.EgaisArtAcceptByParts -> notificationEvent(NotificationEvent.EgaisArtAcceptByParts)
            is Event.BarcodeScanned -> {
                handleBarcodeScannedEvent(
                    event = event,
                    notificationEvent = notificationEvent
                )
            }
            is Event.ConfirmArtNotFound -> {}
            is Event.ConfirmArtNotFoundInDoc -> {}
            Event.ArtNotFound -> {
                notificationEvent(NotificationEvent.ArtNotFound)
            }
            Event.ArtNotFoundInDoc -> {
                notificationEvent(NotificationEvent.ArtNotFoundInDoc)
            }
            is Event.ShowBaseStep -> {}
        }
    }

    /**
     * Each scan state maps to the notification state of the same name; for example,
     * Event.BarcodeScanned.Fail(f) becomes NotificationEvent.BarcodeScanned.Fail(f) with the same
     * failure object.
     */
    private suspend fun handleBarcodeScannedEvent(
        event: Event.BarcodeScanned,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) = when (event) {
        Event.BarcodeScanned.InProcess -> notificationEvent(NotificationEvent.BarcodeScanned.InProcess)
        Event.BarcodeScanned.Finished -> notificationEvent(NotificationEvent.BarcodeScanned.Finished)
        is Event.BarcodeScanned.Fail -> notificationEvent(
            NotificationEvent.BarcodeScanned.Fail(
                event.failure
            )
        )
    }

}
