/*
 * Passes the view model's doc and docInfo with the given details to
 * docDetailDeletePositionUseCase, and returns its Either of Failure or Boolean as it is.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeletePositionUseCase

private suspend fun DocEnterCellViewModelImpl.deletePosition(docDetails: DocDetails)
        : Either<Failure, Boolean> {
    // The result is not handled here, so callers must unwrap the Either.
    return docDetailDeletePositionUseCase.run(
        DocDetailDeletePositionUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            docDetails = docDetails
        )
    )
}
