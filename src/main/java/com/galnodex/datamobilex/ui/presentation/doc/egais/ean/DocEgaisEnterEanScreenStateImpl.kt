/*
 * Translates progress events from the EGAIS code-entry view model into the screen's notification
 * events. The single public entry point, handleScreenEvent, picks a private handler by the event's
 * outer group. That handler then picks the matching InProcess, Finished, Fail or Canceled
 * notification and passes it to the caller's suspend callback. The class declares no fields of its
 * own, so every result reaches the screen only through that callback, in the order the events are
 * handed in. Failures are forwarded with the same failure object, and events outside the thirteen
 * matched groups produce no notification.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import androidx.compose.runtime.Stable

/**
 * Состояние экрана ввода кода товара по ЕГАИС.
 */
@Stable
class DocEgaisEnterEanScreenStateImpl : DocEgaisEnterEanScreenState() {
    /**
     * Overrides the base state's hook. The call completes only after notificationEvent has
     * returned, because every handler awaits the callback directly and does nothing after it.
     */
    override suspend fun handleScreenEvent(
        event: DocEgaisEnterEanViewModel.Event,
        notificationEvent: suspend (DocEgaisEnterEanScreenState.NotificationEvent) -> Unit
    ) {
        // Each branch tests one outer event group and delegates with both arguments unchanged. Any
        // other subtype falls into the empty else branch and is dropped without calling
        // notificationEvent, so a newly added event group stays silent until a branch is written
        // here.
        when (event) {
            is DocEgaisEnterEanViewModel.Event.BarcodeScanned -> {
                handleBarcodeScannedEvent(event, notificationEvent)
            }

            is DocEgaisEnterEanViewModel.Event.FindArts -> {
                handleFindArtsEvent(event, notificationEvent)
            }

            is DocEgaisEnterEanViewModel.Event.CheckFindArts -> {
                handleCheckFindArtsEvent(event, notificationEvent)
            }

            is DocEgaisEnterEanViewModel.Event.CreateArt -> {
                handleCreateArtEvent(event, notificationEvent)
            }

            is DocEgaisEnterEanViewModel.Event.CheckCreatedArt -> {
                handleCheckCreatedArtEvent(event, notificationEvent)
            }

            is DocEgaisEnterEanViewModel.Event.CheckNewArt -> {
                handleCheckNewArtEvent(event, notificationEvent)
            }

            is DocEgaisEnterEanViewModel.Event.CheckItemOnArtScan -> {
                handleCheckItemOnArtScanEvent(event, notificationEvent)
            }

            is DocEgaisEnterEanViewModel.Event.CheckTask -> {
                handleCheckTaskEvent(event, notificationEvent)
            }

            is DocEgaisEnterEanViewModel.Event.CheckLimit -> {
                handleCheckLimitEvent(event, notificationEvent)
            }

            is DocEgaisEnterEanViewModel.Event.CheckSnLogic -> {
                handleCheckSnLogicEvent(event, notificationEvent)
            }

            is DocEgaisEnterEanViewModel.Event.CheckSelectedArt -> {
                handleCheckSelectedArtEvent(event, notificationEvent)
            }

            is DocEgaisEnterEanViewModel.Event.CreateEgaisArt -> {
                handleCreateEgaisArtEvent(event, notificationEvent)
            }

            is DocEgaisEnterEanViewModel.Event.BindBarcode -> {
                handleBindBarcodeEvent(event, notificationEvent)
            }

            else -> {}
        }
    }

    /**
     * Every handler below follows one pattern: InProcess and Finished become the object
     * notifications of the same group, and Fail becomes a Fail notification built from
     * event.failure. For example, CreateEgaisArt.Fail(failure = f) reaches the callback as
     * NotificationEvent.CreateEgaisArt.Fail(failure = f), with the same f.
     */
    private suspend fun handleCreateEgaisArtEvent(
        event: DocEgaisEnterEanViewModel.Event.CreateEgaisArt,
        notificationEvent: suspend (DocEgaisEnterEanScreenState.NotificationEvent) -> Unit
    ) {
        // The inner when lists three states and has no else branch, so an event of this group in
        // any unlisted state sends nothing.
        when (event) {
            is DocEgaisEnterEanViewModel.Event.CreateEgaisArt.InProcess -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CreateEgaisArt.InProcess)
            }

