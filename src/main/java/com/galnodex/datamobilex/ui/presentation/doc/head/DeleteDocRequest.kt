/*
 * Bridges the doc-head view model to DeleteDocUseCase, always acting on the view model's own doc
 * property.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.DeleteDocUseCase

/**
 * Запрос на удаление документа и всех его позиций
 */
internal suspend fun DocHeadViewModelImpl.deleteDocRequest(): Either<Failure, Boolean> {
    val params = DeleteDocUseCase.Params(doc)
    // The use case's Either is returned as is, so callers handle any Failure.
    return deleteDocUseCase.run(params)
}
