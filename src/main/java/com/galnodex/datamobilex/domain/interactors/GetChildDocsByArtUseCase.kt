/*
 * Fetches the child documents of a parent document. The source depends on whether an article id is
 * given. Without one, DocsRepository is queried by parent id alone. With one, DocDetailsRepository
 * is queried and also receives the operation type, the cell and needOtherDocs. On both paths the
 * repository's Either is returned unchanged.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.ChildDocData

class GetChildDocsByArtUseCase constructor(
    private val docsRepository: DocsRepository,
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<List<ChildDocData>, GetChildDocsByArtUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<ChildDocData>> {
        // isNullOrEmpty treats an empty artId like null, so "" also takes the parent-only path,
        // where operationType, selectedCell and needOtherDocs are ignored.
        return if (params.artId.isNullOrEmpty()) {
            docsRepository.getChildDocsByParentId(params.parentDocOutId, params.isFinished, params.searchFilter)
        } else {
            docDetailsRepository.getChildDocsByParams(
                typeTask = params.operationType,
                artId = params.artId,
                parentDocOutId = params.parentDocOutId,
                isFinished = params.isFinished,
                cell = params.selectedCell,
                needOtherDocs = params.needOtherDocs,
                searchFilter = params.searchFilter
            )
        }
    }

    /**
     * needOtherDocs and searchFilter default to false and null, so callers of the parent-only path
     * can omit them.
     */
    data class Params(
        val artId: String?,
        val operationType: OperationType,
        val parentDocOutId: String,
        val isFinished: Boolean,
        val selectedCell: String?,
        val needOtherDocs: Boolean = false,
        val searchFilter: String? = null
    )
}
