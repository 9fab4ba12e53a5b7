package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckCreatedArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckFindArtListUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetectDetailCollectTypeUseCase

class DocFilterViewModelImpl(
    private val docDetectDetailCollectTypeUseCase: DocDetectDetailCollectTypeUseCase,
    private val operationStatisticsManager: OperationStatisticsManager,
) : DocFilterViewModel() {


    /**
     * Checks an art already present in the document, then routes the scan to the check the use
     * case chose.
     */
    private suspend fun checkCreatedArt(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        // The progress event goes out before the IO call, so the UI is busy while the use case
        // runs.
        sendEvent(Event.CheckCreatedArt.InProcess)

        val either = withIo {
            docCheckCreatedArtUseCase.run(DocCheckCreatedArtUseCase.Params(scanInfo, docDetails, barcodeArgs))
        }
        // A Left only reports Fail, and no follow-up check runs.
        if (either is Either.Left) {
            sendEvent(Event.CheckCreatedArt.Fail(either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())
            // Finished is sent before the result is dispatched, so events from the follow-up check
            // always arrive after it.
            sendEvent(Event.CheckCreatedArt.Finished)
            handleCheckCreatedArtRequest(result)
        }
    }

    private suspend fun handleCheckCreatedArtRequest(result: DocCheckCreatedArtUseCase.Result) {
        when (result) {
            is DocCheckCreatedArtUseCase.Result.CheckItemOnArtScan -> {
                checkItemOnArtScan(
                    docDetail = result.docDetails,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs
                )
            }

            is DocCheckCreatedArtUseCase.Result.SnCheckLogicWithoutFragment -> {
                checkSnLogicWithoutFragment(
                    docDetail = result.docDetails,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs,
                    isDivideCoef = result.isDivideCoef
                )
            }

            is DocCheckCreatedArtUseCase.Result.CheckTask -> {
                checkTask(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }
        }
    }

    /**
     * Checks a list of candidate arts for the scanned barcode and routes to the next step.
     */
    private suspend fun checkFindingArts(
        list: List<DocDetails>,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    ) {
        sendEvent(Event.CheckFindArts.InProcess)

        val either = withIo {
            docCheckFindArtListUseCase.run(DocCheckFindArtListUseCase.Params(list, scanInfo, barcodeArgs))
        }
        if (either is Either.Left) {
            sendEvent(Event.CheckFindArts.Fail(either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())
            sendEvent(Event.CheckFindArts.Finished)
            handleCheckFindArtsResult(result)
        }
    }

    private suspend fun handleCheckFindArtsResult(result: DocCheckFindArtListUseCase.Result) {
        when (result) {
            is DocCheckFindArtListUseCase.Result.CheckItemOnArtScan -> {
                checkItemOnArtScan(
                    docDetail = result.docDetail,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs
                )
            }

            is DocCheckFindArtListUseCase.Result.CheckNewArt -> {
                // No document detail matched, so only the scan and barcode are passed on.
                checkNewArt(scanInfo = result.scanInfo, barcodeArgs = result.barcodeArgs)
            }

            is DocCheckFindArtListUseCase.Result.SnCheckLogicWithoutFragment -> {
                checkSnLogicWithoutFragment(
                    docDetail = result.docDetail,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs,
                    isDivideCoef = result.isDivideCoef
                )
            }

            is DocCheckFindArtListUseCase.Result.ShowAllArtsOnBC -> {
                // More than one art matches the barcode, so the user has to choose before any
                // check continues.
                requestSelectArt(
                    list = result.docDetailList,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }
        }
    }

    /**
     *  Detects how the scanned item is collected (kit or usual detail) and runs the matching check.
     *
     */
    override suspend fun checkItemOnArtScan(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    ) {
        val docDetectDetailCollectTypeParams = DocDetectDetailCollectTypeUseCase.Params(
            settings = doc.getSettingsByType(docInfo.operationType), docDetail = docDetail
        )

        docDetectDetailCollectTypeUseCase.run(docDetectDetailCollectTypeParams)
            .onSuccess {
                // Only Kit and DocDetail lead to a check; any other result, or a failure, ends
                // here with no event.
                if (it == DocDetectDetailCollectTypeUseCase.Result.Kit) {
                    // Kit usage is recorded before the kit check runs, so it counts whatever that
                    // check's outcome.
                    operationStatisticsManager.saveIsUseKitIfEnabled()
                    checkKitItemOnArtScan(docDetail, scanInfo, barcodeArgs)
                } else if (it == DocDetectDetailCollectTypeUseCase.Result.DocDetail) {
                    checkUsualItemOnArtScan(docDetail, scanInfo, barcodeArgs)
                }
            }
    }

}
