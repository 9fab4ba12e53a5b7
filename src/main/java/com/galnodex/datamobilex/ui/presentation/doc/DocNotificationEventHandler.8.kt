package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenState

/**
 * Turns doc screen notification events into progress, snackbar and error calls on the
 * notification bus, and turns the license-modules failure into a commit bottom sheet.
 */
internal object DocNotificationEventHandler {

    private suspend fun handleAfterInsertRowEvent(
        event : DocScreenState.NotificationEvent.AfterInsertRow,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
    ){
        when (event) {
            is DocScreenState.NotificationEvent.AfterInsertRow.InProcess -> {
                // Each InProcess event opens progress, and it stays open until a Finished or Fail
                // event for the same action arrives.
                notificationBus.showProgress(
                    params = ProgressParams(
                        message = resourcesProvider.getString(R.string.dialog_doc_after_insert_row_message)
                    )
                )

            }
            is DocScreenState.NotificationEvent.AfterInsertRow.Finished -> notificationBus.hideProgress()
            is DocScreenState.NotificationEvent.AfterInsertRow.Fail -> {
                // Progress is hidden before the error is shown so the progress dialog does not
                // stay over the error.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }
        }
    }

    private suspend fun handleCommitFullPackEvent(
        event: DocScreenState.NotificationEvent.CommitFullPack,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
    ){
        when (event) {
            is DocScreenState.NotificationEvent.CommitFullPack.InProcess -> {
                notificationBus.showProgress(
                    params = ProgressParams(
                        message = resourcesProvider.getString(R.string.dialog_doc_commit_full_pack_message)
                    )
                )
            }
            is DocScreenState.NotificationEvent.CommitFullPack.Finished -> {
                notificationBus.hideProgress()
            }
            is DocScreenState.NotificationEvent.CommitFullPack.Success -> {
                // Success hides progress itself, so it does not rely on a separate Finished event
                // arriving after it.
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.dialog_doc_commit_full_pack_success)
                    )
                )
            }
            is DocScreenState.NotificationEvent.CommitFullPack.Fail -> {
                // Hides progress first for the same reason as on insert-row failure.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }
        }
    }

    private suspend fun handleSyncNotSendRowsEvent(
        event: DocScreenState.NotificationEvent.SyncNotSendRows,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
    ){
        when (event) {
            is DocScreenState.NotificationEvent.SyncNotSendRows.Finished -> {
                // The counts are passed as strings in a fixed order, uploaded first and not-sent
                // second, which must match the placeholder order in the string resource. No
                // progress is shown for this event, so nothing is hidden here.
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(
                            R.string.dialog_doc_synced_details_of_with_data_message,
                            event.uploadedCount.toString(),
                            event.wasNotSendCount.toString()
                        )
                    )
                )
            }
            is DocScreenState.NotificationEvent.SyncNotSendRows.Failed -> {
                notificationBus.showError(event.failure)
            }
        }
    }

    private suspend fun handleBarcodeScannedEvent(
        event: DocScreenState.NotificationEvent.BarcodeScanned,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
    ){
        when (event) {
            is DocScreenState.NotificationEvent.BarcodeScanned.InProcess -> {
                notificationBus.showProgress(
                    params = ProgressParams(
                        message =  resourcesProvider.getString(R.string.dialog_doc_wait_barcode_scanned),
                    )
                )
            }
            is DocScreenState.NotificationEvent.BarcodeScanned.Finished -> {
                notificationBus.hideProgress()
            }
            is DocScreenState.NotificationEvent.BarcodeScanned.Fail -> {
                // Hides progress first so the error is not covered by the scan progress dialog.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }
            is DocScreenState.NotificationEvent.BarcodeScanned.Result.ClientWasAppliedByTemplate -> {
                // This result does not hide progress, so a Finished or Fail event is still needed
                // to close any progress shown for the scan.
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_doc_client_was_changed_with_data, event.name)
                    )
                )
            }
        }
    }

    private suspend fun handleRfidScannedEvent(
        event: DocScreenState.NotificationEvent.RfidScanned,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
    ){
        when (event) {
            is DocScreenState.NotificationEvent.RfidScanned.InProcess -> {
                // RFID scans reuse the barcode wait message, so changing that string changes both.
                notificationBus.showProgress(
                    params = ProgressParams(
                        message =  resourcesProvider.getString(R.string.dialog_doc_wait_barcode_scanned),
                    )
                )
            }
            is DocScreenState.NotificationEvent.RfidScanned.Finished -> {
                notificationBus.hideProgress()
            }
            is DocScreenState.NotificationEvent.RfidScanned.Fail -> {
                // Hides progress first so the error is not covered by the scan progress dialog.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }
        }
    }

    /**
     * Shows the license-modules failure as a commit bottom sheet instead of through the
     * notification bus, so the only way out is the close action, which runs onCloseDocClicked.
     */
    private suspend fun handleLicenseModulesFailEvent(
        bottomSheetState: AppBottomSheetState,
        resourcesProvider: ResourcesProvider,
        failure: Failure.FeatureFailure.Document.CheckLicenseModules,
        failureHandler: FailureHandler,
        onCloseDocClicked: () -> Unit,
    ){

        // When the converted failure has no title, the description falls back to an empty string
        // rather than null.
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.error_something_wrong),
                description = failureHandler.convertToFailureResult(failure).title?:"",
                acceptButton = resourcesProvider.getString(R.string.action_close) to onCloseDocClicked,
            )
        )
    }
}
