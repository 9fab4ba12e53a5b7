/*
 * Turns view model events into screen notifications. A missing-rights event is forwarded as a
 * Failed notification carrying the same failure, while a template selection produces no
 * notification.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates

class TemplatesBookScreenStateImpl : TemplatesBookScreenState() {

    override suspend fun handleEvent(
        event: TemplatesBookViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is TemplatesBookViewModel.Event.NoRights -> {
                notificationEvent(
                    NotificationEvent.Failed(event.failure)
                )
            }

            is TemplatesBookViewModel.Event.SelectTemplate -> {

            }
        }
    }


}
