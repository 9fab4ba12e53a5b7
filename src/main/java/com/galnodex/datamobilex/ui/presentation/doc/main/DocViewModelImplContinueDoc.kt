package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.ContinueDocUseCase

/**
 * Выполняет продолжение текущего документа.
 *
 * Вызывает use case [continueDocUseCase] с параметрами, содержащими текущий документ.
 *
 * Используется внутри [DocViewModelImpl].
 *
 * @return [Either] с [Failure] в случае ошибки или [Boolean] (успешность продолжения) в случае успеха.
 */
suspend fun DocViewModelImpl.continueDocInIo(): Either<Failure, Boolean> {
    // Only the current doc is passed. The use case's Either is returned unchanged, so the caller
    // handles any Failure.
    return continueDocUseCase.run(ContinueDocUseCase.Params(doc))
}
