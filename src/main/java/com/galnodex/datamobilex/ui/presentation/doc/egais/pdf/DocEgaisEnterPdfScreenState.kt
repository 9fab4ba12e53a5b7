/*
 * Defines the contract for this screen's state. It holds a sealed set of notification events and
 * an abstract suspend handler that turns view-model Events into those notifications through a
 * callback. It also provides a composable that keeps one implementation instance across
 * recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.pdf

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.presentation.doc.egais.pdf.DocEgaisEnterPdfViewModel.Event
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal abstract class DocEgaisEnterPdfScreenState :
    BaseScreenState() {

    sealed class NotificationEvent {
        /**
         * Fail carries the Failure to show, while InProcess and Finished carry no data.
         */
        sealed class BarcodeScanned : NotificationEvent() {
            object InProcess : BarcodeScanned()
            object Finished : BarcodeScanned()
            data class Fail(val failure: Failure) : BarcodeScanned()
        }

        object EgaisArtAcceptByParts : NotificationEvent()
        object ArtNotFound : NotificationEvent()
        object ArtNotFoundInDoc : NotificationEvent()
    }

    /**
     * An implementation may call the callback zero or more times for each event; the callback is
     * suspend so the receiver can call suspend functions.
     */
    abstract suspend fun handleScreenEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

}

@Composable
internal fun rememberDocEgaisEnterPdfScreenState(): DocEgaisEnterPdfScreenState {
    // With no keys, remember returns the same instance for as long as this call site stays in the
    // composition.
    return remember { DocEgaisEnterPdfScreenStateImpl() }
}
