/*
 * Looks up an article by barcode through ArtsRepository, with the repository's Either returned
 * unchanged as the use case result.
 */
package com.galnodex.datamobilex.domain.interactors.operations.rfidsearch

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtsRepository

class GetArtUseCase(private val artsRepository: ArtsRepository) : UseCase<Art, GetArtParams>() {

    override suspend fun run(params: GetArtParams): Either<Failure, Art> {
        // Success and failure both come straight from the repository, with no extra mapping.
        return artsRepository.getArtByBC(params.barcode)
    }
}
