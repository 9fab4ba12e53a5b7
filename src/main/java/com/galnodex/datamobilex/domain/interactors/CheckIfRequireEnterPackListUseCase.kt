/*
 * Decides whether the user must still enter pack lists for a document. The template's select
 * settings and insert settings each call for packs when the operation is used together with
 * UsePack.AFTER_ART. For each flagged operation, DocDetailsRepository counts the document's logs
 * that have an empty pack. Any such log means true.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

/** Метод проверки на требование ввода упаковочных листов. */
class CheckIfRequireEnterPackListUseCase(
    private val docDetailsRepository: DocDetailsRepository,
) : UseCase<Boolean, CheckIsReqireEnterPackListParams>() {

    override suspend fun run(params: CheckIsReqireEnterPackListParams): Either<Failure, Boolean> {
        val isSelectNeedPack = params.doc.template.selectSettings.run {
            isUseOperation && usePackMode == UsePack.AFTER_ART
        }
        val isInsertNeedPack = params.doc.template.insertSettings.run {
            isUseOperation && usePackMode == UsePack.AFTER_ART
        }

        return when {
            // With both operations flagged, SELECT is checked first and INSERT only when SELECT
            // found no empty-pack logs. For example, a SELECT count of 0 and an INSERT count of 3
            // give true. A SELECT failure is returned without querying INSERT.
            isSelectNeedPack && isInsertNeedPack -> {
                when (val selectResult = isDocContainsLogsWithEmptyPackByOperation(
                    OperationType.SELECT,
                    params.doc.outID
                )) {
                    is Either.Left -> Either.Left(selectResult.a)
                    // Проверка по второму типу операции, если по первому нет
                    is Either.Right -> {
                        if (!selectResult.b) {
                            isDocContainsLogsWithEmptyPackByOperation(
                                OperationType.INSERT,
                                params.doc.outID
                            )
                        } else Either.Right(selectResult.b)
                    }
                }
            }

            isSelectNeedPack -> {
                isDocContainsLogsWithEmptyPackByOperation(
                    OperationType.SELECT,
                    params.doc.outID
                )
            }

            isInsertNeedPack -> {
                isDocContainsLogsWithEmptyPackByOperation(
                    OperationType.INSERT,
                    params.doc.outID
                )
            }

            else -> {
                // When neither operation uses packs, no repository query is made.
                Either.Right(false)
            }
        }
    }

    /**
     * A count above zero maps to true, so a count of zero or a negative count means no pack list
     * is needed for that operation. Failures pass through unchanged.
     */
    private fun isDocContainsLogsWithEmptyPackByOperation(
        operationType: OperationType,
        docOutId: String,
    ): Either<Failure, Boolean> {
        return when (val countEither = docDetailsRepository.getEmptyPackDocLogsCountEither(
            operationType = operationType,
            docOutId = docOutId
        )) {
            is Either.Left -> Either.Left(countEither.a)
            is Either.Right -> Either.Right(countEither.b > 0)
        }
    }
}
