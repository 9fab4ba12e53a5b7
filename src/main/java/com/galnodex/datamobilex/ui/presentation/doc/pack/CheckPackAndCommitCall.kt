/*
 * Checks a scanned barcode as a pack for the view model's document, choosing the use case by pack
 * mode. It returns that use case's Either of failure or string unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.pack.CheckBarcodeForSetOfArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.CheckPackUseCase

class CheckPackAndCommitCall(
    private val viewModel: DocEnterPackViewModelImpl,
    private val barcodeArgs: BarcodeArgs
) {
    suspend operator fun invoke(): Either<Failure, String> {
        // In SET mode the raw barcode arguments go to the set-of-arts check; every other mode goes
        // to the pack check.
        return if (viewModel.usePackMode == UsePack.SET) {
            viewModel.checkBarcodeForSetOfArtsUseCase.run(
                CheckBarcodeForSetOfArtsUseCase.Params(
                    barcodeArgs = barcodeArgs,
                    doc = viewModel.doc,
                    docInfo = viewModel.docInfo
                )
            )
        } else {
            // The pack check takes a single string built by modifiedGs1BarcodeOrFullBarcode, not
            // the barcode arguments themselves.
            val fullBarcode = viewModel.modifiedGs1BarcodeOrFullBarcode(barcodeArgs)
            viewModel.checkPackUseCase.run(
                CheckPackUseCase.Params(
                    barcode = fullBarcode,
                    doc = viewModel.doc,
                    docInfo = viewModel.docInfo
                )
            )
        }
    }
}
