/*
 * Sends a new price for one document row to the change-price use case, together with the view
 * model's doc and docInfo.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailChangePriceUseCase

internal suspend fun DocDetailListViewModel.changePriceWork(
    docDetail: DocDetails,
    newPrice: Float
): Either<Failure, Boolean> {
    // The Either result, either a failure or a Boolean, is returned as is, with no mapping.
    return docDetailChangePriceUseCase.run(
        DocDetailChangePriceUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            docDetails = docDetail,
            newPrice = newPrice
        )
    )
}
