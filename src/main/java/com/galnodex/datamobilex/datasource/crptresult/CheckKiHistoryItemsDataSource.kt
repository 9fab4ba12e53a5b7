package com.galnodex.datamobilex.datasource.crptresult

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.datasource.BasePagingSource
import com.galnodex.datamobilex.datasource.PagingResult
import com.galnodex.datamobilex.domain.entities.crpt.CheckKiHistoryItem
import com.galnodex.datamobilex.domain.interactors.crpt.history.CheckKiHistoryRowsCountFinder
import com.galnodex.datamobilex.domain.interactors.crpt.history.CheckKiHistoryRowsFinder

/**
 * Data source for check ki history items.
 * @param checkKiHistoryRowsFinder - use case for finding check ki history items.
 * @param checkKiHistoryRowsCountFinder - use case for finding check ki history items count.
 */
class CheckKiHistoryItemsDataSource(
    private val checkKiHistoryRowsFinder: CheckKiHistoryRowsFinder,
    private val checkKiHistoryRowsCountFinder: CheckKiHistoryRowsCountFinder,
) : BasePagingSource<CheckKiHistoryItem>() {
    /**
     * Load page of rows and total count.
     * @param offset - data offset.
     * @param limit - data limit.
     */
    override suspend fun loadPage(
        offset: Int,
        limit: Int
    ): Either<Failure, PagingResult<CheckKiHistoryItem>> {
        // Rows are fetched first. On failure this returns at once, so the count query never runs.
        val data = when (val dataResult = getRows(limit, offset)) {
            is Either.Left -> return Either.Left(dataResult.a)
            is Either.Right -> dataResult.b
        }

        // The count is queried again for every page rather than cached. If it fails, the rows
        // already loaded are discarded and only the failure is returned.
        val count = when (val countResult = getCount()) {
            is Either.Left -> return Either.Left(countResult.a)
            is Either.Right -> countResult.b
        }

        // Either both values are returned or neither is. For example, 20 rows at offset 40 with a
        // count of 57 give PagingResult(rows, 57).
        return Either.Right(PagingResult(data, count))
    }

    /**
     * Get rows.
     *
     * @param limit - data limit.
     * @param offset - data offset.
     */
    private suspend fun getRows(limit: Int, offset: Int): Either<Failure, List<CheckKiHistoryItem>> =
        checkKiHistoryRowsFinder.run(limit, offset)

    /**
     * Get count of rows.
     */
    private suspend fun getCount(): Either<Failure, Int> = checkKiHistoryRowsCountFinder.run()
}
