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
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.document.DocStepManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocUseCase
import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocMenuItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

// Preview helpers that build a stub view model and a stub screen state for the document screen.
private fun getPreviewViewModel(
    mockedStepManager: DocStepManager,
    mockedDocEventBus: DocEventBus,
    mockedScanManager: ScanManager,
): DocViewModel {
    // Every action here is a no-op and every suspend function returns at once, so a preview can
    // call into the view model without side effects. Only the properties and the four
    // Boolean-returning functions shape what the preview shows.
    return object : DocViewModel {
        override val docEventBus = mockedDocEventBus
        /**
         * The MutableSharedFlow is not kept anywhere, so nothing can ever emit into it. Collectors
         * of stepFlow in a preview suspend without receiving a step.
         */
        override val stepFlow: SharedFlow<DocStepManager.DocStepItem> = MutableSharedFlow<DocStepManager.DocStepItem>(extraBufferCapacity = 1).asSharedFlow()
        /**
         * All visibility and checked flags below are true so the preview renders every toggle in
         * its enabled, switched-on form.
         */
        override val isDocLoaded: Boolean = true
        override val stepManager: DocStepManager = mockedStepManager
        override val scanManager: ScanManager = mockedScanManager
        /**
         * Reporting false means preview logic treats the screen as outside any document step.
         */
        override suspend fun isInStep(): Boolean = false
        override fun commitQtyInPack(qty: Int, docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo) {}
        override suspend fun onBarcodeScanned(barcodeArgs: BarcodeArgs, isFromCameraScanner: Boolean) {}
        override suspend fun onRfidScanned(rfidArgs: RFIDArgs) {}
        override suspend fun onNfcScanned(message: NfcMessage) {}
        override suspend fun navigateToStep(docStepState: DocStepState, isRepeatable: Boolean, params: Bundle?) {}
        override suspend fun navigateToFirstStep() {}
        override suspend fun navigateToBackStep() {}
        override suspend fun navigateToBaseStep(params: DocStepParams.In.BaseStep) {}
        override val isRfidScannerVisible: Boolean = true
        override val isRfidScannerChecked: Boolean = true
        override fun changeRfidScannerMode(isEnabled: Boolean) {}
        override val isScanKmOnlyVisible: Boolean = true
        override val isScanKmOnlyChecked: Boolean = true
        override val isRepeatArtScanVisible: Boolean = true
        override val isRepeatArtScanEnabled: Boolean = true
        override fun changeScanKmOnlyMode(isEnabled: Boolean) {}
        override fun changeManualEnterMode(isEnabled: Boolean) {}
        override fun loadDocActions() {}
        override fun changeFastScanMode(isEnabled: Boolean) {}
        override fun changeManualEnterMode() {}
        override fun loadDoc(docOutId: String, isInitialLoading: Boolean) {}
        override fun commitFullPack(isNeedCheckTask: Boolean, isNeedCheckLimit: Boolean) {}
        override fun onCommitFullPackTaskExceed() {}
        override fun onCommitFullPackLimitExceed() {}
        override fun onCommitPlaceQtyExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}
        override fun onCommitPlaceQtyRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}
        override fun onCommitLimitExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)  {}
        override fun onCommitLimitRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)  {}
        override fun onCommitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}
        override fun onCommitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}
        override fun onCommitUnitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?){}
        override fun onCommitUnitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}
        override fun onCommitKitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?, qty: Int) {}
        override fun onCommitCollectFinishedKit(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            isMarking: Boolean
        ) {}
        override fun onCommitChangePack() {}
        override fun onArtCleared() {}
        override fun onCommitRequestSyncRows(isNeverAsk: Boolean){}
        override fun onCommitRequestCheckEgaisBox(index: Int) {}
        override fun onDismissRequestSyncRows(isNeverAsk: Boolean) {}
        override fun finishCell() {}
        override fun setDocPinned(isPin: Boolean) {}
        override fun syncDocNotSendRows() {}
        override fun synchronizeDoc() {}
        override fun onExitFromDoc() {}
        override suspend fun fillDocInfo(resultLoad: LoadDocUseCase.Result, operationType: OperationType) {}
        override fun changeOperationTypeTo(operationType: OperationType, isNeedClearPreviousDocDetails: Boolean) {}
        override fun changeOperationTypeByHotkey() {}
        /**
         * False keeps the preview from taking any remote-loading path for the stub document.
         */
        override fun isNeedLoadDataFromRemote(doc: Doc): Boolean {
            return false
        }
        /**
         * False means no replacing-check request is raised in the preview.
         */
        override fun isNeedRequestCheckReplacing(): Boolean {
            return false
        }
        override suspend fun commitStep(params: DocStepParams.Out) {}
        override fun setCompletedDocStatus(doc: Doc) {}
        override suspend fun handleDocHandlerEvent(event: DocHandler.DocHandlerEvent) {}
        override fun changeUserFiltersUsage(isEnabled: Boolean) {}
        override fun setDocLocal(onContinue: (() -> Unit)?) {}
        override fun onRequestOpenFastAccess() {}
        override fun checkParentDocToUnload() {}
        override fun backToParentDoc(docOutId: String) {}
        override fun clearTempDocPhoto() {}
        override fun requestEnableOfflineMode(onContinue: () -> Unit) {}
        /**
         * True lets back-step navigation appear available in the preview.
         */
        override fun isCanNavigateToBackStep(): Boolean {
            return true
        }
        override fun onConnectionStateChanged(state: ConnectionState) {}
        override fun onCommitRequestCommitPalletOrBoxByTemplate(barcode: String) {}
        override fun insertConfirmedRow(confirmRowData: DocViewModel.ConfirmRowData) {}
        override fun cancelRow() {}
        /**
         * The back press is reported as not handled by the view model.
         */
        override fun handleBackPressed(): Boolean = false
        override fun cancelLoadDoc() {}
        override fun onRequestCancelRow() {}
        override fun onRequestCancelRows() {}
        override fun onRepeatArtScanChanged(isEnabled: Boolean) {}
        override fun requestUnloadDoc() {}
        override fun unloadDoc(
            doc: Doc,
            isManual: Boolean,
            isUnloadToFrontol: Boolean,
            isIgnoreForms: Boolean,
            isIgnorePack: Boolean,
            isIgnoreIncorrect: Boolean,
            isIgnoreTaskDifferences: Boolean
        ) {}
        override fun onCommitRequestCheckReplacing() {}

        override fun onRequestDocPhoto() {}
        override fun saveDocPhoto() {}

        override fun printDoc() {}
        override fun printDoc(doc: Doc) {}

        override fun continueDoc() {}
        override fun cancelContinueDoc() {}

        override fun deleteDoc(isConfirmed: Boolean) {}
        override fun cancelDeleteDoc() {}

        override fun takeDocToWork(doc: Doc, isConfirmed: Boolean) {}
        override fun clearDoc(doc: Doc, isConfirmed: Boolean) {}
        override fun cancelClearDoc() {}

        override fun cancelUnloadDoc() {}

        override fun navigateToAdditionalHeaderForms() {}

        /**
         * Sequence scanning is off, so preview UI follows the non-sequence layout.
         */
        override fun isUseSequenceScan(): Boolean =
            false
    }
}

