package com.galnodex.datamobilex.ui.presentation.doc.main

import android.os.Bundle
import com.galnodex.datamobilex.common.enums.ConnectionState
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.document.DocStepManager
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocUseCase
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import kotlinx.coroutines.flow.SharedFlow

/**
 * Subclasses emit only DocViewModel.Event through the base class, because the type parameter binds
 * the base view model to the nested sealed hierarchy.
 */
abstract class DocViewModel : DocBaseViewModel<DocViewModel.Event>() {

    abstract suspend fun handleDocHandlerEvent(event: DocHandler.DocHandlerEvent)
    abstract fun getDocEventBus(): DocEventBus
    abstract fun getStepManager(): DocStepManager
    /**
     * Being a SharedFlow, a late collector sees only what the flow's replay setting keeps, which
     * is decided by the subclass.
     */
    abstract fun getStepFlow(): SharedFlow<DocStepManager.DocStepItem>
    abstract fun isDocLoaded(): Boolean
    abstract fun isRepeatArtScanEnabled(): Boolean
    abstract fun onConnectionStateChanged(state: ConnectionState)
    abstract fun backToParentDoc(docOutId: String)
    abstract fun cancelClearDoc()
    abstract fun cancelUnloadDoc()
    abstract fun cancelContinueDoc()
    abstract fun cancelLoadDoc()
    abstract fun continueDoc()
    abstract fun navigateToAdditionalHeaderForms()
    /**
     * operationType may be omitted and then arrives as null.
     */
    abstract suspend fun fillDocInfo(
        resultLoad: LoadDocUseCase.Result,
        operationType: OperationType? = null
    )

    abstract suspend fun onBarcodeScanned(
        barcodeArgs: BarcodeArgs,
        isFromCameraScanner: Boolean
    )

    abstract suspend fun onNfcScanned(message: NfcMessage)
    abstract suspend fun onRfidScanned(rfidArgs: RFIDArgs)
    /**
     * Every ignore flag defaults to false, so each one must be opted into by name at the call
     * site.
     */
    abstract fun unloadDoc(
        doc: Doc,
        isManual: Boolean,
        isUnloadToFrontol: Boolean = false,
        isIgnoreForms: Boolean = false,
        isIgnorePack: Boolean = false,
        isIgnoreIncorrect: Boolean = false,
        isIgnoreTaskDifferences: Boolean = false
    )

    abstract fun synchronizeDoc()
    abstract fun cancelDeleteDoc()
    abstract fun cancelRow()
    abstract fun changeFastScanMode(isEnabled: Boolean)
    /**
     * Takes no flag, unlike the overload below that receives the target state explicitly.
     */
    abstract fun changeManualEnterMode()
    abstract fun changeManualEnterMode(isEnabled: Boolean)
    abstract fun changeOperationTypeByHotkey()
    /**
     * Previous doc details are cleared unless the caller passes false explicitly.
     */
    abstract fun changeOperationTypeTo(
        operationType: OperationType,
        isNeedClearPreviousDocDetails: Boolean = true
    )

    abstract fun changeRfidScannerMode(isEnabled: Boolean)
    abstract fun changeScanKmOnlyMode(isEnabled: Boolean)
    abstract fun changeUserFiltersUsage(isEnabled: Boolean)
    abstract fun checkParentDocToUnload()
    /**
     * Defaults to unconfirmed, so a plain call does not carry a confirmation.
     */
    abstract fun clearDoc(doc: Doc, isConfirmed: Boolean = false)
    abstract fun clearTempDocPhoto()
    /**
     * Both checks run by default. Callers skip one only by passing false.
     */
    abstract fun commitFullPack(isNeedCheckTask: Boolean = true, isNeedCheckLimit: Boolean = true)
    abstract fun commitQtyInPack(
        qty: Int,
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    )

