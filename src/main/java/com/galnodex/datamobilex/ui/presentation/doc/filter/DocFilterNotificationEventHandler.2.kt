package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

/**
 * Holds no state of its own. The resources, notification bus, sound manager and scan manager are
 * supplied on every call, so one instance can serve any screen that provides them.
 */
class DocFilterNotificationEventHandler {

    // Routes a notification event to the handler for its type
    suspend fun handleNotificationEvent(
        resourcesProvider: ResourcesProvider,
        notificationEvent: DocFilterScreenState.NotificationEvent,
        notificationBus: NotificationBus,
        soundManager: SoundManager,
        scanManager: ScanManager
    ) {
        // Every event type with no branch, including any TakePhoto state other than InProcess,
        // falls into the empty else and is dropped. Because of that else, adding a new
        // NotificationEvent subtype compiles without a branch and is ignored until one is added
        // here.
        when (notificationEvent) {
            is DocFilterScreenState.NotificationEvent.Fail -> {
                // Progress is hidden before the error is shown so that an open progress indicator
                // does not stay over the error.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
                // The error sound plays after the error has been handed to the bus. Whether it is
                // heard depends on playSoundIfAllow, not on this dispatcher.
                soundManager.playSoundIfAllow(SoundType.ERROR)
            }

            is DocFilterScreenState.NotificationEvent.FormFromBarcode -> {
                // Most branches pass the same four dependencies to their handler by name, so the
                // argument order in these calls does not matter. Each handler decides for itself
                // whether to play a sound or show progress.
                handleFormFromBarcodeNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.BarcodeScanned -> {
                // BarcodeScanned is the only event whose handler receives scanManager. The other
                // handlers are called without it, so a handler that needs scanner access has to
                // have its parameter added and be passed it here.
                handleBarcodeScannedNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager,
                    scanManager = scanManager
                )
            }

            is DocFilterScreenState.NotificationEvent.RfidScanned -> {
                handleRfidScannedNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.FindArts -> {
                handleFindArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckFindArts -> {
                handleCheckFindArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CreateArt -> {
                handleCreateArtNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.BindBarcode -> {
                handleBindBarcodeNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckCreatedArt -> {
                handleCheckCreatedArtNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckNewArt -> {
                handleCheckNewArtNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckItemOnArtScan -> {
                handleCheckItemOnArtScanNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckTask -> {
                handleCheckTaskNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckLimit -> {
                handleCheckLimitNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckPlaceQty -> {
                handleCheckPlaceQtyNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckSnLogic -> {
                handleCheckSnLogicNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.HandleKm -> {
                handleHandleKmNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.HandleKmWithCrptCheck -> {
                handleHandleKmWithCrptCheckNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.UpdatePalletArts -> {
                handleUpdatePalletArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.ProcessScopeOfSelectedArts -> {
                handleProcessScopeOfSelectedArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.InsertAndCheckSelectedArts -> {
                handleInsertAndCheckSelectedArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.PalletScan -> {
                handlePalletScanNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.PartialUpl -> {
                handlePartialUplNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.ProcessPallet -> {
                handleProcessPalletNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.ProcessUnknownComparedArts -> {
                handleProcessUnknownComparedArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckTaskPalletArts -> {
                handleCheckTaskPalletArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.CheckLimitPalletArts -> {
                handleCheckLimitPalletArtsNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            // Fast scan mode
            is DocFilterScreenState.NotificationEvent.FastScanMode.Fail -> {
                // Fast scan failures get the same progress and error handling as the generic Fail
                // event but no error sound. Merging the two branches would change what the user
                // hears during fast scanning.
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
            }

            // Set Art Fact Qty
            is DocFilterScreenState.NotificationEvent.ChangeArtQuantity -> {
                handleChangeArtQuantityNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.VerifyChangedQty -> {
                handleVerifyChangedQtyNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            is DocFilterScreenState.NotificationEvent.OnCommitChangeQty -> {
                handleOnCommitChangeQtyNotificationEvent(
                    resourcesProvider = resourcesProvider, event = notificationEvent,
                    notificationBus = notificationBus, soundManager = soundManager
                )
            }

            // === СОБЫТИЯ СО СТРАНИЦЫ КОМПЛЕКТАЦИИ ===

            is DocFilterScreenState.NotificationEvent.CancelRow -> {
                // These kit-page handlers take positional arguments in the order event,
                // resourcesProvider, notificationBus, and get no soundManager. Nothing in this
                // dispatcher plays a sound for CancelRow, Kit or DeleteArtLogs.
                handleCancelRowEvent(notificationEvent, resourcesProvider, notificationBus)
            }

            is DocFilterScreenState.NotificationEvent.Kit -> {
                handleKitEvent(notificationEvent, resourcesProvider, notificationBus)
            }

            is DocFilterScreenState.NotificationEvent.DeleteArtLogs -> {
                handleDeleteArtLogsEvent(notificationEvent, resourcesProvider, notificationBus)
            }

            // === ФОТО ===

            DocFilterScreenState.NotificationEvent.TakePhoto.InProcess -> {
                // InProcess is matched by equality rather than with is, so it is a single
                // instance. This branch only shows the saving progress. Nothing in this dispatcher
                // hides it, so a later event has to do that.
                notificationBus.showProgress(
                    ProgressParams(
                        message = resourcesProvider.getString(R.string.dialog_art_saving_art_photo),
                    )
                )
            }

            // Do nothing
            else -> {}
        }
    }

}
