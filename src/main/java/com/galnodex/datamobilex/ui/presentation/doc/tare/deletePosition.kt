/*
 * Deletes one detail position from the current document through the delete-position use case,
 * returning its Either unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeletePositionUseCase

suspend fun DocEnterTareViewModelImpl.deletePosition(
    docDetails: DocDetails
): Either<Failure, Boolean> {
    // The line removed is the docDetails argument; doc and docInfo come from view model state.
    val params = DocDetailDeletePositionUseCase.Params(
        doc = doc,
        docInfo = docInfo,
        docDetails = docDetails
    )
    return docDetailDeletePositionUseCase.run(params)
}
