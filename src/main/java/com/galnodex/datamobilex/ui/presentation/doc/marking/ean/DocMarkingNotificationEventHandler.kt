/*
 * Turns the notification events of the document marking EAN entry screen into user feedback: a
 * progress dialog, its dismissal, an error message and an error sound. The public entry point,
 * handleNotificationEvent, picks the handler for the event's operation, and that handler then
 * picks the step within the operation. For most operations the steps follow one pattern: InProcess
 * shows progress with a resource string, Finished hides it, and Fail hides it, shows the event's
 * failure and plays the error sound. The object keeps no state, and the resources provider, bus
 * and sound manager are passed in on each call, so the caller owns them.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

/**
 * Being an object, it is called as DocMarkingNotificationEventHandler.handleNotificationEvent
 * without creating an instance, and nothing is stored in it between calls.
 */
object DocMarkingNotificationEventHandler {

    /**
     * Dispatches on the operation an event belongs to: an event such as CreateArt.Fail matches the
     * CreateArt branch, goes to handleCreateArtNotificationEvent, and there matches Fail. Because
     * it is suspend, the caller must run it inside a coroutine, and it returns only after the
     * chosen handler's bus and sound calls return.
     */
    suspend fun handleNotificationEvent(
        notificationEvent: DocMarkingEnterEanScreenState.NotificationEvent,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // There is no else branch, so a new NotificationEvent subtype needs its own branch here
        // and its own handler below. Each branch except Kit passes the sound manager;
        // handleKitEvent also takes its arguments in a different order, with the event first, so
        // take care when copying a branch.
        when (notificationEvent) {
            is DocMarkingEnterEanScreenState.NotificationEvent.BarcodeScanned ->
                handleBarcodeScannedEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            is DocMarkingEnterEanScreenState.NotificationEvent.CheckCreatedArt ->
                handleCheckCreatedArtNotificationEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            is DocMarkingEnterEanScreenState.NotificationEvent.CheckItemOnArtScan ->
                handleCheckItemOnArtScanNotificationEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            is DocMarkingEnterEanScreenState.NotificationEvent.CheckLimit ->
                handleCheckLimitNotificationEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            is DocMarkingEnterEanScreenState.NotificationEvent.CheckNewArt ->
                handleCheckNewArtNotificationEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            is DocMarkingEnterEanScreenState.NotificationEvent.CheckSnLogic ->
                handleCheckSnLogicNotificationEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            is DocMarkingEnterEanScreenState.NotificationEvent.CheckTask ->
                handleCheckTaskNotificationEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            is DocMarkingEnterEanScreenState.NotificationEvent.CreateArt ->
                handleCreateArtNotificationEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            is DocMarkingEnterEanScreenState.NotificationEvent.CheckFindArts ->
                handleCheckFindArtsNotificationEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            is DocMarkingEnterEanScreenState.NotificationEvent.FindArts ->
                handleFindArtsNotificationEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            is DocMarkingEnterEanScreenState.NotificationEvent.BindBarcode ->
                handleBindBarcodeNotificationEvent(resourcesProvider, notificationEvent, notificationBus, soundManager)
            is DocMarkingEnterEanScreenState.NotificationEvent.Kit ->
                handleKitEvent(notificationEvent, resourcesProvider, notificationBus)
        }
    }

