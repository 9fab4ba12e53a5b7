package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.paging.PagingData
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ScanQueueEvent
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.crpt.CrptDocResult
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.common.enums.DocFavoriteOperation
import android.app.Application
import java.io.File

// Abstract operations for documents and barcodes, and the nested event types they report through.
/**
 * DocFilterViewModel - abstract base that adds no state or methods of its own; it only widens the
 * parent's event type with the nested Event hierarchy below, so subclasses supply all behaviour.
 */
abstract class DocFilterViewModel : DocDetailListViewModel() {
    /**
     * These events sit under DocDetailListViewModel.Event, so they share one hierarchy with the
     * base list's events.
     */
    // Filter-change and check-result events that the view model emits.
    /**
     * Nested events extend DocDetailListViewModel.Event, so they can be used wherever the parent's
     * event type is expected.
     */
    /**
     * Events that the view model emits for the document filter screen, covering
     * delete-kit requests, exit, fast scan mode, filter loading, article search
     * and form-from-barcode results.
     */
    /**
     * Nested in the parent's Event type, so these values go through the base list's event
     * handling, and a when over them can be exhaustive.
     */
    /**
     * Derives from the base list event type, so these travel alongside base events; being sealed,
     * a when over it must cover every case below.
     */
    /**
     * Each subtype is also a DocDetailListViewModel.Event, so it fits wherever base events are
     * accepted.
     */
    // ---------------------------------------------------------------------------------------------
    /**
     * Event - sealed and implementing DocDetailListViewModel.Event, so these can be passed
     * wherever the parent's events are, and a `when` over Event is exhaustive only if every nested
     * case below is handled. Only the InProcess states of TakePhoto, RfidScanned and
     * UpdatePalletArts also implement LockScanner, so a check for LockScanner matches those three
     * and not VerifyChangedQty.InProcess or any Finished, Canceled, Success or Fail state. The
     * object cases carry no data and are single instances, while the data class cases compare by
     * their fields, so two events built from the same values are equal.
     */
    sealed class Event: DocDetailListViewModel.Event {
        /**
         * Only InProcess here and in BindBarcode also implement LockScanner. The InProcess states
         * of ChangeArtQuantity and CancelRow do not.
         */
        sealed class BarcodeScanned : Event() {
            object Finished: BarcodeScanned()
            object InProcess : BarcodeScanned(), LockScanner
            data class Fail(val failure: Failure) : BarcodeScanned()
            /**
             * Repeated scans get their own states carrying the full barcode instead of being
             * reported as Fail.
             */
            data class PackAlreadyScanned(val fullBarcode: String) : BarcodeScanned()
            data class SuchMarkCodeAlreadyScanned(val fullBarcode: String) : BarcodeScanned()
            object Canceled: BarcodeScanned()
        }

        sealed class ChangeArtQuantity: Event() {
            object Finished : ChangeArtQuantity()
            object InProcess: ChangeArtQuantity()
            data class Fail(val failure: Failure): ChangeArtQuantity()
        }

        sealed class BindBarcode: Event() {
            object Finished : BindBarcode()
            object InProcess: BindBarcode(), LockScanner
            data class Fail(val failure: Failure): BindBarcode()
        }

        sealed class CancelRow: Event() {
            object Finished : CancelRow()
            object InProcess: CancelRow()
            data class Fail(val failure: Failure): CancelRow()
        }
    

        /**
         * Unlike the Check* families, ChangeFilter.InProcess does not implement LockScanner.
         */
        sealed class ChangeFilter : Event() {


            object InProcess : ChangeFilter()

            /**
             * Carries the filter value that was set.
             */
            data class Finished(val filter: DMDocFilters) : ChangeFilter()

        }

        data class ChangeIsUseUserFilters(val isEnabled: Boolean) : Event()

        /**
         * Each Check* family has the same three states: InProcess, then either Finished or Fail
         * carrying the Failure. Only the InProcess objects implement LockScanner.
         */
        sealed class CheckFindArts : Event() {

            /**
             * LockScanner is mixed in here but not on Finished or Fail, so only the in-progress
             * state of a check carries that marker.
             */
            object InProcess : CheckFindArts(), LockScanner
            object Finished : CheckFindArts()
            data class Fail(val failure: Failure) : CheckFindArts()
        }

        sealed class CheckNewArt : Event() {

            object InProcess : CheckNewArt(), LockScanner
            object Finished : CheckNewArt()
            data class Fail(val failure: Failure) : CheckNewArt()
        }

        sealed class CheckLimit : Event() {

