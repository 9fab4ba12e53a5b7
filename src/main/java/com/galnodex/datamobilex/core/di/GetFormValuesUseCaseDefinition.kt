/*
 * Wraps the scope's DocFormContentsRepository in a new GetFormValuesUseCase on each call and
 * ignores the ParametersHolder.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormContentsRepository
import com.galnodex.datamobilex.domain.interactors.doc.additionalforms.GetFormValuesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetFormValuesUseCaseDefinition : Function2<Scope, ParametersHolder, GetFormValuesUseCase> {
    /**
     * The repository is passed as the only, positional argument, so a constructor that gains
     * parameters without defaults no longer compiles here.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): GetFormValuesUseCase {
        // DocFormContentsRepository must be registered before the first lookup, or scope.get throws.
        return GetFormValuesUseCase(
            scope.get<DocFormContentsRepository>()
        )
    }
}
