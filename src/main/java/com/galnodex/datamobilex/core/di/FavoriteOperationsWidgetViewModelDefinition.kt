/*
 * Creates the favorite-operations widget view model for one widget object passed in by the caller.
 * The logger, license, settings and user-rights collaborators are resolved from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.obj.dashboard.widget.FavoriteOperationsWidget
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.ui.widgets.operation.list.FavoriteOperationsWidgetViewModel
import com.galnodex.datamobilex.ui.widgets.operation.list.FavoriteOperationsWidgetViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FavoriteOperationsWidgetViewModelDefinition: (Scope, ParametersHolder) -> FavoriteOperationsWidgetViewModel {

    override fun invoke(scope: Scope, params: ParametersHolder): FavoriteOperationsWidgetViewModel  {
        return FavoriteOperationsWidgetViewModelImpl(
            params.elementAt<FavoriteOperationsWidget>(0, FavoriteOperationsWidget::class),
            scope.get<Logger>(),
            scope.get<LicenseProvider>(),
            scope.get<SettingsManager>(),
            scope.get<UserRightsProvider>(),
        )
    }
}
