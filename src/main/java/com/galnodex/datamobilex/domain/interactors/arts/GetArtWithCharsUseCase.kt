/*
 * Loads an article by id, then the articles whose parent id is that article's id, and returns both
 * in a Result. If the article fails to load, that Failure is returned. If the children fail to
 * load, run exits early with their Failure.
 */
package com.galnodex.datamobilex.domain.interactors.arts

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtsRepository

class GetArtWithCharsUseCase(
    private val artsRepository: ArtsRepository
) : UseCase<GetArtWithCharsUseCase.Result, GetArtWithCharsUseCase.Params>() {

    data class Params(val artId: String)
    data class Result(val art: Art, val artChars: List<Art>)

    override suspend fun run(params: Params): Either<Failure, Result> {
        return getArt(params).either(
            leftFunc = { failure -> Either.Left(failure) },
            rightFunc = { art -> art.id.let {
                getArtChars(it).either(
                    leftFunc = { failureArtChars -> return Either.Left(failureArtChars) }
                ) { artChars -> Result(art, artChars).toRight() }
            } }
        )
    }

    private fun getArt(params: Params): Either<Failure, Art> {
        return artsRepository.getArtById(params.artId)
    }

    private suspend fun getArtChars(parentId: String?): Either<Failure, List<Art>> {
        // A null id yields an empty list without a query, so such an article comes back with no
        // chars.
        if (parentId == null) {
            return listOf<Art>().toRight()
        }

        return artsRepository.getArtsByParentId(parentId)
    }
}
