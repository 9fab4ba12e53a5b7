/*
 * Assembles DeleteAllOnTemplateUseCase from ten dependencies, each fetched by type from the Koin
 * scope: eight document, filter, view, label, form and attribute repositories, a remote exchange
 * provider and a settings manager.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.template.DeleteAllOnTemplateUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory definition for DeleteAllOnTemplateUseCase */
internal object DeleteAllOnTemplateUseCaseFactory : Function2<Scope, ParametersHolder, DeleteAllOnTemplateUseCase> {
    /**
     * Each scope.get() takes its target type from the matching constructor parameter. If any one
     * of the ten has no definition, construction stops at that lookup and no instance is returned.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = DeleteAllOnTemplateUseCase(
        docsRepo = scope.get(),
        docFilterRepo = scope.get(),
        docDetailsRepo = scope.get(),
        docViewsRepo = scope.get(),
        docLabelsRepo = scope.get(),
        docFormsRepo = scope.get(),
        docFormHeaderAttributesRepository = scope.get(),
        docFormRowAttributesRepository = scope.get(),
        remoteExchangeProvider = scope.get(),
        settingsManager = scope.get()
    )
}
