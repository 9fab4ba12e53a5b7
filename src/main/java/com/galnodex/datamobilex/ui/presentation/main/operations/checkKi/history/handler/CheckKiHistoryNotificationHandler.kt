/*
 * Turns history-screen notification events into calls on a notification bus. A load failure
 * becomes a snackbar error built from string resources. Clear-history events show progress, then
 * an error or a success snackbar, then hide the progress. handle is the only entry point and
 * passes clear-history variants to a private helper.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryEvent

/**
 * Handler of [CheckKiHistoryEvent.Notification] events.
 */
class CheckKiHistoryNotificationHandler(
    private val notificationBus: NotificationBus,
    private val resourcesProvider: ResourcesProvider
) {

    suspend fun handle(event: CheckKiHistoryEvent.Notification) {
        when (event) {
            is CheckKiHistoryEvent.Notification.LoadFailed -> {
                // A throwable without a message falls back to the generic unknown-error string, so
                // the description is never null, and the throwable itself still travels with the
                // failure.
                val failureResult = FailureResult(
                    title = resourcesProvider.getString(R.string.error_getting_data),
                    description = event.error.message ?: resourcesProvider.getString(R.string.error_unknown),
                    displayType = DisplayType.SNACKBAR,
                    throwable = event.error
                )
                notificationBus.showError(failureResult)
            }
            is CheckKiHistoryEvent.Notification.ClearHistory -> handleClearHistoryNotificationEvent(event)
        }
    }

    private suspend fun handleClearHistoryNotificationEvent(
        event: CheckKiHistoryEvent.Notification.ClearHistory
    ) {
        when (event) {
            is CheckKiHistoryEvent.Notification.ClearHistory.Failed -> {
                // The failure arrives already built, so unlike LoadFailed no strings are read from
                // resources here.
                notificationBus.showError(event.failure)
            }
            is CheckKiHistoryEvent.Notification.ClearHistory.InProcess -> {
                // Nothing here hides this progress on Failed or Success, so it stays until a
                // Finished event reaches hideProgress.
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.state_check_ki_clear_history)
                    )
                )
            }
            is CheckKiHistoryEvent.Notification.ClearHistory.Success -> {
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_check_ki_clear_history_success),
                    )
                )
            }
            is CheckKiHistoryEvent.Notification.ClearHistory.Finished -> {
                notificationBus.hideProgress()
            }
        }
    }

}