            object InProcess : CheckLimit(), LockScanner
            object Finished : CheckLimit()
            data class Fail(val failure: Failure) : CheckLimit()
        }

        sealed class CheckLimitPalletArts : Event() {

            object InProcess : CheckLimitPalletArts(), LockScanner
            object Finished : CheckLimitPalletArts()
            data class Fail(val failure: Failure) : CheckLimitPalletArts()
        }

        sealed class CheckPlaceQty : Event() {

            object InProcess : CheckPlaceQty(), LockScanner
            object Finished : CheckPlaceQty()
            data class Fail(val failure: Failure) : CheckPlaceQty()
        }

        sealed class CheckCreatedArt : Event() {

            object InProcess : CheckCreatedArt(), LockScanner
            object Finished : CheckCreatedArt()
            data class Fail(val failure: Failure) : CheckCreatedArt()
        }

        sealed class CheckItemOnArtScan : Event() {

            object InProcess : CheckItemOnArtScan(), LockScanner
            object Finished : CheckItemOnArtScan()
            data class Fail(val failure: Failure) : CheckItemOnArtScan()
        }
    

        sealed class CreateArt : Event() {
            /**
             * Of the three states only InProcess carries LockScanner; Finished and Fail do not.
             * The same split holds for CheckTask, CheckTaskPalletArts and CheckSnLogic.
             */
            object InProcess : CreateArt(), LockScanner
            object Finished : CreateArt()
            data class Fail(val failure: Failure) : CreateArt()
        }

        sealed class CheckTask : Event() {
            object InProcess : CheckTask(), LockScanner
            object Finished : CheckTask()
            data class Fail(val failure: Failure) : CheckTask()
        }

        sealed class CheckTaskPalletArts : Event() {
            object InProcess : CheckTaskPalletArts(), LockScanner
            object Finished : CheckTaskPalletArts()
            data class Fail(val failure: Failure) : CheckTaskPalletArts()
        }

        sealed class CheckSnLogic : Event() {
            object InProcess : CheckSnLogic(), LockScanner
            object Finished : CheckSnLogic()
            data class Fail(val failure: Failure) : CheckSnLogic()
        }

        /**
         * Событие подтверждения ШК.
         */
        data class CommitStep(
            val docDetails: DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo,
            val collectDetails: DocStepCollectDetails
        ) : Event(), LockScanner

        /**
         * Событие подтверждения ШК со списком позиций паллеты.
         */
        data class CommitStepWithPalletDetails(
            val palletDetails: List<DocDetails>,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo,
            val isSelectiveCheck: Boolean
        ) : Event()

        /**
         * Request carries the detail and a quantity, while NotFound is a single object with no
         * payload.
         */
        sealed class DeleteArtFromDoc : Event() {
            data class Request(val docDetails: DocDetails, val localSelectedQuantity: Float) :
                DeleteArtFromDoc()
            object NotFound : DeleteArtFromDoc()
        }
    

        sealed class DeleteKitFromDoc : Event() {
            object NotFound : DeleteKitFromDoc()

            data class Request(val docDetails: DocDetails) : DeleteKitFromDoc()
        }

        sealed class Exit : Event() {
            object Allow : Exit()
}

        /**
         * A when over FastScanMode only matches Error, so ChangeFastScanMode has to be matched as
         * a plain Event.
         */
        sealed class FastScanMode : Event() {
            // Derives from Event directly, not from FastScanMode.
            data class ChangeFastScanMode(val isEnabled: Boolean) : Event()

            data class Error(val failure: Failure) : FastScanMode()
        }

        /**
         * This is a top-level event, separate from the FastScanMode group, though it carries the
         * same flag as ChangeFastScanMode.
         */
        data class FastScanModeChanged(val isEnabled: Boolean) : Event()

        data class FilterInfoLoaded(
            val mode: DocFilterScreenState.Mode,
            val filterItems: List<DocFilterItem>,
            val viewData: DocDetailCardViewData,
            val kitInfo: DocInfo.KitInfo?,
            val kitMode: DocUseKitMode
        ) : Event()

        sealed class FindArts : Event() {
            data class Fail(val failure: Failure) : FindArts()

            object Finished : FindArts()

            /**
             * Only the in-process state carries LockScanner; Fail and Finished do not.
             */
            object InProcess : FindArts(), LockScanner
        }

        data class FocusedPosition(val positionIndex: Int?) : Event()

        sealed class FormFromBarcode : Event() {
            data class Fail(val failure: Failure) : FormFromBarcode()

            data class Finished(val docForm: DocFormEntity) : FormFromBarcode()

