/*
 * Keeps the document screen's observable state in Compose snapshot holders and turns view-model
 * events into changes of that state and into notification events for the UI. The screen passes
 * each DocViewModel.Event to handleScreenEvent, which routes it by type to a private handler for
 * that event family. Each handler writes the private setters, calls the suspend notificationEvent
 * callback, or both, and waits for every callback before going on. The read-only overrides return
 * the current holder values, so Compose code that reads them recomposes when a handler changes
 * them. For most long operations, a Completed or Finished notification closes the progress before
 * any result or error notification follows.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem
import com.galnodex.datamobilex.ui.presentation.doc.DocMenuItem

/**
 * Implements DocScreenState over one MutableState per exposed property. Every setter is private,
 * so outside code changes state only through handleScreenEvent, setupDocStepRoute,
 * setupFavoriteActionsOpened and resetShowUnloadOnMain. The bottom bar visibility does not live
 * here: it is written on the injected docBottomBarState.
 */
class DocScreenStateImpl(
    licenseProvider: LicenseProvider,
    private val docBottomBarState: DocBottomBarState,
    initialState: DocScreenState.ScreenState,
) : DocScreenState() {

    /**
     * Starts at the state the caller passes in. The loading handler then switches it between
     * LOADING and USUAL.
     */
    private val stateHolder = mutableStateOf(initialState)
    /**
     * Holds a default Doc until a Loading.Loaded event replaces it. Code that reads doc before
     * loading finishes gets this placeholder, not null.
     */
    private val docHolder = mutableStateOf(Doc())
    /**
     * Here licenseProvider builds only the placeholder DocInfo. It is a plain constructor
     * parameter, not a property, so no member of the class keeps it; later DocInfo values arrive
     * inside events.
     */
    private val docInfoHolder = mutableStateOf(DocInfo(licenseProvider))
    /**
     * Starts false and is set to true in the Loading.Loaded branch. No handler here sets it back
     * to false, so a later Canceled or Fail leaves it true.
     */
    private val isDocLoadedHolder = mutableStateOf(false)
    /**
     * Comes from the Loaded event's isCanUnloadDoc and keeps its last value until another Loaded
     * event arrives.
     */
    private val isCanUnloadDocHolder = mutableStateOf(false)
    /**
     * Stays null until a Loading.Loaded or ChangeOperationType.Loaded event supplies a type.
     * Readers must handle null before the document has loaded.
     */
    private val operationTypeHolder = mutableStateOf<OperationType?>(null)
    /**
     * Stays null until LoadActions.Finished stores a list. Null therefore means the actions were
     * never loaded, while an empty list means they loaded with no entries.
     */
    private val menuActionsHolder = mutableStateOf<List<DocMenuItem>?>(null)
    /**
     * Filled together with menuActions in the same LoadActions.Finished branch, just before it, so
     * a reader may briefly see new favorites beside old menu actions.
     */
    private val favoriteActionsHolder = mutableStateOf<List<DocFavoriteActionItem>?>(null)
    private val isBackPressedForPalletHandledHolder = mutableStateOf(false)
    /**
     * A one-shot flag. The DocComplete event raises it, and the screen lowers it again through
     * resetShowUnloadOnMain after it has acted on it.
     */
    private val isShowUnloadOnMainHolder = mutableStateOf(false)
    /**
     * Written only from outside, through setupDocStepRoute. No event handler here changes it.
     */
    private val isDocStepRouteHolder = mutableStateOf(false)
    /**
     * Set from the UI through setupFavoriteActionsOpened. It tracks whether the favorites panel is
     * open, separately from the favoriteActions list itself.
     */
    private val isFavoriteActionsOpenedHolder = mutableStateOf(false)

    /**
     * Writing MutableState.value tells the snapshot system of the change, so any composition that
     * read state is scheduled to recompose. The other private setters follow the same pattern.
     */
    private fun setState(state: ScreenState) {
        stateHolder.value = state
    }

    /**
     * Reads the holder on every access, with no cached copy. A read inside a composable therefore
     * subscribes it to later setState calls.
     */
    override val state: ScreenState
        get() = stateHolder.value

    /**
     * Only the Loading.Loaded branch calls this. It must run before that branch reads doc for the
     * alarm message.
     */
    private fun setDoc(doc: Doc) {
        docHolder.value = doc
    }

    /**
     * Returns whatever docHolder holds right now: the placeholder Doc before loading, the loaded
     * document afterwards.
     */
    override val doc: Doc
        get() = docHolder.value

    /**
     * Called by both Loading.Loaded and ChangeOperationType.Loaded, so a later operation-type
     * change replaces the info that came with loading.
     */
    private fun setDocInfo(info: DocInfo) {
        docInfoHolder.value = info
    }

    override val docInfo: DocInfo
        get() = docInfoHolder.value

    /**
     * Takes any Boolean, but the only caller in this class passes true.
     */
    private fun setDocLoaded(loaded: Boolean) {
        isDocLoadedHolder.value = loaded
    }

    override val isDocLoaded: Boolean
        get() = isDocLoadedHolder.value

    /**
     * Called only from the Loaded branch, with the value the event carries.
     */
    private fun setCanUnloadDoc(canUnload: Boolean) {
        isCanUnloadDocHolder.value = canUnload
    }

    override val isCanUnloadDoc: Boolean
        get() = isCanUnloadDocHolder.value

    /**
     * Accepts null so that callers can clear the type, although both callers here pass the type
     * taken from an event.
     */
    private fun setOperationType(type: OperationType?) {
        operationTypeHolder.value = type
    }

    override val operationType: OperationType?
        get() = operationTypeHolder.value

    /**
     * The list is stored as given. No copy or filter is applied here.
     */
    private fun setMenuActions(list: List<DocMenuItem>?) {
        menuActionsHolder.value = list
    }

    override val menuActions: List<DocMenuItem>?
        get() = menuActionsHolder.value

    private fun setFavoriteActions(list: List<DocFavoriteActionItem>?) {
        favoriteActionsHolder.value = list
    }

    override val favoriteActions: List<DocFavoriteActionItem>?
        get() = favoriteActionsHolder.value

    private fun setBackPressedForPalletHandled(handled: Boolean) {
        isBackPressedForPalletHandledHolder.value = handled
    }

    override val isBackPressedForPalletHandled: Boolean
        get() = isBackPressedForPalletHandledHolder.value

    /**
     * Paired with resetShowUnloadOnMain. The DocComplete branch is the only place that raises the
     * flag.
     */
    private fun setShowUnloadOnMain(show: Boolean) {
        isShowUnloadOnMainHolder.value = show
    }

    override val isShowUnloadOnMain: Boolean
        get() = isShowUnloadOnMainHolder.value

    /**
     * Lets the UI consume the flag raised by DocComplete. If it is never called,
     * isShowUnloadOnMain stays true for the life of this object.
     */
    override fun resetShowUnloadOnMain() {
        setShowUnloadOnMain(false)
    }

    /**
     * Wrapped by setupDocStepRoute, which is the public entry for this flag.
     */
    private fun setDocStepRoute(route: Boolean) {
        isDocStepRouteHolder.value = route
    }

    override val isDocStepRoute: Boolean
        get() = isDocStepRouteHolder.value

    /**
     * Wrapped by setupFavoriteActionsOpened, the public entry for this flag.
     */
    private fun setFavoriteActionsOpened(opened: Boolean) {
        isFavoriteActionsOpenedHolder.value = opened
    }

    override val isFavoriteActionsOpened: Boolean
        get() = isFavoriteActionsOpenedHolder.value

    /**
     * Entry point for every view-model event. Each event type is routed to a handler for its
     * family. Error, PlaySound, CellCompleted, PrintTicket and DocComplete are instead turned
     * straight into notifications. Because notificationEvent suspends, the caller's coroutine
     * waits until the UI has handled each notification this event produces. Example: a
     * ClearDoc.Cleared event waits for ClearDoc.Completed and then for ClearDoc.Success.
     */
    override suspend fun handleScreenEvent(
        event: DocViewModel.Event,
        component: DocScreenComponent,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Branches on the runtime type of the event. The nested sealed families, such as Loading
        // or UnloadDoc, are matched as a whole here and split further inside their own handlers.
        when (event) {
            is DocViewModel.Event.Loading -> handleLoadingEvent(
                event = event,
                notificationEvent = notificationEvent,
            )

            is DocViewModel.Event.ChangeOperationType -> handleChangeOperationTypeEvent(
                event = event,
                notificationEvent = notificationEvent,
            )

            is DocViewModel.Event.Error -> notificationEvent(
                NotificationEvent.Error(
                    event.failure
                )
            )

            is DocViewModel.Event.AfterInsertRow -> handleAfterInsertRowEvent(
                event = event,
                notificationEvent = notificationEvent,
            )

            is DocViewModel.Event.CancelRow -> handleCancelRowEvent(
                event = event,
                notificationEvent = notificationEvent,
            )

            is DocViewModel.Event.CancelRows -> handleCancelRowsEvent(
                event = event,
                notificationEvent = notificationEvent,
            )

            is DocViewModel.Event.CheckInsertedPalletRows -> handleCheckInsertedPalletRowsEvent(
                event = event,
                notificationEvent = notificationEvent,
            )

            is DocViewModel.Event.CheckLimit -> handleCheckLimitEvent(
                event = event,
                notificationEvent = notificationEvent,
            )

            is DocViewModel.Event.CheckPlaceQty -> handleCheckPlaceQtyEvent(
                event = event,
                notificationEvent = notificationEvent,
            )

            is DocViewModel.Event.CheckTask -> handleCheckTaskEvent(
                event = event,
                notificationEvent = notificationEvent,
            )

            is DocViewModel.Event.CommitFullPack -> handleCommitFullPackEvent(
                event = event,
                notificationEvent = notificationEvent,
            )

            is DocViewModel.Event.FinishCell -> handleFinishCellEvent(
                event = event,
                notificationEvent = notificationEvent,
            )

            is DocViewModel.Event.InsertPalletRows -> handleInsertPalletRowsEvent(
                event = event,
                notificationEvent = notificationEvent,
            )

            is DocViewModel.Event.InsertRow -> handleInsertRowEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.VerifyRow -> handleVerifyRowEvent(
                event = event,
                notificationEvent = notificationEvent,
            )

            is DocViewModel.Event.BarcodeScanned -> handleBarcodeScannedEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.RfidScanned -> handleRfidScannedEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.PlaySound -> notificationEvent.invoke(
                NotificationEvent.PlaySound(
                    event.soundType
                )
            )

            is DocViewModel.Event.SendNfc -> {

            }

            is DocViewModel.Event.SynchronizeDoc -> handleSynchronizeDocEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.SyncNotSendRows -> handleSyncNotSendRowsEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.ClearDoc -> handleClearDocEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.ContinueDoc -> handleContinueDocEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.DeleteDoc -> handleDeleteDocEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.FastAccess -> handleFastAccessEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.TakePhoto -> handleTakePhotoEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.CompleteDoc -> handleCompleteDocEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.UnloadDoc -> handleUnloadDocEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.UnloadDocs -> handleUnloadDocsEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.DocComplete -> {
                // The flag is raised before DocCompleted is sent, so a UI that reacts to that
                // notification already sees isShowUnloadOnMain as true.
                setShowUnloadOnMain(true)
                // Sends DocCompleted only after the flag has been raised.
                notificationEvent.invoke(NotificationEvent.DocCompleted)
            }

            is DocViewModel.Event.SetLocal -> handleSetLocalEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.UnloadSystemData -> handleUnloadSystemDataEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.SetDocPinned -> handleSetDocPinnedEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.PrintDoc -> handlePrintDocEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.Kit -> handleKitEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.CellCompleted -> notificationEvent.invoke(NotificationEvent.CellCompleted)

            is DocViewModel.Event.PrintTicket -> notificationEvent.invoke(
                NotificationEvent.PrintTicket(
                    event.printerData
                )
            )

            is DocViewModel.Event.LoadActions -> handleLoadActionsEvent(
                event = event,
                notificationEvent = notificationEvent,
            )

            is DocViewModel.Event.TakeToWork -> handleTakeToWorkEvent(
                event = event,
                notificationEvent = notificationEvent
            )

            is DocViewModel.Event.SuchMarkCodeAlreadyScanned -> {

            }

            is DocViewModel.Event.ExitEvent -> {

            }

            is DocViewModel.Event.RequestCommitSyncDocRows -> {

            }

            is DocViewModel.Event.RequestCommitFullPackTaskExceed -> {

            }

            is DocViewModel.Event.RequestCommitFullPackLimitExceed -> {

            }

            is DocViewModel.Event.NeedEnterQtyInPack -> {

            }

            is DocViewModel.Event.NeedCommitPlaceQtyExceed -> {

            }

            is DocViewModel.Event.NeedCommitTaskExceed -> {

            }

            is DocViewModel.Event.NeedCommitUnitTaskExceed -> {

            }

            is DocViewModel.Event.NeedCommitLimitExceed -> {

            }

            is DocViewModel.Event.DocsCompleted -> {

            }

            is DocViewModel.Event.ClearEgaisBox -> {

            }

            is DocViewModel.Event.CheckReplacing -> {

            }

            is DocViewModel.Event.PrintEgaisPallet -> {

            }

            is DocViewModel.Event.RequestPack -> {

            }

            is DocViewModel.Event.ChangeOfflineMode -> {

            }

            is DocViewModel.Event.ReadOnlyChanged -> {

            }

            is DocViewModel.Event.RequestChangePack -> {

            }

            is DocViewModel.Event.ShowAdditionalHeaderForms -> {

            }
        }
    }

    /**
     * Drives the screen through loading. InProcess hides the bottom bar and shows LOADING. Every
     * other outcome makes the bar visible again, returns to USUAL and closes the initialization
     * progress with Initialization.Finished. Only Loaded replaces the document data. Canceled and
     * Fail keep the previous values in every holder.
     */
    private suspend fun handleLoadingEvent(
        event: DocViewModel.Event.Loading,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the four loading stages: InProcess, Canceled, Loaded and Fail.
        when (event) {
            is DocViewModel.Event.Loading.InProcess -> {
                // Hides the bottom bar first, so it cannot be used while the document loads.
                docBottomBarState.isVisible = false
                // Switches the screen to LOADING.
                setState(ScreenState.LOADING)
                // Opens the initialization progress, which one of the later branches closes with
                // Finished.
                notificationEvent.invoke(NotificationEvent.Initialization.InProcess)
            }

            is DocViewModel.Event.Loading.Canceled -> {
                // A cancelled load restores the bar and the USUAL state but keeps whatever
                // document was shown before, for example the placeholder Doc on a first load.
                docBottomBarState.isVisible = true
                // Returns to USUAL without touching any document holder.
                setState(ScreenState.USUAL)
                notificationEvent.invoke(NotificationEvent.Initialization.Finished)
            }

            is DocViewModel.Event.Loading.Loaded -> {
                // Must run before the alarm-message check below, because that check reads the doc
                // property, which returns docHolder's current value. Reading it before this call
                // would return the previous document.
                setDoc(event.doc)
                // Stores the DocInfo that came with this load.
                setDocInfo(event.docInfo)
                // Marks the document as loaded once doc and docInfo are in place.
                setDocLoaded(true)
                // Copies the event's unload flag.
                setCanUnloadDoc(event.isCanUnloadDoc)
                // Stores the operation type from the loaded event.
                setOperationType(event.operationType)
                // The bar becomes visible only after all document holders are filled, so a
                // recomposition it triggers sees the new document.
                docBottomBarState.isVisible = true
                // Leaves LOADING.
                setState(ScreenState.USUAL)
                // Closes the initialization progress before any alarm dialog can open. A null or
                // empty alarm message produces no further notification.
                notificationEvent.invoke(NotificationEvent.Initialization.Finished)

                // Показываем сообщение документа, если оно задано
                doc.alarmMessage?.takeIf { it.isNotEmpty() }?.let { alarmMessage ->
                    notificationEvent.invoke(
                        NotificationEvent.Initialization.ShowAlarmMessage(alarmMessage)
                    )
                }
            }

            is DocViewModel.Event.Loading.Fail -> {
                // On failure the bar and the USUAL state come back just as on cancel. The old
                // document data stays in place.
                docBottomBarState.isVisible = true
                setState(ScreenState.USUAL)
                // Finished is sent before Error, so the progress indicator is closed before the
                // error is shown.
                notificationEvent.invoke(NotificationEvent.Initialization.Finished)
                // Sends the failure through the generic Error notification.
                notificationEvent.invoke(NotificationEvent.Error(event.failure))
            }
        }
    }

    /**
     * Handles a change of operation type in the same progress pattern as loading, but it never
     * touches ScreenState or the bottom bar. Only Loaded changes state.
     */
    private suspend fun handleChangeOperationTypeEvent(
        event: DocViewModel.Event.ChangeOperationType,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches InProcess, Canceled, Loaded and Fail.
        when (event) {
            is DocViewModel.Event.ChangeOperationType.InProcess -> {
                // Opens the operation-type progress.
                notificationEvent.invoke(NotificationEvent.ChangeOperationType.InProcess)
            }

            is DocViewModel.Event.ChangeOperationType.Canceled -> {
                // A cancel only closes the progress. The current type and info stay unchanged.
                notificationEvent.invoke(NotificationEvent.ChangeOperationType.Finished)
            }

            is DocViewModel.Event.ChangeOperationType.Loaded -> {
                // The operation type and docInfo are both replaced before Finished is sent, so by
                // the time the UI closes the progress it already sees the new pair.
                setOperationType(event.operationType)
                // Replaces the info that came with the earlier load.
                setDocInfo(event.docInfo)
                // Closes the progress after both values have been written.
                notificationEvent.invoke(NotificationEvent.ChangeOperationType.Finished)
            }

            is DocViewModel.Event.ChangeOperationType.Fail -> {
                // Finished is sent before Error, so the progress is closed before the failure is
                // reported.
                notificationEvent.invoke(NotificationEvent.ChangeOperationType.Finished)
                // Reports the failure through the generic Error notification.
                notificationEvent.invoke(NotificationEvent.Error(event.failure))
            }
        }
    }

    /**
     * Passes the clear-document flow to the UI and changes no local state. Canceled, Cleared and
     * Failed each send Completed first, so the progress from Loading is closed before any result.
     */
    private suspend fun handleClearDocEvent(
        event: DocViewModel.Event.ClearDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocViewModel.Event.ClearDoc.Loading -> {
                // Opens the clearing progress.
                notificationEvent.invoke(NotificationEvent.ClearDoc.Loading)
            }

            is DocViewModel.Event.ClearDoc.Canceled -> {
                // Closes the progress with no result message.
                notificationEvent.invoke(NotificationEvent.ClearDoc.Completed)
            }

            is DocViewModel.Event.ClearDoc.Cleared -> {
                // Closes the progress, then reports success with a separate notification.
                notificationEvent.invoke(NotificationEvent.ClearDoc.Completed)
                // Sent after Completed.
                notificationEvent.invoke(NotificationEvent.ClearDoc.Success)
            }

            is DocViewModel.Event.ClearDoc.ConfirmRequired -> {
                // Passes the document that needs confirmation to the UI. The progress state is not
                // changed here.
                notificationEvent.invoke(NotificationEvent.ClearDoc.ConfirmRequired(event.doc))
            }

            is DocViewModel.Event.ClearDoc.Failed -> {
                // Closes the progress, then reports the failure through the generic Error
                // notification.
                notificationEvent.invoke(NotificationEvent.ClearDoc.Completed)
                // Sent after Completed.
                notificationEvent.invoke(NotificationEvent.Error(event.failure))
            }
        }
    }

    /**
     * Forwards the SetLocal flow. Unlike most handlers here, the failure travels inside
     * SetLocal.Fail rather than the generic Error, and no separate Completed is sent before it.
     */
    private suspend fun handleSetLocalEvent(
        event: DocViewModel.Event.SetLocal,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocViewModel.Event.SetLocal.Completed -> {
                // Reports completion.
                notificationEvent.invoke(NotificationEvent.SetLocal.Completed)
            }

            is DocViewModel.Event.SetLocal.Failed -> {
                // Wraps the failure in SetLocal.Fail.
                notificationEvent.invoke(NotificationEvent.SetLocal.Fail(event.failure))
            }

            is DocViewModel.Event.SetLocal.Loading -> {
                // Opens the SetLocal progress.
                notificationEvent.invoke(NotificationEvent.SetLocal.Loading)
            }
        }
    }

    /**
     * Maps the two stages of a system-data unload one to one. This event family has no failure
     * branch.
     */
    private suspend fun handleUnloadSystemDataEvent(
        event: DocViewModel.Event.UnloadSystemData,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocViewModel.Event.UnloadSystemData.Finished -> {
                // Reports that the system-data unload finished.
                notificationEvent.invoke(NotificationEvent.UnloadSystemData.Finished)
            }

            is DocViewModel.Event.UnloadSystemData.Unloading -> {
                // Reports that the system-data unload is running.
                notificationEvent.invoke(NotificationEvent.UnloadSystemData.Unloading)
            }
        }
    }

    /**
     * Forwards document completion. Finished hands the completed document to the UI, and Fail goes
     * out as a generic Error.
     */
    private suspend fun handleCompleteDocEvent(
        event: DocViewModel.Event.CompleteDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocViewModel.Event.CompleteDoc.InProcess -> {
                // Opens the completion progress.
                notificationEvent.invoke(NotificationEvent.CompleteDoc.InProcess)
            }

            is DocViewModel.Event.CompleteDoc.Fail -> {
                // Sends the failure as a generic Error.
                notificationEvent.invoke(NotificationEvent.Error(event.failure))
            }

            is DocViewModel.Event.CompleteDoc.Finished -> {
                // Hands the completed document to the UI.
                notificationEvent.invoke(NotificationEvent.CompleteDoc.Finished(event.doc))
            }
        }
    }

    /**
     * Turns the printing outcomes into notifications. The zero-quantity and no-data events carry
     * no failure of their own, so fixed PrintLabel failure objects are sent through the generic
     * Error notification.
     */
    private suspend fun handlePrintDocEvent(
        event: DocViewModel.Event.PrintDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocViewModel.Event.PrintDoc.Loading -> {
                // Opens the printing progress.
                notificationEvent.invoke(NotificationEvent.PrintDoc.Loading)
            }

            is DocViewModel.Event.PrintDoc.Completed -> {
                // Reports that printing completed.
                notificationEvent.invoke(NotificationEvent.PrintDoc.Completed)
            }

            is DocViewModel.Event.PrintDoc.Failed -> {
                // Forwards the failure carried by the event.
                notificationEvent.invoke(
                    NotificationEvent.Error(
                        event.failure,
                    )
                )
            }

            is DocViewModel.Event.PrintDoc.LogQtyIsZero -> {
                // This event carries no failure value, so the fixed LogQtyIsZero failure is sent
                // instead.
                notificationEvent.invoke(
                    NotificationEvent.Error(
                        Failure.FeatureFailure.PrintLabel.LogQtyIsZero
                    )
                )
            }

            is DocViewModel.Event.PrintDoc.TaskQtyIsZero -> {
                // Sends the fixed TaskQtyIsZero failure.
                notificationEvent.invoke(
                    NotificationEvent.Error(
                        Failure.FeatureFailure.PrintLabel.TaskQtyIsZero
                    )
                )
            }

            is DocViewModel.Event.PrintDoc.NoData -> {
                // Sends the fixed NoData failure.
                notificationEvent.invoke(
                    NotificationEvent.Error(
                        Failure.FeatureFailure.PrintLabel.NoData
                    )
                )
            }

            is DocViewModel.Event.PrintDoc.AllowedDocLabel -> {

            }

            is DocViewModel.Event.PrintDoc.AllowedArtLabels -> {

            }
        }
    }

    /**
     * Maps the pin result to a notification. Pinning and unpinning arrive as separate success
     * events, so the UI learns the new pin state from the notification type alone.
     */
    private suspend fun handleSetDocPinnedEvent(
        event: DocViewModel.Event.SetDocPinned,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocViewModel.Event.SetDocPinned.Failed -> {
                // Forwards the failure as a generic Error.
                notificationEvent.invoke(
                    NotificationEvent.Error(
                        event.failure,
                    )
                )
            }

            is DocViewModel.Event.SetDocPinned.SuccessPinned -> {
                // Reports that the document was pinned.
                notificationEvent.invoke(NotificationEvent.SetDocPinned.Pinned)
            }

            is DocViewModel.Event.SetDocPinned.SuccessUnPinned -> {
                // Reports that the document was unpinned.
                notificationEvent.invoke(NotificationEvent.SetDocPinned.Unpinned)
            }
        }
    }

    /**
     * Handles unloading several documents at once. Each outcome first sends UnloadDocs.Completed
     * with the documents involved, and only then any success or failure detail.
     */
    private suspend fun handleUnloadDocsEvent(
        event: DocViewModel.Event.UnloadDocs,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocViewModel.Event.UnloadDocs.InProcess -> {
                // The child docs are unloaded under the same unload progress as a single doc;
                // Completed hides it.
                notificationEvent.invoke(NotificationEvent.UnloadDoc.InProcess)
            }

            is DocViewModel.Event.UnloadDocs.Failed -> {
                // Completed is sent even for an empty list. After that, only the first document's
                // failure is classified. Example: docs [A, B] sends Completed([A, B]) and then a
                // single warning or Fail naming A.
                notificationEvent.invoke(NotificationEvent.UnloadDocs.Completed(event.docs))
                // With no documents there is none to name in a failure notification, so nothing
                // follows Completed.
                if (event.docs.isEmpty()) return
                // Reuses the classification of the single-document unload path.
                handleUnloadDocFailure(
                    failure = event.failure,
                    doc = event.docs.first(),
                    notificationEvent = notificationEvent,
                )
            }

            is DocViewModel.Event.UnloadDocs.Canceled -> {
                // A cancel closes the progress with an empty list, because no document was
                // unloaded.
                notificationEvent.invoke(NotificationEvent.UnloadDocs.Completed(emptyList()))
            }

            is DocViewModel.Event.UnloadDocs.Unloaded -> {
                // Completed carries the unloaded documents. Example: unloadedDocs [A, B] sends
                // Completed([A, B]) and then SuccessfulUnloaded([A, B]).
                notificationEvent.invoke(NotificationEvent.UnloadDocs.Completed(event.unloadedDocs))
                // An empty result closes the progress but skips the success message.
                if (event.unloadedDocs.isEmpty()) return
                // Sent only when at least one document was unloaded.
                notificationEvent.invoke(NotificationEvent.UnloadDocs.SuccessfulUnloaded(event.unloadedDocs))
            }
        }
    }

    /**
     * Forwards the single-document unload through its stages, from InProcess through checking,
     * counting and unloading to a final outcome. Failed, Canceled, UnloadNotCompleted and
     * UnloadSuccessful each send UnloadDoc.Completed(doc) first, so the progress is closed before
     * any outcome message. Bpo sub-events go to a separate handler.
     */
    private suspend fun handleUnloadDocEvent(
        event: DocViewModel.Event.UnloadDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocViewModel.Event.UnloadDoc.Failed -> {
                // Completed is sent before the failure is classified, so a warning dialog opens
                // only after the progress has closed.
                notificationEvent.invoke(NotificationEvent.UnloadDoc.Completed(event.doc))
                // Turns the failure into a specific warning or a generic Fail.
                handleUnloadDocFailure(
                    failure = event.failure,
                    doc = event.doc,
                    notificationEvent = notificationEvent,
                )
            }

            is DocViewModel.Event.UnloadDoc.Canceled -> {
                // Closes the progress for this document with no result message.
                notificationEvent.invoke(NotificationEvent.UnloadDoc.Completed(event.doc))
            }

            is DocViewModel.Event.UnloadDoc.CheckingChangedData -> {
                // Reports that the document is being checked for changed data.
                notificationEvent.invoke(NotificationEvent.UnloadDoc.CheckingChangedData(event.doc))
            }

            is DocViewModel.Event.UnloadDoc.CountingPositions -> {
                // Reports that positions are being counted.
                notificationEvent.invoke(NotificationEvent.UnloadDoc.CountingPositions(event.doc))
            }

            is DocViewModel.Event.UnloadDoc.PartialUnloading -> {
                // The progress and max values are passed through unchanged. Example: progress 3
                // with max 10 lets the UI show three of ten parts sent.
                notificationEvent.invoke(
                    NotificationEvent.UnloadDoc.PartialUnloading(
                        event.doc,
                        event.progress,
                        event.max
                    )
                )
            }

            is DocViewModel.Event.UnloadDoc.SimpleUnloading -> {
                // Reports an unload that sends the document in one step.
                notificationEvent.invoke(NotificationEvent.UnloadDoc.SimpleUnloading(event.doc))
            }

            is DocViewModel.Event.UnloadDoc.UnloadNotCompleted -> {
                // Closes the progress, then tells the UI that the unload did not finish.
                notificationEvent.invoke(NotificationEvent.UnloadDoc.Completed(event.doc))
                // Sent after Completed.
                notificationEvent.invoke(NotificationEvent.UnloadDoc.UnloadNotCompleted(event.doc))
            }

            is DocViewModel.Event.UnloadDoc.UnloadSuccessful -> {
                // Closes the progress, then reports success.
                notificationEvent.invoke(NotificationEvent.UnloadDoc.Completed(event.doc))
                // Passes isChildDoc along with the document.
                notificationEvent.invoke(
                    NotificationEvent.UnloadDoc.SuccessfulUnloaded(
                        event.doc,
                        event.isChildDoc
                    )
                )
            }

            is DocViewModel.Event.UnloadDoc.Bpo -> {
                // Bpo stages form their own sealed family and are mapped in
                // handleUnloadDocBpoEvent.
                handleUnloadDocBpoEvent(event, notificationEvent)
            }

            is DocViewModel.Event.UnloadDoc.InProcess -> {
                // The unload progress is opened without a document argument. UnloadDocs.InProcess
                // sends this same notification.
                notificationEvent.invoke(NotificationEvent.UnloadDoc.InProcess)
            }

            is DocViewModel.Event.UnloadDoc.ConfirmUnloadWithIncorrectTask -> {

            }

            is DocViewModel.Event.UnloadDoc.FailWithCommitComplete -> {

            }

            is DocViewModel.Event.UnloadDoc.RequiredDocFormsNotFilled -> {

            }

            is DocViewModel.Event.UnloadDoc.ConfirmUnloadWithNotFilledPack -> {

            }

            is DocViewModel.Event.UnloadDoc.ConfirmUnloadWithTaskDifferences -> {

            }
        }
    }

    /**
     * Maps scan progress and failure to the BarcodeScanned notifications.
     * ClientWasAppliedByTemplate passes the applied name to the UI.
     */
    private suspend fun handleBarcodeScannedEvent(
        event: DocViewModel.Event.BarcodeScanned,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Result subtypes are matched by their full names, next to the InProcess, Finished and
        // Fail stages.
        when (event) {
            is DocViewModel.Event.BarcodeScanned.InProcess ->
                notificationEvent.invoke(NotificationEvent.BarcodeScanned.InProcess)

            is DocViewModel.Event.BarcodeScanned.Finished ->
                notificationEvent.invoke(NotificationEvent.BarcodeScanned.Finished)

            is DocViewModel.Event.BarcodeScanned.Fail ->
                notificationEvent.invoke(NotificationEvent.BarcodeScanned.Fail(event.failure))

            is DocViewModel.Event.BarcodeScanned.Result.ClientWasAppliedByTemplate ->
                notificationEvent.invoke(
                    NotificationEvent.BarcodeScanned.Result.ClientWasAppliedByTemplate(
                        event.name
                    )
                )

            is DocViewModel.Event.BarcodeScanned.Result.RequestCommitPalletOrBoxByTemplate -> {

            }

            is DocViewModel.Event.BarcodeScanned.Result.SendBarcode -> {

            }

            is DocViewModel.Event.BarcodeScanned.Result.BoxWasAppliedByTemplate -> {

            }

            is DocViewModel.Event.BarcodeScanned.Result.CellWasAppliedByTemplate -> {

            }

            is DocViewModel.Event.BarcodeScanned.Result.DocAlreadyInThisBox -> {

            }

            is DocViewModel.Event.BarcodeScanned.Result.DocAlreadyInThisCell -> {

            }

            is DocViewModel.Event.BarcodeScanned.Result.DocAlreadyInThisPallet -> {

            }

            is DocViewModel.Event.BarcodeScanned.Result.PalletWasAppliedByTemplate -> {

            }

            is DocViewModel.Event.BarcodeScanned.Result.ChangePack -> {

            }
        }
    }

    /**
     * RFID scans reuse the BarcodeScanned notification types, so the UI handles scan progress and
     * scan failures the same way for both input methods.
     */
    private suspend fun handleRfidScannedEvent(
        event: DocViewModel.Event.RfidScanned,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the RFID stages.
        when (event) {
            is DocViewModel.Event.RfidScanned.InProcess ->
                notificationEvent.invoke(NotificationEvent.BarcodeScanned.InProcess)

            is DocViewModel.Event.RfidScanned.Finished ->
                notificationEvent.invoke(NotificationEvent.BarcodeScanned.Finished)

            is DocViewModel.Event.RfidScanned.Fail ->
                notificationEvent.invoke(NotificationEvent.BarcodeScanned.Fail(event.failure))

            is DocViewModel.Event.RfidScanned.SendRfid -> {

            }
        }
    }

    /**
     * Turns an unload failure into the notification the UI shows for one document. Known UnloadDoc
     * failures become warnings, StopServer and TimeoutExpired become Bpo warnings, and any other
     * failure outside these two families becomes UnloadDoc.Fail carrying the doc and the failure.
     */
    private suspend fun handleUnloadDocFailure(
        failure: Failure,
        doc: Doc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // The outer branch picks the failure family, and each inner branch then picks the specific
        // case.
        when (failure) {
            is Failure.FeatureFailure.UnloadDoc -> {
                // Matches the specific unload failure.
                when (failure) {
                    // RequiredDocFormsNotFilled is matched by equality, as a single object, and
                    // becomes a DocFormsNotFilled warning.
                    Failure.FeatureFailure.UnloadDoc.RequiredDocFormsNotFilled ->
                        notificationEvent.invoke(
                            NotificationEvent.UnloadDoc.Warning.DocFormsNotFilled(
                                doc
                            )
                        )

                    // PackNotFilled is also matched as an object. DocIncorrect below is matched by
                    // type, because it carries the operationTypes it reports.
                    Failure.FeatureFailure.UnloadDoc.PackNotFilled ->
                        notificationEvent.invoke(
                            NotificationEvent.UnloadDoc.Warning.PackNotFilled(
                                doc
                            )
                        )

                    is Failure.FeatureFailure.UnloadDoc.DocIncorrect ->
                        notificationEvent.invoke(
                            NotificationEvent.UnloadDoc.Warning.DocIncorrect(
                                doc,
                                failure.operationTypes,
                            )
                        )

                    else ->
                        notificationEvent.invoke(NotificationEvent.UnloadDoc.Fail(doc, failure))
                }
            }

            is Failure.Exchange.Bpo -> {
                // Only StopServer and TimeoutExpired have a Bpo warning. Every other Bpo failure
                // falls into the empty else branch below.
                when (failure) {
                    is Failure.Exchange.Bpo.StopServer ->
                        notificationEvent.invoke(
                            NotificationEvent.UnloadDoc.Warning.BpoStopped(
                                doc
                            )
                        )

                    is Failure.Exchange.Bpo.TimeoutExpired ->
                        notificationEvent.invoke(
                            NotificationEvent.UnloadDoc.Warning.BpoTimeout(
                                doc
                            )
                        )

                    else -> {}
                }
            }

            else -> {
                // Failures outside both families are reported as a plain Fail with the document
                // and the failure.
                notificationEvent.invoke(NotificationEvent.UnloadDoc.Fail(doc, failure))
            }
        }
    }

    /**
     * Maps each Bpo unload stage one to one onto a notification that carries the document. Error
     * also carries the message from the event.
     */
    private suspend fun handleUnloadDocBpoEvent(
        event: DocViewModel.Event.UnloadDoc.Bpo,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the Bpo stages.
        when (event) {
            is DocViewModel.Event.UnloadDoc.Bpo.ClientAccepted -> {
                // Reports that the client accepted the document.
                notificationEvent.invoke(NotificationEvent.UnloadDoc.Bpo.ClientAccepted(event.doc))
            }

            is DocViewModel.Event.UnloadDoc.Bpo.DataProcessing -> {
                // Reports that the data is being processed.
                notificationEvent.invoke(NotificationEvent.UnloadDoc.Bpo.DataProcessing(event.doc))
            }

            is DocViewModel.Event.UnloadDoc.Bpo.Error -> {
                // Passes the document and the message from the event to the UI.
                notificationEvent.invoke(
                    NotificationEvent.UnloadDoc.Bpo.Error(
                        event.doc,
                        event.message
                    )
                )
            }

            is DocViewModel.Event.UnloadDoc.Bpo.LadedDataIsEmpty -> {
                // The view-model event named LadedDataIsEmpty is sent as the notification named
                // LoadedDataIsEmpty.
                notificationEvent.invoke(NotificationEvent.UnloadDoc.Bpo.LoadedDataIsEmpty(event.doc))
            }

            is DocViewModel.Event.UnloadDoc.Bpo.WaitingForConnection -> {
                // Reports that the connection is awaited.
                notificationEvent.invoke(NotificationEvent.UnloadDoc.Bpo.WaitingForConnection(event.doc))
            }
        }
    }

    /**
     * Forwards the fast-access flow. Success hands over the document the event carries.
     */
    private suspend fun handleFastAccessEvent(
        event: DocViewModel.Event.FastAccess,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocViewModel.Event.FastAccess.Fail -> {
                // Reports the failure inside FastAccess.Fail.
                notificationEvent.invoke(NotificationEvent.FastAccess.Fail(event.failure))
            }

            is DocViewModel.Event.FastAccess.InProcess -> {
                // Opens the fast-access progress.
                notificationEvent.invoke(NotificationEvent.FastAccess.InProcess)
            }

            is DocViewModel.Event.FastAccess.Success -> {
                // Passes the document the event carries.
                notificationEvent.invoke(NotificationEvent.FastAccess.Success(event.doc))
            }
        }
    }

    /**
     * Forwards document synchronization. Canceled, Failed and Synchronized each send Completed
     * first, so the progress opened by InProcess is closed before any result.
     */
    private suspend fun handleSynchronizeDocEvent(
        event: DocViewModel.Event.SynchronizeDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocViewModel.Event.SynchronizeDoc.Canceled -> {
                // Closes the progress with no result message.
                notificationEvent.invoke(NotificationEvent.SynchronizeDoc.Completed)
            }

            is DocViewModel.Event.SynchronizeDoc.Failed -> {
                // Closes the progress, then reports the failure.
                notificationEvent.invoke(NotificationEvent.SynchronizeDoc.Completed)
                notificationEvent.invoke(NotificationEvent.SynchronizeDoc.Failed(event.failure))
            }

            is DocViewModel.Event.SynchronizeDoc.InProcess -> {
                // The onCancel callback from the event is handed to the UI, so the progress it
                // shows can stop the synchronization.
                notificationEvent.invoke(NotificationEvent.SynchronizeDoc.InProcess(event.onCancel))
            }

            is DocViewModel.Event.SynchronizeDoc.Synchronized -> {
                // Closes the progress, then reports success.
                notificationEvent.invoke(NotificationEvent.SynchronizeDoc.Completed)
                notificationEvent.invoke(NotificationEvent.SynchronizeDoc.Synchronized)
            }
        }
    }

    /**
     * Hides the bottom bar while a row is being cancelled and shows it again on every other
     * outcome, including failure, before the matching notification is sent.
     */
    private suspend fun handleCancelRowEvent(
        event: DocViewModel.Event.CancelRow,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the cancel-row stages.
        when (event) {
            is DocViewModel.Event.CancelRow.CancelRowSuccess -> {
                // The bar comes back before the success notification goes out.
                docBottomBarState.isVisible = true
                notificationEvent.invoke(NotificationEvent.CancelRow.CancelRowSuccess)
            }

            is DocViewModel.Event.CancelRow.CheckDetailsSuccess -> {
                // Shows the bar again after a successful details check.
                docBottomBarState.isVisible = true
                notificationEvent.invoke(NotificationEvent.CancelRow.CheckDetailsSuccess)
            }

            is DocViewModel.Event.CancelRow.Fail -> {
                // On failure the bar comes back too, so the screen does not stay without it.
                docBottomBarState.isVisible = true
                notificationEvent.invoke(NotificationEvent.CancelRow.Fail(event.failure))
            }

            is DocViewModel.Event.CancelRow.Finished -> {
                // Shows the bar again when the cancel finishes.
                docBottomBarState.isVisible = true
                notificationEvent.invoke(NotificationEvent.CancelRow.Finished)
            }

            is DocViewModel.Event.CancelRow.InProcess -> {
                // Hides the bar while the cancel runs.
                docBottomBarState.isVisible = false
                notificationEvent.invoke(NotificationEvent.CancelRow.InProcess)
            }
        }
    }

    /**
     * Handles cancelling several rows. It hides the bar at the start and shows it again on
     * Finished.
     */
    private suspend fun handleCancelRowsEvent(
        event: DocViewModel.Event.CancelRows,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocViewModel.Event.CancelRows.InProcess -> {
                // Sends the single-row CancelRow.InProcess notification, so one progress indicator
                // serves both the single-row and the multi-row cancel.
                docBottomBarState.isVisible = false
                notificationEvent.invoke(NotificationEvent.CancelRow.InProcess)
            }

            is DocViewModel.Event.CancelRows.Fail -> {
                // Reports the failure inside CancelRows.Fail.
                notificationEvent.invoke(NotificationEvent.CancelRows.Fail(event.failure))
            }

            is DocViewModel.Event.CancelRows.Finished -> {
                // Shows the bar again and reports that the cancel finished.
                docBottomBarState.isVisible = true
                notificationEvent.invoke(NotificationEvent.CancelRows.Finished)
            }

            is DocViewModel.Event.CancelRows.CheckDetailsSuccess -> {

            }
        }
    }

    /**
     * Maps the photo flow. RequestDocTakePhoto becomes SuccessTakePhoto carrying the image file
     * the event holds.
     */
    private suspend fun handleTakePhotoEvent(
        event: DocViewModel.Event.TakePhoto,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the photo stages.
        when (event) {
            is DocViewModel.Event.TakePhoto.Fail ->
                notificationEvent.invoke(NotificationEvent.TakePhoto.Fail(event.failure))

            is DocViewModel.Event.TakePhoto.Finished ->
                notificationEvent.invoke(NotificationEvent.TakePhoto.Finished)

            is DocViewModel.Event.TakePhoto.InProcess ->
                notificationEvent.invoke(NotificationEvent.TakePhoto.InProcess)

            is DocViewModel.Event.TakePhoto.RequestDocTakePhoto ->
                notificationEvent.invoke(NotificationEvent.TakePhoto.SuccessTakePhoto(event.imageFile))

            is DocViewModel.Event.TakePhoto.SuccessSavePhoto ->
                notificationEvent.invoke(NotificationEvent.TakePhoto.SuccessSavePhoto)
        }
    }

    /**
     * Maps row insertion. Finished carries isSuccess, so a finished insert can still report a
     * failed result without a separate Fail event.
     */
    private suspend fun handleInsertRowEvent(
        event: DocViewModel.Event.InsertRow,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the insert stages.
        when (event) {
            is DocViewModel.Event.InsertRow.InProcess ->
                notificationEvent.invoke(NotificationEvent.InsertRow.InProcess)

            is DocViewModel.Event.InsertRow.Finished ->
                notificationEvent.invoke(NotificationEvent.InsertRow.Finished(event.isSuccess))

            is DocViewModel.Event.InsertRow.Fail ->
                notificationEvent.invoke(NotificationEvent.InsertRow.Fail(event.failure))
        }
    }

    /**
     * Maps the verification stages to VerifyRow notifications.
     */
    private suspend fun handleVerifyRowEvent(
        event: DocViewModel.Event.VerifyRow,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the verify stages.
        when (event) {
            is DocViewModel.Event.VerifyRow.InProcess ->
                notificationEvent.invoke(NotificationEvent.VerifyRow.InProcess)

            is DocViewModel.Event.VerifyRow.Finished ->
                notificationEvent.invoke(NotificationEvent.VerifyRow.Finished)

            is DocViewModel.Event.VerifyRow.Fail ->
                notificationEvent.invoke(NotificationEvent.VerifyRow.Fail(event.failure))

            is DocViewModel.Event.VerifyRow.NeedConfirmRow -> {
            }

        }
    }

    /**
     * Same shape as the row insert. Finished passes the isSuccess flag from the event through.
     */
    private suspend fun handleInsertPalletRowsEvent(
        event: DocViewModel.Event.InsertPalletRows,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the pallet-insert stages.
        when (event) {
            is DocViewModel.Event.InsertPalletRows.InProcess ->
                notificationEvent.invoke(NotificationEvent.InsertPalletRows.InProcess)

            is DocViewModel.Event.InsertPalletRows.Finished ->
                notificationEvent.invoke(NotificationEvent.InsertPalletRows.Finished(event.isSuccess))

            is DocViewModel.Event.InsertPalletRows.Fail ->
                notificationEvent.invoke(NotificationEvent.InsertPalletRows.Fail(event.failure))
        }
    }

    /**
     * Maps the check of inserted pallet rows. Finished carries isSuccess unchanged.
     */
    private suspend fun handleCheckInsertedPalletRowsEvent(
        event: DocViewModel.Event.CheckInsertedPalletRows,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the check stages.
        when (event) {
            is DocViewModel.Event.CheckInsertedPalletRows.InProcess ->
                notificationEvent.invoke(NotificationEvent.CheckInsertedPalletRows.InProcess)

            is DocViewModel.Event.CheckInsertedPalletRows.Finished ->
                notificationEvent.invoke(
                    NotificationEvent.CheckInsertedPalletRows.Finished(
                        event.isSuccess
                    )
                )

            is DocViewModel.Event.CheckInsertedPalletRows.Fail ->
                notificationEvent.invoke(NotificationEvent.CheckInsertedPalletRows.Fail(event.failure))
        }
    }

    /**
     * Maps the processing that follows a row insert onto its own AfterInsertRow notifications, in
     * the same InProcess, Finished(isSuccess) and Fail shape.
     */
    private suspend fun handleAfterInsertRowEvent(
        event: DocViewModel.Event.AfterInsertRow,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the after-insert stages.
        when (event) {
            is DocViewModel.Event.AfterInsertRow.InProcess ->
                notificationEvent.invoke(NotificationEvent.AfterInsertRow.InProcess)

            is DocViewModel.Event.AfterInsertRow.Finished ->
                notificationEvent.invoke(NotificationEvent.AfterInsertRow.Finished(event.isSuccess))

            is DocViewModel.Event.AfterInsertRow.Fail ->
                notificationEvent.invoke(NotificationEvent.AfterInsertRow.Fail(event.failure))
        }
    }

    /**
     * Maps the full-pack commit. Finished and Success are separate events and separate
     * notifications, so the UI can close a progress without taking it as success.
     */
    private suspend fun handleCommitFullPackEvent(
        event: DocViewModel.Event.CommitFullPack,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the commit stages.
        when (event) {
            is DocViewModel.Event.CommitFullPack.InProcess ->
                notificationEvent.invoke(NotificationEvent.CommitFullPack.InProcess)

            is DocViewModel.Event.CommitFullPack.Finished ->
                notificationEvent.invoke(NotificationEvent.CommitFullPack.Finished)

            is DocViewModel.Event.CommitFullPack.Success ->
                notificationEvent.invoke(NotificationEvent.CommitFullPack.Success)

            is DocViewModel.Event.CommitFullPack.Fail ->
                notificationEvent.invoke(NotificationEvent.CommitFullPack.Fail(event.failure))
        }
    }

    /**
     * Maps the cell-finish stages to FinishCell notifications.
     */
    private suspend fun handleFinishCellEvent(
        event: DocViewModel.Event.FinishCell,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the cell-finish stages.
        when (event) {
            is DocViewModel.Event.FinishCell.InProcess ->
                notificationEvent.invoke(NotificationEvent.FinishCell.InProcess)

            is DocViewModel.Event.FinishCell.Finished ->
                notificationEvent.invoke(NotificationEvent.FinishCell.Finished)

            is DocViewModel.Event.FinishCell.Fail ->
                notificationEvent.invoke(NotificationEvent.FinishCell.Fail(event.failure))
        }
    }

    /**
     * Maps the background sync of rows that were not sent. Only Finished and Failed reach the UI.
     * Finished passes uploadedCount and wasNotSendCount, for example 5 uploaded and 2 still
     * unsent.
     */
    private suspend fun handleSyncNotSendRowsEvent(
        event: DocViewModel.Event.SyncNotSendRows,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the sync stages.
        when (event) {
            // No progress is shown while the rows are synced; the event only locks the scanner.
            is DocViewModel.Event.SyncNotSendRows.InProcess -> Unit

            is DocViewModel.Event.SyncNotSendRows.Finished ->
                notificationEvent.invoke(
                    NotificationEvent.SyncNotSendRows.Finished(
                        event.uploadedCount,
                        event.wasNotSendCount
                    )
                )

            is DocViewModel.Event.SyncNotSendRows.Failed ->
                notificationEvent.invoke(NotificationEvent.SyncNotSendRows.Failed(event.failure))
        }
    }

    /**
     * Maps the task check onto CheckTask notifications in the InProcess, Finished and Fail shape.
     */
    private suspend fun handleCheckTaskEvent(
        event: DocViewModel.Event.CheckTask,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the task-check stages.
        when (event) {
            is DocViewModel.Event.CheckTask.InProcess ->
                notificationEvent.invoke(NotificationEvent.CheckTask.InProcess)

            is DocViewModel.Event.CheckTask.Finished ->
                notificationEvent.invoke(NotificationEvent.CheckTask.Finished)

            is DocViewModel.Event.CheckTask.Fail ->
                notificationEvent.invoke(NotificationEvent.CheckTask.Fail(event.failure))
        }
    }

    /**
     * Maps the limit check in the same InProcess, Finished and Fail shape.
     */
    private suspend fun handleCheckLimitEvent(
        event: DocViewModel.Event.CheckLimit,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the limit-check stages.
        when (event) {
            is DocViewModel.Event.CheckLimit.InProcess ->
                notificationEvent.invoke(NotificationEvent.CheckLimit.InProcess)

            is DocViewModel.Event.CheckLimit.Finished ->
                notificationEvent.invoke(NotificationEvent.CheckLimit.Finished)

            is DocViewModel.Event.CheckLimit.Fail ->
                notificationEvent.invoke(NotificationEvent.CheckLimit.Fail(event.failure))
        }
    }

    /**
     * Maps the place-quantity check in the same shape.
     */
    private suspend fun handleCheckPlaceQtyEvent(
        event: DocViewModel.Event.CheckPlaceQty,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the place-quantity stages.
        when (event) {
            is DocViewModel.Event.CheckPlaceQty.InProcess ->
                notificationEvent.invoke(NotificationEvent.CheckPlaceQty.InProcess)

            is DocViewModel.Event.CheckPlaceQty.Finished ->
                notificationEvent.invoke(NotificationEvent.CheckPlaceQty.Finished)

            is DocViewModel.Event.CheckPlaceQty.Fail ->
                notificationEvent.invoke(NotificationEvent.CheckPlaceQty.Fail(event.failure))
        }
    }

    /**
     * Forwards the delete flow. Canceled and Fail send Completed first, and ConfirmRequired hands
     * the document to the UI for confirmation. This family has no success branch.
     */
    private suspend fun handleDeleteDocEvent(
        event: DocViewModel.Event.DeleteDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the delete stages.
        when (event) {
            is DocViewModel.Event.DeleteDoc.InProcess -> {
                // Opens the delete progress.
                notificationEvent.invoke(NotificationEvent.DeleteDoc.InProcess)
            }

            is DocViewModel.Event.DeleteDoc.Canceled -> {
                // Closes the progress with no result message.
                notificationEvent.invoke(NotificationEvent.DeleteDoc.Completed)
            }

            is DocViewModel.Event.DeleteDoc.ConfirmRequired -> {
                // Hands the document to the UI for confirmation.
                notificationEvent.invoke(NotificationEvent.DeleteDoc.ConfirmRequired(event.doc))
            }

            is DocViewModel.Event.DeleteDoc.Fail -> {
                // Closes the progress before the failure is reported.
                notificationEvent.invoke(NotificationEvent.DeleteDoc.Completed)
                // Reports the failure inside DeleteDoc.Fail.
                notificationEvent.invoke(NotificationEvent.DeleteDoc.Fail(event.failure))
            }
        }
    }

    /**
     * Forwards the continue-document flow. Every outcome except InProcess closes the progress
     * first.
     */
    private suspend fun handleContinueDocEvent(
        event: DocViewModel.Event.ContinueDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the continue stages.
        when (event) {
            is DocViewModel.Event.ContinueDoc.Canceled -> {
                // A cancel only closes the progress.
                notificationEvent.invoke(NotificationEvent.ContinueDoc.Completed)
            }

            is DocViewModel.Event.ContinueDoc.Fail -> {
                // Closes the progress, then reports the failure.
                notificationEvent.invoke(NotificationEvent.ContinueDoc.Completed)
                // Sent after Completed.
                notificationEvent.invoke(NotificationEvent.ContinueDoc.Fail(event.failure))
            }

            is DocViewModel.Event.ContinueDoc.InProcess -> {
                // Opens the continue progress.
                notificationEvent.invoke(NotificationEvent.ContinueDoc.InProcess)
            }

            is DocViewModel.Event.ContinueDoc.Finished -> {
                // Completed is sent for both results of Finished. Example: isSuccess false sends
                // only Completed, while true sends Completed and then ContinueAllowed(doc).
                notificationEvent.invoke(NotificationEvent.ContinueDoc.Completed)
                // Stops here when isSuccess is false, so no ContinueAllowed is sent.
                if (!event.isSuccess) return
                // Reached only when isSuccess is true.
                notificationEvent.invoke(NotificationEvent.ContinueDoc.ContinueAllowed(event.doc))
            }
        }
    }

    /**
     * Loads the menu and favorite actions into state. InProcess shows nothing. A failure is
     * reported as a generic Error and keeps the lists from any earlier load, or null if none has
     * loaded yet.
     */
    private suspend fun handleLoadActionsEvent(
        event: DocViewModel.Event.LoadActions,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the load stages.
        when (event) {
            is DocViewModel.Event.LoadActions.InProcess -> {
            }

            is DocViewModel.Event.LoadActions.Fail -> {
                // Reports the failure and leaves both lists unchanged.
                notificationEvent.invoke(NotificationEvent.Error(event.failure))
            }

            is DocViewModel.Event.LoadActions.Finished -> {
                // Both lists are stored as the event delivers them, null included, which resets a
                // holder to its not-loaded value.
                setFavoriteActions(event.favoriteActions)
                // Stores the menu actions right after the favorites.
                setMenuActions(event.menuActions)
            }
        }
    }

    /**
     * Forwards taking the document into work. Finished and Failed send Completed first. A Finished
     * event with isSuccess false is reported as the fixed TakeToWorkFailed error.
     */
    private suspend fun handleTakeToWorkEvent(
        event: DocViewModel.Event.TakeToWork,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the take-to-work stages.
        when (event) {
            is DocViewModel.Event.TakeToWork.Loading -> {
                // Opens the take-to-work progress.
                notificationEvent.invoke(NotificationEvent.TakeToWork.Loading)
            }

            is DocViewModel.Event.TakeToWork.Finished -> {
                // Closes the progress before choosing the result message, so exactly one of Error
                // or Success follows it.
                notificationEvent.invoke(NotificationEvent.TakeToWork.Completed)
                // Checks the result flag carried by Finished.
                if (!event.isSuccess) {
                    // Finished carries no failure value, so the fixed TakeToWorkFailed failure is
                    // sent through the generic Error notification.
                    notificationEvent.invoke(NotificationEvent.Error(Failure.FeatureFailure.Document.TakeToWorkFailed))
                } else {
                    // Reports success once the progress is closed.
                    notificationEvent.invoke(NotificationEvent.TakeToWork.Success)
                }
            }

            is DocViewModel.Event.TakeToWork.ConfirmRequired -> {
                // Hands the document to the UI for confirmation.
                notificationEvent.invoke(NotificationEvent.TakeToWork.ConfirmRequired(event.doc))
            }

            is DocViewModel.Event.TakeToWork.Failed -> {
                // Closes the progress, then forwards the failure from the event.
                notificationEvent.invoke(NotificationEvent.TakeToWork.Completed)
                // Sent after Completed.
                notificationEvent.invoke(NotificationEvent.Error(event.failure))
            }
        }
    }

    /**
     * Routes kit events. Completed goes straight out, while the NotFoundInTask and Check families
     * each go to their own handler.
     */
    private suspend fun handleKitEvent(
        event: DocViewModel.Event.Kit,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the kit event families.
        when (event) {
            is DocViewModel.Event.Kit.Completed -> {
                // Reports that the kit is complete.
                notificationEvent.invoke(NotificationEvent.Kit.Completed)
            }

            is DocViewModel.Event.Kit.NotFoundInTask -> {
                // Splits the not-found-in-task cases.
                handleKitNotFoundInTaskEvent(event, notificationEvent)
            }

            is DocViewModel.Event.Kit.Check -> {
                // Splits the kit-check stages.
                handleKitCheckEvent(event, notificationEvent)
            }

            is DocViewModel.Event.Kit.RequestCommitAlreadyFinished -> {

            }
        }
    }

    /**
     * Handles a kit that was not found in the task. Only NotAllow produces a notification here.
     */
    private suspend fun handleKitNotFoundInTaskEvent(
        event: DocViewModel.Event.Kit.NotFoundInTask,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the not-found cases.
        when (event) {
            is DocViewModel.Event.Kit.NotFoundInTask.NotAllow -> {
                // Reports that the kit is not allowed.
                notificationEvent.invoke(NotificationEvent.Kit.NotFoundInTask.NotAllow)
            }

            is DocViewModel.Event.Kit.NotFoundInTask.RequestCommit -> {

            }

            is DocViewModel.Event.Kit.NotFoundInTask.RequestQty -> {

            }
        }
    }

    /**
     * Maps the kit check. Fail becomes Kit.Check.Failed, which carries the failure.
     */
    private suspend fun handleKitCheckEvent(
        event: DocViewModel.Event.Kit.Check,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Matches the kit-check stages.
        when (event) {
            is DocViewModel.Event.Kit.Check.InProcess -> {
                // Opens the kit-check progress.
                notificationEvent.invoke(NotificationEvent.Kit.Check.InProcess)
            }

            is DocViewModel.Event.Kit.Check.Fail -> {
                // Wraps the failure in Kit.Check.Failed.
                notificationEvent.invoke(NotificationEvent.Kit.Check.Failed(event.failure))
            }

            is DocViewModel.Event.Kit.Check.Finished -> {
                // Reports that the kit check finished.
                notificationEvent.invoke(NotificationEvent.Kit.Check.Finished)
            }
        }
    }

    /**
     * Public entry the UI uses to set isDocStepRoute. It writes the snapshot holder, so readers
     * recompose on a change.
     */
    override fun setupDocStepRoute(value: Boolean) {
        setDocStepRoute(value)
    }

    /**
     * Public entry the UI uses to set isFavoriteActionsOpened. It does not touch the
     * favoriteActions list itself.
     */
    override fun setupFavoriteActionsOpened(value: Boolean) {
        setFavoriteActionsOpened(value)
    }
}
