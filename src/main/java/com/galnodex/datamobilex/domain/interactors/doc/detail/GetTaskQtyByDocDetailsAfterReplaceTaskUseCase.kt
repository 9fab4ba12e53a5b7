/*
 * Returns the task quantity for a detail row after a task replacement. It uses the same plain
 * query as the non-kit path of GetTaskQtyByDocDetailUseCase, but the cell check is always off and
 * kits are not considered.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo

class GetTaskQtyByDocDetailsAfterReplaceTaskUseCase(
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<Float, GetTaskQtyByDocDetailsAfterReplaceTaskUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Float> {
        // first() throws when no output id is returned, and only the first id is queried.
        val docOutId = params.docInfo.getDocOutIdListIfParent(params.doc).first()
        // isCheckCellByTask is fixed to false whatever the document settings say.
        return docDetailsRepository.getTaskQtyByArtIdEither(
            docDetails = params.docDetails,
            docId = docOutId,
            typeTask = params.docInfo.operationType,
            isFindInLog = false,
            isCheckCellByTask = false
        )
    }

    data class Params(
        val docInfo: DocInfo,
        val doc: Doc,
        val docDetails: DocDetails,
    )
}
