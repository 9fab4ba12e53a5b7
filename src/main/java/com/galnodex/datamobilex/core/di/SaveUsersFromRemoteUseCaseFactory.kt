/*
 * Supplies SaveUsersFromRemoteUseCase with the users repository and the user roles repository,
 * both resolved from the Koin scope, in that positional order.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.UserRolesRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.interactors.user.SaveUsersFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveUsersFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveUsersFromRemoteUseCase> {
    /**
     * Each invoke resolves both repositories again, so the use case gets whatever instances the
     * scope returns at call time.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SaveUsersFromRemoteUseCase =
        SaveUsersFromRemoteUseCase(
            scope.get<UsersRepository>(),
            scope.get<UserRolesRepository>(),
        )
}
