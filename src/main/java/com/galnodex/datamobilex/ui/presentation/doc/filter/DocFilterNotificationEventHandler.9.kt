package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

// Turns the pallet, kit and art-log notification events of the
// document filter screen into progress, snackbar, error and sound output.
class DocFilterNotificationEventHandler {

    private suspend fun handleProcessUnknownComparedArtsNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.ProcessUnknownComparedArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) = when (notificationEvent) {
        is DocFilterScreenState.NotificationEvent.ProcessUnknownComparedArts.InProcess -> {
            // InProcess opens a progress that stays up until a Finished or Fail event of this same
            // family hides it.
            notificationBus.showProgress(
                ProgressParams(
                    title = resourcesProvider.getString(R.string.dialog_doc_process_pallet_title)
                )
            )
        }

        is DocFilterScreenState.NotificationEvent.ProcessUnknownComparedArts.Finished -> {
            notificationBus.hideProgress()
        }

        is DocFilterScreenState.NotificationEvent.ProcessUnknownComparedArts.Fail -> {
            // Progress is hidden before the error is shown, so the error does not sit behind or
            // beside the progress opened by InProcess. The error sound comes last, after the
            // message is out.
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
            soundManager.playSoundIfAllow(SoundType.ERROR)
        }

        else -> {}
    }

    private suspend fun handleCheckTaskPalletArtsNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CheckTaskPalletArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) = when (notificationEvent) {
        is DocFilterScreenState.NotificationEvent.CheckTaskPalletArts.InProcess -> {
            notificationBus.showProgress(
                ProgressParams(
                    title = resourcesProvider.getString(R.string.dialog_doc_check_task_pallet_title)
                )
            )
        }

        is DocFilterScreenState.NotificationEvent.CheckTaskPalletArts.Finished -> {
            notificationBus.hideProgress()
        }

        is DocFilterScreenState.NotificationEvent.CheckTaskPalletArts.Fail -> {
            // Same order as the other Fail branches: hide the progress, show the error, then play
            // the sound.
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
            soundManager.playSoundIfAllow(SoundType.ERROR)
        }

        else -> {}
    }

    private suspend fun handleCheckLimitPalletArtsNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CheckLimitPalletArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) = when (notificationEvent) {
        is DocFilterScreenState.NotificationEvent.CheckLimitPalletArts.InProcess -> {
            notificationBus.showProgress(
                ProgressParams(
                    title = resourcesProvider.getString(R.string.dialog_doc_check_limit_pallet_title)
                )
            )
        }

        is DocFilterScreenState.NotificationEvent.CheckLimitPalletArts.Finished -> {
            notificationBus.hideProgress()
        }

        is DocFilterScreenState.NotificationEvent.CheckLimitPalletArts.Fail -> {
            // Same order as the other Fail branches: hide the progress, show the error, then play
            // the sound.
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
            soundManager.playSoundIfAllow(SoundType.ERROR)
        }

        else -> {}
    }

    private suspend fun handleDeleteArtLogsEvent(
        event: DocFilterScreenState.NotificationEvent.DeleteArtLogs,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // Only NotFound gives output, a warning snackbar with no progress. Every other
        // DeleteArtLogs subtype is ignored.
        if (event is DocFilterScreenState.NotificationEvent.DeleteArtLogs.NotFound) {
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(R.string.warning_delete_detail_by_art_no_selected_details)
                )
            )
        }
    }

    private suspend fun handleKitEvent(
        event: DocFilterScreenState.NotificationEvent.Kit,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // These are two separate checks, not an else chain. An event that is neither Check nor
        // DeleteLogs shows nothing.
        if (event is DocFilterScreenState.NotificationEvent.Kit.Check)
            handleKitCheckNotificationEvent(resourcesProvider, event, notificationBus)

        if (event is DocFilterScreenState.NotificationEvent.Kit.DeleteLogs)
            handleKitDeleteLogsEvent(event, resourcesProvider, notificationBus)
    }

    private suspend fun handleKitCheckNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: DocFilterScreenState.NotificationEvent.Kit.Check,
        notificationBus: NotificationBus
    ) =
        when (event) {
            is DocFilterScreenState.NotificationEvent.Kit.Check.InProcess -> {
                // The kit check uses the generic data-processing title rather than a title
                // specific to this check.
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocFilterScreenState.NotificationEvent.Kit.Check.Finished -> {
                notificationBus.hideProgress()
            }

            is DocFilterScreenState.NotificationEvent.Kit.Check.Fail -> {
                // Unlike the pallet and unknown-arts failures, a kit check failure plays no error
                // sound.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> {}
        }

    private suspend fun handleKitDeleteLogsEvent(
        event: DocFilterScreenState.NotificationEvent.Kit.DeleteLogs,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // Only NotFound gives output, a warning snackbar naming kit details instead of art
        // details.
        if (event is DocFilterScreenState.NotificationEvent.Kit.DeleteLogs.NotFound) {
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(R.string.warning_delete_detail_by_kit_no_selected_details)
                )
            )
        }
    }

}