    abstract suspend fun commitStep(params: DocStepParams.Out)
    abstract fun deleteDoc(isConfirmed: Boolean)
    abstract fun finishCell()
    abstract fun handleBackPressed(): Boolean
    abstract fun insertConfirmedRow(confirmRowData: ConfirmRowData)
    abstract fun isCanNavigateToBackStep(): Boolean
    /**
     * Unlike the other is… queries, this one suspends, so it can only be asked from a coroutine.
     */
    abstract suspend fun isInStep(): Boolean
    abstract fun isNeedLoadDataFromRemote(doc: Doc): Boolean
    abstract fun isNeedRequestCheckReplacing(): Boolean
    abstract fun isRepeatArtScanVisible(): Boolean
    abstract fun isRfidScannerChecked(): Boolean
    abstract fun isRfidScannerVisible(): Boolean
    abstract fun isScanKmOnlyChecked(): Boolean
    abstract fun isScanKmOnlyVisible(): Boolean
    /**
     * A call without the flag is treated as an initial load.
     */
    abstract fun loadDoc(docOutId: String, isInitialLoading: Boolean = true)
    abstract fun loadDocActions()
    abstract suspend fun navigateToBackStep()
    abstract suspend fun navigateToBaseStep(params: DocStepParams.In.BaseStep? = null)
    abstract suspend fun navigateToFirstStep()
    /**
     * With the defaults, the step is entered as not repeatable and without a Bundle.
     */
    abstract suspend fun navigateToStep(
        docStepState: DocStepState,
        isRepeatable: Boolean = false,
        params: Bundle? = null
    )

    abstract fun onArtCleared()
    abstract fun onCommitChangePack()
    abstract fun onCommitCollectFinishedKit(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
        isMarking: Boolean
    )

    abstract fun onCommitFullPackLimitExceed()
    abstract fun onCommitFullPackTaskExceed()
    abstract fun onCommitKitTaskExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
        qty: Int
    )

    abstract fun onCommitLimitExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)
    abstract fun onCommitLimitRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)
    abstract fun onCommitPlaceQtyExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)
    abstract fun onCommitPlaceQtyRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)
    abstract fun onCommitRequestCheckEgaisBox(index: Int)
    abstract fun onCommitRequestCheckReplacing()
    abstract fun onCommitRequestCommitPalletOrBoxByTemplate(barcode: String)
    abstract fun onCommitRequestSyncRows(isNeverAsk: Boolean)
    abstract fun onCommitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)
    abstract fun onCommitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)
    abstract fun onCommitUnitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)
    abstract fun onCommitUnitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)
    abstract fun onDismissRequestSyncRows(isNeverAsk: Boolean)
    abstract fun onExitFromDoc()
    abstract fun onRepeatArtScanChanged(isEnabled: Boolean)
    abstract fun onRequestCancelRow()
    abstract fun onRequestCancelRows()
    abstract fun onRequestDocPhoto()
    abstract fun onRequestOpenFastAccess()
    abstract fun printDoc()
    abstract fun printDoc(doc: Doc)
    abstract fun requestEnableOfflineMode(onContinue: () -> Unit)
    abstract fun requestUnloadDoc()
    abstract fun saveDocPhoto()
    abstract fun setCompletedDocStatus(doc: Doc)
    /**
     * The continuation is optional here, while requestEnableOfflineMode requires one.
     */
    abstract fun setDocLocal(onContinue: (() -> Unit)? = null)
    abstract fun setDocPinned(isPin: Boolean)
    abstract fun syncDocNotSendRows()
    abstract fun takeDocToWork(doc: Doc, isConfirmed: Boolean)

    enum class CheckNotSendRowsMode {
        NOT_CHECK,
        DIALOG_BEFORE_CHECK,
        CHECK_WITHOUT_DIALOG
    }

    sealed class Event : VMEvent {
        /**
         * Being sealed, a `when` over AfterInsertRow covers Finished, Fail and InProcess
         * exhaustively. Adding a case breaks every such `when` that lacks an else branch.
         */
        sealed class AfterInsertRow : Event() {
            data class Finished(val isSuccess: Boolean) : AfterInsertRow()
            data class Fail(val failure: Failure) : AfterInsertRow()

            // Scanner stays locked while the row is being inserted
            object InProcess : AfterInsertRow(), LockScanner
        }
    }

    /**
     * Holds the same three values that the onCommit…Exceed and …Rejected callbacks take, so one
     * row can be handed on to insertConfirmedRow. barcodeArgs stays nullable, as it is in those
     * callbacks.
     */
    data class ConfirmRowData(
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    )


}
