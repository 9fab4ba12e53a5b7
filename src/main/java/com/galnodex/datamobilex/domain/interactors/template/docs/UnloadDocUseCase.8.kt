package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.enums.DocCorrectState
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase

class UnloadDocUseCase : UseCase() {
    private val docsRepository: DocsRepository = _Service.dbLocal().docsRepository()
    private val docCheckDetailsUseCase = DocCheckDetailsUseCase()

    data class CheckDocCorrectResult(
        val state: DocCorrectState,
        val incorrectOperationTypes: List<OperationTypeCheck> = emptyList(),
    )

    data class Params(val doc: Doc, val docInfo: DocInfo?)

    // Returns the document itself, or the child documents when it is a top-level parent document
    private suspend fun getDocsIfParent(params: Params): Either<Failure, List<Doc>> {
        val doc = params.doc
        val docInfo = params.docInfo
        // A null docInfo counts as not using child documents, so any parent document then needs
        // its children.
        val isNeedGetChildDocs =
            doc.isParent && !(docInfo?.isUsingChildDocOfParentDoc() ?: false)

        // A document with a non-empty parentDocOutId is not top-level, so it is returned alone
        // even when flagged as parent.
        if (!isNeedGetChildDocs || doc.parentDocOutId.isNotEmpty()) {
            return listOf(params.doc).toRight()
        }

        // parentDocOutId is empty here, so outID is the key.
        val parentDocId = params.doc.parentDocOutId.ifEmpty { params.doc.outID }
        val childDocs = docsRepository.getChildDocsByParentId(parentDocId, false, null)

        return when (childDocs) {
            is Either.Left -> Either.Left(childDocs.a)
            is Either.Right -> {
                val docs = mutableListOf<Doc>()
                // Children that fail to load or fail the details check are dropped without error;
                // the result may be empty.
                childDocs.b.forEach { childDocData ->
                    val doc =
                        getDocByOutId(
                            childDocData.outId,
                            params.doc.template.additionalFormsSettings.isUseAdditionalForms
                        )
                    if (doc != null) {
                        docs.add(doc)
                    }
                }
                return docs.toRight()
            }
        }
    }

    // Loads the document and fills its task/log flags; null if loading or the check fails
    private suspend fun getDocByOutId(docOutId: String, isUseAdditionalForms: Boolean): Doc? {
        var doc: Doc

        val docResult: Either<Failure, Doc> =
            when (val byOutId = docsRepository.getByOutId(docOutId, isUseAdditionalForms)) {
                is Either.Left -> Either.Left(byOutId.a)
                is Either.Right -> {
                    doc = byOutId.b
                    // A check failure discards the loaded document too, so the caller gets null.
                    val checkResult = docCheckDetailsUseCase.run(
                        DocCheckDetailsUseCase.Params(listOf(doc.outID), doc.template)
                    )
                    when (checkResult) {
                        is Either.Left -> Either.Left(checkResult.a)
                        is Either.Right -> {
                            // The flags are copied onto the freshly loaded document, not onto
                            // params.doc.
                            with(checkResult.b) {
                                doc.hasTaskSelect = hasTaskSelect
                                doc.hasTaskInsert = hasTaskInsert
                                doc.hasLogsSelect = hasLogsSelect
                                doc.hasLogsInsert = hasLogsInsert
                                doc.hasTaskInsertOnSelect = hasTaskInsertOnSelect
                            }
                            doc.toRight()
                        }
                    }
                }
            }

        // The failure reason is dropped; callers only see null.
        return when (docResult) {
            is Either.Left -> null
            is Either.Right -> docResult.b
        }
    }

    private suspend fun unloadAsDemo(params: Params): Either<Failure, Boolean> {
        // The document is reloaded by outID rather than using params.doc.
        val doc = when (
            val byOutId = docsRepository.getByOutId(
                params.doc.outID,
                params.doc.template.additionalFormsSettings.isUseAdditionalForms
            )
        ) {
            is Either.Left -> return Either.Left(byOutId.a)
            is Either.Right -> byOutId.b
        }
        // Any successful update yields true, whatever value it carries.
        return when (val updateResult = updateIsUnloadedAndUnpinned(doc)) {
            is Either.Left -> Either.Left(updateResult.a)
            is Either.Right -> true.toRight()
        }
    }
}
