/*
 * Loads preview photos for the current item and converts each returned entry into ImageData
 * holding a File built from its path. Unlike fetchArtImages, there is no server-loading parameter
 * here.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase

/**
 * Получает превью фото номенклатуры
 */
internal suspend fun ArtCardViewModelImpl.fetchArtPreviews(isLoadOnOpen: Boolean): Either<Failure, List<ImageData>> {
    // The use case gets true only when online mode and opening both hold, and false otherwise.
    val result = if (isOnlineMode() && isLoadOnOpen) {
        getArtPreviewImagesUseCase.run(GetArtPreviewImagesUseCase.Params(artId, true))
    } else {
        getArtPreviewImagesUseCase.run(GetArtPreviewImagesUseCase.Params(artId, false))
    }
    // A Failure is returned as is; success maps entries one to one, keeping their order.
    return when (result) {
        is Either.Left -> Either.Left(result.a)
        is Either.Right -> Either.Right(result.b.map { ImageData(it.path.toFile(), it) })
    }
}
