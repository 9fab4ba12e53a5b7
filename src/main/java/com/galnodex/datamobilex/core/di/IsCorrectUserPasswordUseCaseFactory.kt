/*
 * Supplies Koin with an IsCorrectUserPasswordUseCase that depends only on the UsersRepository
 * resolved from the requesting scope. The parameters holder is ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.interactors.signIn.IsCorrectUserPasswordUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IsCorrectUserPasswordUseCaseFactory : (Scope, ParametersHolder) -> IsCorrectUserPasswordUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): IsCorrectUserPasswordUseCase {
        // A Koin error is thrown if UsersRepository has no definition.
        return IsCorrectUserPasswordUseCase(
            scope.get(UsersRepository::class, null, null),
        )
    }

}
