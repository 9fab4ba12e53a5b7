/*
 * Creates the quick-actions widget view model from a caller-supplied QuickActionsWidget and the
 * LicenseProvider resolved from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.obj.dashboard.widget.QuickActionsWidget
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.ui.widgets.quickAction.QuickActionsWidgetViewModel
import com.galnodex.datamobilex.ui.widgets.quickAction.QuickActionsWidgetViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object QuickActionsWidgetViewModelDefinition: (Scope, ParametersHolder) -> QuickActionsWidgetViewModel {

    override fun invoke(scope: Scope, params: ParametersHolder): QuickActionsWidgetViewModel  {
        return QuickActionsWidgetViewModelImpl(
            params.elementAt<QuickActionsWidget>(0, QuickActionsWidget::class),
            scope.get<LicenseProvider>()
        )
    }
}
