package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

/**
 * Suspend handlers that react to the notification events of the
 * document filter screen: cancelling a row, changing art quantity, verifying
 * a changed quantity and committing a quantity change. Each handler shows or
 * hides progress and reports errors, and may play an error sound.
 */
class DocFilterNotificationEventHandler {

    private suspend fun handleCancelRowEvent(
        event: DocFilterScreenState.NotificationEvent.CancelRow,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // Fail carries a failure and is matched by type; Finished and InProcess are matched as
        // single values. Any other CancelRow event falls to the empty else branch and leaves the
        // progress state unchanged.
        when (event) {
            is DocFilterScreenState.NotificationEvent.CancelRow.Fail -> {
                // Progress is hidden before the error is shown, so a failed cancel never leaves
                // progress open.
                notificationBus.hideProgress()
                // Unlike the three quantity handlers, a failed cancel plays no error sound.
                notificationBus.showError(event.failure)
            }

            DocFilterScreenState.NotificationEvent.CancelRow.Finished -> {
                notificationBus.hideProgress()
            }

            // InProcess only opens progress; a later Finished or Fail is what closes it.
            DocFilterScreenState.NotificationEvent.CancelRow.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        progressMessage = resourcesProvider.getString(R.string.dialog_doc_insert_row_title),
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * Each quantity event pairs InProcess with Finished or Fail, so progress opened here is always
     * closed by one of them.
     */
    private suspend fun handleChangeArtQuantityNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.ChangeArtQuantity,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.ChangeArtQuantity.Fail -> {
                // Hide, then error, then sound: every failure ends with no progress shown.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                // The sound plays only when the sound manager allows it.
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            DocFilterScreenState.NotificationEvent.ChangeArtQuantity.Finished -> {
                notificationBus.hideProgress()
            }

            DocFilterScreenState.NotificationEvent.ChangeArtQuantity.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        progressMessage = resourcesProvider.getString(R.string.dialog_data_processing),
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * Same flow and message as the art quantity handler, including the error sound on Fail.
     */
    private suspend fun handleVerifyChangedQtyNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.VerifyChangedQty,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.VerifyChangedQty.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            DocFilterScreenState.NotificationEvent.VerifyChangedQty.Finished -> {
                notificationBus.hideProgress()
            }

            DocFilterScreenState.NotificationEvent.VerifyChangedQty.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        progressMessage = resourcesProvider.getString(R.string.dialog_data_processing),
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * Same flow as the other quantity handlers; events outside these three cases are ignored.
     */
    private suspend fun handleOnCommitChangeQtyNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.OnCommitChangeQty,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.OnCommitChangeQty.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            DocFilterScreenState.NotificationEvent.OnCommitChangeQty.Finished -> {
                notificationBus.hideProgress()
            }

            DocFilterScreenState.NotificationEvent.OnCommitChangeQty.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        progressMessage = resourcesProvider.getString(R.string.dialog_data_processing),
                    )
                )
            }

            else -> {}
        }
    }
}
