/*
 * Wraps a document in open-document parameters and returns the Either of Failure or Result from
 * the use case held in performDocUseCase.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.PerformOpenDocUseCase

/**
 * Обработчик для открытия документа
 */
internal suspend fun DocumentsViewModelImpl.runPerformOpenDoc(
    doc: Doc
): Either<Failure, PerformOpenDocUseCase.Result> {
    val params = PerformOpenDocUseCase.Params(doc = doc)
    return performDocUseCase.run(params)
}
