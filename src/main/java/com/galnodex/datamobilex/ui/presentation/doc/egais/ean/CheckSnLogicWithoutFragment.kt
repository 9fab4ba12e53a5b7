/*
 * Runs the serial-number check for one scanned row by packing the caller's row details, scan
 * state, barcode arguments and divide flag together with the view model's current doc and docInfo
 * into the use case's params.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckSnLogicWithoutScreenUseCase

internal suspend fun checkSnLogicWithoutFragment(
    viewModel: DocEgaisEnterEanViewModelImpl,
    docDetail: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs,
    isDivideCoef: Boolean
): Either<Failure, DocCheckSnLogicWithoutScreenUseCase.Result> {
    // The Either result is returned unchanged, so the caller handles both the failure and the
    // success branch.
    return viewModel.docCheckSnLogicWithoutScreenUseCase.run(
        params = DocCheckSnLogicWithoutScreenUseCase.Params(
            doc = viewModel.doc,
            docInfo = viewModel.docInfo,
            docDetails = docDetail,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs,
            isDivideCoef = isDivideCoef
        )
    )
}
