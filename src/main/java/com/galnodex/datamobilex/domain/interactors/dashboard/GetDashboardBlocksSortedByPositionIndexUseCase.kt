/*
 * Loads dashboard blocks ordered by position index through getListSortedByPositionIndex, unlike
 * the getActiveListSortedByPositionIndex call of its sibling use case, and returns the
 * repository's Either unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository

class GetDashboardBlocksSortedByPositionIndexUseCase(
    private val dashboardBlockWithWidgetsRepository: DashboardBlockWithWidgetsRepository
) :
    UseCase<List<DashboardBlock>, GetDashboardBlocksSortedByPositionIndexUseCase.Params>() {

    object Params

    /**
     * Parameter-free overload that hands the singleton Params object to the override; Params
     * carries no data, so every call makes the same request.
     */
    suspend fun run(): Either<Failure, List<DashboardBlock>> = run(Params)

    override suspend fun run(params: Params): Either<Failure, List<DashboardBlock>> {
        return dashboardBlockWithWidgetsRepository.getListSortedByPositionIndex()
    }
}
