/*
 * Runs the delete-task use case for one document row with the view model's current doc and
 * docInfo, and returns its Either unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteTaskUseCase

internal suspend fun DocDetailListViewModel.deleteTaskInIo(
    docDetail: DocDetails
): Either<Failure, Boolean> {
    // The operation type is taken from docInfo, as in acceptTaskInIo.
    return deleteTaskUseCase.run(
        DocDetailDeleteTaskUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            operationType = docInfo.operationType,
            docDetail = docDetail
        )
    )
}
