/*
 * Checks whether a kit has any arts: run passes params.kitId to
 * artKitsRepository.hasArtsByParentArtId, so the kit id is used as the parent art id, and returns
 * that Either unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.arts.kit

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtKitsRepository

class  IsKitHasArtsUseCase(
    private val artKitsRepository: ArtKitsRepository,
) : UseCase<Boolean, IsKitHasArtsUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return artKitsRepository.hasArtsByParentArtId(params.kitId)
    }

    data class Params(val kitId: String)
}
