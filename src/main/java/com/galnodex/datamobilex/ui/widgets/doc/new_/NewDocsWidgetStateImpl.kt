/*
 * Holds the document widget's screen state as Compose snapshot state and turns view-model events
 * into state changes or notification callbacks. The view model passes each event to handleEvent,
 * which sends it by type to one private handler. Only Load events change the document list and the
 * failure. Load and LoadDocs events switch the screen mode. The other event groups only forward a
 * matching NotificationEvent through the suspend callback, and some cases do nothing. The callback
 * runs inside handleEvent, so the caller stays suspended until every notification for that event
 * has been handled.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult

/**
 * The constructor values only seed the state, and after that every change goes through handleEvent
 * or the two state setters. Because of this, a restored instance can start in ERROR with a failure
 * already set, or with a list already filled.
 */
class NewDocsWidgetStateImpl(
    initialState: NewDocsWidgetState.ScreenState,
    initialElements: List<Doc>,
    initialFailure: FailureResult? = null,
) : NewDocsWidgetState() {

    /**
     * The list is created once from initialElements and later edited in place, never swapped for a
     * new one. Composables that read it therefore keep seeing the same list instance.
     */
    override val docs: SnapshotStateList<Doc> = initialElements.toMutableStateList()

    /**
     * This uses snapshot-backed delegation, so each assignment makes readers recompose. The
     * private setter keeps writes inside this class.
     */
    override var state: NewDocsWidgetState.ScreenState by mutableStateOf(initialState)
        private set

    /**
     * Only a Load.Failed event writes this value. A later Load.Finished changes the state to
     * CONTENT but leaves the last failure in place.
     */
    override var failure: FailureResult? by mutableStateOf(initialFailure)
        private set

    override fun setLoadingState() {
        state = NewDocsWidgetState.ScreenState.LOADING
    }

    override fun setContentState() {
        state = NewDocsWidgetState.ScreenState.CONTENT
    }

    /**
     * The when covers every Event subtype, and each branch hands off to one handler. Only Load
     * uses failureHandler; in every other group, failures go to the callback unconverted.
     */
    override suspend fun handleEvent(
        event: NewDocsWidgetViewModel.Event,
        failureHandler: FailureHandler,
        notificationEvent: suspend (NewDocsWidgetState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            is NewDocsWidgetViewModel.Event.Load -> handleLoadEvent(event, failureHandler)
            is NewDocsWidgetViewModel.Event.PerformOpenDoc -> handlePerformOpenDocEvent(
                event,
                notificationEvent
            )

            is NewDocsWidgetViewModel.Event.MakeDocOffline -> handleMakeDocOfflineEvent(
                event,
                notificationEvent
            )

            is NewDocsWidgetViewModel.Event.LoadDocs -> handleLoadDocsEvent(
                event,
                notificationEvent
            )

            is NewDocsWidgetViewModel.Event.OpenDoc -> {}
            is NewDocsWidgetViewModel.Event.PerformTemplateWithChildDocs -> {}
            is NewDocsWidgetViewModel.Event.UnloadSystemData -> handleUnloadSystemDataEvent(
                event,
                notificationEvent
            )

            is NewDocsWidgetViewModel.Event.SetLocal -> handleSetDocLocalEvent(
                event,
                notificationEvent
            )

            is NewDocsWidgetViewModel.Event.SynchronizeDoc -> handleSynchronizeDocEvent(
                event,
                notificationEvent
            )
        }
    }

    private suspend fun handleSetDocLocalEvent(
        event: NewDocsWidgetViewModel.Event.SetLocal,
        notificationEvent: suspend (NewDocsWidgetState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            NewDocsWidgetViewModel.Event.SetLocal.Loading ->
                notificationEvent.invoke(NewDocsWidgetState.NotificationEvent.SetLocal.Loading)

            is NewDocsWidgetViewModel.Event.SetLocal.Failed -> {
                // Completed is sent before Failed, so the listener first sees the SetLocal
                // operation end and only then receives the error. Swapping the two calls would
                // reverse what it observes.
                notificationEvent.invoke(NewDocsWidgetState.NotificationEvent.SetLocal.Completed)
                notificationEvent.invoke(
                    NewDocsWidgetState.NotificationEvent.Failed(
                        event.failure
                    )
                )
            }
        }
    }

    private suspend fun handleSynchronizeDocEvent(
        event: NewDocsWidgetViewModel.Event.SynchronizeDoc,
        notificationEvent: suspend (NewDocsWidgetState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            is NewDocsWidgetViewModel.Event.SynchronizeDoc.Failed -> {
                // This keeps the same order as SetLocal: Completed first, then the generic Failed
                // notification carrying the raw failure.
                notificationEvent.invoke(NewDocsWidgetState.NotificationEvent.SynchronizeDoc.Completed)
                notificationEvent.invoke(
                    NewDocsWidgetState.NotificationEvent.Failed(
                        event.failure
                    )
                )
            }

            NewDocsWidgetViewModel.Event.SynchronizeDoc.Loading ->
                notificationEvent.invoke(NewDocsWidgetState.NotificationEvent.SynchronizeDoc.Loading)
        }
    }

    private suspend fun handleLoadDocsEvent(
        event: NewDocsWidgetViewModel.Event.LoadDocs,
        notificationEvent: suspend (NewDocsWidgetState.NotificationEvent) -> Unit,
    ) {
        // This handler only switches the screen mode or sends notifications and never touches
        // docs. That is the difference from Load, which replaces the list.
        when (event) {
            NewDocsWidgetViewModel.Event.LoadDocs.Loading -> setLoadingState()
            // Both Completed and Failed return to CONTENT and do not set ERROR. After a failed
            // LoadDocs, the documents already shown stay visible and no failure is recorded.
            NewDocsWidgetViewModel.Event.LoadDocs.Completed -> setContentState()
            is NewDocsWidgetViewModel.Event.LoadDocs.Failed -> setContentState()
            is NewDocsWidgetViewModel.Event.LoadDocs.FoundNew -> notificationEvent.invoke(
                NewDocsWidgetState.NotificationEvent.LoadDocs.FoundNew(
                    event.hasImportant
                )
            )

            // FoundNew passes hasImportant through unchanged, while Deleted sends a notification
            // with no payload.
            NewDocsWidgetViewModel.Event.LoadDocs.Deleted -> {
                notificationEvent.invoke(NewDocsWidgetState.NotificationEvent.LoadDocs.Deleted)
            }
        }
    }

    private suspend fun handleUnloadSystemDataEvent(
        event: NewDocsWidgetViewModel.Event.UnloadSystemData,
        notificationEvent: suspend (NewDocsWidgetState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            // Each of the two phases maps one-to-one onto the NotificationEvent of the same name.
            NewDocsWidgetViewModel.Event.UnloadSystemData.Finished ->
                notificationEvent.invoke(NewDocsWidgetState.NotificationEvent.UnloadSystemData.Finished)

            NewDocsWidgetViewModel.Event.UnloadSystemData.Unloading ->
                notificationEvent.invoke(NewDocsWidgetState.NotificationEvent.UnloadSystemData.Unloading)
        }
    }

    /**
     * This is the only handler that is not suspend. It writes the snapshot state directly and
     * calls no callback.
     */
    private fun handleLoadEvent(
        event: NewDocsWidgetViewModel.Event.Load,
        failureHandler: FailureHandler,
    ) {
        when (event) {
            is NewDocsWidgetViewModel.Event.Load.InProcess ->
                state = NewDocsWidgetState.ScreenState.LOADING

            is NewDocsWidgetViewModel.Event.Load.Finished -> {
                // The state becomes CONTENT before the list is refilled. All of these writes
                // happen in one non-suspending call, so no other coroutine code here runs between
                // them.
                state = NewDocsWidgetState.ScreenState.CONTENT
                // Clearing and then calling addAll replaces the whole list in place. For example,
                // old docs [A, B] and event.docs [C] leave docs as [C]. An empty event.docs leaves
                // the list empty, and duplicate entries are kept as given.
                docs.clear()
                docs.addAll(event.docs)
            }

            is NewDocsWidgetViewModel.Event.Load.Failed -> {
                state = NewDocsWidgetState.ScreenState.ERROR
                // failureHandler converts the raw failure into a FailureResult for the ERROR
                // screen.
                failure = failureHandler.convertToFailureResult(event.failure)
            }
        }
    }

    private suspend fun handlePerformOpenDocEvent(
        event: NewDocsWidgetViewModel.Event.PerformOpenDoc,
        notificationEvent: suspend (NewDocsWidgetState.NotificationEvent) -> Unit,
    ) {
        // Failed, InProcess and Finished are forwarded under their own names.
        when (event) {
            is NewDocsWidgetViewModel.Event.PerformOpenDoc.Failed -> notificationEvent.invoke(
                NewDocsWidgetState.NotificationEvent.PerformOpenDoc.Failed(event.failure)
            )

            is NewDocsWidgetViewModel.Event.PerformOpenDoc.InProcess ->
                notificationEvent.invoke(NewDocsWidgetState.NotificationEvent.PerformOpenDoc.InProcess)

            is NewDocsWidgetViewModel.Event.PerformOpenDoc.DisableOfflineMode -> {}
            is NewDocsWidgetViewModel.Event.PerformOpenDoc.EnableOfflineMode -> {}

            is NewDocsWidgetViewModel.Event.PerformOpenDoc.RejectedByOnlineLiteLicense ->
                notificationEvent.invoke(
                    NewDocsWidgetState.NotificationEvent.PerformOpenDoc.MakeDocOfflineRequired(
                        event.doc
                    )
                )

            is NewDocsWidgetViewModel.Event.PerformOpenDoc.Finished -> notificationEvent.invoke(
                NewDocsWidgetState.NotificationEvent.PerformOpenDoc.Finished
            )

            // RejectedByOnlineLiteLicense becomes MakeDocOfflineRequired and carries the rejected
            // doc, so the listener can make that document offline.
            NewDocsWidgetViewModel.Event.PerformOpenDoc.ShowLicenseWarning -> {}
        }
    }

    private suspend fun handleMakeDocOfflineEvent(
        event: NewDocsWidgetViewModel.Event.MakeDocOffline,
        notificationEvent: suspend (NewDocsWidgetState.NotificationEvent) -> Unit,
    ) {
        // Every one of the three cases forwards a NotificationEvent of the same name, and Failed
        // passes its failure along unconverted.
        when (event) {
            is NewDocsWidgetViewModel.Event.MakeDocOffline.InProcess ->
                notificationEvent.invoke(NewDocsWidgetState.NotificationEvent.MakeDocOffline.InProcess)

            is NewDocsWidgetViewModel.Event.MakeDocOffline.Failed ->
                notificationEvent.invoke(
                    NewDocsWidgetState.NotificationEvent.MakeDocOffline.Failed(
                        event.failure
                    )
                )

            is NewDocsWidgetViewModel.Event.MakeDocOffline.Finished ->
                notificationEvent.invoke(NewDocsWidgetState.NotificationEvent.MakeDocOffline.Finished)
        }
    }
}
