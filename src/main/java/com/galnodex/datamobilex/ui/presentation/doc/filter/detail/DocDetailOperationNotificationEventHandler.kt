/*
 * Turns notification events from the document detail list screen into progress dialogs, snackbars
 * and error displays on a NotificationBus. handleEvent picks one private handler per operation
 * type, and each handler branches on the stage of that operation. An in-process stage shows a
 * progress dialog with a localized text. A finish stage hides that dialog and, for some
 * operations, shows a success or error snackbar. A fail stage hides the dialog and passes the
 * carried Failure to showError. No state is kept between calls, so a progress dialog opened by one
 * event stays up until a later finish or fail event for the same operation closes it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus

/**
 * Has no fields: the resources provider and the bus are passed into every call, so one instance
 * can serve any screen and holds nothing between events.
 */
class DocDetailOperationNotificationEventHandler {
    /**
     * Entry point. It routes an event by operation type, and the first matching is-check wins.
     * Each branch passes the smart-cast event to its handler, so a handler only ever sees the
     * stages of its own operation. Any NotificationEvent that is not one of the listed Operations
     * types reaches else and changes nothing on screen. It is a suspend function and must be
     * called from a coroutine; every bus call it triggers runs in sequence on the caller's
     * coroutine.
     */
    suspend fun handleEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent,
    ) {
        // A new Operations subtype needs both a branch here and a handler. Without a branch, the
        // else below drops it quietly, with no compile error.
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.AcceptTask -> {
                handleOperationAcceptTaskEvent(resourcesProvider, notificationBus, event)
            }
            is DocDetailListScreenState.NotificationEvent.Operations.DeleteTask -> {
                handleOperationDeleteTaskEvent(resourcesProvider, notificationBus, event)
            }
            is DocDetailListScreenState.NotificationEvent.Operations.ReplaceTask -> {
                handleOperationReplaceTaskEvent(resourcesProvider, notificationBus, event)
            }
            is DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Request -> {
                // DeleteLogsFromDoc has two separate phases, Request and Execution. Each has its
                // own stage types and progress text, so the phases go to two different handlers.
                handleOperationDeleteArtFromDocRequestEvent(resourcesProvider, notificationBus, event)
            }
            is DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Execution -> {
                handleOperationDeleteArtFromDocExecutionEvent(resourcesProvider, notificationBus, event)
            }
            is DocDetailListScreenState.NotificationEvent.Operations.ChangePrice -> {
                handleChangePriceEvent(resourcesProvider, notificationBus, event)
            }
            is DocDetailListScreenState.NotificationEvent.Operations.SavePhoto -> {
                handleSavePhotoEvent(resourcesProvider, notificationBus, event)
            }
            is DocDetailListScreenState.NotificationEvent.Operations.DeletePosition -> {
                handleDeletePositionEvent(resourcesProvider, notificationBus, event)
            }
            is DocDetailListScreenState.NotificationEvent.Operations.ChangeSelectedQty -> {
                handleChangeQtyEvent(resourcesProvider, notificationBus, event)
            }
            is DocDetailListScreenState.NotificationEvent.Operations.FastAccess -> {
                handleFastAccessEvent(resourcesProvider, notificationBus, event)
            }
            is DocDetailListScreenState.NotificationEvent.Operations.ManualEnterArt -> {
                handleManualEnterArtEvent(resourcesProvider, notificationBus, event)
            }
            is DocDetailListScreenState.NotificationEvent.Operations.Print -> {
                handlePrintEvent(resourcesProvider, notificationBus, event)
            }
            is DocDetailListScreenState.NotificationEvent.Operations.TakeImage -> {
                handleTakeImageEvent(resourcesProvider, notificationBus, event)
            }
            is DocDetailListScreenState.NotificationEvent.Operations.AdditionalForms -> {
                handleAdditionalFormsEvent(resourcesProvider, notificationBus, event)
            }
            is DocDetailListScreenState.NotificationEvent.Operations.LoadMainImage -> {
                handleLoadMainImageEvent(resourcesProvider, notificationBus, event)
            }
            else -> Unit
        }
    }

    /**
     * Handles AcceptTask in three stages: InProcess opens progress, Finish closes it and reports
     * the outcome as a snackbar, and Fail closes it and shows the failure. Any other AcceptTask
     * subtype is ignored by the else branch.
     */
    private suspend fun handleOperationAcceptTaskEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent.Operations.AcceptTask,
    ) {
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.AcceptTask.InProcess -> {
                // The text comes from string resources, so it follows the device locale. The
                // dialog is not closed here; only a later Finish or Fail of this operation hides
                // it.
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.dialog_doc_state_update_task_title,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.AcceptTask.Finish -> {
                // Progress is hidden before the snackbar is requested. The snackbar style follows
                // isSuccess: with isSuccess = false, this builds SnackbarParams.byError with the
                // not-success text instead of bySuccess.
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    if (event.isSuccess) {
                        SnackbarParams.bySuccess(
                            resourcesProvider.getString(
                                R.string.notification_doc_state_update_task_success,
                            ),
                        )
                    } else {
                        SnackbarParams.byError(
                            resourcesProvider.getString(
                                R.string.notification_doc_state_update_task_not_success,
                            ),
                        )
                    },
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.AcceptTask.Fail -> {
                // This differs from an unsuccessful Finish. Finish with isSuccess false shows a
                // fixed not-success text, while Fail forwards a Failure object and leaves its
                // rendering to showError.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> Unit
        }
    }

    /**
     * Handles DeleteTask with the same three stages and the same order as AcceptTask, using the
     * delete-task texts.
     */
    private suspend fun handleOperationDeleteTaskEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent.Operations.DeleteTask,
    ) {
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.DeleteTask.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.dialog_doc_state_delete_task_title,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.DeleteTask.Finish -> {
                // Hides progress first, then chooses the success or error snackbar from isSuccess.
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    if (event.isSuccess) {
                        SnackbarParams.bySuccess(
                            resourcesProvider.getString(
                                R.string.notification_doc_state_delete_task_success,
                            ),
                        )
                    } else {
                        SnackbarParams.byError(
                            resourcesProvider.getString(
                                R.string.notification_doc_state_delete_task_not_success,
                            ),
                        )
                    },
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.DeleteTask.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> Unit
        }
    }

    /**
     * Handles ReplaceTask. Unlike the other two task handlers, its Finish stage carries no success
     * check here.
     */
    private suspend fun handleOperationReplaceTaskEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent.Operations.ReplaceTask,
    ) {
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.ReplaceTask.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.dialog_doc_state_replace_task_title,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.ReplaceTask.Finish -> {
                // Every Finish shows the success snackbar. An unsuccessful replace reaches the
                // user only if it arrives as a Fail event.
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        resourcesProvider.getString(
                            R.string.notification_doc_state_replace_task_success,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.ReplaceTask.Fail -> {
                // The Fail stage hides progress, then shows the carried failure.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> Unit
        }
    }

    /**
     * Handles the Request phase of DeleteLogsFromDoc. This when has no else branch, so any subtype
     * other than the three listed does nothing.
     */
    private suspend fun handleOperationDeleteArtFromDocRequestEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Request,
    ) {
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Request.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(
                           R.string.dialog_doc_state_delete_art_from_doc_request_title,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Request.Failed -> {
                // Progress is hidden before the error, so the error is not shown while the dialog
                // is still up.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            is DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Request.Finished -> {
                // A successful request only closes the dialog and shows no snackbar. The outcome
                // snackbar for this operation is built in the Execution handler below.
                notificationBus.hideProgress()
            }
        }
    }

    /**
     * Handles the Execution phase of DeleteLogsFromDoc. It uses a different progress text from the
     * Request phase, so the user can see which phase is running.
     */
    private suspend fun handleOperationDeleteArtFromDocExecutionEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Execution,
    ) {
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Execution.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.dialog_doc_state_delete_art_from_doc_title,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Execution.Failed -> {
                // The Failed stage hides progress, then passes the failure to showError.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            is DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Execution.Finished -> {
                // The snackbar is requested before progress is hidden, the reverse of the task
                // handlers. For example, isSuccess = true queues the success text and then closes
                // the dialog. ChangePrice, SavePhoto, DeletePosition and ChangeSelectedQty use the
                // same order.
                notificationBus.showSnackbar(
                    if (event.isSuccess) {
                        SnackbarParams.bySuccess(
                            resourcesProvider.getString(
                                R.string.notification_doc_state_delete_art_from_doc_success,
                            ),
                        )
                    } else {
                        SnackbarParams.byError(
                            resourcesProvider.getString(
                                R.string.notification_doc_state_delete_arf_from_doc_not_success,
                            ),
                        )
                    },
                )
                notificationBus.hideProgress()
            }
        }
    }

    /**
     * Handles ChangePrice. InProcess opens progress, Finish reports the outcome by isSuccess, and
     * Fail shows the error.
     */
    private suspend fun handleChangePriceEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent.Operations.ChangePrice,
    ) {
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.ChangePrice.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.dialog_doc_state_change_price,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.ChangePrice.Finish -> {
                // The if-expression picks the SnackbarParams before the call. isSuccess = false
                // gives byError with the change-price not-success text, and progress is hidden
                // afterwards.
                notificationBus.showSnackbar(if (event.isSuccess) {
                    SnackbarParams.bySuccess(
                        resourcesProvider.getString(
                            R.string.notification_doc_detail_change_price_success,
                        ),
                    )
                } else {
                    SnackbarParams.byError(
                        resourcesProvider.getString(
                            R.string.notification_doc_detail_change_price_not_success,
                        ),
                    )
                })
                notificationBus.hideProgress()
            }

            is DocDetailListScreenState.NotificationEvent.Operations.ChangePrice.Fail -> {
                // The Fail stage hides progress, then forwards the failure.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> Unit
        }
    }

    /**
     * Handles SavePhoto with the same stages and the same snackbar-then-hide order as ChangePrice,
     * using the save-photo texts.
     */
    private suspend fun handleSavePhotoEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent.Operations.SavePhoto,
    ) {
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.SavePhoto.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.dialog_doc_state_save_photo,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.SavePhoto.Finish -> {
                // The snackbar style follows isSuccess. The dialog closes only after the snackbar
                // request.
                notificationBus.showSnackbar(if (event.isSuccess) {
                    SnackbarParams.bySuccess(
                        resourcesProvider.getString(
                            R.string.notification_doc_detail_save_photo_success,
                        ),
                    )
                } else {
                    SnackbarParams.byError(
                        resourcesProvider.getString(
                            R.string.notification_doc_detail_save_photo_not_success,
                        ),
                    )
                })
                notificationBus.hideProgress()
            }

            is DocDetailListScreenState.NotificationEvent.Operations.SavePhoto.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> Unit
        }
    }

    /**
     * Handles DeletePosition with the same pattern, using the delete-position texts.
     */
    private suspend fun handleDeletePositionEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent.Operations.DeletePosition,
    ) {
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.DeletePosition.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.dialog_doc_state_delete_position,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.DeletePosition.Finish -> {
                // isSuccess picks success or error params, and the progress dialog is closed
                // afterwards.
                notificationBus.showSnackbar(if (event.isSuccess) {
                    SnackbarParams.bySuccess(
                        resourcesProvider.getString(
                            R.string.notification_doc_detail_delete_position_success,
                        ),
                    )
                } else {
                    SnackbarParams.byError(
                        resourcesProvider.getString(
                            R.string.notification_doc_detail_delete_position_not_success,
                        ),
                    )
                })
                notificationBus.hideProgress()
            }

            is DocDetailListScreenState.NotificationEvent.Operations.DeletePosition.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> Unit
        }
    }

    /**
     * Handles ChangeSelectedQty with the same pattern, using the change-quantity texts.
     */
    private suspend fun handleChangeQtyEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent.Operations.ChangeSelectedQty,
    ) {
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.ChangeSelectedQty.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.dialog_doc_state_change_qty,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.ChangeSelectedQty.Finish -> {
                // isSuccess picks success or error params, and then progress is hidden.
                notificationBus.showSnackbar(if (event.isSuccess) {
                    SnackbarParams.bySuccess(
                        resourcesProvider.getString(
                            R.string.notification_doc_detail_change_qty_success,
                        ),
                    )
                } else {
                    SnackbarParams.byError(
                        resourcesProvider.getString(
                            R.string.notification_doc_detail_change_qty_not_success,
                        ),
                    )
                })
                notificationBus.hideProgress()
            }

            is DocDetailListScreenState.NotificationEvent.Operations.ChangeSelectedQty.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> Unit
        }
    }

    /**
     * Handles FastAccess with only a progress dialog: success gives no snackbar, and only a Fail
     * is reported to the user.
     */
    private suspend fun handleFastAccessEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent.Operations.FastAccess,
    ) {
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.FastAccess.InProcess -> {
                // Uses the shared title_do_wait text. ManualEnterArt, Print and AdditionalForms
                // use the same text, so these dialogs look the same.
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.title_do_wait,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.FastAccess.Finish -> {
                // The Finish stage only closes the dialog.
                notificationBus.hideProgress()
            }

            is DocDetailListScreenState.NotificationEvent.Operations.FastAccess.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> Unit
        }
    }

    /**
     * Handles ManualEnterArt like FastAccess: it shows a wait dialog and shows nothing on success.
     */
    private suspend fun handleManualEnterArtEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent.Operations.ManualEnterArt,
    ) {
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.ManualEnterArt.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.title_do_wait,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.ManualEnterArt.Finish -> {
                // The Finish stage only closes the dialog.
                notificationBus.hideProgress()
            }

            is DocDetailListScreenState.NotificationEvent.Operations.ManualEnterArt.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> Unit
        }
    }

    /**
     * Handles Print like FastAccess: it shows a wait dialog and reports only failures.
     */
    private suspend fun handlePrintEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent.Operations.Print,
    ) {
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.Print.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.title_do_wait,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.Print.Finish -> {
                // Success closes the dialog with no snackbar.
                notificationBus.hideProgress()
            }

            is DocDetailListScreenState.NotificationEvent.Operations.Print.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> Unit
        }
    }

    /**
     * Handles TakeImage. It shows a photo-saving progress text while running and reports only
     * failures.
     */
    private suspend fun handleTakeImageEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent.Operations.TakeImage,
    ) {
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.TakeImage.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.dialog_art_saving_art_photo,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.TakeImage.Finish -> {
                // The Finish stage only closes the dialog.
                notificationBus.hideProgress()
            }

            is DocDetailListScreenState.NotificationEvent.Operations.TakeImage.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> Unit
        }
    }

    /**
     * Handles LoadMainImage. It shows an image-loading progress text and has the same silent
     * success path.
     */
    private suspend fun handleLoadMainImageEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent.Operations.LoadMainImage,
    ) {
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.LoadMainImage.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.dialog_doc_detail_image_loading_message,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.LoadMainImage.Finish -> {
                // The Finish stage only closes the dialog.
                notificationBus.hideProgress()
            }

            is DocDetailListScreenState.NotificationEvent.Operations.LoadMainImage.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> Unit
        }
    }

    /**
     * Handles AdditionalForms with the shared wait text. It shows nothing on success and shows
     * errors on failure.
     */
    private suspend fun handleAdditionalFormsEvent(
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        event: DocDetailListScreenState.NotificationEvent.Operations.AdditionalForms,
    ) {
        when (event) {
            is DocDetailListScreenState.NotificationEvent.Operations.AdditionalForms.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.title_do_wait,
                        ),
                    ),
                )
            }

            is DocDetailListScreenState.NotificationEvent.Operations.AdditionalForms.Finish -> {
                notificationBus.hideProgress()
            }

            is DocDetailListScreenState.NotificationEvent.Operations.AdditionalForms.Fail -> {
                // Progress is hidden before the failure is shown, as in every other fail branch in
                // this class.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> Unit
        }
    }
}
