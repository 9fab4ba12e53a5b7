package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenComponent
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * This object holds no state. Every collaborator is passed into each handler call.
 */
object DocNotificationEventHandler {

    /**
     * Приватная корутина для обработки событий завершения документа
    → При InProcess → покажет ProgressView
    → При Finished → скроет ProgressView, покажет SnackbarView и завершит экран с результатом
    • Показ прогресс бара
    • Показ сообщения об успешном завершении документа
     */
    private suspend fun handleCompleteDocEvent(
        event: DocScreenState.NotificationEvent.CompleteDoc,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        docScreenComponent: DocScreenComponent
    ) {
        // Any CompleteDoc value other than InProcess and Finished is ignored.
        when (event) {
            DocScreenState.NotificationEvent.CompleteDoc.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        progressMessage = resourcesProvider.getString(R.string.dialog_doc_data_loading_message),
                    )
                )
            }

            is DocScreenState.NotificationEvent.CompleteDoc.Finished -> {
                // Finished must hide the progress shown by InProcess, or the indicator stays on
                // screen.
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.byWarning(
                        message = resourcesProvider.getString(R.string.notification_doc_complete_success),
                    )
                )
                // The screen is finished last, after the progress is hidden and the snackbar is
                // queued, and it passes the completed document's number back as the result.
                docScreenComponent.finishWithCompleteResult(event.doc.number)
            }

            else -> Unit
        }
    }

    /**
     * Приватная корутина для обработки событий инициализации документа
     */
    private suspend fun handleInitializationDocEvent(
        event: DocScreenState.NotificationEvent.Initialization,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        bottomSheetState: AppBottomSheetState,
        coroutineScope: CoroutineScope,
        soundManager: SoundManager
    ) {
        when (event) {
            DocScreenState.NotificationEvent.Initialization.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        progressTitle = resourcesProvider.getString(R.string.dialog_doc_loading_title),
                        progressMessage = resourcesProvider.getString(R.string.dialog_doc_loading_message),
                    )
                )
            }

            DocScreenState.NotificationEvent.Initialization.Finished -> {
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.Initialization.ShowAlarmMessage -> {
                // The sound is requested before the sheet appears. Whether it plays is left to the
                // sound manager.
                soundManager.playSoundIfAllow(SoundType.OTHER_NOTIFICATION)

                bottomSheetState.show(
                    AppBottomSheetState.Content.Commit(
                        title = resourcesProvider.getString(R.string.dialog_doc_alarm_message_title),
                        message = event.alarmMessage,
                        isCancellable = false,
                        negativeButton = resourcesProvider.getString(R.string.action_close) to {
                            // The button callback is a plain lambda, so the suspending hide is
                            // launched in the given scope. Because the sheet is not cancellable,
                            // this button is the only way to close it.
                            coroutineScope.launch { bottomSheetState.hide() }
                        }
                    )
                )
            }

            else -> Unit
        }
    }

    /**
     * Приватная корутина для обработки событий смены типа операции
     */
    private suspend fun handleChangeOperationTypeEvent(
        event: DocScreenState.NotificationEvent.ChangeOperationType,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        when (event) {
            DocScreenState.NotificationEvent.ChangeOperationType.Finished -> {
                notificationBus.hideProgress()
            }

            // This uses the same title and message as document initialization.
            DocScreenState.NotificationEvent.ChangeOperationType.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        progressTitle = resourcesProvider.getString(R.string.dialog_doc_loading_title),
                        progressMessage = resourcesProvider.getString(R.string.dialog_doc_loading_message),
                    )
                )
            }

            else -> Unit
        }
    }


    /**
     * Приватная корутина для обработки событий печати документа
     */
    private suspend fun handlePrintDocEvent(
        notificationEvent: DocScreenState.NotificationEvent.PrintDoc,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider
    ) {
        when (notificationEvent) {
            // Loading shows the progress and Completed hides it, so the two are expected in pairs.
            DocScreenState.NotificationEvent.PrintDoc.Loading -> {
                notificationBus.showProgress(
                    ProgressParams(
                        progressMessage = resourcesProvider.getString(R.string.dialog_doc_receiving_data_message),
                    )
                )
            }

            DocScreenState.NotificationEvent.PrintDoc.Completed -> {
                notificationBus.hideProgress()
            }

            else -> Unit
        }
    }

    /**
     * Приватная корутина для обработки событий закрепления и открепления документа
     */
    private suspend fun handleSetDocPinnedEvent(
        event: DocScreenState.NotificationEvent.SetDocPinned,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        bottomSheetState: AppBottomSheetState
    ) {
        when (event) {
            DocScreenState.NotificationEvent.SetDocPinned.Pinned -> {
                // The open bottom sheet is hidden before the snackbar is shown. Unpinned does the
                // same.
                bottomSheetState.hide()
                notificationBus.showSnackbar(
                    SnackbarParams.byWarning(
                        message = resourcesProvider.getString(R.string.notification_doc_successful_pinned),
                    )
                )
            }

            DocScreenState.NotificationEvent.SetDocPinned.Unpinned -> {
                bottomSheetState.hide()
                notificationBus.showSnackbar(
                    SnackbarParams.byWarning(
                        message = resourcesProvider.getString(R.string.notification_doc_successful_unpinned),
                    )
                )
            }

            else -> Unit
        }
    }

    /**
     * Приватная корутина для обработки событий выгрузки документов
     */
    private suspend fun handleUnloadDocsEvent(
        event: DocScreenState.NotificationEvent.UnloadDocs,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        onCheckParentDocToUnload: () -> Unit
    ) {
        when (event) {
            is DocScreenState.NotificationEvent.UnloadDocs.Completed -> {
                // Completed only hides the progress. The success message comes from the separate
                // SuccessfulUnloaded event.
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.UnloadDocs.SuccessfulUnloaded -> {
                // Confirming the snackbar calls the given callback.
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_doc_unload_success),
                        messageDetail = event.docs.joinToString(separator = "\n") { doc ->
                            buildString {
                                append(doc.number)

                                // The pallet line is added only when the document has pallets, so
                                // a document without them shows just its number.
                                if (doc.pallets.isNotEmpty()) {
                                    append("\nПалеты: ${doc.pallets.joinToString(", ") { it.number }}")
                                }
                                // The row count fills the format argument of the string resource,
                                // and the line is skipped when there are no rows.
                                if (doc.rows.isNotEmpty())
                                    append("\n${
                                        resourcesProvider.getString(
                                            R.string.title_doc_items_rows,
                                            doc.rows.size
                                        )
                                    }")
                            }
                        },
                        onConfirm = onCheckParentDocToUnload
                    )
                )
            }

            else -> Unit
        }
    }
}
