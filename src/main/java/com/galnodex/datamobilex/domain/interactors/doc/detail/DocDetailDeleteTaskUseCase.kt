/*
 * Re-creates the task for a document detail: the existing tasks tied to the detail are removed,
 * then a fresh task is inserted through DocInsertTaskUseCase. Parent documents are refused before
 * any change. A Left from either step is returned as is, and any thrown exception is wrapped as
 * CantRemoveDocDetailTask.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocInsertTaskUseCase
import javax.inject.Inject

class DocDetailDeleteTaskUseCase @Inject constructor(
    private val docDetailsRepository: DocDetailsRepository,
    private val docInsertTaskUseCase: DocInsertTaskUseCase
) : UseCase<Boolean, DocDetailDeleteTaskUseCase.Params>() {


    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return try {
            with(params) {

                // This check runs before any repository call, so a parent document is left
                // untouched.
                if (doc.isParent) {
                    return@with Either.Left(Failure.FeatureFailure.Document.DocDetails.DeleteTaskUnavailable)
                }

                // Removal is keyed by doc.outID and params.operationType, while the insert below
                // passes docInfo.operationType.
                val res = docDetailsRepository.removeTasksByDetails(
                    docId = params.doc.outID,
                    operationType = params.operationType,
                    details = params.docDetail
                )

                when(res) {
                    is Either.Left -> {
                        return Either.Left(res.a)
                    }
                    else -> {}
                }

                // This stamps params.operationType onto the caller's DocDetails object before it
                // is handed to the insert.
                docDetail.operationType = operationType
                // A failed insert is returned as the failure; otherwise true is returned.
                val insertRes = docInsertTaskUseCase.run(
                    DocInsertTaskUseCase.Params(
                        doc.outID,
                        doc.template.markingSettings.isMarkingsDoc,
                        docInfo.operationType,
                        docDetail
                    )
                )
                if (insertRes is Either.Left) {
                    return Either.Left(insertRes.a)
                }
                Either.Right(true)
            }

        } catch (ex: Exception) {
            // Exceptions from either step become a Left, so callers get a failure value instead of
            // a throw.
            ex.printStackTrace()
            return Either.Left(Failure.FeatureFailure.Document.DocDetails.CantRemoveDocDetailTask(ex))
        }
    }

    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val operationType: OperationType,
        val docDetail: DocDetails
    )
}
