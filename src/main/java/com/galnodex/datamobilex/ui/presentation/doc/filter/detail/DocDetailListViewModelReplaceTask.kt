/*
 * Suspending view model extension that passes a request to move a task line to the replace-task
 * use case and returns that use case's Either unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.ReplaceTaskUseCase

/**
 * Запрос на перемещение задания.
 *
 * @param docDetails DocDetails
 * @return Either<Failure, List<DocDetails>>
 */
internal suspend fun DocDetailListViewModel.replaceTaskInIo (
    docDetails: DocDetails
): Either<Failure, List<DocDetails>> {
    // Operation type and cell are read from docInfo when the call runs, so they reflect its state
    // at that moment.
    return replaceTaskUseCase.run(
        ReplaceTaskUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            operationType = docInfo.operationType,
            docDetails = docDetails,
            cell = docInfo.cell
        )
    )
}
