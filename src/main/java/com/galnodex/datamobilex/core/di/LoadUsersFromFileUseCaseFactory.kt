/*
 * Builds a LoadUsersFromFileUseCase for Koin from storage, the users and user roles repositories,
 * and SetDefaultUserRolesUseCase. Because that last dependency is itself a use case, it must also
 * be registered in Koin.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.UserRolesRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadUsersFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.role.SetDefaultUserRolesUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * All four dependencies are resolved from the same scope, in constructor order. Call-site
 * parameters are ignored, and a missing definition for any type makes scope.get throw.
 */
internal val LoadUsersFromFileUseCaseFactory = { scope: Scope, _: ParametersHolder ->
    LoadUsersFromFileUseCase(
        scope.get<LocalStorageRepository>(),
        scope.get<UsersRepository>(),
        scope.get<UserRolesRepository>(),
        scope.get<SetDefaultUserRolesUseCase>()
    )
}
