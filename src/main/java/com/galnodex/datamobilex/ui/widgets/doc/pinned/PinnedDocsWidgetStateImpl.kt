/*
 * Holds the pinned-docs widget's Compose-observable state (screen mode, doc list and last failure)
 * and turns view-model events into state changes or notification callbacks. handleEvent routes
 * each event family to one private handler. The Load and LoadDocs handlers change screen state,
 * and Load also replaces the docs. The other handlers mostly forward a matching NotificationEvent
 * through the suspend callback the caller passes in. Because state and failure sit in
 * mutableStateOf holders and docs is a snapshot state list, composables that read them recompose
 * when a handler writes them.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.toMutableStateList

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.widgets.doc.pinned.PinnedDocsWidgetState.NotificationEvent
import com.galnodex.datamobilex.ui.widgets.doc.pinned.PinnedDocsWidgetState.ScreenState
import com.galnodex.datamobilex.ui.widgets.doc.pinned.PinnedDocsWidgetViewModel.Event
import com.galnodex.datamobilex.ui.widgets.doc.pinned.PinnedDocsWidgetViewModel.Event.Load
import com.galnodex.datamobilex.ui.widgets.doc.pinned.PinnedDocsWidgetViewModel.Event.LoadDocs

/**
 * Starts from caller-supplied values; initialFailure defaults to null, so there is no failure
 * until a Load.Failed event arrives.
 */
