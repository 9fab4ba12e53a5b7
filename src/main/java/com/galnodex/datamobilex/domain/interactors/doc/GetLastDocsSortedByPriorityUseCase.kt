/*
 * Returns the user's most recent documents, sorted by priority, from DocsRepository. A limit in
 * Params selects the overload that caps the result, and a null limit selects the one without a
 * cap.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository

class GetLastDocsSortedByPriorityUseCase(private val docsRepository: DocsRepository) :
    UseCase<List<Doc>, GetLastDocsSortedByPriorityUseCase.Params>() {

    override suspend fun run(
        params: Params
    ): Either<Failure, List<Doc>> {
        // For example, limit 5 calls the two-argument overload with 5 and userId, while a null
        // limit passes userId alone.
        return if (params.limit == null) docsRepository.getLastDocsSortedByPriority(params.userId)
        else docsRepository.getLastDocsSortedByPriority(params.limit, params.userId)
    }

    data class Params(
        val limit: Int? = null,
        val userId: String?
    )
}
