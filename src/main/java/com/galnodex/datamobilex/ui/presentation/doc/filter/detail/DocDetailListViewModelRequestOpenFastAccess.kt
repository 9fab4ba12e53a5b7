/*
 * Passes a request to open fast posting for one detail line to its use case and returns the use
 * case's Either unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailRequestOpenFastAccessUseCase

/**
 * Запрос на вызов быстрой проводки.
 *
 * @param docDetail DocDetails
 * @return Either<Failure, DocDetailRequestOpenFastAccessUseCase.Result>
 */
internal suspend fun DocDetailListViewModel.onRequestOpenFastAccessWork(
    docDetail: DocDetails
): Either<Failure, DocDetailRequestOpenFastAccessUseCase.Result> {
    // The current doc, docInfo and filterType are read when the call runs and sent along with the
    // line.
    return docDetailRequestOpenFastAccessUseCase.run(
        DocDetailRequestOpenFastAccessUseCase.Params(
            doc= doc,
            docInfo = docInfo,
            docDetails = docDetail,
            filter = filterType
        )
    )
}
