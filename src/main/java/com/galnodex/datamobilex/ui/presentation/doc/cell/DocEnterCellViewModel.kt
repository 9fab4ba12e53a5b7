/*
 * Declares the abstract contract for the state holder of a document screen where cells are
 * entered. Input comes in through abstract methods: scans, swipe refresh, filter and search
 * changes, and replies to confirmation prompts. Output goes back as values of the nested sealed
 * Event hierarchy, through DocBaseViewModel, which is typed on Event. The contract holds no state
 * or logic of its own, so a subclass must supply all behaviour and the snDocFormatUseCase
 * instance. Most long operations report through a sealed group with an in-process value, a
 * finished value and a failure carrying a Failure, and many of the in-process values also
 * implement LockScanner.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellSource
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.CellMenuListItem
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import java.io.File

/**
 * Because the base class is typed on Event, every value emitted through it must be one of the
 * subtypes declared below.
 */
abstract class DocEnterCellViewModel : DocBaseViewModel<DocEnterCellViewModel.Event>() {
    /**
     * Abstract, so each concrete subclass must provide this instance; nothing in this contract
     * calls it.
     */
    abstract val snDocFormatUseCase: SNDocFormatUseCase

    /**
     * A suspend function, so it can only be called from a coroutine or another suspend function;
     * docDetails, palletDetails, scanInfo and barcodeArgs are nullable, and a subclass must handle
     * each of them being absent.
     */
    abstract suspend fun init(
        doc: Doc,
        docInfo: DocInfo,
        mode: EnterCellType,
        viewMode: DocFilterViewModeInMix,
        docDetails: DocDetails?,
        palletDetails: List<DocDetails>?,
        scanInfo: ScanInfo?,
        barcodeArgs: BarcodeArgs?
    )

