/*
 * Turns the notification events of the document filter screen into feedback for the operator:
 * progress shown or hidden on a NotificationBus, error messages, snackbars and error sounds
 * through a SoundManager. A composable helper remembers one handler instance. Its public entry
 * point receives a single event together with the resource, bus, sound and scan dependencies. A
 * when then picks a private handler for the event's family, and most families follow an InProcess,
 * Finished, Fail lifecycle, while a few add Canceled or NotFound. The handler keeps no fields, so
 * each call's output depends only on its arguments and on what the bus and scan manager hold at
 * that moment.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterScreenState.NotificationEvent

/**
 * remember with no keys returns the same handler on every recomposition of the caller. The class
 * has no state, so this only avoids building a new object on each recomposition, and any instance
 * would behave identically.
 */
@Composable
fun rememberDocFilterNotificationEventHandler() = remember { DocFilterNotificationEventHandler() }

/**
 * Suspend handlers that react to the notification events of the
 * document filter screen: cancelling a row, changing art quantity, verifying
 * a changed quantity and committing a quantity change. Each handler shows or
 * hides progress and reports errors, and may play an error sound.
 */
// Private handlers that map check and handling notification events onto progress, error and
// sound feedback for the document filter screen.
/**
 * Turns the filter screen's notification events into progress, error and sound output. Every event
 * family follows the same pattern. InProcess shows progress, Finished hides it, and Fail hides it
 * and then reports the failure with an error sound.
 */
