/*
 * Gives Koin a GetUsersUseCase backed by the users repository resolved from the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.interactors.signIn.GetUsersUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/*** Фабрика создания [GetUsersUseCase] */
object GetUsersUseCaseFactory : (Scope, ParametersHolder) -> GetUsersUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetUsersUseCase {
        // This only constructs the use case, and each invoke yields a separate instance.
        return GetUsersUseCase(
            usersRepository = scope.get<UsersRepository>()
        )
    }
}
