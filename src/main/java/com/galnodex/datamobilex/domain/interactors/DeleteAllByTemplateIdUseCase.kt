/*
 * Deletes everything tied to one template across three repositories and reports the total number
 * of rows removed. run passes one Either<Failure, Int> through four steps in a fixed order,
 * starting from Right(0). Each step adds its repository's count to the running total. Once a step
 * returns Left, every later step skips its repository call and passes the same failure on, so
 * deletions already made stay done and the rest are not tried.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository

class DeleteAllByTemplateIdUseCase(
    private val artsRepository: ArtsRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val docsRepository: DocsRepository,
) : UseCase<Int, DeleteAllByTemplateIdParams>() {

    override suspend fun run(params: DeleteAllByTemplateIdParams): Either<Failure, Int> {
        // Удаление всех элементов шаблона по очереди, с суммированием количества:
        // 1. Арты
        // 2. Задачи
        // 3. Логи
        // 4. Документы

        val removeArtsResult = removeArts(Either.Right(0), params)
        // Example: if arts removal gives Right(3) and this call removes 2 tasks, the result is
        // Right(5), which becomes the input of the logs step.
        val removeSelectTasksResult = removeSelectTasks(removeArtsResult, params)
        val removeSelectLogsResult = removeSelectLogs(removeSelectTasksResult, params)
        val removeDocsResult = removeDocs(removeSelectLogsResult, params)

        // The returned count adds up rows of all four kinds, so callers cannot tell from it how
        // many of each kind were removed.
        return removeDocsResult
    }

    /**
     * run only ever passes Right(0) here, so this step always calls the arts repository, and its
     * Left branch is never taken from run.
     */
    private fun removeArts(previousResult: Either<Failure, Int>, params: DeleteAllByTemplateIdParams): Either<Failure, Int> {
        return when (previousResult) {
            is Either.Left -> Either.Left(previousResult.a)
            is Either.Right -> {
                val previousCount = previousResult.b

                // A Left from the repository drops previousCount, so the caller gets the failure
                // but not how many rows earlier steps removed.
                when (val result = artsRepository.removeArtsByTemplateIdEither(params.templateId)) {
                    is Either.Right -> Either.Right(previousCount + result.b)
                    is Either.Left -> Either.Left(result.a)
                }
            }
        }
    }

    /**
     * Tasks and logs both go through the doc details repository, but as two separate calls, so a
     * logs failure does not undo removed tasks.
     */
    private fun removeSelectTasks(previousResult: Either<Failure, Int>, params: DeleteAllByTemplateIdParams): Either<Failure, Int> {
        return when (previousResult) {
            is Either.Left -> Either.Left(previousResult.a)
            is Either.Right -> {
                val previousCount = previousResult.b

                when (val result = docDetailsRepository.removeSelectTasksByTemplateIdEither(params.templateId)) {
                    is Either.Right -> Either.Right(previousCount + result.b)
                    is Either.Left -> Either.Left(result.a)
                }
            }
        }
    }

    private fun removeSelectLogs(previousResult: Either<Failure, Int>, params: DeleteAllByTemplateIdParams): Either<Failure, Int> {
        return when (previousResult) {
            is Either.Left -> Either.Left(previousResult.a)
            is Either.Right -> {
                val previousCount = previousResult.b

                when (val result = docDetailsRepository.removeSelectLogsByTemplateIdEither(params.templateId)) {
                    is Either.Right -> Either.Right(previousCount + result.b)
                    is Either.Left -> Either.Left(result.a)
                }
            }
        }
    }

    private fun removeDocs(previousResult: Either<Failure, Int>, params: DeleteAllByTemplateIdParams): Either<Failure, Int> {
        return when (previousResult) {
            is Either.Left -> Either.Left(previousResult.a)
            is Either.Right -> {
                val previousCount = previousResult.b

                // Documents are removed last, after the arts, tasks and logs of the same template.
                when (val result = docsRepository.removeDocsByTemplateIdEither(params.templateId)) {
                    is Either.Right -> Either.Right(previousCount + result.b)
                    is Either.Left -> Either.Left(result.a)
                }
            }
        }
    }

}