class PinnedDocsWidgetStateImpl(
    initialState: PinnedDocsWidgetState.ScreenState,
    initialElements: List<Doc>,
    initialFailure: FailureResult? = null
) : PinnedDocsWidgetState() {
    /**
     * toMutableStateList copies initialElements into a snapshot-state list, so the later clear and
     * addAll in handleLoadEvent are seen by Compose.
     */
    override val docs = initialElements.toMutableStateList()

    /**
     * The property below reads and writes this holder, so reading state inside composition
     * subscribes to it, while writes stay private to this class.
     */
    private val stateHolder = mutableStateOf(initialState)
    override var state: ScreenState
        get() = stateHolder.value
        private set(value) {
            stateHolder.value = value
        }

    /**
     * Same pattern as stateHolder; failure is written only by handleLoadEvent on Load.Failed.
     */
    private val failureHolder = mutableStateOf(initialFailure)
    override var failure: FailureResult?
        get() = failureHolder.value
        private set(value) {
            failureHolder.value = value
        }

    override fun setLoadingState() {
        state = ScreenState.LOADING
    }

    override fun setContentState() {
        state = ScreenState.CONTENT
    }

    /**
     * OpenDoc and PerformTemplateWithChildDocs are matched but produce no state change or
     * notification, and any event type not listed is ignored.
     */
    override suspend fun handleEvent(
        event: Event,
        failureHandler: FailureHandler,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        if (event is Event.Load) {
            handleLoadEvent(event, failureHandler)
        } else if (event is Event.PerformOpenDoc) {
            handlePerformOpenDocEvent(event, notificationEvent)
        } else if (event is Event.MakeDocOffline) {
            handleMakeDocOfflineEvent(event, notificationEvent)
        } else if (event is Event.LoadDocs) {
            handleLoadDocsEvent(event, notificationEvent)
        } else if (event is Event.OpenDoc) {

        } else if (event is Event.PerformTemplateWithChildDocs) {

        } else if (event is Event.UnloadSystemData) {
            handleUnloadSystemDataEvent(event, notificationEvent)
        } else if (event is Event.SetLocal) {
            handleSetDocLocalEvent(event, notificationEvent)
        } else if (event is Event.SynchronizeDoc) {
            handleSynchronizeDocEvent(event, notificationEvent)
        }
    }

    /**
     * On Failed, Completed is sent before Failed, so the listener sees the loading notification
     * end before the error arrives; other SetLocal variants send nothing.
     */
    private suspend fun handleSetDocLocalEvent(
        event: Event.SetLocal,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        if (event == Event.SetLocal.Loading) {
            notificationEvent(NotificationEvent.SetLocal.Loading)
        } else if (event is Event.SetLocal.Failed) {
            notificationEvent(NotificationEvent.SetLocal.Completed)
            notificationEvent(NotificationEvent.Failed(event.failure))
        }
    }

    private suspend fun handleSynchronizeDocEvent(
        event: Event.SynchronizeDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        if (event == Event.SynchronizeDoc.Loading) {
            notificationEvent(NotificationEvent.SynchronizeDoc.Loading)
            // Returning here skips the Failed check, which could not match an event equal to
            // Loading anyway.
            return
        }
        if (event is Event.SynchronizeDoc.Failed) {
            notificationEvent(NotificationEvent.SynchronizeDoc.Completed)
            notificationEvent(NotificationEvent.Failed(event.failure))
        }
    }

    private suspend fun handleUnloadSystemDataEvent(
        event: Event.UnloadSystemData,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // The two checks are independent, but an event equals at most one of these values, so at
        // most one notification is sent.
        if (event == Event.UnloadSystemData.Finished) {
            notificationEvent(NotificationEvent.UnloadSystemData.Finished)
        }
        if (event == Event.UnloadSystemData.Unloading) {
            notificationEvent(NotificationEvent.UnloadSystemData.Unloading)
        }
    }

    private suspend fun handleLoadDocsEvent(
        event: LoadDocs,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Unlike Load, these events only toggle the screen mode and leave docs untouched. Failed
        // returns to CONTENT rather than ERROR and stores no failure, so the current list stays on
        // screen.
        if (event == Event.LoadDocs.Loading) {
            setLoadingState()
        } else if (event == Event.LoadDocs.Completed) {
            setContentState()
        } else if (event == Event.LoadDocs.Deleted) {
            notificationEvent(NotificationEvent.LoadDocs.Deleted)
        } else if (event is Event.LoadDocs.Failed) {
            setContentState()
        } else if (event is Event.LoadDocs.FoundNew) {
            notificationEvent(NotificationEvent.LoadDocs.FoundNew(event.hasImportant))
        }
    }

    private fun handleLoadEvent(event: Load, failureHandler: FailureHandler) {
        if (event is Load.InProcess) {
            state = ScreenState.LOADING
        } else if (event is Load.Finished) {
            state = ScreenState.CONTENT
            docs.clear()
            docs.addAll(event.docs)
        } else if (event is Load.Failed) {
            state = ScreenState.ERROR
            // The raw failure is converted through failureHandler before it is stored, and it
            // keeps that value through later Load events.
            failure = failureHandler.convertToFailureResult(event.failure)
        }
    }

    private suspend fun handlePerformOpenDocEvent(
        event: Event.PerformOpenDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        if (event is Event.PerformOpenDoc.InProcess) {
            notificationEvent(NotificationEvent.PerformOpenDoc.InProcess)
        } else if (event is Event.PerformOpenDoc.Finished) {
            notificationEvent(NotificationEvent.PerformOpenDoc.Finished)
        } else if (event is Event.PerformOpenDoc.Failed) {
            notificationEvent(NotificationEvent.PerformOpenDoc.Failed(event.failure))
        } else if (event is Event.PerformOpenDoc.RejectedByOnlineLiteLicense) {
            notificationEvent(NotificationEvent.PerformOpenDoc.MakeDocOfflineRequired(event.doc))
        } else if (event is Event.PerformOpenDoc.DisableOfflineMode || event is Event.PerformOpenDoc.EnableOfflineMode) {

        } else if (event == Event.PerformOpenDoc.ShowLicenseWarning) {

        }
    }

    /**
     * Each MakeDocOffline variant maps one-to-one to a notification, and Failed passes its failure
     * through unchanged.
     */
    private suspend fun handleMakeDocOfflineEvent(
        event: Event.MakeDocOffline,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        if (event is Event.MakeDocOffline.InProcess) {
            notificationEvent(NotificationEvent.MakeDocOffline.InProcess)
        } else if (event is Event.MakeDocOffline.Finished) {
            notificationEvent(NotificationEvent.MakeDocOffline.Finished)
        } else if (event is Event.MakeDocOffline.Failed) {
            notificationEvent(NotificationEvent.MakeDocOffline.Failed(event.failure))
        }
    }
}
