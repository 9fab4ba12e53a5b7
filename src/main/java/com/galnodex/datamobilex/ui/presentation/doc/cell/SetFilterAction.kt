/*
 * Saves the document's filter first, then the mix view mode. The view mode is saved only after the
 * filter save succeeds.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.SaveDocFilterUseCase

/**
 * Сохранение фильтра и режима обработки
 * @param filter Фильтр
 * @param viewMode Режим обработки
 * @return Either<Failure, UseCase.None> - результат операции
 */
internal suspend fun DocEnterCellViewModelImpl.setFilterAction(
    filter: DMDocFilters,
    viewMode: DocFilterViewModeInMix
): Either<Failure, UseCase.None> {
    val saveFilter = saveDocFilterUseCase.run(SaveDocFilterUseCase.Params(doc, filter))
    // A failed filter save is returned as is, so the view mode is left unsaved.
    when (saveFilter) {
        is Either.Left -> return Either.Left(saveFilter.a)
        is Either.Right -> {
            saveFilter.b

            // The view-mode save result becomes the overall result.
            return docFilterViewModeInMixSaver.run(viewMode)
        }
    }
}
