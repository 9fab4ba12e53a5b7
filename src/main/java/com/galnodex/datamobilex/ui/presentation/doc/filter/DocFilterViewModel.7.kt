package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel

abstract class DocFilterViewModel : DocDetailListViewModel() {

    /**
     * Each subtype is also a DocDetailListViewModel.Event, so it fits wherever base events are
     * accepted.
     */
    sealed class Event : DocDetailListViewModel.Event {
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
    }
}
