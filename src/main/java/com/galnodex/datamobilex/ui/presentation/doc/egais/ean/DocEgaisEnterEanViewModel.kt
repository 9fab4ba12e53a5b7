/*
 * Declares the contract for a view model that turns scanned barcodes into rows of a document, and
 * the events it sends back to the screen. Scanning, choosing among candidate rows, creating an
 * art, binding a barcode to an art and answering limit or task warnings each have a callback
 * method. Most decisions are handed to the user through request events, such as RequestSelectArt,
 * NeedCommitLimitExceed, NeedCommitTaskExceed and RequestCreateNewArt. Each event carries the rows
 * and arguments that the matching callback takes back. Long-running checks are reported as
 * InProcess, Finished or Fail states.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

/**
 * The event type parameter is the nested Event hierarchy, so an implementation can only emit the
 * events declared below.
 */
abstract class DocEgaisEnterEanViewModel : DocBaseViewModel<DocEgaisEnterEanViewModel.Event>() {

    /**
     * Both this and docInfo are abstract mutable properties, so the implementation owns their
     * storage. They have the same types as the first two arguments of init.
     */
    abstract var doc: Doc

    abstract var docInfo: DocInfo

    /**
     * docDetails and palletArts are nullable, so a caller may start without a chosen row and
     * without pallet rows.
     */
    abstract suspend fun init(
        doc: Doc,
        docInfo: DocInfo,
        scanInfo: ScanInfo,
        docDetails: DocDetails?,
        palletArts: List<DocDetails>?,
    )

