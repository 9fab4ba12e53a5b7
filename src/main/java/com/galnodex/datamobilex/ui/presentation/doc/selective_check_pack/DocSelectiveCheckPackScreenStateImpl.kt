/*
 * Holds the Compose-observable state of the selective pack check screen and turns view-model
 * events into state changes and notifications. Each var property is backed by snapshot state with
 * a private setter, so only handleScreenEvent and the apply methods assign it. Each event family
 * runs as a sequence: an in-process or loading step, then a finished, loaded or failed step. Each
 * failure first sends the matching finished notification and then the failure itself. Item loading
 * drives contentState, while barcode, log and commit progress are only forwarded through the
 * notificationEvent callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack.DocSelectiveCheckPackViewModel.Event

/**
 * Each constructor argument only seeds the matching property; later changes come from events or
 * the apply methods.
 */
class DocSelectiveCheckPackScreenStateImpl(
    initialContentState: DocSelectiveCheckPackScreenState.ContentState,
    initialPack: String?,
    initialCell: Cell?,
    initialTare: Cell?,
    initialDocDetailsList: List<DocDetails>,
    initialIsAllowsTaskCheckByLicense: Boolean,
    initialView: DocViewEntity,
    initialLabel: DocLabel,
    initialFilter: DMDocFilters
) : DocSelectiveCheckPackScreenState() {
    override var contentState by mutableStateOf(initialContentState)
        private set

    override var pack by mutableStateOf(initialPack)
        private set

    override var cell by mutableStateOf(initialCell)
        private set

    override var tare by mutableStateOf(initialTare)
        private set

    /**
     * The list is changed in place rather than reassigned, so observers keep one list instance and
     * are notified on each clear and add.
     */
    override val docDetailsList = initialDocDetailsList.toMutableStateList()

    override var isAllowsTaskCheckByLicense by mutableStateOf(initialIsAllowsTaskCheckByLicense)
        private set

    override var view by mutableStateOf(initialView)
        private set

    override var label by mutableStateOf(initialLabel)
        private set

    override var filter by mutableStateOf(initialFilter)
        private set

    override suspend fun handleScreenEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Event.InsertRowToDocLog goes to an empty branch, so it changes no state and sends no
        // notification.
        when (event) {
            is Event.BarcodeScanned -> {
                handleBarcodeScannedEvent(event, notificationEvent)
            }

            is Event.RefreshItems -> {
                handleRefreshItemsEvent(event, notificationEvent)
            }

            is Event.InsertLog -> {
                handleInsertLogEvent(event, notificationEvent)
            }

            is Event.CommitFullPack -> {
                handleCommitFullPackEvent(event, notificationEvent)
            }

            is Event.InfoLoaded -> {
                this.isAllowsTaskCheckByLicense = event.isAllowsTaskCheckByLicense
                // The selective pack check always shows only selected rows
                // The tare is always shown on the card of this version, so only the filter and the
                // cell need setting.
                this.view = event.docView.copy(
                    docFilter = DMDocFilters.SELECTED,
                    isShowCell = true
                )
                // The label is stored as sent, while the view above is adjusted before it is
                // stored.
                this.label = event.docLabel

            }

            is Event.InsertRowToDocLog -> {}
        }
    }

    /**
     * The pack is stored as given with no check; an empty string is kept like any other value.
     */
    override fun applyPack(pack: String) {
        this.pack = pack
    }

    override fun applyCell(cell: Cell) {
        this.cell = cell
    }

    override fun applyTare(tare: Cell) {
        this.tare = tare
    }

    private suspend fun handleBarcodeScannedEvent(
        event: Event.BarcodeScanned,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is Event.BarcodeScanned.InProcess -> {
                notificationEvent(NotificationEvent.BarcodeScanned.InProcess)
            }

            is Event.BarcodeScanned.Finished -> {
                notificationEvent(NotificationEvent.BarcodeScanned.Finished)
            }

            is Event.BarcodeScanned.Fail -> {
                // The Finished notification goes first so the scan progress is closed before the
                // failure is reported.
                notificationEvent(NotificationEvent.BarcodeScanned.Finished)
                notificationEvent(NotificationEvent.Fail(event.failure))
            }
        }
    }


    private suspend fun handleRefreshItemsEvent(
        event: Event.RefreshItems,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            Event.RefreshItems.Loading -> {
                contentState = ContentState.LOADING
            }

            is Event.RefreshItems.Loaded -> {
                // Clearing and then adding replaces the whole list; an empty Loaded list leaves
                // the screen in CONTENT with no rows.
                docDetailsList.clear()
                docDetailsList.addAll(event.docDetailsList)
                contentState = ContentState.CONTENT
            }

            is Event.RefreshItems.Fail -> {
                // On failure the previous rows are kept and the state goes back to CONTENT, so the
                // screen leaves LOADING without losing the rows it showed.
                contentState = ContentState.CONTENT
                notificationEvent(NotificationEvent.Fail(event.failure))
            }
        }
    }

    private suspend fun handleInsertLogEvent(
        event: Event.InsertLog,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            Event.InsertLog.Loading -> {
                notificationEvent(NotificationEvent.InsertLog.InProcess)
            }

            Event.InsertLog.Completed -> {
                notificationEvent(NotificationEvent.InsertLog.Finished)
            }

            is Event.InsertLog.Fail -> {
                // The order matches barcode failures: the log-insert progress is closed first,
                // then the failure is reported.
                notificationEvent(NotificationEvent.InsertLog.Finished)
                notificationEvent(NotificationEvent.Fail(event.failure))
            }
        }
    }

    private suspend fun handleCommitFullPackEvent(
        event: Event.CommitFullPack,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            Event.CommitFullPack.InProcess -> {
                notificationEvent(NotificationEvent.CommitFullPack.InProcess)
            }

            Event.CommitFullPack.Finished -> {
                notificationEvent(NotificationEvent.CommitFullPack.Finished)
            }

            is Event.CommitFullPack.Fail -> {
                // The commit progress is closed with Finished before the Fail is sent, so a failed
                // commit ends with both notifications.
                notificationEvent(NotificationEvent.CommitFullPack.Finished)
                notificationEvent(NotificationEvent.Fail(event.failure))
            }
        }
    }
}
