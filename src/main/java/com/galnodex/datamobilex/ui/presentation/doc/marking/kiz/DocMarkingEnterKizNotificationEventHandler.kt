/*
 * Turns the KIZ entry screen's notification events into feedback for the user: a progress dialog,
 * an error message and, for some failures, an error sound. The public entry point picks a private
 * handler by the event's family. That handler then reacts to the event's stage in a fixed way:
 * InProcess shows progress with a title for that family, Finished hides it, and Fail hides it,
 * shows the failure and may play a sound. The object keeps no state, so the progress dialog only
 * stays in step if the caller sends an InProcess followed by a Finished, Fail or Canceled of the
 * same family. All functions are suspend, so they must be called from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.marking.kiz.DocMarkingEnterKizScreenState.NotificationEvent

/**
 * Обработчик событий уведомлений экрана ввода КИЗ.
 */
object DocMarkingEnterKizNotificationEventHandler {

    /**
     * Обрабатывает события уведомлений.
     *
     * @param notificationEvent Событие уведомления.
     */
    suspend fun handleNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: NotificationEvent,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {

        // The when is used as an expression whose branches all give Unit, so the return hands back
        // Unit. Event types not listed fall to the else branch and produce no feedback at all. The
        // CancelRow and Kit handlers get no sound manager, so their failures play no sound.
        return when (notificationEvent) {
            is NotificationEvent.CheckItemOnArtScan -> handleCheckItemOnArtScanNotificationEvent(
                resourcesProvider,
                notificationEvent,
                notificationBus,
                soundManager
            )

            is NotificationEvent.CheckTask -> handleCheckTaskNotificationEvent(
                resourcesProvider,
                notificationEvent,
                notificationBus,
                soundManager
            )

            is NotificationEvent.HandleKm -> handleHandleKmNotificationEvent(
                resourcesProvider,
                notificationEvent,
                notificationBus,
                soundManager
            )

            is NotificationEvent.HandleKmWithCrptCheck -> handleHandleKmWithCrptCheckNotificationEvent(
                resourcesProvider,
                notificationEvent,
                notificationBus,
                soundManager
            )

            is NotificationEvent.BarcodeScanned -> handleBarcodeScannedNotificationEvent(
                resourcesProvider,
                notificationEvent,
                notificationBus,
                soundManager
            )

            is NotificationEvent.CheckLimit -> handleCheckLimitNotificationEvent(
                resourcesProvider,
                notificationEvent,
                notificationBus,
                soundManager
            )

            is NotificationEvent.Initialization.Fail -> {
                // Progress is hidden before the error is shown, so an indicator opened by an
                // earlier InProcess does not stay on screen next to the error. Unlike most other
                // Fail branches, no error sound is requested here.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
            }

            is NotificationEvent.CancelRow -> handleCancelRowEvent(
                notificationEvent,
                resourcesProvider,
                notificationBus
            )

            is NotificationEvent.Kit -> handleKitEvent(
                notificationEvent,
                resourcesProvider,
                notificationBus,
            )

            else -> Unit
        }
    }

    // Частные методы обработки событий

    /**
     * Обрабатывает событие уведомления об отмене строки.
     */
    private suspend fun handleCancelRowEvent(
        event: NotificationEvent.CancelRow,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
    ) {
        // This when has no subject and is used as a statement, so it need not be exhaustive. A
        // CancelRow subtype other than the three checked below passes through with no effect.
        when {
            // Fail is matched by type because it carries the failure. Finished and InProcess are
            // compared with equality, which matches only if they are single shared instances.
            event is NotificationEvent.CancelRow.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            // Finished only closes the progress dialog and produces no success message or sound.
            event == NotificationEvent.CancelRow.Finished -> notificationBus.hideProgress()

            event == NotificationEvent.CancelRow.InProcess -> {
                // The progress title comes from the insert-row dialog title resource, read through
                // ResourcesProvider at the moment the event arrives.
                val progressParams = ProgressParams(
                    title = resourcesProvider.getString(R.string.dialog_doc_insert_row_title)
                )
                notificationBus.showProgress(progressParams)
            }
        }
    }

