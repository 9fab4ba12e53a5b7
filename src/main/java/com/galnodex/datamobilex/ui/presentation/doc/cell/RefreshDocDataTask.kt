/*
 * Refreshes document data by passing loadDocDataIfNeed's Either result back unchanged, so that
 * function decides whether a load happens.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

/**
 * Обновление данных документа
 * @return Either<Failure, UseCase.None> - результат операции
 */
internal suspend fun DocEnterCellViewModelImpl.refreshDocDataTask(): Either<Failure, UseCase.None> {
    return loadDocDataIfNeed()
}
