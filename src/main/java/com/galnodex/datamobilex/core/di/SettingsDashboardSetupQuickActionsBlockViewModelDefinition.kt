/*
 * Creates the view model for the settings screen that sets up the dashboard's quick-actions block.
 * One use case loads a dashboard block by category with its widgets sorted by position index, and
 * another updates the quick-actions widget parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.dashboard.GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.UpdateQuickActionsWidgetParamsUseCase
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.quickActions.SettingsDashboardSetupQuickActionsBlockViewModel
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.quickActions.SettingsDashboardSetupQuickActionsBlockViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsDashboardSetupQuickActionsBlockViewModelDefinition : (Scope, ParametersHolder) -> SettingsDashboardSetupQuickActionsBlockViewModel {

    /**
     * Both dependencies come from the Koin scope. The params argument is ignored, so no
     * caller-side value is needed.
     */
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): SettingsDashboardSetupQuickActionsBlockViewModel {
        return SettingsDashboardSetupQuickActionsBlockViewModelImpl(
            scope.get<GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase>(),
            scope.get<UpdateQuickActionsWidgetParamsUseCase>()
        )
    }
}
