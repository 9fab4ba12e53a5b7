/*
 * Seeds the default sort and filter row for a doc when none exists yet. run first asks the
 * repository how many empty filter rows the doc has, then passes that result to the insert step.
 * The insert step adds one row with no filter, no sort and the ARTS target only when the count is
 * zero. A failed count is returned unchanged and nothing is inserted. An existing row yields
 * Right(0L) instead of an insert.
 */
package com.galnodex.datamobilex.domain.interactors.docFilter

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFilterRepository

/**
 * UseCase для создания начальных настроек сортировки и фильтра при открытии пустой задание
 */
class CreateEmptyDocFilterForDocUseCase(
    private val docFilterRepository: DocFilterRepository,
) : UseCase<Long, CreateEmptyDocFilterForDocUseCase.Params>() {

    /**
     * @param docId идентификатор документа
     */
    data class Params(
        val docId: String,
    )

    override suspend fun run(params: Params): Either<Failure, Long> {

        val countResult = getCountOfEmptyDocFilterByDocId(params)

        /**
         * The count must be taken first, because the insert step relies on it to avoid adding a
         * second default row for the same doc.
         */
        return insertEmptyDocFilterRowForDoc(countResult, params)

    }

    private fun getCountOfEmptyDocFilterByDocId(params: Params): Either<Failure, Int> =
        docFilterRepository.getCountOfEmptyDocFilterByDocId(params.docId)

    private fun insertEmptyDocFilterRowForDoc(
        countResult: Either<Failure, Int>,
        params: Params,
    ): Either<Failure, Long> {
        return when (countResult) {
            // возвращаем ошибку
            is Either.Left -> Either.Left(countResult.a)

            // всё хорошо, результат получен, дальше делаем что нужно
            is Either.Right -> {
                // Example: a count of 0 inserts and returns whatever Either the repository's add
                // gives. A count of 1 or more returns Right(0L) without touching the table.
                if (countResult.b == 0) {
                    // INSERT INTO doc_filter
                    docFilterRepository.add(
                        DocFilterItem(
                            docId = params.docId,
                            templateId = "",
                            docRowFormId = "",
                            filterBy = DocFilterField(DocFilterType.NONE),
                            filterValue = "",
                            sortType = SortTypeFields.NO_SORT
                        ),
                        SortTargetFields.ARTS
                    )
                } else {
                    // уже существует, не нужно вставлять ещё раз
                    return Either.Right(0L)
                }
            }
        }
    }

}
