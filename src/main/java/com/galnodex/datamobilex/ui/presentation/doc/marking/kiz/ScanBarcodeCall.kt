/*
 * Starts processing one scanned barcode on the KIZ entry screen. It runs the view model's barcode
 * scan use case with the view model's current document, info, details and scan info, and returns
 * its Either unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.detail.marking.DocMarkingEnterKizBarcodeScanUseCase

internal class ScanBarcodeCall(
    private val viewModel: DocMarkingEnterKizViewModelImpl,
    private val barcodeArgs: BarcodeArgs
) {
    suspend fun execute(): Either<Failure, DocMarkingEnterKizBarcodeScanUseCase.Result> {
        // docDetails is passed as it is and may be null, but scanInfo is force-unwrapped, so the
        // view model must already hold scan info before this runs.
        return viewModel.barcodeScanUseCase.run(
            DocMarkingEnterKizBarcodeScanUseCase.Params(
                barcodeArgs = barcodeArgs,
                doc = viewModel.doc,
                docInfo = viewModel.docInfo,
                docDetails = viewModel.docDetails,
                scanInfo = viewModel.scanInfo!!
            )
        )
    }
}