            /**
             * As with FindArts, only InProcess implements LockScanner here.
             */
            object InProcess : FormFromBarcode(), LockScanner
        }
    

        data class InfoLoaded(
            val isCellsAllowed: Boolean,
            val isPackAllowed: Boolean,
            val isImagesAllowed: Boolean,
            val isAllowPrint: Boolean,
            val favoriteOperation: DocFavoriteOperation?
        ) : Event()

        data class InsertRow(
            val docDetails: DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()

        data class InsertPalletRows(
            val docDetailsList: List<DocDetails>,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()

        /**
         * Null and an empty list are distinct values, so receivers must handle both.
         */
        data class ImagesLoaded(val imagePaths: List<String>?) : Event()

        // Only the in-process state locks the scanner
        sealed class HandleKm : Event() {
            object InProcess : HandleKm(), LockScanner
            object Finished : HandleKm()
            data class Fail(val failure: Failure) : HandleKm()
        }

        /**
         * Same three states as HandleKm, and again only InProcess implements LockScanner.
         */
        sealed class HandleKmWithCrptCheck : Event() {
            object InProcess : HandleKmWithCrptCheck(), LockScanner
            object Finished : HandleKmWithCrptCheck()
            data class Fail(val failure: Failure) : HandleKmWithCrptCheck()
        }

        sealed class InsertAndCheckSelectedArts : Event() {
            object InProcess : InsertAndCheckSelectedArts(), LockScanner
            object Finished : InsertAndCheckSelectedArts()
            data class Fail(val failure: Failure) : InsertAndCheckSelectedArts()
        }
    

        /**
         * Carries the quantity as a Float alongside the row and scan, so the handler does not have
         * to recompute it.
         */
        data class NeedCommitLimitExceed( // При добавлении в текущую строку количество получиться больше лимита
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?,
            val actualSelectedQty: Float
        ) : Event()

        data class NeedCommitPalletLimitExceed( // При добавлении в текущую строку можно несколько паллет дока. Количество сложенное получиться больше чем лимит
            val docDetailsList: List<DocDetails>,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        data class NeedCommitPalletTaskExceed(
            val docDetailsList: List<DocDetails>,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?,
            val isRowsHasTask: Boolean, // Строки распределены по задачам
            val isPackHasTask: Boolean // Пачечные строки распределены по задачам
        ) : Event()

        data class LastScanInfoChanged(
            val docDetails: DocDetails?
        ) : Event()

        data class LoadFilterDataError(val failure: Failure) : Event()

        object LoadFilterData : Event()

        sealed class Kit : Event() {
            object FinishCollect : Kit()
            data class Collect(val kitInfo: DocInfo.KitInfo) : Kit()
            object Exit : Kit()

            /**
             * Nested under Kit, so a when over Kit can match Check as one branch or match each
             * state.
             */
            sealed class Check : Kit() {
                data class Fail(val failure: Failure) : Check()
                object Finished : Check()
                object InProcess : Check()
            }
        }
    

        sealed class OnCommitChangeQty : Event() {
            object InProcess : OnCommitChangeQty()

            object Finished : OnCommitChangeQty()

            data class Fail(val failure: Failure) : OnCommitChangeQty()
        }

        /**
         * barcodeArgs may be null; consumers must handle its absence.
         */
        data class NeedCommitTaskExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        /**
         * Same payload as NeedCommitTaskExceed plus changedQty, so a confirmed exceed can apply
         * the pending quantity change.
         */
        data class NeedCommitTaskExceedForChangeQty(
            val changedQty: Float,
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        data class NeedCommitPlaceQtyExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        data class NeedCommitUnitTaskExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        object NotifyInnCheckNotSupported : Event()

        sealed class PalletScan : Event() {
            /**
             * The only pallet-scan state that implements LockScanner; Finished,
             * PalletAlreadyScanned and Fail do not.
             */
            data class InProcess(val type: Int) : PalletScan(), LockScanner

            object Finished : PalletScan()

            data class PalletAlreadyScanned(val fullBarcode: String?) : PalletScan()

            data class Fail(val failure: Failure) : PalletScan()
        }
    

        data class ReadOnlyChanged(val isReadOnly: Boolean) : Event()

        // -----------------------------------------------------------------------------------------
        /** Событие: Идет обновление сосотояний данных */
        sealed class RefreshTask : Event() {
            /**
             * Unlike the other InProcess states, this one does not implement LockScanner, so a
             * refresh in progress leaves the scanner usable.
             */
            object InProcess : RefreshTask()
            object Finished : RefreshTask()
            data class Fail(val failure: Failure) : RefreshTask()
        }

        // -----------------------------------------------------------------------------------------
        // Only the InProcess states lock the scanner.
        sealed class PartialUpl : Event() {
            object InProcess : PartialUpl(), LockScanner
            object Finished : PartialUpl()
            data class Fail(val failure: Failure) : PartialUpl()
        }

        // -----------------------------------------------------------------------------------------
        /** Событие: Идет обработка палет */
        sealed class ProcessPallet : Event() {
            object InProcess : ProcessPallet(), LockScanner
            object Finished : ProcessPallet()
            data class Fail(val failure: Failure) : ProcessPallet()
        }

        sealed class ProcessScopeOfSelectedArts : Event() {
            object InProcess : ProcessScopeOfSelectedArts(), LockScanner
            object Finished : ProcessScopeOfSelectedArts()
            data class Fail(val failure: Failure) : ProcessScopeOfSelectedArts()
        }

        sealed class ProcessUnknownComparedArts : Event() {
            object InProcess : ProcessUnknownComparedArts(), LockScanner
            object Finished : ProcessUnknownComparedArts()
            data class Fail(val failure: Failure) : ProcessUnknownComparedArts()
        }

        /**
         * Bundles the details, ScanInfo and BarcodeArgs in one value, so the receiver gets all of
         * them together.
         */
        data class RequestCommitPartialUpl(
            val docDetailList: List<DocDetails>,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs
        ) : Event()

        /**
         * Parameter order differs from RequestCommitPartialUpl: here barcodeArgs comes before
         * scanInfo, so positional construction must follow each class's own order.
         */
        data class RequestCommitCrptMismatches(
            val crptResult: CrptDocResult,
            val barcodeArgs: BarcodeArgs,
            val scanInfo: ScanInfo
        ) : Event()

    

        /**
         * RequestSelectArt - event describes request to show select and return from select fragments.
         *
         * @property list - list of details for select.
         * @property barcodeArgs - barcode arguments to return result.
         * @property scanInfo - scan info to return result.
         */
        data class RequestSelectArt(
            val list: List<DocDetails>,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()

        /**
         * RequestCreateNewArt - event describes request to show create art fragment.
         *
         * @property barcodeArgs - initial arguments for barcode item.
         *
         * @property scanInfo - scan info to return result.
         * @property isAllowBarcodeBinding - allow binding barcode to art.
         * @property isAllowArtCreating - allow create new art.
         */
        data class RequestCreateNewArt(
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo,
            val isAllowBarcodeBinding: Boolean,
            val isAllowArtCreating: Boolean
        ) : Event()

        /**
         * RequestDeleteArtInDoc - event describes request to delete art in doc with confirm.
         *
         * @property docDetails - entities which will be deleted.
         * @property scanInfo - scan info to return result.
         * @property barcodeArgs - barcode arguments to return result.
         */
        data class RequestDeleteArtInDoc(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        /**
         * TakePhoto - event describes process of photo for doc detail.
         */
        sealed class TakePhoto : Event() {
            /**
             * InProcess - event describes that take photo for doc detail is in process.
             */
            object InProcess : TakePhoto(), LockScanner

            /**
             * Success - event describes that take photo for doc detail is success.
             */
            data class Success(val imageFile: File) : TakePhoto()

            /**
             * Fail - event describes that take photo for doc detail is fail.
             */
            data class Fail(val failure: Failure) : TakePhoto()
        }

        /**
         * RfidScanned - event describes process of binding tags for doc detail and pallets.
         */
        sealed class RfidScanned : Event() {
            /**
             * InProcess - event describes that bind tags for doc detail and pallets is in process.
             */
            object InProcess : RfidScanned(), LockScanner

            /**
             * Canceled - event describes that binding of tags for doc detail and pallets is canceled.
             */
            object Canceled : RfidScanned()

            /**
             * Finished - event describes that binding of tags for doc detail and pallets is success.
             */
            object Finished : RfidScanned()

            /**
             * Fail - event describes that binding of tags for doc detail and pallets is fail.
             */
            data class Fail(val failure: Failure) : RfidScanned()
        }

        /**
         * UpdatePalletArts - event describes process of updating of pallet arts.
         */
        sealed class UpdatePalletArts : Event() {
            /**
             * InProcess - event describes that updating of pallet arts is in process.
             */
            object InProcess : UpdatePalletArts(), LockScanner

            /**
             * Finished - event describes that updating of pallet arts is finished.
             */
            object Finished : UpdatePalletArts()

            /**
             * Fail - event describes that updating of pallet arts is fail.
             */
            data class Fail(val failure: Failure) : UpdatePalletArts()
        }

        /**
         * VerifyChangedQty - event describes process of verify changed qty.
         */
        sealed class VerifyChangedQty : Event() {
            /**
             * InProcess - event describes that verify changed qty is in process.
             */
            object InProcess : VerifyChangedQty()

            /**
             * Finished - event describes that verify changed qty is finished.
             */
            object Finished : VerifyChangedQty()

            /**
             * Fail - event describes that verify changed qty is fail.
             */
            data class Fail(val failure: Failure) : VerifyChangedQty()
        }
    
}

    abstract fun getDocDetailsFlow(): Flow<PagingData<DocDetails>>

    abstract fun getRfidEventFlow(): SharedFlow<ScanQueueEvent>

    abstract fun isUsePackConditionEnabled(): Boolean

    abstract fun isUsePackConditionVisible(): Boolean

    abstract fun setFilter(filter: DMDocFilters)

    abstract fun requestExit()

    abstract fun exitFromKit()

    abstract fun changeIsUseUserFilters(isEnabled: Boolean)

    abstract fun changeFastScanMode(isEnabled: Boolean)

    abstract fun onNfcScanned(message: NfcMessage)

    abstract fun onRfidScanned(rfidArgs: RFIDArgs)

    abstract fun onDocDetailFromListSelected(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    )

    abstract fun onLastScanInfoChanged(docDetails: DocDetails?)

    /**
     * Commit callbacks come in Exceed and Rejected pairs for each check. All of them take details,
     * scan info and barcode arguments in that order, which differs from
     * onDocDetailFromListSelected.
     */
    abstract fun onCommitUnitTaskExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    )

    abstract fun onCommitUnitTaskRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    )

    abstract fun onCommitTaskExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    )

    abstract fun onCommitTaskRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    )

    abstract fun onCommitLimitRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    )

