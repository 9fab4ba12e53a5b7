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

// Abstract operations for documents and barcodes, and the nested event types they report through.
abstract class DocFilterViewModel : DocDetailListViewModel() {

    /**
     * These events sit under DocDetailListViewModel.Event, so they share one hierarchy with the
     * base list's events.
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

    abstract fun onLastScanInfoChanged(docDetails: DocDetails)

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
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
    )

    abstract fun onCommitLimitExceedPallet(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
    )

    abstract fun calculateLastFocusedPosition(list: List<DocDetails>)
}
