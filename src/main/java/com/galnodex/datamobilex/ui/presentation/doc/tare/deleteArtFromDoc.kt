/*
 * Removes all quantity of one article line from the document in tare mode, returning the use
 * case's Either with a Boolean result.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocDeleteAllQtyFromDocInTareUseCase

suspend fun DocEnterTareViewModelImpl.deleteArtFromDoc(
    docDetails: DocDetails, unknownArtName: String
): Either<Failure, Boolean> {
    // docDetails is the caller's argument, not the view model's own docDetails property.
    val params = DocDeleteAllQtyFromDocInTareUseCase.Params(
        doc = doc,
        docInfo = docInfo,
        docDetails = docDetails,
        unknownArtName = unknownArtName
    )
    return docDeleteAllQtyFromDocInTareUseCase.run(params)
}
