/*
 * Creates the last-documents widget view model for a caller-supplied LastDocsWidget. It wires in
 * the use case that returns last documents sorted by priority, the logger and session provider,
 * and use cases for opening, making offline, setting local and synchronizing a document, plus the
 * cloud system-data check. The new and pinned document factories pass these same seven
 * collaborator types, so the three differ in the widget type and the list use case.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.obj.dashboard.widget.LastDocsWidget
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.domain.interactors.doc.GetLastDocsSortedByPriorityUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.MakeDocOfflineUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.PerformOpenDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocLocalUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SynchronizeDocUseCase
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase
import com.galnodex.datamobilex.ui.widgets.doc.last.LastDocsWidgetViewModel
import com.galnodex.datamobilex.ui.widgets.doc.last.LastDocsWidgetViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LastDocsWidgetViewModelDefinition: (Scope, ParametersHolder) -> LastDocsWidgetViewModel {

    override fun invoke(scope: Scope, params: ParametersHolder): LastDocsWidgetViewModel  {
        return LastDocsWidgetViewModelImpl(
            params.elementAt<LastDocsWidget>(0, LastDocsWidget::class),
            scope.get<GetLastDocsSortedByPriorityUseCase>(),
            scope.get<Logger>(),
            scope.get<PerformOpenDocUseCase>(),
            scope.get<MakeDocOfflineUseCase>(),
            scope.get<SessionProvider>(),
            scope.get<CheckCloudSystemDataAndUnloadIfNeedUseCase>(),
            scope.get<SetDocLocalUseCase>(),
            scope.get<SynchronizeDocUseCase>()
        )
    }
}
