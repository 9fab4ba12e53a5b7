package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Maps each DocScreenState notification event to NotificationBus and AppBottomSheetState calls,
 * with titles and messages taken from string resources.
 */
object DocNotificationEventHandler {
    private suspend fun handleSetLocalNotificationEvent(
        notificationEvent: DocScreenState.NotificationEvent.SetLocal,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider
    ) {
        when (notificationEvent) {
            is DocScreenState.NotificationEvent.SetLocal.Fail -> {
                // Progress is hidden before the error is shown so the error is not left under the
                // progress dialog.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
            }

            DocScreenState.NotificationEvent.SetLocal.Completed -> {
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_doc_setup_local_succes),
                    )
                )
            }

            // Shows a titled progress dialog; the Fail and Completed branches are the ones that
            // hide it.
            DocScreenState.NotificationEvent.SetLocal.Loading -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(
                            R.string.dialog_doc_update_info_message
                        )
                    )
                )
            }
        }
    }

    private suspend fun handleClearDocEvent(
        notificationEvent: DocScreenState.NotificationEvent.ClearDoc,
        notificationBus: NotificationBus,
        bottomSheetState: AppBottomSheetState,
        resourcesProvider: ResourcesProvider,
        coroutineScope: CoroutineScope,
        onClearConfirmed: (Doc) -> Unit
    ) {
        when (notificationEvent) {
            // Completed only removes progress; the success snackbar is posted separately by
            // Success.
            DocScreenState.NotificationEvent.ClearDoc.Completed -> {
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.ClearDoc.ConfirmRequired -> {
                // Progress from a preceding Loading event is dismissed first so it does not stay
                // up over the confirmation sheet.
                notificationBus.hideProgress()
                // The confirm lambda runs later, on a button press, so the document is captured
                // here and handed to onClearConfirmed unchanged.
                val doc = notificationEvent.doc
                bottomSheetState.show(
                    AppBottomSheetState.Content.Commit(
                        title = resourcesProvider.getString(R.string.dialog_question_doc_clear_title),
                        docTitle = resourcesProvider.getString(R.string.dialog_question_doc_clear_message),
                        question = resourcesProvider.getString(R.string.dialog_question_doc_clear_question),
                        isQuestionRed = true,
                        primaryAction = resourcesProvider.getString(R.string.action_yes) to {
                            // Click lambdas do not suspend, so hiding the sheet needs a launched
                            // coroutine. hide() finishes before onClearConfirmed runs, so the
                            // callback never starts while the sheet is still on screen.
                            coroutineScope.launch {
                                bottomSheetState.hide()
                                onClearConfirmed(doc)
                            }
                        },
                        secondaryAction = resourcesProvider.getString(R.string.action_no) to {
                            // Declining only hides the sheet; onClearConfirmed is never called on
                            // this path.
                            coroutineScope.launch {
                                bottomSheetState.hide()
                            }
                        }
                    )
                )
            }

            DocScreenState.NotificationEvent.ClearDoc.Loading -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(
                            R.string.dialog_doc_clear_title
                        )
                    )
                )
            }

            DocScreenState.NotificationEvent.ClearDoc.Success -> {
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_doc_clear_success)
                    )
                )
            }
        }
    }

    private suspend fun handleTakeToWorkEvent(
        notificationEvent: DocScreenState.NotificationEvent.TakeToWork,
        notificationBus: NotificationBus,
        bottomSheetState: AppBottomSheetState,
        resourcesProvider: ResourcesProvider,
        coroutineScope: CoroutineScope,
        onTakeToWorkConfirmed: (Doc) -> Unit
    ) {
        when (notificationEvent) {
            DocScreenState.NotificationEvent.TakeToWork.Completed -> {
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.TakeToWork.ConfirmRequired -> {
                notificationBus.hideProgress()
                // Same yes/no confirmation layout as clearing, with the question shown in red.
                bottomSheetState.show(
                    AppBottomSheetState.Content.Commit(
                        title = resourcesProvider.getString(R.string.dialog_question_doc_take_to_work_title),
                        docTitle = resourcesProvider.getString(R.string.dialog_question_doc_take_to_work_message),
                        question = resourcesProvider.getString(R.string.dialog_question_doc_take_to_work_question),
                        isQuestionRed = true,
                        primaryAction = resourcesProvider.getString(R.string.action_yes) to {
                            // As with clearing, the sheet is hidden before the take-to-work
                            // callback gets the event's document.
                            coroutineScope.launch {
                                bottomSheetState.hide()
                                onTakeToWorkConfirmed(notificationEvent.doc)
                            }
                        },
                        secondaryAction = resourcesProvider.getString(R.string.action_no) to {
                            coroutineScope.launch { bottomSheetState.hide() }
                        }
                    )
                )
            }

            DocScreenState.NotificationEvent.TakeToWork.Loading -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(
                            R.string.dialog_doc_take_to_work_title
                        )
                    )
                )
            }

            // Only posts the snackbar; in this handler progress is hidden by the Completed and
            // ConfirmRequired branches.
            DocScreenState.NotificationEvent.TakeToWork.Success -> {
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(
                            R.string.notification_doc_take_to_work_success
                        )
                    )
                )
            }
        }
    }

    private suspend fun handleUnloadSystemDataNotificationEvent(
        notificationEvent: DocScreenState.NotificationEvent.UnloadSystemData,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider
    ) {
        when (notificationEvent) {
            // Finishing only removes the progress dialog; no snackbar follows an unload.
            DocScreenState.NotificationEvent.UnloadSystemData.Finished -> {
                notificationBus.hideProgress()
            }

            DocScreenState.NotificationEvent.UnloadSystemData.Unloading -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(
                            R.string.state_unload_system_data
                        ),
                    )
                )
            }
        }
    }
}