    /**
     * Feedback for processing a scanned barcode. The parameter named context is the
     * ResourcesProvider and is used only to look up the progress text.
     */
    private suspend fun handleBarcodeScannedEvent(
        context: ResourcesProvider,
        event: DocMarkingEnterEanScreenState.NotificationEvent.BarcodeScanned,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // Each step is handled on its own: nothing here checks that InProcess came before Finished
        // or Fail, so pairing them is up to the code that emits the events.
        when (event) {
            is DocMarkingEnterEanScreenState.NotificationEvent.BarcodeScanned.InProcess -> {
                // Uses the generic data processing text; only the check created art, create art
                // and bind barcode handlers use their own strings.
                notificationBus.showProgress(
                    ProgressParams(
                        text = context.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is DocMarkingEnterEanScreenState.NotificationEvent.BarcodeScanned.Finished -> {
                // Ends the progress shown by InProcess; a successful step shows nothing else and
                // plays no sound.
                notificationBus.hideProgress()
            }
            is DocMarkingEnterEanScreenState.NotificationEvent.BarcodeScanned.Fail -> {
                // Hiding comes first on failure too, otherwise this handler would leave the
                // InProcess progress showing after a failed operation.
                notificationBus.hideProgress()
                // The failure object is handed to the bus as it is; this handler builds no message
                // text of its own.
                notificationBus.showError(event.failure)
                // The sound manager decides whether the error sound actually plays; the error is
                // shown either way, because showError has already been called.
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Feedback while a created art is checked; its progress text is a dedicated message rather
     * than the generic one.
     */
    private suspend fun handleCheckCreatedArtNotificationEvent(
        context: ResourcesProvider,
        event: DocMarkingEnterEanScreenState.NotificationEvent.CheckCreatedArt,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocMarkingEnterEanScreenState.NotificationEvent.CheckCreatedArt.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = context.getString(R.string.dialog_check_created_art_message)
                    )
                )
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CheckCreatedArt.Finished -> {
                // Same dismissal as in every other handler; no success message or sound is
                // produced.
                notificationBus.hideProgress()
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CheckCreatedArt.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Same three-step pattern for checking an item when an art is scanned, with the generic
     * progress text.
     */
    private suspend fun handleCheckItemOnArtScanNotificationEvent(
        context: ResourcesProvider,
        event: DocMarkingEnterEanScreenState.NotificationEvent.CheckItemOnArtScan,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocMarkingEnterEanScreenState.NotificationEvent.CheckItemOnArtScan.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = context.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CheckItemOnArtScan.Finished -> {
                notificationBus.hideProgress()
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CheckItemOnArtScan.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Limit check feedback, identical in shape to the barcode handler; the pattern is copied per
     * operation, so a change to it must be repeated in each copy, including the kit check handler.
     */
    private suspend fun handleCheckLimitNotificationEvent(
        context: ResourcesProvider,
        event: DocMarkingEnterEanScreenState.NotificationEvent.CheckLimit,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocMarkingEnterEanScreenState.NotificationEvent.CheckLimit.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = context.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CheckLimit.Finished -> {
                // Only the progress is hidden here; any outcome of the limit check beyond success
                // or failure is not shown by this handler.
                notificationBus.hideProgress()
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CheckLimit.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Feedback for the CheckNewArt operation, using the generic progress text.
     */
    private suspend fun handleCheckNewArtNotificationEvent(
        context: ResourcesProvider,
        event: DocMarkingEnterEanScreenState.NotificationEvent.CheckNewArt,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocMarkingEnterEanScreenState.NotificationEvent.CheckNewArt.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = context.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CheckNewArt.Finished -> {
                notificationBus.hideProgress()
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CheckNewArt.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Feedback for the CheckSnLogic operation, with the same three steps and generic progress
     * text.
     */
    private suspend fun handleCheckSnLogicNotificationEvent(
        context: ResourcesProvider,
        event: DocMarkingEnterEanScreenState.NotificationEvent.CheckSnLogic,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocMarkingEnterEanScreenState.NotificationEvent.CheckSnLogic.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = context.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CheckSnLogic.Finished -> {
                notificationBus.hideProgress()
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CheckSnLogic.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Feedback for the CheckTask operation; it differs from the barcode handler only in the event
     * type it matches.
     */
    private suspend fun handleCheckTaskNotificationEvent(
        context: ResourcesProvider,
        event: DocMarkingEnterEanScreenState.NotificationEvent.CheckTask,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocMarkingEnterEanScreenState.NotificationEvent.CheckTask.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = context.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CheckTask.Finished -> {
                // Hides the progress that CheckTask.InProcess showed.
                notificationBus.hideProgress()
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CheckTask.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Creating an art shows its own creating message while in process; Finished and Fail are
     * handled as in the other handlers.
     */
    private suspend fun handleCreateArtNotificationEvent(
        context: ResourcesProvider,
        event: DocMarkingEnterEanScreenState.NotificationEvent.CreateArt,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocMarkingEnterEanScreenState.NotificationEvent.CreateArt.InProcess -> {
                // The creating message is looked up on each InProcess event, so the text follows
                // the resources provider at the time of the call.
                notificationBus.showProgress(
                    ProgressParams(
                        text = context.getString(R.string.dialog_creating_art_message)
                    )
                )
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CreateArt.Finished -> {
                notificationBus.hideProgress()
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CreateArt.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * CheckFindArts has its own handler separate from FindArts, though both show the same generic
     * text and react the same way to each step.
     */
    private suspend fun handleCheckFindArtsNotificationEvent(
        context: ResourcesProvider,
        event: DocMarkingEnterEanScreenState.NotificationEvent.CheckFindArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocMarkingEnterEanScreenState.NotificationEvent.CheckFindArts.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = context.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CheckFindArts.Finished -> {
                notificationBus.hideProgress()
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.CheckFindArts.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Feedback for the FindArts operation; giving a different progress text to it or to
     * CheckFindArts means editing only its own InProcess branch.
     */
    private suspend fun handleFindArtsNotificationEvent(
        context: ResourcesProvider,
        event: DocMarkingEnterEanScreenState.NotificationEvent.FindArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocMarkingEnterEanScreenState.NotificationEvent.FindArts.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = context.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.FindArts.Finished -> {
                notificationBus.hideProgress()
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.FindArts.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Binding a barcode to an art shows its own binding message while in process, and otherwise
     * follows the common pattern.
     */
    private suspend fun handleBindBarcodeNotificationEvent(
        context: ResourcesProvider,
        event: DocMarkingEnterEanScreenState.NotificationEvent.BindBarcode,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocMarkingEnterEanScreenState.NotificationEvent.BindBarcode.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = context.getString(R.string.dialog_binding_barcode_to_art_message)
                    )
                )
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.BindBarcode.Finished -> {
                notificationBus.hideProgress()
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.BindBarcode.Fail -> {
                // As elsewhere, progress is hidden before the error appears, so a failed bind does
                // not leave the binding message on screen.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Kit events have a second level: this picks the kit operation, and Check is the only branch,
     * handled by handleKitCheckNotificationEvent. No sound manager is passed in, so nothing
     * reached through here can play a sound.
     */
    private suspend fun handleKitEvent(
        event: DocMarkingEnterEanScreenState.NotificationEvent.Kit,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
    ) {
        // A new Kit subtype would need its own branch here, as there is no else fallback.
        when (event) {
            is DocMarkingEnterEanScreenState.NotificationEvent.Kit.Check -> {
                handleKitCheckNotificationEvent(resourcesProvider, event, notificationBus)
            }
        }
    }

    /**
     * Same three steps as the other handlers, except that Fail plays no error sound, since no
     * sound manager reaches this function.
     */
    private suspend fun handleKitCheckNotificationEvent(
        context: ResourcesProvider,
        event: DocMarkingEnterEanScreenState.NotificationEvent.Kit.Check,
        notificationBus: NotificationBus,
    ) {
        when (event) {
            is DocMarkingEnterEanScreenState.NotificationEvent.Kit.Check.InProcess -> {
                // Kit checks use the generic data processing text.
                notificationBus.showProgress(
                    ProgressParams(
                        text = context.getString(R.string.dialog_data_processing)
                    )
                )
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.Kit.Check.Finished -> {
                notificationBus.hideProgress()
            }

            is DocMarkingEnterEanScreenState.NotificationEvent.Kit.Check.Fail -> {
                notificationBus.hideProgress()
                // Unlike the other Fail branches, no error sound follows, so a failed kit check is
                // reported only by the error shown on the bus.
                notificationBus.showError(event.failure)
            }

        }
    }
}
