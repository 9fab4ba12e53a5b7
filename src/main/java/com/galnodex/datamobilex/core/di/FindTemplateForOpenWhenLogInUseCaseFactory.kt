/*
 * Gives Koin a factory that creates a FindTemplateForOpenWhenLogInUseCase, taking its only
 * dependency, the templates repository, from the scope that handles the request.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.features.main.FindTemplateForOpenWhenLogInUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FindTemplateForOpenWhenLogInUseCaseFactory :
    Function2<Scope, ParametersHolder, FindTemplateForOpenWhenLogInUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder) =
        FindTemplateForOpenWhenLogInUseCase(
            templatesRepository = scope.get()
        )
}
