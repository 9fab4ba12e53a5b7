package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.crpt.CrptDocResult
import com.galnodex.datamobilex.domain.interactors.doc.DocHandleKmUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocHandleKmWithCrptCheckUseCase

class DocFilterViewModelImpl(
    private val handleKmUseCaseFactory: DocHandleKmUseCase.Factory,
    private val handleKmWithCrptCheckUseCaseFactory: DocHandleKmWithCrptCheckUseCase.Factory,
    private val operationStatisticsManager: OperationStatisticsManager,

) : DocFilterViewModel() {

    override fun onNfcScanned(message: NfcMessage) {
        // Only the first NFC record is handled, as if its data had been scanned as a barcode
        message.records.firstOrNull()?.let { record ->
            launchOnMain {
                val barcode = record.data
                val barcodeArgs = BarcodeArgs(barcode)
                onBarcodeScanned(barcodeArgs)
            }
        }
    }

    private suspend fun continueKmHandlingScannedBarcodeWithCrptCheck(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        // InProcess goes out before the IO work; every path then ends in exactly one Fail or
        // Finished.
        sendEvent(Event.HandleKmWithCrptCheck.InProcess)

        val either = withIo {
            // A new use case instance is created for each scan.
            handleKmWithCrptCheckUseCaseFactory
                .create()
                .invoke(
                    DocHandleKmWithCrptCheckUseCase.Params(
                        barcodeArgs = barcodeArgs,
                        docInfo = docInfo,
                        docType = docType,
                        docKey = docKey,
                        scanInfo = scanInfo
                    )
                )
        }
        if (either is Either.Left) {
            val failure = either.a
            sendEvent(Event.HandleKmWithCrptCheck.Fail(failure))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(
                result.toString()
            )
            // Finished is sent before the result is handled, so the progress state closes before
            // any follow-up dialog or commit starts.
            sendEvent(Event.HandleKmWithCrptCheck.Finished)
            handleKmHandlingScannedBarcodeWithCrptCheckResult(result)
            // Counted only after a successful check result has been dispatched, whatever its kind;
            // a Left failure adds nothing to the statistics.
            operationStatisticsManager.addCheckKiIfEnabled()
        }
    }

    private suspend fun handleKmHandlingScannedBarcodeWithCrptCheckResult(
        result: DocHandleKmWithCrptCheckUseCase.Result
    ) {
        // Result kinds not matched below are ignored after Finished has been sent.
        if (result is DocHandleKmWithCrptCheckUseCase.Result.Success) {
            onCommitCrptMismatches(
                barcodeArgs = result.barcodeArgs,
                scanInfo = result.scanInfo,
                crptResult = result.crptResult
            )
        } else if (result is DocHandleKmWithCrptCheckUseCase.Result.InnCheckNotSupported) {
            // The user is told the INN check was skipped, but the mismatches are still committed
            // without asking, unlike RequestCommitMismatches.
            notifyInnCheckNotSupported()
            onCommitCrptMismatches(
                barcodeArgs = result.barcodeArgs,
                scanInfo = result.scanInfo,
                crptResult = result.crptResult
            )
        } else if (result is DocHandleKmWithCrptCheckUseCase.Result.RequestCommitMismatches) {
            // Here nothing is committed yet; the user is asked first.
            requestCommitCrptMismatches(
                barcodeArgs = result.barcodeArgs,
                scanInfo = result.scanInfo,
                crptResult = result.crptResult
            )
        }
    }

    override fun onCommitCrptMismatches(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        crptResult: CrptDocResult
    ) {
        // Launched on the main scope so the UI can call this directly; the caller does not wait
        // for the commit.
        launchOnMain {
            commitCrptMismatches(
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                crptResult = crptResult
            )
        }
    }

    /**
     * Same flow as the CRPT-checked variant, but without a CRPT check or statistics count.
     */
    internal suspend fun continueKmHandling(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        sendEvent(Event.HandleKm.InProcess)

        val either = withIo {
            handleKmUseCaseFactory.create()
                .invoke(
                    DocHandleKmUseCase.Params(
                        barcodeArgs = barcodeArgs,
                        docInfo = docInfo,
                        docType = docType,
                        docKey = docKey,
                        scanInfo = scanInfo
                    )
                )
        }
        if (either is Either.Left) {
            val failure = either.a
            sendEvent(Event.HandleKm.Fail(failure))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(
                result.toString()
            )
            sendEvent(Event.HandleKm.Finished)
            handleHandleKmResult(result = result)
        }
    }

    private suspend fun handleHandleKmResult(
        result: DocHandleKmUseCase.Result
    ) {
        when (result) {
            is DocHandleKmUseCase.Result.CheckItemOnArtScan -> {
                checkItemOnArtScan(
                    docDetail = result.docDetails,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs
                )
            }

            is DocHandleKmUseCase.Result.NextStep -> {
                commitStep(
                    result.docDetails,
                    result.barcodeArgs,
                    result.scanInfo
                )
            }

            is DocHandleKmUseCase.Result.ShowAllArtsOnBarcode -> {
                requestSelectArt(
                    result.docDetailsList,
                    result.barcodeArgs,
                    result.scanInfo
                )
            }

            else -> {}
        }
    }


}
