/*
 * Declares the abstract view model for entering an EAN in the marking document flow: the closed
 * set of events it publishes through the DocBaseViewModel generic parameter, and the operations a
 * concrete subclass must implement. Each long-running check uses the same three states: InProcess,
 * then Fail carrying a Failure or Finished. The NeedCommit events carry docDetails, scanInfo and
 * barcodeArgs in the same order as the parameters of the matching onCommit callbacks. Because of
 * this, a handler can pass those values straight back to the accept or reject method.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

/**
 * Документ Маркировка процесс ввода ЕАН.
 *
 * */
abstract class DocMarkingEnterEanViewModel() :
    com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel<DocMarkingEnterEanViewModel.Event>() {
    /**
     * Sealed, so a `when` over Event in the observer can be exhaustive, and a new subclass forces
     * every such `when` to be updated.
     */
    sealed class Event() : com.galnodex.datamobilex.ui.base.VMEvent {
        /**
         * Carries one document line together with the scan that produced it; barcodeArgs is
         * nullable here, unlike in onBarcodeScanned.
         */
        data class InsertRow(
            val docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()

        /**
         * Pallet counterpart of InsertRow: one scan yields a list of rows instead of a single row.
         */
        data class InsertPalletRows(
            val docDetailsList: List<com.galnodex.datamobilex.common.obj.DocDetails>,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()

        /**
         * In each group like this one, only the InProcess object implements LockScanner, while
         * Fail and Finished do not. Code that checks for LockScanner therefore matches only the
         * in-progress state.
         */
        sealed class BarcodeScanned() : Event() {
            data class Fail(val failure: Failure) : BarcodeScanned()
            object InProcess : BarcodeScanned(), LockScanner
            object Finished : BarcodeScanned()
        }

        sealed class CreateArt() : Event() {
            data class Fail(val failure: Failure) : CreateArt()
            object InProcess : CreateArt(), LockScanner
            object Finished : CreateArt()
        }

        sealed class FindArts() : Event() {
            data class Fail(val failure: Failure) : FindArts()
            object InProcess : FindArts(), LockScanner
            object Finished : FindArts()
        }

        sealed class CheckNewArt() : Event() {
            data class Fail(val failure: Failure) : CheckNewArt()
            object InProcess : CheckNewArt(), LockScanner
            object Finished : CheckNewArt()
        }

        sealed class CheckCreatedArt() : Event() {
            data class Fail(val failure: Failure) : CheckCreatedArt()
            object InProcess : CheckCreatedArt(), LockScanner
            object Finished : CheckCreatedArt()
        }

        sealed class CheckItemOnArtScan() : Event() {
            data class Fail(val failure: Failure) : CheckItemOnArtScan()
            object InProcess : CheckItemOnArtScan(), LockScanner
            object Finished : CheckItemOnArtScan()
        }

        sealed class CheckFindArts() : Event() {
            data class Fail(val failure: Failure) : CheckFindArts()
            object InProcess : CheckFindArts(), LockScanner
            object Finished : CheckFindArts()
        }

        sealed class BindBarcode() : Event() {
            data class Fail(val failure: Failure) : BindBarcode()
            object InProcess : BindBarcode(), LockScanner
            object Finished : BindBarcode()
        }

        /**
         * Its fields match the parameters of onCommitLimitExceed and onCommitLimitRejected, so the
         * same three values can be handed to either one.
         */
        data class NeedCommitLimitExceed(
            val docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        sealed class CheckLimit() : Event() {
            data class Fail(val failure: Failure) : CheckLimit()
            object InProcess : CheckLimit(), LockScanner
            object Finished : CheckLimit()
        }

        /**
         * Paired with onCommitUnitTaskExceed and onCommitUnitTaskRejected, which take exactly
         * these three values.
         */
        data class NeedCommitUnitTaskExceed(
            val docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        /**
         * Paired with onCommitTaskExceed and onCommitTaskRejected, which take exactly these three
         * values.
         */
        data class NeedCommitTaskExceed(
            val docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        sealed class CheckTask() : Event() {
            data class Fail(val failure: Failure) : CheckTask()
            object InProcess : CheckTask(), LockScanner
            object Finished : CheckTask()
        }

        /**
         * Unlike InsertRow, this event also carries a DocStepCollectDetails, the same type
         * initialize accepts as collectDetails.
         */
        data class CommitStep(
            val docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo,
            val collectDetails: DocStepCollectDetails
        ) : Event()

        data class CommitKit(
            val docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
            val scanInfo: ScanInfo
        ) : Event()

        /**
         * Offers several candidate rows; the chosen row comes back through
         * onDocDetailFromListSelected. There barcodeArgs is non-null, so the null case of this
         * event must be resolved before the call.
         */
        data class RequestSelectArt(
            val list: List<com.galnodex.datamobilex.common.obj.DocDetails>,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()

        /**
         * isSelectiveCheck travels with the pallet rows, so the receiver knows which mode applies
         * without querying the view model.
         */
        data class CommitStepWithPalletDetails(
            val palletDetails: List<com.galnodex.datamobilex.common.obj.DocDetails>,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo,
            val isSelectiveCheck: Boolean,
        ) : Event()

        /**
         * Событие запрашивает заполнение полей данными нового ТМЦ и вызов проверки
         * на привязку штрихкода к ТМЦ (isAllowBarcodeBinding) или к созданию нового
         * ТМЦ (isAllowArtCreating).
         *
         * */
        data class RequestCreateNewArt(
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo,
            val isAllowBarcodeBinding: Boolean,
            val isAllowArtCreating: Boolean,
        ) : Event()

        sealed class CheckSnLogic() : Event() {
            data class Fail(val failure: Failure) : CheckSnLogic()
            object InProcess : CheckSnLogic(), LockScanner
            object Finished : CheckSnLogic()
        }

        /**
         * Kit nests one level deeper than the other groups. Its Check.InProcess does not implement
         * LockScanner, unlike every other InProcess object in Event.
         */
        sealed class Kit() : Event() {
            sealed class Check() : Kit() {
                data class Fail(val failure: Failure) : Check()
                object InProcess : Check()
                object Finished : Check()
            }
        }
    }

    /**
     * doc and docInfo are required. scanInfo, barcodeArgs, palletDetails, docDetails and
     * collectDetails are nullable, so an implementation has to handle entry both with and without
     * a preceding scan or selected row.
     */
    abstract fun initialize(
        doc: com.galnodex.datamobilex.common.obj.Doc,
        docInfo: com.galnodex.datamobilex.domain.entities.DocInfo,
        scanInfo: ScanInfo?,
        barcodeArgs: BarcodeArgs?,
        palletDetails: List<com.galnodex.datamobilex.common.obj.DocDetails>?,
        docDetails: com.galnodex.datamobilex.common.obj.DocDetails?,
        collectDetails: DocStepCollectDetails?
    )

    /**
     * Receives the row picked from a RequestSelectArt list, together with that event's barcode and
     * scan values.
     */
    abstract fun onDocDetailFromListSelected(
        docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
    )

    /**
     * Создание новой карточки ТМЦ на основе ТМЦ и штрихкода.
     * */
    abstract fun createArt(
        art: com.galnodex.datamobilex.common.obj.Art,
        barcode: com.galnodex.datamobilex.common.obj.Barcode,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
    )

    /**
     * The barcode is nullable here, unlike in onArtByBarcodeForManualEnterChoosed, where it is
     * required and comes first.
     */
    abstract fun onArtForManualEnterChoosed(
        art: com.galnodex.datamobilex.common.obj.Art,
        barcode: com.galnodex.datamobilex.common.obj.Barcode?,
    )

    /**
     * Same pair of values as onArtForManualEnterChoosed in reversed order, plus nullable
     * barcodeArgs. Swapping the two methods is caught by the compiler only because Art and Barcode
     * are distinct types.
     */
    abstract fun onArtByBarcodeForManualEnterChoosed(
        barcode: com.galnodex.datamobilex.common.obj.Barcode,
        art: com.galnodex.datamobilex.common.obj.Art,
        barcodeArgs: BarcodeArgs?,
    )

    /**
     * Введенный штрихкод привязывается к ТМЦ.
     * */
    abstract fun bindBarcodeToArt(
        art: com.galnodex.datamobilex.common.obj.Art,
        barcode: com.galnodex.datamobilex.common.obj.Barcode,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
    )

    /**
     * barcodeArgs is non-null, so the scan handler always starts from a concrete barcode, while
     * most events downstream accept null.
     */
    abstract fun onBarcodeScanned(
        barcodeArgs: BarcodeArgs,
    )

    /**
     * Called with the values from NeedCommitLimitExceed when the limit overrun is accepted.
     */
    abstract fun onCommitLimitExceed(
        docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    )

    /**
     * Rejection branch for the same NeedCommitLimitExceed values.
     */
    abstract fun onCommitLimitRejected(
        docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    )

    /**
     * Acceptance branch for NeedCommitTaskExceed.
     */
    abstract fun onCommitTaskExceed(
        docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    )

    /**
     * Rejection branch for NeedCommitTaskExceed.
     */
    abstract fun onCommitTaskRejected(
        docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    )

    /**
     * Acceptance branch for NeedCommitUnitTaskExceed.
     */
    abstract fun onCommitUnitTaskExceed(
        docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    )

    /**
     * Rejection branch for NeedCommitUnitTaskExceed; every Exceed and Rejected method shares one
     * parameter list.
     */
    abstract fun onCommitUnitTaskRejected(
        docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    )
}
