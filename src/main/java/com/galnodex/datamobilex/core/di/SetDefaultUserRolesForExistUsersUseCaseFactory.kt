/*
 * Builds a SetDefaultUserRolesForExistUsersUseCase from a UsersRepository and a
 * SetDefaultUserRolesUseCase, both resolved through Koin. The container must therefore also hold a
 * definition for that use case, which SetDefaultUserRolesUseCaseFactory builds from a
 * UserRolesRepository.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.interactors.role.SetDefaultUserRolesForExistUsersUseCase
import com.galnodex.datamobilex.domain.interactors.role.SetDefaultUserRolesUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetDefaultUserRolesForExistUsersUseCaseFactory :
    Function2<Scope, ParametersHolder, SetDefaultUserRolesForExistUsersUseCase> {
    /**
     * UsersRepository is looked up before SetDefaultUserRolesUseCase, and the caller's parameters
     * are passed on to neither lookup.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SetDefaultUserRolesForExistUsersUseCase = SetDefaultUserRolesForExistUsersUseCase(
        usersRepository = scope.get(
            clazz = UsersRepository::class,
            qualifier = null,
            parameters = null
        ),
        setDefaultUserRolesUseCase = scope.get(
            clazz = SetDefaultUserRolesUseCase::class,
            qualifier = null,
            parameters = null
        )
    )
}
