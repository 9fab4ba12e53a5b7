/*
 * Runs the view model's mark handling use case with a CRPT check for one scanned barcode. It
 * passes only the current document, the barcode and the given scan info. The Either of failure or
 * result is returned to the caller unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocHandleKmWithCrptCheckUseCase

internal class ContinueKmHandlingScannedBarcodeWithCrptCheckCall(
    private val viewModel: DocMarkingEnterKizViewModelImpl,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) {
    suspend fun execute(): Either<Failure, DocHandleKmWithCrptCheckUseCase.Result> {
        // Unlike the non-CRPT handling call, this sends no document info or document details.
        return viewModel.docHandleKmWithCrptCheckUseCase.run(
            DocHandleKmWithCrptCheckUseCase.Params(
                doc = viewModel.doc,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            )
        )
    }
}
