/*
 * Saves a photo taken for a task detail line through the save-photo use case, attaching the view
 * model's current document.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailSavePhotoUseCase

/**
 * Сохранение фото по детали задания.
 *
 * @param photoData DocDetailPhoto
 * @return Either<Failure, Boolean>
 */
internal suspend fun DocDetailListViewModel.saveDocDetailPhotoWork(
    photoData: DocDetailListViewModel.DocDetailPhoto,
): Either<Failure, Boolean> {
    // The Boolean result comes straight from the use case inside its Either.
    return docDetailSavePhotoUseCase.run(
        DocDetailSavePhotoUseCase.Params(
            doc = doc,
            data = photoData,
        )
    )
}
