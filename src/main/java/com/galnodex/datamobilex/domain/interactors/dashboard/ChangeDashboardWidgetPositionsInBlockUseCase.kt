/*
 * Turns a request to reorder widgets inside one block into (widgetId, position) pairs. It hands
 * them to the repository together with the value of timestampInSeconds() and returns the
 * repository's Either result unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.dashboard

import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository

class ChangeDashboardWidgetPositionsInBlockUseCase(
    private val dashboardBlockWithWidgetsRepository: DashboardBlockWithWidgetsRepository
) :
    UseCase<Boolean, ChangeDashboardWidgetPositionsInBlockUseCase.Params>() {

    /**
     * One widget's requested position within the block named by Params.blockId.
     */
    data class Data(val position: Int, val widgetId: Long)

    data class Params(val blockId: Long, val list: List<Data>)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * The widget id goes first and the position second, so Data(position = 2, widgetId = 7)
         * becomes 7 to 2, and the input order is kept.
         */
        val list = params.list.map { it.widgetId to it.position }
        return dashboardBlockWithWidgetsRepository.updateWidgetPositionsInBlock(
            blockId = params.blockId,
            data = list,
            updatedAt = timestampInSeconds()
        )
    }
}