            is DocEgaisEnterEanViewModel.Event.CreateEgaisArt.Finished -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CreateEgaisArt.Finished)
            }

            is DocEgaisEnterEanViewModel.Event.CreateEgaisArt.Fail -> {
                notificationEvent(
                    DocEgaisEnterEanScreenState.NotificationEvent.CreateEgaisArt.Fail(
                        failure = event.failure
                    )
                )
            }
        }
    }

    /**
     * Maps CheckSelectedArt states one to one onto the screen's CheckSelectedArt notifications. No
     * data crosses over except the failure on Fail.
     */
    private suspend fun handleCheckSelectedArtEvent(
        event: DocEgaisEnterEanViewModel.Event.CheckSelectedArt,
        notificationEvent: suspend (DocEgaisEnterEanScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEgaisEnterEanViewModel.Event.CheckSelectedArt.InProcess -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckSelectedArt.InProcess)
            }

            is DocEgaisEnterEanViewModel.Event.CheckSelectedArt.Finished -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckSelectedArt.Finished)
            }

            is DocEgaisEnterEanViewModel.Event.CheckSelectedArt.Fail -> {
                // The failure object is placed into the notification as it is, without wrapping or
                // logging here, so this class adds no text of its own to what the screen receives.
                notificationEvent(
                    DocEgaisEnterEanScreenState.NotificationEvent.CheckSelectedArt.Fail(
                        failure = event.failure
                    )
                )
            }
        }
    }

    /**
     * Forwards CheckLimit progress. InProcess arrives before Finished or Fail only if the view
     * model emits them in that order, because this method keeps no record of earlier states and
     * does not reorder anything.
     */
    private suspend fun handleCheckLimitEvent(
        event: DocEgaisEnterEanViewModel.Event.CheckLimit,
        notificationEvent: suspend (DocEgaisEnterEanScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEgaisEnterEanViewModel.Event.CheckLimit.InProcess -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckLimit.InProcess)
            }

            is DocEgaisEnterEanViewModel.Event.CheckLimit.Finished -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckLimit.Finished)
            }

            is DocEgaisEnterEanViewModel.Event.CheckLimit.Fail -> {
                // A Fail always produces exactly one Fail notification. No retry or fallback to
                // Finished happens here.
                notificationEvent(
                    DocEgaisEnterEanScreenState.NotificationEvent.CheckLimit.Fail(
                        failure = event.failure
                    )
                )
            }
        }
    }

    /**
     * Each call is independent of the previous one. Two CheckSnLogic.Finished events in a row
     * therefore yield two Finished notifications, because nothing here removes duplicates.
     */
    private suspend fun handleCheckSnLogicEvent(
        event: DocEgaisEnterEanViewModel.Event.CheckSnLogic,
        notificationEvent: suspend (DocEgaisEnterEanScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEgaisEnterEanViewModel.Event.CheckSnLogic.InProcess -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckSnLogic.InProcess)
            }

            is DocEgaisEnterEanViewModel.Event.CheckSnLogic.Finished -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckSnLogic.Finished)
            }

            is DocEgaisEnterEanViewModel.Event.CheckSnLogic.Fail -> {
                notificationEvent(
                    DocEgaisEnterEanScreenState.NotificationEvent.CheckSnLogic.Fail(
                        failure = event.failure
                    )
                )
            }
        }
    }

    /**
     * Worked trace: Event.CheckTask.InProcess followed by Event.CheckTask.Fail(failure = f)
     * produces two callback calls in that order, first NotificationEvent.CheckTask.InProcess and
     * then NotificationEvent.CheckTask.Fail(failure = f).
     */
    private suspend fun handleCheckTaskEvent(
        event: DocEgaisEnterEanViewModel.Event.CheckTask,
        notificationEvent: suspend (DocEgaisEnterEanScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEgaisEnterEanViewModel.Event.CheckTask.InProcess -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckTask.InProcess)
            }

            is DocEgaisEnterEanViewModel.Event.CheckTask.Finished -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckTask.Finished)
            }

            is DocEgaisEnterEanViewModel.Event.CheckTask.Fail -> {
                notificationEvent(
                    DocEgaisEnterEanScreenState.NotificationEvent.CheckTask.Fail(
                        failure = event.failure
                    )
                )
            }
        }
    }

    /**
     * Each branch names its target notification group explicitly. A change to the nesting or
     * naming of either the view-model events or the notification events has to be mirrored in
     * these constructor references.
     */
    private suspend fun handleCheckItemOnArtScanEvent(
        event: DocEgaisEnterEanViewModel.Event.CheckItemOnArtScan,
        notificationEvent: suspend (DocEgaisEnterEanScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEgaisEnterEanViewModel.Event.CheckItemOnArtScan.InProcess -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckItemOnArtScan.InProcess)
            }

            is DocEgaisEnterEanViewModel.Event.CheckItemOnArtScan.Finished -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckItemOnArtScan.Finished)
            }

            is DocEgaisEnterEanViewModel.Event.CheckItemOnArtScan.Fail -> {
                // Only the Fail branch reads a property of the incoming event. The InProcess and
                // Finished branches ignore the event's contents and send a fixed notification
                // object.
                notificationEvent(
                    DocEgaisEnterEanScreenState.NotificationEvent.CheckItemOnArtScan.Fail(
                        failure = event.failure
                    )
                )
            }
        }
    }

    /**
     * Maps CheckNewArt in the same three-state way. Its Finished notification carries no payload,
     * so any result of the check has to reach the screen by some other route than this callback.
     */
    private suspend fun handleCheckNewArtEvent(
        event: DocEgaisEnterEanViewModel.Event.CheckNewArt,
        notificationEvent: suspend (DocEgaisEnterEanScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEgaisEnterEanViewModel.Event.CheckNewArt.InProcess -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckNewArt.InProcess)
            }

            is DocEgaisEnterEanViewModel.Event.CheckNewArt.Finished -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckNewArt.Finished)
            }

            is DocEgaisEnterEanViewModel.Event.CheckNewArt.Fail -> {
                notificationEvent(
                    DocEgaisEnterEanScreenState.NotificationEvent.CheckNewArt.Fail(
                        failure = event.failure
                    )
                )
            }
        }
    }

    /**
     * Handles CheckCreatedArt with the same mapping. It does not look at CreateArt or any other
     * group, so no order between the two groups is enforced here.
     */
    private suspend fun handleCheckCreatedArtEvent(
        event: DocEgaisEnterEanViewModel.Event.CheckCreatedArt,
        notificationEvent: suspend (DocEgaisEnterEanScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEgaisEnterEanViewModel.Event.CheckCreatedArt.InProcess -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckCreatedArt.InProcess)
            }

            is DocEgaisEnterEanViewModel.Event.CheckCreatedArt.Finished -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckCreatedArt.Finished)
            }

            is DocEgaisEnterEanViewModel.Event.CheckCreatedArt.Fail -> {
                notificationEvent(
                    DocEgaisEnterEanScreenState.NotificationEvent.CheckCreatedArt.Fail(
                        failure = event.failure
                    )
                )
            }
        }
    }

    /**
     * Forwards CreateArt states. A suspended callback holds this coroutine, so the next event
     * cannot be translated through the same call until the current notification has been accepted.
     */
    private suspend fun handleCreateArtEvent(
        event: DocEgaisEnterEanViewModel.Event.CreateArt,
        notificationEvent: suspend (DocEgaisEnterEanScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEgaisEnterEanViewModel.Event.CreateArt.InProcess -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CreateArt.InProcess)
            }

            is DocEgaisEnterEanViewModel.Event.CreateArt.Finished -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CreateArt.Finished)
            }

            is DocEgaisEnterEanViewModel.Event.CreateArt.Fail -> {
                // The failure is the only value copied from the view-model event into the
                // notification. Any additional field added to the Fail event would be lost unless
                // it is passed on here.
                notificationEvent(
                    DocEgaisEnterEanScreenState.NotificationEvent.CreateArt.Fail(
                        failure = event.failure
                    )
                )
            }
        }
    }

    /**
     * Translates CheckFindArts events. Its notifications are distinct types from those of
     * FindArts, so the screen can tell the check apart from the search even though both arrive
     * through one callback.
     */
    private suspend fun handleCheckFindArtsEvent(
        event: DocEgaisEnterEanViewModel.Event.CheckFindArts,
        notificationEvent: suspend (DocEgaisEnterEanScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEgaisEnterEanViewModel.Event.CheckFindArts.InProcess -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckFindArts.InProcess)
            }

            is DocEgaisEnterEanViewModel.Event.CheckFindArts.Finished -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.CheckFindArts.Finished)
            }

            is DocEgaisEnterEanViewModel.Event.CheckFindArts.Fail -> {
                notificationEvent(
                    DocEgaisEnterEanScreenState.NotificationEvent.CheckFindArts.Fail(
                        failure = event.failure
                    )
                )
            }
        }
    }

    /**
     * Translates FindArts events into FindArts notifications. The found items are not carried in
     * any of these notifications.
     */
    private suspend fun handleFindArtsEvent(
        event: DocEgaisEnterEanViewModel.Event.FindArts,
        notificationEvent: suspend (DocEgaisEnterEanScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEgaisEnterEanViewModel.Event.FindArts.InProcess -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.FindArts.InProcess)
            }

            is DocEgaisEnterEanViewModel.Event.FindArts.Finished -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.FindArts.Finished)
            }

            is DocEgaisEnterEanViewModel.Event.FindArts.Fail -> {
                notificationEvent(
                    DocEgaisEnterEanScreenState.NotificationEvent.FindArts.Fail(
                        failure = event.failure
                    )
                )
            }
        }
    }

    /**
     * Unlike the other groups, BarcodeScanned has a fourth state, Canceled. It is forwarded as its
     * own notification rather than as Fail, so a cancelled scan and a failed scan reach the screen
     * as different types.
     */
    private suspend fun handleBarcodeScannedEvent(
        event: DocEgaisEnterEanViewModel.Event.BarcodeScanned,
        notificationEvent: suspend (DocEgaisEnterEanScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEgaisEnterEanViewModel.Event.BarcodeScanned.InProcess -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.BarcodeScanned.InProcess)
            }

            is DocEgaisEnterEanViewModel.Event.BarcodeScanned.Fail -> {
                notificationEvent(
                    DocEgaisEnterEanScreenState.NotificationEvent.BarcodeScanned.Fail(
                        failure = event.failure
                    )
                )
            }

            is DocEgaisEnterEanViewModel.Event.BarcodeScanned.Canceled -> {
                // Canceled carries no failure, so the screen receives an object notification with
                // no further detail.
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.BarcodeScanned.Canceled)
            }

            is DocEgaisEnterEanViewModel.Event.BarcodeScanned.Finished -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.BarcodeScanned.Finished)
            }
        }
    }

    /**
     * Forwards BindBarcode states in the same way as the other groups, and is the last group
     * matched by handleScreenEvent.
     */
    private suspend fun handleBindBarcodeEvent(
        event: DocEgaisEnterEanViewModel.Event.BindBarcode,
        notificationEvent: suspend (DocEgaisEnterEanScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEgaisEnterEanViewModel.Event.BindBarcode.InProcess -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.BindBarcode.InProcess)
            }

            is DocEgaisEnterEanViewModel.Event.BindBarcode.Finished -> {
                notificationEvent(DocEgaisEnterEanScreenState.NotificationEvent.BindBarcode.Finished)
            }

            is DocEgaisEnterEanViewModel.Event.BindBarcode.Fail -> {
                // Like every other Fail branch, it builds a new notification per event while
                // keeping the original failure instance.
                notificationEvent(
                    DocEgaisEnterEanScreenState.NotificationEvent.BindBarcode.Fail(
                        failure = event.failure
                    )
                )
            }
        }
    }
}
