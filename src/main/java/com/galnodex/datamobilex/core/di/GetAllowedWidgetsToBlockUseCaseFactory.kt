/*
 * Builds GetAllowedWidgetsToBlockUseCase for Koin from two repositories resolved from the scope:
 * the block-with-widgets store and the widget gallery.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.dashboard.DashboardWidgetGalleryRepository
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository
import com.galnodex.datamobilex.domain.interactors.dashboard.GetAllowedWidgetsToBlockUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetAllowedWidgetsToBlockUseCaseFactory : (Scope, ParametersHolder) -> GetAllowedWidgetsToBlockUseCase {

    /**
     * Both repositories are fetched by type in constructor order, the block repository first and
     * the gallery second; if either has no definition, creation fails.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetAllowedWidgetsToBlockUseCase =
        GetAllowedWidgetsToBlockUseCase(
            scope.get<DashboardBlockWithWidgetsRepository>(),
            scope.get<DashboardWidgetGalleryRepository>(),
        )
}
