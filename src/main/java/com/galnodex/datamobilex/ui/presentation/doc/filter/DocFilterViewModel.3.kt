package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel

sealed class DocFilterViewModel() : DocDetailListViewModel() {

    /**
     * Nested events extend DocDetailListViewModel.Event, so they can be used wherever the parent's
     * event type is expected.
     */
    sealed class Event : DocDetailListViewModel.Event {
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
    }
}
