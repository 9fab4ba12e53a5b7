/*
 * Builds the header totals for one document from three DocDetailsRepository queries, each keyed by
 * the document's outID and the operation type. The total sum of positions is required, so its
 * failure is returned as is. The place quantity and logged quantity are optional. Any thrown
 * exception is printed and reported as a LoadFilterDetails failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docheads

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

class GetCommonDataDocHeadsUseCase constructor(
    private val docDetailsRepository: DocDetailsRepository,
) : UseCase<GetCommonDataDocHeadsUseCase.Result, GetCommonDataDocHeadsUseCase.Params>() {

    /**
     * Only sumPlaceQty and sumQtyLog can be null after a run, and only when their query failed.
     */
    data class Result(
        val sumOfDoc: Float?,
        val sumPlaceQty: Int?,
        val sumQtyLog: Float?,
    )

    data class Params(val doc: Doc, val operationType: OperationType)

    override suspend fun run(params: Params): Either<Failure, Result> {
        try {
            val doc = params.doc
            val resultSumOfDoc =
                docDetailsRepository.getTotalSumOfPositionsByDocEither(params.operationType, doc.outID)
            // A successful query that yields null becomes 0f, so only a Left stops the use case
            // before the optional sums are read.
            val sumOfDoc = when (resultSumOfDoc) {
                is Either.Left -> return resultSumOfDoc.a.toLeft()
                is Either.Right -> {
                    (resultSumOfDoc.b ?: 0f).toFloat()
                }
            }

            // Failures of the optional sums are ignored and yield null
            val resultSumPlaceQty =
                docDetailsRepository.getDocPlaсeQty(doc.outID, params.operationType)
            val sumPlaceQty = when (resultSumPlaceQty) {
                is Either.Left -> null
                is Either.Right -> {
                    resultSumPlaceQty.b.toInt()
                }
            }

            val resultTotalQtyFact =
                docDetailsRepository.getQtySumInLogEither(doc.outID, params.operationType)
            val sumQtyFact = when (resultTotalQtyFact) {
                is Either.Left -> null
                is Either.Right -> {
                    resultTotalQtyFact.b.toFloat()
                }
            }

            // The logged quantity read as sumQtyFact is returned in the sumQtyLog field.
            return Result(sumOfDoc, sumPlaceQty, sumQtyFact).toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(Failure.FeatureFailure.Document.Filter.LoadFilterDetails(e))
        }
    }
}
