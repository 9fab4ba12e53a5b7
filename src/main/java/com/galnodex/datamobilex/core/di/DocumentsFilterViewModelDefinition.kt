/*
 * Builds a DocumentsFilterViewModel for Koin from four dependencies in the resolving scope. It
 * reads nothing from the parameter holder, so callers need not pass any parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.interactors.template.filter.LoadDocFormAttributesUseCase
import com.galnodex.datamobilex.domain.interactors.template.filter.LoadTemplateFiltersUseCase
import com.galnodex.datamobilex.domain.interactors.template.filter.SaveTemplateFilterUseCase
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter.DocumentsFilterViewModel
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter.DocumentsFilterViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocumentsFilterViewModelDefinition : (Scope, ParametersHolder) -> DocumentsFilterViewModel {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DocumentsFilterViewModel{
        // Each scope.get call throws if the scope has no definition for that type. The logger and
        // the three filter use cases must all be registered before this view model is requested.
        return DocumentsFilterViewModelImpl(
            scope.get<Logger>(),
            scope.get<LoadTemplateFiltersUseCase>(),
            scope.get<LoadDocFormAttributesUseCase>(),
            scope.get<SaveTemplateFilterUseCase>(),
        )
    }
}
