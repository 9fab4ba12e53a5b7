package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.GetArtWithCharsUseCase

/**
 * Получает информацию о товаре с характеристиками
 */
internal suspend fun ArtCardViewModelImpl.fetchArt(): Either<Failure, GetArtWithCharsUseCase.Result> =
    getArtWithCharsUseCase.run(GetArtWithCharsUseCase.Params(artId))
