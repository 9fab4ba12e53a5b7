/*
 * Inserts into the arts repository each document detail's article that has an id and a name and is
 * not already stored by id. Inserted articles get a rest of zero. Any exception stops the loop and
 * is returned as `InsertArtsIfNotExists.Error`.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.repositories.mappers.ArtToArtEntityMapper

class InsertArtsIfNotExistsUseCase(private val artsRepository: ArtsRepository) :
    UseCase<None, InsertArtsIfNotExistsParams>() {

    override suspend fun run(params: InsertArtsIfNotExistsParams): Either<Failure, None> {
        return try {
            params.docDetails.forEach { docDetail ->
                if (needInsert(docDetail)) {
                    // The `!!` holds because `needInsert` already required a non-empty art id.
                    val artEntity = ArtToArtEntityMapper().map(docDetail.art!!)
                    // A newly added article starts with zero stock rest, whatever the mapper set.
                    artEntity.rest = 0f
                    artsRepository.insertArt(artEntity)
                }
            }
            Either.Right(None)
        } catch (e: Exception) {
            e.printStackTrace()
            toLeft(Failure.FeatureFailure.Document.InsertArtsIfNotExists.Error(e))
        }
    }

    private fun needInsert(docDetail: DocDetails): Boolean {
        // Short-circuit order matters: the database lookup, with its `art!!`, runs only once id
        // and name are known non-empty.
        return !docDetail.art?.id.isNullOrEmpty() && !docDetail.art?.name.isNullOrEmpty() &&
                !isExistsInDatabase(docDetail)
    }

    private fun isExistsInDatabase(docDetail: DocDetails): Boolean {
        return artsRepository.getArtsByIds(listOf(docDetail.art!!.id)).isNotEmpty()
    }
}