// Turns check-find-arts, find-arts, form-from-barcode and barcode-scanned notification
// events into progress, snackbar and error feedback.
// Suspending handlers that show progress, hide progress and report errors for the RFID scan,
// barcode binding, pallet art update and selected-art scope notification events.
// Private handlers that show progress, hide it, and report failures for the insert,
// pallet scan, pallet processing and partial upload notification events.
// Turns the pallet, kit and art-log notification events of the
// document filter screen into progress, snackbar, error and sound output.
class DocFilterNotificationEventHandler {
    // Routes a notification event to the handler for its type
    suspend fun handleNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
        scanManager: ScanManager
    ) {
        // Branches are tested from top to bottom and the first match wins. Any event that no
        // branch names reaches the final else and produces no output. Of the dependencies, only
        // the barcode branch receives scanManager, and the three kitting families also get no
        // SoundManager.
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.Fail -> {
                // Progress is hidden before the error is shown. That way an indicator left over
                // from an earlier InProcess state does not stay on screen alongside the failure
                // message.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                // The sound is requested after the message through playSoundIfAllow. Whether it is
                // actually heard is decided inside SoundManager, not here.
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            is DocFilterScreenState.NotificationEvent.FormFromBarcode -> {
                // This is the only family in this when whose Finished state does more than hide
                // progress: it also shows a success snackbar naming the applied form.
                handleFormFromBarcodeNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.BarcodeScanned -> {
                // Only barcode scans need ScanManager, because their in-process text can include
                // how many scans are currently queued.
                handleBarcodeScannedNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager,
                    scanManager = scanManager
                )
            }

            is DocFilterScreenState.NotificationEvent.RfidScanned -> {
                // The RFID lifecycle mirrors the barcode one, including a Canceled state that
                // clears progress without reporting anything.
                handleRfidScannedNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.FindArts -> {
                // Article search and its check below share the generic data-processing text, so
                // the operator cannot tell the two steps apart from the progress message alone.
                handleFindArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckFindArts -> {
                handleCheckFindArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CreateArt -> {
                // Creating an article has its own progress text, as do binding a barcode and
                // checking a created article below. Checking a new article falls back to the
                // generic text.
                handleCreateArtNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.BindBarcode -> {
                handleBindBarcodeNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckCreatedArt -> {
                handleCheckCreatedArtNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckNewArt -> {
                handleCheckNewArtNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckItemOnArtScan -> {
                // The item check on an article scan uses the generic data-processing text, as do
                // the task check, limit check, place quantity check and serial-number logic check
                // that follow.
                handleCheckItemOnArtScanNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckTask -> {
                handleCheckTaskNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckLimit -> {
                handleCheckLimitNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckPlaceQty -> {
                handleCheckPlaceQtyNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckSnLogic -> {
                handleCheckSnLogicNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.HandleKm -> {
                // The two Km families get distinct progress texts, so the operator can see whether
                // the Crpt check variant is running.
                handleHandleKmNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.HandleKmWithCrptCheck -> {
                handleHandleKmWithCrptCheckNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.UpdatePalletArts -> {
                // The pallet-article update, the selected-article scope step and the
                // insert-and-check step all use the state_data_processing resource. That is a
                // different resource from the dialog_data_processing used by the article checks
                // above.
                handleUpdatePalletArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.ProcessScopeOfSelectedArts -> {
                handleProcessScopeOfSelectedArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.InsertAndCheckSelectedArts -> {
                handleInsertAndCheckSelectedArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.PalletScan -> {
                // This branch and the three after it are pallet-related. Pallet scan picks one of
                // two texts by its type field, while partial upload and pallet processing each use
                // a fixed one.
                handlePalletScanNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.PartialUpl -> {
                handlePartialUplNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.ProcessPallet -> {
                handleProcessPalletNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.ProcessUnknownComparedArts -> {
                // This handler and the two pallet-article checks after it put their string into
                // the progress title rather than the text field.
                handleProcessUnknownComparedArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckTaskPalletArts -> {
                handleCheckTaskPalletArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckLimitPalletArts -> {
                handleCheckLimitPalletArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            // Fast scan mode
            is DocFilterScreenState.NotificationEvent.FastScanMode.Fail -> {
                // Unlike the top-level Fail branch, a fast scan mode failure hides progress and
                // shows the error but requests no sound.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
            }

            // Set Art Fact Qty
            is DocFilterScreenState.NotificationEvent.ChangeArtQuantity -> {
                // Changing, verifying and committing an article quantity are three families with
                // the same handling. Each shows the generic data-processing text and plays the
                // error sound on failure, so the operator sees one message across all three
                // stages.
                handleChangeArtQuantityNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.VerifyChangedQty -> {
                handleVerifyChangedQtyNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.OnCommitChangeQty -> {
                handleOnCommitChangeQtyNotificationEvent(
                    resourcesProvider = resourcesProvider, notificationEvent = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            // === СОБЫТИЯ СО СТРАНИЦЫ КОМПЛЕКТАЦИИ ===

            is DocFilterScreenState.NotificationEvent.CancelRow -> {
                // The kitting handlers take the event as their first argument and have no
                // SoundManager parameter. Their failures and warnings are therefore always silent.
                handleCancelRowEvent(notificationEvent, resourcesProvider, notificationBus)
            }

            is DocFilterScreenState.NotificationEvent.Kit -> {
                // Kit is itself split in two. handleKitEvent routes its Check states and its
                // DeleteLogs states to separate handlers.
                handleKitEvent(notificationEvent, resourcesProvider, notificationBus)
            }

            is DocFilterScreenState.NotificationEvent.DeleteArtLogs -> {
                // Only the NotFound state of this event produces output, a warning snackbar, and
                // nothing here shows or hides progress.
                handleDeleteArtLogsEvent(notificationEvent, resourcesProvider, notificationBus)
            }

            // === ФОТО ===

            DocFilterScreenState.NotificationEvent.TakePhoto.InProcess -> {
                // This branch matches by equality against a single object rather than with is.
                // Only this in-process photo state is handled here; any other photo event reaches
                // the else branch below.
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_art_saving_art_photo),
                    )
                )
            }

            // Do nothing
            else -> {}
        }
    }

    /**
     * Uses the usual three-state lifecycle, but a failed row cancellation shows its error without
     * any sound, because no SoundManager is passed in.
     */
    private suspend fun handleCancelRowEvent(
        event: DocFilterScreenState.NotificationEvent.CancelRow,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // Fail is tested with is because each instance carries its own failure. Finished and
        // InProcess are compared by equality as singleton objects. Any other CancelRow subtype
        // reaches else and is ignored.
        when (event) {
            is DocFilterScreenState.NotificationEvent.CancelRow.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            DocFilterScreenState.NotificationEvent.CancelRow.Finished -> {
                notificationBus.hideProgress()
            }

            DocFilterScreenState.NotificationEvent.CancelRow.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_doc_insert_row_title),
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * Handles the first of the three quantity-change families. A failure here hides progress,
     * shows the error and requests the error sound.
     */
    private suspend fun handleChangeArtQuantityNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.ChangeArtQuantity,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        // The order of branches does not matter here: each state is distinct, and the final else
        // catches any CancelRow-style extra subtype without output.
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.ChangeArtQuantity.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            DocFilterScreenState.NotificationEvent.ChangeArtQuantity.Finished -> {
                notificationBus.hideProgress()
            }

            DocFilterScreenState.NotificationEvent.ChangeArtQuantity.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing),
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * Handles the verification step of a changed quantity with the same generic progress text as
     * the change itself.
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
                        text = resourcesProvider.getString(R.string.dialog_data_processing),
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * Handles the commit of a quantity change. Its handling is identical to the two quantity
     * families above, so a change to one usually needs the same change in all three.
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
                        text = resourcesProvider.getString(R.string.dialog_data_processing),
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * From here on, the handlers match InProcess and Finished with is instead of equality. For
     * singleton objects the effect is the same, and is would also match those states if they were
     * classes carrying data.
     */
    private suspend fun handleCheckLimitNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CheckLimit,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // else -> Unit and else -> {} are equivalent. Both leave unlisted subtypes of the family
        // without any output.
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.CheckLimit.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is DocFilterScreenState.NotificationEvent.CheckLimit.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.CheckLimit.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
            else -> Unit
        }
    }

    /**
     * Handles the place quantity check. Progress uses the generic data-processing text, and a
     * failure plays the error sound.
     */
    private suspend fun handleCheckPlaceQtyNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CheckPlaceQty,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.CheckPlaceQty.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is DocFilterScreenState.NotificationEvent.CheckPlaceQty.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.CheckPlaceQty.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
            else -> Unit
        }
    }

    /**
     * Handles the serial-number logic check, with the same three outcomes as the limit and place
     * quantity checks.
     */
    private suspend fun handleCheckSnLogicNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CheckSnLogic,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.CheckSnLogic.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_data_processing)
                    )
                )
            }
            is DocFilterScreenState.NotificationEvent.CheckSnLogic.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.CheckSnLogic.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
            else -> Unit
        }
    }

    /**
     * Handles the Km family. The progress text comes from its own dialog_doc_handle_km resource
     * rather than the generic one.
     */
    private suspend fun handleHandleKmNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.HandleKm,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.HandleKm.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_doc_handle_km)
                    )
                )
            }
            is DocFilterScreenState.NotificationEvent.HandleKm.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.HandleKm.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
            else -> Unit
        }
    }

    /**
     * Handles the Crpt check variant of Km handling, with a separate resource, so both variants
     * can be worded independently.
     */
    private suspend fun handleHandleKmWithCrptCheckNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.HandleKmWithCrptCheck,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.HandleKmWithCrptCheck.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_doc_handle_km_with_crpt)
                    )
                )
            }
            is DocFilterScreenState.NotificationEvent.HandleKmWithCrptCheck.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.HandleKmWithCrptCheck.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
            else -> Unit
        }
    }

    /**
     * Handles the task check. Apart from resolving the message into a local first, it behaves the
     * same as the inline handlers above.
     */
    private suspend fun handleCheckTaskNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CheckTask,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.CheckTask.InProcess -> {
                // The string is resolved before showProgress is called, so a resource lookup
                // problem would surface before the bus is touched.
                val message = resourcesProvider.getString(R.string.dialog_data_processing)
                notificationBus.showProgress(
                    ProgressParams(text = message)
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckTask.Finished -> {
                notificationBus.hideProgress()
            }

            is DocFilterScreenState.NotificationEvent.CheckTask.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> Unit
        }
    }

    /**
     * Handles the item check run when an article is scanned. It uses the generic progress text and
     * the standard failure handling.
     */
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
                    ProgressParams(text = message)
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

    /**
     * Handles the new-article check, which shows the same generic text as most checks.
     */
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
                    ProgressParams(text = message)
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

    /**
     * Handles the check of a created article. It has a dedicated message resource, unlike the
     * new-article check above.
     */
    private suspend fun handleCheckCreatedArtNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CheckCreatedArt,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.CheckCreatedArt.InProcess -> {
                val message = resourcesProvider.getString(R.string.dialog_check_created_art_message)
                notificationBus.showProgress(
                    ProgressParams(text = message)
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

    /**
     * Handles article creation. Its dedicated creating-article message is shown while InProcess is
     * active, and progress is hidden on Finished or Fail.
     */
    private suspend fun handleCreateArtNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.CreateArt,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.CreateArt.InProcess -> {
                val message = resourcesProvider.getString(R.string.dialog_creating_art_message)
                notificationBus.showProgress(
                    ProgressParams(text = message)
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

    /**
     * Handles the check step of article search. The final is CheckFindArts branch catches every
     * remaining subtype of the family, acting as an else while keeping the family's type visible.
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
                        text = resourcesProvider.getString(R.string.dialog_data_processing),
                    )
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckFindArts.Finished -> {
                notificationBus.hideProgress()
            }

            is DocFilterScreenState.NotificationEvent.CheckFindArts.Fail -> {
                notificationBus.hideProgress()
                // The failure is copied into a local only for readability. The order of steps
                // stays the same: hide, show error, then play the sound.
                val failure = notificationEvent.failure
                notificationBus.showError(failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            is DocFilterScreenState.NotificationEvent.CheckFindArts -> {} // Нет обработки
        }
    }

    /**
     * Handles article search with exactly the same structure as its check step above, including
     * the catch-all last branch.
     */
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
                        text = resourcesProvider.getString(R.string.dialog_data_processing),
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
     * Handles applying a form taken from a barcode. This is the only lifecycle here where success
     * produces visible output beyond hiding progress.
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
                        text = resourcesProvider.getString(R.string.dialog_doc_apply_form_from_barcode),
                    )
                )
            }

            is DocFilterScreenState.NotificationEvent.FormFromBarcode.Finished -> {
                // Progress is hidden before the snackbar is shown, so the success message does not
                // appear while the processing indicator is still up.
                notificationBus.hideProgress()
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
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.BarcodeScanned.InProcess -> {
                // The queue size is read when the InProcess event is handled, not when the scan
                // happened. The count therefore reflects how many scans are waiting at that
                // moment.
                val queueSize = scanManager.queueSize
                // With 3 queued scans, the formatted queue message shows 3. With 1 or 0, the plain
                // processing text is shown instead, so a count appears only when at least two are
                // queued.
                if (queueSize > 1) {
                    notificationBus.showProgress(
                        ProgressParams(
                            text = String.format(
                                resourcesProvider.getString(
                                    R.string.state_barcode_processing_queue
                                ), queueSize
                            ),

                            )
                    )
                } else {
                    notificationBus.showProgress(
                        ProgressParams(
                            text = resourcesProvider.getString(
                                R.string.state_barcode_processing
                            ),
                        )
                    )
                }
            }

            is DocFilterScreenState.NotificationEvent.BarcodeScanned.Finished -> {
                // Finished and Canceled both just hide progress. A canceled scan is therefore
                // indistinguishable from a finished one to the operator.
                notificationBus.hideProgress()
            }

            is DocFilterScreenState.NotificationEvent.BarcodeScanned.Canceled -> {
                notificationBus.hideProgress()
            }

            is DocFilterScreenState.NotificationEvent.BarcodeScanned.Fail -> {
                // Only Fail reports anything, and it follows the same hide, show error, play sound
                // order as the other families.
                notificationBus.hideProgress()
                val failure = notificationEvent.failure
                notificationBus.showError(failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            is DocFilterScreenState.NotificationEvent.BarcodeScanned -> {} // Нет обработки
        }
    }

    /**
     * Handles RFID tag processing. The in-process text is fixed and does not depend on
     * ScanManager, unlike the barcode handler.
     */
    private suspend fun handleRfidScannedNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.RfidScanned,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        // The imported NotificationEvent refers to the same nested type as the fully qualified
        // name used elsewhere, so these branches match the same classes.
        when (notificationEvent) {
            is NotificationEvent.RfidScanned.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.state_rfid_tickets_processing)
                    )
                )
            }
            is NotificationEvent.RfidScanned.Finished -> notificationBus.hideProgress()
            is NotificationEvent.RfidScanned.Canceled -> notificationBus.hideProgress()
            is NotificationEvent.RfidScanned.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> {}
        }
    }

    /**
     * Handles binding a scanned barcode to an article. Progress shows the binding message, and a
     * failure plays the error sound.
     */
    private suspend fun handleBindBarcodeNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: NotificationEvent.BindBarcode,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        when (notificationEvent) {

            is NotificationEvent.BindBarcode.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.dialog_binding_barcode_to_art_message)
                    )
                )
            }

            is NotificationEvent.BindBarcode.Finished -> {
                notificationBus.hideProgress()
            }

            is NotificationEvent.BindBarcode.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> {}
        }
    }

    /**
     * Handles updating pallet articles with the state_data_processing text. Finished is written as
     * a one-line branch that only hides progress.
     */
    private suspend fun handleUpdatePalletArtsNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: NotificationEvent.UpdatePalletArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        when (notificationEvent) {

            is NotificationEvent.UpdatePalletArts.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(text = resourcesProvider.getString(R.string.state_data_processing))
                )
            }

            is NotificationEvent.UpdatePalletArts.Finished -> notificationBus.hideProgress()
            is NotificationEvent.UpdatePalletArts.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> {}
        }
    }

    /**
     * Handles processing the scope of selected articles. Its handling is identical to the
     * pallet-article update above.
     */
    private suspend fun handleProcessScopeOfSelectedArtsNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: NotificationEvent.ProcessScopeOfSelectedArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
    ) {
        when (notificationEvent) {

            is NotificationEvent.ProcessScopeOfSelectedArts.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(text = resourcesProvider.getString(R.string.state_data_processing))
                )
            }

            is NotificationEvent.ProcessScopeOfSelectedArts.Finished -> notificationBus.hideProgress()
            is NotificationEvent.ProcessScopeOfSelectedArts.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            else -> {}
        }
    }

    /**
     * Handles inserting and checking selected articles. The progress parameters are built into a
     * local before being passed to the bus.
     */
    private suspend fun handleInsertAndCheckSelectedArtsNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.InsertAndCheckSelectedArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        // This when has no else branch. Any subtype other than these three produces no output.
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.InsertAndCheckSelectedArts.InProcess -> {
                val params = ProgressParams(
                    text = resourcesProvider.getString(R.string.state_data_processing)
                )
                notificationBus.showProgress(params)
            }
            is DocFilterScreenState.NotificationEvent.InsertAndCheckSelectedArts.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.InsertAndCheckSelectedArts.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Handles the pallet scan. Only the in-process text differs by pallet type; Finished and Fail
     * are handled the same for every type.
     */
    private suspend fun handlePalletScanNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.PalletScan,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.PalletScan.InProcess -> {
                // Type 0 is a plain pallet scan; any other type is the EGAIS variant
                val params = ProgressParams(
                    text = resourcesProvider.getString(
                        if (notificationEvent.type == 0)
                            R.string.dialog_doc_get_information_about_pallet_title
                        else
                            R.string.dialog_doc_get_information_about_pallet_egais_title
                    )
                )
                notificationBus.showProgress(params)
            }
            is DocFilterScreenState.NotificationEvent.PalletScan.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.PalletScan.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Handles pallet processing with a fixed title resource, which is shared with the handler for
     * unknown compared articles below.
     */
    private suspend fun handleProcessPalletNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.ProcessPallet,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.ProcessPallet.InProcess -> {
                val params = ProgressParams(
                    text = resourcesProvider.getString(R.string.dialog_doc_process_pallet_title)
                )
                notificationBus.showProgress(params)
            }
            is DocFilterScreenState.NotificationEvent.ProcessPallet.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.ProcessPallet.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * Handles partial upload. It always uses the plain pallet-information title, with no choice
     * between variants, even though the pallet scan above picks one by type.
     */
    private suspend fun handlePartialUplNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.PartialUpl,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) {
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.PartialUpl.InProcess -> {
                val params = ProgressParams(
                    text = resourcesProvider.getString(R.string.dialog_doc_get_information_about_pallet_title)
                )
                notificationBus.showProgress(params)
            }
            is DocFilterScreenState.NotificationEvent.PartialUpl.Finished -> {
                notificationBus.hideProgress()
            }
            is DocFilterScreenState.NotificationEvent.PartialUpl.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }
        }
    }

    /**
     * This handler has an expression body. Its return type is inferred from the when, and each
     * branch only performs bus and sound calls.
     */
    private suspend fun handleProcessUnknownComparedArtsNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent.ProcessUnknownComparedArts,
        notificationBus: NotificationBus,
        soundManager: SoundManager
    ) = when (notificationEvent) {
        is DocFilterScreenState.NotificationEvent.ProcessUnknownComparedArts.InProcess -> {
            // Fills ProgressParams.title instead of text, unlike most earlier handlers. How each
            // field is displayed is up to ProgressParams and the bus.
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
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
            soundManager.playSoundIfAllow(SoundType.ERROR)
        }

        else -> {}
    }

    /**
     * Handles checking a task's pallet articles, with a dedicated title resource and the standard
     * failure handling with sound.
     */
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
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
            soundManager.playSoundIfAllow(SoundType.ERROR)
        }

        else -> {}
    }

    /**
     * Handles checking pallet-article limits. Its structure matches the task pallet check, with
     * only the resource changed.
     */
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
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
            soundManager.playSoundIfAllow(SoundType.ERROR)
        }

        else -> {}
    }

    /**
     * Handles deleting article log entries. It reacts only to the case where no details were
     * selected; there is no progress, error or sound path.
     */
    private suspend fun handleDeleteArtLogsEvent(
        event: DocFilterScreenState.NotificationEvent.DeleteArtLogs,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // Any DeleteArtLogs state other than NotFound returns without output.
        if (event is DocFilterScreenState.NotificationEvent.DeleteArtLogs.NotFound) {
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(R.string.warning_delete_detail_by_art_no_selected_details)
                )
            )
        }
    }

    /**
     * Splits Kit events by sub-family. The two checks are independent ifs rather than a when, and
     * a Kit event matching neither returns without output.
     */
    private suspend fun handleKitEvent(
        event: DocFilterScreenState.NotificationEvent.Kit,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        if (event is DocFilterScreenState.NotificationEvent.Kit.Check)
            handleKitCheckNotificationEvent(resourcesProvider, event, notificationBus)

        if (event is DocFilterScreenState.NotificationEvent.Kit.DeleteLogs)
            handleKitDeleteLogsEvent(event, resourcesProvider, notificationBus)
    }

    /**
     * Handles the kit check. It uses the title field like the pallet checks and the generic
     * data-processing string, and has no sound path.
     */
    private suspend fun handleKitCheckNotificationEvent(
        resourcesProvider: ResourcesProvider,
        event: DocFilterScreenState.NotificationEvent.Kit.Check,
        notificationBus: NotificationBus
    ) =
        when (event) {
            is DocFilterScreenState.NotificationEvent.Kit.Check.InProcess -> {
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
                // A kit check failure hides progress and shows the error but, lacking a
                // SoundManager, plays no sound.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            else -> {}
        }

    /**
     * Handles deleting kit log entries. It mirrors the article-log handler but uses a kit-specific
     * warning text.
     */
    private suspend fun handleKitDeleteLogsEvent(
        event: DocFilterScreenState.NotificationEvent.Kit.DeleteLogs,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // Only NotFound yields the warning snackbar. Every other DeleteLogs state is ignored.
        if (event is DocFilterScreenState.NotificationEvent.Kit.DeleteLogs.NotFound) {
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(R.string.warning_delete_detail_by_kit_no_selected_details)
                )
            )
        }
    }
}
