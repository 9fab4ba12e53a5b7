/*
 * Produces a DashboardWidgetGalleryRepositoryImpl for Koin without asking the scope for anything.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.dashboard.DashboardWidgetGalleryRepository
import com.galnodex.datamobilex.data.dashboard.DashboardWidgetGalleryRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DashboardWidgetGalleryRepositoryDefinition :
    Function2<Scope, ParametersHolder, DashboardWidgetGalleryRepository> {
    /**
     * Neither the scope nor the parameters are read, so each call simply returns a fresh instance.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DashboardWidgetGalleryRepository = DashboardWidgetGalleryRepositoryImpl()
}
