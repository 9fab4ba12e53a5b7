/*
 * Supplies Koin with a CreateEmptyDocFilterForDocUseCase, wiring in the DocFilterRepository looked
 * up from the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFilterRepository
import com.galnodex.datamobilex.domain.interactors.docFilter.CreateEmptyDocFilterForDocUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateEmptyDocFilterForDocUseCaseFactory : Function2<Scope, ParametersHolder, CreateEmptyDocFilterForDocUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): CreateEmptyDocFilterForDocUseCase {
        // The repository comes from the scope handed to invoke, so the use case gets whatever
        // DocFilterRepository that scope provides.
        return CreateEmptyDocFilterForDocUseCase(
            scope.get<DocFilterRepository>(),
        )
    }
}
