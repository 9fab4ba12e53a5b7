/*
 * Supplies Koin with a LoadDocFilterDataUseCase built from SettingsManager and
 * GetDocFilterByDocIdOrTemplateIdUseCase, both taken from the resolving scope at invocation.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.docFilter.GetDocFilterByDocIdOrTemplateIdUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDataUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadDocFilterDataUseCaseFactory : Function2<Scope, ParametersHolder, LoadDocFilterDataUseCase> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LoadDocFilterDataUseCase {
        // The second argument is itself a use case, so resolving it may trigger further
        // definitions before this constructor runs.
        return LoadDocFilterDataUseCase(
            scope.get<SettingsManager>(),
            scope.get<GetDocFilterByDocIdOrTemplateIdUseCase>()
        )
    }
}
