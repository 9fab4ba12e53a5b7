/*
 * Supplies Koin with a function that builds CheckCorrectSnBySnTypeInPackUseCase from the calling
 * scope. Its GetSnTypesByArtIdUseCase dependency is the type that GetSnTypesByArtIdUseCaseFactory
 * produces.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.sn.CheckCorrectSnBySnTypeInPackUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory definition for CheckCorrectSnBySnTypeInPackUseCase */
internal object CheckCorrectSnBySnTypeInPackUseCaseFactory : Function2<Scope, ParametersHolder, CheckCorrectSnBySnTypeInPackUseCase> {
    /**
     * Both arguments are resolved by their declared parameter types, and params is never read.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = CheckCorrectSnBySnTypeInPackUseCase(
        snRepository = scope.get(),
        getSnTypesByArtIdUseCase = scope.get()
    )
}
