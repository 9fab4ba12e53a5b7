/*
 * Holds the observable state of a recent-documents widget and turns view-model events into state
 * changes or notification callbacks. The docs list, screen state and failure are snapshot-backed,
 * so composables reading them recompose when handleEvent changes them. handleEvent picks a private
 * handler for each event family. Only Load events replace docs and set failure, and LoadDocs
 * events switch between loading and content. The other handled families are forwarded as
 * NotificationEvent values through the supplied suspend callback, and unmatched events are
 * ignored.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.widgets.doc.last.LastDocsWidgetState.NotificationEvent
import com.galnodex.datamobilex.ui.widgets.doc.last.LastDocsWidgetState.ScreenState

/**
 * The constructor values only seed the state; after that, the public properties change only
 * through this class's methods.
 */
class LastDocsWidgetStateImpl(
    initialState: ScreenState,
    initialElements: List<Doc>,
    initialFailure: FailureResult? = null,
) : LastDocsWidgetState() {
    /**
     * toMutableStateList copies initialElements, so later changes to the passed list are not seen
     * here; Load.Finished refills this same instance instead of replacing it.
     */
    override val docs: SnapshotStateList<Doc> = initialElements.toMutableStateList()

    /**
     * Backing holder for state; the private setter keeps every write inside this class.
     */
    private val _state = mutableStateOf(initialState)
    override var state: ScreenState
        get() = _state.value
        private set(value) {
            _state.value = value
        }

    /**
     * Stays null until a Load.Failed event stores a converted error, and nothing here resets it,
     * so after a later Load.Finished it still holds the last failure while state is CONTENT.
     */
    private val _failure = mutableStateOf(initialFailure)
    override var failure: FailureResult?
        get() = _failure.value
        private set(value) {
            _failure.value = value
        }

    override fun setLoadingState() {
        state = ScreenState.LOADING
    }

    override fun setContentState() {
        state = ScreenState.CONTENT
    }

    /**
     * A callback that accepts a nullable event also satisfies the handlers' non-null parameter
     * type, so it is passed to them unchanged; failureHandler is used only for Load events.
     */
    override suspend fun handleEvent(
        event: LastDocsWidgetViewModel.Event,
        failureHandler: FailureHandler,
        notificationEvent: suspend (NotificationEvent?) -> Unit,
    ) {
        // Each branch delegates one event family to its handler; any other Event subtype falls to
        // else and changes nothing.
        when (event) {
            is LastDocsWidgetViewModel.Event.Load ->
                handleLoadEvent(event, failureHandler)

            is LastDocsWidgetViewModel.Event.PerformOpenDoc ->
                handlePerformOpenDocEvent(event, notificationEvent)

            is LastDocsWidgetViewModel.Event.MakeDocOffline ->
                handleMakeDocOfflineEvent(event, notificationEvent)

            is LastDocsWidgetViewModel.Event.LoadDocs ->
                handleLoadDocsEvent(event, notificationEvent)

            is LastDocsWidgetViewModel.Event.UnloadSystemData ->
                handleUnloadSystemDataEvent(event, notificationEvent)

            is LastDocsWidgetViewModel.Event.SetLocal ->
                handleSetDocLocalEvent(event, notificationEvent)

            is LastDocsWidgetViewModel.Event.SynchronizeDoc ->
                handleSynchronizeDocEvent(event, notificationEvent)

            else -> Unit
        }
    }

    private suspend fun handleSetDocLocalEvent(
        event: LastDocsWidgetViewModel.Event.SetLocal,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            // Only Loading and Failed produce notifications; any other SetLocal subtype is dropped
            // by else.
            LastDocsWidgetViewModel.Event.SetLocal.Loading ->
                notificationEvent(NotificationEvent.SetLocal.Loading)

            // A failure first closes the progress notification, then reports the error
            is LastDocsWidgetViewModel.Event.SetLocal.Failed -> {
                notificationEvent(NotificationEvent.SetLocal.Completed)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            else -> Unit
        }
    }

    private suspend fun handleSynchronizeDocEvent(
        event: LastDocsWidgetViewModel.Event.SynchronizeDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Same pattern as SetLocal: Loading opens a progress notification, Failed closes it with
        // Completed before reporting the failure, and other subtypes send nothing.
        when (event) {
            LastDocsWidgetViewModel.Event.SynchronizeDoc.Loading ->
                notificationEvent(NotificationEvent.SynchronizeDoc.Loading)

            is LastDocsWidgetViewModel.Event.SynchronizeDoc.Failed -> {
                notificationEvent(NotificationEvent.SynchronizeDoc.Completed)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            else -> Unit
        }
    }

    private suspend fun handleUnloadSystemDataEvent(
        event: LastDocsWidgetViewModel.Event.UnloadSystemData,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Unloading and Finished are forwarded one to one, and this family never touches the
        // screen state.
        when (event) {
            is LastDocsWidgetViewModel.Event.UnloadSystemData.Finished ->
                notificationEvent(NotificationEvent.UnloadSystemData.Finished)

            is LastDocsWidgetViewModel.Event.UnloadSystemData.Unloading ->
                notificationEvent(NotificationEvent.UnloadSystemData.Unloading)

            else -> Unit
        }
    }

    private suspend fun handleLoadDocsEvent(
        event: LastDocsWidgetViewModel.Event.LoadDocs,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Unlike Load.Failed, a LoadDocs failure returns to CONTENT and leaves docs and failure
        // untouched; Deleted and FoundNew only notify and do not change the list.
        when (event) {
            is LastDocsWidgetViewModel.Event.LoadDocs.Loading ->
                setLoadingState()

            is LastDocsWidgetViewModel.Event.LoadDocs.Completed ->
                setContentState()

            is LastDocsWidgetViewModel.Event.LoadDocs.Deleted ->
                notificationEvent(NotificationEvent.LoadDocs.Deleted)

            is LastDocsWidgetViewModel.Event.LoadDocs.FoundNew ->
                notificationEvent(NotificationEvent.LoadDocs.FoundNew(event.hasImportant))

            is LastDocsWidgetViewModel.Event.LoadDocs.Failed ->
                setContentState()

            else -> Unit
        }
    }

    /**
     * Not a suspend function, because it only writes snapshot state and calls
     * convertToFailureResult from non-suspending code.
     */
    private fun handleLoadEvent(
        event: LastDocsWidgetViewModel.Event.Load,
        failureHandler: FailureHandler
    ) {
        when (event) {
            is LastDocsWidgetViewModel.Event.Load.InProcess -> {
                state = ScreenState.LOADING
            }

            is LastDocsWidgetViewModel.Event.Load.Finished -> {
                state = ScreenState.CONTENT
                // Clearing and then adding keeps the list instance that observers already hold; if
                // event.docs is empty, the list ends empty while state is CONTENT.
                docs.clear()
                docs.addAll(event.docs)
            }

            is LastDocsWidgetViewModel.Event.Load.Failed -> {
                state = ScreenState.ERROR
                // The raw failure is converted through failureHandler before it is stored, after
                // state has already switched to ERROR.
                failure = failureHandler.convertToFailureResult(event.failure)
            }

            else -> Unit
        }
    }

    private suspend fun handlePerformOpenDocEvent(
        event: LastDocsWidgetViewModel.Event.PerformOpenDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // RejectedByOnlineLiteLicense becomes MakeDocOfflineRequired carrying the rejected doc,
        // while ShowLicenseWarning, DisableOfflineMode and EnableOfflineMode are listed explicitly
        // and produce no notification.
        when (event) {
            is LastDocsWidgetViewModel.Event.PerformOpenDoc.InProcess ->
                notificationEvent(NotificationEvent.PerformOpenDoc.InProcess)

            is LastDocsWidgetViewModel.Event.PerformOpenDoc.Finished ->
                notificationEvent(NotificationEvent.PerformOpenDoc.Finished)

            is LastDocsWidgetViewModel.Event.PerformOpenDoc.Failed ->
                notificationEvent(NotificationEvent.PerformOpenDoc.Failed(event.failure))

            is LastDocsWidgetViewModel.Event.PerformOpenDoc.RejectedByOnlineLiteLicense ->
                notificationEvent(NotificationEvent.PerformOpenDoc.MakeDocOfflineRequired(event.doc))

            is LastDocsWidgetViewModel.Event.PerformOpenDoc.ShowLicenseWarning,
            is LastDocsWidgetViewModel.Event.PerformOpenDoc.DisableOfflineMode,
            is LastDocsWidgetViewModel.Event.PerformOpenDoc.EnableOfflineMode -> Unit
        }
    }

    private suspend fun handleMakeDocOfflineEvent(
        event: LastDocsWidgetViewModel.Event.MakeDocOffline,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Each MakeDocOffline stage maps one to one onto a notification, and Failed passes its
        // failure through unchanged; other subtypes are dropped.
        when (event) {
            is LastDocsWidgetViewModel.Event.MakeDocOffline.InProcess ->
                notificationEvent(NotificationEvent.MakeDocOffline.InProcess)

            is LastDocsWidgetViewModel.Event.MakeDocOffline.Finished ->
                notificationEvent(NotificationEvent.MakeDocOffline.Finished)

            is LastDocsWidgetViewModel.Event.MakeDocOffline.Failed ->
                notificationEvent(NotificationEvent.MakeDocOffline.Failed(event.failure))

            else -> Unit
        }
    }
}
