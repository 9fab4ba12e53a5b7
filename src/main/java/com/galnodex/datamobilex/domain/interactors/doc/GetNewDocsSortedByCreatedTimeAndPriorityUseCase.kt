/*
 * Loads new documents for a user through DocsRepository, choosing one of two repository overloads
 * depending on whether a limit is given; the repository's Either result, failure or list, is
 * returned unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository

/**
 * Получение новых докуменотов с сортировкой по приоритету и времени создания.
 *
 */
class GetNewDocsSortedByCreatedTimeAndPriorityUseCase constructor(
    private val docsRepository: DocsRepository
) : UseCase<List<Doc>, GetNewDocsSortedByCreatedTimeAndPriorityUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<Doc>> {
        // A null limit selects the unlimited query; any other value, zero included, is passed on
        // as the row limit.
        return if (params.limit == null) {
            docsRepository.getNewDocsSortedByCreatedTimeAndPriority(params.userId)
        } else {
            docsRepository.getNewDocsSortedByCreatedTimeAndPriority(params.limit.toInt(), params.userId)
        }
    }

    data class Params(
        val limit: Int? = null,
        val userId: String?
    )
}
