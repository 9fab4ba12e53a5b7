package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.DocCameraState
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.domain.entities.ScanInfo

class DocFilterViewModelImpl(
    override val docEventBus: DocEventBus,
    private val docCameraState: DocCameraState,
) : DocFilterViewModel() {
    override fun onDeleteLogFromDocRequestFinished(
        localSelectedQuantity: Float,
        docDetails: DocDetails,
        isKit: Boolean,
    ) {
        launchOnMain {
            deleteLogFromDocRequestFinished(localSelectedQuantity = localSelectedQuantity,
                isKit = isKit,
                docDetails = docDetails)
        }
    }

    override fun onDeleteArtFromDocFinished(isSuccess: Boolean) {
        // Items are reloaded whether or not the operation succeeded.
        reloadItems()
    }

    override fun onChangePriceFinished(isSuccess: Boolean) {
        reloadItems()
    }

    override fun onDeletePositionFinished(isSuccess: Boolean) {
        reloadItems()
    }

    override suspend fun onArtForManualEnterChosen(
        art: Art?,
        barcode: String?,
        scanInfo: ScanInfo?,
    ) {
        // Art plus barcode goes straight to findArt. A barcode alone re-enters the full scan flow.
        // With no barcode, findArt gets empty BarcodeArgs and whatever art was passed, possibly
        // null.
        when {
            (barcode != null && art != null) -> findArt(BarcodeArgs(barcode), scanInfo, art)
            (barcode != null) -> onBarcodeScanned(BarcodeArgs(barcode))
            else -> findArt(BarcodeArgs(""), scanInfo, art)
        }
    }

    override suspend fun onArtByBarcodeForManualEnterChoosed(
        art: Art?,
        barcode: Barcode?,
        scanInfo: ScanInfo?,
        barcodeArgs: BarcodeArgs?,
    ) {
        // barcodeArgs wins when given; otherwise barcode must be non-null, or this throws.
        findArt(barcodeArgs ?: BarcodeArgs(barcode!!.barcode), scanInfo, art)
    }

    override suspend fun onBarcodeScanned(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo?,
        isFromCameraScanner: Boolean,
    ) {
        launchOnMain {
            withIo { scanBarcodeInIo() }.also {
                if (it is Either.Left) sendEvent(DocFilterViewModel.Event.BarcodeScanned.Fail(it.a))
                if (it is Either.Right) {
                    // A true result means the offline switch is requested first; the barcode is
                    // processed only inside that event's callback.
                    if (it.b) {
                        // Ask to switch the document to offline mode, then continue with the barcode
                        docEventBus.sendEvent(DocEvent.RequestEnableOfflineDoc {
                            continueScannedBarcode(barcodeArgs, scanInfo, isFromCameraScanner)
                        })
                    } else {
                        continueScannedBarcode(barcodeArgs, scanInfo, isFromCameraScanner)
                    }
                }
            }
        }
    }

    internal fun continueScannedBarcode(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo?,
        isFromCameraScanner: Boolean,
    ) {
        val scanInf = scanInfo ?: ScanInfo()
        // Set before the read-only check, so the camera flag is recorded even for rejected scans.
        docCameraState.applyIsFromCameraScanner(isFromCameraScanner)
        if (docInfo.isReadOnly) {
            launchOnMain {
                // A finished document reports DocIsReadOnly; any other read-only state reports
                // DocCellIsReadOnly.
                when (true) {
                    doc.isFinished -> sendEvent(DocFilterViewModel.Event.BarcodeScanned.Fail(Failure.FeatureFailure.Scanner.DocIsReadOnly))
                    else -> sendEvent(DocFilterViewModel.Event.BarcodeScanned.Fail(Failure.FeatureFailure.Scanner.DocCellIsReadOnly))
                }
            }
        } else {
            launchWithCheckScanner(
                useQueue = true,
                onLocked = { sendEvent(DocFilterViewModel.Event.BarcodeScanned.Fail(Failure.FeatureFailure.Scanner.Locked)) },
                onBusy = { checkScannerAndContinueBarcode(scanInf, barcodeArgs) },
                onReady = {
                    when {
                        // Barcodes are only queued while there is room; a full queue is reported
                        // as a failure, not dropped silently.
                        isCanAddBarcodeToQueue() -> scanManager.addToQueue(barcodeArgs)
                        else -> sendEvent(DocFilterViewModel.Event.BarcodeScanned.Fail(Failure.FeatureFailure.Scanner.DocBarcodeQueueIsFull))
                    }
                },
            )
        }
    }

}
