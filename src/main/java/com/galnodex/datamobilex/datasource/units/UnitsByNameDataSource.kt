/*
 * Pages through units matching a name by fetching the full matching list from the repository each
 * time a page is requested, and reports that list's size as the total count. A null name is
 * searched as an empty string, and repository failures are passed on unchanged as Left.
 */
package com.galnodex.datamobilex.datasource.units

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.datasource.BasePagingSource
import com.galnodex.datamobilex.datasource.PagingResult
import com.galnodex.datamobilex.domain.entities.UnitEntity

class UnitsByNameDataSource(
    private val unitsRepository: UnitsRepository,
    private val name: String?,
) : BasePagingSource<UnitEntity>() {

    // Loads the whole list at once; offset and limit are not applied.
    override suspend fun loadPage(offset: Int, limit: Int): Either<Failure, PagingResult<UnitEntity>> {
        // Offset is ignored here, so a request for a later page gets back the same rows as the
        // first one.
        return when (val result = unitsRepository.getListByName(name.orEmpty())) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(
                PagingResult(
                    list = result.b,
                    totalCount = result.b.size
                )
            )
        }
    }
}
