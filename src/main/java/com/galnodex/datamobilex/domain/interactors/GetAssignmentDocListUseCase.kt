/*
 * Fetches assignment documents for the article, template and root document in the params, then
 * passes the repository's Either through a root-removal step and a sort, both written as
 * extensions on that Either. At each step a Left is rebuilt with the same failure, so it reaches
 * the caller unchanged; only a Right list is reordered.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.obj.AssignmentDoc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

class GetAssignmentDocListUseCase(private val docDetailsRepository: DocDetailsRepository) :
    UseCase<List<AssignmentDoc>, GetAssignmentDocsParams>() {

    override suspend fun run(params: GetAssignmentDocsParams) =
        docDetailsRepository.getAssignmentDocs(
            params.selectedArtId,
            params.templateId,
            params.rootDocId
        )
            .removeWarehouse(params)
            .sort(params)

    private fun needRemoveWarehouse(
        rootDocId: String,
        assignmentDocList: List<AssignmentDoc>
    ): Boolean {
        assignmentDocList.size
        // 1. Отбираем дочерние документы
        assignmentDocList.filter { it.docOutID != rootDocId }
            // 2. Проверяем что все дочерние документы проведены
            .all { it.docIsFinished }
        // Удаление склада отключено: результат проверки не используется
        return false
    }

    private fun Either<Failure, List<AssignmentDoc>>.removeWarehouse(
        params: GetAssignmentDocsParams
    ): Either<Failure, List<AssignmentDoc>> {
        return when (this) {
            is Either.Left -> Either.Left(this.a)
            is Either.Right -> {
                with(this.b) {
                    if (needRemoveWarehouse(params.rootDocId, this)) {
                        val newList =
                            this.toMutableList().also {
                                it.remove(it.find { it.docOutID == params.rootDocId })
                            }
                        Either.Right(newList)
                    } else {
                        Either.Right(this)
                    }
                }
            }
        }
    }

    /**
     * Both sortedBy calls are stable, so the second key wins and the first breaks ties: documents
     * other than the root come first, unfinished before finished, and any document whose docOutID
     * equals rootDocId goes last.
     */
    private fun Either<Failure, List<AssignmentDoc>>.sort(
        params: GetAssignmentDocsParams
    ): Either<Failure, List<AssignmentDoc>> {
        return when (this) {
            is Either.Left -> Either.Left(this.a)
            is Either.Right -> {
                with(this.b) {
                    // For example, [root unfinished, A finished, B unfinished] becomes [root, B,
                    // A] after the first sort and [B, A, root] after the second.
                    Either.Right(
                        this
                            .sortedBy { it.docIsFinished }
                            .sortedBy { it.docOutID == params.rootDocId }
                    )
                }
            }
        }
    }
}
