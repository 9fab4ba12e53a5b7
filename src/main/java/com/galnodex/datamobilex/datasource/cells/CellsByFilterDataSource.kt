package com.galnodex.datamobilex.datasource.cells

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.datasource.BasePagingSource
import com.galnodex.datamobilex.datasource.PagingResult

/**
 * Data source for cells by filter.
 * @param cellsRepository - cells repository source.
 * @param filter - filter string.
 */
class CellsByFilterDataSource(
    private val cellsRepository: CellsRepository,
    private val filter: String?
) : BasePagingSource<Cell>() {
    /**
     * Total size of cells by this filter.
     */
    private val totalSize: Int by lazy {
        // Evaluated once, on first access, so every later page reuses that first count. A failed
        // count query becomes 0 instead of an error.
        cellsRepository.getTotalCountByFilter(filter.orEmpty()).getOrElse(0)
    }

    /**
     * Load page from repository.
     * @param offset - data offset.
     * @param limit - data limit.
     */
    override suspend fun loadPage(
        offset: Int,
        limit: Int
    ): Either<Failure, PagingResult<Cell>> {
        // The repository takes limit before offset, the reverse of loadPage's order. A failure
        // passes through unchanged, and a success is paired with the cached total.
        return cellsRepository.getCellsByFilter(filter.orEmpty(), limit, offset).let {
            when (it) {
                is Either.Left -> Either.Left(it.a)
                is Either.Right -> Either.Right(PagingResult(it.b, totalSize))
            }
        }
    }
}
