/*
 * Holds the Compose snapshot state for a screen that shows either a list of cells or a list of
 * document detail rows, and updates it from view-model events passed to handleScreenEvent. Load
 * events fill private backing lists and copy them into the observable lists the UI reads. Search
 * and cell-list-mode changes then rebuild those observable lists from the backing lists, so a load
 * has to arrive before either one shows anything. Progress events for grouped operations are
 * forwarded as NotificationEvent values through the suspend callback, while load, failure and
 * refresh events switch state between LOADING and USUAL. viewMode records which list is active and
 * decides which search filter runs.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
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
 * Constructor arguments seed the scalar properties only. filterItems, cellsList and docDetailsList
 * always start empty and are filled by later events.
 */
class DocEnterCellScreenStateImpl(
    initialState: DocEnterCellScreenState.ScreenState,
    initialMode: EnterCellType,
    initialViewMode: DocFilterViewModeInMix,
    initialDocDetails: DocDetails?,
    initialImageFile: File?,
    initialCellListMode: DocEnterCellScreenState.CellListMode?,
    initialPack: String?,
    initialIsPackAllowed: Boolean,
    initialIsAllowsTaskCheckByLicense: Boolean,
    initialIsAllowPrintByLicense: Boolean,
    initialFilter: DMDocFilters,
    initialView: DocViewEntity,
    initialLabel: DocLabel,
    initialSelectedPosition: Int?
) : DocEnterCellScreenState() {

    override var mode: EnterCellType by mutableStateOf(initialMode)
    /**
     * Set to ARTS by DocDetailsLoaded and to CELLS by CellsLoaded and CellReplaced. Search text is
     * applied only when it is one of those two values.
     */
    override var viewMode: DocFilterViewModeInMix by mutableStateOf(initialViewMode)

    /**
     * Becomes LOADING on ItemsLoading.Loading and RefreshTask.InProcess. It returns to USUAL on
     * load completion, cancel, failure, CellReplaced and refresh finish or failure.
     */
    override var state: ScreenState by mutableStateOf(initialState)

    override var docDetails: DocDetails? by mutableStateOf(initialDocDetails)
    override var imageFile: File? by mutableStateOf(initialImageFile)
    /**
     * The same list object is kept for the whole lifetime and is cleared and refilled in place on
     * FilterInfoLoaded, so observers never have to switch references.
     */
    override var filterItems: SnapshotStateList<DocFilterItem> = mutableStateListOf<DocFilterItem>()
    override var cellListMode: CellListMode? by mutableStateOf(initialCellListMode)
    /**
     * Visible cells only. applyCellListMode and filterCellsBySearchText rebuild it from the
     * backing lists. CellReplaced fills it directly, so a later mode change or search throws away
     * the replaced cells and shows the backing lists again.
     */
    override var cellsList: SnapshotStateList<Cell> = mutableStateListOf<Cell>()
    /**
     * Visible detail rows. The full set lives in loadedDocDetailsList, which search filters from,
     * so narrowing the search never loses rows.
     */
    override var docDetailsList: SnapshotStateList<DocDetails> = mutableStateListOf<DocDetails>()

    /**
     * Readable from outside, but outside code can change it only through applyPack because the
     * setter is protected.
     */
    override var pack: String? by mutableStateOf(initialPack)
        protected set

    override var filter: DMDocFilters by mutableStateOf(initialFilter)
    override var isPackAllowed: Boolean by mutableStateOf(initialIsPackAllowed)
    override var isAllowsTaskCheckByLicense: Boolean by mutableStateOf(initialIsAllowsTaskCheckByLicense)
    override var isAllowPrintByLicense: Boolean by mutableStateOf(initialIsAllowPrintByLicense)
    override var view: DocViewEntity by mutableStateOf(initialView)
    override var label: DocLabel by mutableStateOf(initialLabel)
    /**
     * Overwritten by each FocusedPosition event. A null value is stored as given.
     */
    override var selectedPosition: Int? by mutableStateOf(initialSelectedPosition)

    /**
     * Private mutable holder, exposed read-only through fastOperations and written only by
     * setFastOperations when either kind of item list finishes loading.
     */
    private var _fastOperations = mutableStateOf<List<DocDetailCardViewData.CardFastOperation>?>(null)
    override val fastOperations: List<DocDetailCardViewData.CardFastOperation>?
        get() = _fastOperations.value
    private fun setFastOperations(value: List<DocDetailCardViewData.CardFastOperation>?) {
        _fastOperations.value = value
    }

    /**
     * The three backing lists below are plain fields, not snapshot state, so changing them does
     * not recompose anything until their contents are copied into cellsList or docDetailsList.
     */
    private var cellsInDocumentScope = listOf<Cell>()
    private var recommendedCells = listOf<Cell>()
    private var loadedDocDetailsList = listOf<DocDetails>()

    override fun applyPack(pack: String) {
        this.pack = pack
    }

    /**
     * Sets the mode and rebuilds cellsList from the backing lists, which drops any search filter
     * that was active. A null mode shows document-scope cells first, then recommended ones, and
     * keeps duplicates. For example, scope [A, B] and recommended [B, C] give [A, B, B, C].
     */
    override fun applyCellListMode(value: CellListMode?) {
        cellListMode = value
        cellsList.clear()
        when (value) {
            null -> cellsList.addAll(cellsInDocumentScope.plus(recommendedCells))
            CellListMode.DOCUMENT -> cellsList.addAll(cellsInDocumentScope)
            CellListMode.RECOMMENDATIONS -> cellsList.addAll(recommendedCells)
        }
    }

    /**
     * Stores the full list for later searches before publishing a copy of its contents. The order
     * matters because search reads loadedDocDetailsList.
     */
    private fun applyDocDetails(value: List<DocDetails>) {
        loadedDocDetailsList = value
        docDetailsList.clear()
        docDetailsList.addAll(value)
    }

    /**
     * Chooses the source list by cellListMode the same way applyCellListMode does, then keeps
     * cells whose name or description contains the text, ignoring case. A null description counts
     * as no match. An empty search text matches every cell, because contains("") is true, which
     * restores the unfiltered list for the current mode.
     */
    private fun filterCellsBySearchText(searchText: String) {
        val filteredList = when (cellListMode) {
            null -> cellsInDocumentScope.plus(recommendedCells).filter {
                val nameContainsSearchText = it.name.contains(searchText, ignoreCase = true)
                val descriptionContainsSearchText = it.description?.contains(searchText, ignoreCase = true) ?: false
                nameContainsSearchText || descriptionContainsSearchText
            }
            CellListMode.DOCUMENT -> cellsInDocumentScope.filter {
                val nameContainsSearchText = it.name.contains(searchText, ignoreCase = true)
                val descriptionContainsSearchText = it.description?.contains(searchText, ignoreCase = true) ?: false
                nameContainsSearchText || descriptionContainsSearchText
            }
            CellListMode.RECOMMENDATIONS -> recommendedCells.filter {
                val nameContainsSearchText = it.name.contains(searchText, ignoreCase = true)
                val descriptionContainsSearchText = it.description?.contains(searchText, ignoreCase = true) ?: false
                nameContainsSearchText || descriptionContainsSearchText
            }
        }
        cellsList.clear()
        cellsList.addAll(filteredList)
    }

    /**
     * A row matches when its sn contains the text, or when its art's name, attr1 through attr10 or
     * price text contains it. A row with a null art can match only on sn. An empty text matches
     * every row.
     */
    private fun filterDocDetailsBySearchText(searchText: String) {
        val filteredList = loadedDocDetailsList.filter {
            val snContainsSearchText = it.sn.contains(searchText, ignoreCase = true)
            val artNameContainsSearchText = it.art?.let { art ->
                val artNameContainsSearchText = art.name.contains(searchText, ignoreCase = true)
                val attr1ContainsSearchText = art.attr1.contains(searchText, ignoreCase = true)
                val attr2ContainsSearchText = art.attr2.contains(searchText, ignoreCase = true)
                val attr3ContainsSearchText = art.attr3.contains(searchText, ignoreCase = true)
                val attr4ContainsSearchText = art.attr4.contains(searchText, ignoreCase = true)
                val attr5ContainsSearchText = art.attr5.contains(searchText, ignoreCase = true)
                val attr6ContainsSearchText = art.attr6.contains(searchText, ignoreCase = true)
                val attr7ContainsSearchText = art.attr7.contains(searchText, ignoreCase = true)
                val attr8ContainsSearchText = art.attr8.contains(searchText, ignoreCase = true)
                val attr9ContainsSearchText = art.attr9.contains(searchText, ignoreCase = true)
                val attr10ContainsSearchText = art.attr10.contains(searchText, ignoreCase = true)
                // Compares against whatever text toString produces for the price. For example, a
                // price whose text is "12.5" matches the search "2.5".
                val priceContainsSearchText = art.price.toString().contains(searchText, ignoreCase = true)
                // Checks up to three additional prices. A null container or a null price counts as
                // no match, and unlike the other fields this check does not ignore case.
                val additionalPricesContainsSearchText = art.additionalPrices?.let { prices ->
                    listOf(prices.price1, prices.price2, prices.price3).any { price ->
                        price?.toString()?.contains(searchText) ?: false
                    }
                } ?: false
                artNameContainsSearchText || attr1ContainsSearchText || attr2ContainsSearchText
                        || attr3ContainsSearchText || attr4ContainsSearchText || attr5ContainsSearchText
                        || attr6ContainsSearchText || attr7ContainsSearchText
                        || attr8ContainsSearchText || attr9ContainsSearchText || attr10ContainsSearchText
                        || priceContainsSearchText || additionalPricesContainsSearchText
            } ?: false
            snContainsSearchText || artNameContainsSearchText
        }
        docDetailsList.clear()
        docDetailsList.addAll(filteredList)
    }

    /**
     * Dispatches one event to the state change or notification that belongs to it. Events that
     * match no branch fall into the final else and change nothing.
     */
    override suspend fun handleScreenEvent(
        event: DocEnterCellViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocEnterCellViewModel.Event.FilterInfoLoaded -> {
                filterItems.clear()
                filterItems.addAll(event.filterItems)
            }

            is DocEnterCellViewModel.Event.InfoLoaded -> {
                isPackAllowed = event.isPackAllowed
                isAllowsTaskCheckByLicense = event.isAllowsTaskCheckByLicense
                isAllowPrintByLicense = event.isAllowPrintByLicense
            }

            is DocEnterCellViewModel.Event.ImageLoading.InProcess -> {}

            is DocEnterCellViewModel.Event.ImageLoading.Fail -> {}

            is DocEnterCellViewModel.Event.ImageLoading.Success -> imageFile = event.imageFile

            is DocEnterCellViewModel.Event.ItemsLoading.Loading -> state = ScreenState.LOADING

            is DocEnterCellViewModel.Event.ItemsLoading.DocDetailsLoaded -> {
                // Only the mode field and the visible cells are cleared here, not
                // cellsInDocumentScope or recommendedCells. A later applyCellListMode call would
                // bring the previously loaded cells back.
                cellListMode = null
                cellsList.clear()
                // Switching to ARTS below makes later searches go through
                // filterDocDetailsBySearchText against this freshly stored list.
                applyDocDetails(event.details)
                filter = event.filter
                viewMode = DocFilterViewModeInMix.ARTS
                label = event.docLabel
                view = event.docView
                setFastOperations(event.fastOperations)
                state = ScreenState.USUAL
            }

            is DocEnterCellViewModel.Event.ItemsLoading.CellsLoaded -> {
                // Hides the detail rows but keeps loadedDocDetailsList, so a later switch back to
                // detail search still has the last loaded rows.
                docDetailsList.clear()
                cellsInDocumentScope = event.cellsInDocScope.orEmpty()
                recommendedCells = event.recommendedCells.orEmpty()
                // If either incoming list is null, the mode is null and both lists are shown
                // together. Only when both are present does the screen open on recommendations.
                // For example, scope [A] with recommended null gives mode null and shows [A].
                // Scope [A] with recommended [C] gives RECOMMENDATIONS and shows [C].
                cellListMode = when (arrayOf(event.cellsInDocScope, event.recommendedCells).contains(null)) {
                    true -> null
                    else -> CellListMode.RECOMMENDATIONS
                }
                // Called after both backing lists have been assigned, so the rebuilt cellsList
                // reflects this event rather than the previous one.
                applyCellListMode(cellListMode)
                filter = event.filter
                viewMode = DocFilterViewModeInMix.CELLS
                label = event.docLabel
                view = event.docView
                setFastOperations(event.fastOperations)
                state = ScreenState.USUAL
            }

            is DocEnterCellViewModel.Event.CellReplaced -> {
                // Shows the cells from the event without storing them in the backing lists, and
                // switches viewMode to CELLS so later searches target cells.
                docDetailsList.clear()
                cellsList.clear()
                cellsList.addAll(event.cells)
                viewMode = DocFilterViewModeInMix.CELLS
                state = ScreenState.USUAL
            }

            is DocEnterCellViewModel.Event.ItemsLoading.Canceled -> state = ScreenState.USUAL

            is DocEnterCellViewModel.Event.ItemsLoading.Fail -> {
                // Loading is ended before the suspend notification call, so the loading state is
                // already cleared whatever the receiver does with the failure.
                state = ScreenState.USUAL
                notificationEvent(NotificationEvent.Fail(event.failure))
            }

            is DocEnterCellViewModel.Event.FilterChanged -> {
                // Only records the new filter. The visible lists are not refiltered here and
                // change only when a load event arrives.
                filter = event.filter
            }

            is DocEnterCellViewModel.Event.BarcodeScanned -> handleBarcodeScannedEvent(event, notificationEvent)
            is DocEnterCellViewModel.Event.CheckTask -> handleCheckTaskEvent(event, notificationEvent)
            is DocEnterCellViewModel.Event.GetItemsForDoTaskAsLog -> handleGetItemsForDoTaskAsLogEvent(event, notificationEvent)
            is DocEnterCellViewModel.Event.DoTaskAsLog -> handleDoTaskAsLogEvent(event, notificationEvent)
            is DocEnterCellViewModel.Event.CheckItemsForDoTaskAsLog -> handleCheckItemsForDoTaskAsLogEvent(event, notificationEvent)
            is DocEnterCellViewModel.Event.InsertFromSelect -> handleInsertFromSelectEvent(event, notificationEvent)
            is DocEnterCellViewModel.Event.DeletePosition -> handleDeletePositionEvent(event, notificationEvent)
            is DocEnterCellViewModel.Event.DeleteArtFromDoc -> handleDeleteArtFromDocEvent(event, notificationEvent)
            is DocEnterCellViewModel.Event.ReplaceTask -> handleReplaceTaskEvent(event, notificationEvent)
            is DocEnterCellViewModel.Event.ReplaceCell -> handleReplaceCellEvent(event, notificationEvent)
            is DocEnterCellViewModel.Event.RefreshTask -> handleRefreshTaskEvent(event, notificationEvent)
            is DocEnterCellViewModel.Event.FilterCellsOrDocDetailsBySearchText -> {
                // Before any load has set viewMode to CELLS or ARTS, search events are ignored
                // unless the initial view mode was already one of them.
                when (viewMode) {
                    DocFilterViewModeInMix.CELLS -> filterCellsBySearchText(event.searchText)
                    DocFilterViewModeInMix.ARTS -> filterDocDetailsBySearchText(event.searchText)
                    else -> {}
                }
            }
            is DocEnterCellViewModel.Event.FocusedPosition -> {
                // Stores the index from the event, which may be null, with no bounds check against
                // either visible list.
                selectedPosition = event.positionIndex
            }

            // The other events are handled by the screen itself.
            else -> {}
        }
    }

    /**
     * Maps each scan sub-event one-to-one to the matching notification and passes the failure on
     * for Fail. Screen state is never touched. The grouped handlers below follow the same pattern.
     */
    private suspend fun handleBarcodeScannedEvent(
        event: DocEnterCellViewModel.Event.BarcodeScanned,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocEnterCellViewModel.Event.BarcodeScanned.InProcess -> notificationEvent(NotificationEvent.BarcodeScanned.InProcess)
            is DocEnterCellViewModel.Event.BarcodeScanned.Finished -> notificationEvent(NotificationEvent.BarcodeScanned.Finished)
            is DocEnterCellViewModel.Event.BarcodeScanned.Fail -> notificationEvent(NotificationEvent.BarcodeScanned.Fail(event.failure))
        }
    }

    /**
     * Forwards task-check progress as notifications. Fail carries its failure value through
     * unchanged.
     */
    private suspend fun handleCheckTaskEvent(
        event: DocEnterCellViewModel.Event.CheckTask,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocEnterCellViewModel.Event.CheckTask.InProcess -> notificationEvent(NotificationEvent.CheckTask.InProcess)
            is DocEnterCellViewModel.Event.CheckTask.Finished -> notificationEvent(NotificationEvent.CheckTask.Finished)
            is DocEnterCellViewModel.Event.CheckTask.Fail -> notificationEvent(NotificationEvent.CheckTask.Fail(event.failure))
        }
    }

    /**
     * Forwards progress of fetching items for logging a task. No list or loading state changes
     * here.
     */
    private suspend fun handleGetItemsForDoTaskAsLogEvent(
        event: DocEnterCellViewModel.Event.GetItemsForDoTaskAsLog,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocEnterCellViewModel.Event.GetItemsForDoTaskAsLog.InProcess -> notificationEvent(NotificationEvent.GetItemsForDoTaskAsLog.InProcess)
            is DocEnterCellViewModel.Event.GetItemsForDoTaskAsLog.Finished -> notificationEvent(NotificationEvent.GetItemsForDoTaskAsLog.Finished)
            is DocEnterCellViewModel.Event.GetItemsForDoTaskAsLog.Fail -> notificationEvent(NotificationEvent.GetItemsForDoTaskAsLog.Fail(event.failure))
        }
    }

    /**
     * SyncDoc is matched so the when statement covers every sub-event, but it produces no
     * notification and no state change.
     */
    private suspend fun handleDoTaskAsLogEvent(
        event: DocEnterCellViewModel.Event.DoTaskAsLog,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocEnterCellViewModel.Event.DoTaskAsLog.InProcess -> notificationEvent(NotificationEvent.DoTaskAsLog.InProcess)
            is DocEnterCellViewModel.Event.DoTaskAsLog.Finished -> notificationEvent(NotificationEvent.DoTaskAsLog.Finished)
            is DocEnterCellViewModel.Event.DoTaskAsLog.Fail -> notificationEvent(NotificationEvent.DoTaskAsLog.Fail(event.failure))
            is DocEnterCellViewModel.Event.DoTaskAsLog.SyncDoc -> {}
        }
    }

    /**
     * Same one-to-one forwarding for checking items before logging a task.
     */
    private suspend fun handleCheckItemsForDoTaskAsLogEvent(
        event: DocEnterCellViewModel.Event.CheckItemsForDoTaskAsLog,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocEnterCellViewModel.Event.CheckItemsForDoTaskAsLog.InProcess -> notificationEvent(NotificationEvent.CheckItemsForDoTaskAsLog.InProcess)
            is DocEnterCellViewModel.Event.CheckItemsForDoTaskAsLog.Finished -> notificationEvent(NotificationEvent.CheckItemsForDoTaskAsLog.Finished)
            is DocEnterCellViewModel.Event.CheckItemsForDoTaskAsLog.Fail -> notificationEvent(NotificationEvent.CheckItemsForDoTaskAsLog.Fail(event.failure))
        }
    }

    /**
     * Finished forwards the event's isSuccess flag, so a completed insert can still be reported as
     * unsuccessful.
     */
    private suspend fun handleInsertFromSelectEvent(
        event: DocEnterCellViewModel.Event.InsertFromSelect,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocEnterCellViewModel.Event.InsertFromSelect.InProcess -> notificationEvent(NotificationEvent.InsertFromSelect.InProcess)
            is DocEnterCellViewModel.Event.InsertFromSelect.Finished -> notificationEvent(NotificationEvent.InsertFromSelect.Finished(event.isSuccess))
            is DocEnterCellViewModel.Event.InsertFromSelect.Fail -> notificationEvent(NotificationEvent.InsertFromSelect.Fail(event.failure))
        }
    }

    /**
     * Like insert, Finished carries isSuccess. Removing the row from the visible list is left to a
     * later load event.
     */
    private suspend fun handleDeletePositionEvent(
        event: DocEnterCellViewModel.Event.DeletePosition,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocEnterCellViewModel.Event.DeletePosition.InProcess -> notificationEvent(NotificationEvent.DeletePosition.InProcess)
            is DocEnterCellViewModel.Event.DeletePosition.Finished -> notificationEvent(NotificationEvent.DeletePosition.Finished(event.isSuccess))
            is DocEnterCellViewModel.Event.DeletePosition.Fail -> notificationEvent(NotificationEvent.DeletePosition.Fail(event.failure))
        }
    }

    /**
     * Forwards art-deletion progress with isSuccess on Finished. docDetailsList is not edited
     * here.
     */
    private suspend fun handleDeleteArtFromDocEvent(
        event: DocEnterCellViewModel.Event.DeleteArtFromDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocEnterCellViewModel.Event.DeleteArtFromDoc.InProcess -> notificationEvent(NotificationEvent.DeleteArtFromDoc.InProcess)
            is DocEnterCellViewModel.Event.DeleteArtFromDoc.Finished -> notificationEvent(NotificationEvent.DeleteArtFromDoc.Finished(event.isSuccess))
            is DocEnterCellViewModel.Event.DeleteArtFromDoc.Fail -> notificationEvent(NotificationEvent.DeleteArtFromDoc.Fail(event.failure))
        }
    }

    /**
     * Uses Failed rather than Fail for both the incoming and outgoing failure variants.
     */
    private suspend fun handleReplaceTaskEvent(
        event: DocEnterCellViewModel.Event.ReplaceTask,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocEnterCellViewModel.Event.ReplaceTask.InProcess -> notificationEvent(NotificationEvent.ReplaceTask.InProcess)
            is DocEnterCellViewModel.Event.ReplaceTask.Finished -> notificationEvent(NotificationEvent.ReplaceTask.Finished)
            is DocEnterCellViewModel.Event.ReplaceTask.Failed -> notificationEvent(NotificationEvent.ReplaceTask.Failed(event.failure))
        }
    }

    /**
     * Only notifies. The new cell list itself arrives separately through the CellReplaced event.
     */
    private suspend fun handleReplaceCellEvent(
        event: DocEnterCellViewModel.Event.ReplaceCell,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocEnterCellViewModel.Event.ReplaceCell.InProcess -> notificationEvent(NotificationEvent.ReplaceCell.InProcess)
            is DocEnterCellViewModel.Event.ReplaceCell.Finished -> notificationEvent(NotificationEvent.ReplaceCell.Finished)
            is DocEnterCellViewModel.Event.ReplaceCell.Failed -> notificationEvent(NotificationEvent.ReplaceCell.Failed(event.failure))
        }
    }

    private suspend fun handleRefreshTaskEvent(
        event: DocEnterCellViewModel.Event.RefreshTask,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Unlike the other grouped events, refresh drives the loading state directly. Fail ends
        // loading and then sends the general failure notification.
        when (event) {
            is DocEnterCellViewModel.Event.RefreshTask.Fail -> {
                // As with item load failure, loading is cleared before the suspend notification is
                // sent.
                state = ScreenState.USUAL
                notificationEvent(NotificationEvent.Fail(event.failure))
            }
            is DocEnterCellViewModel.Event.RefreshTask.InProcess -> state = ScreenState.LOADING
            is DocEnterCellViewModel.Event.RefreshTask.Finished -> state = ScreenState.USUAL
        }
    }
}
