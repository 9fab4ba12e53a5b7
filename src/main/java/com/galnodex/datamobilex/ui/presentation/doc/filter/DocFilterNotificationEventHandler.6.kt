package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

// Turns check-find-arts, find-arts, form-from-barcode and barcode-scanned notification
// events into progress, snackbar and error feedback.
class DocFilterNotificationEventHandler {
    /**
     * Each handler maps InProcess to a progress message, Finished to hiding it, and Fail to hiding
     * it, showing the failure and playing the error sound if allowed.
     */
    private suspend fun handleCheckFindArtsNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CheckFindArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.CheckFindArts.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        message = resourcesProvider.getString(R.string.dialog_data_processing),
                    )
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckFindArts.Finished -> {
                notificationBus.hideProgress()
            }

            is DocFilterScreenState.NotificationEvent.CheckFindArts.Fail -> {
                // Progress is cleared before the error is shown, as in every Fail branch here.
                notificationBus.hideProgress()
                val failure = notificationEvent.failure
                notificationBus.showError(failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            is DocFilterScreenState.NotificationEvent.CheckFindArts -> {} // Нет обработки
        }
    }

    private suspend fun handleFindArtsNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.FindArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.FindArts.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        message = resourcesProvider.getString(R.string.dialog_data_processing),
                    )
                )
            }

            is DocFilterScreenState.NotificationEvent.FindArts.Finished -> {
                notificationBus.hideProgress()
            }

            is DocFilterScreenState.NotificationEvent.FindArts.Fail -> {
                notificationBus.hideProgress()
                val failure = notificationEvent.failure
                notificationBus.showError(failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            is DocFilterScreenState.NotificationEvent.FindArts -> {} // Нет обработки
        }
    }

    /**
     * Unlike the other handlers, a finished form-from-barcode also reports the applied form's
     * title.
     */
    private suspend fun handleFormFromBarcodeNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.FormFromBarcode,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.FormFromBarcode.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        message = resourcesProvider.getString(R.string.dialog_doc_apply_form_from_barcode),
                    )
                )
            }

            is DocFilterScreenState.NotificationEvent.FormFromBarcode.Finished -> {
                notificationBus.hideProgress()
                // The success snackbar comes after hiding progress, so both are not shown at once.
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        resourcesProvider.getString(
                            R.string.dialog_form_barcode_value_set_title_with_data,
                            (notificationEvent.docForm.title ?: "")
                        )
                    )
                )
            }

            is DocFilterScreenState.NotificationEvent.FormFromBarcode.Fail -> {
                notificationBus.hideProgress()
                val failure = notificationEvent.failure
                notificationBus.showError(failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            is DocFilterScreenState.NotificationEvent.FormFromBarcode -> {} // Нет обработки
        }
    }

    private suspend fun handleBarcodeScannedNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.BarcodeScanned,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
        scanManager: ScanManager
    ) {
        // Subtypes other than the four listed fall through to the empty branch and show nothing.
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.BarcodeScanned.InProcess -> {
                // The size is read afresh for each InProcess event, so the shown count follows the
                // queue as it drains.
                val queueSize = scanManager.getQueueSize()
                // Above one pending scan the progress text carries the queue count (three queued
                // gives the queue message formatted with 3); at one or zero the plain processing
                // text is shown.
                if (queueSize > 1) {
                    notificationBus.showProgress(
                        ProgressParams(
                            message = String.format(
                                resourcesProvider.getString(
                                    R.string.state_barcode_processing_queue
                                ), queueSize
                            ),

                            )
                    )
                } else {
                    notificationBus.showProgress(
                        ProgressParams(
                            message = resourcesProvider.getString(
                                R.string.state_barcode_processing
                            ),
                        )
                    )
                }
            }

            is DocFilterScreenState.NotificationEvent.BarcodeScanned.Finished -> {
                notificationBus.hideProgress()
            }

            is DocFilterScreenState.NotificationEvent.BarcodeScanned.Canceled -> {
                // A canceled scan only clears progress, with no error or sound.
                notificationBus.hideProgress()
            }

            is DocFilterScreenState.NotificationEvent.BarcodeScanned.Fail -> {
                // Progress is hidden before the error so the error is not left under a progress
                // indicator; the error sound follows.
                notificationBus.hideProgress()
                val failure = notificationEvent.failure
                notificationBus.showError(failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            is DocFilterScreenState.NotificationEvent.BarcodeScanned -> {} // Нет обработки
        }
    }
}
