/*
 * Removes one widget from one dashboard block by passing both ids to the repository and returning
 * its Either result as is, with no checks of its own.
 */
package com.galnodex.datamobilex.domain.interactors.dashboard

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository

class DeleteWidgetFromBlockByIdUseCase(
    private val dashboardBlockWithWidgetsRepository: DashboardBlockWithWidgetsRepository
) :
    UseCase<Boolean, DeleteWidgetFromBlockByIdUseCase.Params>() {

    /**
     * Both ids are Long, so swapping them at the call site still compiles; the named arguments
     * below keep them apart.
     */
    data class Params(val blockId: Long, val widgetId: Long)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return dashboardBlockWithWidgetsRepository.deleteWidgetFromBlock(
            blockId = params.blockId,
            widgetId = params.widgetId
        )
    }
}
