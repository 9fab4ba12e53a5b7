/*
 * Passes one document row to the manual article entry use case with the view model's doc and
 * docInfo.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailManualEnterArtUseCase

internal suspend fun DocDetailListViewModel.manualEnterArtWork(
    docDetail: DocDetails
): Either<Failure, DocDetailManualEnterArtUseCase.Result> {
    // Unlike the sibling helpers, success here is the use case's own Result type, not a Boolean.
    return docDetailManualEnterArtUseCase.run(
        DocDetailManualEnterArtUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            docDetails = docDetail
        )
    )
}
