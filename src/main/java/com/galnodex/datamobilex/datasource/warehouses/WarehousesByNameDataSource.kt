/*
 * Pages through warehouses matching a name by passing limit and offset to the repository for each
 * page, and pairs every page with a total match count. A null name is searched as an empty string,
 * and a failure from the list query is passed on as Left.
 */
package com.galnodex.datamobilex.datasource.warehouses

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.datasource.BasePagingSource
import com.galnodex.datamobilex.datasource.PagingResult
import com.galnodex.datamobilex.domain.entities.WarehouseEntity

class WarehousesByNameDataSource(
    private val warehousesRepository: WarehousesRepository,
    private val name: String?,
) : BasePagingSource<WarehouseEntity>() {

    /**
     * Lazy, so the count query runs only on the first successful page and then stays fixed for
     * this source's lifetime, even if rows change between pages; a failed count falls back to 0.
     */
    private val totalSize: Int by lazy {
        warehousesRepository.getTotalCountByName(name.orEmpty()).getOrElse(0)
    }

    override suspend fun loadPage(offset: Int, limit: Int): Either<Failure, PagingResult<WarehouseEntity>> {
        // The arguments go in the order name, limit, offset, which is the reverse of this method's
        // parameter order.
        return when (val result = warehousesRepository.getListByName(
            name.orEmpty(),
            limit,
            offset
        )) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(PagingResult(list = result.b, totalCount = totalSize))
        }
    }
}
