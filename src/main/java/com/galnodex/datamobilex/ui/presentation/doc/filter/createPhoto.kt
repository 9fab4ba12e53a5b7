/*
 * Wraps an image in the create-art-image parameters and runs that use case, returning its Either
 * of Failure or Boolean as is.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.images.CreateArtImageUseCase

/**
 * Описание: Функция использования CreateArtImageUseCase из слоя domain
 * для добавления фотографии.
 */
internal suspend fun DocFilterViewModelImpl.savePhoto(
    image: Image
): Either<Failure, Boolean> {
    // No view model state is read here; the image is the only input.
    val params = CreateArtImageUseCase.Params(image)
    return createArtImageUseCase.run(params)
}
