/*
 * Implements the screen state with contentState backed by Compose mutable state, so any write
 * recomposes its readers.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.dm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

internal class DocEgaisEnterDmScreenStateImpl(
    initialContentState: DocEgaisEnterDmScreenState.ContentState,
) : DocEgaisEnterDmScreenState() {
    override var contentState by mutableStateOf(initialContentState)

    override suspend fun handleEvent(
        event: DocEgaisEnterDmViewModel.Event,
        notificationEvent: suspend (DocEgaisEnterDmScreenState.NotificationEvent.Fail) -> Unit
    ) {
        // Only BarcodeScanned.Fail is handled. The content resets to USUAL before the failure goes
        // to the callback. InProcess and CommitStep change nothing here.
        when (event) {
            is DocEgaisEnterDmViewModel.Event.BarcodeScanned.Fail -> {
                contentState = ContentState.USUAL
                notificationEvent(NotificationEvent.Fail(event.failure))
            }

            else -> {}
        }
    }
}
