/*
 * Stores new quick-actions widget settings. run serializes the params to a JSON string with a new
 * mapper and writes it under the QUICK_ACTIONS type code with the current time in seconds. The
 * repository's success or Failure is passed back as is.
 */
package com.galnodex.datamobilex.domain.interactors.dashboard

import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.dashboard.DashboardWidgetRepository
import com.galnodex.datamobilex.repositories.mappers.dashboard.WidgetQuickActionsParamsToJsonMapper

class UpdateQuickActionsWidgetParamsUseCase(
    private val widgetsRepository: DashboardWidgetRepository,
) : UseCase<Boolean, UpdateQuickActionsWidgetParamsUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // The widget is found only by its type code, and no widget id is given.
        return widgetsRepository.updateParams(
            typeCode = DashboardWidgetType.QUICK_ACTIONS.code,
            params = WidgetQuickActionsParamsToJsonMapper().map(params.params).toString(),
            updatedAt = timestampInSeconds()
        )
    }

    data class Params(val params: DashboardWidgetParams.QuickActions)
}
