/*
 * Pages the documents of one template, narrowed by the filter, statuses, parent document, search
 * text, warehouse and client given at construction. Each load fetches a page of documents. For
 * documents whose template uses additional forms, it then attaches header attributes titled
 * through a form-title map. The total count and the title map are each computed once, lazily.
 */
package com.galnodex.datamobilex.datasource.templates.docs

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.datasource.BasePagingSource
import com.galnodex.datamobilex.datasource.PagingResult
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetFormTitlesMapUseCase

class DocumentsDataSource(
    private val docsRepository: DocsRepository,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val templateId: String,
    private val templateName: String,
    private val templateFilterItem: TemplateFilterItem?,
    private val completionStatus: DocState.DocCompletionStatus?,
    private val additionalStatus: DocState.DocStatus?,
    private val parentDocOutId: String,
    private val getFormTitlesMapUseCase: GetFormTitlesMapUseCase,
    private val searchFilter: String?,
    private val warehouseId: String?,
    private val clientId: String?
) : BasePagingSource<Doc>() {

    /**
     * Evaluated only when some attributes need titles; a failed lookup is cached as null, so later
     * pages get null titles and the use case is not called again.
     */
    private val formTitlesMap by lazy {
        when (val titles = getFormTitlesMapUseCase.execute()) {
            is Either.Left -> {
                null
            }

            is Either.Right -> titles.b
        }
    }

    /**
     * First read after a page is fetched successfully; a failed count becomes 0 and, being cached,
     * is never retried.
     */
    private val totalCountOfDocs by lazy {
        when (
            val qty = docsRepository.getQtyByTemplate(
                templateId,
                templateName,
                templateFilterItem,
                parentDocOutId,
                completionStatus,
                additionalStatus,
                searchFilter,
                warehouseId,
                clientId
            )
        ) {
            is Either.Left -> {
                0
            }

            is Either.Right -> qty.b
        }
    }

    override suspend fun loadPage(
        offset: Int,
        limit: Int
    ): Either<Failure, PagingResult<Doc>> {
        // Page and count are separate queries with the same filters, so the total can drift from
        // the paged rows if data changes.
        when (
            val docs = docsRepository.getByTemplate(
                templateId,
                templateName,
                templateFilterItem,
                parentDocOutId,
                completionStatus,
                additionalStatus,
                null,
                limit = limit,
                offset = offset,
                searchFilter = searchFilter,
                warehouseId = warehouseId,
                clientId = clientId
            )
        ) {
            is Either.Left -> return Either.Left(docs.a)
            is Either.Right -> {
                // Documents are modified in place before the page is returned.
                docs.b.forEach { doc ->
                    if (doc.template.additionalFormsSettings.isUseAdditionalForms) {
                        // A failed attribute lookup leaves this document with null header
                        // attributes instead of failing the page.
                        doc.headerAttributes = when (
                            val headerAttributes = docFormHeaderAttributesRepository.getHeaderAttributesByDocId(doc.outID)
                        ) {
                            is Either.Left -> null
                            is Either.Right -> {
                                // Each attribute gets the title mapped to its formId, or null when
                                // the id is absent or the map failed to load.
                                headerAttributes.b.forEach { (_, attrEntity) ->
                                    attrEntity.title = formTitlesMap?.get(attrEntity.formId)
                                }
                                headerAttributes.b
                            }
                        }
                    }
                }
                return Either.Right(PagingResult(docs.b, totalCountOfDocs))
            }
        }
    }
}
