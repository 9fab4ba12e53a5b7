/*
 * Reads the item's remaining quantity from the remote side, then passes that value to the update
 * use case, whose Float result becomes this function's result.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.GetArtRestFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.UpdateArtRestFromRemoteUseCase

/**
 * Получает остаток по товару с сервера и обновляет его
 */
internal suspend fun ArtCardViewModelImpl.fetchArtRest(): Either<Failure, Float> {
    val result = getArtRestFromRemoteUseCase.run(
        GetArtRestFromRemoteUseCase.Params(artId)
    )
    // A failed read returns its Failure at once, so the update runs only after a successful read.
    return when (result) {
        is Either.Left -> Either.Left(result.a)
        is Either.Right -> updateArtRestFromRemoteUseCase.run(
            UpdateArtRestFromRemoteUseCase.Params(artId, result.b)
        )
    }
}
