/*
 * Declares the contract of a screen model for entering marking codes into a document: a sealed
 * Event hierarchy, given as the type argument of DocBaseViewModel, plus abstract handlers that a
 * concrete subclass implements. Several events ask the UI for a decision and carry exactly the
 * arguments that the matching handler takes back, so the UI can pass them through unchanged.
 * Progress is modelled per operation as InProcess, then Finished or Fail, and most in-process
 * states also implement LockScanner.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.crpt.CrptDocResult
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import java.io.File

abstract class DocMarkingEnterKizViewModel: DocBaseViewModel<DocMarkingEnterKizViewModel.Event>() {

    // Use cases
    abstract val snDocFormatUseCase: SNDocFormatUseCase

    /**
     * The nested sealed groups let an observer match a whole operation, such as HandleKm, or a
     * single state within it.
     */
    sealed class Event : VMEvent {

        /**
         * The three NeedCommit events share one shape. Each is answered by calling the matching
         * onCommit Exceed or Rejected handler with the same docDetails, scanInfo and barcodeArgs.
         */
        data class NeedCommitTaskExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ): Event()

        data class NeedCommitLimitExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ): Event()

        data class NeedCommitUnitTaskExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ): Event()

        data class InsertRow(
            val docDetails: DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ): Event()

        data class ShowWaitArtStep(
            val docDetails: DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()

        /**
         * Unlike the groups below it, CheckTask.InProcess does not implement LockScanner.
         * Kit.Check.InProcess does not either.
         */
        sealed class CheckTask: Event() {
            data class Fail(val failure: Failure) : CheckTask()
            object Finished : CheckTask()
            object InProcess : CheckTask()
        }

        sealed class CheckLimit: Event() {
            data class Fail(val failure: Failure) : CheckLimit()
            object Finished : CheckLimit()
            object InProcess : CheckLimit(), LockScanner
        }

        sealed class CheckItemOnArtScan: Event() {
            data class Fail(val failure: Failure) : CheckItemOnArtScan()
            object Finished : CheckItemOnArtScan()
            object InProcess : CheckItemOnArtScan(), LockScanner
        }

        sealed class HandleKm: Event() {
            data class Fail(val failure: Failure) : HandleKm()
            object Finished : HandleKm()
            object InProcess : HandleKm(), LockScanner
        }

        /**
         * This is a separate group from HandleKm, so an observer can tell a plain mark-code
         * handling run from one that also checks against CRPT.
         */
        sealed class HandleKmWithCrptCheck: Event() {
            data class Fail(val failure: Failure) : HandleKmWithCrptCheck()
            object Finished : HandleKmWithCrptCheck()
            object InProcess : HandleKmWithCrptCheck(), LockScanner
        }

        sealed class CancelRow: Event() {
            data class Fail(val failure: Failure) : CancelRow()
            object Finished : CancelRow()
            object InProcess : CancelRow(), LockScanner
        }

        sealed class Initialization: Event() {
            /**
             * Bundles what the screen needs to render once setup succeeds. Here
             * countDecimalSymbolsInQty is the number of decimal places to show for quantities.
             */
            data class Loaded(
                val view: DocViewEntity,
                val label: DocLabel,
                val imageFile: File?,
                val currency: String,
                val attrsSettings: ArtAttrsSettingsEntity,
                val countDecimalSymbolsInQty: Int,
                val isAllowsTaskCheckByLicense: Boolean,
                val filters: DMDocFilters,
                val fastOperations: List<DocDetailCardViewData.CardFastOperation>,
            ): Initialization()
            data class Failed(val failure: Failure): Initialization()
            /**
             * Loading implements LockScanner, so scanning is grouped with the other locked states
             * until Loaded or Failed replaces it.
             */
            object Loading : Initialization(), LockScanner
        }

        data class CommitStep(
            val docDetails: DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo,
            val collectDetails: DocStepCollectDetails
        ) : Event()

        /**
         * The three AlreadyScanned cases carry the barcode that was found again. It may be null.
         */
        sealed class BarcodeScanned: Event() {

            data class SuchMarkCodeAlreadyScanned(val fullBarcode: String?) : BarcodeScanned()
            data class PackAsKmAlreadyScanned(val fullBarcode: String?) : BarcodeScanned()
            data class PackAlreadyScanned(val packBarcode: String?) : BarcodeScanned()

            data class Failed(val failure: Failure) : BarcodeScanned()
            object Finished: BarcodeScanned()
            object Canceled: BarcodeScanned()
            object InProcess: BarcodeScanned(), LockScanner
        }

        sealed class Kit: Event() {
            sealed class Check: Kit() {
                data class Fail(val failure: Failure): Kit.Check()
                object Finished: Kit.Check()
                object InProcess: Kit.Check()
            }
        }

        /**
         * The UI picks one entry from list and passes it, with the same barcodeArgs and scanInfo,
         * to onDocDetailFromListSelected.
         */
        data class RequestSelectArt(
            val list: List<DocDetails>,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ): Event()

        /**
         * Here barcodeArgs is non-null, unlike the other events, which matches the non-null
         * parameter of onCommitCrptMismatches.
         */
        data class RequestCommitCrptMismatches(
            val crptResult: CrptDocResult,
            val barcodeArgs: BarcodeArgs,
            val scanInfo: ScanInfo
        ): Event()

        data class OnPalletScan(val barcodeArgs: BarcodeArgs?): Event()

        object NotifyInnCheckNotSupported : Event()
    }

    /**
     * The Exceed and Rejected handlers come in pairs, one pair for each NeedCommit event.
     */
    abstract fun onCommitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)

    abstract fun onCommitLimitExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)

    abstract fun onCommitUnitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)

    abstract fun onCommitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)

    abstract fun onCommitLimitRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)

    abstract fun onCommitUnitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)

    abstract fun handleScannedBarcode(barcodeArgs: BarcodeArgs)

    abstract fun refreshData()

    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)

    abstract fun onCommitCrptMismatches(barcodeArgs: BarcodeArgs, scanInfo: ScanInfo, crptResult: CrptDocResult)

    abstract fun onDocDetailFromListSelected(docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo)

    /**
     * Both arguments default to null, so a caller can give either the item barcode or the box or
     * pallet barcode.
     */
    abstract fun cancelRowByBarcode(fullBarcode: String? = null, boxOrPalletBarcode: String? = null)

    abstract fun cancelBarcodeScan()

    /**
     * Every argument after docInfo is nullable, so the screen can open without a pending scan,
     * pallet list, row or collect step.
     */
    abstract fun initialize(
        doc: Doc,
        docInfo: DocInfo,
        scanInfo: ScanInfo?,
        barcodeArgs: BarcodeArgs?,
        palletDetails: List<DocDetails>?,
        docDetails: DocDetails?,
        collectDetails: DocStepCollectDetails?
    )
}
