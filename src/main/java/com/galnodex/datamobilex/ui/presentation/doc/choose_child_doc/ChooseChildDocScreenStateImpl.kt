/*
 * Keeps the Compose-observable state of the child-document chooser and turns view-model events
 * into content-state changes and notifications. handleEvent sends each event group to its own
 * private handler. Only Initialization events change contentState or the childDocs list. Barcode,
 * doc-change and restore events are passed on as NotificationEvent values through the suspend
 * callback the caller supplies. Both contentState and childDocs are snapshot state, so composables
 * that read them recompose after a handler writes to them.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList

import com.galnodex.datamobilex.domain.entities.ChildDocData
import com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc.ChooseChildDocViewModel.Event.BarcodeScan
import com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc.ChooseChildDocViewModel.Event.ChangeDoc
import com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc.ChooseChildDocViewModel.Event.RestoreInitialDocData

class ChooseChildDocScreenStateImpl(
    initialContentState: ChooseChildDocScreenState.ContentState,
    initialChildDocs: List<ChildDocData>
) : ChooseChildDocScreenState() {

    /**
     * This is the backing MutableState for contentState. Reading through the getter lets Compose
     * track the read, and writes happen only in setContentState.
     */
    private val contentStateHolder = mutableStateOf(initialContentState)

    /**
     * The initial list is copied into a SnapshotStateList once. Later loads refill this same
     * instance instead of reassigning it, so anyone holding the reference sees the new items.
     */
    override val childDocs: SnapshotStateList<ChildDocData> =
        initialChildDocs.toMutableStateList()

    private fun setContentState(value: ContentState) {
        contentStateHolder.value = value
    }

    override val contentState: ContentState
        get() = contentStateHolder.value

    override suspend fun handleEvent(
        event: ChooseChildDocViewModel.Event,
        notificationEvent: suspend (event: NotificationEvent) -> Unit,
    ) {
        when (event) {
            is ChooseChildDocViewModel.Event.Initialization -> handleInitializationEvent(event, notificationEvent)
            is BarcodeScan -> handleBarcodeScanEvent(event, notificationEvent)
            is ChangeDoc -> handleChangeDocEvent(event, notificationEvent)
            is RestoreInitialDocData -> handleRestoreInitialDocDataEvent(event, notificationEvent)
            // CommitStep causes no state change and no notification in this class.
            ChooseChildDocViewModel.Event.CommitStep -> {}
        }
    }

    private suspend fun handleInitializationEvent(
        event: ChooseChildDocViewModel.Event.Initialization,
        notificationEvent: suspend (event: NotificationEvent) -> Unit,
    ) {
        // Each branch works out the next content state. It is applied once, after any
        // notification, by the setContentState call below.
        val state: ContentState = when (event) {
            ChooseChildDocViewModel.Event.Initialization.Loading -> { // 1. Initialization.Loading
                ContentState.LOADING
            }

            is ChooseChildDocViewModel.Event.Initialization.Failed -> { // 2. Initialization.Failed
                // The failure is reported first. Then the screen leaves LOADING for USUAL and
                // keeps whatever childDocs already held.
                notificationEvent(
                    NotificationEvent.Initialization.Failed(failure = event.failure)
                )
                ContentState.USUAL
            }

            is ChooseChildDocViewModel.Event.Initialization.Loaded -> { // 3. Initialization.Loaded
                val list: List<ChildDocData> = event.childDocs
                // Clearing and then adding replaces the whole list. For example, three old items
                // and two loaded ones leave exactly those two, and an empty load leaves the list
                // empty.
                childDocs.apply {
                    clear()
                    addAll(list)
                }
                ContentState.USUAL
            }
        }
        setContentState(state)
    }

    private suspend fun handleBarcodeScanEvent(
        event: BarcodeScan,
        notificationEvent: suspend (event: NotificationEvent) -> Unit,
    ) {
        // Barcode events only produce notifications and never change contentState or childDocs.
        when (event) {
            BarcodeScan.Loading -> { // 1. BarcodeScan.Loading
                notificationEvent(
                    NotificationEvent.BarcodeScan.Loading
                )
            }

            is BarcodeScan.Failed -> { // 2. BarcodeScan.Failed
                notificationEvent(
                    NotificationEvent.BarcodeScan.Failed(failure = event.failure)
                )
            }

            BarcodeScan.Finished -> { // 3. BarcodeScan.Finished
                notificationEvent(
                    NotificationEvent.BarcodeScan.Finished
                )
            }

            // Canceled is reported as Finished, so listeners cannot tell a cancel from a finished
            // scan.
            BarcodeScan.Canceled -> { // 4. BarcodeScan.Canceled
                notificationEvent(
                    NotificationEvent.BarcodeScan.Finished
                )
            }
        }
    }

    private suspend fun handleChangeDocEvent(
        event: ChangeDoc,
        notificationEvent: suspend (event: NotificationEvent) -> Unit,
    ) {
        // Loading, Failed and Changed each map to a matching NotificationEvent.ChangeDoc value.
        // ConfirmChanging produces nothing in this class.
        when (event) {
            is ChangeDoc.ConfirmChanging -> { // 1. ChangeDoc.ConfirmChanging
                // not handle here
            }

            ChangeDoc.Loading -> { // 2. ChangeDoc.Loading
                notificationEvent(
                    NotificationEvent.ChangeDoc.Loading
                )
            }

            is ChangeDoc.Failed -> { // 3. ChangeDoc.Failed
                notificationEvent(
                    NotificationEvent.ChangeDoc.Failed(failure = event.failure)
                )
            }

            ChangeDoc.Changed -> { // 4. ChangeDoc.Changed
                notificationEvent(
                    NotificationEvent.ChangeDoc.Changed
                )
            }
        }
    }

    private suspend fun handleRestoreInitialDocDataEvent(
        event: RestoreInitialDocData,
        notificationEvent: suspend (event: NotificationEvent) -> Unit,
    ) {
        // Each restore phase maps one-to-one to a notification. Neither childDocs nor contentState
        // is touched, so a finished restore does not refresh the list here.
        when (event) {
            RestoreInitialDocData.Loading -> {  // 1. RestoreInitialDocData.Loading
                notificationEvent(
                    NotificationEvent.RestoreInitialDocData.Loading
                )
            }

            is RestoreInitialDocData.Failed -> {  // 2. RestoreInitialDocData.Failed
                notificationEvent(
                    NotificationEvent.RestoreInitialDocData.Failed(failure = event.failure)
                )
            }

            RestoreInitialDocData.Restored -> {  // 3. RestoreInitialDocData.Restored
                notificationEvent(
                    NotificationEvent.RestoreInitialDocData.Restored
                )
            }
        }
    }
}
