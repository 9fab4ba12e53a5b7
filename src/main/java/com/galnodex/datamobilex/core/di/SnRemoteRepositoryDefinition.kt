/*
 * Builds the SnRemoteRepository for Koin from two dependencies taken from the requesting scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.remote.soap.SnRemoteRepository
import com.galnodex.datamobilex.data.remote.soap.SnRemoteRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SnRemoteRepositoryDefinition :
    Function2<Scope, ParametersHolder, SnRemoteRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SnRemoteRepository {
        // Both get() calls are typed by the matching constructor parameters of
        // SnRemoteRepositoryImpl.
        return SnRemoteRepositoryImpl(scope.get(), scope.get())
    }
}
