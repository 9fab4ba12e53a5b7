package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

/**
 * Turns the filter screen's notification events into progress, error and sound output. Every event
 * family follows the same pattern. InProcess shows progress, Finished hides it, and Fail hides it
 * and then reports the failure with an error sound.
 */
class DocFilterNotificationEventHandler {

    private suspend fun handleCheckTaskNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CheckTask,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // Subtypes other than InProcess, Finished and Fail fall into the else branch and are
        // ignored, leaving any shown progress untouched.
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.CheckTask.InProcess -> {
                // This generic processing text is shared with the item-on-scan and new-art checks.
                val message = resourcesProvider.getString(R.string.dialog_data_processing)
                notificationBus.showProgress(
                    ProgressParams(message = message)
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckTask.Finished -> {
                // A successful finish only closes the progress indicator, with no message or sound
                // of its own.
                notificationBus.hideProgress()
            }

            is DocFilterScreenState.NotificationEvent.CheckTask.Fail -> {
                // Progress is hidden before the error is shown, so a failed check never leaves the
                // progress indicator open next to the error.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                // The error sound comes after the error is shown and only plays through
                // playSoundIfAllow, so sound settings can mute it without hiding the message.
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> Unit
        }
    }

    private suspend fun handleCheckItemOnArtScanNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CheckItemOnArtScan,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.CheckItemOnArtScan.InProcess -> {
                val message = resourcesProvider.getString(R.string.dialog_data_processing)
                notificationBus.showProgress(
                    ProgressParams(message = message)
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckItemOnArtScan.Finished -> {
                notificationBus.hideProgress()
            }

            is DocFilterScreenState.NotificationEvent.CheckItemOnArtScan.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> Unit
        }
    }

    private suspend fun handleCheckNewArtNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CheckNewArt,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.CheckNewArt.InProcess -> {
                val message = resourcesProvider.getString(R.string.dialog_data_processing)
                notificationBus.showProgress(
                    ProgressParams(message = message)
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckNewArt.Finished -> {
                notificationBus.hideProgress()
            }

            is DocFilterScreenState.NotificationEvent.CheckNewArt.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> Unit
        }
    }

    private suspend fun handleCheckCreatedArtNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CheckCreatedArt,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.CheckCreatedArt.InProcess -> {
                // Unlike the generic checks, this one has its own progress text for checking a
                // created art.
                val message = resourcesProvider.getString(R.string.dialog_check_created_art_message)
                notificationBus.showProgress(
                    ProgressParams(message = message)
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckCreatedArt.Finished -> {
                notificationBus.hideProgress()
            }

            is DocFilterScreenState.NotificationEvent.CheckCreatedArt.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> Unit
        }
    }

    private suspend fun handleCreateArtNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CreateArt,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.CreateArt.InProcess -> {
                // Art creation has its own progress text, separate from the check messages.
                val message = resourcesProvider.getString(R.string.dialog_creating_art_message)
                notificationBus.showProgress(
                    ProgressParams(message = message)
                )
            }

            is DocFilterScreenState.NotificationEvent.CreateArt.Finished -> {
                notificationBus.hideProgress()
            }

            is DocFilterScreenState.NotificationEvent.CreateArt.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> Unit
        }
    }

}
