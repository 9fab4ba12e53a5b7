/*
 * Pages template items in one of two ways chosen by the current mode: Templates mode filters by
 * grouping, and any other mode searches inside that mode. Each load fetches the total count first
 * and then the page, and a failure in either is returned as is. Grouping and mode are functions,
 * read anew on each query.
 */
package com.galnodex.datamobilex.datasource.templates

import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.enums.TemplateGroupingType
import com.galnodex.datamobilex.common.enums.TemplatesMode
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.TemplateItemsRepository
import com.galnodex.datamobilex.datasource.BasePagingSource
import com.galnodex.datamobilex.datasource.PagingResult

class TemplatesDataSource(
    private val templateItemsRepository: TemplateItemsRepository,
    private val groupBy: () -> TemplateGroupingType,
    private val templatesMode: () -> TemplatesMode,
    private val userId: String?,
    private val searchFilter: String?,
    private val processTypeNames: Map<ProcessType, String?>,
) : BasePagingSource<TemplateItem>() {
    private val emptyProcessTypeCode: String = "-1"

    override suspend fun loadPage(
        offset: Int,
        limit: Int,
    ): Either<Failure, PagingResult<TemplateItem>> {
        var totalSize = 0
        // The count is queried before the list, so if counting fails the page query never runs.
        when (val count = getCount()) {
            is Either.Left -> return Either.Left(count.a)
            is Either.Right -> totalSize = count.b
        }

        return when (val list = getList(limit, offset)) {
            is Either.Left -> Either.Left(list.a)
            is Either.Right -> Either.Right(PagingResult(list.b, totalSize))
        }
    }

    private fun getList(limit: Int, offset: Int): Either<Failure, List<TemplateItem>> {
        // Mode and grouping are read again here and in getCount, so a change between the two calls
        // can make the total and the page come from different queries.
        val templatesMode = templatesMode()
        return if (templatesMode == TemplatesMode.Templates) {
            val filterValue = updateFilterValue()
            // Here userId is passed through even when null, while the other branch substitutes an
            // empty string.
            templateItemsRepository.getListByFilter(
                groupBy(),
                userId,
                limit,
                offset,
                filterValue.orEmpty()
            )
        } else {
            templateItemsRepository.getListInsideFilter(
                templatesMode,
                userId.orEmpty(),
                limit,
                offset,
                searchFilter.orEmpty()
            )
        }
    }

    private fun getCount(): Either<Failure, Int> {
        val templatesMode = templatesMode()
        return if (templatesMode == TemplatesMode.Templates) {
            val filterValue = updateFilterValue()
            templateItemsRepository.getCountByFilter(groupBy(), userId, filterValue.orEmpty())
        } else {
            templateItemsRepository.getCountInsideFilter(templatesMode, userId.orEmpty(), searchFilter.orEmpty())
        }
    }

    /**
     * Returns the search text unchanged unless grouping is by process type and the text is
     * non-empty; in that case the text becomes the codes of the matching process types.
     */
    private fun updateFilterValue(): String? {
        var filterValue = searchFilter
        if (
            groupBy() == TemplateGroupingType.PROCESS_TYPE &&
            !filterValue.isNullOrEmpty()
        ) {
            filterValue = getProcessTypeFilter(filterValue)
        }

        return filterValue
    }

    private fun getProcessTypeFilter(filterValue: String): String {
        // Matches names by case-insensitive substring and skips null names; for example, "rec"
        // against "Receipt" and "Shipment" keeps only the first.
        val filteredkeys = processTypeNames.filter {
            it.value?.contains(filterValue, ignoreCase = true) == true
        }.keys
        val codes = filteredkeys.map { it.code }
        // joinToString separates with ", ", so two matches with codes 1 and 3 give "1, 3".
        val codesString = codes.joinToString()
        // No matching process type: use a code that matches nothing
        return if (codesString.isEmpty()) {
            emptyProcessTypeCode
        } else {
            codesString
        }
    }
}
