package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckScannedDetailUseCase

class DocFilterViewModelImpl : DocFilterViewModel() {

    private suspend fun checkUsualItemOnArtScan(
        docDetail: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs
    ) {
        sendEvent(Event.CheckItemOnArtScan.InProcess)
        withIo(checkUsualItemOnArtScanIo(docDetail, scanInfo, barcodeArgs)).apply {
            // On failure only Fail is sent. No Finished event follows, and no further step runs.
            handleLeft { sendEvent(Event.CheckItemOnArtScan.Fail(it)) }
            handleRight {
                Logger.logcatIfDebug(it.toString())
                // Finished is sent before the result is handled, so any follow-up step's InProcess
                // event arrives after this Finished event.
                sendEvent(Event.CheckItemOnArtScan.Finished)
                handleCheckItemOnArtScanResult(it)
            }
        }
    }

    private suspend fun handleCheckItemOnArtScanResult(result: DocCheckScannedDetailUseCase.Result) {
        // Both ArtNotFindInTask and CheckTask lead to the task check. Only Next commits the step
        // directly, and AskDeleteArtInDoc waits for the user's answer.
        when (result) {
            is DocCheckScannedDetailUseCase.Result.ArtNotFindInTask -> {
                checkTask(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocCheckScannedDetailUseCase.Result.AskDeleteArtInDoc -> {
                requestDeleteArtInDoc(result.docDetails, result.scanInfo, result.barcodeArgs)
            }

            is DocCheckScannedDetailUseCase.Result.Next -> {
                commitStep(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocCheckScannedDetailUseCase.Result.CheckTask -> {
                checkTask(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }
        }
    }

    private suspend fun checkKitItemOnArtScan(
        docDetail: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs
    ) {
        sendEvent(Event.Kit.Check.InProcess)
        withIo(checkKitItemOnArtScanIo(docDetail, scanInfo, barcodeArgs)).apply {
            handleLeft {
                sendEvent(Event.Kit.Check.Fail(it))
            }
            handleRight {
                sendEvent(Event.Kit.Check.Finished)
                // A kit check has no branching result. Success always commits the step with the
                // KIT collect type.
                commitStep(
                    docDetails = it.docDetails,
                    barcodeArgs = it.barcodeArgs,
                    scanInfo = it.scanInfo,
                    collectType = DocStepCollectDetails.Type.KIT
                )
            }
        }
    }

    private suspend fun handleHeaderFormFromBarcode(barcodeArgs: BarcodeArgs) {
        sendEvent(Event.FormFromBarcode.InProcess)
        withIo(handleHeaderFormFromBarcodeIo(barcodeArgs)).apply {
            handleLeft { sendEvent(Event.FormFromBarcode.Fail(it)) }
            // Unlike the other checks, Finished carries the result itself, so the form data
            // reaches the UI through this event.
            handleRight { sendEvent(Event.FormFromBarcode.Finished(it)) }
        }
    }

    private suspend fun checkTask(
        docDetails: DocDetails, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo
    ) {
        sendEvent(Event.CheckTask.InProcess)
        withIo(
            checkTaskIo(
                docDetails = docDetails,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            )
        ).apply {
            handleLeft { sendEvent(Event.CheckTask.Fail(it)) }
            handleRight {
                Logger.logcatIfDebug(it.toString())
                sendEvent(Event.CheckTask.Finished)
                // The result is logged and Finished is sent before it is acted on, matching the
                // article check.
                handleCheckTaskResult(it)
            }
        }
    }

}
