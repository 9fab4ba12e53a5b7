/*
 * Hands a scanned barcode to the arts barcode-scan use case and returns its result or failure.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.barcode.ArtsBarcodeScanUseCase

suspend fun OnBarcodeScannedCall(
    viewModel: ArtsViewModelImpl,
    barcodeArgs: BarcodeArgs
): Either<Failure, ArtsBarcodeScanUseCase.Result> {

    // The create-barcodes user right is read on each call and sent along with the scanned
    // arguments.
    return viewModel.artsBarcodeScanUseCase.run(
        ArtsBarcodeScanUseCase.Params(
            barcodeArgs,
            viewModel.userRightsProvider.isAllowCreateBarcodes()
        )
    )
}
