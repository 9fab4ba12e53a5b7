/*
 * Creates a SettingsDashboardSetupFavoriteOperationsBlockViewModel for Koin from two dependencies
 * resolved in the scope, with no caller-supplied id.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.operations.SettingsDashboardSetupFavoriteOperationsBlockViewModel
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.operations.SettingsDashboardSetupFavoriteOperationsBlockViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsDashboardSetupFavoriteOperationsBlockViewModelProvider :
    Function2<Scope, ParametersHolder, SettingsDashboardSetupFavoriteOperationsBlockViewModel> {
    override fun invoke(
        scope: Scope, holder: ParametersHolder
    ): SettingsDashboardSetupFavoriteOperationsBlockViewModel {
        // Both arguments are looked up by the types the constructor declares, so a missing binding
        // for either makes Koin throw when the view model is requested.
        return SettingsDashboardSetupFavoriteOperationsBlockViewModelImpl(
            scope.get(),
            scope.get()
        )
    }
}
