/*
 * Processes a barcode scanned in the document filter. It packs the view model's doc and docInfo
 * with the scan data into the barcode-scanned parameters, runs that use case and returns its
 * Either result.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocFilterBarcodeScannedUseCase

/**
 * Описание: Функция использования DocFilterBarcodeScannedUseCase для обработки
 * отсканированного штрихкода.
 */
internal suspend fun DocFilterViewModelImpl.handleScannedBarcode(
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs,
    needHandleBarcodeAsUnregulatedPack: Boolean
): Either<Failure, DocFilterBarcodeScannedUseCase.Result> = run {
    Logger.logcatIfDebug("DocFilterBarcodeScannedUseCase")

    // The pallet-article flag comes from the scan, as in findArtIo.
    val params = DocFilterBarcodeScannedUseCase.Params(
        doc = doc,
        docInfo = docInfo,
        scanInfo = scanInfo,
        barcodeArgs = barcodeArgs,
        isPalletArt = scanInfo.isPalletArt,
        needHandleBarcodeAsUnregulatedPack = needHandleBarcodeAsUnregulatedPack
    )

    // The caller's needHandleBarcodeAsUnregulatedPack flag reaches the use case unchanged, and any
    // Failure is returned to the caller rather than handled here.
    return barcodeScannedUseCase.run(params)
}
