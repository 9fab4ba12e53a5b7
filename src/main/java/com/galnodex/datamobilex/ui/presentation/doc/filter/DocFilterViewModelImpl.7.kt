package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocFilterBarcodeScannedUseCase
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

class DocFilterViewModelImpl : DocFilterViewModel() {

    ///////////////////////////////////////////////////////////////////////////
    // SETTINGS
    ///////////////////////////////////////////////////////////////////////////
    val rfidScanManager: ScanManager = ScanManager()
    private var rfidScannedJob: Job? = null

    ///////////////////////////////////////////////////////////////////////////
    // OPEN FUNCS
    ///////////////////////////////////////////////////////////////////////////

    @MainThread
    override suspend fun handleScannedBarcode(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        needHandleBarcodeAsUnregulatedPack: Boolean,
    ) {
        try {
            // InProcess goes out before the IO call, so each scan ends with exactly one of
            // Finished, Fail, Canceled or a duplicate-scan event.
            sendEvent(DocFilterViewModel.Event.BarcodeScanned.InProcess)
            val either = withIo {
                docFilterBarcodeScannedUseCase(
                    params = DocFilterBarcodeScannedUseCase.Params.CollectItems(
                        docFilterViewModel = this@DocFilterViewModelImpl,
                        docUidArgs = doc.uuidArgs,
                        gtinFormUidArgs = null,
                        scanInfo = scanInfo,
                        barcodeArgs = barcodeArgs,
                        packsInfo = doc.packs,
                        needHandleBarcodeAsUnregulatedPack = needHandleBarcodeAsUnregulatedPack
                    )
                )
            }
            if (either is Either.Left) {
                handleScannedBarcodeFailure(either.a)
            }
            if (either is Either.Right) {
                val result = either.b
                Logger.logcatIfDebug(result.toString())
                // Finished is sent before the result is acted on. Follow-up steps therefore run
                // after the UI has left the in-process state.
                sendEvent(DocFilterViewModel.Event.BarcodeScanned.Finished)
                handleBarcodeScannedResult(result)
            }
        } catch (e: CancellationException) {
            sendEvent(DocFilterViewModel.Event.BarcodeScanned.Canceled)
        } catch (e: Exception) {
            sendEvent(
                DocFilterViewModel.Event.BarcodeScanned.Fail(
                    Failure.FeatureFailure.Document.FilterBarcodeScan.Error(e)
                )
            )
        }
    }

    @MainThread
    override fun onRfidScanned(rfidArgs: RFIDArgs) {
        // With no tickets, no event is sent and no job starts.
        if (rfidArgs.tickets.isNotEmpty()) {
            launchOnMain {
                sendEvent(DocFilterViewModel.Event.RfidScanned.InProcess)
                // Each call replaces the stored job reference, so only the most recent fill job is
                // kept.
                rfidScannedJob = launchOnIo { fillRfidQueue(rfidArgs) }
            }
        }
    }

    @WorkerThread
    internal fun fillRfidQueue(rfidArgs: RFIDArgs) {
        // Tickets without an epcid are skipped. The rest are queued in ticket order, each as a
        // plain BarcodeArgs.
        rfidArgs.tickets.forEach { rfidTicketItem ->
            rfidTicketItem.epcid?.also { epcid ->
                rfidScanManager.addToQueue(BarcodeArgs(epcid))
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // CLOSE FUNCS
    ///////////////////////////////////////////////////////////////////////////

    private suspend fun handleScannedBarcodeFailure(failure: Failure) {
        // Duplicate mark codes and duplicate packs get their own events carrying the full barcode.
        // Every other failure is passed through unchanged as Fail.
        if (failure is Failure.FeatureFailure.Document.FilterBarcodeScan.SuchMarkCodeAlreadyScanned) {
            sendEvent(DocFilterViewModel.Event.BarcodeScanned.SuchMarkCodeAlreadyScanned(failure.fullBarcode))
        } else if (failure is Failure.FeatureFailure.Document.FilterBarcodeScan.PackAlreadyScanned) {
            sendEvent(DocFilterViewModel.Event.BarcodeScanned.PackAlreadyScanned(failure.fullBarcode))
        } else {
            sendEvent(DocFilterViewModel.Event.BarcodeScanned.Fail(failure))
        }
    }

    /**
     * Zero means no limit. Otherwise the queue must stay below what the pack still needs:
     * requiredPackQty 10 and qtyInPack 7 allow at most 3 queued barcodes. A negative
     * requiredPackQty always yields false.
     */
    private fun isCanAddBarcodeToQueue(): Boolean {
        // Если неопределен требуемое количество в коробе - разрешаем добавлять сколько угодно.
        return doc.template.requiredPackQty == 0 || (doc.template.requiredPackQty > 0 && scanManager.queueSize < (doc.template.requiredPackQty - doc.qtyInPack))
    }

    @WorkerThread
    private suspend fun handleBarcodeScannedResult(result: DocFilterBarcodeScannedUseCase.Result) {
        // Each result is routed to its handler. None deliberately does nothing.
        when (result) {
            is DocFilterBarcodeScannedUseCase.Result.HandleScannedForm -> {
                handleHeaderFormFromBarcode(barcodeArgs = result.barcodeArgs)
            }

            is DocFilterBarcodeScannedUseCase.Result.PalletScan -> {
                onPalletScan(
                    barcodeArgs = result.barcodeArgs,
                    needRetryBarcodeIfPackIsEmpty = result.needRetryBarcodeIfPackIsEmpty,
                    scanInfo = result.scanInfo,
                    initialBarcodeArgs = result.initialBarcodeArgs
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.Marking.CheckFindingArts -> {
                checkFindingArts(
                    docDetailList = result.docDetailList,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.Marking.CheckItemOnArtScan -> {
                checkItemOnArtScan(
                    docDetail = result.docDetail,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.FindArt -> {
                findArt(
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.ProcessPartialUPL -> {
                processPartialUPL(
                    barcodeArgs = result.barcodeArgs,
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.Marking.ContinueKmHandling -> {
                continueKmHandling(
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.Marking.HandleScannedBarcodeWithCrptCheck -> {
                continueKmHandlingScannedBarcodeWithCrptCheck(
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo,
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.ShowWaitScanPdf417 -> {
                commitStep(
                    details = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo,
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.None -> {

            }
        }
    }

}
