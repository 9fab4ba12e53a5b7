/*
 * Implements the screen state by backing state with Compose mutableStateOf, starting from
 * EmptyScreen, so writes to it recompose any composables that read it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.formvalues

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class AdditionalFormValuesScreenStateImpl : AdditionalFormValuesScreenState() {

    override var state: AdditionalFormValuesState by mutableStateOf(AdditionalFormValuesState.EmptyScreen)

    override suspend fun handleScreenEvent(
        event: AdditionalFormValuesViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Only FormsLoaded changes state, replacing it with the new list. InProcess, Finished and
        // Failed go to the callback and leave state as it was, so a failure keeps any forms
        // already shown.
        when (event) {
            is AdditionalFormValuesViewModel.Event.Failed -> notificationEvent(
                NotificationEvent.Failed(
                    event.failure
                )
            )

            is AdditionalFormValuesViewModel.Event.FormsLoaded -> {
                state = AdditionalFormValuesState.FormsLoaded(event.docForms)
            }

            is AdditionalFormValuesViewModel.Event.InProcess -> notificationEvent(NotificationEvent.InProcess)
            is AdditionalFormValuesViewModel.Event.Finished -> notificationEvent(
                NotificationEvent.Finished
            )
        }
    }
}
