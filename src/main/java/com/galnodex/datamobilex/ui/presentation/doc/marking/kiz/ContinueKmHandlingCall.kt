/*
 * Runs the view model's enter-KIZ mark handling use case for one barcode. It builds the parameters
 * from the view model's current document, document info and document details, plus the given
 * barcode and scan info. The use case's Either of failure or result is returned unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocEnterKizHandleKmUseCase

internal class ContinueKmHandlingCall(
    private val viewModel: DocMarkingEnterKizViewModelImpl,
    private val barcodeArgs: BarcodeArgs,
    private val scanInfo: ScanInfo
) {
    suspend fun execute(): Either<Failure, DocEnterKizHandleKmUseCase.Result> {
        // docDetails is force-unwrapped here, so calling this while the view model's docDetails is
        // null throws a NullPointerException.
        return viewModel.docEnterKizHandleKmUseCase.run(
            DocEnterKizHandleKmUseCase.Params(
                barcodeArgs = barcodeArgs,
                doc = viewModel.doc,
                docInfo = viewModel.docInfo,
                docDetails = viewModel.docDetails!!,
                scanInfo = scanInfo
            )
        )
    }
}
