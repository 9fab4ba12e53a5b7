/*
 * Fetches one article by ID. run passes Params.artId to the articles gateway and returns the
 * gateway's Either, either a failure or the article, unchanged.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.gateways.ArtsGateway

class FindArtsByIdUseCase(private val artsGateway: ArtsGateway) :
    UseCase<Art, FindArtsByIdUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Art> =
        artsGateway.getArtById(artId = params.artId)


    data class Params(val artId: String)
}
