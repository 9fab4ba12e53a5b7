/*
 * Constructs CheckSelectedArtsKizDuplicatesUseCase with no dependencies, so the scope and
 * parameters that Koin passes in go unused.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.CheckSelectedArtsKizDuplicatesUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory definition for CheckSelectedArtsKizDuplicatesUseCase */
internal object CheckSelectedArtsKizDuplicatesUseCaseFactory : Function2<Scope, ParametersHolder, CheckSelectedArtsKizDuplicatesUseCase> {
    /**
     * Each call to invoke returns a newly constructed instance rather than a cached one.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = CheckSelectedArtsKizDuplicatesUseCase()
}
