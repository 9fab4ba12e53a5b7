/*
 * Creates a SetDefaultUserRolesUseCase from the UserRolesRepository in the Koin scope.
 * SetDefaultUserRolesForExistUsersUseCaseFactory requests this use case as one of its
 * dependencies.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.UserRolesRepository
import com.galnodex.datamobilex.domain.interactors.role.SetDefaultUserRolesUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetDefaultUserRolesUseCaseFactory :
    Function2<Scope, ParametersHolder, SetDefaultUserRolesUseCase> {
    /**
     * Only the default UserRolesRepository binding is consulted, and the passed-in parameters are
     * ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SetDefaultUserRolesUseCase =
        SetDefaultUserRolesUseCase(
            userRolesRepository = scope.get(
                clazz = UserRolesRepository::class,
                qualifier = null,
                parameters = null
            )
        )
}