    /**
     * When data received from scanner
     */
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs, docDetails: DocDetails?)

    /**
     * If in task several art was found
     */
    abstract fun onDocDetailFromListSelected(
        docDetails: DocDetails, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo
    )

    /**
     * Takes the same three arguments as onDocDetailFromListSelected: the chosen row, the scanned
     * barcode arguments and the scan info.
     */
    abstract fun onArtByBarcodeForManualEnterChoosed(
        docDetails: DocDetails, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo
    )

    /**
     * barcodeArgs is non-null here, while RequestCreateNewArt carries a nullable one, so a caller
     * must have barcode arguments before it can respond to that request.
     */
    abstract fun createArt(barcodeArgs: BarcodeArgs, scanInfo: ScanInfo)

    /**
     * Combines an existing art with a barcode. RequestCreateNewArt.isAllowBarcodeBinding reports
     * whether this choice is offered.
     */
    abstract fun bindBarcodeToArt(art: Art, barcode: Barcode, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo)

    /**
     * Takes the same fields, in the same order, as NeedCommitLimitExceed. onCommitLimitRejected is
     * the alternative answer to that event.
     */
    abstract fun onCommitLimitExceed(
        docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?
    )

    /**
     * If user discard extra row creation
     */
    abstract fun onCommitLimitRejected(
        docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?
    )

    /**
     * If adding extra rows exceed task amount
     */
    abstract fun onCommitTaskExceed(
        docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?
    )

    /**
     * If user discard to add extra rows and exceed task amount
     */
    abstract fun onCommitTaskRejected(
        docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?
    )

    /**
     * Each sealed operation group has an InProcess object, a Finished object and a Fail case that
     * carries a Failure. Every InProcess object also implements LockScanner, except the one in
     * BindBarcode.
     */
    sealed class Event : VMEvent {
        sealed class BarcodeScanned : Event() {
            object InProcess : BarcodeScanned(), LockScanner
            object Finished : BarcodeScanned()
            object Canceled : BarcodeScanned()

            data class Fail(val failure: Failure) : BarcodeScanned()
        }

        sealed class CheckLimit : Event() {
            object InProcess : CheckLimit(), LockScanner
            object Finished : CheckLimit()

            data class Fail(val failure: Failure) : CheckLimit()
        }

        sealed class CheckTask : Event() {
            object InProcess : CheckTask(), LockScanner
            object Finished : CheckTask()

            data class Fail(val failure: Failure) : CheckTask()
        }

        // Unlike the InProcess object of every other group, BindBarcode.InProcess does not
        // implement LockScanner.
        sealed class BindBarcode : Event() {
            object InProcess : BindBarcode()
            object Finished : BindBarcode()

            data class Fail(val failure: Failure) : BindBarcode()
        }

        sealed class CreateArt : Event() {
            object InProcess : CreateArt(), LockScanner
            object Finished : CreateArt()

            data class Fail(val failure: Failure) : CreateArt()
        }

        sealed class CreateEgaisArt : Event() {
            object InProcess : CreateEgaisArt(), LockScanner
            object Finished : CreateEgaisArt()

            data class Fail(val failure: Failure) : CreateEgaisArt()
        }

        sealed class FindArts : Event() {
            object InProcess : FindArts(), LockScanner
            object Finished : FindArts()

            data class Fail(val failure: Failure) : FindArts()
        }

        sealed class CheckFindArts : Event() {
            object InProcess : CheckFindArts(), LockScanner
            object Finished : CheckFindArts()

            data class Fail(val failure: Failure) : CheckFindArts()
        }

        sealed class CheckNewArt : Event() {
            object InProcess : CheckNewArt(), LockScanner
            object Finished : CheckNewArt()

            data class Fail(val failure: Failure) : CheckNewArt()
        }

        sealed class CheckCreatedArt : Event() {
            object InProcess : CheckCreatedArt(), LockScanner
            object Finished : CheckCreatedArt()

            data class Fail(val failure: Failure) : CheckCreatedArt()
        }

        sealed class CheckSelectedArt : Event() {
            object InProcess : CheckSelectedArt(), LockScanner
            object Finished : CheckSelectedArt()

            data class Fail(val failure: Failure) : CheckSelectedArt()
        }

        sealed class CheckItemOnArtScan : Event() {
            object InProcess : CheckItemOnArtScan(), LockScanner
            object Finished : CheckItemOnArtScan()

            data class Fail(val failure: Failure) : CheckItemOnArtScan()
        }

        sealed class CheckSnLogic : Event() {
            object InProcess : CheckSnLogic(), LockScanner
            object Finished : CheckSnLogic()

            data class Fail(val failure: Failure) : CheckSnLogic()
        }

        // Carries a single row. The barcode arguments are nullable, so a row can be inserted
        // without them.
        data class InsertRow(
            val docDetails: DocDetails, val barcodeArgs: BarcodeArgs?, val scanInfo: ScanInfo
        ) : Event()

        // Carries several rows at once. The field order differs from InsertRow: scanInfo comes
        // before barcodeArgs.
        data class InsertPalletRows(
            val docDetailsList: List<DocDetails>, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?
        ) : Event()

        // Carries the candidate rows together with the scan data, so the selected row can be
        // passed to onDocDetailFromListSelected along with the same barcodeArgs and scanInfo.
        data class RequestSelectArt(
            val list: List<DocDetails>, val barcodeArgs: BarcodeArgs?, val scanInfo: ScanInfo
        ) : Event()

        data class NeedCommitLimitExceed(
            val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?
        ) : Event()

        // Has the same fields as NeedCommitLimitExceed. It is answered through onCommitTaskExceed
        // or onCommitTaskRejected.
        data class NeedCommitTaskExceed(
            val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?
        ) : Event()

        // The two flags tell the screen which options to offer: binding the barcode to an existing
        // art through bindBarcodeToArt, creating a new art through createArt, both, or neither.
        data class RequestCreateNewArt(
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo,
            val isAllowBarcodeBinding: Boolean,
            val isAllowArtCreating: Boolean,
        ) : Event()

        // Has the same fields in the same order as InsertRow, but it is a separate event type.
        data class CommitStep(
            val docDetails: DocDetails, val barcodeArgs: BarcodeArgs?, val scanInfo: ScanInfo
        ) : Event()
    }
}
