/*
 * Reports whether the article found by a barcode is the given article, passing through any lookup
 * failure from the repository.
 */
package com.galnodex.datamobilex.domain.interactors.arts

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtsRepository

class IsArtsEqualsByBarcodeUseCase(private val artsRepository: ArtsRepository) :
    UseCase<Boolean, IsArtsEqualsByBarcodeUseCase.Params>() {

    data class Params(val barcode: String, val artId: String?)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val artEither = artsRepository.getArtByBC(params.barcode)
        if (artEither is Either.Left) {
            return Either.Left(artEither.a)
        }
        val art = (artEither as Either.Right).b
        /**
         * Plain equality, so a null artId gives false unless the found article's id is also null.
         */
        return (art.id == params.artId).toRight()
    }
}
