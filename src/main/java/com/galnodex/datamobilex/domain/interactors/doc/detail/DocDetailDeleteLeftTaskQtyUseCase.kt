/*
 * Rebuilds the task entry for one document detail. Parent documents are refused first. The
 * detail's existing tasks are removed through removeTasksByDetailsWithoutPackCut, the requested
 * operation type is written onto the detail, and the detail is reinserted through
 * DocInsertTaskUseCase. A failure from either step is returned as its Left, and any thrown
 * exception becomes CantRemoveDocDetailTask.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocInsertTaskUseCase

class DocDetailDeleteLeftTaskQtyUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val docInsertTaskUseCase: DocInsertTaskUseCase
) : UseCase<Boolean, DocDetailDeleteLeftTaskQtyUseCase.Params>() {

    data class Params(
        val doc: Doc,
        val operationType: OperationType,
        val docDetail: DocDetails
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        try {
            val doc = params.doc
            val docDetail = params.docDetail

            // This check runs before any removal, so a parent document is left untouched.
            if (doc.isParent) {
                return Failure.FeatureFailure.Document.DocDetails.DeleteTaskUnavailable.toLeft()
            }

            docDetailsRepository.removeTasksByDetailsWithoutPackCut(
                params.operationType, params.doc.outID, params.docDetail
            )
                .either({ return Either.Left(it) }, {})

            // The operation type is set before insertion so the new task carries the requested
            // type. This changes the caller's DocDetails object as well.
            docDetail.operationType = params.operationType

            docInsertTaskUseCase.run(
                DocInsertTaskUseCase.Params(
                    doc.outID,
                    doc.template.markingSettings.isMarkingsDoc,
                    params.operationType,
                    docDetail
                )
            )
                .either({ return Either.Left(it) }, {})

        } catch (e: Exception) {
            e.printStackTrace()
            // An exception from the removal or the insertion is printed and wrapped; the exception
            // itself is kept in the failure.
            return Failure.FeatureFailure.Document.DocDetails.CantRemoveDocDetailTask(e).toLeft()
        }

        return true.toRight()
    }
}
