/*
 * Binds a scanned barcode to an article in the current document by running the view model's bind
 * use case. The view model supplies the document and document info, and the constructor supplies
 * the article, barcode, scan info and barcode arguments.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocBindBarcodeToArtUseCase

class DocFilterBindBarcodeToArt(
    val viewModel: DocFilterViewModelImpl,
    val art: Art,
    val barcode: Barcode,
    val scanInfo: ScanInfo,
    val barcodeArgs: BarcodeArgs
) {
    /**
     * Suspends until the use case finishes and returns its Either unchanged, so the caller handles
     * both failure and result.
     */
    suspend operator fun invoke(): Either<Failure, DocBindBarcodeToArtUseCase.Result> {
        Logger.logcatIfDebug("DocBindBarcodeToArtUseCase")
        // The document and its info are read from viewModel when invoke runs, not when this object
        // is built.
        return viewModel.docBindBarcodeToArtUseCase.run(
            DocBindBarcodeToArtUseCase.Params(
                doc = viewModel.doc,
                docInfo = viewModel.docInfo,
                art = art,
                barcode = barcode,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            )
        )
    }
}
