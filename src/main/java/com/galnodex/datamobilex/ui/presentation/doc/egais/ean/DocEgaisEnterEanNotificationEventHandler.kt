/*
 * Turns stage notifications from the EGAIS enter-EAN screen into calls on a NotificationBus and a
 * SoundManager. The public entry point picks a private handler by event family. That handler then
 * picks a reaction by the event's stage: an in-process stage opens a progress indicator with text
 * from ResourcesProvider, a finished stage closes it, and a failure closes it, shows the carried
 * failure and asks for an error sound. Nothing is stored between calls, because every collaborator
 * arrives as an argument. Only a Finished, Fail or Canceled event closes the indicator, so the
 * screen has to send one of them after each in-process event.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

/**
 * A singleton object with no fields, so one shared instance serves every caller and nothing
 * carries over from one event to the next.
 */
object DocEgaisEnterEanNotificationEventHandler {

    /**
     * Declared suspend and calls only suspend handlers, so it must be called from a coroutine and
     * returns only after the chosen handler's calls return. Inside the handlers, resourcesProvider
     * is used only to build in-process progress text, and soundManager is used only on failure.
     */
    suspend fun handleNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocEgaisEnterEanScreenState.NotificationEvent,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // Each branch matches one event family, and the `is` check smart-casts the event to that
        // family's type before it is forwarded with the same three collaborators. For example, a
        // CheckTask.InProcess followed by a CheckTask.Fail shows the data-processing indicator,
        // then hides it, shows the failure and requests the error sound. A new family needs its
        // own branch and handler here to get any on-screen reaction.
        when (notificationEvent) {
            is DocEgaisEnterEanScreenState.NotificationEvent.BarcodeScanned -> {
                // Barcode scanning is the only family with a fourth stage, Canceled, which its
                // handler treats separately from Fail.
                handleBarcodeScannedNotificationEvent(
                    resourcesProvider,
                    notificationEvent,
                    notificationBus,
                    soundManager
                )
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.FindArts -> {
                handleFindArtsNotificationEvent(
                    resourcesProvider,
                    notificationEvent,
                    notificationBus,
                    soundManager
                )
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckFindArts -> {
                handleCheckFindArtsNotificationEvent(
                    resourcesProvider,
                    notificationEvent,
                    notificationBus,
                    soundManager
                )
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CreateArt -> {
                handleCreateArtNotificationEvent(
                    resourcesProvider,
                    notificationEvent,
                    notificationBus,
                    soundManager
                )
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckCreatedArt -> {
                handleCheckCreatedArtNotificationEvent(
                    resourcesProvider,
                    notificationEvent,
                    notificationBus,
                    soundManager
                )
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckNewArt -> {
                handleCheckNewArtNotificationEvent(
                    resourcesProvider,
                    notificationEvent,
                    notificationBus,
                    soundManager
                )
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckItemOnArtScan -> {
                handleCheckItemOnArtScanNotificationEvent(
                    resourcesProvider,
                    notificationEvent,
                    notificationBus,
                    soundManager
                )
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckTask -> {
                handleCheckTaskNotificationEvent(
                    resourcesProvider,
                    notificationEvent,
                    notificationBus,
                    soundManager
                )
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckLimit -> {
                handleCheckLimitNotificationEvent(
                    resourcesProvider,
                    notificationEvent,
                    notificationBus,
                    soundManager
                )
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckSnLogic -> {
                handleCheckSnLogicNotificationEvent(
                    resourcesProvider,
                    notificationEvent,
                    notificationBus,
                    soundManager
                )
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckSelectedArt -> {
                handleCheckSelectedArtNotificationEvent(
                    resourcesProvider,
                    notificationEvent,
                    notificationBus,
                    soundManager
                )
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CreateEgaisArt -> {
                // EGAIS article creation gets its own handler, although its running text matches
                // that of ordinary article creation.
                handleCreateEgaisArtNotificationEvent(
                    resourcesProvider,
                    notificationEvent,
                    notificationBus,
                    soundManager
                )
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.BindBarcode -> {
                // Binding a barcode is routed last; its handler is the only one that shows the
                // bind-specific progress text.
                handleBindBarcodeNotificationEvent(
                    resourcesProvider,
                    notificationEvent,
                    notificationBus,
                    soundManager
                )
            }
        }
    }

    /**
     * Reacts to the stages of creating an EGAIS article; the progress text is the same
     * creating-art resource used by handleCreateArtNotificationEvent, so both creation flows look
     * alike while running.
     */
    private suspend fun handleCreateEgaisArtNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEgaisEnterEanScreenState.NotificationEvent.CreateEgaisArt,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // The stage is chosen by the event's subtype; only InProcess, Finished and Fail have
        // branches here.
        when (event) {
            is DocEgaisEnterEanScreenState.NotificationEvent.CreateEgaisArt.InProcess -> {
                // The text is looked up on every InProcess event; nothing is cached in this
                // object.
                val progressParams =
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_creating_art_message))
                notificationBus.showProgress(progressParams)
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CreateEgaisArt.Finished -> {
                // On success only the indicator is dismissed, with no message and no sound.
                notificationBus.hideProgress()
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CreateEgaisArt.Fail -> {
                // Hiding comes first so the indicator opened by InProcess is closed before the
                // error appears; without this call the indicator would stay up after a failure.
                notificationBus.hideProgress()
                // event.failure is passed through unchanged; turning it into visible text is left
                // to NotificationBus.
                notificationBus.showError(event.failure)
                // Requested after the error is shown; whether anything is heard is decided inside
                // SoundManager.playSoundIfAllow.
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Reacts to checks on the selected article and uses the generic data-processing text, which
     * most check families in this object share.
     */
    private suspend fun handleCheckSelectedArtNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEgaisEnterEanScreenState.NotificationEvent.CheckSelectedArt,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckSelectedArt.InProcess -> {
                val progressParams =
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_data_processing))
                notificationBus.showProgress(progressParams)
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckSelectedArt.Finished -> {
                notificationBus.hideProgress()
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckSelectedArt.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                // The failure sequence here matches the one in every other handler: hide, show the
                // error, then request the sound.
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Limit checks follow the same three-stage pattern as the selected-article handler, with only
     * the event type differing. A change to the shared pattern has to be repeated in each handler.
     */
    private suspend fun handleCheckLimitNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEgaisEnterEanScreenState.NotificationEvent.CheckLimit,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckLimit.InProcess -> {
                val progressParams =
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_data_processing))
                notificationBus.showProgress(progressParams)
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckLimit.Finished -> {
                notificationBus.hideProgress()
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckLimit.Fail -> {
                // Keeping the same hide, error, sound order across handlers makes a failed limit
                // check look like any other failure.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * CheckSnLogic events get the generic data-processing text while running and the standard
     * failure sequence.
     */
    private suspend fun handleCheckSnLogicNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEgaisEnterEanScreenState.NotificationEvent.CheckSnLogic,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckSnLogic.InProcess -> {
                val progressParams =
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_data_processing))
                notificationBus.showProgress(progressParams)
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckSnLogic.Finished -> {
                // Finished closes the indicator silently, so a passed check gives no feedback from
                // this object.
                notificationBus.hideProgress()
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckSnLogic.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Task checks also show the generic data-processing text and react to failures in the standard
     * way.
     */
    private suspend fun handleCheckTaskNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEgaisEnterEanScreenState.NotificationEvent.CheckTask,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckTask.InProcess -> {
                val progressParams =
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_data_processing))
                notificationBus.showProgress(progressParams)
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckTask.Finished -> {
                notificationBus.hideProgress()
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckTask.Fail -> {
                notificationBus.hideProgress()
                // The failure object comes straight from the CheckTask.Fail event; no extra text
                // is added here.
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Reacts to checking an item while an article is being scanned, with the generic
     * data-processing text.
     */
    private suspend fun handleCheckItemOnArtScanNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEgaisEnterEanScreenState.NotificationEvent.CheckItemOnArtScan,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckItemOnArtScan.InProcess -> {
                val progressParams =
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_data_processing))
                notificationBus.showProgress(progressParams)
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckItemOnArtScan.Finished -> {
                notificationBus.hideProgress()
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckItemOnArtScan.Fail -> {
                // Hiding before showing the error here too prevents a leftover indicator after a
                // failed item check.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Checks on a new article share the generic data-processing text with the other check
     * handlers.
     */
    private suspend fun handleCheckNewArtNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEgaisEnterEanScreenState.NotificationEvent.CheckNewArt,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckNewArt.InProcess -> {
                val progressParams =
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_data_processing))
                notificationBus.showProgress(progressParams)
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckNewArt.Finished -> {
                notificationBus.hideProgress()
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckNewArt.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                // The error sound follows the message, as in every other failure branch.
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Checking a created article has its own progress text rather than the generic data-processing
     * one.
     */
    private suspend fun handleCheckCreatedArtNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEgaisEnterEanScreenState.NotificationEvent.CheckCreatedArt,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckCreatedArt.InProcess -> {
                // This resource is used only by this handler.
                val progressParams =
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_check_created_art_message))
                notificationBus.showProgress(progressParams)
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckCreatedArt.Finished -> {
                notificationBus.hideProgress()
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckCreatedArt.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Ordinary article creation uses the same progress text as the EGAIS creation handler above.
     */
    private suspend fun handleCreateArtNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEgaisEnterEanScreenState.NotificationEvent.CreateArt,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEgaisEnterEanScreenState.NotificationEvent.CreateArt.InProcess -> {
                val progressParams =
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_creating_art_message))
                notificationBus.showProgress(progressParams)
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CreateArt.Finished -> {
                notificationBus.hideProgress()
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CreateArt.Fail -> {
                // A failed creation closes the indicator, shows the failure and requests the error
                // sound, like every other family's Fail stage.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * CheckFindArts events use the generic data-processing text and the standard close, error and
     * sound sequence.
     */
    private suspend fun handleCheckFindArtsNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEgaisEnterEanScreenState.NotificationEvent.CheckFindArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckFindArts.InProcess -> {
                val progressParams =
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_data_processing))
                notificationBus.showProgress(progressParams)
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckFindArts.Finished -> {
                // The indicator is closed with no message or sound when the check completes.
                notificationBus.hideProgress()
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.CheckFindArts.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * FindArts events are handled exactly like CheckFindArts, with the same text and the same
     * reactions.
     */
    private suspend fun handleFindArtsNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEgaisEnterEanScreenState.NotificationEvent.FindArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEgaisEnterEanScreenState.NotificationEvent.FindArts.InProcess -> {
                val progressParams =
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_data_processing))
                notificationBus.showProgress(progressParams)
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.FindArts.Finished -> {
                notificationBus.hideProgress()
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.FindArts.Fail -> {
                // Without this hide, the indicator opened for the search would remain on screen
                // behind the error.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Handles barcode processing with a dedicated barcode-processing text. It is the only handler
     * with a Canceled branch, so a cancelled scan closes the indicator without being reported as a
     * failure.
     */
    private suspend fun handleBarcodeScannedNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEgaisEnterEanScreenState.NotificationEvent.BarcodeScanned,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEgaisEnterEanScreenState.NotificationEvent.BarcodeScanned.InProcess -> {
                // The state_barcode_processing resource is used only by this family.
                val progressParams =
                    ProgressParams(text = resourcesProvider.getString(R.string.state_barcode_processing))
                notificationBus.showProgress(progressParams)
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.BarcodeScanned.Finished -> {
                notificationBus.hideProgress()
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.BarcodeScanned.Fail -> {
                // A failed scan produces the error message and sound; a cancelled one, below,
                // produces neither.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.BarcodeScanned.Canceled -> {
                // Canceled only closes the indicator: no error is shown and no sound is requested,
                // unlike Fail.
                notificationBus.hideProgress()
            }
        }
    }

    /**
     * Reacts to binding a barcode to an article, with a progress text specific to binding.
     */
    private suspend fun handleBindBarcodeNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: DocEgaisEnterEanScreenState.NotificationEvent.BindBarcode,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocEgaisEnterEanScreenState.NotificationEvent.BindBarcode.InProcess -> {
                // The binding message replaces the generic text so the running operation can be
                // told apart on screen.
                val progressParams =
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_binding_barcode_to_art_message))
                notificationBus.showProgress(progressParams)
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.BindBarcode.Finished -> {
                notificationBus.hideProgress()
            }
            is DocEgaisEnterEanScreenState.NotificationEvent.BindBarcode.Fail -> {
                // A failed bind follows the same hide, error, sound sequence as every other
                // family.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

}
