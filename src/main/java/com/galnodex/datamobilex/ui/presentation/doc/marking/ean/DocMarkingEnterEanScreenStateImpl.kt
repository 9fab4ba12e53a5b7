/*
 * Turns the progress events of the EAN-entry view model into notification events for the screen.
 * The single entry point, handleScreenEvent, picks a handler by the event's type. Each handler
 * maps the InProcess, Finished and Fail stages of its operation onto the notification stage of the
 * same name, and on Fail it passes the failure along. The class keeps no state, and every
 * notification goes out through the suspend callback the caller supplies. Events that only request
 * or commit work are accepted and dropped without a notification.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

/**
 * Overrides only the event handler, so everything else this state offers comes from
 * DocMarkingEnterEanScreenState.
 */
internal class DocMarkingEnterEanScreenStateImpl : DocMarkingEnterEanScreenState() {

    /**
     * Runs to completion in the caller's coroutine and launches nothing, so a caller that awaits
     * this call knows that any notification has already passed through notificationEvent before it
     * goes on.
     */
    override suspend fun handleScreenEvent(
        event: DocMarkingEnterEanViewModel.Event,
        notificationEvent: suspend (DocMarkingEnterEanScreenState.NotificationEvent) -> Unit,
    ) {
        // Twelve event families are routed to handlers. The ten at the end fall into empty
        // branches and send no notification: CommitStep, InsertPalletRows,
        // CommitStepWithPalletDetails, InsertRow, the three NeedCommit…Exceed events,
        // RequestCreateNewArt, RequestSelectArt and CommitKit. To notify on one of them, swap its
        // empty branch for a handler built like the ones below.
        when (event) {
            is DocMarkingEnterEanViewModel.Event.BarcodeScanned -> handleBarcodeScannedEvent(
                event,
                notificationEvent
            )

            is DocMarkingEnterEanViewModel.Event.CheckCreatedArt -> handleCheckCreatedArtEvent(
                event,
                notificationEvent
            )

            is DocMarkingEnterEanViewModel.Event.CheckItemOnArtScan -> handleCheckItemOnArtScanEvent(
                event,
                notificationEvent
            )

            is DocMarkingEnterEanViewModel.Event.CheckLimit -> handleCheckLimitEvent(
                event,
                notificationEvent
            )

            is DocMarkingEnterEanViewModel.Event.CheckNewArt -> handleCheckNewArtEvent(
                event,
                notificationEvent
            )

            is DocMarkingEnterEanViewModel.Event.CheckSnLogic -> handleCheckSnLogicEvent(
                event,
                notificationEvent
            )

            is DocMarkingEnterEanViewModel.Event.CheckTask -> handleCheckTaskEvent(
                event,
                notificationEvent
            )

            is DocMarkingEnterEanViewModel.Event.CreateArt -> handleCreateArtEvent(
                event,
                notificationEvent
            )

            is DocMarkingEnterEanViewModel.Event.CheckFindArts -> handleCheckFindArtsEvent(
                event,
                notificationEvent
            )

            is DocMarkingEnterEanViewModel.Event.FindArts -> handleFindArtsEvent(
                event,
                notificationEvent
            )

            is DocMarkingEnterEanViewModel.Event.BindBarcode -> handleBindBarcodeEvent(
                event,
                notificationEvent
            )

            is DocMarkingEnterEanViewModel.Event.Kit -> handleKitEvent(event, notificationEvent)

            is DocMarkingEnterEanViewModel.Event.CommitStep -> {}
            is DocMarkingEnterEanViewModel.Event.InsertPalletRows -> {}
            is DocMarkingEnterEanViewModel.Event.CommitStepWithPalletDetails -> {}
            is DocMarkingEnterEanViewModel.Event.InsertRow -> {}
            is DocMarkingEnterEanViewModel.Event.NeedCommitLimitExceed -> {}
            is DocMarkingEnterEanViewModel.Event.NeedCommitTaskExceed -> {}
            is DocMarkingEnterEanViewModel.Event.NeedCommitUnitTaskExceed -> {}
            is DocMarkingEnterEanViewModel.Event.RequestCreateNewArt -> {}
            is DocMarkingEnterEanViewModel.Event.RequestSelectArt -> {}
            is DocMarkingEnterEanViewModel.Event.CommitKit -> {}
        }
    }

