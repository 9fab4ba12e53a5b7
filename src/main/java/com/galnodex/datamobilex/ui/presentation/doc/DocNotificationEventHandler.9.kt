package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Suspend handlers that show progress, errors and confirmation dialogs for task,
// limit, place-quantity and document-delete notifications.
object DocNotificationEventHandler {

    /**
     * Any InProcess event must later be followed by Finished or Fail, because nothing else here
     * calls hideProgress and the spinner would otherwise stay up.
     */
    private suspend fun handleCheckTaskNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocScreenState.NotificationEvent.CheckTask,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // Subtypes other than InProcess, Finished and Fail fall through to else and produce no UI
        // change.
        when (notificationEvent) {
            is DocScreenState.NotificationEvent.CheckTask.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocScreenState.NotificationEvent.CheckTask.Finished -> {
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.CheckTask.Fail -> {
                // Hide progress before showing the error so the failure message is not left under
                // a spinner.
                notificationBus.hideProgress()

                val failure = notificationEvent.failure

                notificationBus.showError(failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> {}
        }
    }

    /**
     * Same progress and error flow as the task check, applied to the limit check.
     */
    private suspend fun handleCheckLimitNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocScreenState.NotificationEvent.CheckLimit,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocScreenState.NotificationEvent.CheckLimit.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocScreenState.NotificationEvent.CheckLimit.Finished -> {
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.CheckLimit.Fail -> {
                notificationBus.hideProgress()

                val failure = notificationEvent.failure

                notificationBus.showError(failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> {}
        }
    }

    /**
     * Same progress and error flow as the task check, applied to the place-quantity check.
     */
    private suspend fun handleCheckPlaceQtyNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocScreenState.NotificationEvent.CheckPlaceQty,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocScreenState.NotificationEvent.CheckPlaceQty.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocScreenState.NotificationEvent.CheckPlaceQty.Finished -> {
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.CheckPlaceQty.Fail -> {
                notificationBus.hideProgress()

                val failure = notificationEvent.failure

                notificationBus.showError(failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> {}
        }
    }

    private suspend fun handleDeleteDocEvent(
        notificationEvent: DocScreenState.NotificationEvent.DeleteDoc,
        notificationBus: NotificationBus,
        bottomSheetState: AppBottomSheetState,
        resourcesProvider: ResourcesProvider,
        coroutineScope: CoroutineScope,
        onCancel: () -> Unit,
        onDeleteConfirmed: () -> Unit
    ) {
        // Each branch tests the subtype in turn. Any DeleteDoc subtype not listed falls to else
        // and is ignored.
        when {
            notificationEvent is DocScreenState.NotificationEvent.DeleteDoc.Completed -> {
                notificationBus.hideProgress()
            }

            notificationEvent is DocScreenState.NotificationEvent.DeleteDoc.ConfirmRequired -> {
                // Clear any progress indicator first so it does not stay on screen alongside the
                // confirmation sheet.
                notificationBus.hideProgress()

                val content = AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.dialog_question_doc_delete_title),
                    message = resourcesProvider.getString(R.string.dialog_question_doc_delete_message),
                    question = resourcesProvider.getString(R.string.dialog_question_doc_delete_question),
                    shouldDismissOnAction = true,
                    negativeAction = Pair<String, () -> Unit>(
                        resourcesProvider.getString(R.string.action_yes),
                        {
                            // The action lambda is not a suspend function, so the sheet is hidden
                            // in a new coroutine. onDeleteConfirmed runs right away and does not
                            // wait for the hide to finish.
                            coroutineScope.launch {
                                bottomSheetState.hide()
                            }
                            onDeleteConfirmed()
                        }
                    ),
                    neutralAction = Pair<String, () -> Unit>(
                        resourcesProvider.getString(R.string.action_no),
                        {
                            // Answering "no" only hides the sheet and leaves the document
                            // untouched.
                            coroutineScope.launch {
                                bottomSheetState.hide()
                            }
                        }
                    )
                )

                bottomSheetState.show(content = content)
            }

            notificationEvent is DocScreenState.NotificationEvent.DeleteDoc.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(
                            R.string.dialog_doc_delete_title
                        )
                    )
                )
            }

            notificationEvent is DocScreenState.NotificationEvent.DeleteDoc.Fail -> {
                notificationBus.hideProgress()

                val failure = notificationEvent.failure

                // Unlike the check failures, a delete failure shows the error without playing the
                // error sound.
                notificationBus.showError(failure)
            }

            else -> {}
        }
    }
}
