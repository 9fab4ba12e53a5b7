package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.images.TakeImageForArtUseCase

/**
 * Получает изображение для фото товара
 */
internal suspend fun ArtCardViewModelImpl.takeArtImage(): Either<Failure, Image> =
    takeImageForArtUseCase.run(TakeImageForArtUseCase.Params(artId))
