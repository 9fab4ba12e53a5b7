/*
 * Saves new settings for the favorite-operations dashboard widget. run turns the params into JSON
 * with a fresh mapper and stores that text against the widget type code. It also records the
 * update time in seconds and returns the repository's Either unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.dashboard

import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.dashboard.DashboardWidgetRepository
import com.galnodex.datamobilex.repositories.mappers.dashboard.WidgetFavoriteOperationsParamsToJsonMapper

class UpdateFavoriteOperationsWidgetParamsUseCase(
    private val widgetsRepository: DashboardWidgetRepository,
) : UseCase<Boolean, UpdateFavoriteOperationsWidgetParamsUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // The stored widget is chosen by the FAVORITE_OPERATIONS type code alone, and no widget id
        // is passed.
        return widgetsRepository.updateParams(
            typeCode = DashboardWidgetType.FAVORITE_OPERATIONS.code,
            params = WidgetFavoriteOperationsParamsToJsonMapper().map(params.params).toString(),
            updatedAt = timestampInSeconds()
        )
    }

    data class Params(val params: DashboardWidgetParams.FavoriteOperations)
}
