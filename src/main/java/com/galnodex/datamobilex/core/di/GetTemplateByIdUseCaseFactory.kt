/*
 * Returns a new GetTemplateByIdUseCase on each call, backed by the templates repository found in
 * the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.template.GetTemplateByIdUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory definition for GetTemplateByIdUseCase */
internal object GetTemplateByIdUseCaseFactory : Function2<Scope, ParametersHolder, GetTemplateByIdUseCase> {
    /**
     * Only one dependency is resolved, and params stays unused.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = GetTemplateByIdUseCase(
        templatesRepository = scope.get()
    )
}
