/*
 * Runs the barcode scan use case for one scan. It bundles the scanned barcode arguments with the
 * document, its details, the pallet selection and the scan info, all taken from the view model
 * implementation.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.detail.marking.DocMarkingEnterEanBarcodeScanUseCase

internal class DocMarkingEnterEanBarcodeScanCoroutine(
    private val impl: DocMarkingEnterEanViewModelImpl,
    private val barcodeArgs: BarcodeArgs
) {

    /**
     * The impl properties are read when run executes, not when the object is built, so any change
     * made to them between construction and run is seen. The Either holds either a Failure or the
     * use case result.
     */
    suspend fun run(): Either<Failure, DocMarkingEnterEanBarcodeScanUseCase.Result> =
        impl.barcodeScanUseCase.run(
            DocMarkingEnterEanBarcodeScanUseCase.Params(
                barcodeArgs = barcodeArgs,
                palletSelectedArts = impl.palletDetails,
                docDetails = impl.docDetails,
                doc = impl.doc,
                docInfo = impl.docInfo,
                scanInfo = impl.scanInfo,
            )
        )
}
