/*
 * Supplies Koin with an IsUserHasPasswordUseCase wired to the UsersRepository found in the
 * requesting scope. Parameters are not read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.interactors.IsUserHasPasswordUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IsUserHasPasswordUseCaseFactory : (Scope, ParametersHolder) -> IsUserHasPasswordUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): IsUserHasPasswordUseCase {
        // A fresh use case is created on every call.
        return IsUserHasPasswordUseCase(
            scope.get(UsersRepository::class, null, null),
        )
    }

}
