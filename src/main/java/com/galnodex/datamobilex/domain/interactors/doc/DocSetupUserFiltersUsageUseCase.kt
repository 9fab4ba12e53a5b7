/*
 * Saves whether a Doc's template uses user filters through DocsRepository, then mirrors the flag
 * onto the template held in memory.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository

class DocSetupUserFiltersUsageUseCase(
    private val docsRepository: DocsRepository
) : UseCase<Boolean, DocSetupUserFiltersUsageUseCase.Params>() {

    data class Params(
        val doc: Doc,
        val isUseUserFilters: Boolean
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * The repository call is keyed only by the template id, so every Doc that shares this
         * template is affected, not just params.doc.
         */
        val result = docsRepository.updateUserFiltersUsage(
            templateId = params.doc.template.id,
            isUseUserFilters = params.isUseUserFilters
        )
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                val updatedRows = result.b
                // Runs only after a successful update; the returned Boolean is true only when at
                // least one row changed, e.g. 1 row gives Right(true) and 0 rows gives
                // Right(false).
                params.doc.template.isUseUserFilters = params.isUseUserFilters
                (updatedRows > 0).toRight()
            }
        }
    }

}
