/*
 * Holds the Compose-observable state of the tare entry screen and updates it from view-model
 * events. Each scalar property reads and writes a private mutableStateOf holder, so composables
 * that read it recompose when it changes. The three lists are snapshot state lists that are
 * changed in place. handleScreenEvent is the single entry point: loading events rewrite the lists,
 * filter, view mode, label and view, then return state to USUAL, while operation progress events
 * are turned one-to-one into NotificationEvent values passed to the caller's suspend callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import java.io.File

/**
 * Each constructor argument seeds the holder of the same name. filterItems, tareList and
 * docDetailsList always start empty and fastOperations starts null, whatever the arguments are.
 */
class DocEnterTareScreenStateImpl(
    initialState: DocEnterTareScreenState.ScreenState,
    initialMode: EnterCellType,
    initialViewMode: DocFilterViewModeInMix,
    initialCell: Cell,
    initialDocDetails: DocDetails?,
    initialImageFile: File?,
    initialPack: String?,
    initialIsPackAllowed: Boolean,
    initialIsAllowsTaskCheckByLicense: Boolean,
    initialIsAllowPrintByLicense: Boolean,
    initialFilter: DMDocFilters,
    initialView: DocViewEntity,
    initialLabel: DocLabel,
    initialSelectedPosition: Int?
) : DocEnterTareScreenState() {
    // State variables backed by mutableState
    private val modeState = mutableStateOf(initialMode)
    /**
     * The event handler never writes mode, so it only changes when outside code sets it.
     */
    override var mode: EnterCellType
        get() = modeState.value
        set(value) { modeState.value = value }

    private val viewModeState = mutableStateOf(initialViewMode)
    /**
     * The handler sets ARTS when document details load and CELLS when the tare list loads, so this
     * tells which of the two lists is the one currently filled.
     */
    override var viewMode: DocFilterViewModeInMix
        get() = viewModeState.value
        set(value) { viewModeState.value = value }

    private val stateState = mutableStateOf(initialState)
    /**
     * Set to LOADING by ItemsLoading.Loading. Each ItemsLoading outcome handled here (details
     * loaded, tare list loaded, canceled, fail) sets it back to USUAL.
     */
    override var state: ScreenState
        get() = stateState.value
        set(value) { stateState.value = value }

    private val cellState = mutableStateOf(initialCell)
    override var cell: Cell
        get() = cellState.value
        /**
         * Outside callers cannot assign cell directly; applyCell is the public path that reaches
         * this setter.
         */
        protected set(value) { cellState.value = value }

    private val docDetailsState = mutableStateOf(initialDocDetails)
    override var docDetails: DocDetails?
        get() = docDetailsState.value
        set(value) { docDetailsState.value = value }

    private val imageFileState = mutableStateOf(initialImageFile)
    /**
     * Only ImageLoading.Success assigns it. Fail and InProcess leave the previous file in place,
     * so a failed reload keeps showing the last image.
     */
    override var imageFile: File?
        get() = imageFileState.value
        set(value) { imageFileState.value = value }

    /**
     * FilterInfoLoaded clears and refills this same instance instead of assigning a new list, so
     * observers of the list see the change.
     */
    override var filterItems = mutableStateListOf<DocFilterItem>()
    /**
     * After a TareListLoaded event this holds the loaded cells and docDetailsList is empty.
     * DocDetailsLoaded does the reverse.
     */
    override var tareList = mutableStateListOf<Cell>()
    override var docDetailsList = mutableStateListOf<DocDetails>()

    private val packState = mutableStateOf(initialPack)
    override var pack: String?
        get() = packState.value
        /**
         * As with cell, writes from outside go through applyPack. Because applyPack takes a
         * non-null String, it cannot reset pack to null; only the initial value can be null.
         */
        protected set(value) { packState.value = value }

    private val filterState = mutableStateOf(initialFilter)
    /**
     * Written by both load events and by FilterChanged, so the last of these events to arrive
     * decides the value.
     */
    override var filter: DMDocFilters
        get() = filterState.value
        set(value) { filterState.value = value }

    private val isPackAllowedState = mutableStateOf(initialIsPackAllowed)
    /**
     * This flag and the two license flags below are all replaced together on InfoLoaded.
     */
    override var isPackAllowed: Boolean
        get() = isPackAllowedState.value
        set(value) { isPackAllowedState.value = value }

    private val isAllowsTaskCheckByLicenseState = mutableStateOf(initialIsAllowsTaskCheckByLicense)
    override var isAllowsTaskCheckByLicense: Boolean
        get() = isAllowsTaskCheckByLicenseState.value
        set(value) { isAllowsTaskCheckByLicenseState.value = value }

    private val isAllowPrintByLicenseState = mutableStateOf(initialIsAllowPrintByLicense)
    override var isAllowPrintByLicense: Boolean
        get() = isAllowPrintByLicenseState.value
        set(value) { isAllowPrintByLicenseState.value = value }

    private val viewState = mutableStateOf(initialView)
    override var view: DocViewEntity
        get() = viewState.value
        set(value) { viewState.value = value }

    private val labelState = mutableStateOf(initialLabel)
    override var label: DocLabel
        get() = labelState.value
        set(value) { labelState.value = value }

    private val selectedPositionState = mutableStateOf(initialSelectedPosition)
    /**
     * handleScreenEvent never changes it, so it keeps its initial value until outside code assigns
     * it.
     */
    override var selectedPosition: Int?
        get() = selectedPositionState.value
        set(value) { selectedPositionState.value = value }

    /**
     * Starts null. Only a DocDetailsLoaded event writes it, through setFastOperations;
     * TareListLoaded does not write it.
     */
    private val fastOperationsState = mutableStateOf<List<DocDetailCardViewData.CardFastOperation>?>(null)

    /**
     * Exposed read-only so that only this class can replace the list.
     */
    override val fastOperations: List<DocDetailCardViewData.CardFastOperation>?
        get() = fastOperationsState.value

    /**
     * The single writer of fastOperationsState. It stores the list reference as given, including
     * null.
     */
    private fun setFastOperations(list: List<DocDetailCardViewData.CardFastOperation>?) {
        fastOperationsState.value = list
    }


    // Implement state apply methods
    override fun applyCell(cell: Cell) {
        // this.cell is needed because the parameter shadows the property; a bare cell = cell would
        // assign the parameter to itself and would not compile.
        this.cell = cell
    }

    override fun applyPack(pack: String) {
        this.pack = pack
    }

    /**
     * Dispatches by event type. Some branches change screen state, some only forward a
     * notification, and some do nothing. Events not listed fall through to the empty else branch
     * and change nothing.
     */
    override suspend fun handleScreenEvent(event: DocEnterTareViewModel.Event, notificationEvent: suspend (NotificationEvent) -> Unit) {
        when (event) {
            is DocEnterTareViewModel.Event.FilterInfoLoaded -> {
                // Clear followed by addAll replaces the contents wholesale. Items are copied in
                // the order the event gives them, duplicates included, and an empty event list
                // leaves the list empty.
                filterItems.clear()
                filterItems.addAll(event.filterItems)
            }

            is DocEnterTareViewModel.Event.InfoLoaded -> {
                // The three flags are copied straight from the event, so they always match the
                // most recent InfoLoaded event.
                isPackAllowed = event.isPackAllowed
                isAllowsTaskCheckByLicense = event.isAllowsTaskCheckByLicense
                isAllowPrintByLicense = event.isAllowPrintByLicense
            }

            is DocEnterTareViewModel.Event.ImageLoading.Fail -> {
                // nothing to do
            }

            is DocEnterTareViewModel.Event.ImageLoading.InProcess -> {
                // nothing to do
            }

            is DocEnterTareViewModel.Event.ImageLoading.Success -> {
                imageFile = event.imageFile
            }

            is DocEnterTareViewModel.Event.ItemsLoading.Loading -> {
                // Only sets the state. The lists keep their old contents while loading.
                state = ScreenState.LOADING
            }

            is DocEnterTareViewModel.Event.ItemsLoading.DocDetailsLoaded -> {
                // The tare list is cleared as well, so the two lists are never both filled after
                // this event.
                tareList.clear()
                docDetailsList.clear()
                docDetailsList.addAll(event.details)
                filter = event.filter
                // The view mode is fixed here rather than taken from the event, which ties ARTS to
                // the details list.
                viewMode = DocFilterViewModeInMix.ARTS
                label = event.docLabel
                view = event.docView
                // Only this load path stores fast operations. The event's list, null included,
                // replaces the earlier value.
                setFastOperations(event.fastOperations)
                // USUAL is set last, after every data field has been assigned.
                state = ScreenState.USUAL
            }

            is DocEnterTareViewModel.Event.ItemsLoading.TareListLoaded -> {
                // This mirrors the details branch: it clears the details, fills the cells and
                // switches the view mode to CELLS.
                docDetailsList.clear()
                tareList.clear()
                tareList.addAll(event.tareList)
                filter = event.filter
                viewMode = DocFilterViewModeInMix.CELLS
                label = event.docLabel
                view = event.docView
                state = ScreenState.USUAL
            }

            is DocEnterTareViewModel.Event.ItemsLoading.Canceled -> {
                // A cancel leaves the lists, filter and label as they were and only leaves the
                // loading state.
                state = ScreenState.USUAL
            }

            is DocEnterTareViewModel.Event.ItemsLoading.Fail -> {
                // The state is reset before the notification is awaited. Because the callback is a
                // suspend function, the screen leaves loading even if the notification suspends
                // for a while.
                state = ScreenState.USUAL
                // The failure object is wrapped unchanged, so the notification receiver decides
                // how to present it.
                notificationEvent(NotificationEvent.Fail(event.failure))
            }

            is DocEnterTareViewModel.Event.FilterChanged -> {
                // Changes only the filter value. No list is reloaded here.
                filter = event.filter
            }

            is DocEnterTareViewModel.Event.BarcodeScanned -> {
                handleBarcodeScannedEvent(event, notificationEvent)
            }

            is DocEnterTareViewModel.Event.CheckTask -> {
                handleCheckTaskEvent(event, notificationEvent)
            }

            is DocEnterTareViewModel.Event.GetItemsForDoTaskAsLog -> {
                handleGetItemsForDoTaskAsLogEvent(event, notificationEvent)
            }
            is DocEnterTareViewModel.Event.DoTaskAsLog -> {
                handleDoTaskAsLogEvent(event, notificationEvent)
            }
            is DocEnterTareViewModel.Event.CheckItemsForDoTaskAsLog -> {
                handleCheckItemsForDoTaskAsLogEvent(event, notificationEvent)
            }

            is DocEnterTareViewModel.Event.InsertFromSelect -> {
                handleInsertFromSelectEvent(event, notificationEvent)
            }

            is DocEnterTareViewModel.Event.DeletePosition -> {
                handleDeletePositionEvent(event, notificationEvent)
            }

            is DocEnterTareViewModel.Event.DeleteArtFromDoc -> {
                handleDeleteArtFromDocEvent(event, notificationEvent)
            }

            // The other events are handled by the screen itself.
            else -> {}
        }
    }

    /**
     * Changes no state. Each barcode stage is mapped to the matching
     * NotificationEvent.BarcodeScanned value, and on failure the failure object is passed along
     * unchanged.
     */
    private suspend fun handleBarcodeScannedEvent(
        event: DocEnterTareViewModel.Event.BarcodeScanned,
        notificationEvent: suspend (NotificationEvent) -> Unit) {
        when (event) {
            is DocEnterTareViewModel.Event.BarcodeScanned.InProcess -> {
                notificationEvent(NotificationEvent.BarcodeScanned.InProcess)
            }

            is DocEnterTareViewModel.Event.BarcodeScanned.Finished -> {
                notificationEvent(NotificationEvent.BarcodeScanned.Finished)
            }

            is DocEnterTareViewModel.Event.BarcodeScanned.Fail -> {
                notificationEvent(NotificationEvent.BarcodeScanned.Fail(event.failure))
            }
        }
    }

    /**
     * Same mapping pattern for task checking: InProcess to InProcess, Finished to Finished, and
     * Fail wrapping the same failure.
     */
    private suspend fun handleCheckTaskEvent(
        event: DocEnterTareViewModel.Event.CheckTask,
        notificationEvent: suspend (NotificationEvent) -> Unit) {
        when (event) {
            is DocEnterTareViewModel.Event.CheckTask.InProcess -> {
                notificationEvent(NotificationEvent.CheckTask.InProcess)
            }

            is DocEnterTareViewModel.Event.CheckTask.Finished -> {
                notificationEvent(NotificationEvent.CheckTask.Finished)
            }

            is DocEnterTareViewModel.Event.CheckTask.Fail -> {
                notificationEvent(NotificationEvent.CheckTask.Fail(event.failure))
            }
        }
    }

    /**
     * Forwards the stages of fetching items for the task-as-log operation, with no change to
     * screen state.
     */
    private suspend fun handleGetItemsForDoTaskAsLogEvent(
        event: DocEnterTareViewModel.Event.GetItemsForDoTaskAsLog,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEnterTareViewModel.Event.GetItemsForDoTaskAsLog.InProcess -> {
                notificationEvent(NotificationEvent.GetItemsForDoTaskAsLog.InProcess)
            }

            is DocEnterTareViewModel.Event.GetItemsForDoTaskAsLog.Finished -> {
                notificationEvent(NotificationEvent.GetItemsForDoTaskAsLog.Finished)
            }

            is DocEnterTareViewModel.Event.GetItemsForDoTaskAsLog.Fail -> {
                notificationEvent(NotificationEvent.GetItemsForDoTaskAsLog.Fail(event.failure))
            }
        }
    }

    /**
     * Forwards the stages of the task-as-log operation.
     */
    private suspend fun handleDoTaskAsLogEvent(
        event: DocEnterTareViewModel.Event.DoTaskAsLog,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEnterTareViewModel.Event.DoTaskAsLog.InProcess -> {
                notificationEvent(NotificationEvent.DoTaskAsLog.InProcess)
            }

            // Matched without is, so Finished is compared by equality, as a single instance rather
            // than a type.
            DocEnterTareViewModel.Event.DoTaskAsLog.Finished -> {
                notificationEvent(NotificationEvent.DoTaskAsLog.Finished)
            }

            is DocEnterTareViewModel.Event.DoTaskAsLog.Fail -> {
                notificationEvent(NotificationEvent.DoTaskAsLog.Fail(event.failure))
            }

            // SyncDoc is accepted so the when covers every subtype, but it produces no
            // notification here.
            DocEnterTareViewModel.Event.DoTaskAsLog.SyncDoc -> {}
        }
    }
    /**
     * Forwards the stages of checking items before the task-as-log operation.
     */
    private suspend fun handleCheckItemsForDoTaskAsLogEvent(
        event: DocEnterTareViewModel.Event.CheckItemsForDoTaskAsLog,
        notificationEvent: suspend (NotificationEvent) -> Unit) {
        when (event) {
            is DocEnterTareViewModel.Event.CheckItemsForDoTaskAsLog.InProcess -> {
                notificationEvent(NotificationEvent.CheckItemsForDoTaskAsLog.InProcess)
            }

            is DocEnterTareViewModel.Event.CheckItemsForDoTaskAsLog.Finished -> {
                notificationEvent(NotificationEvent.CheckItemsForDoTaskAsLog.Finished)
            }

            is DocEnterTareViewModel.Event.CheckItemsForDoTaskAsLog.Fail -> {
                notificationEvent(NotificationEvent.CheckItemsForDoTaskAsLog.Fail(event.failure))
            }
        }
    }

    /**
     * Finished passes the event's isSuccess flag through as given. Fail carries a failure object.
     */
    private suspend fun handleInsertFromSelectEvent(
        event: DocEnterTareViewModel.Event.InsertFromSelect,
        notificationEvent: suspend (NotificationEvent) -> Unit) {
        when (event) {
            is DocEnterTareViewModel.Event.InsertFromSelect.InProcess -> {
                notificationEvent(NotificationEvent.InsertFromSelect.InProcess)
            }

            is DocEnterTareViewModel.Event.InsertFromSelect.Finished -> {
                notificationEvent(NotificationEvent.InsertFromSelect.Finished(event.isSuccess))
            }

            is DocEnterTareViewModel.Event.InsertFromSelect.Fail -> {
                notificationEvent(NotificationEvent.InsertFromSelect.Fail(event.failure))
            }
        }
    }

    /**
     * Same three-stage mapping for deleting a position. The lists are not changed here, so the
     * screen only changes after a later load event.
     */
    private suspend fun handleDeletePositionEvent(
        event: DocEnterTareViewModel.Event.DeletePosition,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEnterTareViewModel.Event.DeletePosition.InProcess -> {
                notificationEvent(NotificationEvent.DeletePosition.InProcess)
            }

            is DocEnterTareViewModel.Event.DeletePosition.Finished -> {
                notificationEvent(NotificationEvent.DeletePosition.Finished(event.isSuccess))
            }

            is DocEnterTareViewModel.Event.DeletePosition.Fail -> {
                notificationEvent(NotificationEvent.DeletePosition.Fail(event.failure))
            }
        }
    }

    /**
     * Same three-stage mapping for removing an item from the document. As with delete, the
     * displayed lists stay as they are until a reload.
     */
    private suspend fun handleDeleteArtFromDocEvent(
        event: DocEnterTareViewModel.Event.DeleteArtFromDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEnterTareViewModel.Event.DeleteArtFromDoc.InProcess -> {
                notificationEvent(NotificationEvent.DeleteArtFromDoc.InProcess)
            }

            is DocEnterTareViewModel.Event.DeleteArtFromDoc.Finished -> {
                notificationEvent(NotificationEvent.DeleteArtFromDoc.Finished(event.isSuccess))
            }

            is DocEnterTareViewModel.Event.DeleteArtFromDoc.Fail -> {
                notificationEvent(NotificationEvent.DeleteArtFromDoc.Fail(event.failure))
            }
        }
    }
}
