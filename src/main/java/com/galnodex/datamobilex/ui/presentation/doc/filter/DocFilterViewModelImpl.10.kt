package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckNewArtUseCase

class DocFilterViewModelImpl : DocFilterViewModel() {
    /**
     * Only the two result kinds below lead to any action; every other result is ignored.
     */
    private suspend fun handleCheckNewArtResult(result: DocCheckNewArtUseCase.Result) = when (result) {
        is DocCheckNewArtUseCase.Result.RequestCommitCreateNewArt -> {
            requestCreateNewArt(
                barcodeArgs = result.barcodeArgs,
                scanInfo = result.scanInfo,
                isAllowBarcodeBinding = result.isAllowBarcodeBinding,
                isAllowArtCreating = result.isAllowArtCreating
            )
        }

        is DocCheckNewArtUseCase.Result.CreateNewArt -> {
            // Art and barcode are passed as null here, unlike createArt, which supplies both.
            createDocArt(
                art = null,
                barcode = null,
                barcodeArgs = result.barcodeArgs,
                scanInfo = result.scanInfo
            )
        }

        else -> Unit
    }

    override fun onDocDetailFromListSelected(docDetails: DocDetails, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo) {
        launchOnMain {
            checkItemOnArtScan(docDetails, scanInfo, barcodeArgs)
        }
    }

    override fun createArt(art: Art, barcode: Barcode, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo) {
        launchOnMain {
            createDocArt(art, barcode, barcodeArgs, scanInfo)
        }
    }

    /**
     * InProcess is always sent first, then exactly one of Fail or Finished, since the result is
     * either Left or Right.
     */
    private suspend fun createDocArt(art: Art?, barcode: Barcode?, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo) {
        sendEvent(DocFilterViewModel.Event.CreateArt.InProcess)
        val either = withIo { createDocArtWork(art, barcode, barcodeArgs, scanInfo) }
        if (either is Either.Left) {
            sendEvent(DocFilterViewModel.Event.CreateArt.Fail(either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())
            sendEvent(DocFilterViewModel.Event.CreateArt.Finished)
            // The follow-up check uses the details and args returned by the work, not the
            // arguments passed in.
            checkCreatedArt(result.docDetails, result.barcodeArgs, result.scanInfo)
        }
    }

    override fun bindBarcodeToArt(art: Art, barcode: Barcode, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo) {
        launchOnMain {
            sendEvent(DocFilterViewModel.Event.BindBarcode.InProcess)
            val either = withIo { bindBarcodeToArtWork(art, barcode, scanInfo, barcodeArgs) }
            if (either is Either.Left) {
                sendEvent(DocFilterViewModel.Event.BindBarcode.Fail(either.a))
            }
            if (either is Either.Right) {
                val result = either.b
                Logger.logcatIfDebug(result.toString())
                sendEvent(DocFilterViewModel.Event.BindBarcode.Finished)
                // Once bound, the scan is run again through onBarcodeScanned with the returned
                // args, so the barcode is handled as a normal scan.
                onBarcodeScanned(result.barcodeArgs)
            }
        }
    }

}
