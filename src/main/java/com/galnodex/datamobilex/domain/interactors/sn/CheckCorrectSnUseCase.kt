/*
 * Checks a serial number in two steps: first uniqueness within the document through the
 * repository, then presence in the task list. The first failure stops the chain and is returned as
 * is, and a success is true.
 */
package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

/**
 Проверка уникальности СН и наличия СН в задании.
 */
class CheckCorrectSnUseCase(
    private val snRepository: SnRepository
) : UseCase<Boolean, CheckCorrectSnUseCase.Params>() {
    /**
     * By default the task check is on only when serials are tied to the task and exceeding the
     * task is not set to IGNORE; callers may override it.
     */
    data class Params(
        val fullSn: String,
        val totalSn: String,
        val taskSnList: List<DMSn>,
        val snStepSettings: SnStepSettings,
        val isCheckTask: Boolean = (snStepSettings.useSnOnTask && snStepSettings.taskExceedAction != TaskExceedAction.IGNORE),
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * Uniqueness runs first, and its result decides whether the task check runs at all.
         */
        return checkTaskIfNeed(checkUniquenessIfNeed(params), params)
    }

    private fun checkUniquenessIfNeed(params: Params): Either<Failure, Boolean> {
        // An empty totalSn or disabled uniqueness passes without a repository call.
        return if (params.totalSn.isNotEmpty() && params.snStepSettings.useUniqueSn) {
            checkSnUnique(params)
        } else {
            Either.Right(true)
        }
    }

    /**
     * A false answer from the repository becomes SnIsNotUniqueFailure.
     */
    private fun checkSnUnique(params: Params): Either<Failure, Boolean> {
        return when (val uniqueResult = snRepository.checkSnUniqueEither(
            operationType = params.snStepSettings.operationType,
            docID = params.snStepSettings.docID,
            sn = params.totalSn
        )) {
            is Either.Left -> Either.Left(uniqueResult.a)
            is Either.Right ->
                if (uniqueResult.b) Either.Right(true)
                else Either.Left(Failure.FeatureFailure.Document.Sn.SnIsNotUniqueFailure)
        }
    }

    private fun checkTaskIfNeed(
        either: Either<Failure, Boolean>,
        params: Params
    ): Either<Failure, Boolean> {
        // A Left is passed on; with the task check off, the uniqueness result is returned
        // unchanged.
        return when (either) {
            is Either.Left -> Either.Left(either.a)
            is Either.Right -> {
                if (params.isCheckTask) {
                    checkSnInTask(params)
                } else {
                    either
                }
            }
        }
    }

    private fun checkSnInTask(params: Params): Either<Failure, Boolean> {
        // An empty fullSn matches only task entries whose sn is empty; otherwise both JSON arrays
        // are parsed and compared as ordered lists of strings.
        val isSnInTask = if (params.fullSn.isEmpty())
            params.taskSnList.any { dmSn -> dmSn.sn.isEmpty() }
        else
            params.taskSnList.any { dmSn ->
                val serialNumber = JsonUtils.fromJsonToList<String>(params.fullSn, ArrayList())
                JsonUtils.fromJsonToList<String>(dmSn.sn, ArrayList()) == serialNumber
            }

        return if (isSnInTask) Either.Right(true)
        else Either.Left(
            Failure.FeatureFailure.Document.Sn.SnIsNotInTaskFailure(
                snName = null,
                snValue = params.fullSn
            )
        )
    }

}