    /**
     * Обрабатывает событие уведомления о проверке товара после сканирования его артикула.
     */
    private suspend fun handleCheckItemOnArtScanNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: NotificationEvent.CheckItemOnArtScan,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        // Uses the three-stage pattern shared by most handlers: InProcess opens progress, Finished
        // closes it, and Fail closes it, shows the error and requests the error sound. Any other
        // subtype is ignored by the else branch.
        when (notificationEvent) {
            is NotificationEvent.CheckItemOnArtScan.InProcess -> {
                // The generic data-processing title is shared with CheckTask, CheckLimit and
                // Kit.Check, so these operations look the same in the dialog title.
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is NotificationEvent.CheckItemOnArtScan.Finished -> {
                notificationBus.hideProgress()
            }

            is NotificationEvent.CheckItemOnArtScan.Fail -> {
                // The steps run in order: hide the progress, show the error, then request the
                // sound. The error therefore replaces the progress indicator rather than appearing
                // alongside it.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                // The sound is requested through playSoundIfAllow with SoundType.ERROR; whether it
                // actually plays is decided inside SoundManager.
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> Unit
        }
    }

    /**
     * Обрабатывает событие уведомления о проверке задания.
     */
    private suspend fun handleCheckTaskNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: NotificationEvent.CheckTask,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        // Handles CheckTask the same way as CheckItemOnArtScan, including the shared title and the
        // error sound on failure.
        when (notificationEvent) {
            is NotificationEvent.CheckTask.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is NotificationEvent.CheckTask.Finished -> {
                notificationBus.hideProgress()
            }

            is NotificationEvent.CheckTask.Fail -> {
                // Like every Fail branch in this object, this one hides progress before showing
                // the failure.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> Unit
        }
    }

    /**
     * Обрабатывает событие уведомления об обработке КМ.
     */
    private suspend fun handleHandleKmNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: NotificationEvent.HandleKm,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        // KM handling has its own progress title, dialog_doc_handle_km, separate from the variant
        // with the CRPT check below.
        when (notificationEvent) {
            is NotificationEvent.HandleKm.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(title = resourcesProvider.getString(R.string.dialog_doc_handle_km))
                )
            }

            is NotificationEvent.HandleKm.Finished -> {
                notificationBus.hideProgress()
            }

            is NotificationEvent.HandleKm.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> Unit
        }

    }

    /**
     * Обрабатывает событие уведомления об обработке КМ с проверкой в ЦРПТ.
     */
    private suspend fun handleHandleKmWithCrptCheckNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: NotificationEvent.HandleKmWithCrptCheck,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        // Follows the same flow as HandleKm but uses the dialog_doc_handle_km_with_crpt title, so
        // the two KM operations are told apart by their progress dialogs.
        when (notificationEvent) {
            is NotificationEvent.HandleKmWithCrptCheck.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_handle_km_with_crpt)
                    )
                )
            }

            is NotificationEvent.HandleKmWithCrptCheck.Finished -> {
                notificationBus.hideProgress()
            }

            is NotificationEvent.HandleKmWithCrptCheck.Fail -> {
                // A failed CRPT-checked handling gets the full failure response: progress closed,
                // error shown and error sound requested.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> Unit
        }
    }

    /**
     * Обрабатывает событие уведомления о сканировании штрихкода.
     */
    private suspend fun handleBarcodeScannedNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: NotificationEvent.BarcodeScanned,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        // This is the only handler with a Canceled stage besides Finished and Fail.
        when (notificationEvent) {
            is NotificationEvent.BarcodeScanned.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.state_barcode_processing)
                    )
                )
            }

            is NotificationEvent.BarcodeScanned.Finished -> {
                notificationBus.hideProgress()
            }

            is NotificationEvent.BarcodeScanned.Canceled -> {
                // A canceled scan is treated like a finished one: the progress is closed, but no
                // error or sound follows.
                notificationBus.hideProgress()
            }

            is NotificationEvent.BarcodeScanned.Fail -> {
                // The failure of the scan processing goes to the notification bus as the event's
                // failure object, not as a string built here.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> Unit
        }
    }

    /**
     * Обрабатывает событие уведомления о проверке лимита.
     */
    private suspend fun handleCheckLimitNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: NotificationEvent.CheckLimit,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        // Mirrors CheckTask: the generic processing title during the check, and an error plus
        // sound on failure.
        when (notificationEvent) {
            is NotificationEvent.CheckLimit.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is NotificationEvent.CheckLimit.Finished -> {
                // Closing progress on Finished is the only reaction, even when the limit check
                // succeeds.
                notificationBus.hideProgress()
            }

            is NotificationEvent.CheckLimit.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> Unit
        }
    }

    /**
     * Обрабатывает событие уведомления, связанное с набором.
     */
    private suspend fun handleKitEvent(
        event: NotificationEvent.Kit,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
    ) {
        // Only Kit.Check is forwarded; any other Kit event is dropped by the else branch, so a new
        // Kit subtype needs its own branch here before it can give feedback.
        when (event) {
            is NotificationEvent.Kit.Check -> handleKitCheckNotificationEvent(
                resourcesProvider,
                event,
                notificationBus
            )

            else -> Unit
        }
    }

    // Обрабатывает событие уведомления о проверке набора.
    private suspend fun handleKitCheckNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: NotificationEvent.Kit.Check,
        notificationBus: NotificationBus,
    ) {
        // Kit.Check follows the three-stage pattern, but its handler has no SoundManager
        // parameter.
        when (event) {
            is NotificationEvent.Kit.Check.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is NotificationEvent.Kit.Check.Finished -> {
                notificationBus.hideProgress()
            }

            is NotificationEvent.Kit.Check.Fail -> {
                // The failure is shown after the progress is hidden, but no sound is played, the
                // same as CancelRow.Fail and Initialization.Fail.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> Unit
        }
    }

}
