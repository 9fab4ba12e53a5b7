/*
 * Loads pinned documents for a user from DocsRepository, picking the limited or unlimited
 * repository overload; the repository's Either result is returned as is.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository

/**
 * Получение закрепленных документов с сортировкой по приоритету.
 *
 */
class GetPinnedDocsSortedByPriorityUseCase constructor(
    private val docsRepository: DocsRepository
) : UseCase<List<Doc>, GetPinnedDocsSortedByPriorityUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<Doc>> {
        // A null limit means all pinned documents; any non-null value, zero included, is forwarded
        // as the limit.
        return if (params.limit == null) {
            docsRepository.getPinnedDocsSortedByPriority(params.userId)
        } else {
            docsRepository.getPinnedDocsSortedByPriority(params.limit.toInt(), params.userId)
        }
    }

    data class Params(
        val limit: Int? = null,
        val userId: String?,
    )
}
