/*
 * Fetches one dashboard block by id with its widgets sorted by position index and returns the
 * repository's Either as is; GetAllowedWidgetsToBlockUseCase calls the same repository method.
 */
package com.galnodex.datamobilex.domain.interactors.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository

class GetDashboardBlockByIdWithWidgetsSortedByPositionIndexUseCase(
    private val dashboardBlockWithWidgetsRepository: DashboardBlockWithWidgetsRepository
) :
    UseCase<DashboardBlock, GetDashboardBlockByIdWithWidgetsSortedByPositionIndexUseCase.Params>() {

    /**
     * The block id is the only input, and the use case makes no range or existence check before
     * the lookup.
     */
    data class Params(val blockId: Long)

    override suspend fun run(params: Params): Either<Failure, DashboardBlock> {
        return dashboardBlockWithWidgetsRepository.getItemByBlockIdSortedByPositionIndex(
            blockId = params.blockId
        )
    }
}
