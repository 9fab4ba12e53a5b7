/*
 * Creates the pinned-documents widget view model for a caller-supplied PinnedDocsWidget, using the
 * use case that returns pinned documents sorted by priority. The other collaborators have the same
 * seven types as the last-documents and new-documents factories: the logger, the session provider,
 * the cloud system-data check, and the open, offline, local and synchronize document use cases.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.obj.dashboard.widget.PinnedDocsWidget
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.domain.interactors.doc.GetPinnedDocsSortedByPriorityUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.MakeDocOfflineUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.PerformOpenDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocLocalUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SynchronizeDocUseCase
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase
import com.galnodex.datamobilex.ui.widgets.doc.pinned.PinnedDocsWidgetViewModel
import com.galnodex.datamobilex.ui.widgets.doc.pinned.PinnedDocsWidgetViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PinnedDocsWidgetViewModelDefinition: (Scope, ParametersHolder) -> PinnedDocsWidgetViewModel {

    override fun invoke(scope: Scope, params: ParametersHolder): PinnedDocsWidgetViewModel  {
        return PinnedDocsWidgetViewModelImpl(
            params.elementAt<PinnedDocsWidget>(0, PinnedDocsWidget::class),
            scope.get<Logger>(),
            scope.get<GetPinnedDocsSortedByPriorityUseCase>(),
            scope.get<PerformOpenDocUseCase>(),
            scope.get<MakeDocOfflineUseCase>(),
            scope.get<SessionProvider>(),
            scope.get<CheckCloudSystemDataAndUnloadIfNeedUseCase>(),
            scope.get<SetDocLocalUseCase>(),
            scope.get<SynchronizeDocUseCase>()
        )
    }
}
