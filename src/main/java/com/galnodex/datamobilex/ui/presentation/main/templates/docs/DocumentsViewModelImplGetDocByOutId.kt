/*
 * Wraps an OutId in use case parameters and returns the Either of Failure or Doc directly, so the
 * caller handles failure.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.GetDocByOutIdUseCase

/**
 * Метод загрузки созданного документа по OutId
 */
internal suspend fun DocumentsViewModelImpl.getDocByOutId(
    docOutId: String
): Either<Failure, Doc> {
    // Only the OutId is set, by name; unlike the barcode lookup, no templateId is passed.
    val params = GetDocByOutIdUseCase.Params(docOutId = docOutId)
    return getDocByOutIdUseCase.run(params)
}
