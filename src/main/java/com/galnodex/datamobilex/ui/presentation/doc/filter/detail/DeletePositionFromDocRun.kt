/*
 * Removes one row from the document by running the delete-position use case with the view model's
 * doc and docInfo.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeletePositionUseCase

internal suspend fun DocDetailListViewModel.deletePositionWork(
    docDetail: DocDetails
): Either<Failure, Boolean> {
    // The row is passed as given, with no checks before the call.
    return docDetailDeletePositionUseCase.run(
        DocDetailDeletePositionUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            docDetails = docDetail
        )
    )
}
