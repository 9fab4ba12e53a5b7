/*
 * Decides what to do after an article scan in an EGAIS document: if the scanned line has no
 * article, an EGAIS article must be created from it; otherwise it should be checked against the
 * selected article. The result is always an Either.Right, and the no-article branch first edits
 * currentDocDetails in place.
 */
package com.galnodex.datamobilex.domain.interactors.doc.egais

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

class DocCheckItemOnArtScanEgaisUseCase : UseCase<DocCheckItemOnArtScanEgaisUseCase.Result, DocCheckItemOnArtScanEgaisUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val gettingArt = params.gettingArt

        val currentDocDetails = params.currentDocDetails

        return if (gettingArt.art == null) {
            /**
             * Артикул не найден.
             * Создаем артикул ЕГАИС из того что получилось.
             * Если осталось хоть что то.
             */

            if (gettingArt.egaisArt.name.isNotEmpty()) currentDocDetails?.egaisArt?.name =
                gettingArt.egaisArt.name


            currentDocDetails?.barcode = gettingArt.barcode

            // docDetails here is null when the caller passed no current line.
            Either.Right(
                Result.NeedCreateEgaisArt(
                    docDetails = currentDocDetails
                )
            )
        } else {
            // currentDocDetails is left untouched in this branch.
            Either.Right(
                Result.CheckSelectedArtWithCreatedArt(gettingArt = gettingArt)
            )
        }
    }

    data class Params(
        val gettingArt: DocDetails,
        val currentDocDetails: DocDetails?,
    )

    sealed class Result {
        data class NeedCreateEgaisArt(val docDetails: DocDetails?) : Result()

        data class CheckSelectedArtWithCreatedArt(val gettingArt: DocDetails) :
            Result()
    }
}
