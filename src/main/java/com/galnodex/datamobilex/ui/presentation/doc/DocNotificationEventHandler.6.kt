package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenComponent
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenState

// Turns doc screen notification events into progress, error, snackbar and navigation calls.
object DocNotificationEventHandler {

    /**
     * Each handler maps an event to a bus call and returns without reading any other state.
     */
    private suspend fun handleFastAccessEvent(
        event: DocScreenState.NotificationEvent.FastAccess,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        docNavigator: DocNavigator
    ) {
        // Subtypes other than Fail, InProcess and Success fall into the empty else and are
        // ignored.
        when (event) {

            is DocScreenState.NotificationEvent.FastAccess.Fail -> {
                // The progress is closed before the error is shown, so the error is not raised
                // while the progress is still visible.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            DocScreenState.NotificationEvent.FastAccess.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_insert_row_title)
                    )
                )
            }

            is DocScreenState.NotificationEvent.FastAccess.Success -> {
                // The progress is closed before navigating, so it is not left open on top of the
                // fast-access screen.
                notificationBus.hideProgress()
                docNavigator.navigateToDocFastAccess(event.doc)
            }

            else -> {}
        }
    }

    private suspend fun handleSynchronizedDocEvent(
        event: DocScreenState.NotificationEvent.SynchronizeDoc,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // Sync outcome and progress teardown come as separate events, so a result can show while
        // the progress dialog is still up.
        when (event) {
            is DocScreenState.NotificationEvent.SynchronizeDoc.Failed -> {
                notificationBus.showError(event.failure)
            }

            is DocScreenState.NotificationEvent.SynchronizeDoc.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_state_sync_title)
                    )
                )
            }

            DocScreenState.NotificationEvent.SynchronizeDoc.Synchronized -> {
                notificationBus.showSnackbar(
                    params = SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_doc_sync_success)
                    )
                )
            }

            // Only Completed closes the sync progress, so Failed and Synchronized leave it on
            // screen until this event arrives.
            DocScreenState.NotificationEvent.SynchronizeDoc.Completed -> {
                notificationBus.hideProgress()
            }
        }
    }

    private suspend fun handleCancelRowEvent(
        event: DocScreenState.NotificationEvent.CancelRow,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        when (event) {
            is DocScreenState.NotificationEvent.CancelRow.CancelRowSuccess -> {
                // Nothing to show on success.
            }

            is DocScreenState.NotificationEvent.CancelRow.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            // Cancelling a row reuses the insert-row progress title also used for fast access.
            DocScreenState.NotificationEvent.CancelRow.Finished -> {
                notificationBus.hideProgress()
            }

            DocScreenState.NotificationEvent.CancelRow.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_insert_row_title)
                    )
                )
            }
        }
    }

    private suspend fun handleTakePhotoEvent(
        event: DocScreenState.NotificationEvent.TakePhoto,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        docScreenComponent: DocScreenComponent
    ) {
        when (event) {
            is DocScreenState.NotificationEvent.TakePhoto.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            DocScreenState.NotificationEvent.TakePhoto.Finished -> {
                notificationBus.hideProgress()
            }

            DocScreenState.NotificationEvent.TakePhoto.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_art_saving_art_photo)
                    )
                )
            }

            is DocScreenState.NotificationEvent.TakePhoto.SuccessTakePhoto -> {
                // The progress is closed before the component takes the photo, so its dialog is
                // not left over the camera flow.
                notificationBus.hideProgress()
                docScreenComponent.takePhoto(event.imageFile)
            }

            // The progress is left as it is here; Finished is the event that closes it.
            DocScreenState.NotificationEvent.TakePhoto.SuccessSavePhoto -> {
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_photo_loading_success)
                    )
                )
            }
        }
    }

    private suspend fun handleInsertRowEvent(
        event: DocScreenState.NotificationEvent.InsertRow,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // Any InsertRow subtype not listed here is ignored by the empty else.
        when (event) {
            is DocScreenState.NotificationEvent.InsertRow.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_insert_row_message)
                    )
                )
            }

            is DocScreenState.NotificationEvent.InsertRow.Finished -> {
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.InsertRow.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }
            else -> {}
        }
    }
}
