package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFilterRepository
import com.galnodex.datamobilex.domain.interactors.docFilter.InsertDocFilterRecordsForDocUseCase
import com.galnodex.datamobilex.domain.interactors.docFilter.UpdateDocFilterRecordsForTemplateUseCase

/**
 * Use case для сохранения фильтров документов
 * Этот UseCase выполняет сложную бизнес-логику:
 * - Удаление старых фильтров
 * - Запись новых фильтров в зависимости от режима (DOC или TEMPLATE)
 *
 */
class DocSaveFiltersUseCase(
    private val docFilterRepository: DocFilterRepository,
    private val insertDocFilterRecordsForDocUseCase: InsertDocFilterRecordsForDocUseCase,
    private val updateDocFilterRecordsForTemplateUseCase: UpdateDocFilterRecordsForTemplateUseCase
) : UseCase<Boolean, DocSaveFiltersUseCase.Params?>() {
    /**
     * Параметры для выполнения операции
     * @property doc – документ, для которого сохраняются фильтры.
     * @property mode – режим работы (DOC или TEMPLATE).
     * @property filterItems – список элементов фильтров.
     * @property sortTargetFields – поля сортировки.
     */
    data class Params(
        val doc: Doc,
        val mode: Mode,
        val filterItems: List<DocFilterItem>,
        val sortTargetFields: SortTargetFields
    )

    /**
     * Режим работы.
     */
    enum class Mode {
        /**
         * DOC binds filters to this document; TEMPLATE binds them to the document's template.
         */
        DOC,
        TEMPLATE
    }

    /**
     * Выполняет use case:
     * @param params – параметры выполнения.
     * @return Either с результатом (Boolean).
     */
    override suspend fun run(params: Params?): Either<Failure, Boolean> {
        // Throws if params is null, even though the UseCase signature accepts a nullable Params.
        val doc = params!!.doc
        val filterItems = params.filterItems
        val sortTargetFields = params.sortTargetFields
        // The payload of either branch is dropped, so only Left or Right matters here.
        val result: Either<Failure, *> = when (params.mode) {
            Mode.DOC -> {
                // Existing filters for this document and sort target are removed first, so saving
                // replaces them rather than adding to them.
                docFilterRepository.deleteByDocIdAndSortTarget(doc.outID, sortTargetFields)
                insertDocFilterRecordsForDocUseCase.run(
                    InsertDocFilterRecordsForDocUseCase.Params(
                        sortTargetFields,
                        filterItems.map { it.copy(docId = doc.outID, templateId = "") })
                )
            }

            Mode.TEMPLATE -> {
                // Document-level filters are cleared here too, so afterwards only the template's
                // filters apply for this sort target.
                docFilterRepository.deleteByDocIdAndSortTarget(doc.outID, sortTargetFields)
                docFilterRepository.deleteByTemplateIdAndSortTarget(doc.template.id, sortTargetFields)
                updateDocFilterRecordsForTemplateUseCase.run(
                    UpdateDocFilterRecordsForTemplateUseCase.Params(
                        filterItems.map { it.copy(docId = "", templateId = doc.template.id) },
                        doc.template.id,
                        sortTargetFields
                    )
                )
            }
        }
        // Any success becomes true. A failure from the insert or update call is passed through
        // unchanged.
        return when (result) {
            is Either.Left -> result.a.toLeft()
            is Either.Right -> true.toRight()
        }
    }
}
