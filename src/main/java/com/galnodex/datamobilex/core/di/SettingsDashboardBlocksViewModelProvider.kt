/*
 * Creates a SettingsDashboardBlocksViewModel for Koin, filling its four constructor arguments from
 * the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.SettingsDashboardBlocksViewModel
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.SettingsDashboardBlocksViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsDashboardBlocksViewModelProvider :
    Function2<Scope, ParametersHolder, SettingsDashboardBlocksViewModel> {
    override fun invoke(
        scope: Scope,
        holder: ParametersHolder
    ): SettingsDashboardBlocksViewModel {
        // Each argument's type is inferred by position from the
        // SettingsDashboardBlocksViewModelImpl constructor, so each needs a binding in the scope
        // or Koin throws.
        return SettingsDashboardBlocksViewModelImpl(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
