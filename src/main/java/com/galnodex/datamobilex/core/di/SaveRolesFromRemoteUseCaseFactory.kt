/*
 * Supplies Koin with a SaveRolesFromRemoteUseCase built around the scope's RolesRepository.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.RolesRepository
import com.galnodex.datamobilex.domain.interactors.role.SaveRolesFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveRolesFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveRolesFromRemoteUseCase> {
    /**
     * Resolves the same RolesRepository type as FillDefaultUserRolesIfNeedUseCaseFactory, here
     * without a qualifier or parameters. A missing definition raises a Koin resolution error.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SaveRolesFromRemoteUseCase =
        SaveRolesFromRemoteUseCase(
            rolesRepository = scope.get(
                clazz = RolesRepository::class,
                qualifier = null,
                parameters = null
            )
        )
}