    abstract fun reloadItems()
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)
    abstract fun onRfidScanned(rfidArgs: RFIDArgs)
    abstract fun onCommitSnNotFoundInTask(cell: Cell)
    abstract fun onCommitCellNotFoundInTask(cell: Cell)
    /**
     * Takes the same cell, items and source that the RequestExistCellInLog event carries, so a
     * reply to that event can pass its fields straight back.
     */
    abstract fun onCommitRequestExistCellInLog(cell: Cell, items: List<BaseTaskEntity>, enterCellSource: EnterCellSource)
    /**
     * Its parameters match the three fields of RequestDoCellContent one for one.
     */
    abstract fun onCommitDoTaskAsLog(cell: Cell, items: List<BaseTaskEntity>, enterCellSource: EnterCellSource)
    abstract fun onSwipeRefresh()

    /**
     * A default on an abstract function also applies to calls that go through any override, and an
     * override may not declare its own default, so a call without isConfirmed passes false.
     */
    abstract fun enterCell(cell: Cell, enterCellSource: EnterCellSource, isConfirmed: Boolean = false)
    /**
     * The same default rule holds here: a call without isCellFromServer passes false to whichever
     * override runs.
     */
    abstract fun checkTask(cell: Cell, enterCellSource: EnterCellSource, isCellFromServer: Boolean = false)
    abstract fun deletePosition(docDetails: DocDetails)
    abstract fun deleteArtFromDoc(docDetails: DocDetails)
    abstract fun replaceTask(docDetails: DocDetails, cell: Cell)
    abstract fun replaceCell(docDetails: DocDetails, cell: Cell)

    abstract fun getMenuItems(cell: Cell): List<CellMenuListItem>
    abstract fun refreshTask()

    /**
     * The FilterChanged and ChangeIsUseUserFilters events carry values of the same types as filter
     * and isUseUserFilters.
     */
    abstract fun setFilter(filter: DMDocFilters, viewMode: DocFilterViewModeInMix, isUseUserFilters: Boolean)
    abstract fun filterItemsBySearchText(searchText: String)
    abstract fun calculateLastFocusedPosition(list: List<Cell>)

    /**
     * Sealed, so a when expression over Event must cover every subtype or have an else branch;
     * adding a subtype breaks each exhaustive when until it handles the new case.
     */
    sealed class Event : VMEvent {
        // All four flags are non-null booleans with no defaults, so every sender must set each one
        // explicitly.
        data class InfoLoaded(
            val isCellsAllowed: Boolean,
            val isPackAllowed: Boolean,
            val isAllowsTaskCheckByLicense: Boolean,
            val isAllowPrintByLicense: Boolean
        ) : Event()

        data class ReadOnlyChanged(val isReadOnly: Boolean) : Event()
        data class LoadFilterDataError(val failure: Failure) : Event()
        data class FilterInfoLoaded(
            val filterItems: List<DocFilterItem>
        ) : Event()
        data class ChangeIsUseUserFilters(val isEnabled: Boolean) : Event()
        data class FilterCellsOrDocDetailsBySearchText(val searchText: String) : Event()
        data class FilterChanged(val filter: DMDocFilters) : Event()
        // positionIndex is nullable, so this event can also report that there is no position.
        data class FocusedPosition(val positionIndex: Int?) : Event()

        data class TaskReplaced(val updatedTaskQty: Float) : Event()
        // The cells the server returned after a cell replace; they are shown as the cell list.
        data class CellReplaced(val cells: List<Cell>) : Event()
        // These three events carry only the cell; the first two match onCommitSnNotFoundInTask and
        // onCommitCellNotFoundInTask, which take that same cell.
        data class SnNotFoundInTask(val cell: Cell) : Event()
        data class CellNotFoundInTask(val cell: Cell) : Event()
        data class CellRejectedByTask(val cell: Cell) : Event()

        data class RequestExistCellInLog(
            val cell: Cell,
            val items: List<BaseTaskEntity>,
            val enterCellSource: EnterCellSource
        ) : Event()

        data class RequestDoCellContent(
            val cell: Cell,
            val items: List<BaseTaskEntity>,
            val enterCellSource: EnterCellSource
        ) : Event()

        // Both pallet events carry a details list, an optional barcodeArgs and a non-null
        // scanInfo.
        data class InsertPalletRows(
            val docDetailsList: List<DocDetails>,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()

        // Differs from InsertPalletRows only by the extra isSelectiveCheck flag.
        data class CommitStepWithPalletDetails(
            val palletDetails: List<DocDetails>,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo,
            val isSelectiveCheck: Boolean
        ) : Event()

        // scanInfo is nullable here, unlike in the two pallet events above.
        data class CommitStep(val cell: Cell, val scanInfo: ScanInfo?) : Event()
        // A plain object, so there is one instance and equality is by identity.
        object ReturnToSelect : Event()

        // Items loading failure declared directly in Event, but still an ItemsLoading event
        data class Fail(val failure: Failure) : ItemsLoading()

        // Loading doc details and cells
        sealed class ItemsLoading : Event() {
            // The only ItemsLoading value that implements LockScanner.
            object Loading : ItemsLoading(), LockScanner
            data class DocDetailsLoaded(
                val details: List<DocDetails>,
                val docView: DocViewEntity,
                val docLabel: DocLabel,
                val filter: DMDocFilters,
                val fastOperations: List<DocDetailCardViewData.CardFastOperation>,
            ) : ItemsLoading()

            // Both cell lists are nullable, so a null list is a separate case from an empty one;
            // the other four fields match DocDetailsLoaded.
            data class CellsLoaded(
                val cellsInDocScope: List<Cell>?,
                val recommendedCells: List<Cell>?,
                val docView: DocViewEntity,
                val docLabel: DocLabel,
                val filter: DMDocFilters,
                val fastOperations: List<DocDetailCardViewData.CardFastOperation>,
            ) : ItemsLoading()

            object Canceled : ItemsLoading()
            data class Fail(val failure: Failure) : ItemsLoading()
        }

        // Success may carry a null imageFile, so a successful load does not guarantee a file.
        sealed class ImageLoading : Event() {
            object InProcess : ImageLoading()
            data class Success(val imageFile: File?) : ImageLoading()
            data class Fail(val failure: Failure) : ImageLoading()
        }

        // No value in ReplaceCell implements LockScanner, while ReplaceTask.InProcess does.
        sealed class ReplaceCell : Event() {
            object InProcess : ReplaceCell()
            object Finished : ReplaceCell()
            data class Failed(val failure: Failure) : ReplaceCell()
        }

        sealed class ReplaceTask : Event() {
            object InProcess : ReplaceTask(), LockScanner
            object Finished : ReplaceTask()
            data class Failed(val failure: Failure) : ReplaceTask()
        }

        // Declared as data objects, so their toString is generated and prints the plain name,
        // unlike the plain objects in the other groups.
        sealed class RefreshTask : Event() {
            data object InProcess : RefreshTask()
            data object Finished : RefreshTask()
            data class Fail(val failure: Failure) : RefreshTask()
        }

        sealed class BarcodeScanned : Event() {
            object InProcess : BarcodeScanned(), LockScanner
            object Finished : BarcodeScanned()
            data class Fail(val failure: Failure) : BarcodeScanned()
        }

        sealed class CheckItemsForDoTaskAsLog : Event() {
            object InProcess : CheckItemsForDoTaskAsLog(), LockScanner
            object Finished : CheckItemsForDoTaskAsLog()
            data class Fail(val failure: Failure) : CheckItemsForDoTaskAsLog()
        }

        sealed class GetItemsForDoTaskAsLog : Event() {
            object InProcess : GetItemsForDoTaskAsLog(), LockScanner
            object Finished : GetItemsForDoTaskAsLog()
            data class Fail(val failure: Failure) : GetItemsForDoTaskAsLog()
        }

        sealed class DoTaskAsLog : Event() {
            object InProcess : DoTaskAsLog(), LockScanner
            object Finished : DoTaskAsLog()
            data class Fail(val failure: Failure) : DoTaskAsLog()
            /**
             * A fourth outcome beyond in-process, finished and fail.
             */
            object SyncDoc : DoTaskAsLog()
        }

        sealed class DeletePosition : Event() {
            object InProcess : DeletePosition(), LockScanner
            /**
             * Finished carries isSuccess, so an operation can complete and still report false;
             * this is separate from Fail, which carries a Failure.
             */
            data class Finished(val isSuccess: Boolean) : DeletePosition()
            data class Fail(val failure: Failure) : DeletePosition()
        }

        sealed class DeleteArtFromDoc : Event() {
            object InProcess : DeleteArtFromDoc(), LockScanner
            data class Finished(val isSuccess: Boolean) : DeleteArtFromDoc()
            data class Fail(val failure: Failure) : DeleteArtFromDoc()
        }

        // Follows the same pattern as the deletions: a locking in-process value, a boolean finish
        // and a failure.
        sealed class InsertFromSelect : Event() {
            object InProcess : InsertFromSelect(), LockScanner
            data class Finished(val isSuccess: Boolean) : InsertFromSelect()
            data class Fail(val failure: Failure) : InsertFromSelect()
        }

        // CheckTask.Finished has no success flag, unlike the deletion and insert groups.
        sealed class CheckTask : Event() {
            object InProcess : CheckTask(), LockScanner
            object Finished : CheckTask()
            data class Fail(val failure: Failure) : CheckTask()
        }
    }
}
