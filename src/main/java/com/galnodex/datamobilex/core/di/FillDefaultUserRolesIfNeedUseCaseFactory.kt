/*
 * Supplies Koin with a FillDefaultUserRolesIfNeedUseCase wired to the scope's RolesRepository.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.RolesRepository
import com.galnodex.datamobilex.domain.interactors.data.FillDefaultUserRolesIfNeedUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FillDefaultUserRolesIfNeedUseCaseFactory :
    Function2<Scope, ParametersHolder, FillDefaultUserRolesIfNeedUseCase> {
    /**
     * The repository comes from the default, unqualified definition with no injected parameters,
     * so any ParametersHolder given at lookup time has no effect on the result.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): FillDefaultUserRolesIfNeedUseCase = FillDefaultUserRolesIfNeedUseCase(
        rolesRepository = scope.get(
            clazz = RolesRepository::class,
            qualifier = null,
            parameters = null
        )
    )
}
