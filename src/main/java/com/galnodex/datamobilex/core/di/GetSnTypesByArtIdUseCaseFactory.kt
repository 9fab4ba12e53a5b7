/*
 * Creates GetSnTypesByArtIdUseCase from artsRepository and snTypesRepository, both resolved in the
 * caller's Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.sn.GetSnTypesByArtIdUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory definition for GetSnTypesByArtIdUseCase */
internal object GetSnTypesByArtIdUseCaseFactory : Function2<Scope, ParametersHolder, GetSnTypesByArtIdUseCase> {
    /**
     * The returned type is the one that CheckCorrectSnBySnTypeInPackUseCaseFactory asks the scope
     * for.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = GetSnTypesByArtIdUseCase(
        artsRepository = scope.get(),
        snTypesRepository = scope.get()
    )
}
