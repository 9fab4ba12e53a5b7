package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.DeleteDocUseCase

/**
 * Удаляет текущий документ.
 *
 * Вызывает use case [deleteDocUseCase] для удаления текущего документа [doc].
 *
 * Используется внутри [DocViewModelImpl].
 *
 * @return [Either] с [Failure] в случае ошибки или [Boolean] — успешность удаления документа.
 */
suspend fun DocViewModelImpl.deleteDocInIo(): Either<Failure, Boolean> {
    // Acts on whatever doc holds at call time. The Either is returned as is, with no Failure
    // handling here.
    return deleteDocUseCase.run(DeleteDocUseCase.Params(doc))
}
