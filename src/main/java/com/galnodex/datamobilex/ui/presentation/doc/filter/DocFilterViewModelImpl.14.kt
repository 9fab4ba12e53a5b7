package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.enums.DeleteArtFromDocType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo

class DocFilterViewModelImpl : DocFilterViewModel() {


    private suspend fun checkSnLogicWithoutFragment(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
        isDivideCoef: Boolean
    ) {
        sendEvent(Event.CheckSnLogic.InProcess)

        val result = withIo { checkSnLogicWithoutFragmentAction(docDetail, scanInfo, barcodeArgs, isDivideCoef) }

        // A Left result sends only Fail and returns on the next line. Finished and the follow-up
        // art check run only for Right.
        if (result is Either.Left) sendEvent(Event.CheckSnLogic.Fail(result.a))
        if (result !is Either.Right) return
        val result2 = result.b
        Logger.logcatIfDebug(result2.toString())
        sendEvent(Event.CheckSnLogic.Finished)
        // Passes on the details, scan info and args returned by the action, not the values this
        // method received.
        checkItemOnArtScan(
            docDetail = result2.docDetails,
            scanInfo = result2.scanInfo,
            barcodeArgs = result2.barcodeArgs
        )
    }

    private suspend fun processPartialUPL(
        barcodeArgs: BarcodeArgs
    ) {
        sendEvent(Event.PartialUpl.InProcess)

        val result = withIo { processPartialUPLAction(barcodeArgs) }

        if (result is Either.Left) sendEvent(Event.PartialUpl.Fail(result.a))
        if (result !is Either.Right) return
        val result2 = result.b
        Logger.logcatIfDebug(result2.toString())
        sendEvent(Event.PartialUpl.Finished)
        sendEvent(
            Event.RequestCommitPartialUpl(
                docDetailList = result2.docDetailList,
                scanInfo = result2.scanInfo,
                barcodeArgs = result2.barcodeArgs
            )
        )
    }

    override fun onCommitPartialUpl(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        docDetailsList.onEach {
            it.operationType = docInfo.operationType
            it.pack = barcodeArgs.barcode
        }
        TODO()
    }

    override fun onDeleteArtInDoc(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        // The barcode args and scan info are not used here. Server logs are always deleted too.
        clearArtDetailsLogs(docDetail = docDetails, deleteArtFromDocType = DeleteArtFromDocType.BY_DOC, forceDeleteServerLogs = true)
    }

    override fun processBarcodeArgsFromRfidQueue(barcodeArgs: BarcodeArgs) {
        launchOnMain {
            // Scans from the RFID queue always use type 0, no retry on an empty pack, a fresh
            // ScanInfo and no initial args.
            onPalletScan(
                barcodeArgs = barcodeArgs,
                type = 0,
                needRetryBarcodeIfPackIsEmpty = false,
                scanInfo = ScanInfo(),
                initialBarcodeArgs = null
            )
        }
    }

    private suspend fun onPalletScan(
        barcodeArgs: BarcodeArgs,
        type: Int = 0,
        needRetryBarcodeIfPackIsEmpty: Boolean = false,
        scanInfo: ScanInfo = ScanInfo(),
        initialBarcodeArgs: BarcodeArgs? = null
    ) {
        sendEvent(Event.PalletScan.InProcess(type = type))

        val result = withIo { onPalletScanAction(barcodeArgs) }

        // On failure, the handler gets the retry flag, scan info and initial args, so it can
        // decide whether to rescan. The next check then ends the method, so Finished is never
        // sent.
        if (result is Either.Left) handlePalletScanFailure(result.a, needRetryBarcodeIfPackIsEmpty, scanInfo, initialBarcodeArgs)
        if (result !is Either.Right) return
        val result2 = result.b
        Logger.logcatIfDebug(result2.toString())

        sendEvent(Event.PalletScan.Finished)
        processPallet(
            docDetailsList = result2.docDetailsList,
            scanInfo = result2.scanInfo,
            barcodeArgs = result2.barcodeArgs
        )
    }


}
