package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.DocInfo.KitInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.VerifyRowOnServerUseCase
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler

class DocViewModelImpl() : DocViewModel() {

    //<editor-fold desc="VARIABLES">
    lateinit var doc: Doc
    lateinit var docInfo: DocInfo
    //</editor-fold>

    //<editor-fold desc="HELPERS">
    override suspend fun handleDocHandlerEvent(event: DocHandler.DocHandlerEvent) {
        // Event types not listed below are ignored.
        when (event) {
            is DocHandler.DocHandlerEvent.InsertRow -> verifyRow(event)
            is DocHandler.DocHandlerEvent.InsertPalletRows -> insertPalletRows(event)
            is DocHandler.DocHandlerEvent.ChangeOperationType -> {
                changeOperationTypeTo(event.operationType)
            }
            is DocHandler.DocHandlerEvent.SyncDoc -> syncDocNotSendRows()
            is DocHandler.DocHandlerEvent.ChangeFastScanMode -> changeFastScanMode(event.isEnabled)
            is DocHandler.DocHandlerEvent.ChangeIsUseUserFilters -> {
                changeUserFiltersUsage(event.isEnabled)
            }
            is DocHandler.DocHandlerEvent.Kit.Collect -> collectKit(event.kitInfo)
            is DocHandler.DocHandlerEvent.Kit.FinishCollect -> finishCollectKit()
            is DocHandler.DocHandlerEvent.Kit.Exit -> exitFromKit()
            else -> {}
        }
    }

    private suspend fun verifyRow(event: DocHandler.DocHandlerEvent.InsertRow) =
        verifyRow(event.docDetails, event.barcodeArgs, event.scanInfo)

    private fun insertPalletRows(event: DocHandler.DocHandlerEvent.InsertPalletRows) =
        insertPalletRows(event.docDetailsList, event.barcodeArgs, event.scanInfo)

    suspend fun verifyRow(docDetails: DocDetails, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo) {
        val docTypeInfo = docInfo.operationType
        val docTypeDoc = doc.getSettingsByType(docTypeInfo)
        val isOfflineMode = doc.isOfflineMode

        // Server verification runs only online, when rows go to the server (or the template is
        // multi-doc) and verification is enabled; otherwise the row is applied directly.
        if (!isOfflineMode && (docTypeDoc.isSendRowToServer || doc.template.isMultiDoc)
            && docTypeDoc.isVerifyRowOnServer
        ) {
            sendEvent(Event.VerifyRow.InProcess)

            // On Left the row is not inserted; only a Fail event is sent.
            when (val either = withIo {
                verifyRowOnServer(docDetails, scanInfo, barcodeArgs)
            }) {
                is Either.Left -> sendEvent(Event.InsertRow.Fail(either.a))
                is Either.Right -> {
                    when (val result = either.b) {
                        is VerifyRowOnServerUseCase.Result.NeedConfirm -> {
                            // The row is not applied here; its data travels with the event so the
                            // confirmation step can apply it.
                            sendEvent(
                                Event.VerifyRow.NeedConfirmRow(
                                    message = result.verifyDocDetailResult,
                                    rowData = ConfirmRowData(
                                        result.docDetails,
                                        result.scanInfo,
                                        result.barcodeArgs
                                    )
                                )
                            )
                        }
                        is VerifyRowOnServerUseCase.Result.VerifySuccess -> {
                            sendEvent(Event.VerifyRow.Finished)
                            // Applies the row returned by the server check, not the original
                            // arguments.
                            applyRow(result.docDetails, result.barcodeArgs, result.scanInfo)
                        }
                    }
                }
            }
        } else applyRow(docDetails, barcodeArgs, scanInfo)
    }

    private suspend fun applyRow(
        docDetails: DocDetails, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo
    ) {
        val settingsByType = doc.getSettingsByType(docInfo.operationType)
        val isInKitState: Boolean = docInfo.stateInKit
        val isKitArt = docDetails.art?.type == ArtType.KIT

        // Only when kit mode is enabled and no kit is already being collected; inside a kit, kit
        // articles are inserted as ordinary rows.
        if (settingsByType.useKitMode == DocUseKitMode.ENABLED && !isInKitState && isKitArt) {
            // apply { return } leaves applyRow after collectKit, so a kit article starts kit
            // collection instead of being inserted as a row.
            collectKit(docDetails, barcodeArgs, scanInfo).apply { return }
        }
        insertRow(docDetails, barcodeArgs, scanInfo)
    }

    private fun applyKit(kitInfo: KitInfo) {
        docInfo.applyKitInfo(kitInfo)
        // The quantity update is launched without waiting, so applyKit returns before it runs.
        launchOnMain {
            updateKitQtyIfNeed()
        }
    }

    private fun forgetKit() {
        docInfo.clearKitInfo()
    }

    private suspend fun onCompleteCollectKit() {
        sendEvent(Event.Kit.Completed)
        finishCollectKit()
    }

    private suspend fun finishCollectKit() {
        forgetKit()
        navigateToBaseStep()
    }

    private suspend fun exitFromKit() {
        forgetKit()
        navigateToBaseStep()
    }

    private suspend fun collectKit(kitInfo: KitInfo) {
        applyKit(kitInfo)
        navigateToBaseStep()
    }

    private suspend fun collectKit(
        docDetails: DocDetails, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo,
        qty: Int? = null, isMarking: Boolean = false
    ) {
        collectKit(KitInfo(docDetails, barcodeArgs, scanInfo, isMarking, qty))
    }

}