    abstract fun onCommitLimitExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    )

    abstract fun onCommitPlaceQtyRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    )

    abstract fun onCommitPlaceQtyExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    )

    /**
     * Defaults declared on an abstract member apply to every override, and an override cannot
     * redeclare them. Because barcodeArgs has no default and follows scanInfo, a call that leaves
     * out scanInfo must pass barcodeArgs by name.
     */
    abstract suspend fun onArtByBarcodeForManualEnterChoosed(
        art: Art,
        barcode: Barcode,
        scanInfo: ScanInfo = ScanInfo(),
        barcodeArgs: BarcodeArgs
    )

    abstract fun onDeleteArtInDoc(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    )

    abstract fun onFastScanModeChanged(isEnabled: Boolean)

    abstract fun onUseUsersFiltersChanged(isEnabled: Boolean)

    abstract fun onUsePackConditionChanged(isEnabled: Boolean)

    abstract fun onCommitCrptMismatches(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        crptResult: CrptDocResult
    )

    /**
     * Both arguments are optional and nullable, so an override must cope with a call that passes
     * neither.
     */
    abstract fun cancelRowByBarcode(
        fullBarcode: String? = null,
        boxOrPalletBarcode: String? = null
    )

    abstract fun reloadItems()

    abstract fun setSearchText(searchText: String)

    abstract fun handleTakePhotoResult(isTaken: Boolean)

    abstract fun prepareToTakePhoto(artId: String)

    abstract fun deleteArtImagesIfNeed(artId: String)

    abstract fun processBarcodeArgsFromRfidQueue(barcodeArgs: BarcodeArgs)

    abstract fun refreshTask()

    abstract fun bindBarcodeToArt(
        art: Art,
        barcode: Barcode,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    )

    /**
     * changedQty is a Float, while collectKit takes its quantity as an Int.
     */
    abstract fun onCommitTaskExceedForChangeQty(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
        changedQty: Float
    )

    abstract fun createArt(art: Art, barcode: Barcode, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo)

    /**
     * qty defaults to null, so overrides need a rule for an absent quantity. isMarking stays false
     * unless the caller sets it.
     */
    abstract fun collectKit(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        qty: Int? = null,
        isMarking: Boolean = false,
    )

    /**
     * This and the pallet variants below take a list of rows for one scan, unlike the single-row
     * commit callbacks above.
     */
    abstract fun onCommitPartialUpl(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
    )

    abstract fun onCommitTaskExceedPallet(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
    )

    abstract fun onCommitLimitExceedPallet(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
    )

    abstract fun calculateLastFocusedPosition(list: List<DocDetails>)
}
