/*
 * Loads the selected-quantity group rows for a document, then for each child document reached
 * through the template's destination template id, and returns the group flag as an Either. For
 * each child, the details check runs first and its task and log flags are copied onto the child
 * before its rows load. The returned flag is the result of the last document loaded, not a
 * combination of all of them. Any exception becomes a GetSelectedQtyGroupRows failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository

class LoadGroupDocRowsUseCase(
    private val getSelectedQtyGroupDocRowsUseCase: GetSelectedQtyGroupDocRowsUseCase,
    private val docsRepository: DocsRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    private val docCheckDetailsUseCase: DocCheckDetailsUseCase
) : UseCase<Boolean, LoadGroupDocRowsUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return try {
            val doc: Doc = params.doc

            // Overwritten by the result of each loaded child document
            var isGroupMade = loadGroupDocRows(doc)


            // Children are only looked up when destTemplateId is non-empty and not "0". Otherwise
            // the parent's own result is returned.
            if ((doc.template.destTemplateId.isNotEmpty()) && (doc.template.destTemplateId != "0")) {
                val docOutIds = docDetailsRepository.getChildAssignmentDocIds(params.operationType, doc.template.destTemplateId)

                for (docInId in docOutIds) {
                    // A failed lookup for any id ends the whole run with that failure, discarding
                    // the results already loaded for earlier children.
                    when (val result = docsRepository.getByOutId(docInId)) {
                        is Either.Left -> return result.a.toLeft()
                        is Either.Right -> {
                            // The details check takes params.docOutIds and the parent template
                            // rather than anything from the child, so every child receives the
                            // same flags.
                            val childDoc = result.b

                            // Details are checked against the parent document's template
                            when (val checkDocDetailsResult = docCheckDetailsUseCase.run(DocCheckDetailsUseCase.Params(params.docOutIds, doc.template))) {
                                is Either.Left -> return checkDocDetailsResult.a.toLeft()
                                is Either.Right -> {
                                    with(checkDocDetailsResult.b) {
                                        childDoc.hasTaskSelect = hasTaskSelect
                                        childDoc.hasTaskInsert = hasTaskInsert
                                        childDoc.hasLogsSelect = hasLogsSelect
                                        childDoc.hasLogsInsert = hasLogsInsert
                                        childDoc.hasTaskInsertOnSelect = hasTaskInsertOnSelect
                                    }

                                    isGroupMade = loadGroupDocRows(doc = childDoc)
                                }
                            }
                        }
                    }
                }
            }

            return isGroupMade.toRight()
        } catch (exception: Exception) {
            exception.printStackTrace()
            Either.Left(Failure.FeatureFailure.GetSelectedQtyGroupRows(exception))

        }
    }


    /**
     * Returns false for offline documents and when the row load fails, so a load failure never
     * reaches the caller as a Left. Otherwise it returns the loaded Boolean.
     */
    private suspend fun loadGroupDocRows(doc: Doc): Boolean {

        if (doc.isOfflineMode) {
            return false
        }

        val getSelectedQtyGroupDocRowsResult =
            getSelectedQtyGroupDocRowsUseCase.run(GetSelectedQtyGroupDocRowsUseCase.Params(doc = doc))

        when (getSelectedQtyGroupDocRowsResult) {
            is Either.Left -> return false
            is Either.Right -> {
                val isGroupMade = getSelectedQtyGroupDocRowsResult.b

                if (doc.status == DocState.DocStatus.UPDATED) {

                    val changeLocalDocStatusResult =
                        changeLocalDocStatusUseCase.run(
                            ChangeLocalDocStatusUseCase.Params(doc, DocState.DocStatus.USUAL)
                        )

                    // The in-memory status changes only if the local status change succeeds. On
                    // failure the document stays UPDATED, but the loaded flag is still returned.
                    if (changeLocalDocStatusResult is Either.Right) {
                        doc.status = DocState.DocStatus.USUAL
                    }
                }

                return isGroupMade
            }
        }
    }

    /**
     * operationType selects which child assignment ids are fetched. docOutIds is passed unchanged
     * to every details check.
     */
    data class Params(
        val doc: Doc,
        val operationType: OperationType,
        val childDocList: List<Doc>?,
        val docOutIds: List<String>
    )
}
