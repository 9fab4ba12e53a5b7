/*
 * Creates the new-documents widget view model for a caller-supplied NewDocsWidget. It gets its
 * list through the use case that sorts new documents by creation time and priority. Apart from the
 * widget type and that list use case, the arguments match the last-documents factory type for type
 * and in the same order, from the logger through the synchronize use case. A change to the shared
 * document actions therefore touches these factories together.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.obj.dashboard.widget.NewDocsWidget
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.domain.interactors.doc.GetNewDocsSortedByCreatedTimeAndPriorityUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.MakeDocOfflineUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.PerformOpenDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocLocalUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SynchronizeDocUseCase
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase
import com.galnodex.datamobilex.ui.widgets.doc.new_.NewDocsWidgetViewModel
import com.galnodex.datamobilex.ui.widgets.doc.new_.NewDocsWidgetViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NewDocsWidgetViewModelDefinition: (Scope, ParametersHolder) -> NewDocsWidgetViewModel {

    override fun invoke(scope: Scope, params: ParametersHolder): NewDocsWidgetViewModel  {
        return NewDocsWidgetViewModelImpl(
            params.elementAt<NewDocsWidget>(0, NewDocsWidget::class),
            scope.get<GetNewDocsSortedByCreatedTimeAndPriorityUseCase>(),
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
