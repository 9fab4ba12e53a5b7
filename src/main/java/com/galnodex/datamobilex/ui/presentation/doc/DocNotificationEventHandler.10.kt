package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.SnackbarStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenState

// Private suspend handlers that turn doc notification events into progress, snackbar and error calls on the bus.
object DocNotificationEventHandler {

    /**
     * Object events (Completed, InProcess) are matched with ==, and events carrying data with is.
     * The when has no else, so any other ContinueDoc event does nothing.
     */
    private suspend fun handleContinueDocEvent(
        notificationEvent: DocScreenState.NotificationEvent.ContinueDoc,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
        continueSuccess: (Doc) -> Unit
    ) {
        when {
            notificationEvent == DocScreenState.NotificationEvent.ContinueDoc.Completed -> {
                notificationBus.hideProgress()
            }

            // The snackbar is shown before continueSuccess runs with the allowed doc. This branch
            // does not touch the progress dialog.
            notificationEvent is DocScreenState.NotificationEvent.ContinueDoc.ContinueAllowed -> {
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(resourcesProvider.getString(R.string.notification_doc_continue_success))
                )
                continueSuccess(notificationEvent.doc)
            }

            notificationEvent == DocScreenState.NotificationEvent.ContinueDoc.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(title = resourcesProvider.getString(R.string.dialog_doc_continue_title))
                )
            }

            // Progress is hidden before the error so the dialog opened by InProcess closes first.
            notificationEvent is DocScreenState.NotificationEvent.ContinueDoc.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
            }
        }
    }

    /**
     * Check and NotFoundInTask events go to their own handlers. Only Completed is handled inline.
     */
    private suspend fun handleKitEvent(
        notificationEvent: DocScreenState.NotificationEvent.Kit,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider
    ) {
        when {
            notificationEvent is DocScreenState.NotificationEvent.Kit.Check -> {
                handleKitCheckEvent(notificationEvent, notificationBus, resourcesProvider)
            }

            notificationEvent is DocScreenState.NotificationEvent.Kit.Completed -> {
                // Built directly rather than through bySuccess so the SUCCESS_ROW sound can be
                // set.
                notificationBus.showSnackbar(
                    SnackbarParams(
                        message = resourcesProvider.getString(R.string.notification_doc_kit_fully_collected),
                        style = SnackbarStyle.SUCCESS,
                        soundType = SoundType.SUCCESS_ROW
                    )
                )
            }

            notificationEvent is DocScreenState.NotificationEvent.Kit.NotFoundInTask -> {
                handleKitNotFoundInTaskEvent(notificationEvent, resourcesProvider, notificationBus)
            }
        }
    }

    private suspend fun handleKitNotFoundInTaskEvent(
        notificationEvent: DocScreenState.NotificationEvent.Kit.NotFoundInTask,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // Only NotAllow shows a message. Any other NotFoundInTask event is ignored.
        when {
            notificationEvent is DocScreenState.NotificationEvent.Kit.NotFoundInTask.NotAllow -> {
                notificationBus.showSnackbar(
                    SnackbarParams.byError(resourcesProvider.getString(R.string.error_doc_kit_not_found))
                )
            }
        }
    }

    private suspend fun handleKitCheckEvent(
        notificationEvent: DocScreenState.NotificationEvent.Kit.Check,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider
    ) {
        when {
            notificationEvent == DocScreenState.NotificationEvent.Kit.Check.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(title = resourcesProvider.getString(R.string.dialog_doc_progress_check_kit))
                )
            }

            // Hides the progress dialog opened by Check.InProcess, then reports the failure.
            notificationEvent is DocScreenState.NotificationEvent.Kit.Check.Failed -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
            }

            notificationEvent == DocScreenState.NotificationEvent.Kit.Check.Finished -> {
                notificationBus.hideProgress()
            }
        }
    }

    private suspend fun handleCancelRowsEvent(
        event: DocScreenState.NotificationEvent.CancelRows,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // Fail only reports the error and does not call hideProgress. Only Finished hides the
        // dialog.
        when {
            event is DocScreenState.NotificationEvent.CancelRows.Fail -> {
                notificationBus.showError(event.failure)
            }

            event == DocScreenState.NotificationEvent.CancelRows.Finished -> {
                notificationBus.hideProgress()
            }

            event == DocScreenState.NotificationEvent.CancelRows.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_insert_row_title)
                    )
                )
            }
        }
    }
}
