/*
 * Builds a fresh CheckCorrectSnUseCase on each call, taking its single repository from the Koin
 * scope passed in.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.sn.CheckCorrectSnUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory definition for CheckCorrectSnUseCase */
internal object CheckCorrectSnUseCaseFactory : Function2<Scope, ParametersHolder, CheckCorrectSnUseCase> {
    /**
     * Resolution fails here if the scope has no definition for the snRepository parameter's type.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = CheckCorrectSnUseCase(
        snRepository = scope.get()
    )
}
