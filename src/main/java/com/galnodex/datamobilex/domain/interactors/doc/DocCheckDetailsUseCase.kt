/*
 * Checks which kinds of rows already exist for a set of outgoing documents and reports them as
 * boolean flags. run passes one Result through a chain of repository counts: task rows for SELECT
 * and INSERT, then log rows for SELECT and INSERT. Each step copies the previous Result with one
 * flag set. The first Left stops the chain and is returned unchanged. A fifth count, on SELECT log
 * rows, runs only when the template enables both the insert operation and
 * isUseSelectLogAsInsertTask.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

class DocCheckDetailsUseCase(
    private val docDetailsRepository: DocDetailsRepository,
) : UseCase<DocCheckDetailsUseCase.Result, DocCheckDetailsUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val docOutIdList = params.docOutIdList
        // The chain starts with every flag false, so any flag that is never checked stays false.
        val taskSelect = checkHasTaskSelect(
            docOutIdList = docOutIdList,
            result = Result(
                hasTaskSelect = false,
                hasTaskInsert = false,
                hasLogsSelect = false,
                hasLogsInsert = false,
                hasTaskInsertOnSelect = false
            )
        )
        // Each when passes a Left through unchanged, so a failed count skips all later queries.
        val taskInsert = when (taskSelect) {
            is Either.Left -> Either.Left(taskSelect.a)
            is Either.Right -> checkHasTaskInsert(docOutIdList = docOutIdList, result = taskSelect.b)
        }
        val logsSelect = when (taskInsert) {
            is Either.Left -> Either.Left(taskInsert.a)
            is Either.Right -> checkHasLogsSelect(docOutIdList = docOutIdList, result = taskInsert.b)
        }
        val logsInsert = when (logsSelect) {
            is Either.Left -> Either.Left(logsSelect.a)
            is Either.Right -> checkHasLogsInsert(docOutIdList = docOutIdList, result = logsSelect.b)
        }
        return when (logsInsert) {
            is Either.Left -> Either.Left(logsInsert.a)
            is Either.Right -> if (
                params.template.insertSettings.isUseOperation
                && params.template.isUseSelectLogAsInsertTask
            ) {
                checkHasTaskInsertOnSelect(docOutIdList = docOutIdList, result = logsInsert.b)
            } else {
                logsInsert.b.toRight()
            }
        }
    }

    private fun checkHasTaskSelect(
        docOutIdList: List<String>,
        result: Result
    ): Either<Failure, Result> {
        // The row count becomes a flag: for example, 3 rows give true and 0 rows give false.
        return when (val res = docDetailsRepository.getQtyRowsInTaskEither(
            OperationType.SELECT,
            docOutIdList
        )) {
            is Either.Left -> Either.Left(res.a)
            is Either.Right -> Either.Right(
                result.copy(
                    hasTaskSelect = res.b.toInt() > 0
                )
            )
        }
    }

    private fun checkHasTaskInsert(
        docOutIdList: List<String>,
        result: Result
    ): Either<Failure, Result> {
        return when (val res = docDetailsRepository.getQtyRowsInTaskEither(
            OperationType.INSERT,
            docOutIdList
        )) {
            is Either.Left -> Either.Left(res.a)
            is Either.Right -> Either.Right(
                result.copy(
                    hasTaskInsert = res.b.toInt() > 0
                )
            )
        }
    }

    private fun checkHasLogsSelect(
        docOutIdList: List<String>,
        result: Result
    ): Either<Failure, Result> {
        // The two false arguments match those in checkHasLogsInsert; only the operation type
        // differs.
        return when (val res = docDetailsRepository.getQtyRowsInLogEither(
            OperationType.SELECT,
            docOutIdList,
            false,
            false
        )) {
            is Either.Left -> Either.Left(res.a)
            is Either.Right -> Either.Right(
                result.copy(
                    hasLogsSelect = res.b.toInt() > 0
                )
            )
        }
    }

    private fun checkHasLogsInsert(
        docOutIdList: List<String>,
        result: Result
    ): Either<Failure, Result> {
        return when (val res = docDetailsRepository.getQtyRowsInLogEither(
            OperationType.INSERT,
            docOutIdList,
            false,
            false
        )) {
            is Either.Left -> Either.Left(res.a)
            is Either.Right -> Either.Right(
                result.copy(
                    hasLogsInsert = res.b.toInt() > 0
                )
            )
        }
    }

    private fun checkHasTaskInsertOnSelect(
        docOutIdList: List<String>,
        result: Result
    ): Either<Failure, Result> {
        // This is the same query as checkHasLogsSelect except that the third argument is null
        // instead of false, so its count can differ from hasLogsSelect.
        return when (val res = docDetailsRepository.getQtyRowsInLogEither(
            OperationType.SELECT,
            docOutIdList,
            null,
            false
        )) {
            is Either.Left -> Either.Left(res.a)
            is Either.Right -> Either.Right(
                result.copy(
                    hasTaskInsertOnSelect = res.b.toInt() > 0
                )
            )
        }
    }

    /**
     * Every count receives docOutIdList unchanged.
     */
    data class Params(
        val docOutIdList: List<String>,
        val template: Template
    )

    /**
     * Each flag is true only when its count for the given documents is above zero.
     */
    data class Result(
        val hasTaskSelect: Boolean,
        val hasTaskInsert: Boolean,
        val hasLogsSelect: Boolean,
        val hasLogsInsert: Boolean,
        val hasTaskInsertOnSelect: Boolean,
    )
}