    /**
     * Mirrors the stage of a scan onto the BarcodeScanned notification of the same stage. The
     * three tests are separate ifs rather than a when, so each one is checked in turn. A
     * BarcodeScanned subtype that matches none of them sends nothing.
     */
    private suspend fun handleBarcodeScannedEvent(
        event: DocMarkingEnterEanViewModel.Event.BarcodeScanned,
        notificationEvent: suspend (DocMarkingEnterEanScreenState.NotificationEvent) -> Unit,
    ) {
        if (event is DocMarkingEnterEanViewModel.Event.BarcodeScanned.InProcess) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.BarcodeScanned.InProcess)
        }
        if (event is DocMarkingEnterEanViewModel.Event.BarcodeScanned.Finished) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.BarcodeScanned.Finished)
        }

        // The failure object is forwarded as the same reference, so the screen receives exactly
        // what the view model put in the event.
        if (event is DocMarkingEnterEanViewModel.Event.BarcodeScanned.Fail) {
            notificationEvent(
                DocMarkingEnterEanScreenState.NotificationEvent.BarcodeScanned.Fail(
                    event.failure
                )
            )
        }
    }

    /**
     * Uses the same stage-to-notification mapping as the scan handler, here for the check of a
     * created art. For example, CheckCreatedArt.Finished becomes
     * NotificationEvent.CheckCreatedArt.Finished, with no payload.
     */
    private suspend fun handleCheckCreatedArtEvent(
        event: DocMarkingEnterEanViewModel.Event.CheckCreatedArt,
        notificationEvent: suspend (DocMarkingEnterEanScreenState.NotificationEvent) -> Unit,
    ) {
        if (event is DocMarkingEnterEanViewModel.Event.CheckCreatedArt.InProcess) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CheckCreatedArt.InProcess)
        }
        if (event is DocMarkingEnterEanViewModel.Event.CheckCreatedArt.Finished) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CheckCreatedArt.Finished)
        }

        // Only the Fail stage carries data, so it is the only branch that builds a notification
        // with an argument rather than using a fixed object.
        if (event is DocMarkingEnterEanViewModel.Event.CheckCreatedArt.Fail) {
            notificationEvent(
                DocMarkingEnterEanScreenState.NotificationEvent.CheckCreatedArt.Fail(
                    event.failure
                )
            )
        }
    }

    /**
     * Reports the stage of the item check that runs on an art scan, with one notification per
     * matching stage and nothing for any other subtype.
     */
    private suspend fun handleCheckItemOnArtScanEvent(
        event: DocMarkingEnterEanViewModel.Event.CheckItemOnArtScan,
        notificationEvent: suspend (DocMarkingEnterEanScreenState.NotificationEvent) -> Unit,
    ) {
        if (event is DocMarkingEnterEanViewModel.Event.CheckItemOnArtScan.InProcess) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CheckItemOnArtScan.InProcess)
        }
        if (event is DocMarkingEnterEanViewModel.Event.CheckItemOnArtScan.Finished) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CheckItemOnArtScan.Finished)
        }

        if (event is DocMarkingEnterEanViewModel.Event.CheckItemOnArtScan.Fail) {
            notificationEvent(
                DocMarkingEnterEanScreenState.NotificationEvent.CheckItemOnArtScan.Fail(
                    event.failure
                )
            )
        }
    }

    /**
     * Reports only how far the limit check has got. NeedCommitLimitExceed is a separate event, and
     * handleScreenEvent sends nothing for it, so the screen learns of an exceeded limit only
     * through what this handler sends.
     */
    private suspend fun handleCheckLimitEvent(
        event: DocMarkingEnterEanViewModel.Event.CheckLimit,
        notificationEvent: suspend (DocMarkingEnterEanScreenState.NotificationEvent) -> Unit,
    ) {
        if (event is DocMarkingEnterEanViewModel.Event.CheckLimit.InProcess) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CheckLimit.InProcess)
        }
        if (event is DocMarkingEnterEanViewModel.Event.CheckLimit.Finished) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CheckLimit.Finished)
        }

        // If CheckLimit.Fail carries a failure f, the screen gets
        // NotificationEvent.CheckLimit.Fail(f), with the same f.
        if (event is DocMarkingEnterEanViewModel.Event.CheckLimit.Fail) {
            notificationEvent(
                DocMarkingEnterEanScreenState.NotificationEvent.CheckLimit.Fail(
                    event.failure
                )
            )
        }
    }

    /**
     * Maps the stages of the new-art check. RequestCreateNewArt, which shares the theme, is
     * ignored by handleScreenEvent and never reaches this handler.
     */
    private suspend fun handleCheckNewArtEvent(
        event: DocMarkingEnterEanViewModel.Event.CheckNewArt,
        notificationEvent: suspend (DocMarkingEnterEanScreenState.NotificationEvent) -> Unit,
    ) {
        if (event is DocMarkingEnterEanViewModel.Event.CheckNewArt.InProcess) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CheckNewArt.InProcess)
        }
        if (event is DocMarkingEnterEanViewModel.Event.CheckNewArt.Finished) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CheckNewArt.Finished)
        }

        if (event is DocMarkingEnterEanViewModel.Event.CheckNewArt.Fail) {
            notificationEvent(
                DocMarkingEnterEanScreenState.NotificationEvent.CheckNewArt.Fail(
                    event.failure
                )
            )
        }
    }

    /**
     * Maps the stages of the serial-number logic check to the matching CheckSnLogic notifications,
     * with the failure passed through on Fail.
     */
    private suspend fun handleCheckSnLogicEvent(
        event: DocMarkingEnterEanViewModel.Event.CheckSnLogic,
        notificationEvent: suspend (DocMarkingEnterEanScreenState.NotificationEvent) -> Unit,
    ) {
        if (event is DocMarkingEnterEanViewModel.Event.CheckSnLogic.InProcess) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CheckSnLogic.InProcess)
        }
        if (event is DocMarkingEnterEanViewModel.Event.CheckSnLogic.Finished) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CheckSnLogic.Finished)
        }

        if (event is DocMarkingEnterEanViewModel.Event.CheckSnLogic.Fail) {
            notificationEvent(
                DocMarkingEnterEanScreenState.NotificationEvent.CheckSnLogic.Fail(
                    event.failure
                )
            )
        }
    }

    /**
     * Reports the stage of the task check. The NeedCommitTaskExceed and NeedCommitUnitTaskExceed
     * events are handled nowhere in this class, so they produce no notification.
     */
    private suspend fun handleCheckTaskEvent(
        event: DocMarkingEnterEanViewModel.Event.CheckTask,
        notificationEvent: suspend (DocMarkingEnterEanScreenState.NotificationEvent) -> Unit,
    ) {
        if (event is DocMarkingEnterEanViewModel.Event.CheckTask.InProcess) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CheckTask.InProcess)
        }
        if (event is DocMarkingEnterEanViewModel.Event.CheckTask.Finished) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CheckTask.Finished)
        }

        // For example, CheckTask.Fail(f) becomes NotificationEvent.CheckTask.Fail(f), and the
        // screen can read f directly.
        if (event is DocMarkingEnterEanViewModel.Event.CheckTask.Fail) {
            notificationEvent(
                DocMarkingEnterEanScreenState.NotificationEvent.CheckTask.Fail(
                    event.failure
                )
            )
        }
    }

    /**
     * Maps the stages of art creation. Each stage is tested on its own, so adding a new CreateArt
     * stage means adding a matching if here as well.
     */
    private suspend fun handleCreateArtEvent(
        event: DocMarkingEnterEanViewModel.Event.CreateArt,
        notificationEvent: suspend (DocMarkingEnterEanScreenState.NotificationEvent) -> Unit,
    ) {
        if (event is DocMarkingEnterEanViewModel.Event.CreateArt.InProcess) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CreateArt.InProcess)
        }
        if (event is DocMarkingEnterEanViewModel.Event.CreateArt.Finished) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CreateArt.Finished)
        }

        if (event is DocMarkingEnterEanViewModel.Event.CreateArt.Fail) {
            notificationEvent(
                DocMarkingEnterEanScreenState.NotificationEvent.CreateArt.Fail(
                    event.failure
                )
            )
        }
    }

    /**
     * Handles the check that comes before an art search, which has notifications separate from
     * those of the search itself in handleFindArtsEvent.
     */
    private suspend fun handleCheckFindArtsEvent(
        event: DocMarkingEnterEanViewModel.Event.CheckFindArts,
        notificationEvent: suspend (DocMarkingEnterEanScreenState.NotificationEvent) -> Unit,
    ) {
        if (event is DocMarkingEnterEanViewModel.Event.CheckFindArts.InProcess) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CheckFindArts.InProcess)
        }
        if (event is DocMarkingEnterEanViewModel.Event.CheckFindArts.Finished) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.CheckFindArts.Finished)
        }

        if (event is DocMarkingEnterEanViewModel.Event.CheckFindArts.Fail) {
            notificationEvent(
                DocMarkingEnterEanScreenState.NotificationEvent.CheckFindArts.Fail(
                    event.failure
                )
            )
        }
    }

    /**
     * Reports the stage of the art search. RequestSelectArt is a separate event that
     * handleScreenEvent drops, so no notification about a selection comes from here.
     */
    private suspend fun handleFindArtsEvent(
        event: DocMarkingEnterEanViewModel.Event.FindArts,
        notificationEvent: suspend (DocMarkingEnterEanScreenState.NotificationEvent) -> Unit,
    ) {
        if (event is DocMarkingEnterEanViewModel.Event.FindArts.InProcess) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.FindArts.InProcess)
        }
        if (event is DocMarkingEnterEanViewModel.Event.FindArts.Finished) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.FindArts.Finished)
        }

        if (event is DocMarkingEnterEanViewModel.Event.FindArts.Fail) {
            notificationEvent(
                DocMarkingEnterEanScreenState.NotificationEvent.FindArts.Fail(
                    event.failure
                )
            )
        }
    }

    /**
     * Maps the stages of barcode binding onto the BindBarcode notifications, with the failure
     * forwarded unchanged on Fail.
     */
    private suspend fun handleBindBarcodeEvent(
        event: DocMarkingEnterEanViewModel.Event.BindBarcode,
        notificationEvent: suspend (DocMarkingEnterEanScreenState.NotificationEvent) -> Unit,
    ) {
        if (event is DocMarkingEnterEanViewModel.Event.BindBarcode.InProcess) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.BindBarcode.InProcess)
        }
        if (event is DocMarkingEnterEanViewModel.Event.BindBarcode.Finished) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.BindBarcode.Finished)
        }

        if (event is DocMarkingEnterEanViewModel.Event.BindBarcode.Fail) {
            notificationEvent(
                DocMarkingEnterEanScreenState.NotificationEvent.BindBarcode.Fail(
                    event.failure
                )
            )
        }
    }

    /**
     * Kit events are nested one level deeper, and only Kit.Check is routed. Any other Kit subtype
     * sends nothing, and CommitKit is a separate top-level event that is also ignored.
     */
    private suspend fun handleKitEvent(
        event: DocMarkingEnterEanViewModel.Event.Kit,
        notificationEvent: suspend (DocMarkingEnterEanScreenState.NotificationEvent) -> Unit,
    ) {
        if (event is DocMarkingEnterEanViewModel.Event.Kit.Check) {
            handleKitCheckEvent(event, notificationEvent)
        }
    }

    /**
     * The parameter is already narrowed to Kit.Check, so these ifs only pick its stage. The
     * notifications come from the matching nested NotificationEvent.Kit.Check family, not a flat
     * one.
     */
    private suspend fun handleKitCheckEvent(
        event: DocMarkingEnterEanViewModel.Event.Kit.Check,
        notificationEvent: suspend (DocMarkingEnterEanScreenState.NotificationEvent) -> Unit,
    ) {
        if (event is DocMarkingEnterEanViewModel.Event.Kit.Check.InProcess) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.Kit.Check.InProcess)
        }

        if (event is DocMarkingEnterEanViewModel.Event.Kit.Check.Finished) {
            notificationEvent(DocMarkingEnterEanScreenState.NotificationEvent.Kit.Check.Finished)
        }

        // Like the other Fail branches, this passes event.failure through as is. For example,
        // Kit.Check.Fail(f) becomes NotificationEvent.Kit.Check.Fail(f).
        if (event is DocMarkingEnterEanViewModel.Event.Kit.Check.Fail) {
            notificationEvent(
                DocMarkingEnterEanScreenState.NotificationEvent.Kit.Check.Fail(
                    event.failure
                )
            )
        }
    }
}
