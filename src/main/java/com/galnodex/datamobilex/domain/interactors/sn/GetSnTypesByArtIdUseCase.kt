/*
 * Finds the SN types of an article in two lookups: run reads the article's SN type ids from
 * ArtsRepository, then loads the matching types from SnTypesRepository.
 */
package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.domain.entities.SnTypeEntity

class GetSnTypesByArtIdUseCase(
    private val artsRepository: ArtsRepository,
    private val snTypesRepository: SnTypesRepository
) : UseCase<List<SnTypeEntity>, String>() {

    override suspend fun run(artId: String): Either<Failure, List<SnTypeEntity>> =
        getSnTypesByIdList(getSnTypeIdList(artId))

    private fun getSnTypeIdList(artId: String): Either<Failure, List<String>> =
        artsRepository.getArtSnTypeIds(artId)


    /**
     * A Left from the id lookup is rebuilt as a new Left and the type repository is never queried;
     * a Right passes its ids to getSnTypes, whose result is returned as is.
     */
    private fun getSnTypesByIdList(either: Either<Failure, List<String>>): Either<Failure, List<SnTypeEntity>> =
        when (either) {
            is Either.Left -> Either.Left(either.a)
            is Either.Right -> snTypesRepository.getSnTypes(either.b)
        }

}
