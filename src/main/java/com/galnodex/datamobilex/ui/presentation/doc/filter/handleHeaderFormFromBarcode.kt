/*
 * Applies a header form taken from a scanned barcode to the current document and returns the
 * resulting form entity or a Failure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.interactors.doc.docForms.ApplyDocHeaderFormFromBarcodeUseCase

/**
 * Only the doc and the barcode arguments reach the use case; neither docInfo nor any scan data is
 * used, unlike the other use-case wrappers in this package.
 */
internal suspend fun DocFilterViewModelImpl.handleHeaderFormFromBarcodeIo(
    barcodeArgs: BarcodeArgs
): Either<Failure, DocFormEntity> = run {
    Logger.logcatIfDebug("DocApplyFormFromBarcodeUseCase")

    val params = ApplyDocHeaderFormFromBarcodeUseCase.Params(
        doc = doc,
        barcodeArgs = barcodeArgs,
    )

    return docApplyHeaderFormFromBarcodeUseCase.run(params)
}
