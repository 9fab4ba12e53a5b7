/*
 * Builds a CreateDocViewModel for Koin. The caller passes the template id as the first parameter.
 * The two use cases and the logger come from the resolving scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.interactors.template.CreateNewDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.GetNewDocRequiredParamsUseCase
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc.CreateDocViewModel
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc.CreateDocViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateDocViewModelDefinition : (Scope, ParametersHolder) -> CreateDocViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): CreateDocViewModel {
        // Koin throws here when no parameter was passed at index 0. Only that index is read, and
        // the id goes to the view model unchanged as its first argument.
        val templateId: String = params.elementAt(0, String::class)
        return CreateDocViewModelImpl(
            templateId,
            scope.get<GetNewDocRequiredParamsUseCase>(),
            scope.get<CreateNewDocUseCase>(),
            scope.get<Logger>(),
        )
    }
}
