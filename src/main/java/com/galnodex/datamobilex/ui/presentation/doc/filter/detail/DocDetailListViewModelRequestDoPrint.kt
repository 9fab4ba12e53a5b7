/*
 * Suspending view model extension that sends a print request for one detail line to the print use
 * case, in the chosen print mode.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailRequestPrintUseCase
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemPrintMode

/**
 * Запрос на выполнение печати.
 *
 * @param docDetails DocDetails
 * @param mode DocDetailMenuListItemPrintMode
 * @return Either<Failure, DocDetailRequestPrintUseCase.Result>
 */
internal suspend fun DocDetailListViewModel.requestPrint(
    docDetails: DocDetails,
    mode: DocDetailMenuListItemPrintMode,
): Either<Failure, DocDetailRequestPrintUseCase.Result> {
    // The view model's current filterType is sent with the request, and the use case's Either is
    // passed back as is.
    return docDetailRequestPrintUseCase.run(
        DocDetailRequestPrintUseCase.Params(
            docDetails = docDetails,
            filter = filterType,
            printMode = mode
        )
    )
}
