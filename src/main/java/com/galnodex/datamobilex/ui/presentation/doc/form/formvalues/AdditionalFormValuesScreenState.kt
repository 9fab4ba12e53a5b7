/*
 * Abstract holder for the additional form values screen. state is either an empty screen or a list
 * of loaded doc forms. handleScreenEvent consumes view model Events and passes transient outcomes
 * to the supplied notificationEvent callback as NotificationEvent values.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.formvalues

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity

abstract class AdditionalFormValuesScreenState {

    abstract val state: AdditionalFormValuesState

    abstract suspend fun handleScreenEvent(
        event: AdditionalFormValuesViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    )

    sealed class AdditionalFormValuesState {
        object EmptyScreen : AdditionalFormValuesState()

        class FormsLoaded(val docForms: List<DocFormContentEntity>) : AdditionalFormValuesState()
    }

    sealed class NotificationEvent {
        object InProcess : NotificationEvent()

        class Failed(val failure: Failure) : NotificationEvent()

        object Finished : NotificationEvent()
    }
}
