/*
 * Loads the active dashboard blocks, ordered by position index, straight from the repository and
 * returns its Either unchanged; the use case adds no filtering or sorting of its own.
 */
package com.galnodex.datamobilex.domain.interactors.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository

class GetActiveDashboardBlocksSortedByPositionIndexUseCase(
    private val dashboardBlockWithWidgetsRepository: DashboardBlockWithWidgetsRepository
) :
    UseCase<List<DashboardBlock>, GetActiveDashboardBlocksSortedByPositionIndexUseCase.Params>() {

    object Params

    /**
     * Overload for callers with no input, which passes the single Params object to the overriding
     * run.
     */
    suspend fun run(): Either<Failure, List<DashboardBlock>> = run(Params)

    override suspend fun run(params: Params): Either<Failure, List<DashboardBlock>> {
        return dashboardBlockWithWidgetsRepository.getActiveListSortedByPositionIndex()
    }
}
