/*
 * Fetches the latest log entry matching a set of document IDs and optional cell, tare and pack
 * conditions, and wraps it for the caller. Every parameter goes unchanged to
 * DocFilterDataRepository.getLastLog, except that null strings become empty ones. A repository
 * failure is passed through as-is.
 */
package com.galnodex.datamobilex.domain.interactors.docFilterData

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFilterDataRepository

class GetLastDocLogFilterUseCase(private val docFilterDataRepository: DocFilterDataRepository) :
    UseCase<GetLastDocLogFilterUseCase.Result, GetLastDocLogFilterUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {

        // The with…Condition flags go alongside their values, so the repository decides whether
        // each value is applied. Each nullable value is made non-null with orEmpty before the
        // call.
        return when (val lastLog = docFilterDataRepository.getLastLog(
            params.docOutIdList,
            params.operationType,
            params.withCellCondition,
            params.cell.orEmpty(),
            params.withTareCondition,
            params.tare.orEmpty(),
            params.withPackCondition,
            params.pack.orEmpty(),
            params.isEgaisDoc
            )) {
            is Either.Left -> Either.Left(lastLog.a)
            is Either.Right -> Result(lastLog.b).toRight()
        }
    }

    data class Params(
        val docOutIdList: List<String>,
        val operationType: OperationType,
        val withCellCondition: Boolean,
        val cell: String?,
        val withTareCondition: Boolean,
        val tare: String?,
        val withPackCondition: Boolean,
        val pack: String?,
        val isEgaisDoc: Boolean
    )

    /**
     * docDetails is nullable, so a successful Right can still carry null, and callers must handle
     * it.
     */
    data class Result(
        val docDetails: DocDetails?
    )
}
