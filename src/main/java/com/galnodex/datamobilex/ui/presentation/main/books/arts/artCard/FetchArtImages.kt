/*
 * Loads the current item's photos through the images use case and wraps each returned entry as
 * ImageData with a File built from its path. The flag passed to the use case is true only when the
 * caller requests server loading, online mode is on and the load happens on opening.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtImagesUseCase

/**
 * Получает фото номенклатуры
 */
internal suspend fun ArtCardViewModelImpl.fetchArtImages(
    isLoadFromServer: Boolean,
    isLoadOnOpen: Boolean
): Either<Failure, List<ImageData>> {
    // In any other case, such as offline mode or a later reload, the same use case runs with
    // false.
    val result = if (isLoadFromServer && isOnlineMode() && isLoadOnOpen) {
        getArtImagesUseCase.run(GetArtImagesUseCase.Params(artId, true))
    } else {
        getArtImagesUseCase.run(GetArtImagesUseCase.Params(artId, false))
    }
    return when (result) {
        is Either.Left -> Either.Left(result.a)
        is Either.Right -> Either.Right(result.b.map { ImageData(it.path.toFile(), it) })
    }
}
