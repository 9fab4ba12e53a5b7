/*
 * Checks whether an article can be created for one scanned detail row by running the view model's
 * use case. It combines the current document and document info from the view model with the scan
 * info, detail and barcode arguments given at construction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckCreatedArtUseCase

/**
 * Проверка можно ли создать артикул.
 */
class DocFilterCheckCreatedArt(
    private val viewModel: DocFilterViewModelImpl,
    private val scanInfo: ScanInfo,
    private val docDetails: DocDetails,
    private val barcodeArgs: BarcodeArgs
) {
    suspend operator fun invoke(): Either<Failure, DocCheckCreatedArtUseCase.Result> {
        // Writes the use case name to the log through logcatIfDebug before the call.
        Logger.logcatIfDebug("DocCheckCreatedArtUseCase")
        // The use case's Either is returned as is, so failures go to the caller.
        return viewModel.docCheckCreatedArtUseCase.run(
            DocCheckCreatedArtUseCase.Params(
                doc = viewModel.doc,
                docInfo = viewModel.docInfo,
                scanInfo = scanInfo,
                docDetails = docDetails,
                barcodeArgs = barcodeArgs
            )
        )
    }
}
