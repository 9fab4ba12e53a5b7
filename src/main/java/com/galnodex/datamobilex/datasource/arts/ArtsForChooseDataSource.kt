/*
 * Pages the arts offered for choice by running two use cases over ArtsRepository, one for the rows
 * and one for the total count. Both take parameters built by getUseCaseParams from the supplied
 * function, so the filters are read fresh on each page load rather than fixed at construction. A
 * failed row query returns its Failure; otherwise the count is queried and attached.
 */
package com.galnodex.datamobilex.datasource.arts

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.datasource.BasePagingSource
import com.galnodex.datamobilex.datasource.PagingResult
import com.galnodex.datamobilex.domain.interactors.GetArtsForChoiceUseCase
import com.galnodex.datamobilex.domain.interactors.GetCountOfArtForChoiceUseCase
import com.galnodex.datamobilex.domain.params.GetArtsForChoiceParams

class ArtsForChooseDataSource(private val params: () -> ArtsForChooseDataSourceParams,  artsRepository: ArtsRepository) :
    BasePagingSource<Art>() {

   private val getArtsForChoiceUseCase = GetArtsForChoiceUseCase(artsRepository)
   private val getCountOfArtForChoiceUseCase = GetCountOfArtForChoiceUseCase(artsRepository)

    override suspend fun loadPage(offset: Int, limit: Int): Either<Failure, PagingResult<Art>> {
        // Local lazy: the count runs only if the row query succeeds, once per page load, and falls
        // back to 0 on failure.
        val totalCount: Int by lazy {
            getCountOfArtForChoiceUseCase.execute(getUseCaseParams(limit, offset))
                .getOrElse(0)
        }
        val result = getArtsForChoiceUseCase.run(getUseCaseParams(limit, offset))

        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                Either.Right(
                    PagingResult(
                        result.b,
                        totalCount
                    )
                )
            }
        }
    }

    private fun getUseCaseParams(
        limit: Int = 0,
        offset: Int = 0
    ): GetArtsForChoiceParams {
        // Calls the supplier on each invocation, so every page load reads the current filter
        // state; with no arguments, limit and offset are both 0.
        val params = this.params()
        return GetArtsForChoiceParams(
            filterData = params.searchText,
            docIDList = params.docOutIdList,
            typeSelectArt = params.typeSelectArt,
            getFromTask = params.isFromTask,
            operationType = params.operationType,
            needMarkFiltering = params.isMarkingDoc,
            limit = limit,
            offset = offset,
            barcode = params.barcode,
            artsIds = params.artsIds,
            isOnlyKits = params.isOnlyKits,
            isSearchArtByBarcode = params.isSearchArtByBarcode,
            kitId = params.kitId,
        )
    }
}
