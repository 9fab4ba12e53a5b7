/*
 * Loads one document by its out ID together with what is needed to work with it: optional child
 * documents, header and row form definitions, and form titles. run reads the document (plus header
 * attributes when additional forms are enabled) and picks which document IDs to count task rows
 * for. checkDoc then adjusts the template settings in place on that same Doc, and run goes on to
 * fetch forms and titles, copying titles into the header attributes. A Left from loading the
 * document, from checkDoc, or from the forms or titles lookups is returned at once, while failed
 * child or header-attribute loads are passed over.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetFormTitlesMapUseCase

class LoadDocUseCase(
    private val docsRepository: DocsRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val getDocFormsUseCase: GetDocFormsUseCase,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val getFormTitlesMapUseCase: GetFormTitlesMapUseCase
) : UseCase<LoadDocUseCase.Result, LoadDocUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val doc = when (val docEither = loadDocLocal(params.docOutId)) {
            is Either.Left -> return Either.Left(docEither.a)
            is Either.Right -> docEither.b
        }

        var childDocList: List<Doc>? = null
        var docIdListForChecking = listOf<String>()
        // Children are read from the repository only for a parent doc when the caller supplied no
        // list; a Left here leaves childDocList null instead of failing the load.
        if (doc.isParent && !params.isUsingChildDocOfParentDoc) {
            val childDocsEither = loadChildDocs(params.docOutId)
            if (childDocsEither is Either.Right) {
                childDocList = childDocsEither.b
                docIdListForChecking = childDocList?.map { it.outID } ?: listOf()
            }
        }
        // A caller-supplied list replaces any loaded one; if params.childDocList is null, both the
        // result list and the ID list end up empty or null.
        if (params.isUsingChildDocOfParentDoc) {
            childDocList = params.childDocList
            docIdListForChecking = childDocList?.map { it.outID } ?: listOf()
        }
        // With no child IDs (a non-parent doc, a parent with zero children, or a failed child
        // load), task rows are counted for the document itself.
        if (docIdListForChecking.isEmpty()) {
            docIdListForChecking = listOf(doc.outID)
        }
        val checkDocEither = checkDoc(doc, docIdListForChecking)
        if (checkDocEither is Either.Left) {
            return Either.Left(checkDocEither.a)
        }

        val docForms = when (val docFormsEither =
            getDocFormsUseCase.run(GetDocFormsUseCase.Params(params.docOutId, doc.template.id))) {
            is Either.Left -> return Either.Left(docFormsEither.a)
            is Either.Right -> docFormsEither.b
        }

        val formTitlesMap = when (val formTitlesMapEither =
            getFormTitlesMapUseCase.run(GetFormTitlesMapUseCase.Params(params.docOutId))) {
            is Either.Left -> return Either.Left(formTitlesMapEither.a)
            is Either.Right -> formTitlesMapEither.b
        }

        // Titles are matched by formId; a formId absent from the map sets that attribute's title
        // to null.
        doc.headerAttributes?.values?.forEach { it.title = formTitlesMap[it.formId] }

        return toRight(
            Result(
                doc = doc,
                childDocList = childDocList,
                docHeaderForms = docForms.headerForms,
                docRowForms = docForms.rowForms,
                formTitlesMap = formTitlesMap
            )
        )
    }

    /**
     * Mutates doc.template directly and returns the same instance wrapped in Right, so later
     * readers of doc see the adjusted settings.
     */
    private fun checkDoc(doc: Doc, docListId: List<String>): Either<Failure, Doc> {
        // Check task-generated super options availability
        val taskRowsCountEither = docDetailsRepository.getTaskRowsCountEither(docListId)
        // If the count lookup fails, or an operation has no entry in the map, its settings stay as
        // stored; only an explicit count of 0 switches off the exceed action and the cell and SN
        // checks.
        if (taskRowsCountEither is Either.Right) {
            val taskRowsCount = taskRowsCountEither.b
            taskRowsCount[OperationType.SELECT]?.let { selectTaskRowsCount ->
                if (selectTaskRowsCount == 0) {
                    doc.template.selectSettings.taskExceedAction = TaskExceedAction.IGNORE
                    doc.template.selectSettings.isCheckCellByTask = false
                    doc.template.selectSettings.isCheckSnByTask = false
                }
            }
            taskRowsCount[OperationType.INSERT]?.let { insertTaskRowsCount ->
                if (insertTaskRowsCount == 0 && !doc.template.isUseSelectLogAsInsertTask) {
                    doc.template.insertSettings.taskExceedAction = TaskExceedAction.IGNORE
                    doc.template.insertSettings.isCheckCellByTask = false
                    doc.template.insertSettings.isCheckSnByTask = false
                }
            }
        }

        // Check use select log as insert task
        if (doc.template.selectSettings.useKitMode == DocUseKitMode.ENABLED ||
            doc.template.insertSettings.useKitMode == DocUseKitMode.ENABLED)
        {
            // Kit mode enabled for either select or insert turns off the select-log-as-insert
            // option.
            doc.template.isUseSelectLogAsInsertTask = false
        }

        return Either.Right(doc)
    }

    private fun loadDocLocal(docOutId: String): Either<Failure, Doc> {
        val doc = when (val docEither = docsRepository.getByOutId(docOutId, false)) {
            is Either.Left -> return Either.Left(docEither.a)
            is Either.Right -> docEither.b
        }

        // Header attributes are fetched only when additional forms are enabled; a Left leaves
        // headerAttributes as the repository returned it.
        if (doc.template.additionalFormsSettings.isUseAdditionalForms) {
            val headerAttributesEither = docFormHeaderAttributesRepository.getHeaderAttributesByDocId(docOutId)
            if (headerAttributesEither is Either.Right) {
                doc.headerAttributes = headerAttributesEither.b
            }
        }
        return Either.Right(doc)
    }

    private fun loadChildDocs(parentDocOutId: String): Either<Failure, List<Doc>> {
        val childDocsData = when (val childDocsEither = docsRepository.getChildDocsByParentId(parentDocOutId, false, null)) {
            is Either.Left -> return Either.Left(childDocsEither.a)
            is Either.Right -> childDocsEither.b
        }

        val docList = mutableListOf<Doc>()
        // A child whose full load fails is skipped without error, so docList may be shorter than
        // childDocsData while keeping its order.
        childDocsData.forEach(action = {
            val docEither = docsRepository.getByOutId(it.outId, false)
            if (docEither is Either.Right) {
                val doc = docEither.b

                if (doc.template.additionalFormsSettings.isUseAdditionalForms) {
                    val headerAttributesEither = docFormHeaderAttributesRepository.getHeaderAttributesByDocId(it.outId)
                    if (headerAttributesEither is Either.Right) {
                        doc.headerAttributes = headerAttributesEither.b
                    }
                }
                docList.add(doc)
            }
        })
        return Either.Right(docList)
    }

    /**
     * When isUsingChildDocOfParentDoc is true, childDocList is used as given and no child lookup
     * happens.
     */
    data class Params(
        val docOutId: String,
        val operationType: OperationType,
        val isUsingChildDocOfParentDoc: Boolean,
        val childDocOfParentDocId: String?,
        val childDocList: List<Doc>?
    )

    /**
     * The form maps and titles are passed through from the form use cases; childDocList is null
     * unless children were loaded or supplied.
     */
    data class Result(
        val doc: Doc,
        val childDocList: List<Doc>?,
        val docHeaderForms: Map<DocFormAttributeNumber, DocFormEntity?>?,
        val docRowForms: Map<DocFormAttributeNumber, DocFormEntity?>?,
        val formTitlesMap: Map<String, String>?
    )
}