/**
 * The defaults give a loaded document on the main route, with unloading hidden and disallowed and
 * favorites closed. Null menus mean no menu or favorite items are supplied unless a preview passes
 * lists.
 */
private fun getPreviewScreenState(
    state: DocScreenState.ScreenState,
    licenseProvider: LicenseProvider,
    isDocLoaded: Boolean = true,
    isShowUnloadOnMain: Boolean = false,
    isCanUnloadDoc: Boolean = false,
    isDocStepRoute: Boolean = false,
    isFavoriteActionsOpened: Boolean = false,
    menuActions: List<DocMenuItem>? = null,
    favoriteActions: List<DocFavoriteActionItem>? = null,
): DocScreenState {
    // The setup and reset functions below do nothing. The val flags therefore keep their
    // constructor values for the whole preview, whatever the screen calls.
    return object : DocScreenState {
        override var state: DocScreenState.ScreenState = state
        /**
         * Each call builds a fresh empty Doc, so previews never share document state.
         */
        override var doc: Doc = Doc()
        /**
         * DocInfo needs the license provider, which is why callers must pass one even for a
         * preview.
         */
        override var docInfo: DocInfo = DocInfo(licenseProvider)
        override var isDocLoaded: Boolean = isDocLoaded
        /**
         * The operation type is fixed to SELECT and is not taken from any argument.
         */
        override var operationType: OperationType? = OperationType.SELECT
        override var isCanUnloadDoc: Boolean = isCanUnloadDoc
        override val isShowUnloadOnMain: Boolean = isShowUnloadOnMain
        override var isBackPressedForPalletHandled: Boolean = false
        override val isFavoriteActionsOpened: Boolean = isFavoriteActionsOpened
        override val menuActions: List<DocMenuItem>? = menuActions
        override val favoriteActions: List<DocFavoriteActionItem>? = favoriteActions
        override val isDocStepRoute: Boolean = isDocStepRoute
        override fun setupFavoriteActionsOpened(value: Boolean) { }
        override fun resetShowUnloadOnMain() { }
        override fun setupDocStepRoute(value: Boolean) { }
        /**
         * Screen events are dropped and notificationEvent is never invoked, so no notification
         * appears in a preview.
         */
        override suspend fun handleScreenEvent(
            event: DocViewModel.Event,
            component: DocScreenComponent,
            notificationEvent: suspend (DocScreenState.NotificationEvent) -> Unit
        ) { }
    }
}
