/*
 * Builds the dashboard view model from five collaborators resolved in the Koin scope plus one
 * DocsLoader supplied by the caller. It returns the result as the DashboardViewModel interface, so
 * callers never depend on the implementation.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.interactors.dashboard.GetActiveDashboardBlocksSortedByPositionIndexUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.domain.interactors.hints.GetHintsByScreenUseCase
import com.galnodex.datamobilex.ui.presentation.main.dashboard.DashboardViewModel
import com.galnodex.datamobilex.ui.presentation.main.dashboard.DashboardViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DashboardViewModelDefinition: (Scope, ParametersHolder) -> DashboardViewModel {

    override fun invoke(scope: Scope, params: ParametersHolder): DashboardViewModel  {
        return DashboardViewModelImpl(
            scope.get<GetActiveDashboardBlocksSortedByPositionIndexUseCase>(),
            scope.get<SettingsManager>(),
            scope.get<UserRightsProvider>(),
            params.elementAt<DocsLoader>(0, DocsLoader::class),
            scope.get<GetHintsByScreenUseCase>(),
            scope.get<LicenseProvider>()
        )
    }
}
