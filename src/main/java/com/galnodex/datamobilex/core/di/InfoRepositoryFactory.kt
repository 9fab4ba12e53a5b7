/*
 * Binds the InfoRepository interface to InfoRepositoryImpl for Koin, handing it the
 * RemoteExchangeProvider resolved from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.repositories.InfoRepository
import com.galnodex.datamobilex.repositories.InfoRepositoryImpl


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InfoRepositoryFactory : Function2<Scope, ParametersHolder, InfoRepository> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): InfoRepository {
        // The return type is the interface, so callers that ask Koin for InfoRepository get this
        // implementation without depending on its concrete class.
        return InfoRepositoryImpl(
            scope.get(RemoteExchangeProvider::class, null, null)
        )
    }
}
