/*
 * Supplies Koin with a FilterTaskSNsUseCase made by its no-argument constructor, with no
 * dependencies taken from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.sn.FilterTaskSNsUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FilterTaskSNsUseCaseFactory : Function2<Scope, ParametersHolder, FilterTaskSNsUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): FilterTaskSNsUseCase {
        return FilterTaskSNsUseCase()
    }
}
