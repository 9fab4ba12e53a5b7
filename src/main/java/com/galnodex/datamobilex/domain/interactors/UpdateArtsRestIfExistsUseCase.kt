/*
 * For each document detail, writes the art's rest to the database only when the art has a
 * non-empty id and an art with that id is already stored, so unknown arts are never inserted. The
 * result is always Right(None).
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.repositories.mappers.ArtToArtEntityMapper

class UpdateArtsRestIfExistsUseCase(
    private val artsRepository: ArtsRepository
) : UseCase<None, UpdateArtsRestIfExistsParams>() {

    override suspend fun run(params: UpdateArtsRestIfExistsParams): Either<Failure, None> {
        params.docDetails.forEach { docDetail ->
            val artEntity = (ArtToArtEntityMapper()).map(docDetail.art!!)
            if (docDetail.needUpdate()) {
                artsRepository.updateArtRest(artEntity)
            }
        }
        return Either.Right(None)
    }

    /**
     * Проверка необходимости обновления объекта в базе данных.
     */
    private fun DocDetails.needUpdate(): Boolean {
        // The id check runs first, so details without an id skip the database lookup; each
        // remaining detail costs one query.
        return !art?.id.isNullOrEmpty() && isExistsInDatabase()
    }

    /**
     * Определяет, существует ли объект в базе данных.
     */
    private fun DocDetails.isExistsInDatabase(): Boolean {
        return artsRepository.getArtsByIds(listOf(art!!.id)).isNotEmpty()
    }
}
