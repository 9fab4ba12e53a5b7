/*
 * Saves a rest value for one art in the local repository, then returns that same value as the
 * result, so a caller passing 12.5f gets Right(12.5f).
 */
package com.galnodex.datamobilex.domain.interactors.arts

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtsRepository

class UpdateArtRestFromRemoteUseCase(
    private val artsRepository: ArtsRepository
) : UseCase<Float, UpdateArtRestFromRemoteUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Float> {
        artsRepository.updateRest(params.rest, params.artId)
        return params.rest.toRight()
    }

    data class Params(val artId: String, val rest: Float)
}
