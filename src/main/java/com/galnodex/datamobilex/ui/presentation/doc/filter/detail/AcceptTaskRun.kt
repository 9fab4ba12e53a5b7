/*
 * Hands one document row to the accept-task use case with the view model's current doc and
 * docInfo, and returns the use case's Either unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailAcceptTaskUseCase

internal suspend fun DocDetailListViewModel.acceptTaskInIo(
    docDetail: DocDetails
): Either<Failure, Boolean> {
    // The operation type comes from that same docInfo.
    return acceptTaskUseCase.run(
        DocDetailAcceptTaskUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            operationType = docInfo.operationType,
            docDetail = docDetail,
        )
    )
}
