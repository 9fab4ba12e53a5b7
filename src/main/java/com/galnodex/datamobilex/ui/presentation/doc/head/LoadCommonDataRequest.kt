/*
 * Loads doc-head data in two chained use case calls, both keyed by the view model's doc. The view
 * metadata call runs only after common data loads, and its Either becomes the function's result.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.doc.docheads.GetCommonDataDocHeadsUseCase
import com.galnodex.datamobilex.domain.interactors.settings.docview.GetDocViewUseCase

/**
 * Запрос на получение общих данных шапки документа.
 * В случае успеха возвращает метаданные представления.
 */
internal suspend fun DocHeadViewModelImpl.loadCommonDataRequest(): Either<Failure, List<DocViewEntity>> {
    val params = GetCommonDataDocHeadsUseCase.Params(doc, docInfo.operationType)
    // A common data failure ends the request here, with no metadata call.
    return when (val result = getCommonDataDocHeadsUseCase.run(params)) {
        is Either.Left -> Either.Left(result.a)
        is Either.Right -> {
            // Stored before the metadata fetch, so commonData stays set even if that later call
            // fails.
            commonData = convertToCommonData(result.b)
            // Получение метаданных представления в случае успеха.
            getDocViewUseCase.run(GetDocViewUseCase.Params(doc))
        }
    }
}
