/*
 * Creates the view model that edits one custom dashboard block. The block id comes from the
 * caller's parameters, and five further services come from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom.SettingsDashboardSetupCustomBlockViewModel
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom.SettingsDashboardSetupCustomBlockViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsDashboardSetupCustomBlockViewModelProvider :
    Function2<Scope, ParametersHolder, SettingsDashboardSetupCustomBlockViewModel> {
    override fun invoke(
        scope: Scope,
        holder: ParametersHolder
    ): SettingsDashboardSetupCustomBlockViewModel {
        // The caller must pass the id as the first parameter, as a Long. For example,
        // parametersOf(42L) gives customBlockId 42. With no parameters, Koin throws rather than
        // building the view model.
        val customBlockId: Long = holder.elementAt(0, Long::class)
        return SettingsDashboardSetupCustomBlockViewModelImpl(
            customBlockId,
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
