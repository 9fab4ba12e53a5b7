/*
 * Fetches the dashboard block for one category, with its widgets sorted by position index, and
 * returns the repository's Either unchanged. A second run overload takes the category directly.
 */
package com.galnodex.datamobilex.domain.interactors.dashboard

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository

class GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase(
    private val dashboardBlockWithWidgetsRepository: DashboardBlockWithWidgetsRepository
) :
    UseCase<DashboardBlock, GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase.Params>() {

    data class Params(val category: DashboardBlockCategory)

    /**
     * Wraps the category in Params so callers can skip building it; the return type is inferred
     * from the overriding run as Either<Failure, DashboardBlock>.
     */
    suspend fun run(category: DashboardBlockCategory) = run(Params(category))

    override suspend fun run(params: Params): Either<Failure, DashboardBlock> {
        return dashboardBlockWithWidgetsRepository.getItemByCategorySortedByPositionIndex(
            category = params.category,
        )
    }
}
