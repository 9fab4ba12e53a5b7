/*
 * Defines the abstract view-model contract for entering tares into a document. It has two parts: a
 * sealed Event hierarchy, which is the type parameter of DocBaseViewModel, and the abstract
 * operations a screen calls. Loading, scanning, task checks, deletions, inserts and the as-log
 * task flow each get their own sealed group of in-progress, finished and failure states. Several
 * events carry a tare Cell, and sometimes an item list, whose shape matches the arguments of an
 * abstract onCommit method. A handler can pass those values straight back. Implementations supply
 * snDocFormatUseCase and all behaviour.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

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
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import java.io.File

abstract class DocEnterTareViewModel : DocBaseViewModel<DocEnterTareViewModel.Event>() {
    /**
     * Because Event is sealed, a Kotlin when over it can be exhaustive. Every in-progress state
     * except ImageLoading.InProcess also implements LockScanner, and so does ItemsLoading.Loading.
     */
    sealed class Event : VMEvent {
        data class Fail(val failure: Failure) : ItemsLoading()

        /**
         * The four flags are independent booleans, and none is derived from another here.
         */
        data class InfoLoaded(
            val isCellsAllowed: Boolean,
            val isPackAllowed: Boolean,
            val isAllowsTaskCheckByLicense: Boolean,
            val isAllowPrintByLicense: Boolean
        ) : Event()

        data class FilterInfoLoaded(
            val filterItems: List<DocFilterItem>
        ) : Event()

        data class FilterChanged(
            val filter: DMDocFilters,
        ) : Event()

        /**
         * Carries the tare Cell that the rejection concerns.
         */
        data class TareRejectedByTask(
            val tare: Cell
        ) : Event()

        /**
         * Its single tare argument has the same shape as the parameter of
         * onCommitSnNotFoundInTask.
         */
        data class SnNotFoundInTask(
            val tare: Cell
        ) : Event()

        /**
         * Its single tare argument has the same shape as the parameter of
         * onCommitCellNotFoundInTask.
         */
        data class TareNotFoundInTask(
            val tare: Cell
        ) : Event()

        data class CommitStep(
            val tare: Cell
        ) : Event()

        /**
         * Unlike InsertPalletRows, this event also carries isSelectiveCheck. barcodeArgs is
         * nullable, while scanInfo is always present.
         */
        data class CommitStepWithPalletDetails(
            val palletDetails: List<DocDetails>,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo,
            val isSelectiveCheck: Boolean
        ) : Event()

        data class InsertPalletRows(
            val docDetailsList: List<DocDetails>,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()

        /**
         * Its tare and items match the two parameters of onCommitRequestExistCellInLog.
         */
        data class RequestExistCellInLog(
            val tare: Cell,
            val items: List<BaseTaskEntity>
        ) : Event()

        /**
         * Its tare and items have the same types as the parameters of onCommitDoTaskAsLog.
         */
        data class RequestDoCellContent(
            val tare: Cell,
            val items: List<BaseTaskEntity>
        ) : Event()

        data class ReadOnlyChanged(
            val isReadOnly: Boolean
        ) : Event()

        data class ChangeIsUseUserFilters(val isEnabled: Boolean) : Event()

        data class LoadFilterDataError(val failure: Failure) : Event()

        object ReturnToSelect : Event()

        sealed class ImageLoading : Event() {
            object InProcess : ImageLoading()
            // imageFile is nullable, so a Success can arrive without a file, and receivers must
            // handle null.
            data class Success(val imageFile: File?) : ImageLoading()
            data class Fail(val failure: Failure) : ImageLoading()
        }

        /**
         * Loading has two result shapes. DocDetailsLoaded holds detail rows plus fast card
         * operations, and TareListLoaded holds a list of tares. Both carry the view settings,
         * label and active filter.
         */
        sealed class ItemsLoading : Event() {
            data class Fail(val failure: Failure) : ItemsLoading()
            object Loading : ItemsLoading(), LockScanner
            object Canceled : ItemsLoading()

            data class DocDetailsLoaded(
                val details: List<DocDetails>,
                val docView: DocViewEntity,
                val docLabel: DocLabel,
                val filter: DMDocFilters,
                val fastOperations: List<DocDetailCardViewData.CardFastOperation>
            ) : ItemsLoading()

            data class TareListLoaded(
                val tareList: List<Cell>,
                val docView: DocViewEntity,
                val docLabel: DocLabel,
                val filter: DMDocFilters
            ) : ItemsLoading()
        }

        sealed class CheckTask : Event() {
            data class Fail(val failure: Failure) : CheckTask()
            object Finished : CheckTask()
            object InProcess : CheckTask(), LockScanner
        }

        sealed class BarcodeScanned : Event() {
            data class Fail(val failure: Failure) : BarcodeScanned()
            object InProcess : BarcodeScanned(), LockScanner
            object Finished : BarcodeScanned()
        }

        sealed class DeletePosition : Event() {
            data class Finished(val isSuccess: Boolean) : DeletePosition()
            data class Fail(val failure: Failure) : DeletePosition()
            object InProcess : DeletePosition(), LockScanner
        }

        sealed class DeleteArtFromDoc : Event() {
            data class Finished(val isSuccess: Boolean) : DeleteArtFromDoc()
            data class Fail(val failure: Failure) : DeleteArtFromDoc()
            object InProcess : DeleteArtFromDoc(), LockScanner
        }

        sealed class InsertFromSelect : Event() {
            data class Finished(val isSuccess: Boolean) : InsertFromSelect()
            data class Fail(val failure: Failure) : InsertFromSelect()
            object InProcess : InsertFromSelect(), LockScanner
        }

        sealed class GetItemsForDoTaskAsLog : Event() {
            object Finished : GetItemsForDoTaskAsLog()
            data class Fail(val failure: Failure) : GetItemsForDoTaskAsLog()
            object InProcess : GetItemsForDoTaskAsLog(), LockScanner
        }

        sealed class CheckItemsForDoTaskAsLog : Event() {
            object Finished : CheckItemsForDoTaskAsLog()
            data class Fail(val failure: Failure) : CheckItemsForDoTaskAsLog()
            object InProcess : CheckItemsForDoTaskAsLog(), LockScanner
        }

        /**
         * Besides Finished, this group has a SyncDoc state, so receivers must handle four
         * outcomes.
         */
        sealed class DoTaskAsLog : Event() {
            object Finished : DoTaskAsLog()
            data class Fail(val failure: Failure) : DoTaskAsLog()
            object SyncDoc : DoTaskAsLog()
            object InProcess : DoTaskAsLog(), LockScanner
        }
    }

    /**
     * Abstract, so each implementation must provide the use case instance.
     */
    abstract val snDocFormatUseCase: SNDocFormatUseCase

    /**
     * Suspend, so it must be called from a coroutine. Only doc, docInfo, viewMode and
     * palletDetails are required. The other inputs may be null, and palletDetails may be an empty
     * list.
     */
    abstract suspend fun init(
        doc: Doc,
        docInfo: DocInfo,
        cell: Cell?,
        mode: EnterCellType?,
        viewMode: DocFilterViewModeInMix,
        docDetails: DocDetails?,
        palletDetails: List<DocDetails>,
        scanInfo: ScanInfo?,
        barcodeArgs: BarcodeArgs?,
        docDetailWithoutTareName: String?
    )

    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)

    abstract fun onRfidScanned(rfidArgs: RFIDArgs)

    abstract fun reloadItems()

    /**
     * A caller that omits enterCellSource gets EnterCellSource.SCAN.
     */
    abstract fun checkTask(tare: Cell, enterCellSource: EnterCellSource = EnterCellSource.SCAN)

    abstract fun onCommitSnNotFoundInTask(tare: Cell)

    abstract fun onCommitCellNotFoundInTask(tare: Cell)

    abstract fun enterCell(tare: Cell)

    abstract fun onCommitRequestExistCellInLog(tare: Cell, items: List<BaseTaskEntity>)

    abstract fun onCommitDoTaskAsLog(tare: Cell, items: List<BaseTaskEntity>)

    /**
     * Takes the filter, the view mode and the user-filter flag together. The flag's state is
     * reported separately through ChangeIsUseUserFilters.
     */
    abstract fun setFilter(
        filter: DMDocFilters,
        viewMode: DocFilterViewModeInMix,
        isUseUserFilters: Boolean
    )

    abstract fun deletePosition(docDetails: DocDetails)

    /**
     * Takes the detail row together with a separate unknownArtName string.
     */
    abstract fun deleteArtFromDoc(docDetails: DocDetails, unknownArtName: String)

}
