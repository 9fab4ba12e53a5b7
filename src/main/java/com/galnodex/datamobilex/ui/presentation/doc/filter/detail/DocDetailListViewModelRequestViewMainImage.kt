/*
 * Loads an article together with its images for a detail line, so that its main image can be
 * shown.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.GetArtWithImagesUseCase

/**
 * Запрос на просмотр основного изображения.
 *
 * @param docDetails DocDetails
 * @return Either<Failure, GetArtWithImagesUseCase.Result>
 */
internal suspend fun DocDetailListViewModel.loadMainImage(
    docDetails: DocDetails,
): Either<Failure, GetArtWithImagesUseCase.Result> {
    // Precondition: docDetails.art must be non-null, otherwise a NullPointerException is thrown
    // before the use case runs.
    return getArtWithImagesUseCase.run(
        GetArtWithImagesUseCase.Params(artId = docDetails.art!!.id)
    )
}
