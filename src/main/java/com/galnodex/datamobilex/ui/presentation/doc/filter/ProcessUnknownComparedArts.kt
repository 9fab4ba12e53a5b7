/*
 * Bridges the doc filter view model to DocProcessUnknownComparedArtsUseCase. It reads the current
 * doc and docInfo from impl, adds the caller's scan info, details list and barcode args, and
 * returns the use case's Either unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessUnknownComparedArtsUseCase

/**
 * Runs the use case that processes unknown compared arts of the doc.
 */
suspend fun processUnknownComparedArts(
    impl: DocFilterViewModelImpl,
    scanInfo: ScanInfo,
    docDetailsList: List<DocDetails>,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocProcessUnknownComparedArtsUseCase.Result> {
    Logger.logcatIfDebug("DocProcessUnknownComparedArtsUseCase")
    // The positional Params follow the order doc, docInfo, scanInfo, details, barcode args. A
    // Failure goes back to the caller without handling here.
    return impl.docProcessUnknownComparedArtsUseCase.run(
        DocProcessUnknownComparedArtsUseCase.Params(
            impl.doc,
            impl.docInfo,
            scanInfo,
            docDetailsList,
            barcodeArgs
        )
    )
}
