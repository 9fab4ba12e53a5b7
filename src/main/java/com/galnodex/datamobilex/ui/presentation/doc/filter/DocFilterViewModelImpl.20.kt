package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.DocCameraState
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.datasource.PagerAdapter
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.HasBoxOrPackInTaskUseCase
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel
import kotlinx.coroutines.Job

class DocFilterViewModelImpl(
    cameraState: CameraState,
    hotKeysManager: HotKeysManager,
    private val docCameraState: DocCameraState,
    private val hasPackInTaskUseCase: HasPackInTaskUseCase,
    private val hasBoxOrPackInTaskUseCase: HasBoxOrPackInTaskUseCase,
    private val cancelRowInIoUseCase: CancelRowUseCase,
    private val docVerifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase,
    private val rfidScanManager: ScanManager,
    getDocDetailRowsUseCase: GetDocDetailRowsUseCase,
    getDocDetailRowsByBarcodeUseCase: GetDocDetailRowsByBarcodeUseCase,
    docLoader: DocLoader,
    docInfoLoader: DocInfoLoader,
    barcodeHelper: BarcodeHelper,
    docEventBus: DocEventBus,
    docRepository: DocRepository,
    docInfoRepository: DocInfoRepository,
    barcodeRepository: BarcodeRepository,
    loggingHandler: LoggingHandler
) : DocFilterViewModel(
    cameraState,
    hotKeysManager,
    getDocDetailRowsUseCase,
    getDocDetailRowsByBarcodeUseCase,
    docLoader,
    docInfoLoader,
    barcodeHelper,
    docEventBus,
    docRepository,
    docInfoRepository,
    barcodeRepository,
    loggingHandler
) {

    private var pagerAdapter: PagerAdapter<DocDetails>? = null
    private var cancelRowJob: Job? = null

    override fun cancelRowByBarcode(fullBarcode: String, boxOrPalletBarcode: String) {
        // Only the most recently launched cancel is kept in cancelRowJob.
        cancelRowJob = launchOnMain {
            sendEvent(Event.CancelRow.InProcess)
            val result = withIo {
                cancelRowInIoUseCase.run(CancelRowUseCase.Params(doc, fullBarcode, boxOrPalletBarcode))
            }
            if (result is Either.Left) {
                sendEvent(Event.CancelRow.Fail(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.CancelRow.Finished)
                docEventBus.sendEvent(DocEvent.RowCanceledByBarcode)
                checkPreviousDocDetails()
            }
        }
    }


    /**
     * After a successful cancel, re-verifies the quantity of the last scanned row and republishes
     * it as the last-scan info. Returns early when no previous row is saved. It is saved and
     * published whatever the verification result.
     */
    private suspend fun checkPreviousDocDetails() {
        val prevDD = docInfo.getPreviousDocDetails() ?: return
        withIo {
            docVerifyDocDetailQtyUseCase.run(
                DocVerifyDocDetailQtyUseCase.Params(
                    prevDD,
                    null,
                    doc.template,
                    docInfo.operationType,
                    docInfo.getDocOutIdListIfParent(doc),
                    docInfo.cell?.barcode,
                    docInfo.tare?.barcode,
                    prevDD.barcode.unitId,
                    prevDD.boxPack.ifEmpty { prevDD.pack },
                    true,
                    true,
                    true,
                    false,
                    collectedKit = docInfo.collectedKit
                )
            )
        }
        docInfo.savePreviousDocDetails(prevDD)
        docEventBus.sendEvent(DocEvent.LastScanInfoChanged(prevDD))
    }

    private suspend fun hasBoxOrPackInTask(boxOrPack: String): Boolean = withIo {
        val result = hasBoxOrPackInTaskUseCase.run(
            HasBoxOrPackInTaskUseCase.Params(
                doc.outID,
                docInfo.operationType,
                boxOrPack
            )
        )
        // A failed lookup counts as "not in task", so callers only ever see true or false.
        when (result) {
            is Either.Left -> false
            is Either.Right -> result.b
        }
    }

    override fun processBarcodeFromQueue(event: DocDetailListViewModel.Event) {
        // While the RFID scanner still has queued barcodes, the queue is handled here instead of
        // the base logic. The two checks are separate, so one event can both advance and release
        // the queue.
        if(rfidScanManager.hasBarcodesInQueue()) {
            if (isProcessNextScannerEvent(event))
                rfidScanManager.nextBarcode()
            if (isReleaseScannerEvent(event))
                rfidScanManager.releaseQueue()
        }else {
            super.processBarcodeFromQueue(event)
        }
    }

    override fun onErrorEvent(event: DocDetailListViewModel.Event) {
        // Every error event blocks the camera from reopening, whatever the event is.
        docCameraState.applyIsCanOpenCameraAgain(false)
    }

    override fun refreshTask() {
        launchOnMain {
            sendEvent(Event.RefreshTask.InProcess)
            val result = withIo {
                loadDocDataIfNeed()
            }
            // The list is refreshed and Finished is sent even when loading failed, so Fail arrives
            // after Finished.
            pagerAdapter?.refresh()
            sendEvent(Event.RefreshTask.Finished)
            if (result is Either.Left) {
                sendEvent(Event.RefreshTask.Fail(result.a))
            }
        }
    }



    /**
     * When no remote load is needed, this reports success with no data.
     */
    private suspend fun loadDocDataIfNeed(): Either<Failure, UseCase.None> =
        if (isNeedLoadDataFromRemote()) {
            loadDocDataFromRemote()
        } else {
            toRight(UseCase.None)
        }
}
