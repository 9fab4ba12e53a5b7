package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.ClearDocUseCase

/**
 * Запрос на очистку документа и всех его позиций.
 * Вернёт при успехе - true.
 */
internal suspend fun DocHeadViewModelImpl.clearDocRequest(): Either<Failure, Boolean> {
    // Uses the view model's current doc; the use case result is returned unchanged.
    val params = ClearDocUseCase.Params(doc)
    return clearDocUseCase.run(params)
}
