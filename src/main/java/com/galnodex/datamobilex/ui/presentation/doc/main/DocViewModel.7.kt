package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocViewModel : DocBaseViewModel<DocViewModel.Event>() {

    /**
     * Sealed, so exhaustive when expressions over Event stop compiling until a new subclass is
     * handled.
     */
    sealed class Event : VMEvent {
        sealed class Loading : Event() {
            /**
             * Only InProcess carries the LockScanner marker; Canceled, Fail and Loaded do not, so
             * moving or adding it changes which loading states it applies to.
             */
            object InProcess : Loading(), LockScanner
            object Canceled : Loading()
            data class Fail(val failure: Failure) : Loading()
            data class Loaded(
                val doc: Doc,
                val docInfo: DocInfo,
                val isCanUnloadDoc: Boolean,
                val operationType: OperationType
            ) : Loading()
        }

        data class NeedCommitTaskExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        data class NeedCommitPlaceQtyExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        /**
         * Only this event also carries actualSelectedQty.
         */
        data class NeedCommitLimitExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?,
            val actualSelectedQty: Float
        ) : Event()

        data class NeedCommitUnitTaskExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        /**
         * Here barcodeArgs comes before scanInfo, unlike the NeedCommit events, so positional
         * constructor calls must follow this order.
         */
        data class NeedEnterQtyInPack(
            val docDetails: DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()
    }
}
