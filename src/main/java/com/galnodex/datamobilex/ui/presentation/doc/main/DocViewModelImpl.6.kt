package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Scan.DocAlreadyInThisBox
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Scan.DocAlreadyInThisCell
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Scan.DocAlreadyInThisPallet
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Scanner.DocBarcodeQueueIsFull
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Scanner.Locked
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.domain.interactors.doc.DocBarcodeScannedUseCase
import com.galnodex.datamobilex.ui.presentation.doc.main.DocViewModel.Event
import com.galnodex.datamobilex.ui.presentation.doc.main.DocViewModel.Event.BarcodeScanned

class DocViewModelImpl(
    private val licenseProvider: LicenseProvider
) : DocViewModel() {

    /**
     * Both the queue check and the UnloadDoc branch read this, so either one throws if it runs
     * before doc is assigned.
     */
    private lateinit var doc: Doc

    override suspend fun onBarcodeScanned(barcodeArgs: BarcodeArgs, isFromCameraScanner: Boolean) {
        launchWithCheckScanner(
            isIgnorePackChange = true,
            onScannerLocked = {
                sendEvent(BarcodeScanned.Fail(Locked))
            },
            onScannerAvailable = {
                handleBarcodeScan(barcodeArgs, isFromCameraScanner)
            },
            onScannerBusy = {
                if (isCanAddBarcodeToQueue()) scanManager.addToQueue(barcodeArgs)
                else sendEvent(BarcodeScanned.Fail(DocBarcodeQueueIsFull))
            },
        )
    }

    private suspend fun handleBarcodeScan(barcodeArgs: BarcodeArgs, isFromCameraScanner: Boolean) {
        sendEvent(BarcodeScanned.InProcess)
        // InProcess is sent before this call and Finished only after it returns, so every scan
        // reaches Finished.
        val result = withIo { barcodeScanJob(barcodeArgs) }
        when (result) {
            is Either.Left -> {
                val failure = result.a
                // Finished is sent before the result event in both branches, so the in-process
                // state always closes before any outcome is shown.
                sendEvent(BarcodeScanned.Finished)
                when (failure) {
                    // If there is a written cell, it is passed in failure
                    is DocAlreadyInThisCell -> {
                        // The failure carries the cell that is already recorded, and it is passed
                        // on to the screen.
                        sendEvent(BarcodeScanned.Result.DocAlreadyInThisCell(failure.cell))
                    }

                    // If there is a written pack, it is passed in failure
                    is DocAlreadyInThisBox -> {
                        sendEvent(BarcodeScanned.Result.DocAlreadyInThisBox(failure.pack))
                    }

                    // If there is a written pallet, it is passed in failure
                    is DocAlreadyInThisPallet -> {
                        sendEvent(BarcodeScanned.Result.DocAlreadyInThisPallet(failure.pack))
                    }

                    else -> {
                        sendEvent(BarcodeScanned.Fail(failure))
                    }
                }
            }

            is Either.Right -> {
                val data = result.b
                // Results not listed below produce no event beyond Finished.
                sendEvent(BarcodeScanned.Finished)
                when (data) {
                    is DocBarcodeScannedUseCase.Result.Success -> {
                        sendEvent(
                            BarcodeScanned.Result.SendBarcode(
                                barcodeArgs = data.barcodeArgs,
                                isFromCameraScanner = isFromCameraScanner
                            )
                        )
                    }

                    is DocBarcodeScannedUseCase.Result.UnloadDoc -> {
                        // Unloading needs the license permission; otherwise the error carries the
                        // current license type.
                        if (licenseProvider.isAllowUnloadData()) {
                            unloadDoc(doc, true)
                        } else sendEvent(Event.Error(Failure.License.FeatureRejected(licenseProvider.license().type)))
                    }

                    is DocBarcodeScannedUseCase.Result.ChangePack -> {
                        sendEvent(BarcodeScanned.Result.ChangePack)
                    }

                    is DocBarcodeScannedUseCase.Result.CellWasAppliedByTemplate -> {
                        sendEvent(BarcodeScanned.Result.CellWasAppliedByTemplate(data.cell))
                    }

                    is DocBarcodeScannedUseCase.Result.ClientWasAppliedByTemplate -> {
                        sendEvent(BarcodeScanned.Result.ClientWasAppliedByTemplate(data.name))
                    }

                    is DocBarcodeScannedUseCase.Result.BoxWasAppliedByTemplate -> {
                        sendEvent(BarcodeScanned.Result.BoxWasAppliedByTemplate(data.pack))
                    }

                    is DocBarcodeScannedUseCase.Result.PalletWasAppliedByTemplate -> {
                        sendEvent(BarcodeScanned.Result.PalletWasAppliedByTemplate(data.pack))
                    }

                    is DocBarcodeScannedUseCase.Result.RequestCommitPalletOrBoxByTemplate -> {
                        sendEvent(BarcodeScanned.Result.RequestCommitPalletOrBoxByTemplate(data.barcode))
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Checks whether another barcode can be added to the queue: either packaging is not used,
     * or the queue is still smaller than the quantity remaining in the pack.
     */
    private fun isCanAddBarcodeToQueue(): Boolean {
        var packAllowed = false
        var packQtyAllowed = false
        val requiredPac = doc.template.requiredPackQty
        // Packaging is not used
        if (requiredPac == 0) packAllowed = true
        // Packaging is used
        if (requiredPac > 0) {
            // Quantity still missing in the pack
            val remainQty = requiredPac - doc.qtyInPack
            // Example: requiredPackQty 10 and qtyInPack 7 leave 3, so a queue of 2 accepts one
            // more barcode and a queue of 3 does not. When qtyInPack reaches or passes
            // requiredPackQty, remainQty is zero or negative and nothing more is queued.
            packQtyAllowed = scanManager.queueSize < remainQty
        }
        // A negative requiredPackQty leaves both flags false, so queueing is refused.
        return packAllowed || packQtyAllowed
    }
}
