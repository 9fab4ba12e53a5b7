/*
 * Inserts each document detail's EGAIS article that has an id and a name and is not found by id in
 * the EGAIS repository. The first failed insert is returned at once, and the remaining rows are
 * skipped. A thrown exception becomes the same `InsertArtsIfNotExists.Error` failure used for
 * ordinary arts.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.EgaisArtsRepository

class InsertEgaisArtsIfNotExistsUseCase(private val egaisArtsRepository: EgaisArtsRepository) :
    UseCase<None, InsertEgaisArtsIfNotExistsUseCase.Params>() {

    data class Params(val docDetails: List<DocDetails>)

    override suspend fun run(params: Params): Either<Failure, None> {
        return try {
            params.docDetails.forEach { docDetail ->
                if (isNeedInsert(docDetail)) {
                    val result = egaisArtsRepository.insertEither(docDetail.egaisArt)
                    // Returns the repository's failure straight from `run`, skipping the later
                    // rows.
                    if (result is Either.Left) return result
                }
            }
            Either.Right(None)
        } catch (e: Exception) {
            e.printStackTrace()
            toLeft(Failure.FeatureFailure.Document.InsertArtsIfNotExists.Error(e))
        }
    }

    @Throws(DMException::class)
    private fun isNeedInsert(docDetail: DocDetails): Boolean {
        // The empty checks come first, so rows without an id or name never reach the database
        // lookup.
        return docDetail.egaisArt.id.isNotEmpty() && docDetail.egaisArt.name.isNotEmpty() &&
                !isExistsInDatabase(docDetail)
    }

    @Throws(DMException::class)
    private fun isExistsInDatabase(docDetail: DocDetails): Boolean {
        // A null lookup result means the article is not stored yet.
        return  egaisArtsRepository.getById(docDetail.egaisArt.id) != null
    }
}
