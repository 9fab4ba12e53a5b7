/*
 * Declares the contract for the step that commits a scanned article quantity into a document: an
 * abstract view model whose implementations take scans, typed or scale-derived quantities and the
 * user's answers to exceed prompts, and report back through one sealed Event hierarchy. Each check
 * (limit, task, place quantity, scales, conversion, scan) has its own nested group of InProcess,
 * then Finished or a failure. Each NeedCommit...Exceed event carries docDetails, scanInfo and
 * barcodeArgs, so the screen can pass them back unchanged to the matching on...Exceed or
 * on...Rejected call.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import java.io.File

/**
 * The event type parameter ties DocBaseViewModel to this hierarchy, so observers can match
 * exhaustively on the sealed Event subclasses.
 */
abstract class DocCommitArtViewModel : DocBaseViewModel<DocCommitArtViewModel.Event>() {
    sealed class Event : VMEvent {
        /**
         * The flags and viewData arrive in one event, so the screen can configure quantity input,
         * cells, images and packs together.
         */
        data class Initialized(
            val isNeedOpenInputFieldQty: Boolean,
            val isAllowEditQty: Boolean,
            val isCellsAllowed: Boolean,
            val isImagesAllowed: Boolean,
            val isPackAllowed: Boolean,
            val viewData: DocDetailCardViewData
        ) : Event()

        data class ImageLoaded(val imageFile: File?) : Event()
        data class Failed(val failure: Failure) : Event()

        data class CommitStep(
            val docDetails: DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()

        data class ShowBaseStep(val barcodeArgs: BarcodeArgs?) : Event()
        data object ShowNeedScanSameArt : Event()

        /**
         * This group names its failure Fail, while most other groups use Failed, so observers must
         * match on the exact name.
         */
        sealed class CheckLimit : Event() {
            /**
             * Unlike the InProcess states of VerifyQtyAndCommitStep, BarcodeScanned, CheckTask,
             * GetArtQtyByScales and ConvertQtyAndCommitStep, this one does not implement
             * LockScanner.
             */
            data object InProcess : CheckLimit()
            data object Finished : CheckLimit()
            data class Fail(val failure: Failure) : CheckLimit()
        }

        sealed class VerifyQtyAndCommitStep : Event() {
            data object InProcess : VerifyQtyAndCommitStep(), LockScanner
            data object Finished : VerifyQtyAndCommitStep()
            data class Failed(val failure: Failure) : VerifyQtyAndCommitStep()
        }

        sealed class BarcodeScanned : Event() {
            data object InProcess : BarcodeScanned(), LockScanner
            /**
             * This is a separate outcome from Finished and from Failed, so the screen can react to
             * a repeat of the same barcode on its own terms.
             */
            data object SameBarcodeScanned : BarcodeScanned()
            data object Finished : BarcodeScanned()
            data class Failed(val failure: Failure) : BarcodeScanned()
        }

        sealed class CheckTask : Event() {
            data object InProcess : CheckTask(), LockScanner
            data object Finished : CheckTask()
            data class Failed(val failure: Failure) : CheckTask()
        }

        sealed class CheckPlaceQty : Event() {
            data object InProcess : CheckPlaceQty()
            data object Finished : CheckPlaceQty()
            data class Fail(val failure: Failure) : CheckPlaceQty()
        }

        sealed class GetArtQtyByScales : Event() {
            data object InProcess : GetArtQtyByScales(), LockScanner
            /**
             * The quantity is a String, the same type that commitArtQuantity and onBarcodeScanned
             * accept, so it can be passed back as it is.
             */
            data class Finished(val qty: String) : GetArtQtyByScales()
            data class Failed(val failure: Failure) : GetArtQtyByScales()
        }

        data class UpdateCurrentQty(val qty: String) : Event()

        data object NeedScanBarcodeToConfirm : Event()

        data class NeedCommitPlaceQtyExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        data class NeedCommitTaskExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?,
        ) : Event()

        data class NeedCommitUnitTaskExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?,
        ) : Event()

        /**
         * This is the only exceed event that also carries a quantity, actualSelectedQty, as a
         * Float rather than the String used elsewhere.
         */
        data class NeedCommitLimitExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?,
            val actualSelectedQty: Float
        ) : Event()

        sealed class ConvertQtyAndCommitStep : Event() {
            data object InProcess : ConvertQtyAndCommitStep(), LockScanner
            data object Finished : ConvertQtyAndCommitStep()
            data class Failed(val failure: Failure) : ConvertQtyAndCommitStep()
        }
    }

    // ---------- Public functions ----------
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs, qty: String)

    abstract suspend fun initialize()

    /**
     * barcodeArgs defaults to null, so a manually entered quantity can be committed without a
     * scan.
     */
    abstract fun commitArtQuantity(qty: String, barcodeArgs: BarcodeArgs? = null)

    abstract fun updateArtQtyByScales(scaleBarcode: String)

    /**
     * From here on, each Rejected and Exceed pair matches one NeedCommit...Exceed event and takes
     * that event's own three fields.
     */
    abstract fun onCommitPlaceQtyRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    )

    abstract fun onCommitPlaceQtyExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    )

    abstract fun onCommitTaskRejected(
        docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?,
    )

    abstract fun onCommitTaskExceed(
        docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?,
    )

    abstract fun onCommitUnitTaskRejected(
        docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?,
    )

    abstract fun onCommitUnitTaskExceed(
        docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?,
    )

    abstract fun onCommitLimitRejected(
        docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?,
    )

    abstract fun onCommitLimitExceed(
        docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?,
    )
}
