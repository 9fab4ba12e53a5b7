/*
 * Shows the screen's notification events on the shared notification bus; a Fail notification hands
 * its failure to showError.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.handler

import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.DocConfirmMarkScreenEvent

class DocConfirmMarkScreenNotificationHandler(
    private val notificationBus: NotificationBus
) {
    suspend fun handle(event: DocConfirmMarkScreenEvent.Notification) {
        when (event) {
            is DocConfirmMarkScreenEvent.Notification.Fail -> {
                notificationBus.showError(event.failure)
            }
        }
    }
}
